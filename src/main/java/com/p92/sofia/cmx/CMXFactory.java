package com.p92.sofia.cmx;

import com.p92.sofia.BaseServiceFactory;
import com.p92.sofia.ServiceException;

public class CMXFactory extends BaseServiceFactory {

    /**
     * Service name that every category action passes to getCMX.
     */
    public static final String CMX_DEFAULT= "defaultCMX";
    /**
     * Passed to getService together with the requested service name.
     */
    protected static final String PROPERTIES = "cmx";

    static { init(); }

    /**
     *  Gets the CMX service.
     *
     * @param	cmxName	Name of the cmx service.
     *
     * @return		Reference to the cmx service.
     *
     * @throws	CMXException
     */
    public static CMX getCMX(String cmxName) throws CMXException {
        CMX ret = null;

        try {
            // If the named service is not a CMX, the cast throws ClassCastException, not
            // CMXException.
            ret = (CMX) getService(cmxName, PROPERTIES);
        } catch (ServiceException se) {
            // The ServiceException is kept as the cause.
            throw new CMXException(se);
        }

        return ret;
    }


    /**
     * Tries to load the cmx service.
     *
     * @param	cmxName	Name of the cmx service.
     * @param	cmxClass	Full classname of the cmx implementer.
     *
     * @throws	CMXException
     */
    public synchronized static void loadCMX(String cmxName, String cmxClass) throws CMXException {
        try {
            loadService(cmxName, cmxClass);
        } catch (ServiceException se) {
            throw new CMXException(se);
        }
    }

}
