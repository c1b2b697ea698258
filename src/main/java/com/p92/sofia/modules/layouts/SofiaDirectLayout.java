/*
 * Turbine layout that, before rendering, picks one of four UI profiles from the "ui"
 * sub-properties and writes the chosen screen class and templates into RunData. The DirectLogin
 * and Popup request parameters take priority, then the logged-in admin user, with the portal
 * profile as the fallback. Login, popup and admin profiles add encoding, title and a stylesheet
 * import block for "skin". The portal profile adds encoding and styles for "portalskin" but no
 * title. The parent doBuild then renders with these values.
 */
package com.p92.sofia.modules.layouts;

import com.arvato.common.properties.Properties;
import com.p92.sofia.Sofia;
import com.p92.sofia.ssx.SSX;
import com.p92.sofia.ssx.SSXFactory;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.apache.turbine.modules.layouts.VelocityDirectLayout;
import org.apache.turbine.util.RunData;

public class SofiaDirectLayout extends VelocityDirectLayout {
    /**
     * Cached class used to name the logger; it is filled on first use through classForName.
     */
    static Class sofiaDirectLayoutClass;
    private static final Logger log4j = Logger.getLogger(((sofiaDirectLayoutClass == null) ? (sofiaDirectLayoutClass = classForName("com.p92.sofia.modules.layouts.SofiaDirectLayout")) : sofiaDirectLayoutClass));
    /** Parameter storage */
    protected static final String PARAMETER_ENCODING = "LayoutEncoding";
    protected static final String PARAMETER_TITLE = "LayoutTitle";
    protected static final String PARAMETER_STYLE = "LayoutStyle";
    protected static final String DIRECT_LOGIN = "DirectLogin";
    protected static final String POPUP_SCREEN = "Popup";
    
    /**
     * This method builds a new page and sets up the default layout and
     * screen.
     *
     * @param data RunData context
     * @exception Exception a generic exception.
     */
    public void doBuild(RunData data)
            throws Exception {
        String actLayout;
        String actScreen;
        String actScreenClass = null;
        // isAdminLayout covers the login, popup and admin branches and isPortalLayout the last
        // one, so exactly one of the two ends up true.
        boolean isAdminLayout = false;
        boolean isPortalLayout = false;
        Properties properties = Sofia.getProperties().getSubProperties("ui");

        // load the default screen from the properties
        String defaultScreen = properties.getString("default.screen.class");

        // a direct login miatt kene
        String directlogin = data.getParameters().getString(DIRECT_LOGIN);
        String popupscreen = data.getParameters().getString(POPUP_SCREEN);
        
        // Only the exact string "true" counts; DirectLogin is checked before Popup, so a request
        // carrying both gets the login profile.
        if (directlogin!=null && directlogin.equals("true")) {
            actLayout = properties.getString("login.layout");
            actScreen = properties.getString("login.screen");
            actScreenClass = properties.getString("login.screen.class", null);
            isAdminLayout = true;
        } else if (popupscreen != null && popupscreen.equals("true")) {
            actLayout = properties.getString("popup.layout");
            actScreen = properties.getString("popup.screen");
            actScreenClass = properties.getString("popup.screen.class", null);
            isAdminLayout = true;
        } else if (isAdmin(data)) {
            actLayout = properties.getString("admin.layout");
            actScreen = properties.getString("admin.screen");
            actScreenClass = properties.getString("admin.screen.class", null);
            isAdminLayout = true;
        } else {
            actLayout = properties.getString("portal.layout");
            actScreen = properties.getString("portal.screen");
            actScreenClass = properties.getString("portal.screen.class", null);
            isPortalLayout = true;
        }

       // A profile without its own screen class uses default.screen.class.
       if (actScreenClass != null) {
            data.setScreen(actScreenClass);
        } else {
            data.setScreen(defaultScreen);
        }
        // Profile names become template paths, e.g. a login.screen of "login" gives
        // "/html/login.vm".
        data.setScreenTemplate("/html/" + actScreen + ".vm");
        data.setLayoutTemplate("/html/" + actLayout + ".vm");
        if (isAdminLayout) {
            data.getParameters().add(PARAMETER_ENCODING, properties.getString("encoding"));
            data.getParameters().add(PARAMETER_TITLE, properties.getString("title"));
            SSX ssx = SSXFactory.getSSX("defaultSSX");
            Collection styles = ssx.getStyleFiles(properties.getString("skin"));
            // Each style file becomes one import line, so files a.css and b.css give "@import
            // 'a.css';\n@import 'b.css';\n"; a null collection leaves an empty string.
            StringBuffer csss = new StringBuffer();
            if (styles != null) {
                Iterator i = styles.iterator();
                while (i.hasNext()) {
                    csss = csss.append("@import '").append((String)i.next()).append("';\n");
                }
            }
            data.getParameters().add(PARAMETER_STYLE, csss.toString());
        }
        // Same style building as above, but from portalskin and without LayoutTitle.
        if (isPortalLayout) {
            data.getParameters().add(PARAMETER_ENCODING, properties.getString("encoding"));
            SSX ssx = SSXFactory.getSSX("defaultSSX");
            Collection styles = ssx.getStyleFiles(properties.getString("portalskin"));
            StringBuffer csss = new StringBuffer();
            if (styles != null) {
                Iterator i = styles.iterator();
                while (i.hasNext()) {
                    csss = csss.append("@import '").append((String)i.next()).append("';\n");
                }
            }
            data.getParameters().add(PARAMETER_STYLE, csss.toString());
        }

        // Runs last so rendering sees the screen, templates and parameters set above.
        super.doBuild(data);
    }

    /**
     * Checks whether the requesting user is the configured admin user
     * and has logged in.
     *
     * @param data requesting entity
     * @return true if the requesting user is the logged-in admin user.
     */
    protected boolean isAdmin(RunData data) {
        String adminUserName = Sofia.getProperties().getString("sofia.admin.username");
        // A missing sofia.admin.username property makes every user a non-admin; a matching user
        // name still needs hasLoggedIn.
        return (adminUserName != null && adminUserName.equals(data.getUser().getUserName()) && data.getUser().hasLoggedIn());
    }
    
    /**
     * Resolves a class by name, turning ClassNotFoundException into NoClassDefFoundError so it can
     * be called from a static field initializer.
     */
    static Class classForName(String name) {
        Class cls;
        try {
            cls = Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
        return cls;
    }
}
