/*
 * Opens a fresh RMC edit part and activates it, but only when the injected RMC service reports an
 * active prescription; otherwise it shows an error dialog and opens nothing.
 */
package com.pelladex.scheduling.maintenances.handlers;

import com.pelladex.scheduling.data.IRmcService;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class OpenAddRmcItemHandler {
	
	public static final String ID = "com.pelladex.rmc.handler.addrmcitem";
	
	@Execute
	public void execute(Shell shell, EPartService partService, IRmcService rmcService) {
		
		if (rmcService.getActualPrescription() == null) {
			MessageDialog.openError(shell, "Errore in fase di aggiunta RMC", "Non è possibile aggiungere un nuovo RMC senza una prescrizione attiva");
			return;
		}
		
		try {
		
			// Unlike the edit handler, no item is put into the part's transient data, so the part
			// starts without existing data.
			MPart part = partService.createPart("com.pelladex.rmc.rmcedit.part");
			partService.showPart(part, EPartService.PartState.ACTIVATE);
			
		} catch (Exception err) {
			
			MessageDialog.openError(shell, "Errore in fase di editing RMC", err.getMessage());
		}
	}
}
