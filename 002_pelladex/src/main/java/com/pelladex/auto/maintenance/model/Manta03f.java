/*
 * Activity lookup row linked to one prescription. The service filters activities by that
 * prescription's code, yet equality and hashing here use the code alone, so the same code under
 * two prescriptions gives equal objects.
 */
package com.pelladex.auto.maintenance.model;

import java.util.Objects;

/**
 * Activity (attività); each belongs to one prescription.
 */
public class Manta03f {

	private String code;

	private String description;

	/**
	 * May be null; nothing in this class requires it.
	 */
	private Manta08f prescription;

	public Manta03f() {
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

	public Manta08f getPrescription() {
		return prescription;
	}

	public void setPrescription(Manta08f prescription) {
		this.prescription = prescription;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(code);
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj || obj != null && obj.getClass() == getClass() && Objects.equals(code, ((Manta03f) obj).code);
	}

	@Override
	public String toString() {
		return description;
	}
}
