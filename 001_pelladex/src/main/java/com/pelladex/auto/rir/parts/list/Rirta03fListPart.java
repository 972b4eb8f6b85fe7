/*
 * Shows a table of Rirta03f records using Rirta03fDescriptor. createComposite first checks that
 * the descriptor allows a list, then asks ModelProviderFactory for a view descriptor and
 * initializes an ATableBuilder with it. Records published on the Rirta03f POST and PUT topics are
 * reported to the view descriptor's editor provider, and a save simply marks the part clean.
 */
package com.pelladex.auto.rir.parts.list;

import com.pelladex.auto.rir.descriptor.Rirta03fDescriptor;
import com.pelladex.auto.rir.model.Rirta03f;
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

public class Rirta03fListPart extends APart {

    @Inject
    private MPart part;
    @Inject
    private EModelService modelService;
    @Inject
    private EPartService partService;
    @Inject
    private MApplication app;

    /**
     * Set by a field initializer, so it exists before createComposite runs.
     */
    private Rirta03fDescriptor tableDescriptor = Rirta03fDescriptor.get();

    private IDescriptor<Rirta03f> videoDescriptor;

    private Control defaultCtrl;

    @PostConstruct
    public void createComposite(Composite parent) {
        // Kept outside the try block, so setFocus works whether or not the table was built.
        defaultCtrl = parent;

        // Setting the label ahead of the check means the part is titled even when listing is
        // refused.
        part.setLabel(tableDescriptor.getListDescription());
        try {
            if (!tableDescriptor.isListable()) {
                // Throwing here sends the refusal to the catch, which shows the message and prints
                // the trace.
                throw new RuntimeException("Lista non prevista per questo oggetto"); //$NON-NLS-1$
            }
            videoDescriptor = ModelProviderFactory.get().buildDescriptor(tableDescriptor,
                    app, modelService, partService);
            ATableBuilder<Rirta03f> table = ATableBuilder.get(parent, videoDescriptor, null,
                    Rirta03f.class);
            table.init();
        } catch (final Exception e) {
            this.showErrMsg(e, parent.getShell());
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
            @UIEventTopic("TOPIC_RIRTA03F" + "/" + "TOPICS" + "/" + "POST") Rirta03f item) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        // Records that arrive null are ignored; others go to the editor provider as new.
        if (item != null) {
            videoDescriptor.getModelProvider().getEditorProvider().fireAdded(item);
        }
    }

    @Inject
    @Optional
    public void subscribeTopicUpdated(
            @UIEventTopic("TOPIC_RIRTA03F" + "/" + "TOPICS" + "/" + "PUT") Rirta03f item) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        if (item != null) {
            videoDescriptor.getModelProvider().getEditorProvider().fireEdited(item);
        }
    }

    @Persist
    public void save() {
        // Marks the part clean; no records are written here.
        part.setDirty(false);
    }
    
}
