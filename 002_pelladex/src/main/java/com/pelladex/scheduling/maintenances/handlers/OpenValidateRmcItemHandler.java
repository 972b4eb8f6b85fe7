/*
 * Opens a validation dialog for the RmcItem currently selected in the workbench, using the
 * injected RMC service; canExecute enables the command only while such an item is selected.
 */
package com.pelladex.scheduling.maintenances.handlers;

import com.pelladex.auto.maintenance.dialogs.ValidationDialog;
import com.pelladex.auto.maintenance.model.RmcItem;
import com.pelladex.scheduling.data.IRmcService;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class OpenValidateRmcItemHandler {
	
	public static final String ID = "com.pelladex.rmc.handler.validatermcitem";
	
	@Execute
	public void execute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) RmcItem rmcItem,
			Shell shell, IRmcService rmcService) {
		
		try {
		
			// The dialog is opened directly, and an exception raised while creating or opening it
			// is shown in an error dialog with its message.
			ValidationDialog vd = new ValidationDialog(shell, rmcService, rmcItem);
			vd.open();
			
		} catch (Exception err) {
			
			MessageDialog.openError(shell, "Errore in fase di validazione RMC", err.getMessage());
		}
	}
	
	/**
	 * Null means no RmcItem is selected.
	 */
	@CanExecute
	public boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) RmcItem rmcItem) {
		
		if (rmcItem != null) {
			
			return true;
		}
		
		return false;
	}
}
