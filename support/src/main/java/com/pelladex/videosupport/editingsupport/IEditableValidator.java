package com.pelladex.videosupport.editingsupport;

// SKELETON (signatures only) - to be implemented
public interface IEditableValidator {
	/** The message that refuses the field's text, or null when it is accepted. */
	String validate(String text);
}
