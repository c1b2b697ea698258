/*
 * Names of the tables and columns for users, roles and the user-role link table, shared as
 * constants by implementing classes such as RoleImpl when building SQL.
 */
package com.p92.sofia.ums.impl;

public interface UMDB {
	String TABLE_USER = "um_user";
		String FIELD_USER_ID = "id";
		String FIELD_USER_PASSWORD = "password";
		String FIELD_USER_FIRST_NAME = "first_name";
		String FIELD_USER_LAST_NAME = "last_name";
		String FIELD_USER_EMAIL_ADDRESS = "email_address";

	String TABLE_ROLE = "um_role";
		String FIELD_ROLE_ID = "id";
         String FIELD_ROLE_LABEL = "labels";

	String TABLE_USER_ROLE = "um_user_role";
		String FIELD_USER_ROLE_USER = "user";
		String FIELD_USER_ROLE_ROLE = "role";
}
