package com.pelladex.auto.maintenance.descriptor;

import com.pelladex.auto.maintenance.dao.Manta02fDAO;
import com.pelladex.auto.maintenance.model.Manta02f;
import com.pelladex.auto.maintenance.parts.edit.Manta02fEditorPart;
import com.pelladex.auto.maintenance.parts.list.Manta02fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

public class Manta02fDescriptor extends DescriptorBase<Manta02f> {

	private static final Manta02fDescriptor instance = new Manta02fDescriptor();

	private Manta02fDescriptor() {
	}

	@Override
	protected DAOBase<Manta02f> initDAO() {
		return new Manta02fDAO();
	}

	public static Manta02fDescriptor get() {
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
	 * Same caption as getEditDescription.
	 */
	@Override
	public String getListDescription() {
		return "Registro manutenzione e controllo - impianti";
	}

	@Override
	public String getEditDescription() {
		return "Registro manutenzione e controllo - impianti";
	}

	/**
	 * Equal to the fully qualified name of Manta02fEditorPart, the class returned below.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.maintenance.parts.edit.Manta02fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.maintenance.parts.list.Manta02fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Manta02fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Manta02fListPart.class;
	}

}
