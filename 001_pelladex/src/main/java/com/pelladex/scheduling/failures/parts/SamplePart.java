/*
 * Shows failure records in a filterable table, under a single header row of filters: line, failure
 * type, whether completed failures are included, and the earliest opening date. Each header
 * listener updates a filter field and then calls loadData. loadData queries the failure service by
 * line, open-only flag and start date, and then filters by type in memory. Edits in the table mark
 * the part dirty, and saving, after the user confirms, writes back only the rows flagged as
 * updated before reloading. The column layout is restored from a preference node and stored back
 * to it.
 */
package com.pelladex.scheduling.failures.parts;

import com.pelladex.scheduling.data.IFailureService;
import com.pelladex.scheduling.data.ISchedulingService;
import com.pelladex.scheduling.data.model.Failure;
import com.pelladex.scheduling.data.model.FailureType;
import com.pelladex.scheduling.data.model.Line;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.ATableBuilder;
import com.pelladex.videosupport.editingsupport.SaveAction;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.inject.Inject;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.di.extensions.Preference;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.di.Persist;
import org.eclipse.e4.ui.di.PersistState;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.osgi.service.prefs.BackingStoreException;

public class SamplePart extends APart
{
	/**
	 * Created in buildBody, and used by loadData to show results.
	 */
	private TableViewer tableViewer;

	@Inject
	ISchedulingService schedulingService;

	@Inject
	IFailureService failuresService;

	/**
	 * Filters read by loadData: a null type skips the type filter, and onlyOpen starts as true, so
	 * completed failures stay hidden until the checkbox is ticked.
	 */
	private Line actualLine = null;
	private FailureType actualType = null;
	private boolean onlyOpen = true;
	/**
	 * Set by buildHeader to two years before now, and updated only by the date picker.
	 */
	private LocalDateTime startDate = null;

	@Inject
	private MDirtyable dirtyFlag;

	/**
	 * The most recently loaded list, which is also the table's input. save scans it for updated
	 * rows, so it must hold the same objects the table edits.
	 */
	private List<Failure> failures;

	@PostConstruct
	public void createComposite(Composite parent, @Preference(nodePath = "com.pelladex.scheduling.failures.part") IEclipsePreferences prefs)
	{
		// The header creates exactly ten controls, so they sit on one row, and the body group
		// below spans all ten columns.
		parent.setLayout(new GridLayout(10, false));
		// The header must be built first, because it sets startDate, which the first loadData in
		// buildBody passes to the service.
		buildHeader(parent);
		buildBody(parent);
		// Restoring runs last, so the columns created by ATableBuilder already exist.
		restoreLayout(tableViewer, prefs);
	}

	private void buildBody(Composite body)
	{
		Group parent = new Group(body, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		parent.setLayout(layout);
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 10, 1));

		Text filterText = new Text(parent, SWT.BORDER | SWT.SEARCH);
		filterText.setMessage("Indicare il testo da cercare");
		filterText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// Each key release redraws the table from the rows already loaded. No service query is
		// made here, and the current text reaches the builder through the supplier passed to it.
		filterText.addListener(SWT.KeyUp, event -> tableViewer.refresh());
		Composite tableArea = new Composite(parent, SWT.NONE);
		tableArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		tableViewer = new TableViewer(tableArea, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());

		try
		{
			// The builder gets a supplier of the current filter text and a callback that marks the
			// part dirty whenever it is called with a value.
			ATableBuilder.get(tableViewer, () -> filterText.getText(), (value) -> dirtyFlag.setDirty(true), Failure.class, null).init();
		}
		catch (Exception e)
		{
			showErrMsg(e, tableViewer.getTable().getShell());
			// If the table setup fails, loadData is skipped, so the table stays empty until a
			// header control triggers a reload.
			return;
		}

		loadData();

	}

	private void buildHeader(Composite parent)
	{
		// Shared layout for the two clear buttons and the refresh button: a 60-pixel width hint,
		// aligned to the top left, with no extra space grabbed.
		GridDataFactory fac = GridDataFactory.fillDefaults().grab(false, false).align(SWT.BEGINNING, SWT.BEGINNING).hint(60, SWT.DEFAULT);

		Label clabel1 = new Label(parent, SWT.NONE);
		clabel1.setText("Linea");

		ComboViewer cLines = new ComboViewer(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		cLines.setContentProvider(ArrayContentProvider.getInstance());

		cLines.setLabelProvider(new LabelProvider()
		{
			@Override
			public String getText(Object element)
			{
				return ((Line) element).getDescription();
			}

		});
		// Flattens the lines of all groups into one list, so a line that belongs to several groups
		// appears once per group.
		cLines.setInput(schedulingService.getGroups().stream().flatMap(group -> group.getLines().stream()).collect(Collectors.toList()));

		Button sClear = new Button(parent, SWT.PUSH);
		// Clearing the selection notifies the listener below with an empty selection, which resets
		// actualLine to null and reloads the data.
		sClear.addListener(SWT.Selection, event -> cLines.setSelection(new StructuredSelection()));
		sClear.setText("⌦");
		sClear.setToolTipText("Visualizza tutte le linee");
		fac.applyTo(sClear);

		Label ctype1 = new Label(parent, SWT.NONE);
		ctype1.setText("Ambito");

		ComboViewer cTypes = new ComboViewer(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		cTypes.setContentProvider(ArrayContentProvider.getInstance());

		cTypes.setLabelProvider(new LabelProvider()
		{
			@Override
			public String getText(Object element)
			{
				return element.toString();
			}

		});
		cTypes.setInput(FailureType.values());

		Button sClear1 = new Button(parent, SWT.PUSH);
		sClear1.addListener(SWT.Selection, event -> cTypes.setSelection(new StructuredSelection()));
		sClear1.setText("⌦");
		sClear1.setToolTipText("Visualizza tutti gli ambiti");
		fac.applyTo(sClear1);

		Button bShowClosed = new Button(parent, SWT.CHECK);
		bShowClosed.setText("Mostra anche interventi completati");

		Label lab = new Label(parent, SWT.NONE);
		lab.setText("Da data apertura segnalazione");

		// Keeps the current time of day, while a date picked later is set to midnight.
		startDate = LocalDateTime.now().minusYears(2);
		DateTime dateTime = new DateTime(parent, SWT.DATE | SWT.DROP_DOWN);
		// SWT months are zero-based
		dateTime.setDate(startDate.getYear(), startDate.getMonth().getValue() - 1, startDate.getDayOfMonth());

		// The picker's zero-based month is shifted back, so index 0 becomes month 1. No reload
		// happens here, so a new date takes effect only on the next reload from the refresh button
		// or another filter.
		dateTime.addListener(SWT.Selection, event -> startDate = LocalDateTime.of(dateTime.getYear(), dateTime.getMonth() + 1, dateTime.getDay(), 0, 0));

		cLines.addSelectionChangedListener(event -> {
			StructuredSelection ss = (StructuredSelection) event.getSelection();
			// The selection is empty after the clear button is pressed, which removes the line
			// restriction.
			if (ss.isEmpty())
				actualLine = null;
			else
				actualLine = (Line) ss.getFirstElement();
			loadData();
		});

		cTypes.addSelectionChangedListener(event -> {
			StructuredSelection ss = (StructuredSelection) event.getSelection();
			if (ss.isEmpty())
				actualType = null;
			else
				actualType = (FailureType) ss.getFirstElement();
			loadData();
		});

		bShowClosed.addListener(SWT.Selection, event -> {
			// A ticked checkbox means completed failures are included, so onlyOpen is the inverse
			// of the checkbox state.
			onlyOpen = !bShowClosed.getSelection();
			loadData();
		});

		Button refresh = new Button(parent, SWT.PUSH);
		refresh.setText("🗘");
		refresh.setToolTipText("Aggiorna i dati dal database");
		refresh.addListener(SWT.Selection, event -> loadData());
		fac.applyTo(refresh);

	}

	private void loadData()
	{
		// The service receives only the line, the open-only flag and the start date, while the
		// type is applied to the result below.
		failures = failuresService.getFailures(actualLine, onlyOpen, startDate);

		if (actualType != null)
			failures = failures.stream().filter(f -> f.getFailType() == actualType).collect(Collectors.toList());

		tableViewer.setInput(failures);
		tableViewer.refresh();
		// The fresh list replaces any edited rows, so the dirty flag is cleared. Changing a filter
		// therefore drops unsaved edits.
		dirtyFlag.setDirty(false);
	}

	@Focus
	public void setFocus()
	{
		tableViewer.getTable().setFocus();
	}

	@Persist
	public SaveAction save(MPart part, EPartService partService)
	{

		try
		{

			// Declining returns NO without writing anything.
			if (!MessageDialog.openConfirm(tableViewer.getTable().getShell(), "Conferma", "Salvare i dati?"))
			{
				return SaveAction.NO;
			}

			// only modified rows are written back
			if (failures != null)
				failuresService.storeData(failures.stream().filter(failure -> failure.isUpdated()).collect(Collectors.toList()));
			// The reload shows the stored state and clears the dirty flag through loadData.
			loadData();
		}
		catch (Exception e)
		{
			showErrMsg(e, tableViewer.getTable().getShell());
			// Any exception from storing or reloading is shown to the user, and the method returns
			// CANCEL instead of YES.
			return SaveAction.CANCEL;
		}

		return SaveAction.YES;
	}

	@PreDestroy
	public void preDestroy()
	{
		// Clears the dirty state when the part is disposed, so the part does not stay marked as
		// modified.
		dirtyFlag.setDirty(false);
	}

	@PersistState
	public void storeState(@Preference(nodePath = "com.pelladex.scheduling.failures.part") IEclipsePreferences prefs)
	{
		// tableViewer is null if state is persisted before createComposite has run, and in that
		// case nothing is stored.
		if (tableViewer != null)
		{
			storeLayout(tableViewer, prefs);

			try
			{
				// Writes the preference node to its backing store, and a failure here is only
				// printed.
				prefs.flush();
			}
			catch (BackingStoreException e)
			{
				e.printStackTrace();
			}
		}
	}

}
