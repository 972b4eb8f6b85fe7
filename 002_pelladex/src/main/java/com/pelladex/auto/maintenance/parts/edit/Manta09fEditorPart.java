/*
 * Edits one Manta09f record, a code plus a mandatory description, inside an Eclipse 4 part.
 * createComposite reads the record from the part's transient data, builds the code field in the
 * header and the description field in the body, and loads the model's values into them. When the
 * part is persisted, saveData validates the fields, copies them into the model, and stores it
 * through the descriptor's DAO. It calls putModel for a stored record or postModel for a new one,
 * following the update flag set in load, and then posts the model on the matching broker topic.
 */
package com.pelladex.auto.maintenance.parts.edit;

import com.pelladex.auto.maintenance.descriptor.Manta09fDescriptor;
import com.pelladex.auto.maintenance.model.Manta09f;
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

public class Manta09fEditorPart extends EditorPart {
	
	//==================================================
	// Class attributes
	//==================================================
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
	
	@Inject
	private MDirtyable dirtyFlag;
	
	private Manta09fDescriptor mainDescriptor = Manta09fDescriptor.get();

	private Manta09f model;
	
	/**
	 * Starts from load and becomes true after the first successful postModel; it decides the DAO
	 * call and the topic.
	 */
	private boolean update;
	
	private EditableTextElement<String> code;
	private EditableTextElement<String> description;
	
	@PostConstruct
	public void createComposite(Composite parent) {
		parent.setLayout(new GridLayout(1, false));

		// Called before buildHead and buildBody, because both take the update flag that load sets.
		load(part.getTransientData());
		
		buildHead(parent, update);
		buildBody(parent, update, 1);

		// Carica dati sui campi
		loadData();
		
		hookEvents();
	}

	/**
	 * Carica i dati nel part.
	 * 
	 * @param transientData
	 */
	private void load(Map<String, Object> transientData) {
		// Carica modello
		model = (Manta09f)transientData.get("model");
		
		// With no "model" entry a new Manta09f is created, update stays false and the label gets
		// the "Caricamento" prefix.
		if (model == null) {
			part.setLabel("Caricamento "+part.getLabel());
			update = false;
			model = new Manta09f();
		} else {
			part.setLabel("Modifica "+part.getLabel()+" "+model.getCode());
			update = true;
			// Rereads the record by the code it was passed with, so the passed object serves only
			// as a key.
			model = mainDescriptor.getDAO().getModel(model.getCode());
		}
	}
	
	@Focus
	public void setFocus() {
		// dftControl holds the code field's value control, set in fillHeader.
		dftControl.setFocus();
	}
	
	@PreDestroy
	public void preDestroy() {
		dirtyFlag.setDirty(false);
	}

	public MDirtyable getDirtyFlag() {
		return dirtyFlag;
	}

	public MApplication getApp() {
		return app;
	}

	public MPart getPart() {
		return part;
	}

	public EPartService getPartService() {
		return partService;
	}

	public EModelService getModelService() {
		return modelService;
	}

	//==================================================
	//
	// Methods
	//
	//==================================================
	public void fillHeader(Composite parent) {
		// Stores the code element and also its value control in dftControl, which setFocus uses.
		dftControl = (code = buildTextField(
				getParentComposite(parent, null), 
				"Codice",
				15,
				EditableMandatoryTextValidator.getDftInstance()
		)).getValue();
	}

	public void fillBody(Composite parent) {
		description = buildTextField(
				getParentComposite(parent, null), 
				"Descrizione",
				256,
				EditableMandatoryTextValidator.getDftInstance()
		);
	}
	
	/**
	 * Gives CANCEL when validateUI fails or anything throws, with the error shown in the shell and
	 * the part still dirty.
	 */
	@Persist
	public SaveAction saveData(MPart part) {
		try {
			// Validate data
			if (! validateUI()) return SaveAction.CANCEL;
			
			// Update model
			model.setCode(code.getDBValue());
			model.setDescription(description.getDBValue());
			
			// Save model
			if (update) {
				mainDescriptor.getDAO().putModel(model);
				broker.post("TOPIC_MANTA09F/TOPICS/PUT", model);
			} else {
				mainDescriptor.getDAO().postModel(model);
				// Once inserted, the record counts as stored, so a second save of this part
				// updates it instead of posting it twice.
				update = true;
				broker.post("TOPIC_MANTA09F/TOPICS/POST", model);
			}
			// Cleared only after the store and the broker post have both completed.
			dirtyFlag.setDirty(false);
			
			return SaveAction.YES;
			
		} catch (Exception e) {
			showErrMsg(e, shell);
			return SaveAction.CANCEL;
		}
	}
	
	/**
	 * Requires code and description to have been assigned by fillHeader and fillBody. Only the
	 * listed reflection exceptions are caught and shown.
	 */
	public void loadData() {
		try {
			// Load model
			code.loadDBValue(model.getCode());
			description.loadDBValue(model.getDescription());
			
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
			showErrMsg(e, shell);
		}
	}
}
