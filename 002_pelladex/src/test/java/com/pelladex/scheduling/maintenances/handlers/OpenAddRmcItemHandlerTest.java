/*
 * Runs the handler twice on one service. With no actual prescription it must show exactly the
 * error dialog and touch no part. Once a prescription is set, it must create and show the edit
 * part without a further dialog.
 */
package com.pelladex.scheduling.maintenances.handlers;

import static com.pelladex.auto.maintenance.parts.PartFixture.stub;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelladex.auto.maintenance.model.Manta08f;
import com.pelladex.auto.maintenance.parts.PartFixture;
import com.pelladex.scheduling.data.RmcServiceImpl;

import java.util.*;

import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.junit.jupiter.api.Test;

class OpenAddRmcItemHandlerTest {

	@Test
	void refusedWithoutActivePrescriptionElseOpensANewEditPart() {
		PartFixture f = new PartFixture();
		List<Object> calls = new ArrayList<>();
		// Records each part-service call as the method name plus its first argument, and answers
		// null to every one.
		EPartService parts = stub(EPartService.class, (p, m, a) -> {
			calls.add(m.getName() + " " + a[0]);
			return null;
		});
		RmcServiceImpl service = new RmcServiceImpl();
		new OpenAddRmcItemHandler().execute(f.shell, parts, service);
		assertEquals(List.of("Errore in fase di aggiunta RMC: Non è possibile aggiungere un nuovo RMC senza una prescrizione attiva"),
				f.dialogs);
		assertEquals(List.of(), calls);

		service.setActualPrescription(new Manta08f());
		new OpenAddRmcItemHandler().execute(f.shell, parts, service);
		f.dispose();
		// showPart gets null because the stubbed createPart returned null.
		assertEquals(List.of("createPart com.pelladex.rmc.rmcedit.part", "showPart null"), calls);
		assertEquals(1, f.dialogs.size());
	}
}
