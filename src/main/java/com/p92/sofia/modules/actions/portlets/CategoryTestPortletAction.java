/*
 * Fills the Velocity context with the ordered categories of one fixed group from the default CMX,
 * plus the group name and flags.
 */
package com.p92.sofia.modules.actions.portlets;

import com.p92.sofia.cmx.CMX;
import com.p92.sofia.cmx.CMXFactory;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.context.Context;

public class CategoryTestPortletAction extends GeneralPortletAction {

	public static final String TEST_CATEGORY_GROUP = "testCategoryGroup";
	
	public void populateContext(HttpServletRequest request, Context context) throws Exception {
		CMX cmx = CMXFactory.getCMX("defaultCMX");
		boolean ordered=true;
		// The same flag drives the query and the categoryOrdered entry, so they always agree.
		List categories = cmx.getCategories(TEST_CATEGORY_GROUP, ordered);
		Boolean adminlink = new Boolean(true);
		context.put("categories", categories);
		context.put("categoryGroup", TEST_CATEGORY_GROUP);
		context.put("categoryAdminLink", adminlink);
		context.put("categoryOrdered", new Boolean(ordered));
	}

}
