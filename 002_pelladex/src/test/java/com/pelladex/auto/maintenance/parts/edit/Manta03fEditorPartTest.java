/*
 * Checks that the activity editor resolves a prescription from the code typed into its lookup
 * field, shows that prescription's description, and stores the activity linked to it without
 * showing any dialog.
 */
package com.pelladex.auto.maintenance.parts.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelladex.auto.maintenance.dao.*;
import com.pelladex.auto.maintenance.model.*;
import com.pelladex.auto.maintenance.parts.PartFixture;
import com.pelladex.videosupport.editingsupport.SaveAction;

import java.util.List;

import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class Manta03fEditorPartTest {

	@Test
	void activityIsStoredWithThePrescriptionTypedInTheLookupField() throws ReflectiveOperationException {
		PartFixture.store(new Manta08fDAO(), new Manta08f(), "T03_P", "Prescrizione antincendio");
		PartFixture f = new PartFixture();
		Manta03fEditorPart editor = f.make(Manta03fEditorPart.class, null, null);
		List<Text> texts = PartFixture.find(f.area, Text.class);
		texts.get(0).setText("T03_A");
		texts.get(1).setText("Controllo estintori");
		// Text.setText sends a Modify event, which is what makes the next field show the
		// prescription description.
		texts.get(2).setText("T03_P");
		assertEquals("Prescrizione antincendio", texts.get(3).getText());
		assertEquals(SaveAction.YES, editor.saveData(f.part));
		// The fixture is disposed before the database reads, and the dialogs list stays readable
		// afterwards.
		f.dispose();

		Manta03f stored = new Manta03fDAO().getModel("T03_A");
		assertEquals(List.of("Controllo estintori", "Prescrizione antincendio"),
				List.of(stored.getDescription(), stored.getPrescription().getDescription()));
		// No dialog appeared, neither a refusal nor a confirmation.
		assertEquals(List.of(), f.dialogs);
	}
}
