/*
 * Stand-in for the maker's query library, which can't be had here. It holds only what
 * no.cylatra.web.database.Connection calls, and does real JDBC work with PreparedStatements:
 * values are always parameters. A domain class maps to the table of its simple name, its
 * declared non-static fields to the columns, and its field "id" to the key.
 */
package no.cylatra.query;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A query whose first row is read as the result class, or as a map of column labels to values
 * without one.
 */
public class Query<T> {
	private static final String KEY = "id";

	private String sql;
	private List<Object> params = new ArrayList<>();
	private Class<?> resultClass;
	private Connection connection;

	public Query(String sql) {
		this.sql = sql;
	}

	/** A query of the parts, joined by spaces. */
	public static <T> Query<T> create(String... sqls) {
		return new Query<>(String.join(" ", sqls));
	}

	public static <T> Query<T> create(Class<? extends T> resultClass, String sql) {
		Query<T> query = new Query<>(sql);
		query.resultClass = resultClass;
		return query;
	}

	/** Selects every row of the table of the class. */
	public static <T> Query<T> create(Class<? extends T> resultClass) {
		return create(resultClass, "SELECT * FROM " + resultClass.getSimpleName());
	}

	public static <T> Query<T> select(Class<T> domainClass) {
		return create(domainClass);
	}

	public static <T> Query<T> create() {
		return new Query<>("");
	}

	public static <T> Query<T> byId(Class<T> domainClass, Object id) {
		Query<T> query = create(domainClass, "SELECT * FROM " + domainClass.getSimpleName() + " WHERE " + KEY + " = ?");
		query.params.add(id);
		return query;
	}

	/** The query on the connection, typed as its caller wants the result. */
	public <X> Query<X> connection(Connection connection) {
		this.connection = connection;
		return (Query<X>) this;
	}

	/** Runs the query: its first row, or null without a row. */
	public T first() {
		try (PreparedStatement statement = prepare(connection, sql, params); ResultSet rows = statement.executeQuery()) {
			return rows.next() ? read(rows) : null;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	private T read(ResultSet rows) throws Exception {
		ResultSetMetaData meta = rows.getMetaData();
		if (resultClass == null) {
			Map<String, Object> row = new LinkedHashMap<>();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				row.put(meta.getColumnLabel(i), rows.getObject(i));
			}
			return (T) row;
		}
		Object object = resultClass.newInstance();
		for (Field field : fields(resultClass)) {
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				if (field.getName().equalsIgnoreCase(meta.getColumnLabel(i))) {
					field.set(object, rows.getObject(i, MethodType.methodType(field.getType()).wrap().returnType()));
				}
			}
		}
		return (T) object;
	}

	/** Inserts the object when its id is null, else updates it. */
	public static Integer save(Object object, Connection connection) {
		return value(object, field(object, KEY)) == null ? insert(object, connection) : update(object, connection);
	}

	public static Integer insert(Object object, Connection connection) {
		List<String> columns = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (Field field : fields(object.getClass())) {
			columns.add(field.getName());
			values.add(value(object, field));
		}
		return execute(connection, "INSERT INTO " + object.getClass().getSimpleName() + " (" + String.join(", ", columns) + ") VALUES ("
				+ String.join(", ", Collections.nCopies(columns.size(), "?")) + ")", values);
	}

	public static Integer update(Object object, Connection connection) {
		List<String> columns = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (Field field : fields(object.getClass())) {
			if (!KEY.equals(field.getName())) {
				columns.add(field.getName() + " = ?");
				values.add(value(object, field));
			}
		}
		values.add(value(object, field(object, KEY)));
		return execute(connection, "UPDATE " + object.getClass().getSimpleName() + " SET " + String.join(", ", columns) + " WHERE " + KEY + " = ?", values);
	}

	public static Integer delete(Object object, Connection connection) {
		return execute(connection, "DELETE FROM " + object.getClass().getSimpleName() + " WHERE " + KEY + " = ?", Collections.singletonList(value(object, field(object, KEY))));
	}

	private static Integer execute(Connection connection, String sql, List<Object> values) {
		try (PreparedStatement statement = prepare(connection, sql, values)) {
			return statement.executeUpdate();
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
	}

	private static PreparedStatement prepare(Connection connection, String sql, List<Object> values) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < values.size(); i++) {
			statement.setObject(i + 1, values.get(i));
		}
		return statement;
	}

	/** The declared non-static fields of the class, made accessible. */
	private static List<Field> fields(Class<?> domainClass) {
		List<Field> fields = new ArrayList<>();
		for (Field field : domainClass.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static Field field(Object object, String name) {
		for (Field field : fields(object.getClass())) {
			if (field.getName().equals(name)) {
				return field;
			}
		}
		throw new IllegalArgumentException(object.getClass().getName() + " has no field " + name);
	}

	private static Object value(Object object, Field field) {
		try {
			return field.get(object);
		} catch (IllegalAccessException ex) {
			throw new RuntimeException(ex);
		}
	}
}
