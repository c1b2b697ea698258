/*
 * Names shared by the page-structure update action, available unqualified to implementing classes
 * such as UpdateStructure: action ids, request parameter names and Velocity context keys.
 */
package com.p92.sofia.nmx.actions.structure;

/**
 * Constants for self-service structure management:
 * editing metadata about a navigation node. 
 */

public interface StructureConstants {
	
	String ACTION_UPDATE_PAGE_STRUCTURE	= "NMX.UpdatePageStructure";
	
	String ACTION_DUMMY					= "NMX.Dummy";
	
	
	String PARAM_MODE			= "mode";
	String PARAM_MODE_UPDATE	= "update";
	/**
	 * UpdateStructure applies the selected layout only when this parameter is exactly "true"; it
	 * replaces the portlets either way.
	 */
	String PARAM_CHANGE_LAYOUT	= "isChangedLayout";
	
	String PARAM_ACTION_UPDATE	= "actionUpdate";
	String PARAM_ACTION_DUMMY	= "actionDummy";
	
	String ATTR_NAVIGATION_ID			= "navigationid";
	
	String ATTR_NAVIGATION_NAME						= "navigationName";
	/**
	 * If this parameter is missing or empty, UpdateStructure stops with "Please select a layout!"
	 * and changes nothing.
	 */
	String ATTR_NAVIGATION_LAYOUT_ID				= "navigationLayoutId";
	String ATTR_NAVIGATION_LAYOUT_NAME				= "navigationLayoutName";
	String ATTR_NAVIGATION_LAYOUT_DESCRIPTION		= "navigationLayoutDescription";
	String ATTR_PAGE_STRUCTURE_AREA_COUNT 			= "navigationAreaCount";
	
	/**
	 * This is a prefix, not a full name: UpdateStructure appends the 1-based area number and reads
	 * portletId1, portletId2 and so on.
	 */
	String ATTR_PAGE_STRUCTURE_ACT_PORTLET			= "portletId";
	String ATTR_PAGE_STRUCTURE_PORTLETS				= "portlets";
	String ATTR_PAGE_STRUCTURE_PORTLET_KEYS			= "portletKeys";
	String ATTR_PAGE_STRUCTURE_PORTLET_LIST			= "portletList";
	
	String ATTR_NAVIGATION_LIST			= "navigationList";
	String ATTR_NAVIGATION_CLASS		= "navigationClass";
	String ATTR_PORTLET_CLASS			= "portletClass";
	String ATTR_NAVIGATION_ELEMENT		= "navigationElement";
	
	String PARAM_ATTR_NAVIGATION_NAME				= "name";
	String PARAM_ATTR_NAVIGATION_LAYOUT				= "layout";
	String PARAM_ATTR_NAVIGATION_LAYOUT_DESCRIPTION	= "layoutDescription";
	String PARAM_ATTR_PORTLET_NAME					= "portletName";
}
