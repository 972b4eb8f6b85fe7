/*
 * Plant lookup row compared and hashed only by code; the description is just what toString
 * returns, null if never set.
 */
package com.pelladex.auto.maintenance.model;

import java.util.Objects;

/**
 * Plant (impianto).
 */
public class Manta02f {

	private String code;

	private String description;

	public Manta02f() {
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

	@Override
	public int hashCode() {
		return Objects.hashCode(code);
	}

	@Override
	public boolean equals(Object obj) {
		// Comparing getClass rather than using instanceof keeps equality symmetric; null codes on
		// both sides count as equal.
		return this == obj || obj != null && obj.getClass() == getClass() && Objects.equals(code, ((Manta02f) obj).code);
	}

	@Override
	public String toString() {
		return description;
	}
}
