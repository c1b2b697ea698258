/*
 * Table and column names for stored actions and for rights, where each right row links an action
 * name, an actor id and a context string.
 */
package com.p92.sofia.ams.impl;

public interface AMDB {
	public static final String TABLE_ACTION = "am_action";
	public static final String FIELD_ACTION_NAME = "name";
	public static final String FIELD_ACTION_LABEL = "labels";
	public static final String FIELD_ACTION_TRANSACTION = "transaction";
	
	public static final String TABLE_RIGHT = "am_right";
	public static final String FIELD_RIGHT_ACTION = "am_action";
	public static final String FIELD_RIGHT_ACTOR = "actor";
	public static final String FIELD_RIGHT_CONTEXT = "context";
}
