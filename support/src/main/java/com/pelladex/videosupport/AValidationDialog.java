package com.pelladex.videosupport;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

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
 * Records a maintenance of an item: asks the date (today by default), a note and an optional
 * attachment; OK hands them to validate(), which adds the history row and saves the item. An
 * unreadable file or a failed save is shown and the dialog stays open.
 */
public abstract class AValidationDialog extends TitleAreaDialog {

	private final String message;

	private DateTime date;

	private Text note;

	private Text attachment;

	protected AValidationDialog(Shell shell, Object item, LocalDate due) {
		super(shell);
		this.message = item + (due == null ? "" : " - scadenza " + due.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
	}

	/**
	 * Adds the history row to the item and saves it; on failure the item is left as it was.
	 */
	protected abstract void validate(LocalDate date, String note, byte[] attachment, String attachmentName);

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Validazione manutenzione");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Validazione manutenzione");
		setMessage(message);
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
		try {
			String file = attachment.getText().trim();
			Path path = file.isEmpty() ? null : Path.of(file);
			// SWT months are zero-based
			validate(LocalDate.of(date.getYear(), date.getMonth() + 1, date.getDay()), note.getText(),
					path == null ? null : Files.readAllBytes(path), path == null ? null : path.getFileName().toString());
		} catch (IOException | RuntimeException e) {
			MessageDialog.openError(getShell(), "Errore in fase di validazione",
					(e instanceof IOException ? "Allegato non leggibile: " : "") + e.getMessage());
			return;
		}
		super.okPressed();
	}
}
