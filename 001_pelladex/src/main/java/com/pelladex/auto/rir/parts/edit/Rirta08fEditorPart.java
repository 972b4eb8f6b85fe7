/*
 * Edits one Rirta08f record in an Eclipse e4 part holding two mandatory text fields, code and
 * description. createComposite fixes the order: load picks the record from the part's transient
 * data, the header and body are built, loadData copies the record into the fields, and events are
 * hooked. On persist, saveData validates the fields, writes them into the model, inserts or
 * updates through the descriptor's DAO according to update, posts the record on a broker topic and
 * clears the dirty flag.
 */
package com.pelladex.auto.rir.parts.edit;

import com.pelladex.auto.rir.descriptor.Rirta08fDescriptor;
import com.pelladex.auto.rir.model.Rirta08f;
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

public class Rirta08fEditorPart extends EditorPart {
	@Inject private Shell shell;
	@Inject private MPart part;
	@Inject private EModelService modelService;
	@Inject private EPartService partService;
	@Inject private MApplication app;
	@Inject private IEventBroker broker;
	@Inject private MDirtyable dirtyFlag;
	
	/**
	 * Fetched once per part through the static get; its DAO serves the read in load and both
	 * writes in saveData.
	 */
	private Rirta08fDescriptor mainDescriptor = Rirta08fDescriptor.get();
	private Rirta08f model;
	/**
	 * False while the record has never been stored and true once it exists; saveData uses it to
	 * choose between postModel and putModel.
	 */
	private boolean update;
	private EditableTextElement<String> code;
	private EditableTextElement<String> description;

	@PostConstruct
	public void createComposite(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		// Must come before buildHead and buildBody, which receive update, and before loadData,
		// which reads model.
		load(part.getTransientData());

		// Header
		buildHead(parent, update);

		// Body
		buildBody(parent, update, 1);

		// Load data
		loadData();

		// Hook events
		hookEvents();
	}

	
	/**
	 * When the transient data has no entry under the key model, the part opens a fresh empty
	 * record in insert mode; otherwise it switches to update mode and keeps only the passed
	 * record's code.
	 */
	private void load(Map<String, Object> transientData) {
		model = (Rirta08f)transientData.get("model");

		if (model == null) {
			part.setLabel("Caricamento " + part.getLabel());
			update = false;
			model = new Rirta08f();
		} else {
			part.setLabel("Modifica " + part.getLabel() + " " + model.getCode());
			update = true;
			// The passed object is replaced by a fresh DAO read, so the fields show the stored
			// values rather than the caller's copy.
			model = mainDescriptor.getDAO().getModel(model.getCode());
		}
	}

	@Focus
	public void setFocus() {
		// dftControl is set in fillHeader to the code text control, so focus lands on the code
		// field.
		dftControl.setFocus();
	}

	@PreDestroy
	public void preDestroy() {
		// Leaves the part marked clean on disposal, whether or not the last edits were saved.
		dirtyFlag.setDirty(false);
	}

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

	@Override
	public void fillHeader(Composite cLabel) {
		code = buildTextField(getParentComposite(cLabel, null), "Codice", 15, EditableMandatoryTextValidator.getDftInstance());
		dftControl = code.getValue();
	}

	@Override
	public void fillBody(Composite cValues) {
		description = buildTextField(getParentComposite(cValues, null), "Descrizione", 75, EditableMandatoryTextValidator.getDftInstance());
	}
	
	/**
	 * Returns CANCEL when validation fails or any exception is thrown, and YES after a successful
	 * store; the model is only touched after validateUI passes.
	 */
	@Persist
	public SaveAction saveData(MPart part) {

		SaveAction dftReturn = SaveAction.NO;

		try {
			if (!validateUI())
				dftReturn = SaveAction.CANCEL;
			else {
				// Populate model
				model.setCode(code.getDBValue());
				model.setDescription(description.getDBValue());

				// Store data in DB
				if (update) {
					mainDescriptor.getDAO().putModel(model);
					broker.post("TOPIC_RIRTA08F/TOPICS/PUT", model);
				} else {
					mainDescriptor.getDAO().postModel(model);
					// After the first insert the part switches to update mode, so saving, editing
					// the description and saving again gives postModel with POST, then putModel
					// with PUT, instead of inserting the same code twice.
					update = true;
					broker.post("TOPIC_RIRTA08F/TOPICS/POST", model);
				}

				// Reached only after the DAO call returned, so a failed store leaves the part
				// dirty.
				dirtyFlag.setDirty(false);
				dftReturn = SaveAction.YES;
			}
		} catch (Exception e) {
			// Failures from the DAO or the broker are reported through showErrMsg on the injected
			// shell, and the save is cancelled.
			showErrMsg(e, shell);
			dftReturn = SaveAction.CANCEL;
		}

		return dftReturn;
	}

	/**
	 * Needs code and description already built by the header and body. Only the reflective
	 * exceptions listed are caught, logged and shown; anything else propagates to the caller.
	 */
	public void loadData() {
		// Load data into UI
		try {
			code.loadDBValue(model.getCode());
			description.loadDBValue(model.getDescription());
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			e.printStackTrace();
			showErrMsg(e, shell);
		}
	}
}
