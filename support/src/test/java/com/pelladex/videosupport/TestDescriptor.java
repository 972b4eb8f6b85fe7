/*
 * An IDescriptor double that is also its own model provider and editor provider, with public
 * fields the tests read directly. getModels() returns a copy of rows, and openEditor() only
 * records the model it gets. fireAdded() and fireEdited() loop over a copy of listeners, so a
 * listener may remove itself during a notification without a ConcurrentModificationException.
 */
package com.pelladex.videosupport;

import com.pelladex.videosupport.editingsupport.IDescriptor;

import java.util.ArrayList;
import java.util.List;

/** An IDescriptor over a list, recording the editors it is asked to open. */
public class TestDescriptor implements IDescriptor<TestRow>, IDescriptor.IModelProvider<TestRow>, IDescriptor.IEditorProvider<TestRow> {

	public final List<TestRow> rows = new ArrayList<>();
	public final List<IEditorListener<TestRow>> listeners = new ArrayList<>();
	public final List<TestRow> opened = new ArrayList<>();
	/**
	 * Returned by isEditable(); true unless a test sets it.
	 */
	public boolean editable = true;

	@Override public IModelProvider<TestRow> getModelProvider() { return this; }
	@Override public boolean isEditable() { return editable; }
	@Override public void openEditor(TestRow model) { opened.add(model); }
	@Override public List<TestRow> getModels() { return new ArrayList<>(rows); }
	@Override public IEditorProvider<TestRow> getEditorProvider() { return this; }
	@Override public void fireAdded(TestRow model) { new ArrayList<>(listeners).forEach(l -> l.added(model)); }
	@Override public void fireEdited(TestRow model) { new ArrayList<>(listeners).forEach(l -> l.edited(model)); }
	@Override public void addListener(IEditorListener<TestRow> listener) { listeners.add(listener); }
	@Override public void removeListener(IEditorListener<TestRow> listener) { listeners.remove(listener); }
}
