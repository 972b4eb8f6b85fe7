/*
 * Fills in DescriptorBase for Rirta12f records: a DAO from initDAO, list and editor part classes
 * with ids that repeat their class names, and one label for both views, with editing and listing
 * always allowed.
 */
package com.pelladex.auto.rir.descriptor;

import com.pelladex.auto.rir.dao.Rirta12fDAO;
import com.pelladex.auto.rir.model.Rirta12f;
import com.pelladex.auto.rir.parts.edit.Rirta12fEditorPart;
import com.pelladex.auto.rir.parts.list.Rirta12fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

/**
 * Descriptor for Rirta12f records, reachable only through get(), which returns the single shared
 * instance.
 */
public class Rirta12fDescriptor extends DescriptorBase<Rirta12f> {

	/**
	 * Built eagerly when the class is initialised, so get() never returns null and needs no lock.
	 */
	private static final Rirta12fDescriptor instance = new Rirta12fDescriptor();

	private Rirta12fDescriptor() {
	}

	@Override
	protected DAOBase<Rirta12f> initDAO() {
		return new Rirta12fDAO();
	}

	public static Rirta12fDescriptor get() {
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
		return "RIR - criteri di scelta frequenza";
	}

	@Override
	public String getEditDescription() {
		return "RIR - criteri di scelta frequenza";
	}

	/**
	 * Both id strings equal the fully qualified names of the part classes returned below, so
	 * moving or renaming a part means updating its string too.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.rir.parts.edit.Rirta12fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.rir.parts.list.Rirta12fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Rirta12fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Rirta12fListPart.class;
	}

}
