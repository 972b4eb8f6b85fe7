/*
 * Edits one Manta06f record inside an Eclipse 4 part. createComposite takes the record handed over
 * in the part's transient data, builds a header holding the code and a body holding the
 * description, lapse and next-lapse fields, and then copies the record's values into them.
 * saveData runs on persist: it validates the fields, writes them back into the same model object,
 * stores it through the descriptor's DAO and posts it on the event broker. The update flag, set by
 * load, picks putModel or postModel, and it is switched on after the first successful insert.
 */
package com.pelladex.auto.maintenance.parts.edit;

import com.pelladex.auto.maintenance.descriptor.Manta06fDescriptor;
import com.pelladex.auto.maintenance.model.Manta06f;
import com.pelladex.auto.maintenance.model.Manta06fLapseTypeEnum;
import com.pelladex.videosupport.editingsupport.EditableComboboxElement;
import com.pelladex.videosupport.editingsupport.EditableMandatoryNumericValidator;
import com.pelladex.videosupport.editingsupport.EditableMandatoryTextValidator;
import com.pelladex.videosupport.editingsupport.EditableTextElement;
import com.pelladex.videosupport.editingsupport.EditorPart;
import com.pelladex.videosupport.editingsupport.SaveAction;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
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

public class Manta06fEditorPart extends EditorPart {
	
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
	
	/**
	 * Descriptor used here only to reach the DAO that reads and writes Manta06f records.
	 */
	private Manta06fDescriptor mainDescriptor = Manta06fDescriptor.get();

	private Manta06f model;
	
	/**
	 * True while the part edits a stored record. It selects putModel over postModel in saveData
	 * and is passed to buildHead and buildBody.
	 */
	private boolean update;
	
	private EditableTextElement<String> code;
	private EditableTextElement<String> description;
	private EditableTextElement<BigDecimal> lapse;
	private EditableComboboxElement<Manta06fLapseTypeEnum> lapseType;
	private EditableTextElement<BigDecimal> lapseNext;
	private EditableComboboxElement<Manta06fLapseTypeEnum> lapseNextType;
	
	@PostConstruct
	public void createComposite(Composite parent) {
		parent.setLayout(new GridLayout(1, false));

		// load has to run before buildHead and buildBody, because it sets update, which both of
		// them receive.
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
		model = (Manta06f)transientData.get("model");
		
		// No model in the transient data means a new record: an empty Manta06f is created and the
		// label gets the "Caricamento" prefix.
		if (model == null) {
			part.setLabel("Caricamento "+part.getLabel());
			update = false;
			model = new Manta06f();
		} else {
			part.setLabel("Modifica "+part.getLabel()+" "+model.getCode());
			update = true;
			// The object passed in supplies only its code, and the record is read again through
			// the DAO. For a part labelled X and a code A1, the label becomes "Modifica X A1".
			model = mainDescriptor.getDAO().getModel(model.getCode());
		}
	}
	
	@Focus
	public void setFocus() {
		// dftControl is the value control of the code element, assigned in fillHeader.
		dftControl.setFocus();
	}
	
	@PreDestroy
	public void preDestroy() {
		// Clears the dirty state when the part is disposed, so a disposed part is never left
		// marked dirty.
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
		// Keeps the code element in code and its value control in dftControl, which setFocus uses.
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
				75,
				EditableMandatoryTextValidator.getDftInstance()
		);
		lapse = buildNumericField(
				getParentComposite(parent, null), 
				"Periodicità",
				11,
				0,
				BigDecimal.class,
				EditableMandatoryNumericValidator.getDftInstance()
		);
		lapseType = buildComboboxField(
				getParentComposite(parent, null), 
				"Tipo di periodicità",
				Manta06fLapseTypeEnum.class
		);
		// Takes the same width arguments as lapse but passes no validator, unlike lapse.
		lapseNext = buildNumericField(
				getParentComposite(parent, null), 
				"Periodicità successiva",
				11,
				0,
				BigDecimal.class
		);
		lapseNextType = buildComboboxField(
				getParentComposite(parent, null), 
				"Tipo di periodicità successiva",
				Manta06fLapseTypeEnum.class
		);
	}
	
	/**
	 * Returns CANCEL, leaving the dirty flag unchanged, when validation fails or any exception is
	 * thrown. It returns YES only after the DAO call and the broker post both complete.
	 */
	@Persist
	public SaveAction saveData(MPart part) {
		try {
			// Validate data
			if (! validateUI()) return SaveAction.CANCEL;
			
			// Update model
			model.setCode(code.getDBValue());
			model.setDescription(description.getDBValue());
			model.setLapse(lapse.getDBValue());
			model.setLapseType(lapseType.getDBValue());
			model.setLapseNext(lapseNext.getDBValue());
			model.setLapseNextType(lapseNextType.getDBValue());
			
			// Save model
			if (update) {
				// Stored record: it is written with putModel and posted on the PUT topic.
				mainDescriptor.getDAO().putModel(model);
				broker.post("TOPIC_MANTA06F/TOPICS/PUT", model);
			} else {
				mainDescriptor.getDAO().postModel(model);
				// After the first insert the part holds a stored record, so a second save of the
				// same part goes through putModel rather than inserting again.
				update = true;
				broker.post("TOPIC_MANTA06F/TOPICS/POST", model);
			}
			dirtyFlag.setDirty(false);
			
			return SaveAction.YES;
			
		} catch (Exception e) {
			showErrMsg(e, shell);
			return SaveAction.CANCEL;
		}
	}
	
	/**
	 * Writes each model value into its element, so fillHeader and fillBody must already have
	 * assigned every element. Only the listed reflection exceptions are caught, printed and shown;
	 * any other exception leaves the method.
	 */
	public void loadData() {
		try {
			// Load model
			code.loadDBValue(model.getCode());
			description.loadDBValue(model.getDescription());
			lapse.loadDBValue(model.getLapse());
			lapseType.loadDBValue(model.getLapseType());
			lapseNext.loadDBValue(model.getLapseNext());
			lapseNextType.loadDBValue(model.getLapseNextType());
			
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
			showErrMsg(e, shell);
		}
	}
}
