package org.apache.jetspeed.portal;

import java.util.Enumeration;

import org.apache.turbine.util.DynamicURI;
import org.apache.turbine.util.RunData;

/**
 * Plain stand-in for Jetspeed 1: a controller that shows one portlet (pane) of
 * its set at a time.
 * <p>
 * The pane is chosen by the request parameter <code>js_pane</code> (or
 * <code>js_panename</code>), whose value is the pane's id. The choice is kept in
 * the session for the following requests; a pane saved with
 * {@link #savePaneID(RunData, String)} wins over the parameter for the rest of the
 * request. Without a choice, or when the chosen id is not in the set, the first
 * portlet of the set is selected.
 */
public class PanedPortletController extends PortletController
{
    /** The request parameter holding the id of the chosen pane. */
    public static final String PANE_PARAMETER = "js_pane";

    /** The request parameter that may name the chosen pane by its id as well. */
    public static final String PANE_NAME_PARAMETER = "js_panename";

    /**
     * Tells whether the portlet is the selected pane.
     */
    public boolean isSelected( Portlet portlet, RunData rundata )
    {
        return portlet != null && portlet == getSelectedPortlet( rundata );
    }

    /**
     * Gives the link that selects the portlet as the pane.
     */
    public DynamicURI getPortletURI( Portlet portlet, RunData rundata )
    {
        return new DynamicURI( rundata ).addPathInfo( PANE_PARAMETER, portlet.getID() );
    }

    /**
     * Makes the portlet with the given id the selected pane for this request and
     * the following ones of the session.
     */
    public void savePaneID( RunData rundata, String id )
    {
        String key = getPaneKey();
        rundata.getRequest().setAttribute( key, id );
        rundata.getSession().setAttribute( key, id );
    }

    /**
     * Gives the selected pane, or null when the set is empty.
     */
    public Portlet getSelectedPortlet( RunData rundata )
    {
        PortletSet set = getPortlets();
        if (set == null)
        {
            return null;
        }
        String id = retrievePaneID( rundata );
        Portlet pane = id == null ? null : set.getPortletByID( id );
        if (pane == null)
        {
            Enumeration en = set.getPortlets();
            if (en.hasMoreElements())
            {
                pane = (Portlet) en.nextElement();
            }
        }
        return pane;
    }

    /**
     * Gives the id of the chosen pane: the one saved during this request, else
     * the request parameter (which is then saved), else the one saved in the
     * session; null when none.
     */
    private String retrievePaneID( RunData rundata )
    {
        String key = getPaneKey();
        String id = (String) rundata.getRequest().getAttribute( key );
        if (id != null)
        {
            return id;
        }
        id = rundata.getParameters().getString( PANE_PARAMETER );
        if (id == null)
        {
            id = rundata.getParameters().getString( PANE_NAME_PARAMETER );
        }
        if (id != null)
        {
            savePaneID( rundata, id );
            return id;
        }
        return (String) rundata.getSession().getAttribute( key );
    }

    /**
     * Gives the request and session attribute name keeping the pane of this
     * controller's set.
     */
    private String getPaneKey()
    {
        PortletSet set = getPortlets();
        return PANE_PARAMETER + "." + (set == null ? null : set.getID());
    }
}
