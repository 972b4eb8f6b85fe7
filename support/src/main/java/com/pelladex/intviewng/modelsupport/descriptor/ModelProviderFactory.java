/*
 * Opens a descriptor's list or editor as a new closeable part and assembles the IDescriptor that
 * list views work with. openPart builds the part from the descriptor's ids, labels and class, and
 * hands the model over through the part's transient data. It then adds the part to the first part
 * stack of the window and activates it. buildDescriptor ties the DAO's rows to a shared listener
 * list, so fireAdded and fireEdited reach every view that registered, and it opens editors through
 * openPart.
 */
package com.pelladex.intviewng.modelsupport.descriptor;

import com.pelladex.videosupport.editingsupport.IDescriptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.EPartService.PartState;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Opens the list and editor parts of a descriptor and builds the IDescriptor its parts use.
 */
public class ModelProviderFactory {

	/**
	 * One shared instance, reached through get(); it holds no state.
	 */
	private static final ModelProviderFactory instance = new ModelProviderFactory();

	private ModelProviderFactory() {
	}

	public static ModelProviderFactory get() {
		return instance;
	}

	/**
	 * Opens a new list part (editor false) or editor part (editor true) of the descriptor in the
	 * main window's part stack; the editor finds model, null for a new record, in its transient
	 * data under "model".
	 */
	public MPart openPart(MApplication app, EModelService modelService, EPartService partService,
			DescriptorBase<?> descriptor, Object model, boolean editor) {
		Class<?> c = editor ? descriptor.getEditorClass() : descriptor.getListClass();
		Bundle bundle = FrameworkUtil.getBundle(c);
		MPart part = modelService.createModelElement(MPart.class);
		part.setElementId(editor ? descriptor.getEditorId() : descriptor.getListId());
		part.setLabel(editor ? descriptor.getEditDescription() : descriptor.getListDescription());
		part.setContributionURI("bundleclass://" + (bundle == null ? "" : bundle.getSymbolicName()) + "/" + c.getName());
		part.setCloseable(true);
		part.getTransientData().put("model", model);
		// Falls back to the first window when none is selected, so the application needs at least
		// one window.
		MWindow window = app.getSelectedElement() != null ? app.getSelectedElement() : app.getChildren().get(0);
		List<MPartStack> stacks = modelService.findElements(window, null, MPartStack.class);
		// The part goes into the first stack found in that window; a window without a stack throws
		// here.
		stacks.get(0).getChildren().add(part);
		return partService.showPart(part, PartState.ACTIVATE);
	}

	/**
	 * The IDescriptor of a table: rows from the descriptor's DAO, editors opened through openPart.
	 */
	public <T> IDescriptor<T> buildDescriptor(DescriptorBase<T> descriptor, MApplication app,
			EModelService modelService, EPartService partService) {
		// Iteration runs over a snapshot, so a listener added or removed while an event fires does
		// not disturb that event.
		List<IDescriptor.IEditorListener<T>> listeners = new CopyOnWriteArrayList<>();
		IDescriptor.IEditorProvider<T> editorProvider = new IDescriptor.IEditorProvider<T>() {
			@Override
			public void fireAdded(T model) {
				listeners.forEach(l -> l.added(model));
			}

			@Override
			public void fireEdited(T model) {
				listeners.forEach(l -> l.edited(model));
			}

			@Override
			public void addListener(IDescriptor.IEditorListener<T> listener) {
				listeners.add(listener);
			}

			@Override
			public void removeListener(IDescriptor.IEditorListener<T> listener) {
				listeners.remove(listener);
			}
		};
		IDescriptor.IModelProvider<T> modelProvider = new IDescriptor.IModelProvider<T>() {
			@Override
			public List<T> getModels() {
				// Each call queries the table again through the DAO, ordered by key.
				return descriptor.getDAO().getModels();
			}

			@Override
			public IDescriptor.IEditorProvider<T> getEditorProvider() {
				return editorProvider;
			}
		};
		return new IDescriptor<T>() {
			@Override
			public IModelProvider<T> getModelProvider() {
				return modelProvider;
			}

			@Override
			public boolean isEditable() {
				return descriptor.isEditable();
			}

			@Override
			public void openEditor(T model) {
				// Each call creates a new part, so opening the same record twice gives two
				// editors.
				openPart(app, modelService, partService, descriptor, model, true);
			}
		};
	}
}
