/*
 * Builds an editor view for one RirItem record. The view is a two-column form of labelled combos,
 * text fields, spinners, a date picker and an active checkbox, and for an existing record it adds
 * a table of history entries. postConstruct reads the record from the part's transient data,
 * builds the form and fills it from the record, then attaches listeners that mark the part dirty
 * on any edit. The Conferma button asks the part service to save; save() asks for confirmation,
 * checks required fields in a fixed order, copies the widget values into actualData and hands it
 * to rirService.save. The actualData field is shared state: null means a new record, and
 * buildHead, buildBottom and save all read it or replace it.
 */
package com.pelladex.auto.rir.parts.edit;

import com.pelladex.auto.rir.model.RirItem;
import com.pelladex.auto.rir.model.RirItemHist;
import com.pelladex.auto.rir.model.Rirta01f;
import com.pelladex.auto.rir.model.Rirta02f;
import com.pelladex.auto.rir.model.Rirta02fTypeEnum;
import com.pelladex.auto.rir.model.Rirta03f;
import com.pelladex.auto.rir.model.Rirta04f;
import com.pelladex.auto.rir.model.Rirta05f;
import com.pelladex.auto.rir.model.Rirta06f;
import com.pelladex.auto.rir.model.Rirta07f;
import com.pelladex.auto.rir.model.Rirta08f;
import com.pelladex.auto.rir.model.Rirta09f;
import com.pelladex.auto.rir.model.Rirta10f;
import com.pelladex.auto.rir.model.Rirta11f;
import com.pelladex.auto.rir.model.Rirta12f;
import com.pelladex.scheduling.data.IRirService;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.ATableBuilder;
import com.pelladex.videosupport.editingsupport.SaveAction;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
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

public class EditRirPart extends APart {

	public static final String ID = "com.pelladex.rir.riredit.part";

	@Inject
	EPartService partService;

	/**
	 * Dirty flag of this part. It is set true by the edit listeners, the history table callback
	 * and history deletion. It is cleared by a successful save, by the No answer in save and by
	 * the Annulla button.
	 */
	@Inject
	MDirtyable dirty;
	/**
	 * Control that gets focus in onFocus and whose shell owns every dialog in save. buildHead
	 * assigns it the code text field, so it is null until postConstruct has run.
	 */
	private Control dftw;

	@Inject
	IRirService rirService;

	@Inject
	ECommandService commandService;

	@Inject
	EHandlerService handlerService;

	@Inject
	ESelectionService selectionService;

	@Inject
	MPart mpart;

	/**
	 * Record being edited. It is null while creating a new item until save creates one; otherwise
	 * it is the object returned by rirService.refresh.
	 */
	private RirItem actualData;

	/**
	 * Shows the record id; it is left empty for a new item.
	 */
	Label id;

	private ComboViewer type;

	private ComboViewer health;

	private ComboViewer environment;

	private ComboViewer prir;

	private ComboViewer element;

	private ComboViewer status;

	private Text code;

	private Text builder;

	private Spinner year;

	private Spinner volume;

	private Text material;

	private Text description;

	private ComboViewer maintenanceType;

	private ComboViewer actionType;

	private ComboViewer maintenanceRegime;

	private ComboViewer frequency;

	private ComboViewer frequencyCriteria;

	private ComboViewer referenceDoc;

	private ComboViewer inCharge;

	private ComboViewer account;

	private Text registrationForm;

	private Text note;

	private Button active;

	private DateTime buildDate;

	private Text serial;

	@PostConstruct
	public void postConstruct(MPart mpart,Composite father, EMenuService menuService) {
		// The form sits inside a scrolled composite so the long list of fields stays reachable
		// when the part is small.
		ScrolledComposite scrollComposite = new ScrolledComposite(father, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);		
		Composite parent = new Composite(scrollComposite,SWT.NONE);

		parent.setLayout(new GridLayout(1, false));

		// Data must be loaded before the widgets are built, because buildHead and buildBottom read
		// actualData to fill them.
		loadData(mpart.getTransientData());

		buildHead(parent);

		buildBottom(parent);

		scrollComposite.setContent(parent);
		scrollComposite.setExpandVertical(true);
		scrollComposite.setExpandHorizontal(true);

		// Each resize sets the content's preferred size as the minimum size, so scrollbars appear
		// only when the part is smaller than the full form.
		scrollComposite.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				scrollComposite.setMinSize(parent.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
		});

		// Listeners are attached only after buildHead has filled the widgets from actualData.
		// Filling the form therefore fires no listener that would mark a freshly opened part
		// dirty.
		buildListeners();
	}

	/**
	 * Reads the record passed in the part's transient data under the key actualData; without that
	 * key the form opens for a new item. The passed object goes through rirService.refresh, and
	 * the returned object is the one kept and edited.
	 */
	private void loadData(Map<String, Object> transientData) {
		if (!transientData.containsKey("actualData")) {
			actualData = null;
			return;
		}

		actualData = rirService.refresh((RirItem) transientData.get("actualData"));
	}

	// Marks the part dirty whenever any field is edited
	private void buildListeners() {
		// One listener shared by all plain SWT widgets: it handles Modify for texts and spinners
		// and Selection for the checkbox.
		Listener changeListener = l -> {
			dirty.setDirty(true);
		};

		// Combo viewers report changes through selection-changed events rather than SWT Modify, so
		// they get their own lambdas.
		type.addSelectionChangedListener(l -> dirty.setDirty(true));
		health.addSelectionChangedListener(l -> dirty.setDirty(true));
		environment.addSelectionChangedListener(l -> dirty.setDirty(true));
		prir.addSelectionChangedListener(l -> dirty.setDirty(true));
		element.addSelectionChangedListener(l -> dirty.setDirty(true));
		status.addSelectionChangedListener(l -> dirty.setDirty(true));

		code.addListener(SWT.Modify, changeListener);
		builder.addListener(SWT.Modify, changeListener);
		year.addListener(SWT.Modify, changeListener);
		volume.addListener(SWT.Modify, changeListener);
		material.addListener(SWT.Modify, changeListener);
		description.addListener(SWT.Modify, changeListener);

		maintenanceType.addSelectionChangedListener(l -> dirty.setDirty(true));
		actionType.addSelectionChangedListener(l -> dirty.setDirty(true));
		maintenanceRegime.addSelectionChangedListener(l -> dirty.setDirty(true));
		frequency.addSelectionChangedListener(l -> dirty.setDirty(true));
		frequencyCriteria.addSelectionChangedListener(l -> dirty.setDirty(true));
		referenceDoc.addSelectionChangedListener(l -> dirty.setDirty(true));
		inCharge.addSelectionChangedListener(l -> dirty.setDirty(true));
		account.addSelectionChangedListener(l -> dirty.setDirty(true));
		registrationForm.addListener(SWT.Modify, changeListener);
		note.addListener(SWT.Modify, changeListener);
		serial.addListener(SWT.Modify, changeListener);

		active.addListener(SWT.Selection, changeListener);

		// The date picker gets no modify listener. The part is marked dirty as soon as the picker
		// gains focus, whether or not the date then changes.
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
		// Layout presets: fac gives narrow fields a 200-pixel width hint and wideFac gives the
		// description 350. Both align top-left and take extra horizontal space.
		GridDataFactory fac = GridDataFactory.fillDefaults().hint(200, SWT.DEFAULT).align(SWT.BEGINNING, SWT.BEGINNING).grab(true,
				false);
		GridDataFactory wideFac = GridDataFactory.fillDefaults().hint(350, SWT.DEFAULT).align(SWT.BEGINNING, SWT.BEGINNING).grab(true,
				false);
		Composite p = new Composite(par, SWT.NONE);
		// Two columns: each label is followed by its widget, so every row below must add exactly
		// one label and one control to keep the pairs aligned.
		p.setLayout(new GridLayout(2, false));
		p.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		LabelFactory.newLabel(SWT.NONE).text("Id").create(p);
		id = LabelFactory.newLabel(SWT.BORDER).create(p);
		fac.applyTo(id);

		LabelFactory.newLabel(SWT.NONE).text("Tipologia").create(p);
		type = new ComboViewer(p, SWT.DROP_DOWN | SWT.READ_ONLY);
		type.setContentProvider(ArrayContentProvider.getInstance());
		// Returns an empty string for anything that is not a Rirta01f, the same pattern every
		// combo below uses. In the optional combos this is what shows the placeholder entry as a
		// blank row.
		type.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Rirta01f)) {
					return "";
				}

				return ((Rirta01f) element).getDescription();
			}
		});
		// Required lookup lists get no placeholder, so once a value is chosen the combo cannot be
		// cleared back to empty.
		type.setInput(rirService.getAllRirta01f());

		LabelFactory.newLabel(SWT.NONE).text("Ambito SSL").create(p);
		health = new ComboViewer(p, SWT.DROP_DOWN | SWT.READ_ONLY);
		health.setContentProvider(ArrayContentProvider.getInstance());
		health.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Rirta02f)) {
					return "";
				}

				return ((Rirta02f) element).getDescription();
			}
		});
		// The three scope combos use the same getAllRirta02f list, each keeping one
		// Rirta02fTypeEnum value (H_S here, ENV and PRIR below). withNull puts an empty choice
		// first because save does not require these three fields.
		health.setInput(
				withNull(
					rirService.getAllRirta02f().stream().filter(
						f->f.getType() == Rirta02fTypeEnum.H_S
					).collect(Collectors.toList())
				)
			);

		LabelFactory.newLabel(SWT.NONE).text("Ambito Ambiente").create(p);
		environment = new ComboViewer(p, SWT.DROP_DOWN | SWT.READ_ONLY);
		environment.setContentProvider(ArrayContentProvider.getInstance());
		environment.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Rirta02f)) {
					return "";
				}

				return ((Rirta02f) element).getDescription();
			}
		});
		environment.setInput(
				withNull(
					rirService.getAllRirta02f().stream().filter(
						f->f.getType() == Rirta02fTypeEnum.ENV
					).collect(Collectors.toList())
				)
			);

		LabelFactory.newLabel(SWT.NONE).text("Ambito PRIR").create(p);
		prir = new ComboViewer(p, SWT.DROP_DOWN | SWT.READ_ONLY);
		prir.setContentProvider(ArrayContentProvider.getInstance());
		prir.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Rirta02f)) {
					return "";
				}

				return ((Rirta02f) element).getDescription();
			}
		});
		prir.setInput(
				withNull(
					rirService.getAllRirta02f().stream().filter(
						f->f.getType() == Rirta02fTypeEnum.PRIR
					).collect(Collectors.toList())
				)
			);

		LabelFactory.newLabel(SWT.NONE).text("Elemento Critico").create(p);
		element = new ComboViewer(p, SWT.DROP_DOWN | SWT.READ_ONLY);
		element.setContentProvider(ArrayContentProvider.getInstance());
		element.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Rirta09f)) {
					return "";
				}

				return ((Rirta09f) element).getDescription();
			}
		});
		element.setInput(rirService.getAllRirta09f());

		LabelFactory.newLabel(SWT.NONE).text("Stato").create(p);
		status = new ComboViewer(p, SWT.DROP_DOWN | SWT.READ_ONLY);
		status.setContentProvider(ArrayContentProvider.getInstance());
		status.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Rirta05f)) {
					return "";
				}

				return ((Rirta05f) element).getDescription();
			}
		});
		status.setInput(rirService.getAllRirta05f());

		LabelFactory.newLabel(SWT.NONE).text("Codice").create(p);
		// limitTo caps input at 50 characters; the description allows 256, and no limit is set on
		// the note.
		code = TextFactory.newText(SWT.BORDER).limitTo(50).create(p);
		fac.applyTo(code);

		LabelFactory.newLabel(SWT.NONE).text("Data Acquisto").create(p);
		// Filled later from the record's build date, or with today's date for a new item.
		buildDate = new DateTime(p, SWT.MEDIUM | SWT.DATE | SWT.DROP_DOWN);

		LabelFactory.newLabel(SWT.NONE).text("Costruttore").create(p);
		builder = TextFactory.newText(SWT.BORDER).limitTo(50).create(p);
		fac.applyTo(builder);

		LabelFactory.newLabel(SWT.NONE).text("Anno").create(p);
		year = new Spinner(p, SWT.BORDER);
		// setValues takes selection, minimum, maximum, digits, increment and page increment. The
		// spinner starts at 0, holds whole numbers up to Integer.MAX_VALUE and steps by 1. save
		// rejects a year of 0.
		year.setValues(0, 0, Integer.MAX_VALUE, 0, 1, 1);

		LabelFactory.newLabel(SWT.NONE).text("Volume (MC)").create(p);
		volume = new Spinner(p, SWT.BORDER);
		// Same range as the year, but save does not check it, so 0 is accepted as a volume.
		volume.setValues(0, 0, Integer.MAX_VALUE, 0, 1, 1);

		LabelFactory.newLabel(SWT.NONE).text("Materiale").create(p);
		material = TextFactory.newText(SWT.BORDER).limitTo(50).create(p);
		fac.applyTo(material);

		LabelFactory.newLabel(SWT.NONE).text("Descrizione").create(p);
		description = TextFactory.newText(SWT.BORDER).limitTo(256).create(p);
		wideFac.applyTo(description);

		LabelFactory.newLabel(SWT.NONE).text("Seriale/matricola").create(p);
		serial = TextFactory.newText(SWT.BORDER).limitTo(50).create(p);
		fac.applyTo(serial);

		LabelFactory.newLabel(SWT.NONE).text("Tipologia di manutenzione").create(p);
		maintenanceType = new ComboViewer(p, SWT.DROP_DOWN | SWT.READ_ONLY);
		maintenanceType.setContentProvider(ArrayContentProvider.getInstance());
		maintenanceType.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Rirta11f)) {
					return "";
				}

				return ((Rirta11f) element).getDescription();
			}
		});
		maintenanceType.setInput(rirService.getAllRirta11f());

		LabelFactory.newLabel(SWT.NONE).text("Tipo di intervento").create(p);
		actionType = new ComboViewer(p, SWT.DROP_DOWN | SWT.READ_ONLY);
		actionType.setContentProvider(ArrayContentProvider.getInstance());
		actionType.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Rirta07f)) {
					return "";
				}

				return ((Rirta07f) element).getDescription();
			}
		});
		actionType.setInput(rirService.getAllRirta07f());

		LabelFactory.newLabel(SWT.NONE).text("Regime di manutenzione").create(p);
		maintenanceRegime = new ComboViewer(p, SWT.DROP_DOWN | SWT.READ_ONLY);
		maintenanceRegime.setContentProvider(ArrayContentProvider.getInstance());
		maintenanceRegime.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Rirta04f)) {
					return "";
				}

				return ((Rirta04f) element).getDescription();
			}
		});
		maintenanceRegime.setInput(rirService.getAllRirta04f());

		LabelFactory.newLabel(SWT.NONE).text("Frequenza").create(p);
		frequency = new ComboViewer(p, SWT.DROP_DOWN | SWT.READ_ONLY);
		frequency.setContentProvider(ArrayContentProvider.getInstance());
		frequency.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Rirta06f)) {
					return "";
				}

				return ((Rirta06f) element).getDescription();
			}
		});
		frequency.setInput(rirService.getAllRirta06f());

		LabelFactory.newLabel(SWT.NONE).text("Criterio di Scelta Frequenza").create(p);
		frequencyCriteria = new ComboViewer(p, SWT.DROP_DOWN | SWT.READ_ONLY);
		frequencyCriteria.setContentProvider(ArrayContentProvider.getInstance());
		frequencyCriteria.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Rirta12f)) {
					return "";
				}

				return ((Rirta12f) element).getDescription();
			}
		});
		frequencyCriteria.setInput(rirService.getAllRirta12f());

		LabelFactory.newLabel(SWT.NONE).text("Documentazione di Riferimento").create(p);
		referenceDoc = new ComboViewer(p, SWT.DROP_DOWN | SWT.READ_ONLY);
		referenceDoc.setContentProvider(ArrayContentProvider.getInstance());
		referenceDoc.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Rirta08f)) {
					return "";
				}

				return ((Rirta08f) element).getDescription();
			}
		});
		referenceDoc.setInput(rirService.getAllRirta08f());

		LabelFactory.newLabel(SWT.NONE).text("Ente/Personale Incaricato").create(p);
		inCharge = new ComboViewer(p, SWT.DROP_DOWN | SWT.READ_ONLY);
		inCharge.setContentProvider(ArrayContentProvider.getInstance());
		inCharge.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Rirta03f)) {
					return "";
				}

				return ((Rirta03f) element).getDescription();
			}
		});
		inCharge.setInput(rirService.getAllRirta03f());

		LabelFactory.newLabel(SWT.NONE).text("Responsabile Attivit\u00e0").create(p);
		account = new ComboViewer(p, SWT.DROP_DOWN | SWT.READ_ONLY);
		account.setContentProvider(ArrayContentProvider.getInstance());
		account.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element == null || !(element instanceof Rirta10f)) {
					return "";
				}

				return ((Rirta10f) element).getDescription();
			}
		});
		account.setInput(rirService.getAllRirta10f());

		LabelFactory.newLabel(SWT.NONE).text("Modulo registrazione").create(p);
		registrationForm = TextFactory.newText(SWT.BORDER).limitTo(50).create(p);
		fac.applyTo(registrationForm);

		LabelFactory.newLabel(SWT.NONE).text("Note").create(p);
		note = TextFactory.newText(SWT.MULTI | SWT.V_SCROLL | SWT.BORDER).create(p);
		// The note fills its row and gets a 150-pixel height hint so several lines are visible;
		// the cast that follows works because the GridData is set on this line.
		note.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		((GridData) note.getLayoutData()).heightHint = 150;

		// An empty label fills the first column so the checkbox lands in the second, under the
		// other fields.
		LabelFactory.newLabel(SWT.NONE).create(p);
		active = ButtonFactory.newButton(SWT.CHECK).text("Elemento attivo").create(p);

		// The code field becomes the default focus widget and the owner of dialog shells.
		dftw = code;

		Composite bot = new Composite(p, SWT.NONE);
		// The button row spans both columns of the form grid.
		bot.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 2, 1));
		bot.setLayout(new GridLayout(2, false));

		Button confirm = new Button(bot, SWT.PUSH);
		confirm.setText("Conferma");
		confirm.setToolTipText("Conferma la modifica");
		// savePart invokes the method marked @Persist. The part is hidden only when savePart
		// returns true, so a cancelled or failed save leaves the form open with its edits.
		confirm.addListener(SWT.Selection, ls -> {
			if (partService.savePart(mpart, false)) {
				partService.hidePart(mpart, true);
			}
		});

		confirm.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		Button delete = new Button(bot, SWT.PUSH);
		delete.setText("Annulla");
		delete.setToolTipText("Cliccare per annullare la modifica");
		// Annulla clears the dirty flag before hiding, so the unsaved edits are dropped and
		// nothing is written.
		delete.addListener(SWT.Selection, ls -> {
			dirty.setDirty(false);
			partService.hidePart(mpart, true);
		});

		delete.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		// Existing record: each widget is set from its field, and null values are skipped so the
		// widget keeps its empty default.
		if (actualData != null) {
			id.setText(Long.toString(actualData.getId()));

			if (actualData.getType() != null) {
				// The viewer selects only an input element equal to the given value. A value
				// missing from the loaded lookup list leaves the combo unselected, and save will
				// then ask for it.
				type.setSelection(new StructuredSelection(actualData.getType()));
			}

			if (actualData.getHealth() != null) {
				health.setSelection(new StructuredSelection(actualData.getHealth()));
			}

			if (actualData.getEnvironment() != null) {
				environment.setSelection(new StructuredSelection(actualData.getEnvironment()));
			}

			if (actualData.getPrir() != null) {
				prir.setSelection(new StructuredSelection(actualData.getPrir()));
			}

			if (actualData.getElement() != null) {
				element.setSelection(new StructuredSelection(actualData.getElement()));
			}

			if (actualData.getStatus() != null) {
				status.setSelection(new StructuredSelection(actualData.getStatus()));
			}

			if (actualData.getCode() != null) {
				code.setText(actualData.getCode());
			}

			if (actualData.getBuilder() != null) {
				builder.setText(actualData.getBuilder());
			}

			year.setSelection(actualData.getYear());
			volume.setSelection(actualData.getVolume());

			if (actualData.getMaterial() != null) {
				material.setText(actualData.getMaterial());
			}

			if (actualData.getDescription() != null) {
				description.setText(actualData.getDescription());
			}

			if (actualData.getMaintenanceType() != null) {
				maintenanceType.setSelection(new StructuredSelection(actualData.getMaintenanceType()));
			}

			if (actualData.getActionType() != null) {
				actionType.setSelection(new StructuredSelection(actualData.getActionType()));
			}

			if (actualData.getMaintenanceRegime() != null) {
				maintenanceRegime.setSelection(new StructuredSelection(actualData.getMaintenanceRegime()));
			}

			if (actualData.getFrequency() != null) {
				frequency.setSelection(new StructuredSelection(actualData.getFrequency()));
			}

			if (actualData.getFrequencyCriteria() != null) {
				frequencyCriteria.setSelection(new StructuredSelection(actualData.getFrequencyCriteria()));
			}

			if (actualData.getReferenceDoc() != null) {
				referenceDoc.setSelection(new StructuredSelection(actualData.getReferenceDoc()));
			}

			if (actualData.getInCharge() != null) {
				inCharge.setSelection(new StructuredSelection(actualData.getInCharge()));
			}

			if (actualData.getAccount() != null) {
				account.setSelection(new StructuredSelection(actualData.getAccount()));
			}

			if (actualData.getRegistrationForm() != null) {
				registrationForm.setText(actualData.getRegistrationForm());
			}

			if (actualData.getNote() != null) {
				note.setText(actualData.getNote());
			}

			if (actualData.getSerial() != null) {
				serial.setText(actualData.getSerial());
			}

			active.setSelection(actualData.isActive());
			if (actualData.getBuildDate() != null) {
				// SWT DateTime months run from 0 to 11 while LocalDate months run from 1 to 12,
				// hence the minus one; month value 3 is passed as 2. save adds the one back.
				buildDate.setDate(actualData.getBuildDate().getYear(), actualData.getBuildDate().getMonthValue() - 1, actualData.getBuildDate().getDayOfMonth());
			}
		} else {
			// New record: the date picker starts at today and the item starts active.
			LocalDate now = LocalDate.now();
			buildDate.setDate(now.getYear(), now.getMonthValue() - 1, now.getDayOfMonth());
			active.setSelection(true);
		}

		return p;
	}

	// Prepends an empty entry so an optional combo can be left blank
	private List<?> withNull(List<?> collect) {
		// The result is a new list with the placeholder at index 0 followed by all given entries,
		// so three entries yield four. The placeholder is a String, which getValue maps to null,
		// so picking it stores no value.
		List<Object> l = new ArrayList<Object>();
		l.add("");
		l.addAll(collect);
		
		return l;
	}

	/**
	 * Asks for confirmation, then checks required fields and stores the record, returning YES, NO
	 * or CANCEL. Checks run in a fixed order and stop at the first failure: it shows an error,
	 * focuses the widget and returns CANCEL with the part still dirty. The three scope combos,
	 * volume, note, serial, checkbox and date are not checked.
	 */
	@Persist
	public SaveAction save() {
		// Button indexes follow the label array: 0 "Si" goes on to validate and store, 1 "No"
		// clears dirty and returns NO, 2 "Annulla" returns CANCEL; closing the dialog any other
		// way returns CANCEL.
		switch (MessageDialog.open(MessageDialog.QUESTION_WITH_CANCEL, dftw.getShell(), "Conferma", "Confermare le modifiche?",
			SWT.NONE, new String[] { "Si", "No", "Annulla" })) {
		case 0:
			break;
		case 1:
			dirty.setDirty(false);
			return SaveAction.NO;
		case 2:
			return SaveAction.CANCEL;
		default:
			return SaveAction.CANCEL;
		}

		// Combos are checked by an empty selection. Only the three optional combos have a blank
		// row, so a required combo cannot pass this check holding the placeholder.
		if (type.getSelection().isEmpty()) {
			MessageDialog.openError(dftw.getShell(), "Attenzione", "Indicare la tipologia");
			type.getControl().setFocus();
			return SaveAction.CANCEL;
		}

		if (element.getSelection().isEmpty()) {
			MessageDialog.openError(dftw.getShell(), "Attenzione", "Indicare l'elemento critico");
			element.getControl().setFocus();
			return SaveAction.CANCEL;
		}

		if (status.getSelection().isEmpty()) {
			MessageDialog.openError(dftw.getShell(), "Attenzione", "Indicare lo stato");
			status.getControl().setFocus();
			return SaveAction.CANCEL;
		}

		// Text fields fail only when completely empty; text made of spaces passes.
		if (code.getText().isEmpty()) {
			MessageDialog.openError(dftw.getShell(), "Attenzione", "Indicare il codice");
			code.setFocus();
			return SaveAction.CANCEL;
		}

		if (builder.getText().isEmpty()) {
			MessageDialog.openError(dftw.getShell(), "Attenzione", "Indicare il costruttore");
			builder.setFocus();
			return SaveAction.CANCEL;
		}

		// The spinner minimum is 0, so this rejects only the untouched default.
		if (year.getSelection() <= 0) {
			MessageDialog.openError(dftw.getShell(), "Attenzione", "Indicare l'anno");
			year.setFocus();
			return SaveAction.CANCEL;
		}

		if (material.getText().isEmpty()) {
			MessageDialog.openError(dftw.getShell(), "Attenzione", "Indicare il materiale");
			material.setFocus();
			return SaveAction.CANCEL;
		}

		if (description.getText().isEmpty()) {
			MessageDialog.openError(dftw.getShell(), "Attenzione", "Indicare la descrizione");
			description.setFocus();
			return SaveAction.CANCEL;
		}

		if (maintenanceType.getSelection().isEmpty()) {
			MessageDialog.openError(dftw.getShell(), "Attenzione", "Indicare la tipologia di manutenzione");
			maintenanceType.getControl().setFocus();
			return SaveAction.CANCEL;
		}

		if (actionType.getSelection().isEmpty()) {
			MessageDialog.openError(dftw.getShell(), "Attenzione", "Indicare il tipo di intervento");
			actionType.getControl().setFocus();
			return SaveAction.CANCEL;
		}

		if (maintenanceRegime.getSelection().isEmpty()) {
			MessageDialog.openError(dftw.getShell(), "Attenzione", "Indicare il regime di manutenzione");
			maintenanceRegime.getControl().setFocus();
			return SaveAction.CANCEL;
		}

		if (frequency.getSelection().isEmpty()) {
			MessageDialog.openError(dftw.getShell(), "Attenzione", "Indicare la frequenza");
			frequency.getControl().setFocus();
			return SaveAction.CANCEL;
		}

		if (frequencyCriteria.getSelection().isEmpty()) {
			MessageDialog.openError(dftw.getShell(), "Attenzione", "Indicare il criterio di scelta frequenza");
			frequencyCriteria.getControl().setFocus();
			return SaveAction.CANCEL;
		}

		if (referenceDoc.getSelection().isEmpty()) {
			MessageDialog.openError(dftw.getShell(), "Attenzione", "Indicare la documentazione di riferimento");
			referenceDoc.getControl().setFocus();
			return SaveAction.CANCEL;
		}

		if (inCharge.getSelection().isEmpty()) {
			MessageDialog.openError(dftw.getShell(), "Attenzione", "Indicare l'ente/personale incaricato");
			inCharge.getControl().setFocus();
			return SaveAction.CANCEL;
		}

		if (account.getSelection().isEmpty()) {
			MessageDialog.openError(dftw.getShell(), "Attenzione", "Indicare il responsabile attivit\u00e0");
			account.getControl().setFocus();
			return SaveAction.CANCEL;
		}

		if (registrationForm.getText().isEmpty()) {
			MessageDialog.openError(dftw.getShell(), "Attenzione", "Indicare il modulo di registrazione");
			registrationForm.setFocus();
			return SaveAction.CANCEL;
		}

		try {
			// A new item is created here once validation has passed. If storing then fails,
			// actualData stays set to this new object for the next attempt.
			if (actualData == null) {
				actualData = new RirItem();
			}

			// getValue returns null for the empty placeholder, so a blank optional scope field is
			// stored as null.
			actualData.setType(getValue(type, Rirta01f.class));
			actualData.setHealth(getValue(health, Rirta02f.class));
			actualData.setEnvironment(getValue(environment, Rirta02f.class));
			actualData.setPrir(getValue(prir, Rirta02f.class));
			actualData.setElement(getValue(element, Rirta09f.class));
			actualData.setStatus(getValue(status, Rirta05f.class));
			actualData.setCode(code.getText());
			actualData.setBuilder(builder.getText());
			actualData.setYear(year.getSelection());
			actualData.setVolume(volume.getSelection());
			actualData.setMaterial(material.getText());
			actualData.setDescription(description.getText());

			actualData.setMaintenanceType(getValue(maintenanceType, Rirta11f.class));
			actualData.setActionType(getValue(actionType, Rirta07f.class));
			actualData.setMaintenanceRegime(getValue(maintenanceRegime, Rirta04f.class));
			actualData.setFrequency(getValue(frequency, Rirta06f.class));
			actualData.setFrequencyCriteria(getValue(frequencyCriteria, Rirta12f.class));
			actualData.setReferenceDoc(getValue(referenceDoc, Rirta08f.class));
			actualData.setInCharge(getValue(inCharge, Rirta03f.class));
			actualData.setAccount(getValue(account, Rirta10f.class));
			actualData.setRegistrationForm(registrationForm.getText());
			actualData.setNote(note.getText());
			actualData.setSerial(serial.getText());

			actualData.setActive(active.getSelection());
			// The month goes back from the picker's 0-based value to LocalDate's 1-based one;
			// picker month 2 becomes 3.
			actualData.setBuildDate(LocalDate.of(buildDate.getYear(), buildDate.getMonth() + 1, buildDate.getDay()));
			// Every widget value is copied into actualData before this single call, so a failure
			// here leaves the object changed in memory but reported as not saved.
			rirService.save(actualData);
		} catch (Exception e) {
			MessageDialog.openError(dftw.getShell(), "Errore",
					e.getMessage() != null ? e.getMessage() : e.toString());
			e.printStackTrace();
			return SaveAction.CANCEL;
		}

		// Dirty is cleared only after rirService.save returns without throwing.
		dirty.setDirty(false);
		return SaveAction.YES;
	}

	/**
	 * Returns the combo's first selected element if it is an instance of clazz, and null
	 * otherwise; an empty selection also gives null. For example, the placeholder String in the
	 * health combo fails the Rirta02f check and yields null.
	 */
	private <A> A getValue(ComboViewer cv, Class<A> clazz) {
		if (cv.getSelection().isEmpty()) {
			return null;
		}

		Object o = ((StructuredSelection) cv.getSelection()).getFirstElement();

		return clazz.isAssignableFrom(o.getClass()) ? clazz.cast(o) : null;
	}

	/**
	 * Adds a delete button and a table of history entries, only for an existing record; for a new
	 * record nothing is built.
	 */
	private void buildBottom(Composite container) {
		if (actualData == null) {
			return;
		}

		Button delete = new Button(container, SWT.PUSH);
		delete.setText("\ud83d\uddd1");
		delete.setToolTipText("Cancella la manutenzione selezionata");
		delete.setLayoutData(new GridData(SWT.RIGHT, SWT.BEGINNING, false, false));

		Composite tableArea = new Composite(container, SWT.NONE);

		// The table area has a fixed 200-pixel height hint, and TableColumnLayout sizes the
		// columns inside it.
		tableArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		((GridData) tableArea.getLayoutData()).heightHint = 200;

		TableColumnLayout tableLayout = new TableColumnLayout();
		tableArea.setLayout(tableLayout);

		TableViewer toolViewer = new TableViewer(tableArea,
			SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		toolViewer.getTable().setHeaderVisible(true);
		toolViewer.getTable().setLinesVisible(true);

		toolViewer.setContentProvider(ArrayContentProvider.getInstance());

		try {
			// ATableBuilder sets up the columns for RirItemHist and is given a callback that marks
			// the part dirty. If set-up throws, an error is shown and the method returns before
			// the table gets input and before the delete button gets its listener.
			ATableBuilder.get(toolViewer, () -> null, m -> dirty.setDirty(true), RirItemHist.class, null).init();

		} catch (Exception e) {
			showErrMsg(e, tableArea.getShell());
			return;
		}

		// Opens the attachment of the double-clicked entry with the system viewer
		toolViewer.addDoubleClickListener(l -> {
			if (!l.getSelection().isEmpty()) {
				StructuredSelection s = (StructuredSelection) l.getSelection();
				RirItemHist hist = (RirItemHist) s.getFirstElement();
				if (hist.getAttachment() != null) {
					try {
						// The attachment name is used as the temporary file's suffix, so its
						// extension is kept and Program.launch can pick the program associated
						// with it.
						Path p = Files.createTempFile("Attachment", hist.getAttachmentName());
						Files.write(p, hist.getAttachment());
						Program.launch(p.toString());
					} catch (IOException e1) {
						showErrMsg(e1, tableArea);
						e1.printStackTrace();
					}
				}
			}
		});

		// The table shows the record's own history list, so the deletion below edits that list
		// directly.
		toolViewer.setInput(actualData.getHistory());

		delete.addListener(SWT.Selection, l -> {
			// With nothing selected the user is told and nothing happens. A yes/no confirmation
			// follows, and answering no leaves everything unchanged.
			if (toolViewer.getSelection().isEmpty()) {
				MessageDialog.openInformation(container.getShell(), "Selezione assente",
					"Occorre selezionare l'elemento da cancellare");
				return;
			}

			if (!MessageDialog.openQuestion(container.getShell(), "Conferma cancellazione",
				"Cancellare la manutenzione selezionata?")) {
				return;
			}

			// The entry is removed from actualData's history list and unlinked from its item, and
			// the part is marked dirty. Nothing is stored until save passes actualData to
			// rirService.save.
			dirty.setDirty(true);
			RirItemHist rih = (RirItemHist) ((StructuredSelection) toolViewer.getSelection()).getFirstElement();
			actualData.getHistory().remove(rih);
			rih.setItem(null);

			// Setting the same list again and refreshing redraws the table without the removed
			// entry.
			toolViewer.setInput(actualData.getHistory());
			toolViewer.refresh();
		});
	}

	@Focus
	public void onFocus() {
		// Relies on postConstruct having assigned dftw, so focus goes to the code field.
		dftw.setFocus();
	}
}
