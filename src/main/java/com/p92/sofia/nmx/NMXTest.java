/*
 * Smoke test that obtains the "baseNMX" navigation service and the "defaultOMS" object store,
 * failing if either factory throws its checked exception.
 */
package com.p92.sofia.nmx;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

public class NMXTest
        extends SofiaTestCase {

    protected static final String NMX_NAME = "baseNMX";
    protected static final String OMS_NAME = "defaultOMS";

    public NMXTest() {}

    public void testIt() {
        try {
            NMXFactory.getNMX(NMX_NAME);
            OMSFactory.getOMS(OMS_NAME);
        }
        catch (NMXException e) {
            e.printStackTrace();
            fail("Exception occured.");
        }
        catch (OMSException e) {
            e.printStackTrace();
            fail("Exception occured.");
        }
    }
}
