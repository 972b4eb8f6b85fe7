/*
 * Fills in DescriptorBase for Rirta01f records: a DAO from initDAO, list and editor part classes
 * with ids that repeat their class names, and one label for both views, with editing and listing
 * always allowed.
 */
package com.pelladex.auto.rir.descriptor;

import com.pelladex.auto.rir.dao.Rirta01fDAO;
import com.pelladex.auto.rir.model.Rirta01f;
import com.pelladex.auto.rir.parts.edit.Rirta01fEditorPart;
import com.pelladex.auto.rir.parts.list.Rirta01fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

/**
 * Descriptor for Rirta01f records, reachable only through get(), which returns the single shared
 * instance.
 */
public class Rirta01fDescriptor extends DescriptorBase<Rirta01f> {

	/**
	 * Built eagerly when the class is initialised, so get() never returns null and needs no lock.
	 */
	private static final Rirta01fDescriptor instance = new Rirta01fDescriptor();

	private Rirta01fDescriptor() {
	}

	@Override
	protected DAOBase<Rirta01f> initDAO() {
		return new Rirta01fDAO();
	}

	public static Rirta01fDescriptor get() {
		return instance;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public boolean isListable() {
		return true;
	}

	@Override
	public String getListDescription() {
		return "RIR - tipologie";
	}

	@Override
	public String getEditDescription() {
		return "RIR - tipologie";
	}

	@Override
	public String getEditorId() {
		return "com.pelladex.auto.rir.parts.edit.Rirta01fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.rir.parts.list.Rirta01fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Rirta01fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Rirta01fListPart.class;
	}

}
