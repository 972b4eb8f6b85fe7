package com.pelladex.auto.maintenance.descriptor;

import com.pelladex.auto.maintenance.dao.Manta06fDAO;
import com.pelladex.auto.maintenance.model.Manta06f;
import com.pelladex.auto.maintenance.parts.edit.Manta06fEditorPart;
import com.pelladex.auto.maintenance.parts.list.Manta06fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

public class Manta06fDescriptor extends DescriptorBase<Manta06f> {

	/**
	 * Eagerly built static singleton; every call to get() receives this object.
	 */
	private static final Manta06fDescriptor instance = new Manta06fDescriptor();

	/**
	 * The private constructor prevents any second descriptor from being created.
	 */
	private Manta06fDescriptor() {
	}

	/**
	 * Instantiates a new Manta06fDAO on each call; this class keeps no DAO reference.
	 */
	@Override
	protected DAOBase<Manta06f> initDAO() {
		return new Manta06fDAO();
	}

	public static Manta06fDescriptor get() {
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
	 * Identical to getEditDescription's caption.
	 */
	@Override
	public String getListDescription() {
		return "Registro manutenzione e controllo - periodicità";
	}

	@Override
	public String getEditDescription() {
		return "Registro manutenzione e controllo - periodicità";
	}

	/**
	 * Equals the fully qualified name of Manta06fEditorPart, the class that getEditorClass
	 * returns.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.maintenance.parts.edit.Manta06fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.maintenance.parts.list.Manta06fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Manta06fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Manta06fListPart.class;
	}

}
