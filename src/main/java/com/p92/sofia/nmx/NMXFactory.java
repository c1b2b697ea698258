package com.p92.sofia.nmx;

import com.p92.sofia.BaseServiceFactory;
import com.p92.sofia.ServiceException;

/**
 * Helper methods for NMX provider administration.
 * <p>
 * This class is responsible for retrieving {@link com.p92.sofia.nmx.NMX NMX
 * service instances}. Consuming classes should access the NMX service with
 * the <code>NMXFactory.getNMX</code> method, for example with
 * {@link #NMX_DEFAULT NMX_DEFAULT}.
 */

public class NMXFactory
        extends BaseServiceFactory {
    /**
     * NMX Default identifier.
     */
    public static final String NMX_DEFAULT = "defaultNMX";

    /**
     * Configuration name passed to getService when looking up NMX instances.
     */
    protected static final String PROPERTIES = "nmx";

    static {
        // Runs the base factory initialization once, when this class is first loaded.
        init();
    }

    /**
     * Returns an instance of the named NMX.
     *
     * @param id the id of the NMX instance.
     * @return the named NMX instance.
     * @throws NMXException.
     */
    public static NMX getNMX(String id)
            throws NMXException {
        try {
            NMX nmx = null;
            // The id is looked up under the "nmx" configuration. A ServiceException is rethrown as
            // NMXException with the original as cause.
            nmx = (NMX) getService(id, PROPERTIES);
            return nmx;
        }
        catch (ServiceException e) {
            throw new NMXException(e);
        }
    }
    /**
     * Loads the named NMX implementation based on the specified configuration name and the implementing
     * class.
     *
     * @param id   the name of the NMX instance.
     * @param impl the configuration name and class to be used.
     * @throws NMXException if a problem occurs.
     */
    public static synchronized void loadNMX(String id,
                                            String impl)
            throws NMXException {
        try {
            // Serialized on the NMXFactory class lock, so concurrent loads through this method do
            // not interleave.
            loadService(id, impl);
        }
        catch (ServiceException e) {
            throw new NMXException(e);
        }
    }
}
