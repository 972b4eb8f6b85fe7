/*
 * When the startup event is handled, the main window is looked up by the id the subclass supplies;
 * if it is a window with a context, a PartSaveHandler goes into that context under ISaveHandler.
 * That handler asks about each part through promptToSave, which is skipped when confirm is false,
 * and then invokes the part object's @Persist method through context injection. saveParts stops at
 * the first part that refuses. A CANCEL from @Persist, a CANCEL answer or an injection failure
 * keeps the part open.
 */
package com.pelladex.videosupport.editingsupport;

import java.util.Collection;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.InjectionException;
import org.eclipse.e4.ui.di.Persist;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.ISaveHandler;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Life cycle of the editor programs: once the workbench has started, the main window gets a save
 * handler that runs the parts' @Persist and honours the SaveAction they answer.
 */
public abstract class E4EditorLifeCycle {

	/**
	 * Looked up with EModelService.find over the whole application, so an id that matches no
	 * window installs nothing.
	 */
	protected abstract String getMainWindowId();

	/**
	 * Handles APP_STARTUP_COMPLETE; confirm says whether the save handler asks before saving.
	 */
	protected static class CustomEventHandler implements EventHandler {

		private final E4EditorLifeCycle lifeCycle;
		private final MApplication application;
		private final EModelService modelService;
		private final boolean confirm;

		public CustomEventHandler(E4EditorLifeCycle lifeCycle, MApplication application, EModelService modelService, boolean confirm) {
			this.lifeCycle = lifeCycle;
			this.application = application;
			this.modelService = modelService;
			this.confirm = confirm;
		}

		@Override
		public void handleEvent(Event event) {
			MUIElement element = modelService.find(lifeCycle.getMainWindowId(), application);
			// An element that is not a window, or a window still without a context, gets no
			// handler.
			if (element instanceof MWindow window && window.getContext() != null) {
				window.getContext().set(ISaveHandler.class, new PartSaveHandler(window));
			}
		}

		private class PartSaveHandler implements ISaveHandler {

			private final MWindow window;

			PartSaveHandler(MWindow window) {
				this.window = window;
			}

			@Override
			public boolean save(MPart part, boolean ask) {
				// With ask false there is no prompt and the part is persisted directly.
				if (ask) {
					Save answer = promptToSave(part);
					// NO lets the part close unsaved; CANCEL returns false so the close is
					// stopped.
					if (answer == Save.NO) {
						return true;
					}
					if (answer == Save.CANCEL) {
						return false;
					}
				}
				try {
					// CANCEL keeps the part open; YES, NO and a void @Persist let it close.
					Object result = ContextInjectionFactory.invoke(part.getObject(), Persist.class, part.getContext(), null);
					// A part object with no @Persist method yields the null default, which also
					// counts as saved.
					return result != SaveAction.CANCEL;
				} catch (InjectionException e) {
					// An exception thrown inside @Persist arrives wrapped in InjectionException;
					// returning false keeps the part open.
					e.printStackTrace();
					return false;
				}
			}

			@Override
			public boolean saveParts(Collection<MPart> parts, boolean ask) {
				// Parts are saved one by one; at the first false the earlier ones are already
				// persisted and the later ones are left untouched.
				for (MPart part : parts) {
					if (!save(part, ask)) {
						return false;
					}
				}
				return true;
			}

			@Override
			public Save promptToSave(MPart part) {
				if (!confirm) {
					return Save.YES;
				}
				// The window's own shell is the preferred parent; otherwise the active shell of
				// the current display is used.
				Shell shell = window.getWidget() instanceof Shell s ? s : Display.getCurrent().getActiveShell();
				int answer = MessageDialog.open(MessageDialog.QUESTION_WITH_CANCEL, shell, "Conferma",
						"Salvare le modifiche" + (part.getLabel() == null ? "" : " a " + part.getLabel()) + "?",
						SWT.NONE, "Sì", "No", "Annulla");
				// Index 0 is Sì and 1 is No; any other index, such as the one from closing the
				// dialog, counts as CANCEL.
				return answer == 0 ? Save.YES : answer == 1 ? Save.NO : Save.CANCEL;
			}

			@Override
			public Save[] promptToSave(Collection<MPart> parts) {
				// One prompt per part, in the collection's iteration order, so the answers line up
				// with that order.
				return parts.stream().map(this::promptToSave).toArray(Save[]::new);
			}
		}
	}
}
