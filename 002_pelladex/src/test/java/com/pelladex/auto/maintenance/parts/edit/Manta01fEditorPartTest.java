/*
 * Drives the factory list part and editor part in one fixture. The list first mirrors the DAO. A
 * new editor, with the "model" key set to null, refuses to save without a code, then saves a new
 * record with a POST event, and the list gains the row when that record is passed to its
 * subscriber. Reopening by code makes the code field read-only, and saving updates the record with
 * a PUT event without adding a row.
 */
package com.pelladex.auto.maintenance.parts.edit;

import static com.pelladex.auto.maintenance.parts.PartFixture.rows;
import static org.junit.jupiter.api.Assertions.*;

import com.pelladex.auto.maintenance.dao.Manta01fDAO;
import com.pelladex.auto.maintenance.model.Manta01f;
import com.pelladex.auto.maintenance.parts.PartFixture;
import com.pelladex.auto.maintenance.parts.list.Manta01fListPart;
import com.pelladex.videosupport.editingsupport.SaveAction;

import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.*;

class Manta01fEditorPartTest {

	private final PartFixture f = new PartFixture();

	@AfterEach
	void dispose() {
		f.dispose();
	}

	@Test
	void newFactoryIsListedThenEditedKeepingItsCode() throws ReflectiveOperationException {
		Manta01fDAO dao = new Manta01fDAO();
		PartFixture.store(dao, new Manta01f(), "T01_OLD", "Stabilimento Sud");
		// make sets f.part to this list part, so the label check below refers to the list's MPart.
		Manta01fListPart list = f.make(Manta01fListPart.class, null, null);
		Table table = f.find(Table.class, 0);
		assertEquals(dao.getModels(), rows(table));
		assertEquals("Registro manutenzione e controllo - stabilimenti", f.part.getLabel());

		Manta01fEditorPart editor = f.make(Manta01fEditorPart.class, "model", null);
		// Saving an empty editor is refused, and the first recorded dialog names the Codice field.
		assertEquals(SaveAction.CANCEL, editor.saveData(f.part));
		assertTrue(f.dialogs.get(0).contains("Codice"), f.dialogs.toString());
		f.find(Text.class, 0).setText("T01_NEW");
		f.find(Text.class, 1).setText("Stabilimento Nord");
		assertTrue(f.part.isDirty());
		assertEquals(SaveAction.YES, editor.saveData(f.part));
		assertFalse(f.part.isDirty());
		assertEquals("TOPIC_MANTA01F/TOPICS/POST", f.posted.get(0)[0]);
		Manta01f added = (Manta01f) f.posted.get(0)[1];
		assertEquals("Stabilimento Nord", dao.getModel("T01_NEW").getDescription());
		// The handler is called directly because the stub broker only records posts and never
		// delivers them.
		list.subscribeTopicAdded(added);
		assertTrue(rows(table).contains(added));

		Manta01f reopened = new Manta01f();
		reopened.setCode("T01_NEW");
		// Only the code is given, so the description shown below must be loaded by the editor.
		editor = f.make(Manta01fEditorPart.class, "model", reopened);
		Text code = f.find(Text.class, 0);
		assertEquals("T01_NEW", code.getText());
		assertFalse(code.getEditable());
		assertEquals("Stabilimento Nord", f.find(Text.class, 1).getText());
		f.find(Text.class, 1).setText("Stabilimento Nord-Est");
		int count = dao.getModels().size();
		assertEquals(SaveAction.YES, editor.saveData(f.part));
		assertEquals("TOPIC_MANTA01F/TOPICS/PUT", f.posted.get(1)[0]);
		assertEquals("Stabilimento Nord-Est", dao.getModel("T01_NEW").getDescription());
		// The row count is unchanged, so the second save updated the record rather than inserting
		// one.
		assertEquals(count, dao.getModels().size());
		list.subscribeTopicUpdated((Manta01f) f.posted.get(1)[1]);
		assertTrue(rows(table).stream().anyMatch(r -> ((Manta01f) r).getDescription().equals("Stabilimento Nord-Est")));
		// The refusal is the only dialog, so successful saves in this editor ask for no
		// confirmation.
		assertEquals(1, f.dialogs.size());
	}
}
