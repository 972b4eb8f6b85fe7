/*
 * A bean holding one property of each kind the table builder meets: String, long, int, boolean,
 * enum, LocalDate, a reference to another row, a List and a byte[]. It also has a derived getter
 * with no setter. Equality and hash code use only code, so two instances with the same code count
 * as the same row; the descriptor test relies on this when it fires an edit with a new object.
 */
package com.pelladex.videosupport;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A row bean of every kind of property the table builder meets; equal by code. */
public class TestRow {

	public enum Kind {
		ALFA, BETA
	}

	private String code;
	private String description;
	private long id;
	private int qty;
	private boolean active;
	private Kind kind;
	private LocalDate date;
	private TestRow parent;
	/**
	 * Starts as an empty list, so getNotes() is non-null unless setNotes(null) is called.
	 */
	private List<String> notes = new ArrayList<>();
	private byte[] data;

	public TestRow() {
	}

	public TestRow(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public int getQty() { return qty; }
	public void setQty(int qty) { this.qty = qty; }
	public boolean isActive() { return active; }
	public void setActive(boolean active) { this.active = active; }
	public Kind getKind() { return kind; }
	public void setKind(Kind kind) { this.kind = kind; }
	public LocalDate getDate() { return date; }
	public void setDate(LocalDate date) { this.date = date; }
	public TestRow getParent() { return parent; }
	public void setParent(TestRow parent) { this.parent = parent; }
	public List<String> getNotes() { return notes; }
	public void setNotes(List<String> notes) { this.notes = notes; }
	public byte[] getData() { return data; }
	public void setData(byte[] data) { this.data = data; }

	/** Read-only: shown, never edited. */
	public LocalDate getDueDate() {
		// Null when no date is set; otherwise date plus qty days, e.g. 2024-03-05 with qty 2 gives
		// 2024-03-07. A negative qty moves the date back.
		return date == null ? null : date.plusDays(qty);
	}

	@Override
	public boolean equals(Object o) {
		// False for null or other types; two rows with null codes are equal.
		return o instanceof TestRow r && Objects.equals(code, r.code);
	}

	@Override
	public int hashCode() {
		// Hashes the same single field as equals, keeping the two consistent.
		return Objects.hashCode(code);
	}
}
