/*
 * Turns the values AValidationDialog hands to validate into a history record linked both ways to
 * the item, then saves the item through IRirService, undoing the in-memory addition if the save
 * throws.
 */
package com.pelladex.auto.rir.dialogs;

import com.pelladex.auto.rir.model.RirItem;
import com.pelladex.auto.rir.model.RirItemHist;
import com.pelladex.scheduling.data.IRirService;
import com.pelladex.videosupport.AValidationDialog;

import java.time.LocalDate;
import java.util.Objects;

import org.eclipse.swt.widgets.Shell;

/**
 * Records a maintenance of a RIR item: OK adds a history row (date, note, optional attachment) and
 * saves the item.
 */
public class ValidationDialog extends AValidationDialog {

	private final IRirService rirService;

	private final RirItem item;

	public ValidationDialog(Shell shell, IRirService rirService, RirItem item) {
		// The null check runs inside the super call, before item.getDueDate() is evaluated, so a
		// missing selection fails with its own message rather than a bare NullPointerException.
		super(shell, Objects.requireNonNull(item, "Nessun elemento selezionato"), item.getDueDate());
		this.rirService = rirService;
		this.item = item;
	}

	@Override
	protected void validate(LocalDate date, String note, byte[] attachment, String attachmentName) {
		RirItemHist hist = new RirItemHist();
		hist.setDate(date);
		hist.setNote(note);
		hist.setAttachment(attachment);
		hist.setAttachmentName(attachmentName);
		hist.setItem(item);
		// Added before saving so the saved item carries the new record.
		item.getHistory().add(hist);
		try {
			rirService.save(item);
		} catch (RuntimeException e) {
			// Take the record back out so the item's history matches what was saved; the exception
			// still reaches the caller.
			item.getHistory().remove(hist);
			throw e;
		}
	}
}
