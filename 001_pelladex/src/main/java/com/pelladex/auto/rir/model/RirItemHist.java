/*
 * Plain data holder for a single maintenance record, carrying a back-reference to the RirItem
 * whose history list contains it.
 */
package com.pelladex.auto.rir.model;

import java.time.LocalDate;

/**
 * One maintenance of a RIR element: its date, a note and an optional attachment.
 */
public class RirItemHist {

	private long id;

	/**
	 * A null date is skipped when RirItem.getDueDate looks for the latest maintenance.
	 */
	private LocalDate date;

	private String note;

	private byte[] attachment;

	private String attachmentName;

	/**
	 * Set by ValidationDialog at the same time as the record is added to this item's history.
	 */
	private RirItem item;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public LocalDate getDate() {
		return date;
	}

	public void setDate(LocalDate date) {
		this.date = date;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public byte[] getAttachment() {
		return attachment;
	}

	public void setAttachment(byte[] attachment) {
		this.attachment = attachment;
	}

	public String getAttachmentName() {
		return attachmentName;
	}

	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}

	public RirItem getItem() {
		return item;
	}

	public void setItem(RirItem item) {
		this.item = item;
	}
}
