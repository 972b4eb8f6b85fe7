/*
 * Tests EditorPart through a small subclass that builds a header and body of fields on a real SWT
 * shell. Each test calls open, which makes a fresh shell, adds one lookup row, builds head and
 * body, and shows the shell; the AfterEach method disposes that shell. The validate helper calls
 * validateUI while a timer polls for the warning dialog titled "Attenzione", records its label
 * text and closes it, so the check can return. The tests cover which field validation rejects and
 * focuses, the read-only header in update mode, lookup by code in the db text field, and dirty
 * marking after hookEvents.
 */
package com.pelladex.videosupport.editingsupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.videosupport.TestDescriptor;
import com.pelladex.videosupport.TestRow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EditorPartTest {

	/** An editor as the record editors build it: code in the header; text, number, enum and lookup in the body. */
	static class Editor extends EditorPart {
		final MPart part = MBasicFactory.INSTANCE.createPart();
		final TestDescriptor lookup = new TestDescriptor();
		EditableTextElement<String> code, description, ref;
		EditableTextElement<BigDecimal> lapse;
		EditableComboboxElement<TestRow.Kind> kind;

		@Override
		public void fillHeader(Composite parent) {
			code = buildTextField(getParentComposite(parent, null), "Codice", 15, EditableMandatoryTextValidator.getDftInstance());
			dftControl = code.getValue();
		}

		@Override
		public void fillBody(Composite parent) {
			description = buildTextField(getParentComposite(parent, null), "Descrizione", 75,
					new IEditableValidator[] { EditableMandatoryTextValidator.getDftInstance() });
			lapse = buildNumericField(getParentComposite(parent, null), "Periodicità", 11, 0, BigDecimal.class,
					EditableMandatoryNumericValidator.getDftInstance());
			kind = buildComboboxField(getParentComposite(parent, null), "Tipo", TestRow.Kind.class);
			ref = buildDbTextField(getParentComposite(parent, null), "Riferimento", 15, lookup, 75);
		}

		/**
		 * The same MPart serves as the dirty flag and the part, so tests read isDirty straight
		 * from the part field.
		 */
		@Override public MDirtyable getDirtyFlag() { return part; }
		@Override public MApplication getApp() { return null; }
		@Override public MPart getPart() { return part; }
		@Override public EPartService getPartService() { return null; }
		@Override public EModelService getModelService() { return null; }
	}

	private final Display display = Display.getDefault();
	private Shell shell;

	/**
	 * The update flag goes to both build steps; updateModeMakesTheHeaderReadOnly expects true to
	 * leave the header code field uneditable. The R1/Primo row is the one the db text field test
	 * finds by code.
	 */
	private Editor open(boolean update) {
		shell = new Shell(display);
		shell.setLayout(new GridLayout(1, false));
		Editor e = new Editor();
		e.lookup.rows.add(new TestRow("R1", "Primo"));
		e.buildHead(shell, update);
		e.buildBody(shell, update, 1);
		shell.open();
		return e;
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	/** validateUI with the dialog it opens closed from a timer; the dialogs' messages. */
	private List<String> validate(Editor e, boolean expected) {
		List<String> messages = new ArrayList<>();
		// The closer re-arms itself every 50 ms until it finds the dialog. After closing one
		// dialog it returns without re-arming, so each validate call captures at most one message.
		Runnable closer = new Runnable() {
			@Override
			public void run() {
				for (Shell s : display.getShells()) {
					// The test's own shell and disposed shells are skipped, so only the warning
					// dialog matches.
					if (s != shell && !s.isDisposed() && "Attenzione".equals(s.getText())) {
						messages.add(text(s));
						s.close();
						return;
					}
				}
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, closer);
		assertEquals(expected, e.validateUI());
		// A negative delay cancels the pending closer; this matters when validateUI returns true
		// without opening a dialog, so the timer cannot fire during a later test.
		display.timerExec(-1, closer);
		return messages;
	}

	/**
	 * Label texts are joined depth-first through nested composites, and other controls are
	 * ignored. For the dialog this yields its message text.
	 */
	private static String text(Composite c) {
		StringBuilder sb = new StringBuilder();
		for (Control child : c.getChildren()) {
			if (child instanceof org.eclipse.swt.widgets.Label l) {
				sb.append(l.getText());
			} else if (child instanceof Composite cc) {
				sb.append(text(cc));
			}
		}
		return sb.toString();
	}

	@Test
	void validateUIRefusesTheFirstBadFieldAndAcceptsFilledOnes() throws Exception {
		Editor e = open(false);
		e.code.loadDBValue("A1");
		e.lapse.loadDBValue("12");
		// Code and lapse are filled but description is empty, so the error names Descrizione and
		// focus moves to that field.
		List<String> m = validate(e, false);
		assertEquals(1, m.size());
		assertTrue(m.get(0).contains("Descrizione"), m.get(0));
		assertSame(e.description.getValue(), display.getFocusControl());

		e.description.loadDBValue("Uno");
		// A non-numeric lapse is now the first bad field, so the message names Periodicità.
		e.lapse.loadDBValue("dodici");
		m = validate(e, false);
		assertTrue(m.get(0).contains("Periodicità"), m.get(0));

		// The comma is read as the decimal separator: "12,5" becomes BigDecimal 12.5.
		e.lapse.loadDBValue("12,5");
		assertTrue(validate(e, true).isEmpty());
		assertEquals(new BigDecimal("12.5"), e.lapse.getDBValue());
		e.lapse.loadDBValue(null);
		assertNull(e.lapse.getDBValue());
		assertNull(e.kind.getDBValue(), "the empty entry is null");
		e.kind.loadDBValue(TestRow.Kind.BETA);
		assertEquals(TestRow.Kind.BETA, e.kind.getDBValue());
	}

	@Test
	void updateModeMakesTheHeaderReadOnly() {
		Editor e = open(true);
		assertFalse(((Text) e.code.getValue()).getEditable());
		assertTrue(((Text) e.description.getValue()).getEditable());
		shell.dispose();
		e = open(false);
		assertTrue(((Text) e.code.getValue()).getEditable());
	}

	@Test
	void dbTextFieldFindsTheRecordByCode() throws Exception {
		Editor e = open(false);
		// Index 3 assumes the child order that buildDbTextField gives the parent composite, with
		// the description text at that position.
		Text description = (Text) e.ref.getValue().getParent().getChildren()[3];
		((Text) e.ref.getValue()).setText("R1");
		assertEquals("Primo", description.getText());
		assertEquals("R1", e.ref.getDBValue());
		assertEquals(new TestRow("R1", "Primo"), e.ref.getDBObject(TestRow.class));
		((Text) e.ref.getValue()).setText("XX");
		assertEquals("", description.getText());
		assertNull(e.ref.getDBObject(TestRow.class));

		// Loading a row object sets both code and description, even though R9 is not in the lookup
		// rows.
		e.ref.loadDBValue(new TestRow("R9", "Nono"));
		assertEquals("R9", ((Text) e.ref.getValue()).getText());
		assertEquals("Nono", description.getText());
	}

	@Test
	void hookEventsMarksDirtyOnChangeOnly() throws Exception {
		Editor e = open(false);
		e.description.loadDBValue("Uno");
		// Events are hooked after loading "Uno", so the load itself does not mark the part dirty;
		// only the later setText does.
		e.hookEvents();
		assertFalse(e.part.isDirty());
		((Text) e.description.getValue()).setText("Due");
		assertTrue(e.part.isDirty());
	}
}
