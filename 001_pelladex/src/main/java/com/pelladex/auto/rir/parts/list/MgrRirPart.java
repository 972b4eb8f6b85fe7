/*
 * Shows RIR items in a single-selection table that the user can narrow four ways: an active-only
 * flag sent to the service, an expired-only check and a type choice applied in memory, and a
 * search text that the table builder reads when Return is pressed. createComposite builds the
 * header controls first, then the table with its first load, then the table listeners. That order
 * must hold, because loadData reads the header widgets and buildEvents needs the table. The loaded
 * list is kept in data, which the POST and PUT event handlers edit in place before setting it
 * again as input. Table selections go to the selection service, and a double click runs the edit
 * command.
 */
package com.pelladex.auto.rir.parts.list;

import com.pelladex.auto.rir.model.RirItem;
import com.pelladex.auto.rir.model.Rirta01f;
import com.pelladex.scheduling.data.IRirService;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.ATableBuilder;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.inject.Inject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.di.extensions.Preference;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.di.PersistState;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.widgets.LabelFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.service.prefs.BackingStoreException;

public class MgrRirPart extends APart {
    /**
     * Used as the part id and also as the preference node path, so the column layout that
     * storeState saves is read back by restoreLayout under the same node.
     */
    public static final String ID = "com.pelladex.rir.rirquery.part"; //$NON-NLS-1$

    private TableViewer tableViewer;
    private Control dftControl;
    private Button active;
    private Button expired;
    private ComboViewer type;

    @Inject
    ESelectionService selectionService;

    @Inject
    EMenuService menuService;

    @Inject
    ECommandService commandService;

    @Inject
    EHandlerService handlerService;

    /**
     * Upper-cased text from the search box; it stays null until the user first presses Return.
     */
    private String filter = null;

    @Inject
    IRirService rirService;

    /**
     * The list last handed to the table. It stays null until loadData has run, and the event
     * handlers check for that before changing it.
     */
    List<RirItem> data;

    @Inject
    Shell shell;

    @PostConstruct
    public void createComposite(Composite parent,
            @Preference(nodePath = ID) IEclipsePreferences prefs) {
        // One column, so the header, the search box and the table stack vertically.
        parent.setLayout(new GridLayout(1, false));

        // Header must come first because loadData, called from buildBody, reads type, active and
        // expired, which only buildHeader creates; buildEvents in turn needs tableViewer from
        // buildBody.
        buildHeader(parent);
        buildBody(parent, prefs);
        buildEvents();
        handleEvents();
    }

    private void handleEvents() {
    }

    private void buildBody(Composite parent, IEclipsePreferences prefs) {
        Text txtSearch = new Text(parent, SWT.BORDER);
        txtSearch.setMessage("Filtro RIR"); //$NON-NLS-1$
        txtSearch.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        Composite tableShell = new Composite(parent, SWT.NONE);
        tableShell.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        tableViewer = new TableViewer(tableShell,
                SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);
        dftControl = tableViewer.getTable();
        tableViewer.getTable().setHeaderVisible(true);
        tableViewer.getTable().setLinesVisible(true);
        tableViewer.setContentProvider(ArrayContentProvider.getInstance());
        // Only Return applies the filter; any other traversal key leaves filter and the table as
        // they are.
        txtSearch.addTraverseListener(event -> {
            if (event.detail != SWT.TRAVERSE_RETURN) {
                return;
            }
            // Stored upper-cased, so typing "abc" or "ABC" gives the same filter value.
            filter = txtSearch.getText().toUpperCase();
            try {
                // No reload from the service happens here: refresh reuses the current input, and
                // the new filter reaches the table only through the supplier passed to the
                // builder.
                tableViewer.refresh();
            } catch (final Exception ex) {
                this.showErrMsg(ex, txtSearch.getShell());
            } finally {
                this.setIdle();
            }
        });

        try {
            // A supplier is passed rather than the value, so each call sees the latest filter
            // assigned by the Return handler.
            ATableBuilder.get(tableViewer, () -> filter, null, RirItem.class, null).init();
        } catch (Exception e) {
            this.showErrMsg(e, tableViewer.getTable().getShell());
            // On failure the first data load and the layout restore are both skipped, leaving the
            // table empty.
            return;
        }

        loadData();

        restoreLayout(tableViewer, prefs);
    }

    private void buildHeader(Composite parent) {
        // The width hint of 60 applies only to the clear button, through applyTo below.
        GridDataFactory fac = GridDataFactory.fillDefaults().grab(false, false).align(SWT.BEGINNING, SWT.BEGINNING).hint(60, SWT.DEFAULT);

        Composite c = new Composite(parent, SWT.NONE);
        c.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        // Six columns match the six header controls (reload, two checks, label, clear button and
        // combo), so they all sit in one row.
        c.setLayout(new GridLayout(6, false));

        Button bReload = new Button(c, SWT.PUSH);
        bReload.setText("Ricarica"); //$NON-NLS-1$
        bReload.setToolTipText("Ricarica l'elenco"); //$NON-NLS-1$

        active = new Button(c, SWT.CHECK);
        // Both checks start selected, so the first load shows only active items whose due date is
        // already past.
        active.setSelection(true);
        active.setText("Solo elementi attivi"); //$NON-NLS-1$

        expired = new Button(c, SWT.CHECK);
        expired.setSelection(true);
        expired.setText("Solo elementi scaduti"); //$NON-NLS-1$

        LabelFactory.newLabel(SWT.NONE).text("Tipologia").create(c); //$NON-NLS-1$
        Button sClear = new Button(c, SWT.PUSH);
        sClear.addListener(SWT.Selection, l -> {
            // Setting an empty selection fires the combo's selection listener, which reloads the
            // list with every type.
            type.setSelection(new StructuredSelection());
        });
        sClear.setText("\u2326"); //$NON-NLS-1$
        sClear.setToolTipText("Visualizza tutte le tipologie"); //$NON-NLS-1$
        fac.applyTo(sClear);

        type = new ComboViewer(c, SWT.DROP_DOWN | SWT.READ_ONLY);
        type.setContentProvider(ArrayContentProvider.getInstance());
        type.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (element != null && element instanceof Rirta01f)
                    return ((Rirta01f)element).getDescription();
                return ""; //$NON-NLS-1$
            }
        });
        // The type list is fetched once here; the reload button does not fetch it again.
        type.setInput(rirService.getAllRirta01f());

        // One SWT listener serves the reload button and both checks; the combo needs its own
        // listener because it reports through a JFace selection listener. Errors are shown in a
        // dialog, and the busy state is cleared in every case.
        Listener lis = l -> {
            try {
                loadData();
            } catch (final Exception ex) {
                showErrMsg(ex, bReload.getShell());
            } finally {
                setIdle();
            }
        };
        bReload.addListener(SWT.Selection, lis);
        active.addListener(SWT.Selection, lis);
        expired.addListener(SWT.Selection, lis);
        type.addSelectionChangedListener(l -> {
            try {
                loadData();
            } catch (final Exception ex) {
                showErrMsg(ex, bReload.getShell());
            } finally {
                setIdle();
            }
        });
    }

    private void loadData() {
        // setBusy is paired with setIdle in finally, so a service error still clears the busy
        // state.
        this.setBusy();
        try {
            Rirta01f t = null;
            // With no type chosen, t stays null and the type filter keeps every item.
            if (!type.getSelection().isEmpty()) {
                t = (Rirta01f) ((StructuredSelection)type.getSelection())
                    .getFirstElement();
            }
            final Rirta01f tf = t;
            // When expired is checked, an item is kept only if its due date is strictly before
            // today: one due yesterday stays, one due today is dropped. The result is assigned to
            // data as well as to the table input, so later events edit the list that is shown.
            tableViewer
                .setInput(data =
                        rirService.getRirItems(active.getSelection()).stream()
                                .filter(e -> !expired.getSelection()
                                        || e.getDueDate()
                                                .compareTo(LocalDate.now()) < 0)
                                .filter(e -> tf == null
                                        || tf.equals(e.getType()))
                                .collect(Collectors.toList()));
        } finally {
            this.setIdle();
        }
    }

    @Focus
    public void setFocus() {
        // dftControl is null until buildBody runs, so focus requests before then are ignored.
        if (dftControl != null)
            dftControl.setFocus();
    }

    @PersistState
    public void storeState(@Preference(nodePath = ID) IEclipsePreferences prefs) {
        // Skipped when the table was never built, since there is no layout to save.
        if (tableViewer != null) {
            storeLayout(tableViewer, prefs);
            try {
                // flush writes the node to its backing store; a failure is only printed, and the
                // in-memory values stay.
                prefs.flush();
            } catch (BackingStoreException e) {
                e.printStackTrace();
            }
        }
    }

    @PreDestroy
    void cleanup() {
    }

    private void buildEvents() {
        // Each selection change publishes the first selected item, or null when the selection is
        // empty.
        tableViewer.addSelectionChangedListener(e -> {
            IStructuredSelection selection = tableViewer.getStructuredSelection();
            selectionService.setSelection(selection.getFirstElement());
        });
        tableViewer.addDoubleClickListener((DoubleClickEvent l) -> {
            IStructuredSelection selection = tableViewer.getStructuredSelection();
            // The selection is published before the command runs, so it is already in the
            // selection service when the handler executes. The command carries no parameters.
            selectionService.setSelection(selection.getFirstElement());
            Map<String, String> parms = new HashMap<>();
            ParameterizedCommand command = commandService
                    .createCommand("com.pelladex.rir.command.editriritem", parms); //$NON-NLS-1$
            handlerService.executeHandler(command);
        });
    }

    @Inject
    @Optional
    private void subscribeTopicAdded(
            @UIEventTopic("TOPIC_RIRITEM" + "/" + "TOPICS" + "/" + "POST") RirItem item) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        // Before the first load, data is null and the event is dropped. The new item is appended
        // without the active, expired or type checks that loadData applies, so it shows even when
        // a reload would hide it.
        if (data != null) {
            data.add(item);
            tableViewer.setInput(data);
            tableViewer.refresh();
        }
    }

    @Inject
    @Optional
    private void subscribeTopicUpdated(
            @UIEventTopic("TOPIC_RIRITEM" + "/" + "TOPICS" + "/" + "PUT") RirItem item) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        // Items are matched with equals; an updated item that is not in the list is ignored rather
        // than added.
        if (data != null && data.contains(item)) {
            int i = data.indexOf(item);
            // Removing and inserting at the same index keeps the row in its place while swapping
            // in the new instance.
            data.remove(i);
            data.add(i, item);
            tableViewer.setInput(data);
            tableViewer.refresh();
            Object ss = selectionService.getSelection();
            // When the updated item is the current selection, it is published again so listeners
            // receive the new instance.
            if (ss != null && ss.equals(item))
                selectionService.setSelection(item);
        }
    }
}
