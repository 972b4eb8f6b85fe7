/*
 * Mutable bean for one maintenance regime: a code, a description and a predictional flag, which
 * defaults to false and carries no logic here, while toString yields the description.
 */
package com.pelladex.auto.rir.model;

import java.util.Objects;

/**
 * RIR - regimi di manutenzione.
 */
public class Rirta04f {

	private String code;

	private String description;

	private boolean predictional;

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
		// Equality and hashCode rest on code only, so the flag and the description never affect
		// set or map lookups.
		return this == obj || obj instanceof Rirta04f other && Objects.equals(code, other.code);
	}

	@Override
	public String toString() {
		return description;
	}
}
