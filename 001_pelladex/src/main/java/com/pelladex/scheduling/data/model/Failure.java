package com.pelladex.scheduling.data.model;

import java.time.LocalDateTime;

/**
 * A failure reported on a line, open while closeDate is null. Every setter but setId marks the row
 * updated (edited in the table); the service clears the mark after reading or storing the row.
 * isUpdated has no setter, so it is no column.
 */
public class Failure
{
	private long id;
	private Line line;
	private FailureType failType;
	private LocalDateTime openDate;
	private LocalDateTime closeDate;
	private String description;
	private String note;
	private boolean updated;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public Line getLine()
	{
		return line;
	}

	public void setLine(Line line)
	{
		this.line = line;
		updated = true;
	}

	public FailureType getFailType()
	{
		return failType;
	}

	public void setFailType(FailureType failType)
	{
		this.failType = failType;
		updated = true;
	}

	public LocalDateTime getOpenDate()
	{
		return openDate;
	}

	public void setOpenDate(LocalDateTime openDate)
	{
		this.openDate = openDate;
		updated = true;
	}

	public LocalDateTime getCloseDate()
	{
		return closeDate;
	}

	public void setCloseDate(LocalDateTime closeDate)
	{
		this.closeDate = closeDate;
		updated = true;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
		updated = true;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
		updated = true;
	}

	public boolean isUpdated()
	{
		return updated;
	}

	/**
	 * Marks the row as matching the database.
	 */
	public void clearUpdated()
	{
		updated = false;
	}
}
