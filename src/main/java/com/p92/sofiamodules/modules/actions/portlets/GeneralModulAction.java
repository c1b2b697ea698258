/*
 * Portlet action base that puts the module constants into the Velocity context and can redirect
 * the response to a pane given a portlet id. The constants go into the context before each
 * superclass call, so they are already present during both normal context building and
 * transactions.
 */
package com.p92.sofiamodules.modules.actions.portlets;

import com.p92.sofia.modules.actions.portlets.GeneralPortletAction;
import com.p92.sofiamodules.ModulConstants;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.jetspeed.portal.portlets.VelocityPortlet;
import org.apache.log4j.Logger;
import org.apache.turbine.util.DynamicURI;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

public abstract class GeneralModulAction extends GeneralPortletAction
        implements ModulConstants {
    
    private static final Logger log4j = Logger.getLogger(GeneralModulAction.class);

    public GeneralModulAction() {
    }

    protected void buildNormalContext(VelocityPortlet portlet, Context context, RunData rundata) throws Exception
    {
        // An empty anonymous implementation is enough here because interface constants can be
        // reached through any instance.
        context.put(DEMO_PARAM_DEMO_CONSTANTS, new ModulConstants() {
        });
        super.buildNormalContext(portlet, context, rundata);
    }

    public void doTransaction(RunData rundata, Context context)
    {
        context.put(DEMO_PARAM_DEMO_CONSTANTS, new ModulConstants() {
        });
        super.doTransaction(rundata, context);
    }

    public void redirect(HttpServletRequest req, String portletId)
    {
        // This expects the Turbine RunData to be stored as a request attribute named
        // turbineRundata. If that attribute is absent, the next line throws a
        // NullPointerException.
        RunData rundata = (RunData)req.getAttribute("turbineRundata");
        rundata.declareDirectResponse();
        DynamicURI duri = new DynamicURI(rundata);
        // Adds js_pane with the portlet id to the path of a URI built from the current request
        // data.
        duri.addPathInfo("js_pane", portletId);
        try
        {
            HttpServletResponse response = rundata.getResponse();
            response.sendRedirect(duri.toString());
        }
        catch(IOException e)
        {
            // A failed redirect is only logged, and the caller is not told.
            log4j.error((new StringBuffer()).append("Unable to redirect to:").append(duri.toString()).toString());
        }
    }
}
