/*
 * Holds the string keys shared by the access-rights action and its pages: action names looked up
 * in AMS, request parameter names and context attribute names. Several values, for example "mode",
 * "update" and "navigationid", match those in NavigationConstants, so one form field or mode value
 * works in both action groups.
 */
package com.p92.sofia.nmx.actions.access;

public interface AccessConstants
{
	public final static String ACTION_UPDATE_ACCESS = "NMX.UpdateAccess";
	public final static String ACTION_DUMMY = "NMX.Dummy";
	/**
	 * Passed to `AMS.getActionByName` in UpdateAccess; it names the permission that is granted or
	 * denied per role.
	 */
	public final static String ACTION_VIEW_NAVIGATION = "NMX.ViewNavigation";

	public final static String PARAM_MODE = "mode";
	public final static String PARAM_MODE_UPDATE = "update";
	public final static String PARAM_AMS = "ams";
	public final static String PARAM_ACTION_UPDATE = "actionUpdate";
	public final static String PARAM_ACTION_DUMMY = "actionDummy";
	public final static String PARAM_ACTION_VIEW_NAVIGATION = "actionViewNavigation";

	/**
	 * Read with `getParameterValues`, so the request may carry several role ids under this one
	 * name.
	 */
	public final static String ATTR_ROLES = "roles";
	public final static String ATTR_NAVIGATION_ID = "navigationid";
	public final static String ATTR_NAVIGATION_NAME = "navigationName";
	public final static String ATTR_NAVIGATION_ELEMENT = "navigationElement";
	public final static String ATTR_NAVIGATION_LIST = "navigationList";
	public final static String ATTR_NAVIGATION_CLASS = "navigationClass";

	public final static String PARAM_ATTR_NAVIGATION_NAME = "name";
}
