package com.pelladex.videosupport.editingsupport;

import java.util.List;

/**
 * A table as the parts see it: its rows, how to open a record's editor, and the notices that a
 * record was added or edited, which the tables built on it follow.
 */
public interface IDescriptor<T> {

	IModelProvider<T> getModelProvider();

	boolean isEditable();

	/**
	 * Opens the record's editor; null opens it on a new record.
	 */
	void openEditor(T model);

	interface IModelProvider<T> {

		List<T> getModels();

		IEditorProvider<T> getEditorProvider();
	}

	interface IEditorProvider<T> {

		void fireAdded(T model);

		void fireEdited(T model);

		void addListener(IEditorListener<T> listener);

		void removeListener(IEditorListener<T> listener);
	}

	interface IEditorListener<T> {

		void added(T model);

		void edited(T model);
	}
}
