/*
 * Fills in DescriptorBase for Rirta10f records: a DAO from initDAO, list and editor part classes
 * with ids that repeat their class names, and one label for both views, with editing and listing
 * always allowed.
 */
package com.pelladex.auto.rir.descriptor;

import com.pelladex.auto.rir.dao.Rirta10fDAO;
import com.pelladex.auto.rir.model.Rirta10f;
import com.pelladex.auto.rir.parts.edit.Rirta10fEditorPart;
import com.pelladex.auto.rir.parts.list.Rirta10fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

/**
 * Descriptor for Rirta10f records, reachable only through get(), which returns the single shared
 * instance.
 */
public class Rirta10fDescriptor extends DescriptorBase<Rirta10f> {

	/**
	 * Built eagerly when the class is initialised, so get() never returns null and needs no lock.
	 */
	private static final Rirta10fDescriptor instance = new Rirta10fDescriptor();

	private Rirta10fDescriptor() {
	}

	@Override
	protected DAOBase<Rirta10f> initDAO() {
		return new Rirta10fDAO();
	}

	public static Rirta10fDescriptor get() {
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
		return "RIR - responsabili attività";
	}

	@Override
	public String getEditDescription() {
		return "RIR - responsabili attività";
	}

	/**
	 * Both id strings equal the fully qualified names of the part classes returned below, so
	 * moving or renaming a part means updating its string too.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.rir.parts.edit.Rirta10fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.rir.parts.list.Rirta10fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Rirta10fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Rirta10fListPart.class;
	}

}
