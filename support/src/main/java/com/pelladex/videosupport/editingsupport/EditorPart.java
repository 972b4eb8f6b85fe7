package com.pelladex.videosupport.editingsupport;

import com.pelladex.videosupport.APart;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

// SKELETON (signatures only) - to be implemented
public abstract class EditorPart extends APart {
	protected Control dftControl;
	public abstract void fillHeader(Composite parent);
	public abstract void fillBody(Composite parent);
	public abstract MDirtyable getDirtyFlag();
	public abstract MApplication getApp();
	public abstract MPart getPart();
	public abstract EPartService getPartService();
	public abstract EModelService getModelService();
	protected Composite buildHead(Composite parent, boolean update) { throw new UnsupportedOperationException(); }
	protected Composite buildBody(Composite parent, boolean update, int columns) { throw new UnsupportedOperationException(); }
	protected Composite getParentComposite(Composite parent, Object layoutData) { throw new UnsupportedOperationException(); }
	protected EditableTextElement<String> buildTextField(Composite parent, String label, int maxLength, IEditableValidator... validators) { throw new UnsupportedOperationException(); }
	protected <N extends Number> EditableTextElement<N> buildNumericField(Composite parent, String label, int length, int decimals, Class<N> type, IEditableValidator... validators) { throw new UnsupportedOperationException(); }
	protected <E extends Enum<E>> EditableComboboxElement<E> buildComboboxField(Composite parent, String label, Class<E> type, IEditableValidator... validators) { throw new UnsupportedOperationException(); }
	protected EditableCheckboxElement buildCheckboxField(Composite parent, String label, IEditableValidator... validators) { throw new UnsupportedOperationException(); }
	protected EditableTextElement<String> buildDbTextField(Composite parent, String label, int codeLength, IDescriptor<?> lookup, int descriptionLength, IEditableValidator... validators) { throw new UnsupportedOperationException(); }
	protected boolean validateUI() { throw new UnsupportedOperationException(); }
	protected void hookEvents() { throw new UnsupportedOperationException(); }
}
