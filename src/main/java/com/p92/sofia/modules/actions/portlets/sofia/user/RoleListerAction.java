/*
 * Puts all roles from the UMS and the create, delete and view actions into the context for the
 * role list. When the context already holds an errormessage, it instead redirects to the
 * RoleEditor pane and fills nothing. The message goes along as query data under errormessage, the
 * request parameter RoleEditorAction checks before restoring the role from the session.
 */
package com.p92.sofia.modules.actions.portlets.sofia.user;

import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.Action;
import com.p92.sofia.modules.actions.portlets.GeneralPortletAction;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSFactory;
import com.p92.sofia.ums.UserConstants;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.apache.turbine.util.DynamicURI;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

public class RoleListerAction extends GeneralPortletAction implements UserConstants {

    public void populateContext(HttpServletRequest httprequest, Context context) throws Exception {

        String errorMessage = (String)context.get("errormessage");

        if (errorMessage != null) {
			// The Turbine RunData is read from the request attribute "turbineRundata"; the
			// redirect URI is built from it.
			RunData rundata = (RunData) httprequest.getAttribute("turbineRundata");
			DynamicURI duri = new DynamicURI(rundata);
			duri.addPathInfo("js_panename","RoleEditor");
	        duri.addQueryData("errormessage", errorMessage);
	        // The response is declared direct before the redirect is sent, and the return skips
	        // the context setup below.
	        rundata.declareDirectResponse();
	        rundata.getResponse().sendRedirect(duri.toString());
	        return;
        }
        
        try {    
            UMS ums = UMSFactory.getUMS("defaultUMS");
            Collection roles = ums.getRoles();
            context.put("roles", roles);

            AMS ams = AMSFactory.getAMS("defaultAMS");
            Action actionCreate = ams.getActionByName("role.create");
            Action actionDelete = ams.getActionByName("role.delete");
            Action actionView   = ams.getActionByName("role.view");
            context.put("actionCreate", actionCreate);
            context.put("actionDelete", actionDelete);
            context.put("actionView",   actionView);
        } catch (Exception ex) {
            throw ex;
        }
    }
}
