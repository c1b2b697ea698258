package org.apache.jetspeed.services;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.jetspeed.om.profile.Profile;
import org.apache.jetspeed.portal.BasePortlet;
import org.apache.jetspeed.portal.PortletConfig;
import org.apache.jetspeed.portal.PortletController;
import org.apache.jetspeed.portal.PortletSet;
import org.apache.jetspeed.portal.portlets.VelocityPortlet;
import org.apache.turbine.Turbine;

/**
 * Plain stand-in for Jetspeed 1: the registry of portlets, portlet sets,
 * controls and controllers, read once from the properties file
 * {@link #FILE} of the web application. Keys, for an entry named
 * <code>&lt;id&gt;</code>:
 * <pre>
 * portlet.&lt;id&gt;.title               the portlet's title
 * portlet.&lt;id&gt;.parameter.&lt;name&gt;    an init parameter; "action" names the Turbine action
 *                                   (a VelocityPortletAction, e.g. portlets.TestPortletAction),
 *                                   "template" the template portlets/html/&lt;template&gt;.vm
 * portlet.&lt;id&gt;.attribute.&lt;name&gt;    an attribute
 * portlet.&lt;id&gt;.securityRef         who may use it (see TurbinePortalAccessController)
 * portlet.&lt;id&gt;.control             the control wrapping it (a control id)
 * portlet.&lt;id&gt;.portlets            makes it a set: the ids of its portlets, in order
 * portlet.&lt;id&gt;.controller          the controller of a set (a controller id)
 * control.&lt;id&gt;.class               a VelocityPortletControl class
 * control.&lt;id&gt;.template            the template controls/html/&lt;template&gt;.vm
 * control.&lt;id&gt;.parameter.&lt;name&gt;    an init parameter of the control
 * controller.&lt;id&gt;.class            a PortletController class
 * controller.&lt;id&gt;.action           its Turbine action (a PanedControllerAction), optional
 * controller.&lt;id&gt;.template         the template controllers/html/&lt;template&gt;.vm
 * </pre>
 * The page profile holds every registered portlet: the root set holds those that
 * no set lists, the sets hold theirs. The id of each portlet is its name in the
 * registry.
 */
public class Registry
{
    /** The registry file, relative to the web application's root. */
    public static final String FILE = "/WEB-INF/conf/registry.properties";

    private static Properties entries = null;

    /**
     * Gives the value of a registry key, or null when it is missing.
     */
    public static String getString( String key )
        throws IOException
    {
        return getEntries().getProperty( key );
    }

    /**
     * Gives the configuration held under <code>prefix</code>: its
     * <code>.parameter.*</code> keys as init parameters and its
     * <code>.securityRef</code>.
     */
    public static PortletConfig getConfig( String prefix )
        throws IOException
    {
        PortletConfig config = new PortletConfig();
        config.setSecurityRef( getString( prefix + ".securityRef" ) );
        Map parameters = getSubMap( prefix + ".parameter." );
        for (Iterator i = parameters.keySet().iterator(); i.hasNext(); )
        {
            String name = (String) i.next();
            config.setInitParameter( name, (String) parameters.get( name ) );
        }
        return config;
    }

    /**
     * Builds the page profile holding every registered portlet.
     */
    public static Profile getProfile()
        throws Exception
    {
        Map portlets = new HashMap();
        Set listed = new HashSet();
        Properties registry = getEntries();
        for (Enumeration en = registry.propertyNames(); en.hasMoreElements(); )
        {
            String key = (String) en.nextElement();
            if (key.startsWith( "portlet." ))
            {
                String id = key.substring( "portlet.".length(), key.indexOf( '.', "portlet.".length() ) );
                if (!portlets.containsKey( id ))
                {
                    portlets.put( id, newPortlet( id ) );
                }
            }
        }
        PortletSet root = new PortletSet();
        root.setID( "root" );
        root.setController( new PortletController() );
        for (Iterator i = portlets.keySet().iterator(); i.hasNext(); )
        {
            String id = (String) i.next();
            String list = getString( "portlet." + id + ".portlets" );
            if (list != null)
            {
                PortletSet set = (PortletSet) portlets.get( id );
                for (StringTokenizer st = new StringTokenizer( list, ", " ); st.hasMoreTokens(); )
                {
                    String child = st.nextToken();
                    set.addPortlet( (BasePortlet) portlets.get( child ) );
                    listed.add( child );
                }
            }
        }
        for (Iterator i = new TreeSet( portlets.keySet() ).iterator(); i.hasNext(); )
        {
            String id = (String) i.next();
            if (!listed.contains( id ))
            {
                root.addPortlet( (BasePortlet) portlets.get( id ) );
            }
        }
        Profile profile = new Profile();
        profile.setRootSet( root );
        return profile;
    }

    /**
     * Makes the portlet or set registered as <code>id</code>, without its
     * children.
     */
    private static BasePortlet newPortlet( String id )
        throws Exception
    {
        String prefix = "portlet." + id;
        BasePortlet portlet;
        if (getString( prefix + ".portlets" ) != null)
        {
            PortletSet set = new PortletSet();
            String controller = getString( prefix + ".controller" );
            String controllerClass = controller == null ? null : getString( "controller." + controller + ".class" );
            set.setController( controllerClass == null
                ? new PortletController() : (PortletController) Class.forName( controllerClass ).newInstance() );
            portlet = set;
        }
        else
        {
            portlet = new VelocityPortlet();
        }
        portlet.setID( id );
        portlet.setTitle( getString( prefix + ".title" ) );
        portlet.setPortletConfig( getConfig( prefix ) );
        Map attributes = getSubMap( prefix + ".attribute." );
        for (Iterator i = attributes.keySet().iterator(); i.hasNext(); )
        {
            String name = (String) i.next();
            portlet.setAttribute( name, (String) attributes.get( name ) );
        }
        return portlet;
    }

    /**
     * Gives the keys starting with <code>prefix</code>, the prefix cut, with
     * their values.
     */
    private static Map getSubMap( String prefix )
        throws IOException
    {
        Map map = new HashMap();
        Properties registry = getEntries();
        for (Enumeration en = registry.propertyNames(); en.hasMoreElements(); )
        {
            String key = (String) en.nextElement();
            if (key.startsWith( prefix ))
            {
                map.put( key.substring( prefix.length() ), registry.getProperty( key ) );
            }
        }
        return map;
    }

    private static synchronized Properties getEntries()
        throws IOException
    {
        if (entries == null)
        {
            Properties registry = new Properties();
            InputStream in = new FileInputStream( Turbine.getRealPath( FILE ) );
            try
            {
                registry.load( in );
            }
            finally
            {
                in.close();
            }
            entries = registry;
        }
        return entries;
    }
}
