/*
 * Fills in DescriptorBase for Rirta08f records: a DAO from initDAO, list and editor part classes
 * with ids that repeat their class names, and one label for both views, with editing and listing
 * always allowed.
 */
package com.pelladex.auto.rir.descriptor;

import com.pelladex.auto.rir.dao.Rirta08fDAO;
import com.pelladex.auto.rir.model.Rirta08f;
import com.pelladex.auto.rir.parts.edit.Rirta08fEditorPart;
import com.pelladex.auto.rir.parts.list.Rirta08fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

/**
 * Descriptor for Rirta08f records, reachable only through get(), which returns the single shared
 * instance.
 */
public class Rirta08fDescriptor extends DescriptorBase<Rirta08f> {

	/**
	 * Built eagerly when the class is initialised, so get() never returns null and needs no lock.
	 */
	private static final Rirta08fDescriptor instance = new Rirta08fDescriptor();

	private Rirta08fDescriptor() {
	}

	@Override
	protected DAOBase<Rirta08f> initDAO() {
		return new Rirta08fDAO();
	}

	public static Rirta08fDescriptor get() {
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
		return "RIR - documentazione di riferimento";
	}

	@Override
	public String getEditDescription() {
		return "RIR - documentazione di riferimento";
	}

	/**
	 * Both id strings equal the fully qualified names of the part classes returned below, so
	 * moving or renaming a part means updating its string too.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.rir.parts.edit.Rirta08fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.rir.parts.list.Rirta08fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Rirta08fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Rirta08fListPart.class;
	}

}
