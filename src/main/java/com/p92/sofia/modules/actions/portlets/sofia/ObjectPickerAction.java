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
 * ObjectPickerAction prepares the DataServer and DataPump objects used by the
 * generic lister for retrieving the data for the current list.
 */
public class ObjectPickerAction extends GeneralPortletAction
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
     * The name of the lister context parameter which determines the class of objects to be picked.
     */
    public static final String PICKER_CLASS_ID = "class";

    /**
     * Creates the lister context, retrieves the lister properties from
     * the configuration, instantiates the configured DataServer and
     * DataPump and places the DataServer into the Velocity context.
     * <br><br>
     * The <code>ListerContext</code> holds the id of the lister. This
     * is as if the lister was called <code>listerId.listerContextId</code>.
     * 
     * @param request Via this request the lister id is retrieved.
     * @param context The context the lister objects are put in.
     * @throws ListerException If the classes can not be loaded or instantiated.
     */
    public void populateContext(HttpServletRequest request, Context context) throws ListerException
    {
        // Both request attributes must be present, since each is dereferenced without a null
        // check.
        VelocityPortlet velocityPortlet = (VelocityPortlet) request.getAttribute("velocityPortlet");
        RunData rundata = (RunData) request.getAttribute("turbineRundata");

        // create lister context
        String listercontext = rundata.getParameters().getString(LISTER_CONTEXT_VAR, "");
        // The ListerContext is built before the id checks because the picker's sub-lister id is
        // read from it. An absent parameter gives an empty string.
        ListerContext lc = new ListerContext(listercontext);
        // get id for lister
        String listerId = velocityPortlet.getPortletConfig().getInitParameter("listerId");
        if (listerId != null) {
            // get id for lister context
            String pickerListerId = lc.getParameter(PICKER_CLASS_ID);
            // Without a class entry in the ListerContext no sub-lister can be chosen, so the
            // action throws.
            if (pickerListerId != null) {
                // get properties
                Properties properties = Sofia.getProperties().getSubProperties("lister").getSubProperties(listerId).getSubProperties(pickerListerId);
                if (properties != null) {
                    // instantiate objects
                    try {
                        // DataPump
                        Class PumpClass = Class.forName(properties.getString("datapump", ""));
                        // The pump and server classes need a public no-argument constructor. Their
                        // names come from the nested branch, not from lister.<listerId>.
                        ListerDataPump pump = (ListerDataPump)PumpClass.getConstructor(null).newInstance(null);
                        pump.setContext(properties);
                        pump.setListerContext(lc);
                        // The pump is configured and queried before the server exists, because the
                        // server's data is the pump's result.
                        Object data = pump.getList();
                        Class ServerClass = Class.forName(properties.getString("dataserver", ""));
                        ListerDataServer server = (ListerDataServer)ServerClass.getConstructor(null).newInstance(null);
                        server.setContext(properties);
                        server.setListerContext(lc);
                        server.setData(data);
                        // Nothing reaches the context unless every step above succeeded.
                        context.put(DATA_SERVER_VAR, server);
                        // put in context
                    } catch (ClassNotFoundException e) {
                        // Every reflection failure gets the same message. The cause keeps the real
                        // exception, and InvocationTargetException means a constructor threw.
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
                throw new ListerException("Unable to find ObjectPicker lister id.");
            }
        } else {
            throw new ListerException("Unable to find lister id.");
        }
    }
}
