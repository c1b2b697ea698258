package com.p92.sofia.ums;

import com.p92.sofia.ams.Actor;
import com.p92.sofia.util.label.Label;

import java.util.Set;

/**
 * <p>A user role. Implements the {@link com.p92.sofia.ams.Actor ams.Actor}
 * interface.</p>
 *
 */
public interface Role extends Actor {

	/**
	 * <p>Query the role's id.
	 * @return id of the role.
	 */
	public String getId();

	/**
	 * <p>Set the role's id.
	 * @param id id of the role.
	 */
	public void setId(String id);
	
	
	/**
	 * <p>Query the role's readable label.
	 * @return Label of the role.
	 */
	public Label getLabel();

	/**
	 * <p>Set the role's readable label.
	 */
	public void setLabel(Label label);


	/**
	 * <p>Save the role data.</p>
	 */
	public void save() throws UMSException;

	/**
	 * <p>Delete the user role.</p>
	 */
	public void delete() throws UMSException;

	/**
	 * <p>Get all users having this role.</p>
	 * @return Set of users.
	 */
	public Set getUsers();

}
