/*
 * Tests AMSFactory by fetching the default instance by its id, and by registering a new id against
 * an implementation class name and then fetching it. Each time the test checks that the service's
 * context reports the requested id. Any AMSException prints its stack trace and fails the test.
 */
package com.p92.sofia.ams;

import com.p92.sofia.SofiaTestCase;

/**
 * This is the test case of the AMSFactory class.
 */
public class AMSFactoryTest extends SofiaTestCase {

    /**
     * Tests the AMSFactory.getAMS(String) method.
     */
    public void testGetAMS() {
        String serviceId = AMSFactory.AMS_DEFAULT;
        try {
            AMS ams = AMSFactory.getAMS(serviceId);
            assertNotNull(ams);
            // The returned service's context is expected to carry the same id it was requested
            // under.
            assertEquals(serviceId, ams.getContext().getId());
        } catch (AMSException ae) {
            ae.printStackTrace();
            fail("Exception occured.");
        }
    }

    /**
     * Tests the AMSFactory.loadAMS(String, String) method.
     */
    public void testLoadAMS() {
        String serviceId = "testAMS";
        String serviceImplClass = "com.p92.sofia.ams.impl.AMSImpl";
        try {
            // Binds the id to the implementation class before getAMS looks it up.
            AMSFactory.loadAMS(serviceId, serviceImplClass);
            AMS ams = AMSFactory.getAMS(serviceId);
            assertNotNull(ams);
            assertEquals(serviceId, ams.getContext().getId());
            // A service loaded this way is expected to have no default locale.
            assertNull(ams.getContext().getDefaultLocale());
        } catch (AMSException ae) {
            ae.printStackTrace();
            fail("Exception occured.");
        }
    }

}
