/*
 * Puts all users from the UMS and the create, delete and view actions into the context for the
 * user list. When the context already holds an errormessage, it instead redirects to the
 * UserEditor pane and fills nothing. The message goes along as query data under errormessage, the
 * request parameter UserEditorAction checks before restoring the user from the session.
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

import org.apache.log4j.Logger;
import org.apache.turbine.util.DynamicURI;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

public class UserListerAction extends GeneralPortletAction implements UserConstants {

	private static Logger log4j = Logger.getLogger(UserListerAction.class);

    public void populateContext(HttpServletRequest httprequest, Context context) throws Exception {

        // The message is read from the context, not the request, so it must be set by an earlier
        // step in the same request.
        String errorMessage = (String)context.get("errormessage");

        if (errorMessage != null) {
			RunData rundata = (RunData) httprequest.getAttribute("turbineRundata");
			DynamicURI duri = new DynamicURI(rundata);
			duri.addPathInfo("js_panename","UserEditor");
	        duri.addQueryData("errormessage", errorMessage);
	        // The response is declared direct before the redirect is sent, and the return skips
	        // the context setup below.
	        rundata.declareDirectResponse();
	        rundata.getResponse().sendRedirect(duri.toString());
	        return;
        }
        
        try {    
        	UMS ums = UMSFactory.getUMS("defaultUMS");
            Collection users = ums.getUsers();
            context.put("users", users);
        

            AMS ams = AMSFactory.getAMS("defaultAMS");
            Action actionCreate = ams.getActionByName("user.create");
            Action actionDelete = ams.getActionByName("user.delete");
            Action actionView   = ams.getActionByName("user.view");
            context.put("actionCreate", actionCreate);
            context.put("actionDelete", actionDelete);
            context.put("actionView",   actionView);
        } catch (Exception ex) {
            throw ex;
        }
    }
}
