package com.p92.sofia.oms.impl.types;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

/**
 * Simple testcase for DBShortText attribute type.
 *
 */

public class DBShortTextTest extends SofiaTestCase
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
            String testValue = "testTitle";
            // Only the title is set here, unlike DBIntegerTest, which also fills price, stock and
            // publishingDate.
            object.setValue(omClass.getOMAttributeByName("title"), testValue);
            object.save();

            // get the object from db
            object = omClass.getOMObjectById(objectId);
            assertNotNull(object);
            // get the text value, it should be equal to our test value
            Object value = object.getValue(omClass.getOMAttributeByName("title"));
            // assertEquals uses String.equals, so a value loaded back as another type would fail.
            assertEquals(testValue, value);

            object.delete();
        } catch (OMSException e) {
            e.printStackTrace();
            fail("Exception occured.");
        }
    }

    /**
     * Runs the test. Here the title is set into latin2
     */
    public void testLatin2() {
        try {
            OMS oms = OMSFactory.getOMS(OMS_NAME);
            assertNotNull(oms);

            OMClass omClass = oms.getOMClassByName("Book");
            assertNotNull(omClass);

            // create an object and save it
            OMObject object = omClass.createObject();
            assertNotNull(object);
            String objectId = object.getId();
            // Characters outside ASCII, escaped in the source, to check that they come back
            // unchanged after the round trip through value_varchar.
            String testValue = "?\ufffd?\ufffd\ufffd";
            object.setValue(omClass.getOMAttributeByName("title"), testValue);
            object.save();

            // get the object from db
            object = omClass.getOMObjectById(objectId);
            // get the text value, it should be equal to our test value
            assertEquals(testValue, object.getValue(omClass.getOMAttributeByName("title")));

            // Skipped when the save, reload or comparison fails, which leaves the test row behind.
            object.delete();
        } catch (OMSException e) {
            e.printStackTrace();
            fail("Exception occured.");
        }
    }
}
