/*
 * Lets the user create or edit one Manta03f record: a code, a description and a prescription that
 * refers to a Manta08f record. createComposite calls load to choose a blank or reread record,
 * builds the form, copies the record into the elements through loadData and then calls hookEvents.
 * saveData validates, copies the elements back into the same model object, stores it through the
 * descriptor's DAO, posts the matching broker topic and clears the dirty flag.
 */
package com.pelladex.auto.maintenance.parts.edit;

import com.pelladex.auto.maintenance.descriptor.Manta03fDescriptor;
import com.pelladex.auto.maintenance.descriptor.Manta08fDescriptor;
import com.pelladex.auto.maintenance.model.Manta03f;
import com.pelladex.auto.maintenance.model.Manta08f;
import com.pelladex.intviewng.modelsupport.descriptor.ModelProviderFactory;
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

public class Manta03fEditorPart extends EditorPart {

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
	 * Cleared by saveData only after a successful write and by preDestroy in every case.
	 */
	@Inject
	private MDirtyable dirtyFlag;

	private Manta03fDescriptor mainDescriptor = Manta03fDescriptor.get();

	private Manta03f model;

	private boolean update;

	// dichiarazioni elementi editabili in testata
	private EditableTextElement<String> code;

	// dichiarazioni elementi editabili in body
	private EditableTextElement<String> description;
	private EditableTextElement<String> prescription;

	public Manta03fEditorPart() {

	}

	/**
	 * load must run before buildHead and buildBody, which receive update, and loadData must follow
	 * them, since it reads model and the three elements that only fillHeader and fillBody assign.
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
	 * label X and code B7 give "Modifica X B7".
	 */
	private void load(Map<String, Object> transientData) {
		this.model = (Manta03f) transientData.get("model");
		if (this.model == null) {
			this.part.setLabel("Caricamento " + this.part.getLabel());
			this.update = false;
			this.model = new Manta03f();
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

	private Manta08fDescriptor manta08fDescriptor = Manta08fDescriptor.get();

	public void fillBody(Composite parent) {

		this.description = this.buildTextField(this.getParentComposite(parent, null), "Descrizione", 256,
				EditableMandatoryTextValidator.getDftInstance());
		// The prescription field gets a descriptor built by ModelProviderFactory from the Manta08f
		// descriptor and this part's app, model service and part service, so those injected fields
		// must be set before fillBody runs.
		this.prescription = this.buildDbTextField(this.getParentComposite(parent, null), "Prescrizione", 15,
				ModelProviderFactory.get().buildDescriptor(manta08fDescriptor, this.getApp(), this.getModelService(),
						this.getPartService()),
				256, EditableMandatoryTextValidator.getDftInstance());

	}

	// salvataggio

	@Persist
	public SaveAction saveData(MPart part) {
		// CANCEL is returned both when validateUI fails, with nothing changed, and when any later
		// step throws, after showErrMsg.
		try {
			if (!validateUI()) {
				return SaveAction.CANCEL;
			}
			this.model.setCode(this.code.getDBValue());
			this.model.setDescription(this.description.getDBValue());
			// Unlike code and description, the prescription is stored as the Manta08f object that
			// getDBObject returns.
			this.model.setPrescription(this.prescription.getDBObject(Manta08f.class));
			// update decides between putModel and postModel and which topic gets posted; the first
			// postModel sets it, so later saves update the stored record.
			if (update) {
				this.mainDescriptor.getDAO().putModel(model);
				broker.post("TOPIC_MANTA03F/TOPICS/PUT", model);
			} else {
				this.mainDescriptor.getDAO().postModel(model);
				this.update = true;
				broker.post("TOPIC_MANTA03F/TOPICS/POST", model);
			}
			dirtyFlag.setDirty(false);
			return SaveAction.YES;
		} catch (Exception e) {
			showErrMsg(e, shell);
			return SaveAction.CANCEL;
		}

	}

	/**
	 * Fills the three elements in order; a reflection failure is printed and reported, and
	 * elements after the failing one are left unloaded.
	 */
	public void loadData() {
		try {
			this.code.loadDBValue(this.model.getCode());
			this.description.loadDBValue(this.model.getDescription());
			// The element receives the Manta08f object itself, matching what saveData reads back
			// with getDBObject.
			this.prescription.loadDBValue(this.model.getPrescription());
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
			showErrMsg(e, shell);
		}
	}
}
