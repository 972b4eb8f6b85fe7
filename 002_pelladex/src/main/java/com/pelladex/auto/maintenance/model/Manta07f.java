/*
 * Counter lookup row holding a numeric value under a code. It has no description, so toString
 * returns the code; equality and hashing also use the code only, so the counter value never
 * affects them.
 */
package com.pelladex.auto.maintenance.model;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Counter (contatore); the row "ORDINI_DI_LAV" numbers the work orders. It has no description.
 */
public class Manta07f {

	private String code;

	private BigDecimal counter;

	public Manta07f() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public BigDecimal getCounter() {
		return counter;
	}

	public void setCounter(BigDecimal counter) {
		this.counter = counter;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(code);
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj || obj != null && obj.getClass() == getClass() && Objects.equals(code, ((Manta07f) obj).code);
	}

	@Override
	public String toString() {
		return code;
	}
}
