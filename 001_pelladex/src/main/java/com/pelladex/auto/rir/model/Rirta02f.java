/*
 * Holds one ambito record as a mutable bean: a code, a description and a Rirta02fTypeEnum type,
 * and toString shows the description.
 */
package com.pelladex.auto.rir.model;

import java.util.Objects;

/**
 * RIR - ambiti, each of one type (salute e sicurezza, ambiente, PRIR).
 */
public class Rirta02f {

	private String code;

	private String description;

	private Rirta02fTypeEnum type;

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

	public Rirta02fTypeEnum getType() {
		return type;
	}

	public void setType(Rirta02fTypeEnum type) {
		this.type = type;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(code);
	}

	@Override
	public boolean equals(Object obj) {
		// Equality uses code alone, matching hashCode, so records that differ only in description
		// or type are equal, and two with null codes are equal too.
		return this == obj || obj instanceof Rirta02f other && Objects.equals(code, other.code);
	}

	@Override
	public String toString() {
		return description;
	}
}
