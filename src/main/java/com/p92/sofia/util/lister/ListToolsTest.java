/*
 * Tests ListTools against the OMS registered as defaultOMS: setUp loads it. The test then fills
 * one new Book object with numbered string values and checks the map built for it. Finally it
 * checks the maps built for every Book object against the same locale-then-fallback lookup that
 * the tool uses.
 */
package com.p92.sofia.util.lister;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class ListToolsTest extends SofiaTestCase{

    private static final String OMS_NAME = "defaultOMS";

    /**
     * Initial setup.
     */
    protected void setUp() {
        try {
            // An OMSException from loading is ignored, so the test goes on with whatever OMS the
            // factory returns under that name.
            OMSFactory.loadOMS(OMS_NAME, "com.p92.sofia.oms.impl.OMSImpl");
        }
        catch (OMSException e) {
            // nothing to do
        }
    }

    /**
     * Test method representationsGenerator for ListTools object
     */
    public void testGetRepresentation() {
        try {
            Locale locale = new Locale("en");

            OMS oms = OMSFactory.getOMS(OMS_NAME);
            // create empty object named 'Book'
            OMClass clazz = oms.getOMClassByName("Book");
            assertNotNull(clazz);
            OMObject object = clazz.createObject();
            assertNotNull(object);

            // set some data to the object
            Collection attributes = clazz.getOMAttributes();
            assertNotNull(attributes);
            // Each attribute gets the string of its position, the first "0", the second "1", and
            // so on. The check loop below predicts every value by counting again over the same
            // collection.
            int i = 0;
            for (Iterator iter = attributes.iterator(); iter.hasNext();) {
                OMAttribute value = (OMAttribute) iter.next();
                object.setValue(value, "" + i);
                i++;
            }

            // check the method
            Map generatedObject = ListTools.getRepresentation(object, locale);
            assertNotNull(generatedObject);
            i = 0;
            for (Iterator iter = attributes.iterator(); iter.hasNext();) {
                OMAttribute value = (OMAttribute) iter.next();
                assertEquals("" + i, generatedObject.get(value.getName()));
                i++;
            }

            // the same for a collection
            Collection objects = clazz.getOMObjects();
            Collection objs = ListTools.getRepresentations(objects, locale);
            // The two iterators advance in step, which relies on getRepresentations keeping the
            // input order. The expected value is recomputed with the locale-first, fallback-second
            // lookup rather than fixed in advance.
            Iterator objsIt = objs.iterator();
            Iterator it = objects.iterator();
            while (it.hasNext()) {
                object = (OMObject)it.next();
                generatedObject = (Map) objsIt.next();
                assertNotNull(generatedObject);
                for (Iterator iter = attributes.iterator(); iter.hasNext();) {
                    OMAttribute value = (OMAttribute) iter.next();
                    Object objValue = object.getValue(value, locale);
                    if (objValue == null) {
                        objValue = object.getValue(value);
                    }
                    assertEquals(generatedObject.get(value.getName()), objValue);
                }
            }
        } catch (OMSException e) {
            // Any OMS failure during setup of the object or the lookups ends the test as a failure
            // after printing the trace.
            e.printStackTrace();
            fail("Exception occured.");
        }
    }

}
