/*
 * Gives part tests shared helpers. database points H2 at an in-memory database through a system
 * property. context builds an e4 context with a shell, a part and proxy stubs for the workbench
 * services. find, button and rows search the widget tree. answering runs an action while a
 * repeating display timer replies to each dialog the action opens and records the dialog's text. A
 * test typically calls database in @BeforeAll, builds the context, makes the part with
 * ContextInjectionFactory, and then drives it through these helpers.
 */
package com.pelladex;

import com.pelladex.intviewng.modelsupport.dao.Database;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.commands.*;
import org.eclipse.e4.core.contexts.*;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.*;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.*;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.workbench.modeling.*;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.AfterAll;

/** Base of the part tests: parts built by e4 DI outside OSGi, each test class on a database of its own. */
public abstract class TestParts {

	/**
	 * One display shared by every helper; the answering timers run on it.
	 */
	public static final Display display = Display.getDefault();

	/** A new in-memory database for the calling class, closed after it. */
	protected static void database(String name) throws SQLException {
		Database.close();
		// Set after the close. DB_CLOSE_DELAY=-1 keeps the H2 in-memory database and its data
		// alive after its last connection closes.
		System.setProperty(Database.URL_PROPERTY, "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
	}

	@AfterAll
	static void closeDatabase() throws SQLException {
		Database.close();
	}

	@SuppressWarnings("unchecked")
	public static <T> T stub(Class<T> type, InvocationHandler h) {
		// Every call on the proxy goes to h; type must be an interface, or Proxy throws
		// IllegalArgumentException.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, h);
	}

	/** Shell, a part holding data under key, in-memory preferences, services answering null (false). */
	public static IEclipseContext context(Shell shell, String key, Object data) {
		MPart part = MBasicFactory.INSTANCE.createPart();
		// With null data the key is left out of the part's transient data.
		if (data != null) {
			part.getTransientData().put(key, data);
		}
		IEclipseContext ctx = EclipseContextFactory.create();
		ctx.set(Shell.class, shell);
		ctx.set(Composite.class, shell);
		ctx.set(MPart.class, part);
		ctx.set(MDirtyable.class, part);
		ctx.set(MApplication.class, MApplicationFactory.INSTANCE.createApplication());
		for (Class<?> c : List.of(EModelService.class, EPartService.class, IEventBroker.class, ESelectionService.class,
				EMenuService.class, ECommandService.class, EHandlerService.class)) {
			// Registered under the class name, the key e4 injection uses for the type. Methods
			// returning primitive boolean get false, because a null there would throw
			// NullPointerException when unboxed.
			ctx.set(c.getName(), stub(c, (p, m, a) -> m.getReturnType() == boolean.class ? false : null));
		}
		ctx.set(IEclipsePreferences.class, new EclipsePreferences());
		return ctx;
	}

	public static <C extends Control> List<C> find(Control c, Class<C> type) {
		return all(c).filter(type::isInstance).map(type::cast).collect(Collectors.toList());
	}

	private static Stream<Control> all(Control c) {
		// Pre-order: the control itself comes first, then each child's subtree in getChildren
		// order.
		return c instanceof Composite p ? Stream.concat(Stream.of(c), Stream.of(p.getChildren()).flatMap(TestParts::all)) : Stream.of(c);
	}

	public static Button button(Control c, String text) {
		// First button whose text equals text exactly; Optional.get throws NoSuchElementException
		// when none does.
		return find(c, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/** The rows the first table under c shows. */
	public static List<Object> rows(Control c) {
		// Uses getData of each item, which JFace table viewers set to the row element; throws
		// IndexOutOfBoundsException if c holds no table.
		return Stream.of(find(c, Table.class).get(0).getItems()).map(TableItem::getData).collect(Collectors.toList());
	}

	public static void fire(Control c, int type) {
		// notifyListeners fills in the widget and type on the empty event.
		c.notifyListeners(type, new Event());
	}

	/** Runs action answering each dialog it opens by its default button (yes) or closing it; their messages. */
	public static List<String> answering(boolean yes, Runnable action) {
		return answering(s -> {
			if (yes) {
				fire(s.getDefaultButton(), SWT.Selection);
			} else {
				s.close();
			}
		}, action);
	}

	/** Runs action answering each dialog it opens by its button labelled label; their messages. */
	public static List<String> answering(String label, Runnable action) {
		return answering(s -> fire(button(s, label), SWT.Selection), action);
	}

	private static List<String> answering(Consumer<Shell> reply, Runnable action) {
		// Shells that were open before the action are never answered, so the test's own shell is
		// left alone.
		List<Shell> before = List.of(display.getShells());
		List<String> messages = new ArrayList<>();
		Runnable answer = new Runnable() {
			@Override
			public void run() {
				for (Shell s : display.getShells()) {
					// Only new, undisposed, visible shells with a default button count as dialogs.
					if (!before.contains(s) && !s.isDisposed() && s.isVisible() && s.getDefaultButton() != null) {
						// The non-empty label texts, joined by spaces, form the message; it is
						// recorded before the reply closes the shell.
						messages.add(find(s, Label.class).stream().map(Label::getText).filter(t -> !t.isEmpty()).collect(Collectors.joining(" ")));
						reply.accept(s);
					}
				}
				// Re-arms itself, so dialogs opened one after another are each answered while
				// action blocks in their modal loops.
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, answer);
		try {
			action.run();
		} finally {
			// A negative delay cancels the pending timer, even when action throws.
			display.timerExec(-1, answer);
		}
		return messages;
	}
}
