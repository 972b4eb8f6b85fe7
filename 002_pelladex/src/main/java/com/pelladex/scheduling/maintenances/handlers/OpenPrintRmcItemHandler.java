/*
 * Opens the print dialog, built from the injected RMC service and emitters, after checking that
 * the service has an active prescription.
 */
package com.pelladex.scheduling.maintenances.handlers;

import com.pelladex.auto.maintenance.dialogs.PrintDialog;
import com.pelladex.emitters.IEmitters;
import com.pelladex.scheduling.data.IRmcService;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class OpenPrintRmcItemHandler {
	
	public static final String ID = "com.pelladex.rmc.handler.printrmc";
	
	@Execute
	public void execute(Shell shell, IRmcService rmcService, IEmitters emitters) {
		
		if (rmcService.getActualPrescription() == null) {
			MessageDialog.openError(shell, "Errore in fase di stampa RMC", "Non è possibile stampare un RMC senza una prescrizione attiva");
			return;
		}
		
		// An exception from building or opening the dialog is not propagated; its message is shown
		// in an error dialog instead.
		try {
		
			PrintDialog vd = new PrintDialog(shell, rmcService, emitters);
			vd.open();
			
		} catch (Exception err) {
			
			MessageDialog.openError(shell, "Errore in fase di stampa RMC", err.getMessage());
		}
	}
}
