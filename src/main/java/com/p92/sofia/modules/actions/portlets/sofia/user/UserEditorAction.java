/*
 * Fills the Velocity context for the user editor form. All roles from the UMS go in first, on
 * every path. If the request has an errormessage parameter, the user comes from the session
 * attribute "user", which is then removed; otherwise a non-empty listedid loads the user by id.
 * The listedid alone then picks the actions: create when it is absent or empty, delete and update
 * when it is set.
 */
package com.p92.sofia.modules.actions.portlets.sofia.user;

import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.Action;
import com.p92.sofia.modules.actions.portlets.GeneralPortletAction;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSFactory;
import com.p92.sofia.ums.User;
import com.p92.sofia.ums.UserConstants;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.velocity.context.Context;

public class UserEditorAction extends GeneralPortletAction implements UserConstants {
	
    private static Logger log4j = Logger.getLogger(UserEditorAction.class);

    public void populateContext(HttpServletRequest httprequest, Context context) throws Exception {
        
        AMS ams = AMSFactory.getAMS("defaultAMS");
        UMS ums = UMSFactory.getUMS("defaultUMS");
        
        // Roles are added before the branch, so the error redisplay gets them too.
        Collection roles = ums.getRoles();
        context.put("roles", roles);

        String id = httprequest.getParameter("listedid");
        String errorMessage = httprequest.getParameter("errormessage");

        if (errorMessage != null) {
        	//utilize parameters of session
        	HttpSession session = httprequest.getSession();
        	context.put("user", session.getAttribute("user"));
        	// Removing the attribute after reading means a second error request gets a null user
        	// instead of the same one again.
        	session.removeAttribute("user");
        } else {        	
        
	        if (id != null && id.length() > 0) {
	            User user = ums.getUserById(id);
	            if (log4j.isDebugEnabled()) log4j.debug("Loaded user id: " + user.getId());
	            context.put("user", user);
	        }
        }

        // This test ignores the error branch, so an error redisplay that still sends listedid gets
        // delete and update, not create.
        if (id == null || id.length() == 0) {
            Action actionCreate = ams.getActionByName("user.create");
            context.put("actionCreate", actionCreate);
        } else {
            Action actionDelete = ams.getActionByName("user.delete");
            Action actionUpdate = ams.getActionByName("user.update");
            context.put("actionDelete", actionDelete);
            context.put("actionUpdate", actionUpdate);
        }
    }
}
