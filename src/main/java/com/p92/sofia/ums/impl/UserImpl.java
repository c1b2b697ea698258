package com.p92.sofia.ums.impl;

import com.p92.sofia.ums.Role;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSException;
import com.p92.sofia.ums.User;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A user stored as a row of TABLE_USER, with its roles as rows of TABLE_USER_ROLE. Like RoleImpl
 * it is in one of three states: loaded from a row (saved by update), newly created (saved by
 * insert), or dummy (no UMS, so save and delete refuse it). Roles are kept in memory; giveRole and
 * revokeRole change only that set, and save() writes it.
 */
public class UserImpl implements User, UMDB {

	private static final Logger log4j = Logger.getLogger(UserImpl.class);

	protected UMSImpl ums = null;

	protected String id = null;

	protected String password = null;

	protected String firstName = null;

	protected String lastName = null;

	protected String emailAddress = null;

	protected Set roles = new HashSet();

	private boolean isNew = true;

	private boolean isDummy = false;

	/**
	 * Reads the row the caller has already positioned rs on; marked as existing so save() issues
	 * an update. The roles are read afterwards by loadRoles.
	 */
	protected UserImpl(UMS ums, ResultSet rs) throws UMSException {
		try{
			this.ums = (UMSImpl)ums;

			this.id = rs.getString(FIELD_USER_ID);
			this.password = rs.getString(FIELD_USER_PASSWORD);
			this.firstName = rs.getString(FIELD_USER_FIRST_NAME);
			this.lastName = rs.getString(FIELD_USER_LAST_NAME);
			this.emailAddress = rs.getString(FIELD_USER_EMAIL_ADDRESS);

			this.isNew = false;
		} catch (SQLException e) {
			throw new UMSException(e);
		}
	}

	protected UserImpl(UMS ums, String id){
		this.ums = (UMSImpl)ums;

		this.id = id;

		this.isNew = true;
	}

	/**
	 * A dummy user has no UMS at all, which is why save and delete reject it before touching ums.
	 */
	protected UserImpl(String id){
		this.id = id;

		this.isDummy = true;
	}

	/**
	 * Replaces the in-memory roles with the roles stored for this user; conn stays open.
	 */
	protected void loadRoles(Connection conn) throws SQLException, UMSException {
		PreparedStatement ps = null;
		ResultSet rs = null;

		try{
			ps = conn.prepareStatement("select * from " +
					TABLE_ROLE +
					" where " +
					FIELD_ROLE_ID + " in (select " +
					FIELD_USER_ROLE_ROLE + " from " +
					TABLE_USER_ROLE + " where " +
					FIELD_USER_ROLE_USER + " = ?)");

			ps.setString(1, id);

			rs = ps.executeQuery();

			Set loaded = new HashSet();
			while(rs.next()){
				loaded.add(new RoleImpl(ums, rs));
			}
			roles = loaded;
		} finally {
			try{ rs.close(); } catch(Exception e){}
			try{ ps.close(); } catch(Exception e){}
		}
	}

	public String getId() {
		return this.id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean verifyPassword(String password) {
		if (password == null) {
			return this.password == null;
		}
		return password.equals(this.password);
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	/**
	 * Compares by role id, so a role object from another lookup counts too. A null role gives
	 * false.
	 */
	public boolean has(Role role) {
		return find(role) != null;
	}

	/**
	 * The in-memory role with the id of the given one, or null.
	 */
	private Role find(Role role) {
		if(role == null) return null;

		for (Iterator i = roles.iterator(); i.hasNext();) {
			Role r = (Role)i.next();
			if (r.getId() != null ? r.getId().equals(role.getId()) : role.getId() == null) return r;
		}

		return null;
	}

	/**
	 * A copy, so callers may revoke roles while iterating over it.
	 */
	public Set getRoles() {
		return new HashSet(roles);
	}

	/**
	 * Changes only the in-memory roles; save() stores them. A role the user has, or null, is
	 * ignored.
	 */
	public void giveRole(Role role) {
		if(role != null && !has(role)) roles.add(role);
	}

	/**
	 * Changes only the in-memory roles; save() stores them.
	 */
	public void revokeRole(Role role) {
		roles.remove(find(role));
	}

	/**
	 * Writes the user row, then replaces the user's rows in TABLE_USER_ROLE with the in-memory
	 * roles.
	 */
	public void save() throws UMSException {
		if(isDummy) throw new UMSException("Cannot save a dummy user.");
		if(password == null || password.length() == 0) throw new UMSException("Cannot save a user without password. UserID: '" + id + "'");

		Connection conn = null;
		PreparedStatement ps = null;

		try{
			conn = ums.getConnection();

			// Both statements take the id as the last parameter, so the same bindings below serve
			// insert and update.
			if(isNew){
				ps = conn.prepareStatement("insert into " +
						TABLE_USER + "(" +
						FIELD_USER_PASSWORD + ", " +
						FIELD_USER_FIRST_NAME + ", " +
						FIELD_USER_LAST_NAME + ", " +
						FIELD_USER_EMAIL_ADDRESS + ", " +
						FIELD_USER_ID +
						") values (?, ?, ?, ?, ?)");
			} else {
				ps = conn.prepareStatement("update " +
						TABLE_USER + " set " +
						FIELD_USER_PASSWORD + " = ?, " +
						FIELD_USER_FIRST_NAME + " = ?, " +
						FIELD_USER_LAST_NAME + " = ?, " +
						FIELD_USER_EMAIL_ADDRESS + " = ?" +
						" where " +
						FIELD_USER_ID + " = ?");
			}

			ps.setString(1, password);
			ps.setString(2, firstName);
			ps.setString(3, lastName);
			ps.setString(4, emailAddress);
			ps.setString(5, id);

			ps.executeUpdate();
			ps.close();

			// Reached only after the user row is written; later saves then update the row instead
			// of inserting it again.
			isNew = false;

			deleteRoleRows(conn);

			ps = conn.prepareStatement("insert into " +
					TABLE_USER_ROLE + "(" +
					FIELD_USER_ROLE_USER + ", " +
					FIELD_USER_ROLE_ROLE +
					") values (?, ?)");

			for (Iterator i = roles.iterator(); i.hasNext();) {
				Role role = (Role)i.next();

				ps.setString(1, id);
				ps.setString(2, role.getId());

				ps.executeUpdate();
			}
		} catch (SQLException e) {
			log4j.error("SQLException happened during saving user. UserID: '" + id + "'", e);
			throw new UMSException(e);
		} finally {
			try{ ps.close(); } catch(Exception e){}
			try{ conn.close(); } catch(Exception e){}
		}
	}

	/**
	 * Removes the user row and the user's role rows; the in-memory roles are kept.
	 */
	public void delete() throws UMSException {
		if(isDummy) throw new UMSException("Cannot delete a dummy user.");
		if(isNew) throw new UMSException("Newly created user can not be deleted.");

		Connection conn = null;
		PreparedStatement ps = null;

		try{
			conn = ums.getConnection();

			ps = conn.prepareStatement("delete from " +
					TABLE_USER +
					" where " +
					FIELD_USER_ID + " = ?");

			ps.setString(1, id);

			ps.executeUpdate();
			ps.close();

			deleteRoleRows(conn);

			// The user counts as new again, so a later save() inserts it back.
			isNew = true;
		} catch (SQLException e) {
			log4j.error("Unable to delete user. UserID: " + id, e);
			throw new UMSException(e);
		} finally {
			try{ ps.close(); } catch(Exception e){}
			try{ conn.close(); } catch(Exception e){}
		}
	}

	/**
	 * Removes the user's rows of TABLE_USER_ROLE; conn stays open.
	 */
	private void deleteRoleRows(Connection conn) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("delete from " +
				TABLE_USER_ROLE +
				" where " +
				FIELD_USER_ROLE_USER + " = ?");
		try{
			ps.setString(1, id);

			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * As in RoleImpl: any dummy user, on either side, compares unequal. Otherwise equality is by
	 * id alone, and two null ids are equal.
	 */
	public boolean equals(Object o) {
		if(isDummy) return false;

		if (this == o) return true;
		if(!(o instanceof UserImpl)) return false;

		UserImpl user = (UserImpl)o;
		if(user.isDummy) return false;

		if (id != null ? !id.equals(user.id) : user.id != null) return false;

		return true;
	}

	/**
	 * Uses only id, matching equals; a null id hashes to 0.
	 */
	public int hashCode() {
		return (id != null ? id.hashCode() : 0);
	}
}
