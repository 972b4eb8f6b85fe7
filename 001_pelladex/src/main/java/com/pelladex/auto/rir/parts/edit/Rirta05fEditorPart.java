/*
 * Provides an e4 editor part for one Rirta05f record with two mandatory text fields, code and
 * description. createComposite reads an optional "model" entry from the part's transient data,
 * then either reloads that record through the descriptor's DAO or starts a blank one, builds the
 * controls and fills them. saveData validates, copies the values back, inserts or updates through
 * the DAO depending on the update flag, and announces the result on a Rirta05f broker topic.
 */
package com.pelladex.auto.rir.parts.edit;

import com.pelladex.auto.rir.descriptor.Rirta05fDescriptor;
import com.pelladex.auto.rir.model.Rirta05f;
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

public class Rirta05fEditorPart extends EditorPart {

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
	 * Descrittore del modello di dati
	 */
	private Rirta05fDescriptor mainDescriptor = Rirta05fDescriptor.get();

	/**
	 * Modello di dati gestto dall'editor
	 */
	private Rirta05f model;

	/**
	 * Utilizzata per decidere quale strategia di salvataggio utilizzare all'atto del salvataggio. 
	 */
	private boolean update;
	/**
	 * Controllo per l'editazione di un campo tipo testo
	 */
	private EditableTextElement<String> code;

	private EditableTextElement<String> description;

	/**
	 * load must run first because buildHead and buildBody receive update. loadData must come after
	 * them because code and description are only assigned in fillHeader and fillBody.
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
	 * When editing, the passed record is used only for its code and is replaced by the DAO's copy.
	 * For example, a label "X" with code "B7" becomes "Modifica X B7".
	 */
	private void load(Map<String, Object> transientData) {
		model = (Rirta05f) transientData.get("model");
		if(model==null) {
			part.setLabel("Caricamento "+part.getLabel());
			update = false;
			model = new Rirta05f();
		} else {
			part.setLabel("Modifica "+part.getLabel()+" "+this.model.getCode());
			update = true;
			model = mainDescriptor.getDAO().getModel(this.model.getCode());
		}
	}

	public MPart getPart() {
		return part;
	}
	
	@Focus
	public void setFocus() {
		// Focuses the code control that fillHeader stored in dftControl.
		dftControl.setFocus();
	}

	@PreDestroy
	public void preDestroy() {
		// Resets the dirty state when the part is disposed.
		dirtyFlag.setDirty(false);
	}

	public MDirtyable getDirtyFlag() {
		return dirtyFlag;
	}

	public MApplication getApp() {
		return app;
	}

	public EPartService getPartService() {
		return partService;
	}

	public EModelService getModelService() {
		return modelService;
	}

	public void fillHeader(Composite parent) {
		this.code = buildTextField(getParentComposite(parent, null),
				"Codice",
				15,
				EditableMandatoryTextValidator.getDftInstance());
		// This stored control is the one setFocus uses.
		dftControl = this.code.getValue();
	}	

	public void fillBody(Composite parent) {
		this.description = buildTextField(getParentComposite(parent, null),
				"Descrizione",
				75,
				EditableMandatoryTextValidator.getDftInstance());
	}

	@Persist                             
	public SaveAction saveData(MPart part) {

		try {
			// Returns before any copying, so a rejected form leaves the model and the dirty flag
			// untouched.
			if(!validateUI()){
				return SaveAction.CANCEL;
			}
			//Ricopiare dalla UI i valori editati nel modello di dati
			this.model.setCode(this.code.getDBValue());
			this.model.setDescription(this.description.getDBValue());
			// Listeners can tell an update (PUT topic) from an insert (POST topic).
			if(update) {
				mainDescriptor.getDAO().putModel(model);
				broker.post("TOPIC_RIRTA05F/TOPICS/PUT", model);
			} else {
				mainDescriptor.getDAO().postModel(model);
				// Flipped only after postModel succeeds, so a failed insert is retried as an
				// insert.
				update = true;
				broker.post("TOPIC_RIRTA05F/TOPICS/POST", model);
			}
			dirtyFlag.setDirty(false);
			return SaveAction.YES;
		}catch (Exception e) {
			// Errors are shown and reported as CANCEL, leaving the part dirty, though the model
			// may already carry the edited values.
			showErrMsg(e, shell);
			return SaveAction.CANCEL;
		}
	}

	/**
	 * Pushes the model's values into the controls. A failure on the code field skips the
	 * description.
	 */
	public void loadData() {
		// Ricopiare il valore del campo nel modello dentro il controllo
		try {                                                                                                                                 
			this.code.loadDBValue(this.model.getCode());
			this.description.loadDBValue(model.getDescription());
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | 
				IllegalArgumentException | InvocationTargetException e) {
			//Solo per debuggare
			e.printStackTrace();
			//Mostrare all'utente una finestra di allerta
			showErrMsg(e, shell);
		}
	}

}
