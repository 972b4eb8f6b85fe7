/*
 * Hooks the workbench lifecycle for the failures application by extending a shared editor
 * lifecycle base and supplying this application's main window id. When model additions are
 * processed, it subscribes a handler to the startup-complete event, passing it this lifecycle, the
 * application model and the model service. The context-creation, removal and pre-save hooks are
 * present but do nothing.
 */
package com.pelladex.scheduling.failures;

import com.pelladex.videosupport.editingsupport.E4EditorLifeCycle;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.eclipse.e4.ui.workbench.lifecycle.PreSave;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessAdditions;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessRemovals;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

public class E4LifeCycle extends E4EditorLifeCycle
{
	
	/**
	 * Overrides the base-class hook with this application's main window id, which must match the
	 * window id used in the application model.
	 */
	@Override
	protected String getMainWindowId()
	{
		return "com.pelladex.scheduling.failures.window.main";
	}
	
	@PostContextCreate
	void postContextCreate(IEclipseContext workbenchContext)
	{
		
	}

	@ProcessAdditions
	void processAdditions(IEventBroker eventBroker, IEclipseContext workbenchContext, MApplication application, EModelService modelService)
	{
		// The subscription is made here, and the handler runs only when the workbench posts
		// APP_STARTUP_COMPLETE, so it sees a fully started application.
		eventBroker.subscribe(UIEvents.UILifeCycle.APP_STARTUP_COMPLETE, new CustomEventHandler(this, application, modelService, false));
	}

	@ProcessRemovals
	void processRemovals(IEclipseContext workbenchContext)
	{
	}

	@PreSave
	void preSave(IEclipseContext workbenchContext)
	{
	}

	
}
