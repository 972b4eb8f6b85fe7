/*
 * A confirm dialog whose OK button prints the RMC register of the service's current prescription
 * as a PDF. okPressed fetches the prescription and turns the items from getRmcItems(prescription,
 * true) into rows of plain strings. It then fills the DOCX template through the emitters, converts
 * the result to PDF and opens it with the desktop's default program. A caught failure shows an
 * error message, and only success closes the dialog.
 */
package com.pelladex.auto.maintenance.dialogs;

import com.pelladex.auto.maintenance.model.Manta08f;
import com.pelladex.auto.maintenance.model.RmcItem;
import com.pelladex.auto.maintenance.model.RmcItemHist;
import com.pelladex.emitters.IEmitters;
import com.pelladex.scheduling.data.IRmcService;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Prints to PDF the maintenance and control register (RMC) of the active prescription: its
 * active items, one row each.
 */
public class PrintDialog extends Dialog {

	/**
	 * A platform:/plugin URL into the bundle; it goes through URI and URL, which is where the two
	 * checked exceptions caught in okPressed come from.
	 */
	private static final String TEMPLATE = "platform:/plugin/com.pelladex.scheduling.maintenances/templates/templateRegister.docx";

	private static final String NAME = "Registro manutenzioni";

	/**
	 * Both collaborators come from the caller; the dialog only reads through them.
	 */
	private final IRmcService rmcService;

	private final IEmitters emitters;

	public PrintDialog(Shell shell, IRmcService rmcService, IEmitters emitters) {
		super(shell);
		this.rmcService = rmcService;
		this.emitters = emitters;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Stampa registro RMC");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The prescription is fetched when the area is built; a null one shows as empty text
		// through text().
		Composite area = (Composite) super.createDialogArea(parent);
		new Label(area, SWT.WRAP).setText("Stampa del registro di manutenzione e controllo della prescrizione "
				+ text(rmcService.getActualPrescription()));
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only the OK button, labelled "Stampa", triggers the print.
		createButton(parent, IDialogConstants.OK_ID, "Stampa", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Annulla", false);
	}

	@Override
	protected void okPressed() {
		// Only MalformedURL, URISyntax and unchecked exceptions are caught; when an exception has
		// no message, its toString is shown instead.
		try {
			Manta08f prescription = rmcService.getActualPrescription();
			// "prescription" and "items" are the names the template refers to; the item rows are
			// built before the template is filled.
			Path docx = emitters.toDocx(Map.of("prescription", text(prescription), "items",
					rows(rmcService.getRmcItems(prescription, true))), new URI(TEMPLATE).toURL(), NAME);
			// Program.launch opens the PDF path with the application the operating system assigns
			// to it.
			Program.launch(emitters.docxToPdf(docx, NAME).toString());
		} catch (MalformedURLException | URISyntaxException | RuntimeException e) {
			// the dialog stays open
			MessageDialog.openError(getShell(), "Errore in fase di stampa RMC", e.getMessage() != null ? e.getMessage() : e.toString());
			return;
		}
		// Reached only after the PDF has been launched, so the dialog closes with OK only on
		// success.
		super.okPressed();
	}

	/**
	 * The register's rows as plain strings, as templateRegister.docx reads them (items[i].xxx).
	 */
	private static List<Map<String, String>> rows(List<RmcItem> items) {
		// SHORT dates in the default locale, which in a US locale gives month/day/two-digit year.
		DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);
		return items.stream().map(item -> {
			// The latest non-null history date; with an empty history or only null dates it is
			// null and prints as empty text. For example, dates of 10 January, null and 2 June of
			// one year give 2 June.
			LocalDate last = item.getHistory().stream().map(RmcItemHist::getDate).filter(Objects::nonNull)
					.max(Comparator.naturalOrder()).orElse(null);
			LocalDate due = item.getDueDate();
			// A LinkedHashMap keeps the keys in the order they are put.
			Map<String, String> row = new LinkedHashMap<>();
			row.put("description", text(item.getDescription()));
			row.put("factory", text(item.getFactory()));
			row.put("plant", text(item.getPlant()));
			row.put("activity", text(item.getActivity()));
			row.put("builder", text(item.getBuilder()));
			row.put("serial", text(item.getSerial()));
			// The frequency record prints as its toString, through text().
			row.put("frequency", text(item.getFrequency()));
			row.put("lastDate", last == null ? "" : last.format(formatter));
			row.put("dueDate", due == null ? "" : due.format(formatter));
			return row;
		}).toList();
	}

	/**
	 * A record shows its description (its toString); nothing shows as an empty text.
	 */
	private static String text(Object value) {
		// A toString that returns null also becomes "", so no row value is ever null.
		String s = value == null ? null : value.toString();
		return s == null ? "" : s;
	}
}
