/*
 * Turns a row class into table columns by bean introspection: one column per readable property,
 * ordered by field declaration. Cell text comes from one formatter, which also feeds the text
 * filter. In descriptor mode, get() lays out an optional "Nuovo" button and a viewer. There,
 * init() loads the descriptor's rows, opens editors on double click and keeps the rows in step
 * through an editor listener that is removed on dispose. In viewer mode the caller supplies filter
 * and onEdit; a non-null onEdit turns on cell editing, where each changed value is parsed, written
 * through the setter and reported. init() adds the columns, so it runs once, after get().
 */
package com.pelladex.videosupport;

import com.pelladex.videosupport.editingsupport.IDescriptor;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Builds the columns of a table from the bean properties of its row class, with a text filter and,
 * when asked, in-cell editing; or a whole list of a descriptor's records that follows its editors.
 */
public class ATableBuilder<T> {

	/**
	 * Short localized formats, used both to show dates and to parse edited dates, so a displayed
	 * value parses back unchanged.
	 */
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT);

	private final TableViewer viewer;
	private final Supplier<String> filter;
	private final Consumer<T> onEdit;
	private final Class<T> type;
	/**
	 * Set only by the descriptor form of get(); null means the caller owns the viewer's input.
	 */
	private IDescriptor<T> descriptor;
	/**
	 * Filled by init() before the filter that reads it is added.
	 */
	private List<PropertyDescriptor> properties;

	private ATableBuilder(TableViewer viewer, Supplier<String> filter, Consumer<T> onEdit, Class<T> type) {
		this.viewer = viewer;
		this.filter = filter;
		this.onEdit = onEdit;
		this.type = type;
	}

	/**
	 * A table of the descriptor's records in parent; init() fills it.
	 */
	public static <T> ATableBuilder<T> get(Composite parent, IDescriptor<T> descriptor, Object unused, Class<T> type) {
		parent.setLayout(new GridLayout(1, false));
		if (descriptor.isEditable()) {
			Button add = new Button(parent, SWT.PUSH);
			add.setText("Nuovo");
			add.setToolTipText("Inserisce un nuovo elemento");
			// A null model asks the descriptor for an editor on a new record.
			add.addListener(SWT.Selection, e -> descriptor.openEditor(null));
		}
		TableViewer viewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		// No filter and no onEdit here, so descriptor tables get no cell editing and no text
		// filter.
		ATableBuilder<T> builder = new ATableBuilder<>(viewer, null, null, type);
		builder.descriptor = descriptor;
		return builder;
	}

	/**
	 * Columns on the caller's viewer, whose content provider and input the caller sets.
	 */
	public static <T> ATableBuilder<T> get(TableViewer viewer, Supplier<String> filter, Consumer<T> onEdit, Class<T> type, Object unused) {
		return new ATableBuilder<>(viewer, filter, onEdit, type);
	}

	public TableViewer init() {
		Composite parent = viewer.getTable().getParent();
		// A layout the caller already set, such as a TableColumnLayout, is kept.
		if (parent.getLayout() == null) {
			parent.setLayout(new FillLayout());
		}
		properties = properties(type);
		for (PropertyDescriptor p : properties) {
			TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
			String header = header(p.getName());
			column.getColumn().setText(header);
			column.getColumn().setMoveable(true);
			// The width comes from the header: "Id" gives 2*9+20 = 38, raised to 80, and "Data
			// scadenza" gives 13*9+20 = 137. Under a TableColumnLayout it becomes a weight with a
			// 60-pixel minimum.
			int width = Math.max(80, header.length() * 9 + 20);
			if (parent.getLayout() instanceof TableColumnLayout tl) {
				tl.setColumnData(column.getColumn(), new ColumnWeightData(width, 60, true));
			} else {
				column.getColumn().setWidth(width);
			}
			column.setLabelProvider(new ColumnLabelProvider() {
				@Override
				public String getText(Object element) {
					return text(read(p, element));
				}
			});
			// Cell editing needs an onEdit to report to, a setter, and a type the cell editors can
			// parse.
			if (onEdit != null && p.getWriteMethod() != null && isEditable(p)) {
				column.setEditingSupport(new PropertyEditingSupport(p));
			}
		}
		if (filter != null) {
			viewer.addFilter(new ViewerFilter() {
				@Override
				public boolean select(Viewer v, Object parentElement, Object element) {
					// The filter text is read again on each refresh, so the caller refreshes the
					// viewer when it changes.
					String f = filter.get();
					if (f == null || f.isEmpty()) {
						return true;
					}
					String u = f.toUpperCase();
					// A case-insensitive substring match on the displayed text of any column:
					// filter "no" also matches a row with a false flag, shown as "No".
					return properties.stream().anyMatch(p -> text(read(p, element)).toUpperCase().contains(u));
				}
			});
		}
		if (descriptor != null) {
			bindDescriptor();
		}
		parent.layout();
		return viewer;
	}

	private void bindDescriptor() {
		// A mutable copy that the listener below extends and updates in place.
		List<T> rows = new ArrayList<>(descriptor.getModelProvider().getModels());
		viewer.setInput(rows);
		viewer.addDoubleClickListener(e -> {
			Object row = viewer.getStructuredSelection().getFirstElement();
			if (row != null) {
				descriptor.openEditor(type.cast(row));
			}
		});
		IDescriptor.IEditorListener<T> listener = new IDescriptor.IEditorListener<T>() {
			@Override
			public void added(T model) {
				rows.add(model);
				viewer.refresh();
			}

			@Override
			public void edited(T model) {
				// The model is found by equals; a model not in the list is appended instead.
				int i = rows.indexOf(model);
				if (i < 0) {
					rows.add(model);
				} else {
					rows.set(i, model);
				}
				viewer.refresh();
			}
		};
		IDescriptor.IEditorProvider<T> provider = descriptor.getModelProvider().getEditorProvider();
		provider.addListener(listener);
		// Dropping the listener with the table stops editor events from reaching a disposed
		// viewer.
		viewer.getTable().addDisposeListener(e -> provider.removeListener(listener));
	}

	/**
	 * Readable properties in the order the class declares their fields, lists and byte[] left out,
	 * and a field without a setter too (internal state); a computed read-only getter stays.
	 */
	private static List<PropertyDescriptor> properties(Class<?> type) {
		// Collects field names from the topmost superclass down: for B extends A, A's fields come
		// before B's.
		List<String> fields = new ArrayList<>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			List<String> own = new ArrayList<>();
			for (Field f : c.getDeclaredFields()) {
				own.add(f.getName());
			}
			// Each superclass's fields are put in front of those already collected.
			fields.addAll(0, own);
		}
		List<PropertyDescriptor> result = new ArrayList<>();
		try {
			for (PropertyDescriptor p : Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors()) {
				Class<?> pt = p.getPropertyType();
				// A computed getter with no field of its name is kept, while a field with a getter
				// but no setter is dropped. Collections and byte arrays never become columns.
				if (p.getReadMethod() != null && pt != null && !Collection.class.isAssignableFrom(pt) && pt != byte[].class
						&& (p.getWriteMethod() != null || !fields.contains(p.getName()))) {
					result.add(p);
				}
			}
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(type.getName(), e);
		}
		result.sort(Comparator.comparingInt(p -> {
			int i = fields.indexOf(p.getName());
			// Properties without a matching field go last; the sort is stable, so among themselves
			// they keep the introspector's order.
			return i < 0 ? Integer.MAX_VALUE : i;
		}));
		return result;
	}

	private static String header(String name) {
		// Splits camel case: "dueDate" becomes "Due date".
		StringBuilder sb = new StringBuilder().append(Character.toUpperCase(name.charAt(0)));
		for (char c : name.substring(1).toCharArray()) {
			if (Character.isUpperCase(c)) {
				sb.append(' ').append(Character.toLowerCase(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static Object read(PropertyDescriptor p, Object row) {
		try {
			return p.getReadMethod().invoke(row);
		} catch (IllegalAccessException | InvocationTargetException e) {
			throw new IllegalStateException(p.getName(), e);
		}
	}

	private static String text(Object value) {
		if (value == null) {
			return "";
		}
		// Null shows as empty, booleans as Sì/No and dates in the short localized form. BigDecimal
		// shows without an exponent, e.g. 1E+3 shows as 1000.
		if (value instanceof Boolean b) {
			return b ? "Sì" : "No";
		}
		if (value instanceof LocalDate d) {
			return d.format(DATE);
		}
		if (value instanceof LocalDateTime d) {
			return d.format(DATE_TIME);
		}
		if (value instanceof BigDecimal b) {
			return b.toPlainString();
		}
		if (value instanceof String || value instanceof Number || value instanceof Enum) {
			return value.toString();
		}
		try {
			// Other objects, such as referenced records, show their public getDescription() when
			// they have one, else toString().
			Object d = value.getClass().getMethod("getDescription").invoke(value);
			return d == null ? "" : d.toString();
		} catch (ReflectiveOperationException e) {
			return value.toString();
		}
	}

	private static boolean isEditable(PropertyDescriptor p) {
		// Primitives are wrapped first, so that int counts as a Number and boolean as Boolean.
		Class<?> pt = wrap(p.getPropertyType());
		// The key is what the rows are stored by: it is never edited in a cell.
		return !"id".equals(p.getName())
				&& (pt == String.class || pt == Boolean.class || pt.isEnum() || Number.class.isAssignableFrom(pt)
						|| pt == LocalDate.class || pt == LocalDateTime.class);
	}

	private static Class<?> wrap(Class<?> c) {
		if (!c.isPrimitive()) {
			return c;
		}
		return switch (c.getName()) {
		case "int" -> Integer.class;
		case "long" -> Long.class;
		case "short" -> Short.class;
		case "byte" -> Byte.class;
		case "double" -> Double.class;
		case "float" -> Float.class;
		case "boolean" -> Boolean.class;
		// The only other primitive a property can have is char.
		default -> Character.class;
		};
	}

	private static Object toNumber(String text, Class<?> type) {
		// A comma is taken as the decimal point: "3,5" becomes 3.5 for a Double, while "1.234,5"
		// becomes "1.234.5" and throws NumberFormatException.
		String s = text.trim().replace(',', '.');
		if (type == Integer.class) {
			return Integer.valueOf(s);
		} else if (type == Long.class) {
			return Long.valueOf(s);
		} else if (type == Short.class) {
			return Short.valueOf(s);
		} else if (type == Byte.class) {
			return Byte.valueOf(s);
		} else if (type == Double.class) {
			return Double.valueOf(s);
		} else if (type == Float.class) {
			return Float.valueOf(s);
		} else if (type == BigInteger.class) {
			return new BigInteger(s);
		}
		// Any other Number type is parsed as a BigDecimal.
		return new BigDecimal(s);
	}

	/**
	 * Cell editing of one property: text, check box or the enum's constants (an empty first entry
	 * is null); every change is written to the row and reported to onEdit.
	 */
	private class PropertyEditingSupport extends EditingSupport {

		private final PropertyDescriptor property;
		private final Class<?> valueType;
		private final CellEditor editor;
		/**
		 * Set only for enum properties; a non-null value selects the combo path in getValue and
		 * setValue.
		 */
		private Object[] constants;

		PropertyEditingSupport(PropertyDescriptor property) {
			super(viewer);
			this.property = property;
			this.valueType = wrap(property.getPropertyType());
			if (valueType == Boolean.class) {
				editor = new CheckboxCellEditor(viewer.getTable());
			} else if (valueType.isEnum()) {
				constants = valueType.getEnumConstants();
				String[] items = new String[constants.length + 1];
				// Index 0 is the blank entry, so constant i sits at index i + 1.
				items[0] = "";
				for (int i = 0; i < constants.length; i++) {
					items[i + 1] = constants[i].toString();
				}
				editor = new ComboBoxCellEditor(viewer.getTable(), items, SWT.READ_ONLY);
			} else {
				editor = new TextCellEditor(viewer.getTable());
			}
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return editor;
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected Object getValue(Object element) {
			// Returns what each cell editor expects: a Boolean for the check box, the combo index
			// as an Integer, and a String for text.
			Object v = read(property, element);
			if (valueType == Boolean.class) {
				return Boolean.TRUE.equals(v);
			}
			if (constants != null) {
				for (int i = 0; i < constants.length; i++) {
					if (constants[i] == v) {
						return i + 1;
					}
				}
				// A null or unmatched value selects the blank entry.
				return 0;
			}
			return text(v);
		}

		@Override
		protected void setValue(Object element, Object value) {
			Object v;
			if (constants != null) {
				int i = (Integer) value;
				// An index of 0, or -1 when the combo has no selection, stores null.
				v = i <= 0 ? null : constants[i - 1];
			} else if (valueType == String.class || valueType == Boolean.class) {
				v = value;
			} else if (value == null || value.toString().isBlank()) {
				// A blank cell stores null, or 0 when the property is primitive and cannot hold
				// null.
				v = property.getPropertyType().isPrimitive() ? toNumber("0", valueType) : null;
			} else {
				try {
					String t = value.toString().trim();
					v = valueType == LocalDate.class ? LocalDate.parse(t, DATE)
							: valueType == LocalDateTime.class ? LocalDateTime.parse(t, DATE_TIME) : toNumber(t, valueType);
				} catch (NumberFormatException | DateTimeParseException e) {
					// Unparseable text is dropped, and the row keeps its old value with no report.
					return;
				}
			}
			Object old = read(property, element);
			// Nothing is written or reported when the value is unchanged. An emptied text cell on
			// a null String counts as unchanged, so the property stays null.
			if (Objects.equals(old, v) || (old == null && "".equals(v))) {
				return;
			}
			try {
				property.getWriteMethod().invoke(element, v);
			} catch (IllegalAccessException | InvocationTargetException e) {
				throw new IllegalStateException(property.getName(), e);
			}
			viewer.update(element, null);
			// Reported after the setter ran, so onEdit sees the new value.
			onEdit.accept(type.cast(element));
		}
	}
}
