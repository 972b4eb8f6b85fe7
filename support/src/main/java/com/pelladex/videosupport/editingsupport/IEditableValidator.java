package com.pelladex.videosupport.editingsupport;

/**
 * A rule on the text of an editor's field.
 */
public interface IEditableValidator {
	/** The message that refuses the field's text, or null when it is accepted. */
	String validate(String text);
}
