package com.pelladex.auto.maintenance.descriptor;

import com.pelladex.auto.maintenance.dao.Manta07fDAO;
import com.pelladex.auto.maintenance.model.Manta07f;
import com.pelladex.auto.maintenance.parts.edit.Manta07fEditorPart;
import com.pelladex.auto.maintenance.parts.list.Manta07fListPart;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

public class Manta07fDescriptor extends DescriptorBase<Manta07f> {

	/**
	 * Created when the class initializes; get() returns this same reference every time.
	 */
	private static final Manta07fDescriptor instance = new Manta07fDescriptor();

	/**
	 * Private so that no other instance can exist.
	 */
	private Manta07fDescriptor() {
	}

	/**
	 * Builds a new Manta07fDAO on each call.
	 */
	@Override
	protected DAOBase<Manta07f> initDAO() {
		return new Manta07fDAO();
	}

	public static Manta07fDescriptor get() {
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
	 * Returns the same caption as getEditDescription.
	 */
	@Override
	public String getListDescription() {
		return "Registro manutenzione e controllo - contatori";
	}

	@Override
	public String getEditDescription() {
		return "Registro manutenzione e controllo - contatori";
	}

	@Override
	public String getEditorId() {
		return "com.pelladex.auto.parts.edit.Manta07fEditorPart";
	}

	@Override
	public String getListId() {
		return "com.pelladex.auto.parts.list.Manta07fListPart";
	}

	/**
	 * Class literals are resolved at compile time, so Manta07fEditorPart and Manta07fListPart must
	 * be on the classpath.
	 */
	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return Manta07fEditorPart.class;
	}

	@Override
	public Class<? extends APart> getListClass() {
		return Manta07fListPart.class;
	}

}
