package com.arvato.common.id;

import com.arvato.common.properties.Properties;
import com.arvato.common.properties.PropertiesManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Working replacement of the maker's library com.arvato.common: hands out ids of named sequences,
 * starting at 1. The counters are kept in the table
 * id_generator (name VARCHAR(255) PRIMARY KEY, next_id INT NOT NULL) of the database of the pool
 * named by "connectionPool.name" in the "sofia" properties (default "sofia"), so ids stay unique
 * across restarts. Each id is drawn in a transaction that locks the sequence's row.
 */
public class IDGenerator {

	private static final Logger log4j = Logger.getLogger(IDGenerator.class);

	protected static final String ID_OF_PROPERTIES = "sofia";

	protected static final String PROPERTY_CONNECTION_POOL_NAME = "connectionPool.name";

	protected static final String DEFAULT_CONNECTION_POOL_NAME = "sofia";

	protected static final String DATABASE_URL = "jdbc:apache:commons:dbcp:";

	static {
		try {
			Class.forName("com.arvato.common.cp.SofiaPoolingDriver");
		} catch (ClassNotFoundException e) {
			log4j.error("SofiaPoolingDriver class not found.", e);
		}
	}

	private IDGenerator() {
	}

	/**
	 * Returns the next id of the sequence, 1 for a new one.
	 *
	 * @throws IllegalStateException if the database cannot be reached or updated
	 */
	public static synchronized int getNextId(String sequenceName) {
		Connection conn = null;
		try {
			conn = DriverManager.getConnection(DATABASE_URL + getConnectionPoolName());
			conn.setAutoCommit(false);
			int id = 1;
			boolean found;
			PreparedStatement select = conn.prepareStatement(
					"SELECT next_id FROM id_generator WHERE name = ? FOR UPDATE");
			try {
				select.setString(1, sequenceName);
				ResultSet rs = select.executeQuery();
				found = rs.next();
				if (found) {
					id = rs.getInt(1);
				}
				rs.close();
			} finally {
				select.close();
			}
			PreparedStatement write;
			if (found) {
				write = conn.prepareStatement("UPDATE id_generator SET next_id = ? WHERE name = ?");
			} else {
				write = conn.prepareStatement("INSERT INTO id_generator (next_id, name) VALUES (?, ?)");
			}
			try {
				write.setInt(1, id + 1);
				write.setString(2, sequenceName);
				write.executeUpdate();
			} finally {
				write.close();
			}
			conn.commit();
			return id;
		} catch (SQLException e) {
			if (conn != null) {
				try {
					conn.rollback();
				} catch (SQLException ignored) {
				}
			}
			throw new IllegalStateException("Unable to get next id of sequence '" + sequenceName + "'.", e);
		} finally {
			if (conn != null) {
				try {
					conn.setAutoCommit(true);
				} catch (SQLException ignored) {
				}
				try {
					conn.close();
				} catch (SQLException ignored) {
				}
			}
		}
	}

	private static String getConnectionPoolName() {
		Properties properties = PropertiesManager.getProperties(ID_OF_PROPERTIES);
		String poolName = properties == null ? "" : properties.getString(PROPERTY_CONNECTION_POOL_NAME);
		return "".equals(poolName) ? DEFAULT_CONNECTION_POOL_NAME : poolName;
	}

}
