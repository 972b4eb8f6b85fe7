/*
 * Fills in DescriptorBase for Rirta09f records: a DAO from initDAO, list and editor part classes
 * with ids that repeat their class names, and one label for both views, with editing and listing
 * always allowed.
 */
package com.pelladex.auto.rir.descriptor;

import com.pelladex.auto.rir.dao.Rirta09fDAO;
import com.pelladex.auto.rir.model.Rirta09f;
import com.pelladex.auto.rir.parts.edit.Rirta09fEditorPart;
import com.pelladex.auto.rir.parts.list.Rirta09fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

/**
 * Descriptor for Rirta09f records, reachable only through get(), which returns the single shared
 * instance.
 */
public class Rirta09fDescriptor extends DescriptorBase<Rirta09f> {

	/**
	 * Built eagerly when the class is initialised, so get() never returns null and needs no lock.
	 */
	private static final Rirta09fDescriptor instance = new Rirta09fDescriptor();

	private Rirta09fDescriptor() {
	}

	@Override
	protected DAOBase<Rirta09f> initDAO() {
		return new Rirta09fDAO();
	}

	public static Rirta09fDescriptor get() {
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
		return "RIR - elementi critici";
	}

	@Override
	public String getEditDescription() {
		return "RIR - elementi critici";
	}

	/**
	 * Both id strings equal the fully qualified names of the part classes returned below, so
	 * moving or renaming a part means updating its string too.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.rir.parts.edit.Rirta09fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.rir.parts.list.Rirta09fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Rirta09fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Rirta09fListPart.class;
	}

}
