package com.p92.sofia.ums;

/**
 * <p>List of constants used in user management.</p>
 *
 */
public interface UserConstants {

	/**
	 * <p>Request parameter name
	 * for the first name of the user.</p>
	 */
	String ATTR_FIRST_NAME = "firstname";

	/**
	 * <p>Request parameter name
	 * for the last name of the user.</p>
	 */
	String ATTR_LAST_NAME = "lastname";

	/**
	 * <p>Request parameter name
	 * for the password of the user.</p>
	 */
	String ATTR_PASSWORD = "password";

	/**
	 * <p>Request parameter name
	 * for the selected roles of the user.</p>
	 */
	String ATTR_ROLES = "userroles";

	/**
	 * <p>Request parameter name
	 * for the email address of the user.</p>
	 */
	String ATTR_EMAIL = "email";

	/**
	 * <p>Request parameter name for
	 * the readable Label of the roles or other
	 * objects.</p>
	 */
	String ATTR_LABEL = "roleLabel";

	/**
	 * <p>Parameter name for the list
	 * of users.</p>
	 */
	String USER_LIST = "users";

	/**
	 * <p>Parameter name for the selected
	 * user.</p>
	 */
	String USER_OBJECT = "user";

	/**
	 * <p>Parameter name for the list
	 * of roles.</p>
	 */
	String ROLE_LIST = "roles";

	/**
	 * <p>Parameter name for the selected
	 * role.</p>
	 */
	String ROLE_OBJECT = "role";

	/**
	 * <p>Action name for creation of
	 * users in the AMS database.</p>
	 */
	String ACTION_CREATE_USER = "user.create";

	/**
	 * <p>Action name for deletion of
	 * users in the AMS database.</p>
	 */
	String ACTION_DELETE_USER = "user.delete";

	/**
	 * <p>Action name for updating information of
	 * users in the AMS database.</p>
	 */
	String ACTION_UPDATE_USER = "user.update";

	/**
	 * <p>Action name for viewing information of
	 * users in the AMS database.</p>
	 */
	String ACTION_VIEW_USER = "user.view";
	
	
	/**
	 * <p>Action name for creation of
	 * roles in the AMS database.</p>
	 */
	String ACTION_CREATE_ROLE = "role.create";

	/**
	 * <p>Action name for deletion of
	 * roles in the AMS database.</p>
	 */
	String ACTION_DELETE_ROLE = "role.delete";

	/**
	 * <p>Action name for updating information of
	 * roles in the AMS database.</p>
	 */
	String ACTION_UPDATE_ROLE = "role.update";

	/**
	 * <p>Action name for viewing information of
	 * roles in the AMS database.</p>
	 */
	String ACTION_VIEW_ROLE = "role.view";

	/**
	 * <p>Action parameter name for users in lists
	 * to be selected for creation action.</p>
	 */
	String PARAM_ACTION_CREATE = "actionCreate";

	/**
	 * <p>Action parameter name for users in lists
	 * to be selected for deletion action.</p>
	 */
	String PARAM_ACTION_DELETE = "actionDelete";

	/**
	 * <p>Action parameter name for users in lists
	 * to be selected for update action.</p>
	 */
	String PARAM_ACTION_UPDATE = "actionUpdate";

	/**
	 * <p>Action parameter name for users in lists
	 * to be selected for view action.</p>
	 */
	String PARAM_ACTION_VIEW = "actionView";

	/**
	 * <p>ID parameter name of users.</p>
	 */
	String PARAM_OBJECT_ID = "userId";

	/**
	 * <p>ID parameter name of roles.</p>
	 */
	String PARAM_ROLE_OBJECT_ID = "roleId";

	/**
	 * <p>ID parameter name of IDs in pick lists.</p>
	 */
	String PARAM_LISTED_ID = "listedid";

}
