package com.pelladex.auto.maintenance.descriptor;

import com.pelladex.auto.maintenance.dao.Manta04fDAO;
import com.pelladex.auto.maintenance.model.Manta04f;
import com.pelladex.auto.maintenance.parts.edit.Manta04fEditorPart;
import com.pelladex.auto.maintenance.parts.list.Manta04fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

public class Manta04fDescriptor extends DescriptorBase<Manta04f> {

	/**
	 * Static singleton created at class initialization, so get() returns the same object on every
	 * call.
	 */
	private static final Manta04fDescriptor instance = new Manta04fDescriptor();

	/**
	 * Private, which leaves the static field as the only instance.
	 */
	private Manta04fDescriptor() {
	}

	/**
	 * Creates a new Manta04fDAO whenever it is called.
	 */
	@Override
	protected DAOBase<Manta04f> initDAO() {
		return new Manta04fDAO();
	}

	public static Manta04fDescriptor get() {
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
	 * Shares its caption with getEditDescription.
	 */
	@Override
	public String getListDescription() {
		return "Registro manutenzione e controllo - tipologie manutenzione";
	}

	@Override
	public String getEditDescription() {
		return "Registro manutenzione e controllo - tipologie manutenzione";
	}

	/**
	 * The same as the fully qualified name of Manta04fEditorPart, which getEditorClass returns.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.maintenance.parts.edit.Manta04fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.maintenance.parts.list.Manta04fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Manta04fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Manta04fListPart.class;
	}

}
