package com.p92.sofia.oms.impl.types;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

/**
 * Simple testcase for DBText attribute type.
 *
 */

public class DBTextTest extends SofiaTestCase
{

    private static final String OMS_NAME = "defaultOMS";

    /**
     * Sets up the OMS if it has not been set up yet.
     */
    protected void setUp() {
        try {
            // Any OMSException is swallowed here. A real load failure shows up as the
            // assertNotNull on the OMS below.
            OMSFactory.loadOMS(OMS_NAME, "com.p92.sofia.oms.impl.OMSImpl");
        } catch (OMSException e) {
            // exception: it has been set up
            // ignore it
        }
    }

    /**
     * Runs the test.
     */
    public void testIt() {
        try {
            OMS oms = OMSFactory.getOMS(OMS_NAME);
            assertNotNull(oms);

            OMClass omClass = oms.getOMClassByName("Book");
            assertNotNull(omClass);

            // create an object and save it
            OMObject object = omClass.createObject();
            assertNotNull(object);
            String objectId = object.getId();
            String testValue = "Test Extraction";
            // This test reaches DBText only if "extract" is declared with that type in the Book
            // model.
            object.setValue(omClass.getOMAttributeByName("extract"), testValue);
            object.save();

            // get the object from db
            object = omClass.getOMObjectById(objectId);
            assertNotNull(object);
            // get the text value, it should be equal to our test value
            Object value = object.getValue(omClass.getOMAttributeByName("extract"));
            assertEquals(testValue, value);

            // Reached only on success. After a failure the test row stays in the database.
            object.delete();
        } catch (OMSException e) {
            e.printStackTrace();
            fail("Exception occured.");
        }
    }
}
