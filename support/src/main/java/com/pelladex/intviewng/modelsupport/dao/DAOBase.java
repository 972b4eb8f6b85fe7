package com.pelladex.intviewng.modelsupport.dao;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * JDBC access to the table of one row class on the embedded database ({@link Database}). The table
 * is named after the class and has one column per read/write property (lists left out); a property
 * that is another record is stored as that record's key and read back through a DAO of its class;
 * enums are stored by name. Rows are found by a key property: "code" unless the subclass names
 * another; a numeric key left at 0 on insert is given by the database.
 */
public abstract class DAOBase<T> {

	private final Class<T> type;

	private final String key;

	private final List<PropertyDescriptor> columns = new ArrayList<>();

	private PropertyDescriptor keyColumn;

	protected DAOBase(Class<T> type) {
		this(type, "code");
	}

	protected DAOBase(Class<T> type, String key) {
		this.type = type;
		this.key = key;
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors()) {
				if (pd.getReadMethod() == null || pd.getWriteMethod() == null
						|| List.class.isAssignableFrom(pd.getPropertyType())) {
					continue;
				}
				columns.add(pd);
				if (pd.getName().equals(key)) {
					keyColumn = pd;
				}
			}
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(type.getName(), e);
		}
		if (keyColumn == null) {
			throw new IllegalArgumentException(type.getName() + " has no property " + key);
		}
	}

	/**
	 * The record with that key, or null when there is none.
	 */
	public T getModel(String code) {
		Object k = isGenerated() ? (Object) Long.valueOf(code) : code;
		List<T> found = select(column(keyColumn) + " = ?", k);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Every row, ordered by key.
	 */
	public List<T> getModels() {
		return select(null);
	}

	/**
	 * The rows that meet the SQL condition (null for all), whose ? are filled by params, ordered by
	 * key.
	 */
	public List<T> select(String where, Object... params) {
		String sql = "SELECT * FROM " + table() + (where == null ? "" : " WHERE " + where) + " ORDER BY "
				+ column(keyColumn);
		try {
			PreparedStatement ps = connection().prepareStatement(sql);
			try (ps) {
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
				}
				List<T> rows = new ArrayList<>();
				Map<Class<?>, Map<String, Object>> references = new HashMap<>();
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						T row = type.getDeclaredConstructor().newInstance();
						for (PropertyDescriptor pd : columns) {
							pd.getWriteMethod().invoke(row, read(rs, pd, references));
						}
						rows.add(row);
					}
				}
				return rows;
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Inserts the record; a generated key is written back into it.
	 */
	public void postModel(T model) {
		List<PropertyDescriptor> cols = columns.stream()
				.filter(pd -> pd != keyColumn || !isGenerated() || ((Number) get(model, pd)).longValue() != 0)
				.collect(Collectors.toList());
		String sql = "INSERT INTO " + table() + " (" + cols.stream().map(DAOBase::column).collect(Collectors.joining(", "))
				+ ") VALUES (" + cols.stream().map(pd -> "?").collect(Collectors.joining(", ")) + ")";
		try (PreparedStatement ps = connection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			bind(ps, model, cols);
			ps.executeUpdate();
			if (isGenerated() && !cols.contains(keyColumn)) {
				try (ResultSet rs = ps.getGeneratedKeys()) {
					if (rs.next()) {
						set(model, keyColumn, rs.getLong(1));
					}
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Updates the stored row that has the record's key.
	 */
	public void putModel(T model) {
		List<PropertyDescriptor> cols = new ArrayList<>(columns);
		cols.remove(keyColumn);
		cols.add(keyColumn);
		String sql = "UPDATE " + table() + " SET "
				+ cols.subList(0, cols.size() - 1).stream().map(pd -> column(pd) + " = ?").collect(Collectors.joining(", "))
				+ " WHERE " + column(keyColumn) + " = ?";
		try (PreparedStatement ps = connection().prepareStatement(sql)) {
			bind(ps, model, cols);
			if (ps.executeUpdate() == 0) {
				throw new IllegalStateException("Elemento non trovato: " + get(model, keyColumn));
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Stores rows, the children of one parent (inserting those whose generated key is still 0), and
	 * deletes that parent's stored rows (column = value) that are no longer among them.
	 */
	public void storeAll(String column, Object value, List<T> rows) {
		Set<Object> kept = new HashSet<>();
		for (T row : rows) {
			if (isGenerated() && ((Number) get(row, keyColumn)).longValue() == 0) {
				postModel(row);
			} else {
				putModel(row);
			}
			kept.add(get(row, keyColumn));
		}
		for (T stored : select('"' + column + "\" = ?", value)) {
			if (!kept.contains(get(stored, keyColumn))) {
				deleteModel(stored);
			}
		}
	}

	/**
	 * Deletes the stored row that has the record's key.
	 */
	public void deleteModel(T model) {
		try (PreparedStatement ps = connection()
				.prepareStatement("DELETE FROM " + table() + " WHERE " + column(keyColumn) + " = ?")) {
			ps.setObject(1, get(model, keyColumn));
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private Connection connection() throws SQLException {
		return Database.get(type);
	}

	private boolean isGenerated() {
		return keyColumn.getPropertyType() == long.class || keyColumn.getPropertyType() == Long.class;
	}

	private String table() {
		return type.getSimpleName().toUpperCase();
	}

	private static String column(PropertyDescriptor pd) {
		return '"' + pd.getName().toUpperCase() + '"';
	}

	private void bind(PreparedStatement ps, T model, List<PropertyDescriptor> cols) throws SQLException {
		for (int i = 0; i < cols.size(); i++) {
			Object v = get(model, cols.get(i));
			if (v instanceof Enum<?> e) {
				v = e.name();
			} else if (v != null && isReference(v.getClass())) {
				v = keyOf(v);
			}
			ps.setObject(i + 1, v);
		}
	}

	private Object read(ResultSet rs, PropertyDescriptor pd, Map<Class<?>, Map<String, Object>> references)
			throws SQLException {
		Class<?> t = pd.getPropertyType();
		String c = pd.getName();
		if (t.isPrimitive()) {
			if (t == boolean.class) {
				return rs.getBoolean(c);
			}
			Number n = (Number) rs.getObject(c);
			n = n == null ? Integer.valueOf(0) : n;
			return t == long.class ? (Object) n.longValue() : t == int.class ? (Object) n.intValue() : n.doubleValue();
		}
		Object v = rs.getObject(c);
		if (v == null) {
			return null;
		}
		if (t.isEnum()) {
			return enumValue(t, v.toString());
		}
		if (isReference(t)) {
			// a missing record (null) is kept too, so each distinct key is read once
			Map<String, Object> read = references.computeIfAbsent(t, x -> new HashMap<>());
			if (!read.containsKey(v.toString())) {
				read.put(v.toString(), daoOf(t).getModel(v.toString()));
			}
			return read.get(v.toString());
		}
		if (t == Integer.class || t == Long.class || t == Boolean.class || t == LocalDate.class
				|| t == LocalDateTime.class || t == BigDecimal.class) {
			return rs.getObject(c, t);
		}
		return v instanceof byte[] || t != byte[].class ? v : rs.getBytes(c);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object enumValue(Class<?> t, String name) {
		return Enum.valueOf((Class) t, name);
	}

	private static boolean isReference(Class<?> t) {
		return !(t.isPrimitive() || t.isEnum() || t.isArray() || t.getName().startsWith("java."));
	}

	/**
	 * A DAO for the class of a referenced record: keyed by id where it has one, else by code.
	 */
	private static <R> DAOBase<R> daoOf(Class<R> t) {
		return new DAOBase<R>(t, keyName(t)) {
		};
	}

	private static String keyName(Class<?> t) {
		return Arrays.stream(t.getMethods()).anyMatch(m -> m.getName().equals("getId")) ? "id" : "code";
	}

	private static Object keyOf(Object record) {
		try {
			return new PropertyDescriptor(keyName(record.getClass()), record.getClass()).getReadMethod().invoke(record);
		} catch (ReflectiveOperationException | IntrospectionException e) {
			throw new IllegalArgumentException(record.getClass().getName(), e);
		}
	}

	private static Object get(Object model, PropertyDescriptor pd) {
		try {
			return pd.getReadMethod().invoke(model);
		} catch (IllegalAccessException | InvocationTargetException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private static void set(Object model, PropertyDescriptor pd, Object value) {
		try {
			pd.getWriteMethod().invoke(model, value);
		} catch (IllegalAccessException | InvocationTargetException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
