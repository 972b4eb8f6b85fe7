/*
 * Maps each unit of the first frequency period to a ChronoUnit through getUnit and prints its
 * label, so MESI gives MONTHS and prints Mesi.
 */
package com.pelladex.auto.rir.model;

import java.time.temporal.ChronoUnit;

/**
 * Unit of a frequency period.
 */
public enum Rirta06fLapseTypeEnum {
	GIORNI(ChronoUnit.DAYS, "Giorni"),
	SETTIMANE(ChronoUnit.WEEKS, "Settimane"),
	MESI(ChronoUnit.MONTHS, "Mesi"),
	ANNI(ChronoUnit.YEARS, "Anni");

	private final ChronoUnit unit;

	private final String label;

	private Rirta06fLapseTypeEnum(ChronoUnit unit, String label) {
		this.unit = unit;
		this.label = label;
	}

	public ChronoUnit getUnit() {
		return unit;
	}

	@Override
	public String toString() {
		return label;
	}
}
