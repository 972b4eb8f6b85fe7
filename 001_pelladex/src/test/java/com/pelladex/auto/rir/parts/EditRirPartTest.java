/*
 * Drives EditRirPart against an H2 in-memory database that holds one record per reference table,
 * through a real RirServiceImpl whose EventAdmin stub ignores events. Each test opens the part
 * either with a null item, for a new one, or with an item holding only an id. It then fills or
 * reads the widgets and saves through answering, which confirms each dialog and returns their
 * messages. The tests cover validation order and the stored references, the Annulla and No answers
 * to the confirmation, and loading a stored item and deleting one history row.
 */
package com.pelladex.auto.rir.parts;

import static org.junit.jupiter.api.Assertions.*;

import com.pelladex.TestParts;
import com.pelladex.auto.rir.model.*;
import com.pelladex.auto.rir.parts.edit.EditRirPart;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.scheduling.data.IRirService;
import com.pelladex.scheduling.data.RirServiceImpl;
import com.pelladex.videosupport.editingsupport.SaveAction;

import java.time.LocalDate;
import java.util.List;

import org.eclipse.e4.core.contexts.*;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.*;
import org.osgi.service.event.EventAdmin;

class EditRirPartTest extends TestParts {

	/**
	 * Static, so the records stored by data and the items the tests save share one service and one
	 * database.
	 */
	private static final RirServiceImpl service = new RirServiceImpl();

	/** A record of each table Rirta01f..12f by its number. */
	private static final Object[] rec = new Object[13];

	/**
	 * A new shell per test instance, disposed after each test.
	 */
	private final Shell shell = new Shell(display);

	private MPart part;

	private EditRirPart editor;

	@BeforeAll
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void data() throws Exception {
		database("editrir");
		service.setEventAdmin(stub(EventAdmin.class, (p, m, a) -> null));
		for (int i = 1; i <= 12; i++) {
			// %02d gives Rirta01f through Rirta12f, matching both the model and the descriptor
			// class names.
			String name = String.format("Rirta%02df", i);
			// Each model class needs a public no-argument constructor, plus setCode and
			// setDescription taking a String.
			Object r = Class.forName("com.pelladex.auto.rir.model." + name).getConstructor().newInstance();
			r.getClass().getMethod("setCode", String.class).invoke(r, "C" + i);
			r.getClass().getMethod("setDescription", String.class).invoke(r, "Voce " + i);
			if (r instanceof Rirta02f a) {
				a.setType(Rirta02fTypeEnum.H_S);
			}
			((DescriptorBase) Class.forName("com.pelladex.auto.rir.descriptor." + name + "Descriptor").getMethod("get").invoke(null)).getDAO().postModel(r);
			rec[i] = r;
		}
	}

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	private void open(RirItem item) {
		// A null item leaves actualData unset, so the part opens for a new item.
		IEclipseContext ctx = context(shell, "actualData", item);
		part = ctx.get(MPart.class);
		// Registered before make, so the part's IRirService injection gets the real service.
		ctx.set(IRirService.class, service);
		editor = ContextInjectionFactory.make(EditRirPart.class, ctx);
	}

	private List<String> save(SaveAction expected) {
		// The assertion runs inside answering, so every dialog that save opens is confirmed while
		// save is still running.
		return answering(true, () -> assertEquals(expected, editor.save()));
	}

	/** Every combo on its last entry (the record, or the empty one of Ambito Ambiente and PRIR), every field filled. */
	private void fill() {
		find(shell, Combo.class).forEach(c -> c.select(c.getItemCount() - 1));
		find(shell, Text.class).forEach(t -> t.setText("R-1"));
		find(shell, Spinner.class).forEach(s -> s.setSelection(2015));
	}

	@Test
	void newItemIsCheckedInFormOrderThenStoredWithItsReferences() {
		open(null);
		// Empty form: the confirmation comes first, then the first failing check, which is on the
		// type, and nothing is stored.
		assertEquals(List.of("Confermare le modifiche?", "Indicare la tipologia"), save(SaveAction.CANCEL));

		fill();
		assertEquals(List.of("Confermare le modifiche?"), save(SaveAction.YES));
		// A successful save clears the dirty flag.
		assertFalse(part.isDirty());

		RirItem stored = service.getRirItems(false).get(0);
		// Each reference combo picked the single record of its table, so the fields map to the
		// tables in this order of numbers.
		assertEquals(List.of(rec[1], rec[2], rec[9], rec[5], rec[11], rec[7], rec[4], rec[6], rec[12], rec[8], rec[3], rec[10]),
				List.of(stored.getType(), stored.getHealth(), stored.getElement(), stored.getStatus(), stored.getMaintenanceType(),
						stored.getActionType(), stored.getMaintenanceRegime(), stored.getFrequency(), stored.getFrequencyCriteria(),
						stored.getReferenceDoc(), stored.getInCharge(), stored.getAccount()));
		assertNull(stored.getEnvironment());
		// The spinner value becomes the year, the untouched build date is stored as today, and the
		// item is active.
		assertEquals(List.of("R-1", "R-1", 2015, true, LocalDate.now()),
				List.of(stored.getCode(), stored.getRegistrationForm(), stored.getYear(), stored.isActive(), stored.getBuildDate()));
	}

	@Test
	void confirmationAnsweredAnnullaKeepsTheEditsAndNoDiscardsThem() {
		open(null);
		fill();
		// Annulla cancels the save and keeps the part dirty; No returns NO and clears the dirty
		// flag.
		answering("Annulla", () -> assertEquals(SaveAction.CANCEL, editor.save()));
		assertTrue(part.isDirty());
		answering("No", () -> assertEquals(SaveAction.NO, editor.save()));
		assertFalse(part.isDirty());
	}

	@Test
	void storedItemShowsItsFieldsAndADeletedHistoryRowIsRemovedOnSave() {
		RirItem item = new RirItem();
		item.setCode("S-9");
		item.setType((Rirta01f) rec[1]);
		item.setBuildDate(LocalDate.of(2019, 3, 15));
		for (String note : List.of("prima", "seconda")) {
			RirItemHist h = new RirItemHist();
			h.setDate(LocalDate.of(2020, 1, 1));
			h.setNote(note);
			item.getHistory().add(h);
		}
		service.save(item);
		RirItem key = new RirItem();
		// Opened with an item holding only the id, so the part loads the rest of the item through
		// the service.
		key.setId(item.getId());
		open(key);

		assertEquals("S-9", find(shell, Text.class).get(0).getText());
		assertEquals("Voce 1", find(shell, Combo.class).get(0).getText());
		DateTime built = find(shell, DateTime.class).get(0);
		// SWT months start at zero, so March shows as 2.
		assertEquals(List.of(2019, 2, 15), List.of(built.getYear(), built.getMonth(), built.getDay()));
		assertEquals(2, rows(shell).size());

		// The delete button, found by its label.
		Button delete = button(shell, "\ud83d\uddd1");
		find(shell, Table.class).get(0).setSelection(0);
		// Selecting the first row and confirming removes it from the table and marks the part
		// dirty.
		assertEquals(List.of("Cancellare la manutenzione selezionata?"), answering(true, () -> fire(delete, SWT.Selection)));
		assertTrue(part.isDirty());
		assertEquals(1, rows(shell).size());

		fill();
		save(SaveAction.YES);
		// The save deletes the removed row from the database, leaving only seconda.
		assertEquals(List.of("seconda"), service.refresh(item).getHistory().stream().map(RirItemHist::getNote).toList());
	}
}
