package com.pelladex.intviewng.modelsupport.descriptor;

import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

/**
 * What the framework knows of one table: its DAO, its list and editor parts and their titles.
 */
public abstract class DescriptorBase<T> {

	private DAOBase<T> dao;

	/**
	 * The descriptor's one DAO, made by initDAO() on first use.
	 */
	public synchronized DAOBase<T> getDAO() {
		if (dao == null) {
			dao = initDAO();
		}
		return dao;
	}

	protected abstract DAOBase<T> initDAO();

	public abstract boolean isEditable();

	public abstract boolean isListable();

	public abstract String getListDescription();

	public abstract String getEditDescription();

	public abstract String getEditorId();

	public abstract String getListId();

	public abstract Class<? extends EditorPart> getEditorClass();

	public abstract Class<? extends APart> getListClass();
}
