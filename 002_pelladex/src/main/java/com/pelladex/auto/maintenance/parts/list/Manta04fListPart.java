/*
 * Builds a workbench part showing a table of Manta04f records, with columns and data coming from
 * Manta04fDescriptor through ModelProviderFactory and ATableBuilder. createComposite stores the
 * built video descriptor, which both event handlers later use to push added or edited items into
 * the table. Setup errors are caught and shown, leaving the part open without a table.
 */
package com.pelladex.auto.maintenance.parts.list;

import com.pelladex.auto.maintenance.descriptor.Manta04fDescriptor;
import com.pelladex.auto.maintenance.model.Manta04f;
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

public class Manta04fListPart extends APart{
	
	/**
	 * Injected model element; only its label and dirty flag are changed here.
	 */
	@Inject private MPart part;
	@Inject private EModelService modelService;
	@Inject private EPartService partService;
	@Inject private MApplication app;
	
	/**
	 * Set by the field initializer, which runs before injection, so it is ready when
	 * createComposite runs.
	 */
	private Manta04fDescriptor tableDescriptor  = Manta04fDescriptor.get();
	/**
	 * Stays null until createComposite builds it.
	 */
	private IDescriptor<Manta04f> videoDescriptor;
	
	private Control defaultCtrl;
	
	@PostConstruct
	public void createComposite(Composite parent) {
		// Stored before the try block so setFocus still has a control if table setup fails.
		defaultCtrl = parent;
		part.setLabel(tableDescriptor.getListDescription());
		
		try {
			
			// A non-listable descriptor becomes an exception so it reaches the same error dialog
			// as any other setup failure.
			if(! tableDescriptor.isListable() )throw new RuntimeException("Lista non prevista per questo oggetto");
			
			videoDescriptor = ModelProviderFactory.get().buildDescriptor(tableDescriptor, app, modelService, partService);
			
			ATableBuilder<Manta04f> table = ATableBuilder.get(parent, videoDescriptor, null, Manta04f.class);
			
			table.init();
			
		}
		catch(Exception e) {
			showErrMsg(e, parent.getShell());
			e.printStackTrace();
		}
	}
	
	// Push focus to the default control of this part
	@Focus
	public void setFocus() {
		defaultCtrl.setFocus();
	}
	
	/**
	 * Runs for each item published on the POST topic and adds it to the table through the editor
	 * provider built in createComposite.
	 */
	@Inject @Optional
	public void subscribeTopicAdded(@UIEventTopic("TOPIC_MANTA04F/TOPICS/POST")Manta04f item) {
		if (item != null) {
			videoDescriptor.getModelProvider().getEditorProvider().fireAdded(item);
		}
	}
	@Inject @Optional
	public void subscribeTopicUpdated(@UIEventTopic("TOPIC_MANTA04F/TOPICS/PUT")Manta04f item) {
		if (item != null) {
			videoDescriptor.getModelProvider().getEditorProvider().fireEdited(item);
		}
	}
	// Nothing to persist: just clear the dirty flag
	@Persist
	public void save() {
		part.setDirty(false);
	}
	
}
