/*
 * Fills in DescriptorBase for Rirta06f records: a DAO from initDAO, list and editor part classes
 * with ids that repeat their class names, and one label for both views, with editing and listing
 * always allowed.
 */
package com.pelladex.auto.rir.descriptor;

import com.pelladex.auto.rir.dao.Rirta06fDAO;
import com.pelladex.auto.rir.model.Rirta06f;
import com.pelladex.auto.rir.parts.edit.Rirta06fEditorPart;
import com.pelladex.auto.rir.parts.list.Rirta06fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

/**
 * Descriptor for Rirta06f records, reachable only through get(), which returns the single shared
 * instance.
 */
public class Rirta06fDescriptor extends DescriptorBase<Rirta06f> {

	/**
	 * Built eagerly when the class is initialised, so get() never returns null and needs no lock.
	 */
	private static final Rirta06fDescriptor instance = new Rirta06fDescriptor();

	private Rirta06fDescriptor() {
	}

	@Override
	protected DAOBase<Rirta06f> initDAO() {
		return new Rirta06fDAO();
	}

	public static Rirta06fDescriptor get() {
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
		return "RIR - frequenze";
	}

	@Override
	public String getEditDescription() {
		return "RIR - frequenze";
	}

	/**
	 * Both id strings equal the fully qualified names of the part classes returned below, so
	 * moving or renaming a part means updating its string too.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.rir.parts.edit.Rirta06fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.rir.parts.list.Rirta06fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Rirta06fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Rirta06fListPart.class;
	}

}
