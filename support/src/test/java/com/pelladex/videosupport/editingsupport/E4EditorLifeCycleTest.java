/*
 * Checks that E4EditorLifeCycle's event handler, on APP_STARTUP_COMPLETE, puts an ISaveHandler in
 * the main window's context. It also checks that this handler settles saves by calling the part's
 * @Persist method. The window is found through a reflective EModelService proxy that returns it
 * only for find with the matching id and null for everything else. A Persister part returns a
 * preset SaveAction, and the test maps each value to the handler's boolean result.
 */
package com.pelladex.videosupport.editingsupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.ui.di.Persist;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.ISaveHandler;
import org.junit.jupiter.api.Test;
import org.osgi.service.event.Event;

class E4EditorLifeCycleTest {

	/** A part whose @Persist answers what it is told. */
	public static class Persister {
		/**
		 * Returned as is by save(); set before each handler call.
		 */
		SaveAction answer;
		/**
		 * Counts save() calls, so the test can tell how often the handler reached the part.
		 */
		int calls;

		@Persist
		public SaveAction save() {
			calls++;
			return answer;
		}
	}

	@Test
	void saveHandlerOfTheMainWindowHonoursTheSaveAction() {
		MApplication app = MApplicationFactory.INSTANCE.createApplication();
		MWindow window = MBasicFactory.INSTANCE.createTrimmedWindow();
		window.setElementId("main.window");
		// The window needs its own context because the handler is read back from it once the event
		// is handled.
		window.setContext(EclipseContextFactory.create());
		app.getChildren().add(window);
		// only find(id, root) is used
		EModelService modelService = (EModelService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { EModelService.class },
				(proxy, method, args) -> "find".equals(method.getName()) && "main.window".equals(args[0]) ? window : null);
		// The id is overridden to match the one the proxy answers to.
		E4EditorLifeCycle lifeCycle = new E4EditorLifeCycle() {
			@Override
			protected String getMainWindowId() {
				return "main.window";
			}
		};
		new E4EditorLifeCycle.CustomEventHandler(lifeCycle, app, modelService, false)
				.handleEvent(new Event(UIEvents.UILifeCycle.APP_STARTUP_COMPLETE, Map.of()));
		// Only present if handling the startup event installed it on the window.
		ISaveHandler handler = window.getContext().get(ISaveHandler.class);

		Persister persister = new Persister();
		MPart part = MBasicFactory.INSTANCE.createPart();
		part.setContext(EclipseContextFactory.create());
		part.setObject(persister);

		persister.answer = SaveAction.CANCEL;
		// Expected mapping: CANCEL gives false, while YES and NO below both give true.
		assertFalse(handler.save(part, true), "CANCEL keeps the part open");
		persister.answer = SaveAction.YES;
		assertTrue(handler.save(part, true));
		persister.answer = SaveAction.NO;
		assertTrue(handler.saveParts(List.of(part), true));
		// Three calls, one each for the two save() calls and the single part passed to
		// saveParts().
		assertEquals(3, persister.calls, "no confirmation asked: the part asks itself");
		// promptToSave is expected to answer YES outright for this part.
		assertEquals(ISaveHandler.Save.YES, handler.promptToSave(part));
	}
}
