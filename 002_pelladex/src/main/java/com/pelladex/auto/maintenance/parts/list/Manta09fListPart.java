/*
 * Shows the Manta09f records as a table in an Eclipse e4 part and keeps the table current from UI
 * events. On creation it sets the part label, builds a descriptor through ModelProviderFactory and
 * hands it to ATableBuilder. The two topic handlers pass posted and updated records to that
 * descriptor's editor provider. Saving only clears the part's dirty flag.
 */
package com.pelladex.auto.maintenance.parts.list;

import com.pelladex.auto.maintenance.descriptor.Manta09fDescriptor;
import com.pelladex.auto.maintenance.model.Manta09f;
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

public class Manta09fListPart extends APart {

	@Inject
	private MPart part;
	@Inject
	private EModelService modelService;
	@Inject
	private EPartService partService;
	@Inject
	private MApplication app;
	/**
	 * Fetched once through the static get() when the part is instantiated, so its settings apply
	 * to the whole life of the part.
	 */
	private Manta09fDescriptor tableDescriptor = Manta09fDescriptor.get();
	private IDescriptor<Manta09f> videoDescriptor;
	private Control defaultCtrl;

	@PostConstruct
	public void createComposite(Composite parent) {
		// The parent composite, not the table, is the control that receives focus.
		defaultCtrl = parent;
		part.setLabel(tableDescriptor.getListDescription());
		try {
			// The exception thrown here is caught below and shown as an error message, so a
			// non-listable descriptor leaves the part without a table.
			if (!tableDescriptor.isListable()) {
				throw new RuntimeException(
						"Lista non prevista per questo oggetto");
			}
			videoDescriptor = ModelProviderFactory.get().buildDescriptor(
					tableDescriptor, app, modelService, partService);
			ATableBuilder<Manta09f> table = ATableBuilder.get(parent,
					videoDescriptor, null, Manta09f.class);
			table.init();
		} catch (Exception e) {
			showErrMsg(e, parent.getShell());
			e.printStackTrace();
		}
	}

	@Focus
	public void setFocus() {
		defaultCtrl.setFocus();
	}

	@Inject
	@Optional
	public void subscribeTopicAdded(
			@UIEventTopic("TOPIC_MANTA09F/TOPICS/POST") Manta09f lins) {
		// A null payload is ignored rather than forwarded.
		if (lins != null) {
			videoDescriptor.getModelProvider().getEditorProvider()
					.fireAdded(lins);
		}
	}

	@Inject
	@Optional
	public void subscribeTopicUpdated(
			@UIEventTopic("TOPIC_MANTA09F/TOPICS/PUT") Manta09f lins) {
		if (lins != null) {
			videoDescriptor.getModelProvider().getEditorProvider()
					.fireEdited(lins);
		}
	}

	@Persist
	public void save() {
		// Nothing is written; the part is only marked clean.
		part.setDirty(false);
	}

}
