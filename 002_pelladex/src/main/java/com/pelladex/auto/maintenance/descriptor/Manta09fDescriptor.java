package com.pelladex.auto.maintenance.descriptor;

import com.pelladex.auto.maintenance.dao.Manta09fDAO;
import com.pelladex.auto.maintenance.model.Manta09f;
import com.pelladex.auto.maintenance.parts.edit.Manta09fEditorPart;
import com.pelladex.auto.maintenance.parts.list.Manta09fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

public class Manta09fDescriptor extends DescriptorBase<Manta09f> {

	/**
	 * Eagerly created once at class initialization; get() always hands out this object.
	 */
	private static final Manta09fDescriptor instance = new Manta09fDescriptor();

	/**
	 * Private so that no code outside this class can make another instance.
	 */
	private Manta09fDescriptor() {
	}

	/**
	 * Constructs a fresh Manta09fDAO whenever it is called.
	 */
	@Override
	protected DAOBase<Manta09f> initDAO() {
		return new Manta09fDAO();
	}

	public static Manta09fDescriptor get() {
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
	 * The same caption that getEditDescription returns.
	 */
	@Override
	public String getListDescription() {
		return "Registro manutenzione e controllo - manutentori";
	}

	@Override
	public String getEditDescription() {
		return "Registro manutenzione e controllo - manutentori";
	}

	/**
	 * Equal to the fully qualified name of Manta09fEditorPart, which getEditorClass returns.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.maintenance.parts.edit.Manta09fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.maintenance.parts.list.Manta09fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Manta09fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Manta09fListPart.class;
	}

}
