package com.pelladex.videosupport.editingsupport;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

// SKELETON (signatures only) - to be implemented
public abstract class E4EditorLifeCycle {
	protected abstract String getMainWindowId();
	protected static class CustomEventHandler implements EventHandler {
		public CustomEventHandler(E4EditorLifeCycle lifeCycle, MApplication application, EModelService modelService, boolean confirm) { }
		@Override
		public void handleEvent(Event event) { throw new UnsupportedOperationException(); }
	}
}
