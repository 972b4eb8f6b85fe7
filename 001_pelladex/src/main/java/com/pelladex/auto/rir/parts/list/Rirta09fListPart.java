/*
 * Shows Rirta09f records in a table inside an Eclipse e4 part and keeps the table in step with add
 * and edit events. createComposite labels the part and rejects a descriptor that is not listable.
 * It then has ModelProviderFactory build a view descriptor from the application, model and part
 * services, and builds and initialises the table. The topic handlers pass each posted or updated
 * item to that view descriptor's editor provider, so they need createComposite to have set it.
 */
package com.pelladex.auto.rir.parts.list;

import com.pelladex.auto.rir.descriptor.Rirta09fDescriptor;
import com.pelladex.auto.rir.model.Rirta09f;
import com.pelladex.intviewng.modelsupport.descriptor.ModelProviderFactory;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.ATableBuilder;
import com.pelladex.videosupport.editingsupport.IDescriptor;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.di.Persist;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class Rirta09fListPart extends APart {
	
	
	@Inject
	private MPart part;
	@Inject
	private EModelService modelService; 
	@Inject 
	private EPartService partService;
	@Inject
	private MApplication app;
	
	/**
	 * Obtained in the constructor, before injection, so the label, the listability flag and the
	 * factory input are ready when createComposite runs.
	 */
	private Rirta09fDescriptor tableDescriptor;
	
	private IDescriptor<Rirta09f> videoDescriptor;
	/**
	 * Assigned first in createComposite, ahead of the try block, so focus still has a target when
	 * building the table fails.
	 */
	private Control defaultCtrl;

	public Rirta09fListPart() {
		this.tableDescriptor= Rirta09fDescriptor.get();
	}

	@PostConstruct
	public void createComposite(Composite parent) {
		this.defaultCtrl=parent;
		part.setLabel(tableDescriptor.getListDescription());
		try {
		
			if (!tableDescriptor.isListable()) {
				throw new RuntimeException("Lista non prevista per questo oggetto");
			}
		this.videoDescriptor = ModelProviderFactory.get().buildDescriptor(tableDescriptor,app, modelService, partService);
		// creo modello e tabella
		ATableBuilder<Rirta09f> table = ATableBuilder.get(parent, this.videoDescriptor,null, Rirta09f.class);
		table.init();
		} catch (Exception e) {
			// The exception is shown in a dialog on the parent's shell and not rethrown, so part
			// creation still completes.
			showErrMsg(e, parent.getShell());
			e.printStackTrace();
		}
	}
	@Focus
	public void setFocus() {
		this.defaultCtrl.setFocus();
	}
	                  
					@Inject
					@Optional
					public void  subscribeTopicAdded(@UIEventTopic("TOPIC_RIRTA09F/TOPICS/POST") Rirta09f item) {
						// Invoco Il notificatore di modifica
						if(item!=null) {
							videoDescriptor.getModelProvider().getEditorProvider().fireAdded(item);
						}
					}
					
					@Inject
					@Optional
					public void  subscribeTopicUpdated(@UIEventTopic("TOPIC_RIRTA09F/TOPICS/PUT") Rirta09f item) {
						// Invoco Il notificatore di modifica
						if(item!=null) {
							videoDescriptor.getModelProvider().getEditorProvider().fireEdited(item);
						}
					}

					@Persist
						public void save() {
							// Setto da sporco a pulito.
							part.setDirty(false);
						}
					

}
