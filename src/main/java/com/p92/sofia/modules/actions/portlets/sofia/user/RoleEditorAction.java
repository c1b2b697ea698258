/*
 * Fills the Velocity context for the role editor form. If the request has an errormessage
 * parameter, the role comes from the session attribute "role", which is then removed; otherwise a
 * non-empty listedid loads the role from the UMS. The listedid alone then picks the actions:
 * create when it is absent or empty, delete and update when it is set.
 */
package com.p92.sofia.modules.actions.portlets.sofia.user;

import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.Action;
import com.p92.sofia.modules.actions.portlets.GeneralPortletAction;
import com.p92.sofia.ums.Role;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSFactory;
import com.p92.sofia.ums.UserConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.velocity.context.Context;

public class RoleEditorAction extends GeneralPortletAction implements UserConstants {
	
    private static Logger log4j = Logger.getLogger(RoleEditorAction.class);

    public void populateContext(HttpServletRequest httprequest, Context context) throws Exception {
        
        AMS ams = AMSFactory.getAMS("defaultAMS");

        String id = httprequest.getParameter("listedid");
        String errorMessage = httprequest.getParameter("errormessage");

        // Only the presence of errormessage is tested, so even an empty message takes the session
        // path and skips loading by id.
        if (errorMessage != null) {
        	//utilize parameters of session
        	HttpSession session = httprequest.getSession();
        	context.put("role", session.getAttribute("role"));
        	// Removing the attribute after reading means a second error request gets a null role
        	// instead of the same one again.
        	session.removeAttribute("role");
        } else {        	
        
	        if (id != null && id.length() > 0) {
	            UMS ums = UMSFactory.getUMS("defaultUMS");
	            Role role = ums.getRoleById(id);
	            if (log4j.isDebugEnabled()) log4j.debug("Loaded role id: " + role.getId());
	            
	            context.put("role", role);
	        }
        }

        // This test ignores the error branch, so an error redisplay that still sends listedid gets
        // delete and update, not create.
        if (id == null || id.length() == 0) {
            Action actionCreate = ams.getActionByName("role.create");
            context.put("actionCreate", actionCreate);
        } else {
            Action actionDelete = ams.getActionByName("role.delete");
            Action actionUpdate = ams.getActionByName("role.update");
            context.put("actionDelete", actionDelete);
            context.put("actionUpdate", actionUpdate);
        }
    }
}
