/*
 * Concrete GeneralPortletAction that adds nothing in populateContext, leaving only the context
 * entries the base class sets.
 */
package com.p92.sofia.modules.actions.portlets;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.context.Context;

public class BasePortletAction extends GeneralPortletAction
{
	public void populateContext(HttpServletRequest request, Context context) {
		//Do nothing
	}
}
