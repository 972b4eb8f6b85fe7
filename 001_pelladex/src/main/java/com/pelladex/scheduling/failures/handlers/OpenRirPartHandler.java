/*
 * Opens one of twelve RIR table parts, chosen by the "no" command parameter, through the shared
 * model-provider factory. Every case makes the same call with the same application, model service,
 * part service and trailing null and false arguments. The only difference between cases is which
 * table descriptor singleton is passed. To add a table, add a case with its two-digit code and
 * descriptor, and use the same code as the parameter value wherever the command is defined.
 */
package com.pelladex.scheduling.failures.handlers;

import com.pelladex.auto.rir.descriptor.Rirta01fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta02fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta03fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta04fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta05fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta06fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta07fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta08fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta09fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta10fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta11fDescriptor;
import com.pelladex.auto.rir.descriptor.Rirta12fDescriptor;
import com.pelladex.intviewng.modelsupport.descriptor.ModelProviderFactory;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;

public class OpenRirPartHandler
{

	/**
	 * The "no" value is injected by name from the command parameter and must not be null, because
	 * a switch on a null String throws NullPointerException. Values must be zero-padded two-digit
	 * strings, so "1" matches no case.
	 */
	@Execute
	public void execute(Shell shell, MApplication app, EModelService modelService, EPartService partService, @Named("no") String no)
	{
		// the command parameter selects which RIR table part to open
		switch (no)
		{

			case "01":

				ModelProviderFactory.get().openPart(app, modelService, partService, Rirta01fDescriptor.get(), null, false);

				break;
			case "02":

				ModelProviderFactory.get().openPart(app, modelService, partService, Rirta02fDescriptor.get(), null, false);

				break;
			case "03":

				// Example: the parameter "03" reaches this case and opens the part for the
				// Rirta03f descriptor.
				ModelProviderFactory.get().openPart(app, modelService, partService, Rirta03fDescriptor.get(), null, false);

				break;
			case "04":

				ModelProviderFactory.get().openPart(app, modelService, partService, Rirta04fDescriptor.get(), null, false);

				break;
			case "05":

				ModelProviderFactory.get().openPart(app, modelService, partService, Rirta05fDescriptor.get(), null, false);

				break;
			case "06":

				ModelProviderFactory.get().openPart(app, modelService, partService, Rirta06fDescriptor.get(), null, false);

				break;
			case "07":

				ModelProviderFactory.get().openPart(app, modelService, partService, Rirta07fDescriptor.get(), null, false);

				break;
			case "08":

				ModelProviderFactory.get().openPart(app, modelService, partService, Rirta08fDescriptor.get(), null, false);

				break;
			case "09":

				ModelProviderFactory.get().openPart(app, modelService, partService, Rirta09fDescriptor.get(), null, false);

				break;
			case "10":

				ModelProviderFactory.get().openPart(app, modelService, partService, Rirta10fDescriptor.get(), null, false);

				break;
			case "11":

				ModelProviderFactory.get().openPart(app, modelService, partService, Rirta11fDescriptor.get(), null, false);

				break;
			case "12":

				ModelProviderFactory.get().openPart(app, modelService, partService, Rirta12fDescriptor.get(), null, false);

				// There is no default branch, so any value outside "01" to "12" opens nothing and
				// shows no message.
				break;

		}

	}

}
