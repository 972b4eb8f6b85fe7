/*
 * Lets the user create or edit one Manta02f record, made of a code and a description, in an
 * Eclipse e4 part. createComposite first calls load to choose a blank or reread record, then
 * builds the form, copies the record into the editable elements through loadData and calls
 * hookEvents last. On save the element values go back into the same model object, which is stored
 * through the descriptor's DAO, announced on a broker topic, and the dirty flag is cleared.
 */
package com.pelladex.auto.maintenance.parts.edit;

import com.pelladex.auto.maintenance.descriptor.Manta02fDescriptor;
import com.pelladex.auto.maintenance.model.Manta02f;
import com.pelladex.videosupport.editingsupport.EditableMandatoryTextValidator;
import com.pelladex.videosupport.editingsupport.EditableTextElement;
import com.pelladex.videosupport.editingsupport.EditorPart;
import com.pelladex.videosupport.editingsupport.SaveAction;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.di.Persist;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Editor part for one Manta02f record; whether it creates or updates is decided in load() and
 * kept in update, which the first save of a new record sets.
 */
public class Manta02fEditorPart extends EditorPart {

	@Inject
	private Shell shell;

	@Inject
	private MPart part;

	@Inject
	private EModelService modelService;

	@Inject
	private EPartService partService;

	@Inject
	private MApplication app;

	@Inject
	private IEventBroker broker;

	/**
	 * saveData clears this only after a complete write, while preDestroy clears it
	 * unconditionally.
	 */
	@Inject
	private MDirtyable dirtyFlag;

	private Manta02fDescriptor mainDescriptor = Manta02fDescriptor.get();

	private Manta02f model;

	private boolean update;

	// dichiarazioni elementi editabili in testata
	private EditableTextElement<String> code;

	// dichiarazioni elementi editabili in body
	private EditableTextElement<String> description;

	public Manta02fEditorPart() {

	}

	/**
	 * load has to come first since buildHead and buildBody take update; loadData has to follow
	 * them because it reads model and the code and description elements, which only fillHeader and
	 * fillBody assign.
	 */
	@PostConstruct
	public void createComposite(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		load(part.getTransientData());
		buildHead(parent, update);
		buildBody(parent, update, 1);
		loadData();
		hookEvents();
	}

	/**
	 * With no "model" entry the part starts a new record and update is false; otherwise the passed
	 * object serves only for its code, and getModel supplies the record actually edited. Example:
	 * label X and code B7 give "Modifica X B7", and no model gives "Caricamento X".
	 */
	private void load(Map<String, Object> transientData) {
		this.model = (Manta02f) transientData.get("model");
		if (this.model == null) {
			this.part.setLabel("Caricamento " + this.part.getLabel());
			this.update = false;
			this.model = new Manta02f();
		} else {
			this.part.setLabel("Modifica " + this.part.getLabel() + " " + this.model.getCode());
			this.update = true;
			this.model = this.mainDescriptor.getDAO().getModel(this.model.getCode());
		}
	}

	/**
	 * dftControl is the code element's value, set in fillHeader.
	 */
	@Focus
	public void setFocus() {
		this.dftControl.setFocus();
	}

	@PreDestroy
	public void preDestroy() {
		dirtyFlag.setDirty(false);
	}

	// metodi necessarii al supporto

	@Override
	public MDirtyable getDirtyFlag() {
		return dirtyFlag;
	}

	@Override
	public MApplication getApp() {
		return app;
	}

	@Override
	public MPart getPart() {
		return part;
	}

	@Override
	public EPartService getPartService() {
		return partService;
	}

	@Override
	public EModelService getModelService() {
		return modelService;
	}

	// costruzione guidata UI header

	public void fillHeader(Composite parent) {
		this.code = this.buildTextField(this.getParentComposite(parent, null), "Codice", 15,
				EditableMandatoryTextValidator.getDftInstance());
		// definizione comando di fuoco iniziale
		dftControl = this.code.getValue();
	}

	// costruzione guidata UI body

	public void fillBody(Composite parent) {

		this.description = this.buildTextField(this.getParentComposite(parent, null), "Descrizione", 256,
				EditableMandatoryTextValidator.getDftInstance());

	}

	// salvataggio

	@Persist
	public SaveAction saveData(MPart part) {
		// CANCEL comes back both when validateUI fails, with nothing changed yet, and when any
		// later step throws, after showErrMsg has reported it.
		try {
			if (!validateUI()) {
				return SaveAction.CANCEL;
			}
			// These writes change the model object in place, so a DAO exception below leaves the
			// new values in it with update unchanged.
			this.model.setCode(this.code.getDBValue());
			this.model.setDescription(this.description.getDBValue());
			// update decides between putModel and postModel and which topic gets posted; the first
			// postModel sets it, so later saves update the stored record.
			if (update) {
				this.mainDescriptor.getDAO().putModel(model);
				broker.post("TOPIC_MANTA02F/TOPICS/PUT", model);
			} else {
				this.mainDescriptor.getDAO().postModel(model);
				this.update = true;
				broker.post("TOPIC_MANTA02F/TOPICS/POST", model);
			}
			dirtyFlag.setDirty(false);
			return SaveAction.YES;
		} catch (Exception e) {
			showErrMsg(e, shell);
			return SaveAction.CANCEL;
		}

	}

	/**
	 * Copies model into the two elements in order; a reflection failure prints its trace and goes
	 * to showErrMsg, leaving later elements unloaded.
	 */
	public void loadData() {
		try {
			this.code.loadDBValue(this.model.getCode());
			this.description.loadDBValue(this.model.getDescription());
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
			showErrMsg(e, shell);
		}
	}
}
