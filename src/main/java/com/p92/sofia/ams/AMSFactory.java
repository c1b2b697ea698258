package com.p92.sofia.ams;

import com.p92.sofia.BaseServiceFactory;
import com.p92.sofia.ServiceException;

/**
 * This is the factory class of AMS. It is used to create the AMS objects.
 */
public class AMSFactory extends BaseServiceFactory {

    /**
     * The id of the default AMS instance.
     */
    public static final String AMS_DEFAULT = "defaultAMS";

    /**
     * The name of the property file holding AMS definition.
     */
    protected static final String PROPERTIES = "ams";

    static {
        // Runs once when the class is first loaded, before any getAMS or loadAMS call can reach
        // the registry.
        init();
    }


    public static AMS getAMS(String amsId) throws AMSException {
        AMS ams = null;
        try {
            // If the registered service does not implement AMS, this cast throws
            // ClassCastException, which is not wrapped in AMSException.
            ams = (AMS)getService(amsId, PROPERTIES);
        } catch (ServiceException se) {
            // Callers only need to handle AMSException.
            throw new AMSException(se);
        }
        return ams;
    }

    public static AMSForOMS getAMSForOMS(String amsId) throws AMSException {
        AMSForOMS ams = null;
        try {
            // A service that implements AMS but not AMSForOMS fails here with ClassCastException.
            ams = (AMSForOMS)getService(amsId, PROPERTIES);
        } catch (ServiceException se) {
            throw new AMSException(se);
        }
        return ams;
    }

    /**
     * Synchronized on the class so concurrent loads do not interleave; the getters are not
     * synchronized.
     */
    public static synchronized void loadAMS(String amsId, String implementClass) throws AMSException {
        try {
            loadService(amsId, implementClass);
        } catch (ServiceException se) {
            throw new AMSException(se);
        }
    }

}
