/*
 * Creates a new RIR edit part, activates it, and shows any failure during creation or display in
 * an error dialog.
 */
package com.pelladex.scheduling.failures.handlers;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.EPartService.PartState;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class OpenAddRirItemHandler
{
	public final static String ID = "com.pelladex.rir.handler.addriritem";

	@Execute
	public void execute(Shell shell, EPartService partService)
	{
		try
		{
			// No data is attached to the part, unlike the edit handler, which puts the selected
			// item under "actualData" before showing the part.
			MPart part = partService.createPart("com.pelladex.rir.riredit.part");
			partService.showPart(part, PartState.ACTIVATE);

		}
		catch (Exception e)
		{
			MessageDialog.openError(shell, "Errore in fase di editing RIR", e.getMessage());
		}

	}

}
