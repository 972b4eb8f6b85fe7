package com.pelladex.videosupport.editingsupport;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;

/**
 * A read-only combo of an enum's constants; its empty first entry is null.
 */
public class EditableComboboxElement<E> extends EditableElement {

	private final Combo combo;
	private final E[] constants;

	EditableComboboxElement(String label, Combo combo, E[] constants, IEditableValidator[] validators) {
		super(label, validators);
		this.combo = combo;
		this.constants = constants;
		combo.add("");
		for (E c : constants) {
			combo.add(c.toString());
		}
		combo.select(0);
	}

	public Control getValue() {
		return combo;
	}

	public E getDBValue() {
		int i = combo.getSelectionIndex();
		return i <= 0 ? null : constants[i - 1];
	}

	/**
	 * Selects the constant, or the one of that name; null or an unknown value selects the empty
	 * entry.
	 */
	public void loadDBValue(Object value) throws NoSuchMethodException, SecurityException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		int index = 0;
		for (int i = 0; i < constants.length; i++) {
			if (constants[i].equals(value) || (value instanceof String s && ((Enum<?>) constants[i]).name().equals(s))) {
				index = i + 1;
			}
		}
		combo.select(index);
	}

	@Override
	String getText() {
		return combo.getText();
	}

	@Override
	Control getControl() {
		return combo;
	}

	@Override
	void setReadOnly() {
		combo.setEnabled(false);
	}

	@Override
	void addChangeListener(Listener listener) {
		combo.addListener(SWT.Selection, listener);
	}
}
