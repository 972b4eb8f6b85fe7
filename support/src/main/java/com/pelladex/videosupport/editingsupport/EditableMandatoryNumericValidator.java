package com.pelladex.videosupport.editingsupport;

// SKELETON (signatures only) - to be implemented
public class EditableMandatoryNumericValidator implements IEditableValidator {
	public static EditableMandatoryNumericValidator getDftInstance() { throw new UnsupportedOperationException(); }
	public String validate(String text) { throw new UnsupportedOperationException(); }
}
