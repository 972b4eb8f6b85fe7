/*
 * Registers the Manta01f record type with the DescriptorBase framework through one shared
 * instance. It supplies the DAO factory, flags allowing both list and edit views, one caption for
 * both views, and the ids and classes of the editor and list parts.
 */
package com.pelladex.auto.maintenance.descriptor;

import com.pelladex.auto.maintenance.dao.Manta01fDAO;
import com.pelladex.auto.maintenance.model.Manta01f;
import com.pelladex.auto.maintenance.parts.edit.Manta01fEditorPart;
import com.pelladex.auto.maintenance.parts.list.Manta01fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

public class Manta01fDescriptor extends DescriptorBase<Manta01f> {

	/**
	 * Created eagerly during class initialization, so every call to get() returns this same
	 * object.
	 */
	private static final Manta01fDescriptor instance = new Manta01fDescriptor();

	/**
	 * Private so that the static field remains the only instance.
	 */
	private Manta01fDescriptor() {
	}

	/**
	 * Constructs a new Manta01fDAO on every call; this method does no caching.
	 */
	@Override
	protected DAOBase<Manta01f> initDAO() {
		return new Manta01fDAO();
	}

	public static Manta01fDescriptor get() {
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
	 * Returns the same text as getEditDescription, so the list and editor views show one caption.
	 */
	@Override
	public String getListDescription() {
		return "Registro manutenzione e controllo - stabilimenti";
	}

	@Override
	public String getEditDescription() {
		return "Registro manutenzione e controllo - stabilimenti";
	}

	/**
	 * Matches the fully qualified name of the class that getEditorClass returns.
	 */
	@Override
	public String getEditorId() {
		return "com.pelladex.auto.maintenance.parts.edit.Manta01fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.maintenance.parts.list.Manta01fListPart";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Manta01fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Manta01fListPart.class;
	}

}
