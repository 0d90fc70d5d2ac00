package no.cylatra.web.database;

import java.sql.SQLException;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import no.cylatra.query.Query;

/**
 * Contains a java.sql.Connection and utility methods to query it and run transactions with rollback.
 */
public class Connection {
	/**
	 * Cached after the first lookup and shared by all instances, so later calls skip the
	 * InitialContext lookup.
	 */
	private static Context envContext;
	
	private java.sql.Connection delegate;
	
	public Connection(java.sql.Connection delegate) {
		this.delegate = delegate;
	}
	public Connection(String ds) throws NamingException, SQLException {
		this.delegate = getRawConnection(ds);
	}
	/**
	 * Leaves the delegate null, so every query method here needs a delegate before use.
	 */
	public Connection() {
	}
	/**
	 * Get a connection from the named data-source. This data-source is
	 * looked up in the context "java:/comp/env/jdbc".
	 * 
	 * @param ds ie "DEFAULT"
	 */
	public static java.sql.Connection getRawConnection( String ds ) throws NamingException, SQLException {
        // Only the first call builds the InitialContext; the check is not synchronized.
        if (envContext == null) {
            InitialContext initContext = new InitialContext();
            envContext = (Context) initContext.lookup("java:/comp/env/jdbc");
        }
        // The name is resolved relative to "java:/comp/env/jdbc", so "DEFAULT" means
        // "java:/comp/env/jdbc/DEFAULT".
        DataSource dataSource = (DataSource) envContext.lookup(ds);
        return dataSource.getConnection();
	}
	/** Get the delegated connection */
	public java.sql.Connection getDelegate() {
		return delegate;
	}
	/** Create a query associated with the current connection. */
	public <T> Query<T> select(String sql) {
		return new Query<T>(sql).connection(delegate);
	}	
	/** Create a select query for the given domain-class associated with the current connection. */
	public <T> Query<T> select(Class<T> domainClass) {
		return Query.select(domainClass).connection(delegate);
	}
	/** Create a query associated with the current connection. */
	public <T> Query<T> query(String... sqls) {
		return Query.create(sqls).connection(delegate);
	}
	/** Create a query associated with the current connection. */
	public <T> Query<T> query(Class<? extends T> resultClass, String sql) {
		return Query.create(resultClass, sql).connection(delegate);
	}
	/** Create a query associated with the current connection. */
	public <T> Query<T> query(Class<? extends T> resultClass) {
		return Query.create(resultClass).connection(delegate);
	}
	/** Load a domain-object by its id. */
	public <T> T byId(Class<T> domainClass, Object id) {
		return (T) Query.byId(domainClass, id).connection(delegate).first();
	}
	/** Save the given object */
	public <T> Integer save(T object) {
		return Query.save(object, delegate);
	}
	/** Insert the given object into the database */
	public <T> Integer insert(T object) {
		return Query.insert(object, delegate);
	}
	/** Update the given object */
	public <T> Integer update(T object) {
		return Query.update(object, delegate);
	}
	/** Delete the given object */
	public <T> Integer delete(T object) {
		return Query.delete(object, delegate);
	}
	/** Create a query associated with the current connection. */
	public <T> Query<T> query() {
		return Query.create().connection(delegate);
	}
	/** Get the last inserted id as a Java-object. It uses the current connection. */
	public <T> T lastInsertId() {
		// The column is aliased to "id" so the first row can be read by that key below.
		Map<String, T> map = (Map<String, T>) Query.create("SELECT LAST_INSERT_ID() as id").connection(delegate).first();
		return map.get("id");
	}	
	/**
	 * Turns auto-commit off and never turns it back on, so later statements on this connection
	 * also need an explicit commit.
	 */
	public void transaction(Runnable work) throws SQLException {
		delegate.setAutoCommit(false);
		try {
			work.run();
			delegate.commit();
		} catch (Exception ex) {
			// Any exception from the work or the commit rolls back and is rethrown unchanged.
			delegate.rollback();
			throw ex;
		}
	}

}
