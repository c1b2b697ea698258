package com.p92.sofia.modules.actions.portlets.sofia;

import com.arvato.common.properties.Properties;
import com.p92.sofia.Sofia;
import com.p92.sofia.modules.actions.portlets.GeneralPortletAction;
import com.p92.sofia.util.lister.ListerContext;
import com.p92.sofia.util.lister.ListerDataPump;
import com.p92.sofia.util.lister.ListerDataServer;
import com.p92.sofia.util.lister.ListerException;

import java.lang.reflect.InvocationTargetException;

import javax.servlet.http.HttpServletRequest;

import org.apache.jetspeed.portal.portlets.VelocityPortlet;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * CommonListerAction prepares the DataServer and DataPump objects used by the
 * generic lister for retrieving the data for the current list.
 */
public class CommonListerAction extends GeneralPortletAction
{
    /**
     * The name the DataServer variabl shall be accessible in velocity templates.
     */
    public static final String DATA_SERVER_VAR = "DataServer";

    /**
     * The name of the request parameter holding the ListerContext.
     */
    public static final String LISTER_CONTEXT_VAR = "ListerContext";

    /**
     * Creates the lister context, retrieves the lister properties from
     * the configuration, instantiates the configured DataServer and
     * DataPump and places the DataServer into the Velocity context.
     * 
     * @param request Via this request the lister id is retrieved.
     * @param context The context the lister objects are put in.
     * @throws ListerException If the classes can not be loaded or instantiated.
     */
    public void populateContext(HttpServletRequest request, Context context) throws ListerException
    {
        // The portlet and the Turbine run data come from request attributes, not parameters. Both
        // must be set before this action runs, because each is dereferenced without a null check.
        VelocityPortlet velocityPortlet = (VelocityPortlet) request.getAttribute("velocityPortlet");
        RunData rundata = (RunData) request.getAttribute("turbineRundata");

        // get id
        String listerId = velocityPortlet.getPortletConfig().getInitParameter("listerId");
        // Without a listerId init parameter no configuration can be looked up, so the action
        // throws instead of rendering an empty list.
        if (listerId != null) {
            // get properties
            Properties properties = Sofia.getProperties().getSubProperties("lister").getSubProperties(listerId);
            // The properties come from the lister.<listerId> branch of the Sofia configuration. A
            // null result means this lister is not configured.
            if (properties != null) {
                // create lister context
                String listercontext = rundata.getParameters().getString(LISTER_CONTEXT_VAR, "");
                // An absent ListerContext parameter becomes an empty string, so the ListerContext
                // is never built from null.
                ListerContext lc = new ListerContext(listercontext);
                // instantiate objects
                try {
                    // DataPump
                    Class PumpClass = Class.forName(properties.getString("datapump", ""));
                    // The classes named under datapump and dataserver need a public no-argument
                    // constructor. An empty or unknown name ends in ClassNotFoundException.
                    ListerDataPump pump = (ListerDataPump)PumpClass.getConstructor(null).newInstance(null);
                    pump.setContext(properties);
                    pump.setListerContext(lc);
                    // The pump is fully configured before getList runs. The server is created
                    // afterwards because its data is the pump's result, and both share the same
                    // properties and ListerContext.
                    Object data = pump.getList();
                    Class ServerClass = Class.forName(properties.getString("dataserver", ""));
                    ListerDataServer server = (ListerDataServer)ServerClass.getConstructor(null).newInstance(null);
                    server.setContext(properties);
                    server.setListerContext(lc);
                    server.setData(data);
                    // Templates find the server under DATA_SERVER_VAR. If any step above fails,
                    // nothing is put into the context.
                    context.put(DATA_SERVER_VAR, server);
                    // put in context
                } catch (ClassNotFoundException e) {
                    // All reflection failures get the same message. The wrapped cause still tells
                    // them apart, and InvocationTargetException means a constructor threw.
                    throw new ListerException("Unable to find lister classes.", e);
                } catch (NoSuchMethodException e) {
                    throw new ListerException("Unable to find lister classes.", e);
                } catch (IllegalAccessException e) {
                    throw new ListerException("Unable to find lister classes.", e);
                } catch (InstantiationException e) {
                    throw new ListerException("Unable to find lister classes.", e);
                } catch (InvocationTargetException e) {
                    throw new ListerException("Unable to find lister classes.", e);
                }
            } else {
                throw new ListerException("Unable to find properties for " + listerId + "'.");
            }
        } else {
            throw new ListerException("Unable to find lister id.");
        }
    }
}
