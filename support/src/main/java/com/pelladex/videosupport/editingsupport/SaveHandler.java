package com.pelladex.videosupport.editingsupport;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

/**
 * Saves the active part (Ctrl+S): runs its @Persist method through the part service.
 */
public class SaveHandler
{
	@CanExecute
	public boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_PART) MPart part)
	{
		return part != null && part.isDirty();
	}

	@Execute
	public void execute(EPartService partService, @Named(IServiceConstants.ACTIVE_PART) MPart part)
	{
		partService.savePart(part, false);
	}
}
