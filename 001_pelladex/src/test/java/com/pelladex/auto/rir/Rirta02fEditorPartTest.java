/*
 * Builds Rirta02fEditorPart through e4 injection in a hand-made context and checks that a new
 * ambito with a type is stored and shown again. open puts the record, if there is one, under the
 * part's "model" transient data. It registers stubs for the model and part services and an event
 * broker that records topics. The test fills in code, description and type, calls saveData, and
 * checks the result, the single POST topic and the stored type. It then reopens the editor on the
 * stored record and reads the combo.
 */
package com.pelladex.auto.rir;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelladex.auto.rir.descriptor.Rirta02fDescriptor;
import com.pelladex.auto.rir.model.Rirta02f;
import com.pelladex.auto.rir.model.Rirta02fTypeEnum;
import com.pelladex.auto.rir.parts.edit.Rirta02fEditorPart;
import com.pelladex.intviewng.modelsupport.dao.Database;
import com.pelladex.videosupport.editingsupport.SaveAction;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationFactory;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class Rirta02fEditorPartTest {

	/**
	 * One list per test instance, so each test starts with no recorded topics.
	 */
	private final List<String> topics = new ArrayList<>();

	private Shell shell;

	private MPart part;

	@SuppressWarnings("unchecked")
	private static <T> T stub(Class<T> type, java.lang.reflect.InvocationHandler h) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, h);
	}

	/**
	 * Depth-first over children only: c itself is not checked, and a matching composite is not
	 * searched further.
	 */
	private <C extends Control> List<C> find(Composite c, Class<C> type, List<C> found) {
		for (Control child : c.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			} else if (child instanceof Composite cc) {
				find(cc, type, found);
			}
		}
		return found;
	}

	private Rirta02fEditorPart open(Rirta02f model) {
		shell = new Shell(Display.getDefault());
		part = MBasicFactory.INSTANCE.createPart();
		part.setLabel("RIR - ambiti");
		// Without a model the part opens empty, for a new record.
		if (model != null) {
			part.getTransientData().put("model", model);
		}
		IEclipseContext ctx = EclipseContextFactory.create();
		ctx.set(Shell.class, shell);
		ctx.set(Composite.class, shell);
		ctx.set(MPart.class, part);
		ctx.set(MDirtyable.class, part);
		ctx.set(MApplication.class, MApplicationFactory.INSTANCE.createApplication());
		ctx.set(EModelService.class, stub(EModelService.class, (p, m, a) -> null));
		ctx.set(EPartService.class, stub(EPartService.class, (p, m, a) -> null));
		// Every broker call records its first argument as the topic and returns the boolean from
		// add, true, as send and post do.
		ctx.set(IEventBroker.class, stub(IEventBroker.class, (p, m, a) -> topics.add((String) a[0])));
		// Creates the part and runs its injection against ctx.
		return ContextInjectionFactory.make(Rirta02fEditorPart.class, ctx);
	}

	@Test
	void newAmbitoIsStoredWithItsTypeAndShownAgain() {
		// Set before open, so the part's data access goes to this in-memory database.
		System.setProperty(Database.URL_PROPERTY, "jdbc:h2:mem:rirta02f;DB_CLOSE_DELAY=-1");
		Rirta02fEditorPart editor = open(null);
		List<Text> texts = find(shell, Text.class, new ArrayList<>());
		// Texts in tree order: the first is the code, the second the description.
		texts.get(0).setText("AMB-ENV");
		texts.get(1).setText("Emissioni in atmosfera");
		Combo type = find(shell, Combo.class, new ArrayList<>()).get(0);
		// The combo has one entry before the enum constants, so the constant at ordinal k sits at
		// index k + 1.
		type.select(Rirta02fTypeEnum.ENV.ordinal() + 1);
		SaveAction result = editor.saveData(part);
		// Disposed before the assertions, so a failing assertion does not leave the shell open.
		shell.dispose();

		assertEquals(SaveAction.YES, result);
		// Exactly one broker call, with the POST topic of a new record.
		assertEquals(List.of("TOPIC_RIRTA02F/TOPICS/POST"), topics);
		// Read back by its code.
		Rirta02f stored = Rirta02fDescriptor.get().getDAO().getModel("AMB-ENV");
		assertEquals(Rirta02fTypeEnum.ENV, stored.getType());

		open(stored);
		// The combo shows the constant's label, not its name.
		assertEquals("Ambiente", find(shell, Combo.class, new ArrayList<>()).get(0).getText());
		shell.dispose();
	}
}
