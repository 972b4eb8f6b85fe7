/*
 * Tests of ATableBuilder against a real SWT shell, which open() creates fresh before each test and
 * close() disposes after it. viewer() wires a TableViewer with an ArrayContentProvider, a filter
 * supplier that reads the mutable filter field, and an optional edit callback. It then sets the
 * input rows and opens the shell. The tests change that field and refresh, drive cell editors, or
 * fire descriptor events, then read back the table items.
 */
package com.pelladex.videosupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ATableBuilderTest {

	private Shell shell;
	/**
	 * Read by the supplier lambda on each refresh, so assigning it and then calling refresh()
	 * changes which rows are shown; null and "" both show every row.
	 */
	private String filter;

	@BeforeEach
	void open() {
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	/**
	 * Builds a row through the two-argument constructor and then sets the active flag, which that
	 * constructor leaves false.
	 */
	private static TestRow row(String code, String description, boolean active) {
		TestRow r = new TestRow(code, description);
		r.setActive(active);
		return r;
	}

	/** The viewer of the caller-owned form, in a bare composite as SamplePart and MgrRirPart build it. */
	private TableViewer viewer(List<TestRow> rows, List<TestRow> edited) {
		Composite area = new Composite(shell, SWT.NONE);
		TableViewer v = new TableViewer(area, SWT.FULL_SELECTION);
		v.setContentProvider(ArrayContentProvider.getInstance());
		// A null edited list passes a null callback; otherwise edited::add records each row the
		// builder reports. init() runs before the input is set.
		ATableBuilder.get(v, () -> filter, edited == null ? null : edited::add, TestRow.class, null).init();
		v.setInput(rows);
		shell.open();
		return v;
	}

	@Test
	void columnsFollowTheRowClass() {
		TestRow parent = new TestRow("P", "Padre");
		TestRow r = row("A1", "Uno", true);
		r.setKind(TestRow.Kind.BETA);
		r.setDate(LocalDate.of(2024, 3, 5));
		r.setQty(2);
		r.setParent(parent);
		TableViewer v = viewer(List.of(r), null);

		assertTrue(v.getTable().getParent().getLayout() != null, "a bare parent gets a layout");
		List<String> headers = Arrays.stream(v.getTable().getColumns()).map(TableColumn::getText).toList();
		// declared-field order, read-only getter last, List and byte[] left out
		assertEquals(List.of("Code", "Description", "Id", "Qty", "Active", "Kind", "Date", "Parent", "Due date"), headers);
		TableItem item = v.getTable().getItem(0);
		// The expected dates use the same localized SHORT formatter, so the assertions hold
		// whatever the default locale is.
		DateTimeFormatter f = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);
		assertEquals("Sì", item.getText(4));
		assertEquals("BETA", item.getText(5));
		assertEquals(LocalDate.of(2024, 3, 5).format(f), item.getText(6));
		// A reference to another row is expected to show as that row's description.
		assertEquals("Padre", item.getText(7));
		// Due date is derived: 2024-03-05 plus qty 2 days gives 2024-03-07.
		assertEquals(LocalDate.of(2024, 3, 7).format(f), item.getText(8));
	}

	@Test
	void filterIsCaseInsensitiveAndEmptyShowsAll() {
		TableViewer v = viewer(List.of(row("A1", "Pompa acqua", false), row("B2", "Valvola", true)), null);
		filter = null;
		v.refresh();
		assertEquals(2, v.getTable().getItemCount());
		filter = "pOMPA";
		v.refresh();
		assertEquals(1, v.getTable().getItemCount());
		assertEquals("A1", v.getTable().getItem(0).getText(0));
		// "SÌ" matches the text "Sì" of B2's true Active column, which A1 (false) does not show.
		filter = "SÌ"; // a boolean column's text counts too
		v.refresh();
		assertEquals("B2", v.getTable().getItem(0).getText(0));
		filter = "";
		v.refresh();
		assertEquals(2, v.getTable().getItemCount());
	}

	@Test
	void cellEditWritesTheRowAndCallsOnEdit() {
		TestRow r = row("A1", "Uno", false);
		List<TestRow> edited = new ArrayList<>();
		TableViewer v = viewer(List.of(r), edited);

		v.editElement(r, 1);
		// The cell editor shows as a visible Text child of the table; orElseThrow fails the test
		// if no editor opened.
		Text editor = (Text) Arrays.stream(v.getTable().getChildren()).filter(c -> c instanceof Text && c.isVisible()).findFirst().orElseThrow();
		editor.setText("Due");
		v.applyEditorValue();
		assertEquals("Due", r.getDescription());
		assertEquals("Due", v.getTable().getItem(0).getText(1));
		// The callback is expected to have been called exactly once, with the edited row.
		assertEquals(List.of(r), edited);

		// a date is typed in the short format it is shown in
		v.editElement(r, 6);
		editor = (Text) Arrays.stream(v.getTable().getChildren()).filter(c -> c instanceof Text && c.isVisible()).findFirst().orElseThrow();
		editor.setText(LocalDate.of(2025, 1, 9).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)));
		v.applyEditorValue();
		assertEquals(LocalDate.of(2025, 1, 9), r.getDate());

		// the key is never edited in a cell
		v.editElement(r, 2);
		// Column 2 is Id in the header order above.
		assertTrue(!v.isCellEditorActive());
	}

	@Test
	void descriptorFormListsAndFollowsItsEditors() {
		TestDescriptor d = new TestDescriptor();
		d.rows.add(new TestRow("A1", "Uno"));
		ATableBuilder.get(shell, d, null, TestRow.class).init();
		// Wraps the table the builder created among the shell's children, only to read its items.
		TableViewer v = new TableViewer(Arrays.stream(shell.getChildren()).filter(c -> c instanceof org.eclipse.swt.widgets.Table)
				.map(c -> (org.eclipse.swt.widgets.Table) c).findFirst().orElseThrow());
		// The add button is expected to be the shell's first child.
		Button add = (Button) shell.getChildren()[0];
		assertEquals("Nuovo", add.getText());
		add.notifyListeners(SWT.Selection, null);
		// The add button opens the editor with a null model, which TestDescriptor records without
		// adding a row, so the count stays 1.
		assertEquals(Arrays.asList((TestRow) null), d.opened);
		assertEquals(1, v.getTable().getItemCount());

		d.fireAdded(new TestRow("B2", "Due"));
		assertEquals(2, v.getTable().getItemCount());
		// A new object equal to A1 by code replaces the shown row instead of adding one, so there
		// are still two items.
		d.fireEdited(new TestRow("A1", "Uno bis"));
		assertEquals(2, v.getTable().getItemCount());
		assertEquals("Uno bis", v.getTable().getItem(0).getText(1));

		// Disposing the shell disposes the table, which is expected to unregister its descriptor
		// listener.
		shell.dispose();
		assertTrue(d.listeners.isEmpty(), "the listener goes with the table");
	}
}
