package com.pelladex.videosupport.editingsupport;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.widgets.Control;

// SKELETON (signatures only) - to be implemented
public class EditableComboboxElement<E> {
	public Control getValue() { throw new UnsupportedOperationException(); }
	public E getDBValue() { throw new UnsupportedOperationException(); }
	public void loadDBValue(Object value) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException { throw new UnsupportedOperationException(); }
}
