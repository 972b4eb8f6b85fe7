/*
 * Fills in DescriptorBase for Rirta03f records: a DAO from initDAO, list and editor part classes
 * with ids that repeat their class names, and one label for both views, with editing and listing
 * always allowed.
 */
package com.pelladex.auto.rir.descriptor;

import com.pelladex.auto.rir.dao.Rirta03fDAO;
import com.pelladex.auto.rir.model.Rirta03f;
import com.pelladex.auto.rir.parts.edit.Rirta03fEditorPart;
import com.pelladex.auto.rir.parts.list.Rirta03fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

/**
 * Descriptor for Rirta03f records, reachable only through get(), which returns the single shared
 * instance.
 */
public class Rirta03fDescriptor extends DescriptorBase<Rirta03f> {

	/**
	 * Built eagerly when the class is initialised, so get() never returns null and needs no lock.
	 */
	private static final Rirta03fDescriptor instance = new Rirta03fDescriptor();

	private Rirta03fDescriptor() {
	}

	@Override
	protected DAOBase<Rirta03f> initDAO() {
		return new Rirta03fDAO();
	}

	public static Rirta03fDescriptor get() {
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
		return "RIR - ente/personale incaricato";
	}

	@Override
	public String getEditDescription() {
		return "RIR - ente/personale incaricato";
	}

	/**
	 * Both id strings equal the fully qualified names of the part classes returned below, so
	 * moving or renaming a part means updating its string too.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.rir.parts.edit.Rirta03fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.rir.parts.list.Rirta03fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Rirta03fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Rirta03fListPart.class;
	}

}
