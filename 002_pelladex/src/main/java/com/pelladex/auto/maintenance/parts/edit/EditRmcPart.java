/*
 * Shows one RmcItem in an editable, scrollable form, or a blank form when no item is passed in.
 * For an existing item the form also holds a table of its history entries. postConstruct loads the
 * item from the part's transient data, builds and fills the widgets from it, and only then
 * attaches the listeners that mark the part dirty. Saving goes through save(), which asks for
 * confirmation, checks the required fields, copies widget values back into the item and hands it
 * to rmcService. The print button builds a work-order document from the form and a dialog, and
 * stores an incremented counter once the PDF has been produced.
 */
package com.pelladex.auto.maintenance.parts.edit;

import com.pelladex.auto.maintenance.descriptor.Manta07fDescriptor;
import com.pelladex.auto.maintenance.dialogs.PrintOrderDialog;
import com.pelladex.auto.maintenance.model.Manta01f;
import com.pelladex.auto.maintenance.model.Manta02f;
import com.pelladex.auto.maintenance.model.Manta03f;
import com.pelladex.auto.maintenance.model.Manta04f;
import com.pelladex.auto.maintenance.model.Manta05f;
import com.pelladex.auto.maintenance.model.Manta06f;
import com.pelladex.auto.maintenance.model.Manta07f;
import com.pelladex.auto.maintenance.model.Manta08f;
import com.pelladex.auto.maintenance.model.RmcItem;
import com.pelladex.auto.maintenance.model.RmcItemHist;
import com.pelladex.emitters.IEmitters;
import com.pelladex.scheduling.data.IRmcService;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.ATableBuilder;
import com.pelladex.videosupport.editingsupport.SaveAction;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.di.Persist;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.widgets.ButtonFactory;
import org.eclipse.jface.widgets.LabelFactory;
import org.eclipse.jface.widgets.TextFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Edit state lives in the injected MDirtyable: every edit path sets it true, and only a completed
 * save, the No answer in save() or the cancel button clears it.
 */
public class EditRmcPart extends APart {

	public static final String ID = "com.pelladex.rmc.rmcedit.part";

	@Inject
	EPartService partService;

	@Inject
	MDirtyable dirty;

	/**
	 * Set to the factory combo's control in buildHead and used as the shell source for dialogs and
	 * as the focus target; it stays null until buildHead has run.
	 */
	private Control rootControl;

	@Inject
	IRmcService rmcService;

	@Inject
	ECommandService commandService;

	@Inject
	EHandlerService handlerService;

	@Inject
	ESelectionService selectionService;

	@Inject
	MPart mpart;

	@Inject
	private IEventBroker broker;

	/**
	 * Gives DAO access to Manta07f records; printOrder uses it to read and store the work-order
	 * counter under the code "ORDINI_DI_LAV".
	 */
	private Manta07fDescriptor counterDescriptor = Manta07fDescriptor.get();

	@Inject
	IEmitters emitters;

	/**
	 * Item being edited; null means a new item, which save() creates on its first successful run
	 * and then reuses for later saves from this part.
	 */
	private RmcItem actualData;
	Label id;
	private ComboViewer factory;
	private ComboViewer prescription;
	private ComboViewer plant;
	private ComboViewer activity;
	private Text builder;
	private Spinner year;
	private Text description;
	private ComboViewer maintenanceType;
	private ComboViewer maintenanceRegime;
	private ComboViewer frequency;
	private Text note;
	private Button active;
	private DateTime buildDate;
	private Text serial;

	@PostConstruct
	public void postConstruct(MPart mpart, Composite father, EMenuService menuService) {
		// The form is placed inside a scrolled composite so that all fields stay reachable when
		// the part is smaller than the form.
		ScrolledComposite scrollComposite = new ScrolledComposite(father,
				SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);

		Composite parent = new Composite(scrollComposite, SWT.NONE);
		parent.setLayout(new GridLayout(1, false));

		// This must run before buildHead and buildBottom, because both read actualData to decide
		// what to show and how to fill it.
		loadData(mpart.getTransientData());

		buildHead(parent);
		buildBottom(parent);

		scrollComposite.setContent(parent);
		scrollComposite.setExpandVertical(true);
		scrollComposite.setExpandHorizontal(true);

		// Recomputes the minimum size on every resize, so scrollbars appear only once the part is
		// smaller than the form's preferred size; the expand flags alone would squeeze the content
		// instead.
		scrollComposite.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				scrollComposite.setMinSize(parent.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
		});

		// Listeners are attached after buildHead has filled the widgets, because setText and
		// setSelection fire modify and selection events that would otherwise mark a freshly opened
		// item dirty. The widget fields must also exist before this call dereferences them.
		buildListeners();
	}

	/**
	 * With no "actualData" key the part edits a new item. Otherwise it keeps whatever
	 * rmcService.refresh returns, not the object taken from the transient data.
	 */
	private void loadData(Map<String, Object> transientData) {
		if (!transientData.containsKey("actualData")) {
			actualData = null;
			return;
		}
		actualData = rmcService.refresh((RmcItem) transientData.get("actualData"));
	}

	/**
	 * Any change to a field sets the part dirty. Combos use viewer selection listeners, and texts,
	 * spinner and checkbox use SWT Modify or Selection events.
	 */
	private void buildListeners() {
		Listener markDirty = l -> dirty.setDirty(true);
		factory.addSelectionChangedListener(l -> dirty.setDirty(true));
		plant.addSelectionChangedListener(l -> dirty.setDirty(true));
		prescription.addSelectionChangedListener(l -> dirty.setDirty(true));
		activity.addSelectionChangedListener(l -> dirty.setDirty(true));
		builder.addListener(SWT.Modify, markDirty);
		year.addListener(SWT.Modify, markDirty);
		description.addListener(SWT.Modify, markDirty);
		maintenanceType.addSelectionChangedListener(l -> dirty.setDirty(true));
		maintenanceRegime.addSelectionChangedListener(l -> dirty.setDirty(true));
		frequency.addSelectionChangedListener(l -> dirty.setDirty(true));
		note.addListener(SWT.Modify, markDirty);
		serial.addListener(SWT.Modify, markDirty);
		active.addListener(SWT.Selection, markDirty);
		// The date picker marks the part dirty when it gains focus, not when its value changes, so
		// simply clicking into it dirties the part.
		buildDate.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
			}

			@Override
			public void focusGained(FocusEvent e) {
				dirty.setDirty(true);

			}
		});

	}

	private Composite buildHead(Composite par) {
		// Shared layout recipes: fac gives a 200-pixel width hint for short fields, and wideFac
		// gives 350 pixels for the description.
		GridDataFactory fac = GridDataFactory.fillDefaults().hint(200, SWT.DEFAULT).align(SWT.BEGINNING, SWT.BEGINNING)
				.grab(true, false);
		GridDataFactory wideFac = GridDataFactory.fillDefaults().hint(350, SWT.DEFAULT).align(SWT.BEGINNING, SWT.BEGINNING)
				.grab(true, false);

		Composite p = new Composite(par, SWT.NONE);
		p.setLayout(new GridLayout(2, false));
		p.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		LabelFactory.newLabel(SWT.NONE).text("Id").create(p);
		id = LabelFactory.newLabel(SWT.BORDER).create(p);
		fac.applyTo(id);

		LabelFactory.newLabel(SWT.NONE).text("Prescrizione").create(p);
		prescription = new ComboViewer(p, SWT.SINGLE | SWT.READ_ONLY);
		prescription.setContentProvider(ArrayContentProvider.getInstance());
		// Each combo's label provider shows getDescription of its own model type and a blank label
		// for null or any other element; the same pattern repeats for the combos below.
		prescription.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Manta08f)) {
					return "";
				}
				return ((Manta08f) element).getDescription();
			}
		});
		// Combo inputs are loaded once when the form is built and are not reloaded while the part
		// is open.
		prescription.setInput(rmcService.getAllManta08f());

		LabelFactory.newLabel(SWT.NONE).text("Stabilimento").create(p);
		factory = new ComboViewer(p, SWT.SINGLE | SWT.READ_ONLY);
		factory.setContentProvider(ArrayContentProvider.getInstance());
		factory.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Manta01f)) {
					return "";
				}
				return ((Manta01f) element).getDescription();
			}
		});
		factory.setInput(rmcService.getAllManta01f());

		LabelFactory.newLabel(SWT.NONE).text("Impianto").create(p);
		plant = new ComboViewer(p, SWT.SINGLE | SWT.READ_ONLY);
		plant.setContentProvider(ArrayContentProvider.getInstance());
		plant.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Manta02f)) {
					return "";
				}
				return ((Manta02f) element).getDescription();
			}
		});
		plant.setInput(rmcService.getAllManta02f());

		LabelFactory.newLabel(SWT.NONE).text("Bene").create(p);
		// The description text holds at most 256 characters; builder and serial below are limited
		// to 50.
		description = TextFactory.newText(SWT.BORDER).limitTo(256).create(p);
		wideFac.applyTo(description);

		LabelFactory.newLabel(SWT.NONE).text("Data Installazione").create(p);
		buildDate = new DateTime(p, SWT.DATE | SWT.MEDIUM | SWT.DROP_DOWN);

		LabelFactory.newLabel(SWT.NONE).text("Costruttore").create(p);
		builder = TextFactory.newText(SWT.BORDER).limitTo(50).create(p);
		fac.applyTo(builder);

		LabelFactory.newLabel(SWT.NONE).text("Anno").create(p);
		year = new Spinner(p, SWT.BORDER);
		// Arguments are selection 0, minimum 0, maximum Integer.MAX_VALUE, no digits, and
		// increment and page step of 1. A new item therefore starts at 0, which save() rejects
		// until a year is entered.
		year.setValues(0, 0, Integer.MAX_VALUE, 0, 1, 1);

		LabelFactory.newLabel(SWT.NONE).text("Seriale/matricola").create(p);
		serial = TextFactory.newText(SWT.BORDER).limitTo(50).create(p);
		fac.applyTo(serial);

		LabelFactory.newLabel(SWT.NONE).text("Attivit\u00e0").create(p);

		activity = new ComboViewer(p, SWT.SINGLE | SWT.READ_ONLY);
		activity.setContentProvider(ArrayContentProvider.getInstance());
		activity.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Manta03f)) {
					return "";
				}
				return ((Manta03f) element).getDescription();
			}
		});
		// Activity choices come from rmcService.getActualPrescription(), not from the prescription
		// combo, so changing the prescription in the form does not reload this list.
		activity.setInput(rmcService.getAllManta03f(rmcService.getActualPrescription()));

		LabelFactory.newLabel(SWT.NONE).text("Tipologia di manutenzione").create(p);

		maintenanceType = new ComboViewer(p, SWT.SINGLE | SWT.READ_ONLY);
		maintenanceType.setContentProvider(ArrayContentProvider.getInstance());
		maintenanceType.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Manta04f)) {
					return "";
				}
				return ((Manta04f) element).getDescription();
			}
		});
		maintenanceType.setInput(rmcService.getAllManta04f());

		LabelFactory.newLabel(SWT.NONE).text("Regime di manutenzione").create(p);

		maintenanceRegime = new ComboViewer(p, SWT.SINGLE | SWT.READ_ONLY);
		maintenanceRegime.setContentProvider(ArrayContentProvider.getInstance());
		maintenanceRegime.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Manta05f)) {
					return "";
				}
				return ((Manta05f) element).getDescription();
			}
		});
		maintenanceRegime.setInput(rmcService.getAllManta05f());

		LabelFactory.newLabel(SWT.NONE).text("Frequenza").create(p);

		frequency = new ComboViewer(p, SWT.SINGLE | SWT.READ_ONLY);
		frequency.setContentProvider(ArrayContentProvider.getInstance());
		frequency.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Manta06f)) {
					return "";
				}
				return ((Manta06f) element).getDescription();
			}
		});
		frequency.setInput(rmcService.getAllManta06f());

		LabelFactory.newLabel(SWT.NONE).text("Note").create(p);

		note = TextFactory.newText(SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL).create(p);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		note.setLayoutData(gd);
		// The height hint is set after setLayoutData, which still works because the layout reads
		// the same GridData object when it runs.
		gd.heightHint = 150;

		LabelFactory.newLabel(SWT.NONE).create(p);
		active = ButtonFactory.newButton(SWT.CHECK).text("Elemento attivo").create(p);

		// The factory combo becomes the focus target on part activation and the source of the
		// shell for every dialog.
		rootControl = factory.getControl();

		Composite bot = new Composite(p, SWT.NONE);
		// The button row spans both columns of the two-column grid, and its three buttons share
		// the width equally.
		bot.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 2, 1));
		bot.setLayout(new GridLayout(3, false));

		Button confirm = new Button(bot, SWT.PUSH);
		confirm.setText("Conferma");
		confirm.setToolTipText("Conferma la modifica");
		// The part is hidden only when savePart reports success; a validation failure or Annulla
		// answer in save() leaves it open with its edits.
		confirm.addListener(SWT.Selection, ls -> {
			if (partService.savePart(mpart, false)) {
				partService.hidePart(mpart, true);
			}
		});
		confirm.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		Button delete = new Button(bot, SWT.PUSH);
		delete.setText("Annulla");
		delete.setToolTipText("Cliccare per annullare la modifica");
		delete.addListener(SWT.Selection, ls -> {
			// Clearing the dirty flag first lets the part close without going through save().
			dirty.setDirty(false);
			partService.hidePart(mpart, true);
		});
		delete.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		Button print = new Button(bot, SWT.PUSH);
		print.setText("Stampa");
		print.setToolTipText("Cliccare per stampare l'ordine di lavoro");
		print.addListener(SWT.Selection, ls -> {
			printOrder();
		});
		print.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		// For an existing item, each nullable reference or text is applied only when present. Year
		// and the active flag are set unconditionally.
		if (actualData != null) {
			id.setText(Long.toString(actualData.getId()));
			if (actualData.getFactory() != null) {
				factory.setSelection(new StructuredSelection(actualData.getFactory()));
			}
			if (actualData.getPrescription() != null) {
				prescription.setSelection(new StructuredSelection(actualData.getPrescription()));
			}
			if (actualData.getPlant() != null) {
				plant.setSelection(new StructuredSelection(actualData.getPlant()));
			}
			if (actualData.getActivity() != null) {
				activity.setSelection(new StructuredSelection(actualData.getActivity()));
			}
			if (actualData.getBuilder() != null) {
				builder.setText(actualData.getBuilder());
			}
			year.setSelection(actualData.getYear());

			if (actualData.getDescription() != null) {
				description.setText(actualData.getDescription());
			}
			if (actualData.getMaintenanceType() != null) {
				maintenanceType.setSelection(new StructuredSelection(actualData.getMaintenanceType()));
			}
			if (actualData.getMaintenanceRegime() != null) {
				maintenanceRegime.setSelection(new StructuredSelection(actualData.getMaintenanceRegime()));
			}
			if (actualData.getFrequency() != null) {
				frequency.setSelection(new StructuredSelection(actualData.getFrequency()));
			}
			if (actualData.getNote() != null) {
				note.setText(actualData.getNote());
			}
			if (actualData.getSerial() != null) {
				serial.setText(actualData.getSerial());
			}
			active.setSelection(actualData.isActive());
			if (actualData.getBuildDate() != null) {
				// SWT DateTime months are zero-based, so a month value of 3 from LocalDate is
				// passed as 2.
				buildDate.setDate(actualData.getBuildDate().getYear(), actualData.getBuildDate().getMonthValue() - 1,
						actualData.getBuildDate().getDayOfMonth());
			}
		} else {
			// A new item defaults to today's date and to being active.
			LocalDate now = LocalDate.now();
			buildDate.setDate(now.getYear(), now.getMonthValue() - 1, now.getDayOfMonth());
			active.setSelection(true);
		}

		return p;
	}

	/**
	 * If the dialog is not confirmed, nothing is read or changed. Otherwise the counter is
	 * incremented in memory, the document is produced and opened, and only then is the counter
	 * written back.
	 */
	private void printOrder() {
		PrintOrderDialog pod = new PrintOrderDialog(rootControl.getShell(), rmcService);
		if (pod.open() != Window.OK) {
			return;
		}
		Manta07f counter = counterDescriptor.getDAO().getModel("ORDINI_DI_LAV");
		boolean newCounter = false;
		if (counter == null) {
			newCounter = true;
			counter = new Manta07f();
			counter.setCode("ORDINI_DI_LAV");
		}
		// A missing record or a null counter starts at 1; an existing value of 41 becomes 42.
		counter.setCounter(counter.getCounter() != null ? counter.getCounter().add(BigDecimal.ONE) : BigDecimal.ONE);

		try {

			// Dates use the default locale's short style, and the counter uses an integer format
			// with that locale's grouping.
			DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);
			NumberFormat nf = NumberFormat.getIntegerInstance();

			PrintData data = new PrintData();
			data.setActivity(
					Optional.ofNullable(getValue(activity, Manta03f.class)).map(m -> m.getDescription()).orElse(""));
			data.setMantainer(Optional.ofNullable(pod.getSelectedMantainer()).map(m -> m.getDescription()).orElse(""));
			data.setCounter(nf.format(counter.getCounter()));
			data.setDate(pod.getDate().format(formatter));
			data.setGood(description.getText());
			data.setPlant(
					Optional.ofNullable(getValue(plant, Manta02f.class)).map(m -> m.getDescription()).orElse(""));
			// Each line of the note becomes one detail row, split on the platform line separator.
			// A note without separators gives a single row, and an empty note gives one empty row
			// because splitting an empty string yields one empty element.
			data.setDetails(Arrays.asList(note.getText().split(System.lineSeparator())).stream()
					.map(t -> new PrintDataDetail(t)).toList());

			// The template is resolved from a bundle through a platform:/plugin URI; building that
			// URI and converting it to a URL are what may throw the two exceptions caught below.
			Path docx = emitters.toDocx(Map.of("data", data),
					new URI("platform:/plugin/com.pelladex.scheduling.maintenances/templates/templateOrder.docx").toURL(),
					"Ordine di lavoro");
			Path pdf = emitters.docxToPdf(docx, "Ordine di lavoro");
			// Opens the generated PDF with the program the operating system associates with it.
			Program.launch(pdf.toString());
			// The incremented counter is stored only once the document has been produced
			if (newCounter) {
				// A new record is inserted with postModel and an existing one updated with
				// putModel. The event topic ends in POST or PUT to match, so subscribers can tell
				// insert from update.
				counterDescriptor.getDAO().postModel(counter);
				broker.post("TOPIC_MANTA07F/TOPICS/POST", counter);
			} else {
				counterDescriptor.getDAO().putModel(counter);
				broker.post("TOPIC_MANTA07F/TOPICS/PUT", counter);
			}
		} catch (MalformedURLException | URISyntaxException e) {
			showErrMsg(e, active);
			e.printStackTrace();
		}
	}

	@Persist
	public SaveAction save() {
		int res = MessageDialog.open(MessageDialog.QUESTION_WITH_CANCEL, rootControl.getShell(), "Conferma",
				"Confermare le modifiche?", SWT.NONE, "Si", "No", "Annulla");
		// Buttons: 0 = Si, 1 = No, 2 = Annulla; any other result proceeds with the save
		switch (res) {
		// Choosing No clears the dirty flag and returns NO, so the edits are dropped without being
		// written.
		case 1:
			dirty.setDirty(false);
			return SaveAction.NO;
		case 2:
			return SaveAction.CANCEL;
		default:
			break;
		}

		// Required fields are checked in this order, and the first empty one gets an error and the
		// focus and returns CANCEL with the part still dirty. Plant, activity, note and serial are
		// optional, and a builder or description of only spaces passes the check.
		if (factory.getSelection().isEmpty()) {
			MessageDialog.openError(rootControl.getShell(), "Attenzione", "Indicare lo stabilimento");
			factory.getControl().setFocus();
			return SaveAction.CANCEL;
		}

		if (prescription.getSelection().isEmpty()) {
			MessageDialog.openError(rootControl.getShell(), "Attenzione", "Indicare la prescrizione");
			prescription.getControl().setFocus();
			return SaveAction.CANCEL;
		}

		if (builder.getText().isEmpty()) {
			MessageDialog.openError(rootControl.getShell(), "Attenzione", "Indicare il costruttore");
			builder.setFocus();
			return SaveAction.CANCEL;
		}

		if (year.getSelection() <= 0) {
			MessageDialog.openError(rootControl.getShell(), "Attenzione", "Indicare l'anno");
			year.setFocus();
			return SaveAction.CANCEL;
		}

		if (description.getText().isEmpty()) {
			MessageDialog.openError(rootControl.getShell(), "Attenzione", "Indicare la descrizione");
			description.setFocus();
			return SaveAction.CANCEL;
		}

		if (maintenanceType.getSelection().isEmpty()) {
			MessageDialog.openError(rootControl.getShell(), "Attenzione", "Indicare la tipologia di manutenzione");
			maintenanceType.getControl().setFocus();
			return SaveAction.CANCEL;
		}

		if (maintenanceRegime.getSelection().isEmpty()) {
			MessageDialog.openError(rootControl.getShell(), "Attenzione", "Indicare il regime di manutenzione");
			maintenanceRegime.getControl().setFocus();
			return SaveAction.CANCEL;
		}

		if (frequency.getSelection().isEmpty()) {
			MessageDialog.openError(rootControl.getShell(), "Attenzione", "Indicare la frequenza");
			frequency.getControl().setFocus();
			return SaveAction.CANCEL;
		}

		try {
			// A new item is created only on the first save that gets past validation.
			if (actualData == null) {
				actualData = new RmcItem();
				actualData.setPrescription(rmcService.getActualPrescription());
			}

			actualData.setPrescription(getValue(prescription, Manta08f.class));
			actualData.setFactory(getValue(factory, Manta01f.class));
			actualData.setPlant(getValue(plant, Manta02f.class));
			actualData.setActivity(getValue(activity, Manta03f.class));
			actualData.setBuilder(builder.getText());
			actualData.setYear(year.getSelection());
			actualData.setDescription(description.getText());
			actualData.setMaintenanceType(getValue(maintenanceType, Manta04f.class));
			actualData.setMaintenanceRegime(getValue(maintenanceRegime, Manta05f.class));
			actualData.setFrequency(getValue(frequency, Manta06f.class));
			actualData.setNote(note.getText());
			actualData.setSerial(serial.getText());
			actualData.setActive(active.getSelection());
			// Converts the zero-based SWT month back to LocalDate's one-based month.
			actualData.setBuildDate(LocalDate.of(buildDate.getYear(), buildDate.getMonth() + 1, buildDate.getDay()));

			rmcService.save(actualData);

		} catch (Exception e) {
			MessageDialog.openError(rootControl.getShell(), "Errore", e.getMessage() != null ? e.getMessage() : e.toString());
			e.printStackTrace();
			return SaveAction.CANCEL;
		}
		dirty.setDirty(false);
		return SaveAction.YES;
	}

	/**
	 * Returns the combo's first selected element cast to the requested type, or null when the
	 * selection is empty or the element is of another type.
	 */
	private <A> A getValue(ComboViewer cv, Class<A> type) {
		if (cv.getSelection().isEmpty()) {
			return null;
		}
		Object o = ((StructuredSelection) cv.getSelection()).getFirstElement();
		if (type.isAssignableFrom(o.getClass())) {
			return type.cast(o);
		}
		return null;
	}

	/**
	 * The history table and its delete button are built only for an existing item; a new item
	 * shows neither.
	 */
	private void buildBottom(Composite container) {
		if (actualData == null) {
			return;
		}
		final Button delete = new Button(container, SWT.PUSH);
		delete.setText("\uD83D\uDDD1");
		delete.setToolTipText("Cancella la manutenzione selezionata");
		delete.setLayoutData(new GridData(SWT.RIGHT, SWT.BEGINNING, false, false));

		Composite tableArea = new Composite(container, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableArea.setLayoutData(gd);
		gd.heightHint = 200;
		TableColumnLayout tl = new TableColumnLayout();
		tableArea.setLayout(tl);

		TableViewer toolViewer = new TableViewer(tableArea,
				SWT.FULL_SELECTION | SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		toolViewer.getTable().setHeaderVisible(true);
		toolViewer.getTable().setLinesVisible(true);
		toolViewer.setContentProvider(ArrayContentProvider.getInstance());
		try {
			// Columns come from RmcItemHist, and any edit made through the table marks the part
			// dirty. If init fails, an error is shown and the method returns before the table gets
			// listeners or input, and the delete button gets no listener.
			ATableBuilder.get(toolViewer, () -> null, m -> dirty.setDirty(true),
					RmcItemHist.class, null).init();
		} catch (Exception e) {
			showErrMsg(e, tableArea.getShell());
			return;
		}

		// Double-clicking an entry that has an attachment writes its bytes to a temp file. The
		// file has prefix "Attachment" and the attachment name as suffix, so the file's extension
		// decides which program Program.launch opens.
		toolViewer.addDoubleClickListener(l -> {
			if (!l.getSelection().isEmpty()) {
				StructuredSelection ss = (StructuredSelection) l.getSelection();
				RmcItemHist hist = (RmcItemHist) ss.getFirstElement();
				if (hist.getAttachment() != null) {
					try {
						Path p = Files.createTempFile("Attachment", hist.getAttachmentName());
						Files.write(p, hist.getAttachment());
						Program.launch(p.toString());
					} catch (IOException e) {
						showErrMsg(e, tableArea);
						e.printStackTrace();
					}
				}
			}
		});

		toolViewer.setInput(actualData.getHistory());

		// Deleting removes the entry from the in-memory history and clears its link to the item;
		// nothing is stored until the item is saved. The table input is then reset so the removed
		// row disappears.
		delete.addListener(SWT.Selection, l -> {
			if (toolViewer.getSelection().isEmpty()) {
				MessageDialog.openInformation(container.getShell(), "Selezione assente",
						"Occorre selezionare l'elemento da cancellare");
				return;
			}
			if (!MessageDialog.openQuestion(container.getShell(), "Conferma cancellazione",
					"Cancellare la manutenzione selezionata?")) {
				return;
			}
			dirty.setDirty(true);
			RmcItemHist rih = (RmcItemHist) ((StructuredSelection) toolViewer.getSelection()).getFirstElement();
			actualData.getHistory().remove(rih);
			rih.setItem(null);
			toolViewer.setInput(actualData.getHistory());
			toolViewer.refresh();
		});
	}

	/**
	 * Gives focus to the factory combo whenever the part is activated.
	 */
	@Focus
	public void onFocus() {
		rootControl.setFocus();
	}

}
