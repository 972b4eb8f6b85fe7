/*
 * Opens a validation dialog for the RirItem in the active selection and passes it the injected RIR
 * service. The command is enabled only while such an item is selected. Errors from building or
 * opening the dialog are shown in an error dialog.
 */
package com.pelladex.scheduling.failures.handlers;

import com.pelladex.auto.rir.dialogs.ValidationDialog;
import com.pelladex.auto.rir.model.RirItem;
import com.pelladex.scheduling.data.IRirService;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class OpenValidateRirItemHandler
{
	public final static String ID = "com.pelladex.rir.handler.validateriritem";

	@Execute
	public void execute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) RirItem item, Shell shell,IRirService rirService)
	{
		try
		{
			// The result of open is ignored, so all work on the item and the service happens
			// inside the dialog.
			ValidationDialog vd = new ValidationDialog(shell, rirService, item);
			vd.open();

		}
		catch (Exception e)
		{
			MessageDialog.openError(shell, "Errore in fase di validazione RIR", e.getMessage());
		}

	}

	@CanExecute
	public boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) RirItem item)
	{
		// Same guard as the edit handler: null means the selection is empty or is not a RirItem.
		if (item != null)
		{
			return true;
		}
		return false;
	}
	

}
