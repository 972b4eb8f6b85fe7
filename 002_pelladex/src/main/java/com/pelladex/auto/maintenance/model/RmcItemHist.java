/*
 * One dated maintenance record with an optional attached file. equals is not overridden, so lists
 * find and remove rows by identity, which ValidationDialog relies on when a save fails.
 */
package com.pelladex.auto.maintenance.model;

import java.time.LocalDate;

/**
 * One maintenance done on an RmcItem: its date, a note and an optional attached file.
 */
public class RmcItemHist {

	private long id;

	/**
	 * RmcServiceImpl resets this on every save and load.
	 */
	private RmcItem item;

	private LocalDate date;

	private String note;

	/**
	 * The array is stored and returned as is, without a copy.
	 */
	private byte[] attachment;

	private String attachmentName;

	public RmcItemHist() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public RmcItem getItem() {
		return item;
	}

	public void setItem(RmcItem item) {
		this.item = item;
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
}
