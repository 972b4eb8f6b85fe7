/*
 * Frequency row giving the period between maintenances as an amount and a unit, with an optional
 * second period that RmcItem.getDueDate applies once the item has any dated maintenance; identity
 * is the code alone.
 */
package com.pelladex.auto.maintenance.model;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Frequency (periodicità): the period lapse/lapseType, and lapseNext/lapseNextType for the periods
 * after the first maintenance when set.
 */
public class Manta06f {

	private String code;

	private String description;

	/**
	 * Read through longValue(), so any fraction is dropped: 2.9 with MESI adds 2 months.
	 */
	private BigDecimal lapse;

	private Manta06fLapseTypeEnum lapseType;

	/**
	 * Used only when both this and lapseNextType are set; if either is null, lapse and lapseType
	 * apply even after a maintenance.
	 */
	private BigDecimal lapseNext;

	private Manta06fLapseTypeEnum lapseNextType;

	public Manta06f() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public BigDecimal getLapse() {
		return lapse;
	}

	public void setLapse(BigDecimal lapse) {
		this.lapse = lapse;
	}

	public Manta06fLapseTypeEnum getLapseType() {
		return lapseType;
	}

	public void setLapseType(Manta06fLapseTypeEnum lapseType) {
		this.lapseType = lapseType;
	}

	public BigDecimal getLapseNext() {
		return lapseNext;
	}

	public void setLapseNext(BigDecimal lapseNext) {
		this.lapseNext = lapseNext;
	}

	public Manta06fLapseTypeEnum getLapseNextType() {
		return lapseNextType;
	}

	public void setLapseNextType(Manta06fLapseTypeEnum lapseNextType) {
		this.lapseNextType = lapseNextType;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(code);
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj || obj != null && obj.getClass() == getClass() && Objects.equals(code, ((Manta06f) obj).code);
	}

	@Override
	public String toString() {
		return description;
	}
}
