package com.p92.sofia.oms.impl.types;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

import java.util.Date;

/**
 * Simple testcase for DBReference attribute type.
 *
 */

public class DBReferenceTest extends SofiaTestCase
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
    public void testIt()
    {
        try {
            OMS oms = OMSFactory.getOMS(OMS_NAME);
            assertNotNull(oms);

            OMClass omClass = oms.getOMClassByName("Book");
            assertNotNull(omClass);

            // get the similar book which is referenced from the new book
            OMObject referencedObject = omClass.getOMObjectById("Book.1");
            assertNotNull(referencedObject);

            // create an object and save it
            OMObject object = omClass.createObject();
            assertNotNull(object);
            String objectId = object.getId();
            object.setValue(omClass.getOMAttributeByName("title"), "Test Title");
            object.setValue(omClass.getOMAttributeByName("author"), "Test Author");
            // saveValue writes only the id of referencedObject into the new book's row.
            object.setValue(omClass.getOMAttributeByName("similarBook"), referencedObject);
            object.setValue(omClass.getOMAttributeByName("price"), new Float(10.5F));
            object.setValue(omClass.getOMAttributeByName("stock"), new Integer(123));
            object.setValue(omClass.getOMAttributeByName("publishingDate"), new Date());
            object.save();

            // get the object from db
            object = omClass.getOMObjectById(objectId);
            referencedObject = (OMObject) object.getValue(omClass.getOMAttributeByName("similarBook"));
            assertNotNull(referencedObject);
            // Comparing ids checks that the stored id came back, not that the objects are equal.
            assertEquals("Book.1", referencedObject.getId());

            // Only the new book is deleted. The referenced "Book.1" is left in place for later
            // runs.
            object.delete();
        } catch (OMSException e) {
            e.printStackTrace();
            fail("Exception occured.");
        }
    }
}
