/*
 * Fills in DescriptorBase for Rirta07f records: a DAO from initDAO, list and editor part classes
 * with ids that repeat their class names, and one label for both views, with editing and listing
 * always allowed.
 */
package com.pelladex.auto.rir.descriptor;

import com.pelladex.auto.rir.dao.Rirta07fDAO;
import com.pelladex.auto.rir.model.Rirta07f;
import com.pelladex.auto.rir.parts.edit.Rirta07fEditorPart;
import com.pelladex.auto.rir.parts.list.Rirta07fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

/**
 * Descriptor for Rirta07f records, reachable only through get(), which returns the single shared
 * instance.
 */
public class Rirta07fDescriptor extends DescriptorBase<Rirta07f> {

	/**
	 * Built eagerly when the class is initialised, so get() never returns null and needs no lock.
	 */
	private static final Rirta07fDescriptor instance = new Rirta07fDescriptor();

	private Rirta07fDescriptor() {
	}

	@Override
	protected DAOBase<Rirta07f> initDAO() {
		return new Rirta07fDAO();
	}

	public static Rirta07fDescriptor get() {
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
		return "RIR - tipi di intervento";
	}

	@Override
	public String getEditDescription() {
		return "RIR - tipi di intervento";
	}

	/**
	 * Both id strings equal the fully qualified names of the part classes returned below, so
	 * moving or renaming a part means updating its string too.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.rir.parts.edit.Rirta07fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.rir.parts.list.Rirta07fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Rirta07fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Rirta07fListPart.class;
	}

}
