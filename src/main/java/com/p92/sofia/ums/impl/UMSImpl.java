package com.p92.sofia.ums.impl;

import com.p92.sofia.ServiceContext;
import com.p92.sofia.ServiceException;
import com.p92.sofia.ums.BaseUMS;
import com.p92.sofia.ums.Role;
import com.p92.sofia.ums.UMSException;
import com.p92.sofia.ums.User;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * UMS implementation on the tables of UMDB, reached through the same connection pool as AMSImpl.
 * Every lookup reads the database again and returns new objects; an SQL error is logged and the
 * lookup gives null or the users and roles read so far.
 */
public class UMSImpl extends BaseUMS implements UMDB {

	private static final Logger log4j = Logger.getLogger(UMSImpl.class);

	public static final String DEFAULT_CONNECTION_POOL_NAME = "sofia";

	public static final String PROPERTY_CONNECTION_POOL_NAME = "connectionPool.name";

	protected static final String DATABASE_URL = "jdbc:apache:commons:dbcp:";

	static {
		// Loading the class registers the pooling driver. If it is absent this is only logged,
		// and getConnection later fails with SQLException.
		try {
			Class.forName("com.arvato.common.cp.SofiaPoolingDriver");
		} catch (ClassNotFoundException e) {
			log4j.error("SofiaPoolingDriver class not found.", e);
		}
	}

	protected String connectionPoolName = DEFAULT_CONNECTION_POOL_NAME;

	public void init(ServiceContext context) throws ServiceException {
		super.init(context);

		// A missing or empty setting keeps the default pool name.
		String connectionPoolName = context.getSystemProperties().getString(PROPERTY_CONNECTION_POOL_NAME);
		if (connectionPoolName != null && !"".equals(connectionPoolName)) {
			this.connectionPoolName = connectionPoolName;
		}
	}

	/**
	 * Also used by RoleImpl and UserImpl. Auto-commit is on, so every statement is stored at once.
	 */
	protected Connection getConnection() throws SQLException {
		Connection conn = DriverManager.getConnection(DATABASE_URL + connectionPoolName);
		conn.setAutoCommit(true);
		return conn;
	}

	/**
	 * Returns null when there is no such user.
	 */
	public User getUserById(String id) {
		List users = read(TABLE_USER, id);
		return users.isEmpty() ? null : (User)users.get(0);
	}

	/**
	 * Returns a new list on every call, so callers may change it.
	 */
	public Collection getUsers() {
		return read(TABLE_USER, null);
	}

	/**
	 * Returns null when there is no such role.
	 */
	public Role getRoleById(String id) {
		List roles = read(TABLE_ROLE, id);
		return roles.isEmpty() ? null : (Role)roles.get(0);
	}

	/**
	 * Returns a new list on every call, so callers may change it.
	 */
	public Collection getRoles() {
		return read(TABLE_ROLE, null);
	}

	/**
	 * Reads the users (TABLE_USER) or roles (TABLE_ROLE) with the given id, or all of them when id
	 * is null. Users get their roles read on the same connection once their rows are closed. On
	 * an SQL error a lookup by id gives none, a listing what was read so far.
	 */
	private List read(String table, String id) {
		List objects = new ArrayList();

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try{
			conn = getConnection();

			boolean users = TABLE_USER.equals(table);
			ps = conn.prepareStatement("select * from " + table +
					(id != null ? " where " + (users ? FIELD_USER_ID : FIELD_ROLE_ID) + " = ?" : ""));

			if(id != null){
				ps.setString(1, id);
			}

			rs = ps.executeQuery();
			while(rs.next()){
				objects.add(users ? (Object)new UserImpl(this, rs) : new RoleImpl(this, rs));
			}
			rs.close();

			if(users){
				for (Iterator i = objects.iterator(); i.hasNext();) {
					((UserImpl)i.next()).loadRoles(conn);
				}
			}
		} catch (SQLException e) {
			log4j.error("Unable to read " + table + ". Id: " + id, e);
			if(id != null) objects.clear();
		} catch (UMSException e) {
			log4j.error("Unable to read " + table + ". Id: " + id, e);
			if(id != null) objects.clear();
		} finally {
			try{ rs.close(); } catch(Exception e){}
			try{ ps.close(); } catch(Exception e){}
			try{ conn.close(); } catch(Exception e){}
		}

		return objects;
	}

	/**
	 * A taken id is refused with a UMSException. The new user is not stored until save().
	 */
	public User createUser(String id) throws UMSException {
		if(getUserById(id) != null) throw new UMSException("User with id '" + id + "' already exists.");

		return new UserImpl(this, id);
	}

	public User createDummyUser(String id) {
		return new UserImpl(id);
	}

	/**
	 * A taken id is refused with a UMSException. The new role is not stored until save().
	 */
	public Role createRole(String id) throws UMSException {
		if(getRoleById(id) != null) throw new UMSException("Role with id '" + id + "' already exists.");

		return new RoleImpl(this, id);
	}

	public Role createDummyRole(String id) {
		return new RoleImpl(id);
	}
}
