/*
 * Holds a group's code, description and lines. equals and hashCode use only the code, which lets
 * SchedulingServiceImpl look a group up from the group reference on a line; toString gives the
 * description.
 */
package com.pelladex.scheduling.data.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A group of production lines; its lines are filled by the scheduling service.
 */
public class LineGroup
{
	private String code;
	private String description;
	/**
	 * Created empty with the group and returned as is by getLines, so callers fill it by adding to
	 * the returned list.
	 */
	private final List<Line> lines = new ArrayList<>();

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public List<Line> getLines()
	{
		return lines;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof LineGroup other && Objects.equals(code, other.code);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(code);
	}

	@Override
	public String toString()
	{
		return description;
	}
}
