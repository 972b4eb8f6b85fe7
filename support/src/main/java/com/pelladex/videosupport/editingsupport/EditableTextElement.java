/*
 * Backs EditorPart's plain text, numeric and lookup-code fields. getDBValue parses the text into
 * the declared type. With a lookup, every edit searches the lookup's rows by code through
 * reflective getCode and shows the match's getDescription in the side field. The rows are fetched
 * once and cached for those edits, while getDBObject reloads them and replaces the cache.
 */
package com.pelladex.videosupport.editingsupport;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * A text field typed String or a Number type; with a lookup descriptor, the code of one of its
 * records, whose description is shown beside it.
 */
public class EditableTextElement<T> extends EditableElement {

	private final Text text;
	private final Class<T> type;
	private final IDescriptor<?> lookup;
	private final Text description;
	private final Button pick;
	private List<?> rows;

	EditableTextElement(String label, Text text, Class<T> type, IDescriptor<?> lookup, Text description,
			Button pick, IEditableValidator[] validators) {
		super(label, validators);
		this.text = text;
		this.type = type;
		this.lookup = lookup;
		this.description = description;
		this.pick = pick;
		if (lookup != null) {
			// Only lookup fields follow edits; description is dereferenced here, and
			// buildDbTextField, the one builder that passes a lookup, also passes a description.
			text.addListener(SWT.Modify, e -> showDescription(find(rows())));
		}
	}

	public Control getValue() {
		return text;
	}

	public T getDBValue() {
		String s = text.getText();
		// A String field returns its raw text, untrimmed and possibly empty, never null.
		if (type == String.class) {
			return type.cast(s);
		}
		if (s.isBlank()) {
			return null;
		}
		// " 3,50" becomes "3.50", which BigDecimal reads as 3.50 while Integer.valueOf refuses it.
		String n = s.trim().replace(',', '.');
		try {
			if (type == Integer.class) {
				return type.cast(Integer.valueOf(n));
			} else if (type == Long.class) {
				return type.cast(Long.valueOf(n));
			} else if (type == Short.class) {
				return type.cast(Short.valueOf(n));
			} else if (type == Double.class) {
				return type.cast(Double.valueOf(n));
			} else if (type == Float.class) {
				return type.cast(Float.valueOf(n));
			} else if (type == BigInteger.class) {
				return type.cast(new BigInteger(n));
			}
			// Any other type falls back to BigDecimal; the cast throws ClassCastException when
			// type is not BigDecimal.
			return type.cast(new BigDecimal(n));
		} catch (NumberFormatException e) {
			// Rethrown with the field's label so the message reads on its own.
			throw new NumberFormatException(label + ": valore numerico non valido (" + s + ")");
		}
	}

	/**
	 * The lookup's record whose code is the field's text, read afresh; null when there is none.
	 */
	public <R> R getDBObject(Class<R> type) {
		if (lookup == null) {
			return null;
		}
		rows = lookup.getModelProvider().getModels();
		Object row = find(rows);
		return type.isInstance(row) ? type.cast(row) : null;
	}

	public void loadDBValue(Object value) throws NoSuchMethodException, SecurityException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		text.setText(toText(value));
		// setText has already fired the Modify listener, which looked the code up in the cached
		// rows; a record's own description then overwrites that, while a String value has no
		// getDescription to call.
		if (description != null && value != null && !(value instanceof String)) {
			Object d = call(value, "getDescription");
			description.setText(d == null ? "" : d.toString());
		}
	}

	private List<?> rows() {
		if (rows == null) {
			rows = lookup.getModelProvider().getModels();
		}
		return rows;
	}

	private Object find(List<?> candidates) {
		String code = text.getText().trim();
		// An empty code matches nothing, which clears the description.
		if (code.isEmpty()) {
			return null;
		}
		try {
			for (Object row : candidates) {
				// Codes are compared as strings, so a numeric code 7 matches the text "7"; the
				// first match wins.
				if (code.equals(String.valueOf(call(row, "getCode")))) {
					return row;
				}
			}
			return null;
		} catch (ReflectiveOperationException e) {
			// Unchecked, so find can run inside the Modify listener, whose handleEvent declares no
			// checked exceptions.
			throw new IllegalStateException(e);
		}
	}

	private void showDescription(Object row) {
		try {
			Object d = row == null ? null : call(row, "getDescription");
			description.setText(d == null ? "" : d.toString());
		} catch (ReflectiveOperationException e) {
			// A row without a usable getDescription shows its toString; row is non-null here
			// because a null row skips the call.
			description.setText(row.toString());
		}
	}

	@Override
	String getText() {
		return text.getText();
	}

	@Override
	Control getControl() {
		return text;
	}

	@Override
	void setReadOnly() {
		// The text stays selectable but not editable, and disabling the pick button stops a record
		// from being chosen.
		text.setEditable(false);
		if (pick != null) {
			pick.setEnabled(false);
		}
	}

	@Override
	void addChangeListener(Listener listener) {
		text.addListener(SWT.Modify, listener);
	}
}
