package com.p92.sofia.oms.impl.types;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

import java.util.Date;
import java.util.Random;

/**
 * Testcase for DBInteger class
 *
 */

public class DBIntegerTest extends SofiaTestCase
{

    private static final String OMS_NAME = "defaultOMS";

    /**
     * Sets up the OMS if it has not been set up yet.
     */
    protected void setUp() {
        try {
            // Any OMSException is swallowed, not only the already-loaded case. A real load failure
            // shows up as the assertNotNull on the OMS below.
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
            Random rand = new Random();
            OMS oms = OMSFactory.getOMS(OMS_NAME);
            assertNotNull(oms);

            OMClass omClass = oms.getOMClassByName("Book");
            assertNotNull(omClass);

            // create an object and save it
            OMObject object = omClass.createObject();
            assertNotNull(object);
            // The id is read before save so the same object can be looked up again once it is
            // written.
            String objectId = object.getId();
            object.setValue(omClass.getOMAttributeByName("title"), "Int Test Title");
            object.setValue(omClass.getOMAttributeByName("author"), "Int Test Author");
            object.setValue(omClass.getOMAttributeByName("price"), new Float(10.5F));
            Integer testValue = new Integer(123);
            object.setValue(omClass.getOMAttributeByName("stock"), testValue);
            // Any instant a long can hold. The date only fills the attribute and is never checked.
            Date publishingDate = new Date(rand.nextLong());
            object.setValue(omClass.getOMAttributeByName("publishingDate"), publishingDate);
            object.save();

            // get the object from db
            object = omClass.getOMObjectById(objectId);
            assertNotNull(object);
            // get the integer value, it should be equal to our test value
            Object value = object.getValue(omClass.getOMAttributeByName("stock"));
            // Integer.equals is false for any other boxed type, so this also checks that the
            // loaded value is an Integer.
            assertTrue(testValue.equals(value));

            // Reached only when every step passed. After an exception or a failed assertion the
            // test row stays in the database.
            object.delete();
        } catch (OMSException e) {
            e.printStackTrace();
            fail("Exception occured.");
        }
    }
}
