/*
 * Builds e4 parts with ContextInjectionFactory outside OSGi, against an in-memory H2 database and
 * services stubbed by dynamic proxies. The constructor fills a root context shared by every part,
 * and make creates a child context per part with a fresh MPart and Composite area. A
 * self-rescheduling timer runs every 50 ms on the display thread; it records each visible JFace
 * window that has a default button and presses a button in it. It can only run while something is
 * running the event loop, such as a modal dialog. dispose stops the timer and disposes the shell,
 * and the static helpers locate controls, fire selection events and store code/description
 * records.
 */
package com.pelladex.auto.maintenance.parts;

import com.pelladex.intviewng.modelsupport.dao.*;

import java.lang.reflect.*;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.*;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.commands.*;
import org.eclipse.e4.core.contexts.*;
import org.eclipse.e4.core.di.extensions.Preference;
import org.eclipse.e4.core.di.suppliers.*;
import org.eclipse.e4.core.internal.di.osgi.ProviderHelper;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.*;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.*;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.workbench.modeling.*;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;

/** Parts made by e4 DI outside OSGi; every dialog they open is recorded and answered by its default button, or by the one labelled reply. */
public class PartFixture extends ProviderHelper {

	static {
		// The URL is set in the static initialiser so it is in place before any DAO connects;
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so data
		// persists across tests in one JVM.
		System.setProperty(Database.URL_PROPERTY, "jdbc:h2:mem:parts;DB_CLOSE_DELAY=-1");
		// outside OSGi no supplier serves @Preference: the part gets a node with no stored values
		extendedSuppliers.put(Preference.class.getName(), new ExtendedObjectSupplier() {
			@Override
			public Object get(IObjectDescriptor d, IRequestor r, boolean track, boolean group) {
				// Each preference call returns its last argument, so get(key, default) yields the
				// default, and calls with no arguments return null.
				return stub(IEclipsePreferences.class, (p, m, a) -> a == null ? null : a[a.length - 1]);
			}
		});
	}

	public final Shell shell = new Shell(Display.getDefault());

	public final IEclipseContext ctx = EclipseContextFactory.create();

	/**
	 * Each entry is the raw argument array of an event broker call, so index 0 is the topic and
	 * index 1 is the data.
	 */
	public final List<Object[]> posted = new ArrayList<>();

	/**
	 * Each entry is "title: label texts" for one answered dialog, in the order the dialogs were
	 * shown.
	 */
	public final List<String> dialogs = new ArrayList<>();

	public MPart part;

	public Composite area;

	/**
	 * When null the default button is pressed; otherwise the button with exactly this text is
	 * pressed, and orElseThrow fails the timer run if no button has it.
	 */
	public String reply;

	/**
	 * Cleared by dispose, so the next timer run returns without scheduling another.
	 */
	private boolean answering = true;

	public PartFixture() {
		ctx.set(Shell.class, shell);
		ctx.set(MApplication.class, MApplicationFactory.INSTANCE.createApplication());
		for (Class<?> c : List.of(EModelService.class, EPartService.class, ESelectionService.class, EMenuService.class,
				ECommandService.class, EHandlerService.class)) {
			// These are registered under the class name; every method returns null, so a method
			// with a primitive return type would throw NullPointerException when called.
			ctx.set(c.getName(), stub(c, (p, m, a) -> null));
		}
		// Every broker call is recorded and answers with the boolean returned by List.add.
		ctx.set(IEventBroker.class, stub(IEventBroker.class, (p, m, a) -> posted.add(a)));
		answer();
	}

	private void answer() {
		if (!answering) {
			return;
		}
		for (Shell s : Display.getDefault().getShells()) {
			// Only visible JFace windows with a default button count, so plain shells such as the
			// part's own shell are never pressed.
			if (!s.isDisposed() && s.getData() instanceof Window && s.isVisible() && s.getDefaultButton() != null) {
				dialogs.add(s.getText() + ": " + find(s, Label.class).stream().map(Label::getText).filter(t -> !t.isEmpty()).collect(Collectors.joining(" ")));
				press(reply == null ? s.getDefaultButton() : find(s, Button.class).stream().filter(b -> b.getText().equals(reply)).findFirst().orElseThrow());
			}
		}
		// Rescheduled on every run, even when nothing was answered, so dialogs opened later are
		// still caught.
		Display.getDefault().timerExec(50, this::answer);
	}

	public void dispose() {
		answering = false;
		shell.dispose();
	}

	/** With one transient data entry when key is given. */
	public <T> T make(Class<T> type, String key, Object value) {
		// Each call overwrites part and area, so find(type, index) and button only search the most
		// recently made part.
		IEclipseContext c = ctx.createChild();
		part = MBasicFactory.INSTANCE.createPart();
		part.setLabel("Tabella");
		if (key != null) {
			part.getTransientData().put(key, value);
		}
		c.set(MPart.class, part);
		c.set(MDirtyable.class, part);
		c.set(Composite.class, area = new Composite(shell, SWT.NONE));
		return ContextInjectionFactory.make(type, c);
	}

	@SuppressWarnings("unchecked")
	public static <T> T stub(Class<T> type, InvocationHandler h) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, h);
	}

	public static <C extends Control> List<C> find(Composite root, Class<C> type) {
		// Searches depth first in widget order and does not descend into a control that already
		// matches, so a matching Composite hides its children.
		return Stream.of(root.getChildren()).flatMap(c -> type.isInstance(c) ? Stream.of(type.cast(c))
				: c instanceof Composite cc ? find(cc, type).stream() : Stream.empty()).toList();
	}

	public <C extends Control> C find(Class<C> type, int index) {
		return find(area, type).get(index);
	}

	public Button button(String text) {
		return find(area, Button.class).stream().filter(b -> b.getText().equals(text)).findFirst().orElseThrow();
	}

	public static void press(Control c) {
		// Only fires the listeners; widget state such as a checkbox selection must be set by the
		// caller before this.
		c.notifyListeners(SWT.Selection, new Event());
	}

	public static void select(Combo c, String text) {
		// Programmatic select sends no Selection event, hence the explicit press afterwards.
		c.select(Arrays.asList(c.getItems()).indexOf(text));
		press(c);
	}

	public static List<Object> rows(Table t) {
		// Returns each row's data object in table order, so tests can compare rows with model
		// instances.
		return Stream.of(t.getItems()).map(TableItem::getData).toList();
	}

	public static <T> T store(DAOBase<T> dao, T r, String code, String description) throws ReflectiveOperationException {
		// The setters are looked up on the runtime class, so any model with public setCode and
		// setDescription can be stored; postModel then inserts it.
		r.getClass().getMethod("setCode", String.class).invoke(r, code);
		r.getClass().getMethod("setDescription", String.class).invoke(r, description);
		dao.postModel(r);
		return r;
	}
}
