package com.p92.sofia.ums;

import com.p92.sofia.Service;

import java.util.Collection;

/**
 * <p><b>User Management Service</b><br/>
 * A single service interface to easily list, create, modify, and delete users.</p>
 *
 */
public interface UMS extends Service {

	/**
	 * <p>Search for a user by id.</p>
	 * @param id String id of the user object.
	 * @return User object with the given id.
	 */
	public User getUserById(String id);

	/**
	 * <p>Get all users.</p>
	 * @return Collection of users.
	 */
	public Collection getUsers();

	/**
	 * <p>Search for a role by id.</p>
	 * @param id String id of the role object.
	 * @return Role object with the given id.
	 */
	public Role getRoleById(String id);

	/**
	 * <p>Get all user roles.</p>
	 * @return Collection of user roles.
	 */
	public Collection getRoles();

	/**
	 * <p>Create a new user with the given ID.</p>
	 * @param id String with id of user.
	 */
	public User createUser(String id) throws UMSException;

	/**
	 * <p>Create a new dummy user with the given ID. This
	 * dummy user is used only as a placeholder to prevent
	 * flushing out the user data after an incorrect input.</p>
	 * @param id String with id of user.
	 */
	public User createDummyUser(String id);

	/**
	 * <p>Create a new role with the given ID.</p>
	 * @param id String with id of role.
	 * @return The new role.
	 */
	public Role createRole(String id) throws UMSException;

	/**
	 * <p>Create a new dummy role with the given ID. This
	 * dummy role is used only as a placeholder to prevent
	 * flushing out the role data after an incorrect input.</p>
	 * @param id String with id of role.
	 */
	public Role createDummyRole(String id);

}
