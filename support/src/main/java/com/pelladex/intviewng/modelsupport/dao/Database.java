package com.pelladex.intviewng.modelsupport.dao;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * The embedded H2 database both programs share. Its URL is the system property
 * {@value #URL_PROPERTY}; by default a file under the user's home, opened with AUTO_SERVER so that
 * both programs can be open at once. The first time a bundle's classes use it, the bundle's own
 * schema.sql (CREATE TABLE IF NOT EXISTS ...) is applied.
 */
public final class Database {

	public static final String URL_PROPERTY = "pelladex.db.url";

	private static Connection connection;

	private static final Set<String> applied = new HashSet<>();

	private Database() {
	}

	public static String url() {
		return System.getProperty(URL_PROPERTY, "jdbc:h2:"
				+ Path.of(System.getProperty("user.home"), "pelladex", "pelladex").toString().replace('\\', '/')
				+ ";AUTO_SERVER=TRUE");
	}

	/**
	 * The shared connection, with the schema of the bundle that holds owner applied.
	 */
	public static synchronized Connection get(Class<?> owner) throws SQLException {
		if (connection == null || connection.isClosed()) {
			connection = org.h2.Driver.load().connect(url(), new Properties());
			applied.clear();
		}
		URL schema = owner.getResource("/schema.sql");
		if (schema != null && !applied.contains(schema.toString())) {
			try (InputStream in = schema.openStream(); Statement st = connection.createStatement()) {
				for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8)
						.replaceAll("(?m)^\\s*--.*$", "").split(";")) {
					if (!sql.isBlank()) {
						st.execute(sql);
					}
				}
				// applied only once it ran through: a failed schema is tried again, not skipped
				applied.add(schema.toString());
			} catch (IOException e) {
				throw new SQLException("Schema non leggibile: " + schema, e);
			}
		}
		return connection;
	}

	/**
	 * Closes the shared connection; the next use opens it again.
	 */
	public static synchronized void close() throws SQLException {
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}
}
