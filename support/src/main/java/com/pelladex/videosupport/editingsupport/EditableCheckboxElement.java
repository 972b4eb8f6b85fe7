/*
 * Wraps a check box as an editor field: getDBValue reads its selection, loadDBValue sets it, and
 * change listeners fire on Selection.
 */
package com.pelladex.videosupport.editingsupport;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;

/**
 * A check box; its value is never null.
 */
public class EditableCheckboxElement extends EditableElement {

	private final Button check;

	EditableCheckboxElement(String label, Button check, IEditableValidator[] validators) {
		super(label, validators);
		this.check = check;
	}

	public Control getValue() {
		return check;
	}

	public Boolean getDBValue() {
		return check.getSelection();
	}

	public void loadDBValue(Object value) throws NoSuchMethodException, SecurityException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		// A Boolean is used as is; any other value goes through its string, so "TRUE" selects,
		// while null or anything else clears the box.
		check.setSelection(value instanceof Boolean b ? b : value != null && Boolean.parseBoolean(value.toString()));
	}

	@Override
	String getText() {
		// Validators see "true" or "false", so a mandatory text validator never refuses a check
		// box.
		return String.valueOf(check.getSelection());
	}

	@Override
	Control getControl() {
		return check;
	}

	@Override
	void setReadOnly() {
		check.setEnabled(false);
	}

	@Override
	void addChangeListener(Listener listener) {
		check.addListener(SWT.Selection, listener);
	}
}
