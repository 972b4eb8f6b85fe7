/*
 * Creates a new RIR query part and activates it, showing any failure in an error dialog.
 */
package com.pelladex.scheduling.failures.handlers;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.EPartService.PartState;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class OpenListRirItemHandler
{
	public final static String ID = "com.pelladex.rir.handler.listriritem";

	@Execute
	public void execute(Shell shell, EPartService partService)
	{
		try
		{
			// Uses the same steps as the add handler but with the query part id, and passes no
			// data to the part.
			MPart part = partService.createPart("com.pelladex.rir.rirquery.part");
			partService.showPart(part, PartState.ACTIVATE);

		}
		catch (Exception e)
		{
			MessageDialog.openError(shell, "Errore in fase di lista RIR", e.getMessage());
		}

	}

}
