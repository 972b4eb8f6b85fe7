/*
 * Fills in DescriptorBase for Rirta04f records: a DAO from initDAO, list and editor part classes
 * with ids that repeat their class names, and one label for both views, with editing and listing
 * always allowed.
 */
package com.pelladex.auto.rir.descriptor;

import com.pelladex.auto.rir.dao.Rirta04fDAO;
import com.pelladex.auto.rir.model.Rirta04f;
import com.pelladex.auto.rir.parts.edit.Rirta04fEditorPart;
import com.pelladex.auto.rir.parts.list.Rirta04fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

/**
 * Descriptor for Rirta04f records, reachable only through get(), which returns the single shared
 * instance.
 */
public class Rirta04fDescriptor extends DescriptorBase<Rirta04f> {

	/**
	 * Built eagerly when the class is initialised, so get() never returns null and needs no lock.
	 */
	private static final Rirta04fDescriptor instance = new Rirta04fDescriptor();

	private Rirta04fDescriptor() {
	}

	@Override
	protected DAOBase<Rirta04f> initDAO() {
		return new Rirta04fDAO();
	}

	public static Rirta04fDescriptor get() {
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
		return "RIR - regimi di manutenzione";
	}

	@Override
	public String getEditDescription() {
		return "RIR - regimi di manutenzione";
	}

	/**
	 * Both id strings equal the fully qualified names of the part classes returned below, so
	 * moving or renaming a part means updating its string too.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.rir.parts.edit.Rirta04fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.rir.parts.list.Rirta04fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Rirta04fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Rirta04fListPart.class;
	}

}
