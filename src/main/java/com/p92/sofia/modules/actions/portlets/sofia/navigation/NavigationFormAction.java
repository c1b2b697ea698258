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
import com.p92.sofia.nmx.actions.navigation.NavigationConstants;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.context.Context;

/**
 * NavigationFormAction creates all objects needed by the NavigationForm.
 */
public class NavigationFormAction extends GeneralPortletAction implements NavigationConstants
{
    /**
     * Retrieves the navigation item which is currently edited, the parent
     * of a new item or, otherwise, the root navigation items.
     * Also adds the Actions necessary for the creation, deletion,
     * update and reordering of navigation items to the context.
     *
     * @throws NMXException If the actions can not be retrieved.
     */
    public void populateContext(HttpServletRequest request, Context context) throws NMXException
    {
        // Only AMS failures are rewrapped here. NMX failures pass through unchanged.
        try {
            String mode = request.getParameter("mode");
            // The request parameter takes precedence over a mode left in the context, and the
            // result may still be null.
            if (mode == null) {
                mode = (String)context.get("mode");
            }
            NMX nmx = NMXFactory.getNMX("defaultNMX");
            // The locale must already be in the context. Insert mode uses it to label the parent
            // node.
            Locale locale = (Locale)context.get("attributelocale");
            NavigationFormAction.setOpenNodes(request);

            // Update and delete both load the addressed node. Insert reads the same navigationid
            // parameter but treats it as the parent.
            if ("update".equals(mode) || "delete".equals(mode)) {
                String navigationId = request.getParameter("navigationid");
                NavigationNode navElement = nmx.getNodeById(navigationId);
                context.put("navigationid", navigationId);
                context.put("navigationElement", navElement);
            } else if ("insert".equals(mode)) {
                String parentId = request.getParameter("navigationid");
                NavigationNode parentNode = nmx.getNodeById(parentId);
                String parentName = parentNode.getLabel(locale);
                context.put("navigationid", parentId);
                context.put("navigationParentName", parentName);
                // The entered name is echoed back so the form can be shown again with it.
                context.put("navigationName", request.getParameter("navigationName"));
            } else if ("newroot".equals(mode)) {
                context.put("navigationName", request.getParameter("navigationName"));
            } else {
                // Null and unknown modes fall through to the root list.
                Collection roots = nmx.getRootNodes();
                context.put("navigationList", roots);
                context.put("openNodes", NavigationFormAction.getOpenNodes(request));
            }

            AMS ams = AMSFactory.getAMS("defaultAMS");
            // define AMSActions to be used
            Action actionCreateRoot = ams.getActionByName("NMX.CreateNavigationRoot");
            Action actionCreateChild = ams.getActionByName("NMX.CreateNavigationChild");
            Action actionUpdate = ams.getActionByName("NMX.UpdateNavigation");
            Action actionDelete = ams.getActionByName("NMX.DeleteNavigation");
            Action actionMoveUp = ams.getActionByName("NMX.MoveUpNavigation");
            Action actionMoveDown = ams.getActionByName("NMX.MoveDownNavigation");
            Action actionDummy = ams.getActionByName("NMX.Dummy");
            context.put("actionCreateRoot", actionCreateRoot);
            context.put("actionCreateChild", actionCreateChild);
            context.put("actionUpdate", actionUpdate);
            context.put("actionDelete", actionDelete);
            context.put("actionMoveUp", actionMoveUp);
            context.put("actionMoveDown", actionMoveDown);
            context.put("actionDummy", actionDummy);
            // pass on error message, mode and constants
            context.put("errormessage", context.get("errormessage"));
            context.put("mode", mode);
            context.put("constants", new NavigationConstants() {
            });
            // The setting is passed as a string and defaults to "false" when admin.HideRootActions
            // is not configured.
            context.put("hideRootActions", nmx.getContext().getString("admin.HideRootActions", "false"));
        } catch (AMSException ne) {
            throw new NMXException(ne.getMessage(), ne);
        }
    }

    /**
     * Parses the openNodes id string of the request and extracts
     * the node ids. These ids are stored in a <code>Set</code>, which is
     * then placed into the session.
     */
    public static void setOpenNodes(HttpServletRequest request)
    {
        // Only a present parameter replaces the session set. An absent one keeps the previous set,
        // while an empty string stores an empty set.
        String openNodesStr = request.getParameter("openNodes");
        if (openNodesStr != null) {
            Set openNodes = new HashSet();
            // StringTokenizer skips empty tokens and the Set drops duplicates, so "3,,5,3" yields
            // {3, 5}.
            StringTokenizer st = new StringTokenizer(openNodesStr, ",");
            while (st.hasMoreTokens()) {
                openNodes.add(st.nextToken());
            }
            // This key must match the one read by getOpenNodes.
            request.getSession().setAttribute("nmxAdmin.OpenNodes", openNodes);
        }
    }

    /**
     * Retrieves a <code>Set</code> with open node ids
     * from the user session.
     */
    public static Set getOpenNodes(HttpServletRequest request)
    {
        // Returns null when nothing is stored under the key or the stored value is not a Set.
        // getSession creates a session if none exists.
        Set openNodes = null;
        Object _openNodes = request.getSession().getAttribute("nmxAdmin.OpenNodes");
        if (_openNodes instanceof Set) {
            openNodes = (Set)_openNodes;
        }
        return openNodes;
    }
}
