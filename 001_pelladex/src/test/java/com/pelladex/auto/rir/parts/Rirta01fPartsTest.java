/*
 * Opens the type table (01) the way the menu handler does. Stub model and part services build
 * every shown part by injection, each in a composite of its own. The test then walks the list and
 * its editors through adding, saving again and opening by double click. part(i) reads the stack's
 * children in the order the test expects them: 0 the list, 1 the "Nuovo" editor, 2 the editor
 * opened from the table. Posted records are handed to the list's handlers by hand, because the
 * stub broker delivers nothing.
 */
package com.pelladex.auto.rir.parts;

import static org.junit.jupiter.api.Assertions.*;

import com.pelladex.TestParts;
import com.pelladex.auto.rir.descriptor.Rirta01fDescriptor;
import com.pelladex.auto.rir.model.Rirta01f;
import com.pelladex.auto.rir.parts.edit.Rirta01fEditorPart;
import com.pelladex.auto.rir.parts.list.Rirta01fListPart;
import com.pelladex.scheduling.failures.handlers.OpenRirPartHandler;
import com.pelladex.videosupport.editingsupport.SaveAction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.contexts.*;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.*;
import org.eclipse.e4.ui.workbench.modeling.*;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.*;

class Rirta01fPartsTest extends TestParts {

	/**
	 * findElements on the stub model service always returns this stack, so it is the only stack
	 * the handler is given.
	 */
	private final MPartStack stack = MBasicFactory.INSTANCE.createPartStack();

	@BeforeAll
	static void data() throws Exception {
		database("rirta01f");
		Rirta01f r = new Rirta01f();
		r.setCode("SERB");
		Rirta01fDescriptor.get().getDAO().postModel(r);
	}

	private MPart part(int i) {
		return (MPart) stack.getChildren().get(i);
	}

	/**
	 * The composite the stub part service set as the part's widget.
	 */
	private Control area(int i) {
		return (Control) part(i).getWidget();
	}

	/**
	 * The codes of the list part's rows, in display order.
	 */
	private List<String> codes() {
		return rows(area(0)).stream().map(r -> ((Rirta01f) r).getCode()).toList();
	}

	@Test
	void tableFromTheMenuListsAddsAndEditsRecords() throws Exception {
		Shell shell = new Shell(display);
		List<Object[]> posted = new ArrayList<>();
		IEclipseContext ctx = context(shell, null, null);
		// Keeps only "post" calls, with their whole argument array: the topic at index 0 and the
		// record at index 1.
		ctx.set(IEventBroker.class, stub(IEventBroker.class, (p, m, a) -> m.getName().equals("post") && posted.add(a)));
		ctx.get(MApplication.class).getChildren().add(MBasicFactory.INSTANCE.createTrimmedWindow());
		// ModelServiceImpl needs the EMF packages from an extension registry: a model service of one stack
		EModelService models = stub(EModelService.class, (p, m, a) -> m.getName().equals("findElements") ? List.of(stack) : MBasicFactory.INSTANCE.createPart());
		// showing a part builds its contribution class by DI in a composite of its own
		EPartService parts = stub(EPartService.class, (p, m, a) -> {
			MPart part = (MPart) a[0];
			// A child context for each part, so each part gets its own MPart, MDirtyable and
			// Composite while ctx stays unchanged.
			IEclipseContext pc = ctx.createChild();
			pc.set(MPart.class, part);
			pc.set(MDirtyable.class, part);
			pc.set(Composite.class, new Composite(shell, SWT.NONE));
			// The widget is set before the contribution is made, so area(i) finds the composite
			// that the part's controls are built in.
			part.setWidget(pc.get(Composite.class));
			String uri = part.getContributionURI();
			// The class name is the part of the contribution URI after its last slash; the class
			// is made with the child context so that it receives that part's own objects.
			part.setObject(ContextInjectionFactory.make(Class.forName(uri.substring(uri.lastIndexOf('/') + 1)), pc));
			return part;
		});
		ctx.set(EModelService.class, models);
		ctx.set(EPartService.class, parts);

		// "01" selects the type table; the list is expected to show only SERB, the record from
		// data().
		new OpenRirPartHandler().execute(shell, ctx.get(MApplication.class), models, parts, "01");
		assertEquals("RIR - tipologie", part(0).getLabel());
		assertEquals(List.of("SERB"), codes());

		// "Nuovo" opens an empty editor; the record it saves is posted and the list shows it
		fire(button(area(0), "Nuovo"), SWT.Selection);
		// The editor opened by "Nuovo" is the stack's second child.
		List<Text> texts = find(area(1), Text.class);
		texts.get(0).setText("VALV");
		texts.get(1).setText("Valvole");
		Rirta01fEditorPart editor = (Rirta01fEditorPart) part(1).getObject();
		assertEquals(SaveAction.YES, editor.saveData(null));
		assertEquals("TOPIC_RIRTA01F/TOPICS/POST", posted.get(0)[0]);
		((Rirta01fListPart) part(0).getObject()).subscribeTopicAdded((Rirta01f) posted.get(0)[1]);
		// Once the posted record has gone through subscribeTopicAdded, VALV is appended after
		// SERB.
		assertEquals(List.of("SERB", "VALV"), codes());

		// saved again from the same editor, the stored record is updated, with no error
		texts.get(1).setText("Valvole a sfera");
		// The second save is expected to ask nothing, to clear the dirty flag and to post PUT
		// instead of a second POST.
		assertEquals(List.of(), answering(true, () -> assertEquals(SaveAction.YES, editor.saveData(null))));
		assertFalse(part(1).isDirty());
		assertEquals("TOPIC_RIRTA01F/TOPICS/PUT", posted.get(1)[0]);
		((Rirta01fListPart) part(0).getObject()).subscribeTopicUpdated((Rirta01f) posted.get(1)[1]);
		assertEquals(List.of("SERB", "VALV"), codes());
		// There are still two stored records, so the save updated VALV in place.
		assertEquals(2, Rirta01fDescriptor.get().getDAO().getModels().size());
		assertEquals("Valvole a sfera", Rirta01fDescriptor.get().getDAO().getModel("VALV").getDescription());

		// a double click opens the stored record: its code cannot change, its description can
		Table table = find(area(0), Table.class).get(0);
		// Row 1 is VALV; DefaultSelection is the event a double click sends, and it opens a third
		// part.
		table.setSelection(1);
		fire(table, SWT.DefaultSelection);
		texts = find(area(2), Text.class);
		assertEquals("VALV", texts.get(0).getText());
		// The code of a stored record is shown read-only.
		assertFalse(texts.get(0).getEditable());
		texts.get(1).setText("Valvole di sicurezza");
		assertEquals(SaveAction.YES, ((Rirta01fEditorPart) part(2).getObject()).saveData(null));
		assertEquals("TOPIC_RIRTA01F/TOPICS/PUT", posted.get(2)[0]);
		assertEquals("Valvole di sicurezza", Rirta01fDescriptor.get().getDAO().getModel("VALV").getDescription());
		shell.dispose();
	}
}
