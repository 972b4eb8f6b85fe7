/*
 * Opens one of nine RMC parts, chosen by a two-digit code injected under the name no1. Each code
 * from 01 to 09 maps to the descriptor class with the same number. The handler passes that
 * descriptor, together with the application, model service and part service, to the shared
 * ModelProviderFactory instance, and the factory does the actual opening.
 */
package com.pelladex.scheduling.maintenances.handlers;

import com.pelladex.auto.maintenance.descriptor.Manta01fDescriptor;
import com.pelladex.auto.maintenance.descriptor.Manta02fDescriptor;
import com.pelladex.auto.maintenance.descriptor.Manta03fDescriptor;
import com.pelladex.auto.maintenance.descriptor.Manta04fDescriptor;
import com.pelladex.auto.maintenance.descriptor.Manta05fDescriptor;
import com.pelladex.auto.maintenance.descriptor.Manta06fDescriptor;
import com.pelladex.auto.maintenance.descriptor.Manta07fDescriptor;
import com.pelladex.auto.maintenance.descriptor.Manta08fDescriptor;
import com.pelladex.auto.maintenance.descriptor.Manta09fDescriptor;
import com.pelladex.intviewng.modelsupport.descriptor.ModelProviderFactory;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;

public class OpenRmcPartHandler {
	
	@Execute
	public void execute(
			Shell shell,
			MApplication app,
			EModelService modelService,
			EPartService partService,
			@Named("no1") String number) {
		
		// For example, the value 04 selects Manta04fDescriptor. Any other value matches no case,
		// so the handler does nothing; a null value makes the string switch throw a
		// NullPointerException.
		switch (number) {
		
		case "01":
			
			// The null and false arguments are the same in every case, so the branches differ only
			// in the descriptor they pass.
			ModelProviderFactory.get().openPart(app, modelService, partService, Manta01fDescriptor.get(), null, false);
			break;
			
		case "02":
			
			ModelProviderFactory.get().openPart(app, modelService, partService, Manta02fDescriptor.get(), null, false);
			break;
			
		case "03":
			
			ModelProviderFactory.get().openPart(app, modelService, partService, Manta03fDescriptor.get(), null, false);
			break;
			
		case "04":
			
			ModelProviderFactory.get().openPart(app, modelService, partService, Manta04fDescriptor.get(), null, false);
			break;
		
		case "05":
			
			ModelProviderFactory.get().openPart(app, modelService, partService, Manta05fDescriptor.get(), null, false);
			break;
			
		case "06":
			
			ModelProviderFactory.get().openPart(app, modelService, partService, Manta06fDescriptor.get(), null, false);
			break;
			
		case "07":
			
			ModelProviderFactory.get().openPart(app, modelService, partService, Manta07fDescriptor.get(), null, false);
			break;
			
		case "08":
			
			ModelProviderFactory.get().openPart(app, modelService, partService, Manta08fDescriptor.get(), null, false);
			break;
			
		case "09":
			
			ModelProviderFactory.get().openPart(app, modelService, partService, Manta09fDescriptor.get(), null, false);
			break;
		}
	}
}
