/*
 * Factory lookup row whose identity is its code alone: equals and hashCode ignore the description,
 * and toString returns the description, which is null until set.
 */
package com.pelladex.auto.maintenance.model;

import java.util.Objects;

/**
 * Factory (stabilimento).
 */
public class Manta01f {

	private String code;

	private String description;

	public Manta01f() {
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
		// Exact class match, so a subclass instance is never equal; two rows with null codes are
		// equal.
		return this == obj || obj != null && obj.getClass() == getClass() && Objects.equals(code, ((Manta01f) obj).code);
	}

	@Override
	public String toString() {
		return description;
	}
}
