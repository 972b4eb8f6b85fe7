package com.pelladex.videosupport.editingsupport;

// SKELETON (signatures only) - to be implemented
public class EditableMandatoryTextValidator implements IEditableValidator {
	public static EditableMandatoryTextValidator getDftInstance() { throw new UnsupportedOperationException(); }
	public String validate(String text) { throw new UnsupportedOperationException(); }
}
