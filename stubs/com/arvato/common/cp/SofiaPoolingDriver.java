package com.arvato.common.cp;

import com.arvato.common.properties.Properties;
import com.arvato.common.properties.PropertiesManager;

import java.util.Arrays;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

/**
 * Working replacement of the maker's library com.arvato.common: loading this class by name
 * registers with commons-dbcp's PoolingDriver a connection pool named by "connectionPool.name"
 * of the "sofia" properties (default "sofia"), so that
 * DriverManager.getConnection("jdbc:apache:commons:dbcp:" + name) gives a pooled connection
 * (auto-commit on). The pool connects with the keys "connectionPool.driver" (JDBC driver class,
 * loaded here), "connectionPool.url", "connectionPool.user" and "connectionPool.password".
 * Without the "sofia" properties nothing is registered and the error is logged.
 */
public final class SofiaPoolingDriver {

	private static final Logger log4j = Logger.getLogger(SofiaPoolingDriver.class);

	public static final String ID_OF_PROPERTIES = "sofia";

	public static final String DEFAULT_POOL_NAME = "sofia";

	public static final String PROPERTY_NAME = "connectionPool.name";

	public static final String PROPERTY_DRIVER = "connectionPool.driver";

	public static final String PROPERTY_URL = "connectionPool.url";

	public static final String PROPERTY_USER = "connectionPool.user";

	public static final String PROPERTY_PASSWORD = "connectionPool.password";

	static {
		register();
	}

	private SofiaPoolingDriver() {
	}

	private static void register() {
		Properties properties = PropertiesManager.getProperties(ID_OF_PROPERTIES);
		if (properties == null) {
			log4j.error("No '" + ID_OF_PROPERTIES + "' properties; no connection pool registered.");
			return;
		}
		String poolName = properties.getString(PROPERTY_NAME);
		if ("".equals(poolName)) {
			poolName = DEFAULT_POOL_NAME;
		}
		String driverClass = properties.getString(PROPERTY_DRIVER);
		try {
			if (!"".equals(driverClass)) {
				Class.forName(driverClass);
			}
		} catch (ClassNotFoundException e) {
			log4j.error("JDBC driver class '" + driverClass + "' not found.", e);
			return;
		}
		PoolingDriver poolingDriver = new PoolingDriver();
		if (Arrays.asList(poolingDriver.getPoolNames()).contains(poolName)) {
			return;
		}
		GenericObjectPool pool = new GenericObjectPool(null);
		ConnectionFactory connectionFactory = new DriverManagerConnectionFactory(
				properties.getString(PROPERTY_URL),
				properties.getString(PROPERTY_USER, null),
				properties.getString(PROPERTY_PASSWORD, null));
		// Sets itself as the pool's object factory: connections not read-only, auto-commit on.
		new PoolableConnectionFactory(connectionFactory, pool, null, null, false, true);
		poolingDriver.registerPool(poolName, pool);
		log4j.info("Connection pool '" + poolName + "' registered.");
	}

}
