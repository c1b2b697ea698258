/*
 * Builds the Velocity context for an admin menu portlet. buildContext copies request parameters
 * into the context and sets a style prefix; when the portlet is a set, it asks getTabs for one
 * PortletTab per visible child. getTabs drops children that are closed, whose "_menustate"
 * attribute is "closed", or that the user may not view. It resolves each title through the LMS
 * held in the context. Selection and links come from the set's controller only when that is a
 * PanedPortletController, and a selected child's "SelectAlso" attribute can mark one more tab
 * selected after the loop.
 */
package com.p92.sofia.modules.controls;

import com.p92.sofia.lms.LMS;
import com.p92.sofia.modules.actions.portlets.GeneralPortletAction;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.jetspeed.om.security.JetspeedUser;
import org.apache.jetspeed.portal.PanedPortletController;
import org.apache.jetspeed.portal.Portlet;
import org.apache.jetspeed.portal.PortletSet;
import org.apache.jetspeed.portal.PortletState;
import org.apache.jetspeed.portal.controls.VelocityPortletControl;
import org.apache.jetspeed.services.security.PortalAccessController;
import org.apache.turbine.services.TurbineServices;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

public class AdminMenuControl extends VelocityPortletControl {

    public void buildContext(RunData rundata, Context context) {
        GeneralPortletAction.setParamsToContext(rundata.getRequest(),
                context);
        // stylePrefix falls back to "top" when the control config has no such init parameter.
        context.put("stylePrefix", getConfig().getInitParameter("stylePrefix",
                "top"));

        // Tabs are built only for portlet sets; for a single portlet the "tabs" key is never put
        // into the context.
        if (getPortlet() instanceof PortletSet) {
            List tabs = getTabs((PortletSet) getPortlet(), rundata, context);
            context.put("tabs", tabs);
        }
    }

    private List getTabs(PortletSet portlets, RunData rundata, Context context) {
        Vector tabs = new Vector();
        PanedPortletController controller = null;
        // Access controller service used below to drop children the current user may not "view".
        PortalAccessController pac = (PortalAccessController)
                TurbineServices.getInstance()
                .getService("PortalAccessController");

        if (portlets.getController() instanceof PanedPortletController) {
            controller = (PanedPortletController) portlets.getController();
        }
        
        // Holds the id named by the selected child's "SelectAlso" attribute; if several children
        // report selected, the last one's value wins.
        String selectAlso = null;

        Portlet p;
        PortletTab tab;
        for (Enumeration en = portlets.getPortlets(); en.hasMoreElements(); ) {
            p = (Portlet) en.nextElement();
            // The selection check runs before the filters below, so a selected child that is later
            // skipped can still name another tab to select.
            if (controller != null &&
                    controller.isSelected(p, rundata)) {
                selectAlso = p.getAttribute("SelectAlso", null, rundata);
            }
            if (p instanceof PortletState &&
                    ((PortletState) p).isClosed(rundata)) {
                continue;
            }
            // Children default to "open"; only the exact value "closed" hides them from the menu.
            String mstate = p.getAttribute("_menustate", "open", rundata);
            if (mstate.equals("closed")) {
                continue;
            }
            if (!pac.checkPermission((JetspeedUser) rundata.getUser(), p,
                    "view")) {
                continue;
            }
            tab = new PortletTab();
            tab.setId(p.getID());
            String title = p.getTitle();
            // A non-empty TitleId is a label key that replaces the title; otherwise the plain
            // title is translated only when the LMS knows it as a key, so "Users" stays "Users"
            // unless lms.exists("Users"). The context must already hold "lms" for either lookup.
            String titleid = p.getAttribute("TitleId", "", rundata);
            LMS lms = (LMS)context.get("lms");
            Locale locale = (Locale)context.get("locale");
            if (!"".equals(titleid)) {
                title = lms.getLabel(titleid, locale);
            } else {
                if (title != null && lms.exists(title)){
                    title = lms.getLabel(title, locale);
                }
            }
            tab.setTitle(title);
            String needspace = p.getAttribute("needspace", "no", rundata);
            tab.setNeedspace(needspace);
            // Without a paned controller the tab stays unselected and its link stays null.
            if (controller != null) {
                tab.setSelected(controller.isSelected(p, rundata));
                tab.setLink(controller.getPortletURI(p, rundata).toString());
            }
            // Actions come from the inherited buildActionList for this child.
            tab.setActions(buildActionList(rundata, p));
            tabs.addElement(tab);
        }
        //selectalso kezelés
        if (selectAlso != null) {
            // Second pass: any kept tab whose id equals selectAlso is also marked selected, next
            // to the controller's own choice; if that id belongs to a skipped child, no tab
            // changes.
            Iterator ti = tabs.iterator();
            while (ti.hasNext()) {
                PortletTab t = (PortletTab) ti.next();
                if (t.getId().equals(selectAlso)) {
                    t.setSelected(true);
                }
            }
        }
        return tabs;
    }


    /**
     * Per-tab bean handed to the template; viewable defaults to true and getTabs never changes it.
     */
    public class PortletTab {
        private String id = null;
        private String title = null;
        private boolean selected = false;
        private boolean viewable = true;
        private String link = null;
        private List actions = null;
        private String needspace = null;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isViewable() {
            return viewable;
        }

        public void setViewable(boolean viewable) {
            this.viewable = viewable;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public List getActions() {
            // Never returns null: a missing list reads as a new empty Vector, which is not stored
            // back.
            return actions == null ? new Vector() : actions;
        }

        public void setActions(List actions) {
            this.actions = actions;
        }

        public String getNeedspace() {
            return needspace;
        }

        public void setNeedspace(String needspace) {
            this.needspace = needspace;
        }
    }
}
