package com.pelladex.auto.maintenance.descriptor;

import com.pelladex.auto.maintenance.dao.Manta08fDAO;
import com.pelladex.auto.maintenance.model.Manta08f;
import com.pelladex.auto.maintenance.parts.edit.Manta08fEditorPart;
import com.pelladex.auto.maintenance.parts.list.Manta08fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

public class Manta08fDescriptor extends DescriptorBase<Manta08f> {

	/**
	 * Static singleton built at class initialization; every call to get() returns it.
	 */
	private static final Manta08fDescriptor instance = new Manta08fDescriptor();

	/**
	 * Private constructor, so this field holds the only instance.
	 */
	private Manta08fDescriptor() {
	}

	/**
	 * Each call returns a newly constructed Manta08fDAO.
	 */
	@Override
	protected DAOBase<Manta08f> initDAO() {
		return new Manta08fDAO();
	}

	public static Manta08fDescriptor get() {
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
	 * Uses the same text as getEditDescription, so the list and editor captions agree.
	 */
	@Override
	public String getListDescription() {
		return "Registro manutenzione e controllo - prescrizioni";
	}

	@Override
	public String getEditDescription() {
		return "Registro manutenzione e controllo - prescrizioni";
	}

	/**
	 * Matches the fully qualified name of Manta08fEditorPart, the class returned by
	 * getEditorClass.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.maintenance.parts.edit.Manta08fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.maintenance.parts.list.Manta08fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Manta08fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Manta08fListPart.class;
	}

}
