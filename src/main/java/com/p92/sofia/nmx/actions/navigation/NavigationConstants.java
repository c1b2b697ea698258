/*
 * Holds the string keys shared by the navigation-editing actions and their pages. These are action
 * names, the "mode" key and its values, request parameter names, attribute names and one dotted
 * key. The actions read `ATTR_NAVIGATION_ID` and `ATTR_NAVIGATION_NAME` from the request and write
 * `PARAM_MODE` into the Velocity context on failure. Several values are identical to those in
 * AccessConstants, so a change to one of them must be mirrored there.
 */
package com.p92.sofia.nmx.actions.navigation;

public interface NavigationConstants
{
	public final static String ACTION_CREATE_NAVIGATION_ROOT = "NMX.CreateNavigationRoot";
	public final static String ACTION_CREATE_NAVIGATION_CHILD = "NMX.CreateNavigationChild";
	public final static String ACTION_UPDATE_NAVIGATION = "NMX.UpdateNavigation";
	public final static String ACTION_DELETE_NAVIGATION = "NMX.DeleteNavigation";
	public final static String ACTION_MOVE_UP_NAVIGATION = "NMX.MoveUpNavigation";
	public final static String ACTION_MOVE_DOWN_NAVIGATION = "NMX.MoveDownNavigation";
	public final static String ACTION_DUMMY = "NMX.Dummy";

	/**
	 * Written with one of the values below only when an action fails, so the page can show the
	 * form again for that operation. The move actions never set it.
	 */
	public final static String PARAM_MODE = "mode";
	/**
	 * Set by CreateNavigationRoot, and `PARAM_MODE_INSERT`, `PARAM_MODE_UPDATE` and
	 * `PARAM_MODE_DELETE` by InsertNavigation, UpdateNavigation and DeleteNavigation respectively.
	 */
	public final static String PARAM_MODE_NEW_ROOT = "newroot";
	public final static String PARAM_MODE_INSERT = "insert";
	/**
	 * Same value as `AccessConstants.PARAM_MODE_UPDATE`, so a failed rename and a failed access
	 * update both set mode "update".
	 */
	public final static String PARAM_MODE_UPDATE = "update";
	public final static String PARAM_MODE_DELETE = "delete";
	public final static String PARAM_ACTION_CREATE_CHILD = "actionCreateChild";
	public final static String PARAM_ACTION_CREATE_ROOT = "actionCreateRoot";
	public final static String PARAM_ACTION_UPDATE = "actionUpdate";
	public final static String PARAM_ACTION_DELETE = "actionDelete";
	public final static String PARAM_ACTION_MOVE_UP = "actionMoveUp";
	public final static String PARAM_ACTION_MOVE_DOWN = "actionMoveDown";
	public final static String PARAM_ACTION_DUMMY = "actionDummy";

	/**
	 * Read from the request as the target node id by delete, update and both moves, and as the
	 * parent id by InsertNavigation. It equals `AccessConstants.ATTR_NAVIGATION_ID`.
	 */
	public final static String ATTR_NAVIGATION_ID = "navigationid";
	public final static String ATTR_NAVIGATION_PARENT_ID = "navigationParentId";
	public final static String ATTR_NAVIGATION_PARENT_LEVEL = "navigationParentLevel";
	public final static String ATTR_NAVIGATION_PARENT_NAME = "navigationParentName";
	/**
	 * Read from the request as the new label by the create, insert and update actions. It differs
	 * from `PARAM_ATTR_NAVIGATION_NAME` ("name"), so the two keys are not interchangeable.
	 */
	public final static String ATTR_NAVIGATION_NAME = "navigationName";
	public final static String ATTR_NAVIGATION_ELEMENT = "navigationElement";
	public final static String ATTR_NAVIGATION_CHILD_ORDER = "navigationChildOrder";
	public final static String ATTR_NAVIGATION_LIST = "navigationList";
	public final static String ATTR_NAVIGATION_CLASS = "navigationClass";

	public final static String PARAM_ATTR_NAVIGATION_NAME = "name";
	public final static String PARAM_ATTR_NAVIGATION_PARENT = "parent";
	public final static String PARAM_ATTR_NAVIGATION_CHILD_ORDER = "childOrder";

	public final static String PARAM_HIDE_ROOT_ACTIONS = "hideRootActions";
	public final static String PARAM_OPEN_NODES = "openNodes";

	public final static String SESSION_PARAM_OPEN_NODES = "nmxAdmin.OpenNodes";
}
