package com.pelladex.scheduling.maintenances;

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

/**
 * This is a stub implementation containing e4 LifeCycle annotated methods.
 **/
public class E4LifeCycle extends E4EditorLifeCycle {

	/**
	 * This method is called upon application startup and is intended to provide an
	 * interception point for whatever needs to happen before the first Part gets
	 * rendered into the Workbench.
	 */
	@PostContextCreate
	void postContextCreate(final IEclipseContext workbenchContext) {
	}

	/**
	 * Called by the workbench before the application model is persisted; it does nothing here, so
	 * the model is saved unchanged.
	 */
	@PreSave
	void preSave(final IEclipseContext workbenchContext) {
	}

	/**
	 * Registers the editor handler that runs once the application startup is complete.
	 */
	@ProcessAdditions
	void processAdditions(final IEventBroker eventBroker, final IEclipseContext workbenchContext,
			final MApplication application, final EModelService modelService) {
		// Subscribing here defers the handler's work until startup is complete, when the
		// application model and windows exist; the false flag is passed as is to the handler.
		eventBroker.subscribe(UIEvents.UILifeCycle.APP_STARTUP_COMPLETE,
				new CustomEventHandler(this, application, modelService, false));
	}

	/**
	 * Called when the model is processed for removals; empty, so nothing is removed from the
	 * model.
	 */
	@ProcessRemovals
	void processRemovals(final IEclipseContext workbenchContext) {
	}

	/**
	 * The id returned here must match the main window's element id in the application model.
	 */
	@Override
	protected String getMainWindowId() {
		return "com.pelladex.scheduling.maintenances.window.main";
	}
}
