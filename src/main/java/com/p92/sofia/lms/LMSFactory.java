/*
 * Static entry point that registers and looks up LMS services under string keys through the
 * inherited service registry, using the "lms" properties name for lookups and rewrapping any
 * ServiceException as LMSException.
 */
package com.p92.sofia.lms;

import com.p92.sofia.BaseServiceFactory;
import com.p92.sofia.ServiceException;

/**
 * LMS factory
 *
 */
public class LMSFactory extends BaseServiceFactory {

    public static final String LMS_DEFAULT = "defaultLMS";
    protected static final String PROPERTIES = "lms";

    static {
        init();
    }

    /**
     * Get LMS
     */
    public static LMS getLMS(String key)
        throws LMSException {

            LMS lms = null;
            try {
                // The cast assumes whatever the registry returns for key implements LMS; only
                // ServiceException is rewrapped.
                lms = (LMS) getService(key, PROPERTIES);
            }catch (ServiceException e) {
                throw new LMSException(e);
            }
            return lms;

    }

    /**
     * Load a LMS with a key
     */
    public static synchronized void loadLMS(String key, String className)
    throws LMSException {

        try {
            loadService(key,className);
        } catch (ServiceException e) {
            throw new LMSException(e);
        }
    }

}
