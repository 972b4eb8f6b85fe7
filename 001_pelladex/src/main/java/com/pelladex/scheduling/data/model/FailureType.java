package com.pelladex.scheduling.data.model;

/**
 * Scope of a line failure, shown by its Italian label.
 */
public enum FailureType
{
	ELETTRICO("Elettrico"), ELETTRONICO("Elettronico"), MECCANICO("Meccanico"), OLEODINAMICO("Oleodinamico"), PNEUMATICO("Pneumatico"), SOFTWARE("Software"), ALTRO("Altro");

	private final String label;

	FailureType(String label)
	{
		this.label = label;
	}

	@Override
	public String toString()
	{
		return label;
	}
}
