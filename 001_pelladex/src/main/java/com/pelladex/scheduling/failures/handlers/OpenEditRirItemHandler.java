/*
 * Opens the RIR edit part for the RirItem in the active workbench selection and hands the item to
 * the part through its transient data. The command is enabled only while the injected selection is
 * a non-null RirItem. Any exception while creating or showing the part is shown in an error
 * dialog.
 */
package com.pelladex.scheduling.failures.handlers;

import com.pelladex.auto.rir.model.RirItem;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.EPartService.PartState;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class OpenEditRirItemHandler
{
	public final static String ID = "com.pelladex.rir.handler.editriritem";

	@Execute
	public void execute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) RirItem item, Shell shell, EPartService partService)
	{
		try
		{
			MPart part = partService.createPart("com.pelladex.rir.riredit.part");
			// The item is stored before showPart, so it is already in place when the part is
			// rendered; the "actualData" key must match the key the edit part looks up.
			part.getTransientData().put("actualData", item);
			partService.showPart(part, PartState.ACTIVATE);

		}
		catch (Exception e)
		{
			MessageDialog.openError(shell, "Errore in fase di editing RIR", e.getMessage());
		}

	}

	@CanExecute
	public boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) RirItem item)
	{
		// The item is null when nothing is selected or when the selection is not a RirItem, and in
		// both cases the command stays disabled.
		if (item != null)
		{
			return true;
		}
		return false;
	}

}
