/*
 * Maintenance-regime lookup row with a predictive flag; identity rests on the code alone, so two
 * rows that differ only in description or flag are equal.
 */
package com.pelladex.auto.maintenance.model;

import java.util.Objects;

/**
 * Maintenance regime (regime); predictional marks predictive maintenance.
 */
public class Manta05f {

	private String code;

	private String description;

	/**
	 * Defaults to false; RmcItem.getDueDate does not consult it.
	 */
	private boolean predictional;

	public Manta05f() {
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

	public boolean isPredictional() {
		return predictional;
	}

	public void setPredictional(boolean predictional) {
		this.predictional = predictional;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(code);
	}

	@Override
	public boolean equals(Object obj) {
		// Uses the same code-only equality as the other lookup rows; both codes null counts as
		// equal.
		return this == obj || obj != null && obj.getClass() == getClass() && Objects.equals(code, ((Manta05f) obj).code);
	}

	@Override
	public String toString() {
		return description;
	}
}
