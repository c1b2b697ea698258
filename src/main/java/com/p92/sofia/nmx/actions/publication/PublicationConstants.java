/*
 * Names shared by the publication update action, in an interface so that implementing classes such
 * as UpdatePublication use them unqualified: action ids, request parameter names and Velocity
 * context keys.
 */
package com.p92.sofia.nmx.actions.publication;

/**
 * Constants for self-service publication management.
 */

public interface PublicationConstants {
	
	String ACTION_UPDATE_PUBLICATION	= "NMX.UpdatePublication";
	
	String ACTION_DUMMY = "NMX.Dummy";
	
	
	String PARAM_MODE			= "mode";
	String PARAM_MODE_UPDATE	= "update";
	
	String PARAM_ACTION_UPDATE	= "actionUpdate";
	String PARAM_ACTION_DUMMY	= "actionDummy";
	
	String ATTR_NAVIGATION_ID			= "navigationid";
	/**
	 * UpdatePublication reads the request parameter under this name and splits it into one article
	 * id list per area.
	 */
	String ATTR_ARTICLES_STRING			= "articlesString";
	String ATTR_ARTICLE_LIST			= "articleList"; 	
	String ATTR_LAYOUT_AREA_DESCRIPTION_LIST	= "areaDescriptionList";
	String ATTR_PAGE_PORTLET_LIST		= "portletList";
	/**
	 * Holds the same string as ATTR_ARTICLE_LIST, so both constants address one attribute.
	 */
	String ATTR_PAGE_ARTICLE_LIST		= "articleList";
	String ATTR_NAVIGATION_LIST			= "navigationList";
	String ATTR_PORTLET_CLASS			= "portletClass";
	String ATTR_NAVIGATION_ELEMENT		= "navigationElement";
	
	String PARAM_ATTR_NAVIGATION_NAME			= "name";
	String PARAM_ATTR_DISPLAY_TYPE				= "displayType";
	String PARAM_ATTR_ARTICLE_CLASS         	= "articleClass";
	String PARAM_ATTR_ARTICLE_COUNT         	= "articleCount";
}
