/*
 * Fills in DescriptorBase for Rirta02f records: a DAO from initDAO, list and editor part classes
 * with ids that repeat their class names, and one label for both views, with editing and listing
 * always allowed.
 */
package com.pelladex.auto.rir.descriptor;

import com.pelladex.auto.rir.dao.Rirta02fDAO;
import com.pelladex.auto.rir.model.Rirta02f;
import com.pelladex.auto.rir.parts.edit.Rirta02fEditorPart;
import com.pelladex.auto.rir.parts.list.Rirta02fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

/**
 * Descriptor for Rirta02f records, reachable only through get(), which returns the single shared
 * instance.
 */
public class Rirta02fDescriptor extends DescriptorBase<Rirta02f> {

	/**
	 * Built eagerly when the class is initialised, so get() never returns null and needs no lock.
	 */
	private static final Rirta02fDescriptor instance = new Rirta02fDescriptor();

	private Rirta02fDescriptor() {
	}

	@Override
	protected DAOBase<Rirta02f> initDAO() {
		return new Rirta02fDAO();
	}

	public static Rirta02fDescriptor get() {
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
		return "RIR - ambiti";
	}

	@Override
	public String getEditDescription() {
		return "RIR - ambiti";
	}

	/**
	 * Both id strings equal the fully qualified names of the part classes returned below, so
	 * moving or renaming a part means updating its string too.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.rir.parts.edit.Rirta02fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.rir.parts.list.Rirta02fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Rirta02fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Rirta02fListPart.class;
	}

}
