/*
 * Exercises the failures table part against a database seeded once for the class. On line A there
 * are failures opened a day ago (open), closed two days ago (closed) and three years ago (old); on
 * line B one was opened five days ago (other). Each test builds a fresh part by injection in the
 * shell field, which @AfterEach disposes. The tests cover the filters, the dirty state and the
 * save prompt after a cell edit, and column widths carried to a new part through preferences.
 */
package com.pelladex.scheduling.failures.parts;

import static com.pelladex.scheduling.data.model.FailureType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.pelladex.TestParts;
import com.pelladex.scheduling.data.*;
import com.pelladex.scheduling.data.dao.*;
import com.pelladex.scheduling.data.model.*;
import com.pelladex.videosupport.editingsupport.SaveAction;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.contexts.*;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.*;

class SamplePartTest extends TestParts {

	/**
	 * One DAO both seeds the data and reads back what the part saved.
	 */
	private static final FailureDAO dao = new FailureDAO();

	/**
	 * open gets the description "Guasto notturno" and other gets the note "cinghia", which the
	 * text filter tests rely on.
	 */
	private static Failure open, closed, other, old;

	private final Shell shell = new Shell(display);

	private MPart part;

	@BeforeAll
	static void data() throws Exception {
		database("samplepart");
		LineGroup g = new LineGroup();
		g.setCode("G");
		new LineGroupDAO().postModel(g);
		Line a = line("A", g), b = line("B", g);
		LocalDateTime now = LocalDateTime.now();
		// Dates are relative to now, so the default window keeps the recent failures and leaves
		// out old, which is three years back.
		open = failure(a, ELETTRICO, now.minusDays(1), null);
		closed = failure(a, MECCANICO, now.minusDays(3), now.minusDays(2));
		other = failure(b, MECCANICO, now.minusDays(5), null);
		// Changed after the first save and written with putModel, so the database holds the
		// changed values.
		open.setDescription("Guasto notturno");
		dao.putModel(open);
		other.setNote("cinghia");
		dao.putModel(other);
		old = failure(a, ELETTRICO, now.minusYears(3), null);
	}

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	private static Line line(String code, LineGroup g) {
		Line l = new Line();
		l.setCode(code);
		l.setGroup(g);
		new LineDAO().postModel(l);
		return l;
	}

	private static Failure failure(Line line, FailureType type, LocalDateTime open, LocalDateTime close) {
		Failure f = new Failure();
		f.setLine(line);
		f.setFailType(type);
		f.setOpenDate(open);
		f.setCloseDate(close);
		f.setNote("nota");
		dao.postModel(f);
		return f;
	}

	/**
	 * Puts the services and the preferences in a new context and keeps that context's MPart in the
	 * part field, so tests can read its dirty flag; each call replaces the field.
	 */
	private SamplePart open(Shell in, IEclipsePreferences prefs) {
		IEclipseContext ctx = context(in, null, null);
		ctx.set(ISchedulingService.class, new SchedulingServiceImpl());
		ctx.set(IFailureService.class, new FailureServiceImpl());
		ctx.set(IEclipsePreferences.class, prefs);
		part = ctx.get(MPart.class);
		return ContextInjectionFactory.make(SamplePart.class, ctx);
	}

	/**
	 * Compares the shown rows with the given failures by id, in row order.
	 */
	private void shows(Failure... failures) {
		assertEquals(Stream.of(failures).map(Failure::getId).toList(), rows(shell).stream().map(r -> ((Failure) r).getId()).toList());
	}

	private static void select(Combo c, int i) {
		c.select(i);
		fire(c, SWT.Selection);
	}

	@Test
	void filtersByLineScopeClosedAndStartDate() {
		// open and other are expected; closed and old are not.
		open(shell, new EclipsePreferences());
		// at first the open failures of the last two years
		shows(open, other);
		// seven columns: the internal updated mark is no column and is not searched
		assertEquals(List.of("Id", "Line", "Fail type", "Open date", "Close date", "Description", "Note"),
				Stream.of(find(shell, Table.class).get(0).getColumns()).map(TableColumn::getText).toList());
		Text search = find(shell, Text.class).get(0);
		// Of the two shown rows only open contains "no", in its note and its description, since
		// other's note is "cinghia"; the filter runs on KeyUp.
		search.setText("no");
		fire(search, SWT.KeyUp);
		shows(open);
		search.setText("");
		fire(search, SWT.KeyUp);
		List<Combo> combos = find(shell, Combo.class);
		// The first line entry is expected to be A, which keeps only open.
		select(combos.get(0), 0);
		shows(open);
		Button showClosed = button(shell, "Mostra anche interventi completati");
		showClosed.setSelection(true);
		// Showing completed failures adds closed.
		fire(showClosed, SWT.Selection);
		shows(open, closed);
		// The type combo is indexed by FailureType ordinal: MECCANICO leaves only closed, and
		// ELETTRICO brings back open.
		select(combos.get(1), MECCANICO.ordinal());
		shows(closed);
		select(combos.get(1), ELETTRICO.ordinal());
		// a new start date counts from the next reload
		DateTime date = find(shell, DateTime.class).get(0);
		LocalDateTime from = old.getOpenDate();
		// SWT months are zero-based, so the month is lowered by one; the date set is old's open
		// date.
		date.setDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
		fire(date, SWT.Selection);
		// Still only open: the new date is not applied yet.
		shows(open);
		// The "🗘" button reloads, and old, now inside the window, is shown.
		fire(button(shell, "🗘"), SWT.Selection);
		shows(open, old);
	}

	@Test
	void anEditedCellMakesThePartDirtyAndOnlyEditedRowsAreSaved() throws Exception {
		SamplePart sample = open(shell, new EclipsePreferences());
		// The private tableViewer is read by reflection to edit a cell through the viewer's own
		// editing support.
		java.lang.reflect.Field f = SamplePart.class.getDeclaredField("tableViewer");
		f.setAccessible(true);
		TableViewer v = (TableViewer) f.get(sample);
		Failure row = (Failure) v.getElementAt(0);
		// The column index is found by the "Note" header, so the edit does not depend on column
		// order.
		v.editElement(row, Stream.of(v.getTable().getColumns()).map(TableColumn::getText).toList().indexOf("Note"));
		// The visible Text in the table is the active cell editor.
		find(v.getTable(), Text.class).stream().filter(Text::getVisible).findFirst().get().setText("sostituito motore");
		v.applyEditorValue();
		assertTrue(part.isDirty());

		// declined: nothing stored, still dirty
		assertEquals(List.of("Salvare i dati?"), answering(false, () -> assertEquals(SaveAction.NO, sample.save(part, null))));
		// Declined: the part stays dirty and the stored note is still "nota".
		assertTrue(part.isDirty());
		assertEquals("nota", dao.getModel("" + row.getId()).getNote());

		// a row changed elsewhere meanwhile is not overwritten by its unedited copy in the table
		Failure changed = dao.getModel("" + other.getId());
		changed.setNote("da altro utente");
		dao.putModel(changed);
		// Accepted: the edited row is stored and the dirty flag clears, while other keeps the
		// value written elsewhere.
		assertEquals(List.of("Salvare i dati?"), answering(true, () -> assertEquals(SaveAction.YES, sample.save(part, null))));
		assertFalse(part.isDirty());
		assertEquals("sostituito motore", dao.getModel("" + row.getId()).getNote());
		assertEquals("da altro utente", dao.getModel("" + other.getId()).getNote());
	}

	@Test
	void columnWidthsComeBackInANewPart() {
		// Both parts share this one preferences object, which carries the widths from the first
		// part to the second.
		IEclipsePreferences prefs = new EclipsePreferences();
		SamplePart first = open(shell, prefs);
		// 137 is a width the column would not get by default; storeState writes it, and a part in
		// a new shell is expected to read it back.
		find(shell, Table.class).get(0).getColumn(2).setWidth(137);
		first.storeState(prefs);
		Shell next = new Shell(display);
		open(next, prefs);
		assertEquals(137, find(next, Table.class).get(0).getColumn(2).getWidth());
		next.dispose();
	}
}
