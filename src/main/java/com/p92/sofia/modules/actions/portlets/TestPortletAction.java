/*
 * Minimal GeneralPortletAction whose populateContext only prints a trace line to standard output,
 * adding nothing to the context.
 */
package com.p92.sofia.modules.actions.portlets;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.context.Context;

public class TestPortletAction extends GeneralPortletAction
{
	public void populateContext(HttpServletRequest request, Context context) {
		System.out.println("TestPortletAction.populateContext()");
	}
}
