package org.apache.jetspeed.portal.portlets;

import org.apache.jetspeed.portal.BasePortlet;

/**
 * Plain stand-in for Jetspeed 1: a portlet rendered by a Velocity template whose
 * context is built by the
 * {@link org.apache.jetspeed.modules.actions.portlets.VelocityPortletAction}
 * named by the init parameter <code>action</code>.
 */
public class VelocityPortlet extends BasePortlet
{
}
