package com.pelladex.videosupport.editingsupport;

import java.math.BigDecimal;

/**
 * Refuses an empty field or one that holds no number (comma or point as decimal separator).
 */
public class EditableMandatoryNumericValidator implements IEditableValidator {

	private static final EditableMandatoryNumericValidator INSTANCE = new EditableMandatoryNumericValidator();

	public static EditableMandatoryNumericValidator getDftInstance() {
		return INSTANCE;
	}

	public String validate(String text) {
		if (text == null || text.isBlank()) {
			return "Campo obbligatorio";
		}
		try {
			new BigDecimal(text.trim().replace(',', '.'));
			return null;
		} catch (NumberFormatException e) {
			return "Valore numerico non valido";
		}
	}
}
