/*
 * Gives named access to OMS service instances through BaseServiceFactory, reading configuration
 * under the "oms" key and calling init() once when the class loads. Both methods turn a
 * ServiceException into an OMSException that carries it.
 */
package com.p92.sofia.oms;

import com.p92.sofia.BaseServiceFactory;
import com.p92.sofia.ServiceException;

public class OMSFactory extends BaseServiceFactory {
    
    public static final String OMS_DEFAULT = "defaultOMS";
    protected static final String PROPERTIES = "oms";

    static {
        init();
    }

    public static OMS getOMS( String omsName ) throws OMSException {
        OMS oms = null;
        
        try {
            oms = (OMS) getService( omsName, PROPERTIES); 
        } catch (ServiceException e) {
            throw new OMSException(e);
        }
        
        return oms;
    }
    
    /**
     * Synchronized on the class, so two registrations never run at the same time.
     */
    public static synchronized void loadOMS( String omsName, String implClassName) throws OMSException {
        try {
            loadService( omsName, implClassName);
        } catch (ServiceException e) {
            throw new OMSException(e);
        }
    }
}
