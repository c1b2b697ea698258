/*
 * Maps one role row to an object: the ResultSet constructor loads a stored role, the ums-and-id
 * constructor makes a new one, and the id-only constructor makes a dummy that save and delete
 * reject. save inserts or updates depending on isNew, delete removes the role and its user links,
 * and equality and hashing rest on the id alone.
 */
package com.p92.sofia.ums.impl;

import com.p92.sofia.ums.Role;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSException;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

import org.apache.log4j.Logger;

public class RoleImpl implements Role, UMDB {

    private static final Logger log4j = Logger.getLogger(RoleImpl.class);

    protected UMSImpl ums = null;

    protected String id = null;

    protected Label label = null;

	/**
	 * True until the object matches a stored row; it makes save insert rather than update and
	 * makes delete refuse.
	 */
	private boolean isNew = true;

	private boolean isDummy = false;

	protected RoleImpl(UMS ums, ResultSet rs) throws UMSException {
		try{
			this.ums = (UMSImpl)ums;

			this.id = rs.getString(FIELD_ROLE_ID);
            // The label column holds the label's string form, parsed back here; save writes
            // label.toString() into the same column.
            this.label = GenericLabel.parseLabel(rs.getString(FIELD_ROLE_LABEL));

			this.isNew = false;
		} catch (SQLException e) {
			throw new UMSException(e);
		}
	}

	protected RoleImpl(UMS ums, String id){
		this.ums = (UMSImpl)ums;

		this.id = id;

		this.isNew = true;
	}

	protected RoleImpl(String id){
		this.id = id;

		this.isDummy = true;
	}

	public String getId() {
		return this.id;
	}

    public void setId(String id) {
        this.id = id;
    }

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

	public void save() throws UMSException {
		if(isDummy) throw new UMSException("Cannot save a dummy role.");

		Connection conn = null;
		PreparedStatement ps = null;

		try{
			conn = ums.getConnection();

			if(isNew){
				ps = conn.prepareStatement("insert into " +
						TABLE_ROLE + "(" +
                        FIELD_ROLE_LABEL + ", " +
						FIELD_ROLE_ID +
						") values (?, ?)");
			} else {
				ps = conn.prepareStatement("update " +
						TABLE_ROLE + " set " +
						FIELD_ROLE_LABEL + " = ?" +
						" where " +
						FIELD_ROLE_ID + " = ?");
			}

			// Both statements take the label first and the id second, so one pair of bindings
			// serves insert and update.
			ps.setString(1, label.toString());
            ps.setString(2, id);

            ps.executeUpdate();

			isNew = false;
		} catch (SQLException e) {
			log4j.error("SQLException happened during saving role. RoleID: '" + id + "'", e);
			throw new UMSException(e);
		} finally {
			// When getConnection or prepareStatement fails, ps or conn is still null; the empty
			// catches absorb the resulting exception so the wrapped SQL error is what the caller
			// sees.
			try{ ps.close(); } catch(Exception e){}
			try{ conn.close(); } catch(Exception e){}
		}
	}

	public void delete() throws UMSException {
		if(isDummy) throw new UMSException("Cannot delete a dummy role.");
		if(isNew) throw new UMSException("Newly created role can not be deleted.");

		Connection conn = null;
		PreparedStatement ps = null;

		try{
			conn = ums.getConnection();

			ps = conn.prepareStatement("delete from " +
					TABLE_ROLE +
					" where " +
					FIELD_ROLE_ID + " = ?");

			ps.setString(1, id);

			ps.executeUpdate();

			ps.close();

			ps = conn.prepareStatement("delete from " +
					TABLE_USER_ROLE +
					" where " +
					FIELD_USER_ROLE_ROLE + " = ?");

			ps.setString(1, id);

			ps.executeUpdate();

			// Marking the object new again means a later save inserts the role afresh.
			isNew = true;
		} catch (SQLException e) {
			log4j.error("Unable to delete role. RoleID: " + id, e);
			throw new UMSException(e);
		} finally {
			try{ ps.close(); } catch(Exception e){}
			try{ conn.close(); } catch(Exception e){}
		}
	}

	public Set getUsers() {
		throw new UnsupportedOperationException("Not implemented in this implementation.");
	}

	public boolean equals(Object o) {
		// A dummy is unequal to everything, itself included, because this check runs before the
		// identity test.
		if(isDummy) return false;

		if (this == o) return true;
		if(!(o instanceof RoleImpl)) return false;

		RoleImpl role = (RoleImpl)o;
		if(role.isDummy) return false;

		if (id != null ? !id.equals(role.id) : role.id != null) return false;

		return true;
	}

	public int hashCode() {
		return (id != null ? id.hashCode() : 0);
	}
}
