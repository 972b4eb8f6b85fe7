/*
 * Queries RmcItem records for a chosen prescription and shows them in a filterable table. A header
 * row holds the prescription combo, a reload button, active and expired check boxes, and a factory
 * combo; changing any of them calls loadData. loadData needs a prescription, asks the service for
 * that prescription's items and the active flag, and then narrows the result in memory by due date
 * and factory. The result list is kept in data, so the event handlers can add or replace items
 * without another query. Column layout is restored from and saved to the preference node named by
 * ID.
 */
package com.pelladex.auto.maintenance.parts.list;

import com.pelladex.auto.maintenance.model.Manta01f;
import com.pelladex.auto.maintenance.model.Manta08f;
import com.pelladex.auto.maintenance.model.RmcItem;
import com.pelladex.scheduling.data.IRmcService;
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
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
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

public class MgrRmcPart extends APart {
	/**
	 * Also used as the preference node path for the table layout.
	 */
	public static final String ID = "com.pelladex.rmc.rmcquery.part";
	private TableViewer tableViewer;
	private Control dftControl;
	private Button active;
	private Button expired;
	private ComboViewer prescription;
	private ComboViewer factory;

	@Inject
	ESelectionService selectionService;
	@Inject
	EMenuService menuService;
	@Inject
	ECommandService commandService;

	@Inject
	EHandlerService handlerService;
	/**
	 * Stays null until Return is pressed in the search box; the table builder reads it through a
	 * supplier on every refresh.
	 */
	private String filter = null;

	@Inject
	IRmcService rmcService;

	/**
	 * Stays null until the first successful loadData; the topic handlers do nothing before then.
	 */
	List<RmcItem> data;

	@Inject
	Shell shell;

	@PostConstruct
	public void createComposite(Composite parent,
			@Preference(nodePath = ID) IEclipsePreferences prefs) {
		parent.setLayout(new GridLayout(1, false));
		buildHeader(parent);
		buildBody(parent, prefs);
		// Must run after buildBody, because it attaches listeners to tableViewer, which buildBody
		// creates.
		buildEvents();
		handleEvents();
	}

	private void handleEvents() {

	}

	private void buildBody(Composite parent, IEclipsePreferences prefs) {
		Text txtSearch = new Text(parent, SWT.BORDER);
		txtSearch.setMessage("Filtro");
		txtSearch.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		Composite tableShell = new Composite(parent, SWT.NONE);
		tableShell.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tableViewer = new TableViewer(tableShell, SWT.SINGLE
				| SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);
		dftControl = tableViewer.getTable();
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		txtSearch.addTraverseListener(e -> {
			// Only Return applies the filter; any other traversal key is left alone.
			if (e.detail != SWT.TRAVERSE_RETURN) {
				return;
			}
			// Stored upper-cased, so typing "abc" stores "ABC".
			filter = txtSearch.getText().toUpperCase();
			try {
				// Refresh only re-applies the filter to rows already loaded; the service is not
				// queried again.
				tableViewer.refresh();
			} catch (Exception ex) {
				showErrMsg(ex, txtSearch.getShell());
			} finally {
				setIdle();
			}
		});
		try {
			// The lambda reads filter each time it is called, so later searches take effect
			// without rebuilding the table.
			ATableBuilder.get(tableViewer, () -> filter, null, RmcItem.class,
					null).init();
		} catch (Exception e) {
			showErrMsg(e, tableViewer.getTable().getShell());
			// Returning here skips restoreLayout when the table could not be built.
			return;
		}
		restoreLayout(tableViewer, prefs);
	}

	private void buildHeader(Composite parent) {
		// The 60-pixel width hint is applied only to the clear button.
		GridDataFactory fac = GridDataFactory.fillDefaults().grab(false, false)
				.align(SWT.BEGINNING, SWT.BEGINNING).hint(60, SWT.DEFAULT);
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// Eight columns fit the header's eight widgets in one row: label, prescription combo,
		// reload, the two check boxes, label, clear button and factory combo.
		c.setLayout(new GridLayout(8, false));
		LabelFactory.newLabel(SWT.NONE).text("Prescrizione").create(c);
		prescription = new ComboViewer(c, SWT.DROP_DOWN | SWT.READ_ONLY);
		prescription.setContentProvider(ArrayContentProvider.getInstance());
		prescription.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element != null && element instanceof Manta08f) {
					return ((Manta08f) element).getDescription();
				}
				return "";
			}
		});
		// Both combo inputs are loaded once here; the reload button only reruns loadData and does
		// not refresh these lists.
		prescription.setInput(rmcService.getAllManta08f());
		Button bReload = new Button(c, SWT.PUSH);
		bReload.setText("Ricarica");
		bReload.setToolTipText("Ricarica l'elenco");
		active = new Button(c, SWT.CHECK);
		// Defaults to asking the service for active items only, with no due-date filtering.
		active.setSelection(true);
		active.setText("Solo elementi attivi");
		expired = new Button(c, SWT.CHECK);
		expired.setSelection(false);
		expired.setText("Solo elementi scaduti");
		LabelFactory.newLabel(SWT.NONE).text("stabilimento").create(c);
		Button sClear = new Button(c, SWT.PUSH);
		// Clearing the selection fires the factory listener below, which reloads the table for all
		// factories.
		sClear.addListener(SWT.Selection, l -> factory
				.setSelection(new StructuredSelection()));
		sClear.setText("\u2326");
		sClear.setToolTipText("Visualizza tutti gli stabilimenti");
		fac.applyTo(sClear);
		factory = new ComboViewer(c, SWT.DROP_DOWN | SWT.READ_ONLY);
		factory.setContentProvider(ArrayContentProvider.getInstance());
		factory.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element != null && element instanceof Manta01f) {
					return ((Manta01f) element).getDescription();
				}
				return "";
			}
		});
		factory.setInput(rmcService.getAllManta01f());
		// One SWT listener is shared by the button and both check boxes; the factory combo needs
		// its own JFace selection listener below.
		Listener lis = l -> {
			try {
				loadData();
			} catch (Exception e) {
				showErrMsg(e, bReload.getShell());
			} finally {
				setIdle();
			}
		};
		bReload.addListener(SWT.Selection, lis);
		active.addListener(SWT.Selection, lis);
		expired.addListener(SWT.Selection, lis);
		factory.addSelectionChangedListener(l -> {
			try {
				loadData();
			} catch (Exception e) {
				showErrMsg(e, bReload.getShell());
			} finally {
				setIdle();
			}
		});
		prescription.addSelectionChangedListener(l -> {
			// An empty selection clears the service's current prescription and does not reload.
			if (prescription.getSelection().isEmpty()) {
				rmcService.setActualPrescription(null);
				return;
			}
			// The service's current prescription is set before loading, for every non-empty
			// selection.
			rmcService
					.setActualPrescription((Manta08f) ((StructuredSelection) prescription
							.getSelection()).getFirstElement());
			try {
				loadData();
			} catch (Exception e) {
				showErrMsg(e, bReload.getShell());
			} finally {
				setIdle();
			}
		});
	}

	private void loadData() {
		// The finally block always restores idle, including on the early return; the callers also
		// call setIdle.
		setBusy();
		try {
			// Without a prescription an error dialog is shown and the table keeps its previous
			// rows.
			if (prescription.getSelection().isEmpty()) {
				MessageDialog
						.openError(shell, "Indicare la prescrizione",
								"Occorre indicare la prescrizione per poter continuare");
				return;
			}
			Manta08f pr = (Manta08f) ((StructuredSelection) prescription
					.getSelection()).getFirstElement();
			Manta01f t = null;
			if (!factory.getSelection().isEmpty()) {
				t = (Manta01f) ((StructuredSelection) factory.getSelection())
						.getFirstElement();
			}
			// A final copy is needed because t is reassigned and cannot be captured by the lambda.
			final Manta01f tf = t;
			// With "expired" checked, only items due strictly before today remain; for example, if
			// today is the 10th, an item due on the 9th stays and one due on the 10th is dropped.
			// A null tf keeps every factory, and the filtered list is stored in data for the topic
			// handlers.
			tableViewer.setInput(data = rmcService
					.getRmcItems(pr, active.getSelection()).stream()
					.filter(e -> !expired.getSelection()
							|| (e.getDueDate().compareTo(LocalDate.now())) < 0)
					.filter(e -> tf == null || tf.equals(e.getFactory()))
					.collect(Collectors.toList()));
		} finally {
			setIdle();
		}
	}

	@Focus
	public void setFocus() {
		// Skips focus when the table has not been created.
		if (dftControl != null) {
			dftControl.setFocus();
		}
	}

	@PersistState
	public void storeState(@Preference(nodePath = ID) IEclipsePreferences prefs) {
		if (tableViewer != null) {
			storeLayout(tableViewer, prefs);
			try {
				// Writes the stored layout to the backing store; a failure is only printed.
				prefs.flush();
			} catch (BackingStoreException e) {
				e.printStackTrace();
			}
		}
	}

	private void buildEvents() {
		tableViewer.addSelectionChangedListener(e -> {
			IStructuredSelection selection = tableViewer
					.getStructuredSelection();
			// Publishes the first selected row, or null when the selection is empty.
			selectionService.setSelection(selection.getFirstElement());
		});
		tableViewer.addDoubleClickListener(l -> {
			IStructuredSelection selection = tableViewer
					.getStructuredSelection();
			// The row is published before the edit command runs, just as on a single click.
			selectionService.setSelection(selection.getFirstElement());
			Map<String, String> parms = new HashMap<>();
			ParameterizedCommand command = commandService.createCommand(
					"com.pelladex.rmc.command.editrmcitem", parms);
			handlerService.executeHandler(command);
		});
	}

	@Inject
	@Optional
	private void subscribeTopicAdded(
			@UIEventTopic("TOPIC_RMCITEM/TOPICS/POST") RmcItem item) {
		if (data != null) {
			// The new item is appended whatever the current filters are, even if it would not
			// match them.
			data.add(item);
			tableViewer.setInput(data);
			tableViewer.refresh();
		}
	}

	@Inject
	@Optional
	private void subscribeTopicUpdated(
			@UIEventTopic("TOPIC_RMCITEM/TOPICS/PUT") RmcItem item) {
		// The item is found by equals and replaced at the same index, which keeps its row
		// position; items not in data are ignored.
		if (data != null && data.contains(item)) {
			int i = data.indexOf(item);
			data.remove(i);
			data.add(i, item);
			tableViewer.setInput(data);
			tableViewer.refresh();
			Object ss = selectionService.getSelection();
			// When the current selection equals the item, it is set again so that the selection
			// holds the updated instance.
			if (ss != null && ss.equals(item)) {
				selectionService.setSelection(item);
			}
		}
	}

	@PreDestroy
	void cleanup() {
	}
}
