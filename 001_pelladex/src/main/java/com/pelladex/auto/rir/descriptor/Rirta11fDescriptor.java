/*
 * Fills in DescriptorBase for Rirta11f records: a DAO from initDAO, list and editor part classes
 * with ids that repeat their class names, and one label for both views, with editing and listing
 * always allowed.
 */
package com.pelladex.auto.rir.descriptor;

import com.pelladex.auto.rir.dao.Rirta11fDAO;
import com.pelladex.auto.rir.model.Rirta11f;
import com.pelladex.auto.rir.parts.edit.Rirta11fEditorPart;
import com.pelladex.auto.rir.parts.list.Rirta11fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

/**
 * Descriptor for Rirta11f records, reachable only through get(), which returns the single shared
 * instance.
 */
public class Rirta11fDescriptor extends DescriptorBase<Rirta11f> {

	/**
	 * Built eagerly when the class is initialised, so get() never returns null and needs no lock.
	 */
	private static final Rirta11fDescriptor instance = new Rirta11fDescriptor();

	private Rirta11fDescriptor() {
	}

	@Override
	protected DAOBase<Rirta11f> initDAO() {
		return new Rirta11fDAO();
	}

	public static Rirta11fDescriptor get() {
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

	/**
	 * Same text as getEditDescription; change both together to keep the two labels alike.
	 */
	@Override
	public String getListDescription() {
		return "RIR - tipologie di manutenzione";
	}

	@Override
	public String getEditDescription() {
		return "RIR - tipologie di manutenzione";
	}

	/**
	 * Both id strings equal the fully qualified names of the part classes returned below, so
	 * moving or renaming a part means updating its string too.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.rir.parts.edit.Rirta11fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.rir.parts.list.Rirta11fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Rirta11fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Rirta11fListPart.class;
	}

}
