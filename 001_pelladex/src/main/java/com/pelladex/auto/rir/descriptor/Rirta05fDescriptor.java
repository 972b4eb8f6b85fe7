/*
 * Fills in DescriptorBase for Rirta05f records: a DAO from initDAO, list and editor part classes
 * with ids that repeat their class names, and one label for both views, with editing and listing
 * always allowed.
 */
package com.pelladex.auto.rir.descriptor;

import com.pelladex.auto.rir.dao.Rirta05fDAO;
import com.pelladex.auto.rir.model.Rirta05f;
import com.pelladex.auto.rir.parts.edit.Rirta05fEditorPart;
import com.pelladex.auto.rir.parts.list.Rirta05fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

/**
 * Descriptor for Rirta05f records, reachable only through get(), which returns the single shared
 * instance.
 */
public class Rirta05fDescriptor extends DescriptorBase<Rirta05f> {

	/**
	 * Built eagerly when the class is initialised, so get() never returns null and needs no lock.
	 */
	private static final Rirta05fDescriptor instance = new Rirta05fDescriptor();

	private Rirta05fDescriptor() {
	}

	@Override
	protected DAOBase<Rirta05f> initDAO() {
		return new Rirta05fDAO();
	}

	public static Rirta05fDescriptor get() {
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
		return "RIR - stati";
	}

	@Override
	public String getEditDescription() {
		return "RIR - stati";
	}

	/**
	 * Both id strings equal the fully qualified names of the part classes returned below, so
	 * moving or renaming a part means updating its string too.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.rir.parts.edit.Rirta05fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.rir.parts.list.Rirta05fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Rirta05fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Rirta05fListPart.class;
	}

}
