/*
 * Mutable bean for one tipo di intervento, holding a code and a description, with toString
 * returning the description.
 */
package com.pelladex.auto.rir.model;

import java.util.Objects;

/**
 * RIR - tipi di intervento.
 */
public class Rirta07f {

	private String code;

	private String description;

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
		// Equality depends on code alone, consistent with hashCode, so records with the same code
		// collapse into one entry in hash sets whatever their description.
		return this == obj || obj instanceof Rirta07f other && Objects.equals(code, other.code);
	}

	@Override
	public String toString() {
		return description;
	}
}
