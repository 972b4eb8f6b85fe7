package com.pelladex.videosupport.editingsupport;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;

/**
 * What EditorPart knows of each field it built: label, validators, the text they check.
 */
abstract class EditableElement {

	final String label;
	final IEditableValidator[] validators;

	EditableElement(String label, IEditableValidator[] validators) {
		this.label = label;
		this.validators = validators == null ? new IEditableValidator[0] : validators;
	}

	/** The text the validators check. */
	abstract String getText();

	/** The control that takes the focus when a validator refuses the text. */
	abstract Control getControl();

	abstract void setReadOnly();

	/** Calls listener on every change of the field. */
	abstract void addChangeListener(Listener listener);

	static Object call(Object target, String method) throws NoSuchMethodException, SecurityException,
			IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		return target.getClass().getMethod(method).invoke(target);
	}

	/**
	 * A value as the field shows it; a record (any other object) by its code.
	 */
	static String toText(Object value) throws NoSuchMethodException, SecurityException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		if (value == null) {
			return "";
		}
		if (value instanceof BigDecimal b) {
			return b.signum() == 0 ? "0" : b.stripTrailingZeros().toPlainString();
		}
		if (value instanceof String || value instanceof Number || value instanceof Enum || value instanceof Boolean) {
			return value.toString();
		}
		return String.valueOf(call(value, "getCode"));
	}
}
