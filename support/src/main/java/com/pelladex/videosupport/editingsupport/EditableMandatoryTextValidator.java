/*
 * A shared stateless instance that checks a field holds some non-whitespace text.
 */
package com.pelladex.videosupport.editingsupport;

/**
 * Refuses an empty or blank field.
 */
public class EditableMandatoryTextValidator implements IEditableValidator {

	private static final EditableMandatoryTextValidator INSTANCE = new EditableMandatoryTextValidator();

	public static EditableMandatoryTextValidator getDftInstance() {
		return INSTANCE;
	}

	public String validate(String text) {
		// Null means accepted; any other string is the message validateUI shows.
		return text == null || text.isBlank() ? "Campo obbligatorio" : null;
	}
}
