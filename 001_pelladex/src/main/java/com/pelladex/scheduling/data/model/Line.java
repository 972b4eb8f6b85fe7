/*
 * Holds a line's code, description and group reference. Identity is the code alone: equals and
 * hashCode ignore description and group, and toString gives the description, which is null when
 * unset.
 */
package com.pelladex.scheduling.data.model;

import java.util.Objects;

/**
 * A production line of a line group.
 */
public class Line
{
	private String code;
	private String description;
	/**
	 * Set by the scheduling service to the loaded group that has the same code.
	 */
	private LineGroup group;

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

	public LineGroup getGroup()
	{
		return group;
	}

	public void setGroup(LineGroup group)
	{
		this.group = group;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Two lines whose codes are both null are equal.
		return obj instanceof Line other && Objects.equals(code, other.code);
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
