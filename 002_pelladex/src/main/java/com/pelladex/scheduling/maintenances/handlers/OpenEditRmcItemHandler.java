/*
 * Opens a new RMC edit part for the RmcItem currently selected in the workbench and passes the
 * item through the part's transient data; canExecute enables the command only while such an item
 * is selected.
 */
package com.pelladex.scheduling.maintenances.handlers;

import com.pelladex.auto.maintenance.model.RmcItem;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class OpenEditRmcItemHandler {
	
	public static final String ID = "com.pelladex.rmc.handler.editrmcitem";
	
	@Execute
	public void execute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) RmcItem rmcItem,
			Shell shell, EPartService partService) {
		
		try {
		
			MPart part = partService.createPart("com.pelladex.rmc.rmcedit.part");
			// The item is stored under the key actualData before showPart, so it is already
			// attached when the part is shown.
			part.getTransientData().put("actualData", rmcItem);
			partService.showPart(part, EPartService.PartState.ACTIVATE);
			
		} catch (Exception err) {
			
			MessageDialog.openError(shell, "Errore in fase di editing RMC", err.getMessage());
		}
	}
	
	/**
	 * A missing selection injects null here, and that disables the command.
	 */
	@CanExecute
	public boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) RmcItem rmcItem) {
		
		if (rmcItem != null) {
			
			return true;
		}
		
		return false;
	}
}
