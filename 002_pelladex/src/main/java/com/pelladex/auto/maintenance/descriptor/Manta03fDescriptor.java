package com.pelladex.auto.maintenance.descriptor;

import com.pelladex.auto.maintenance.dao.Manta03fDAO;
import com.pelladex.auto.maintenance.model.Manta03f;
import com.pelladex.auto.maintenance.parts.edit.Manta03fEditorPart;
import com.pelladex.auto.maintenance.parts.list.Manta03fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

public class Manta03fDescriptor extends DescriptorBase<Manta03f> {

	/**
	 * Eagerly initialized static singleton; get() always returns this reference.
	 */
	private static final Manta03fDescriptor instance = new Manta03fDescriptor();

	/**
	 * Kept private so that no other instance can be created.
	 */
	private Manta03fDescriptor() {
	}

	/**
	 * Each call yields a new Manta03fDAO; nothing is cached in this class.
	 */
	@Override
	protected DAOBase<Manta03f> initDAO() {
		return new Manta03fDAO();
	}

	public static Manta03fDescriptor get() {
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
	 * Returns the text that getEditDescription also returns.
	 */
	@Override
	public String getListDescription() {
		return "Registro manutenzione e controllo - attività";
	}

	@Override
	public String getEditDescription() {
		return "Registro manutenzione e controllo - attività";
	}

	/**
	 * Identical to the fully qualified name of Manta03fEditorPart, returned by getEditorClass.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.maintenance.parts.edit.Manta03fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.maintenance.parts.list.Manta03fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Manta03fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Manta03fListPart.class;
	}

}
