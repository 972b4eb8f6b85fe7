/*
 * Holds one frequency record: a code, a description, a period given as an amount plus a unit, and
 * a second period of the same shape. Every field is a plain nullable property, with no check tying
 * an amount to its unit.
 */
package com.pelladex.auto.rir.model;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * RIR - frequenze: the period (lapse, lapseType) and the optional period after the first one (lapseNext, lapseNextType).
 */
public class Rirta06f {

	private String code;

	private String description;

	/**
	 * Amount of the first period, counted in lapseType units, so 6 with MESI means six months.
	 */
	private BigDecimal lapse;

	private Rirta06fLapseTypeEnum lapseType;

	private BigDecimal lapseNext;

	private Rirta06fLapseNextTypeEnum lapseNextType;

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

	public Rirta06fLapseTypeEnum getLapseType() {
		return lapseType;
	}

	public void setLapseType(Rirta06fLapseTypeEnum lapseType) {
		this.lapseType = lapseType;
	}

	public BigDecimal getLapseNext() {
		return lapseNext;
	}

	public void setLapseNext(BigDecimal lapseNext) {
		this.lapseNext = lapseNext;
	}

	public Rirta06fLapseNextTypeEnum getLapseNextType() {
		return lapseNextType;
	}

	public void setLapseNextType(Rirta06fLapseNextTypeEnum lapseNextType) {
		this.lapseNextType = lapseNextType;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(code);
	}

	@Override
	public boolean equals(Object obj) {
		// Equality compares code only, so two records with equal codes but different periods are
		// equal.
		return this == obj || obj instanceof Rirta06f other && Objects.equals(code, other.code);
	}

	@Override
	public String toString() {
		return description;
	}
}
