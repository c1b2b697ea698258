package com.p92.sofia.modules.actions.portlets.sofia.navigation;

import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSException;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.Action;
import com.p92.sofia.modules.actions.portlets.GeneralPortletAction;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.nmx.actions.access.AccessConstants;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSException;
import com.p92.sofia.ums.UMSFactory;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.context.Context;

/**
 * AccessFormAction creates all objects needed by the AccessForm.
 */
public class AccessFormAction extends GeneralPortletAction implements AccessConstants
{
    /**
     * Retrieves the navigation item which is currently edited or, otherwise,
     * the root navigation items.
     * Also adds the Actions necessary for the access for a navigation
     * item to the context. Furthermore adds all roles to the context to enable
     * them to be selected by the administrator.
     *
     * @throws NMXException If the actions or roles can not be retrieved.
     */
    public void populateContext(HttpServletRequest request, Context context) throws NMXException
    {
        // AMS and UMS failures are rewrapped, so callers only ever see NMXException.
        try {
            String mode = request.getParameter("mode");
            // The request parameter wins. Otherwise the mode already in the context is reused, and
            // it may stay null.
            if (mode == null) {
                mode = (String)context.get("mode");
            }
            NMX nmx = NMXFactory.getNMX("defaultNMX");
            // The tree's open node ids are copied into the session before getOpenNodes reads them
            // below.
            NavigationFormAction.setOpenNodes(request);

            // Only update mode shows a single node. Any other mode, including null, shows the root
            // list.
            if ("update".equals(mode)) {
                String navigationId = request.getParameter("navigationid");
                NavigationNode navElement = nmx.getNodeById(navigationId);
                context.put("navigationid", navigationId);
                context.put("navigationElement", navElement);
            } else {
                Collection roots = nmx.getRootNodes();
                context.put("navigationList", roots);
                context.put("openNodes", NavigationFormAction.getOpenNodes(request));
            }
            AMS ams = AMSFactory.getAMS("defaultAMS");
            context.put("ams", ams);
            // define AMSActions to be used
            Action actionUpdate = ams.getActionByName("NMX.UpdateAccess");
            Action actionDummy = ams.getActionByName("NMX.Dummy");
            Action actionViewNavigation = ams.getActionByName("NMX.ViewNavigation");
            context.put("actionUpdate", actionUpdate);
            context.put("actionDummy", actionDummy);
            context.put("actionViewNavigation", actionViewNavigation);
            // get roles from UMS
            UMS ums = UMSFactory.getUMS("defaultUMS");
            Collection roles = ums.getRoles();
            context.put("roles", roles);
            // pass on error message, mode and constants
            context.put("errormessage", context.get("errormessage"));
            context.put("mode", mode);
            // An empty anonymous implementation hands the interface's constants to the template as
            // one object.
            context.put("constants", new AccessConstants() {
            });
        } catch (AMSException ae) {
            // The message and the cause are kept so the original failure stays visible.
            throw new NMXException(ae.getMessage(), ae);
        } catch (UMSException ue) {
            throw new NMXException(ue.getMessage(), ue);
        }
    }
}
