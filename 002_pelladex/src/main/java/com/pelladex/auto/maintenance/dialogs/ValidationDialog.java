package com.pelladex.auto.maintenance.dialogs;

import com.pelladex.auto.maintenance.model.RmcItem;
import com.pelladex.auto.maintenance.model.RmcItemHist;
import com.pelladex.scheduling.data.IRmcService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Records a maintenance of an RMC item: OK adds a history row (date, note, optional attachment) and
 * saves the item.
 */
public class ValidationDialog extends TitleAreaDialog {

	private final IRmcService rmcService;

	private final RmcItem item;

	private DateTime date;

	private Text note;

	private Text attachment;

	public ValidationDialog(Shell shell, IRmcService rmcService, RmcItem item) {
		super(shell);
		this.rmcService = rmcService;
		this.item = Objects.requireNonNull(item, "Nessun elemento selezionato");
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Validazione manutenzione");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Validazione manutenzione");
		LocalDate due = item.getDueDate();
		setMessage(item + (due == null ? "" : " - scadenza " + due.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
		Composite area = (Composite) super.createDialogArea(parent);
		Composite body = new Composite(area, SWT.NONE);
		body.setLayout(new GridLayout(3, false));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(body);

		new Label(body, SWT.NONE).setText("Data");
		// a new DateTime shows today
		date = new DateTime(body, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
		GridDataFactory.fillDefaults().span(2, 1).applyTo(date);

		new Label(body, SWT.NONE).setText("Note");
		note = new Text(body, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridDataFactory.fillDefaults().grab(true, true).span(2, 1).hint(400, 100).applyTo(note);

		new Label(body, SWT.NONE).setText("Allegato");
		attachment = new Text(body, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(attachment);
		Button browse = new Button(body, SWT.PUSH);
		browse.setText("...");
		browse.addListener(SWT.Selection, event -> {
			String file = new FileDialog(getShell(), SWT.OPEN).open();
			if (file != null) {
				attachment.setText(file);
			}
		});
		return area;
	}

	@Override
	protected void okPressed() {
		RmcItemHist hist = new RmcItemHist();
		// SWT months are zero-based
		hist.setDate(LocalDate.of(date.getYear(), date.getMonth() + 1, date.getDay()));
		hist.setNote(note.getText());
		hist.setItem(item);
		try {
			String file = attachment.getText().trim();
			if (!file.isEmpty()) {
				Path path = Path.of(file);
				hist.setAttachment(Files.readAllBytes(path));
				hist.setAttachmentName(path.getFileName().toString());
			}
			item.getHistory().add(hist);
			rmcService.save(item);
		} catch (IOException | RuntimeException e) {
			// the item stays as it was and the dialog stays open
			item.getHistory().remove(hist);
			MessageDialog.openError(getShell(), "Errore in fase di validazione",
					(e instanceof IOException ? "Allegato non leggibile: " : "") + e.getMessage());
			return;
		}
		super.okPressed();
	}
}
