package com.pelladex.auto.rir.model;

/**
 * Type of a RIR ambito: it decides in which of the item's three ambito combos it is offered.
 */
public enum Rirta02fTypeEnum {
	H_S("Salute e sicurezza"),
	ENV("Ambiente"),
	PRIR("PRIR");

	private final String label;

	private Rirta02fTypeEnum(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
