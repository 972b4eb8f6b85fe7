/*
 * Turns the base dialog's confirmed input into one maintenance record. validate builds a history
 * row, appends it to the item's live history list and saves the item through the service, which
 * stores the whole history. If the save throws, the row is taken back out before the exception is
 * rethrown.
 */
package com.pelladex.auto.maintenance.dialogs;

import com.pelladex.auto.maintenance.model.RmcItem;
import com.pelladex.auto.maintenance.model.RmcItemHist;
import com.pelladex.scheduling.data.IRmcService;
import com.pelladex.videosupport.AValidationDialog;

import java.time.LocalDate;
import java.util.Objects;

import org.eclipse.swt.widgets.Shell;

/**
 * Records a maintenance of an RMC item: OK adds a history row (date, note, optional attachment) and
 * saves the item.
 */
public class ValidationDialog extends AValidationDialog {

	private final IRmcService rmcService;

	private final RmcItem item;

	public ValidationDialog(Shell shell, IRmcService rmcService, RmcItem item) {
		// requireNonNull runs before getDueDate, so a null item fails with this message rather
		// than with a bare NullPointerException.
		super(shell, Objects.requireNonNull(item, "Nessun elemento selezionato"), item.getDueDate());
		this.rmcService = rmcService;
		this.item = item;
	}

	@Override
	protected void validate(LocalDate date, String note, byte[] attachment, String attachmentName) {
		RmcItemHist hist = new RmcItemHist();
		hist.setDate(date);
		hist.setNote(note);
		hist.setAttachment(attachment);
		hist.setAttachmentName(attachmentName);
		hist.setItem(item);
		item.getHistory().add(hist);
		try {
			rmcService.save(item);
		} catch (RuntimeException e) {
			item.getHistory().remove(hist);
			throw e;
		}
	}
}
