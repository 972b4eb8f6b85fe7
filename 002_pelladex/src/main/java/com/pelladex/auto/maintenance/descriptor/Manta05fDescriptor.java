package com.pelladex.auto.maintenance.descriptor;

import com.pelladex.auto.maintenance.dao.Manta05fDAO;
import com.pelladex.auto.maintenance.model.Manta05f;
import com.pelladex.auto.maintenance.parts.edit.Manta05fEditorPart;
import com.pelladex.auto.maintenance.parts.list.Manta05fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

public class Manta05fDescriptor extends DescriptorBase<Manta05f> {

	/**
	 * Initialized once with the class; get() always returns this instance.
	 */
	private static final Manta05fDescriptor instance = new Manta05fDescriptor();

	/**
	 * Private so that no code outside this class can construct another descriptor.
	 */
	private Manta05fDescriptor() {
	}

	/**
	 * Returns a brand-new Manta05fDAO on each call.
	 */
	@Override
	protected DAOBase<Manta05f> initDAO() {
		return new Manta05fDAO();
	}

	public static Manta05fDescriptor get() {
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
	 * Same caption as getEditDescription, so both views are labelled alike.
	 */
	@Override
	public String getListDescription() {
		return "Registro manutenzione e controllo - regimi";
	}

	@Override
	public String getEditDescription() {
		return "Registro manutenzione e controllo - regimi";
	}

	/**
	 * Matches the fully qualified name of the editor class returned by getEditorClass.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.maintenance.parts.edit.Manta05fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.maintenance.parts.list.Manta05fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Manta05fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Manta05fListPart.class;
	}

}
