package com.p92.sofia.oms.impl;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

import java.util.Locale;

/**
 * Runs against the "defaultOMS" store and needs its database. It creates and removes testClass
 * itself.
 */
public class OMObjectImplTest extends SofiaTestCase {
    private static final String OMS_NAME = "defaultOMS";

    public void testIt() {

        try {
            OMS oms = OMSFactory.getOMS(OMS_NAME);
            assertNotNull(oms);
            Locale defaultLocale = oms.getContext().getDefaultLocale();

            // Create a class to test with.
            boolean result = OMImplTestUtil.createTestClass(oms);
            assertTrue(result);
            OMClass testClass = oms.getOMClassByName("testClass");
            assertNotNull(testClass);
            OMAttribute attr1 = testClass.getOMAttributeByName("firstAttribute");
            assertNotNull(attr1);
            OMAttribute attr2 = testClass.getOMAttributeByName("secondAttribute");
            assertNotNull(attr2);

            // Create a new object in that class.
            OMObject object = testClass.createObject();
            assertNotNull(object);
            String objectId = object.getId();

            // Set/get attributes.
            assertNull(object.getValue(attr1));
            assertNull(object.getValue(attr1, defaultLocale));
            assertNull(object.getValue(attr1, new Locale("hu")));
            
            // attr1 is expected to be non-multilingual: one value whatever locale is asked for,
            // including "xy".
            object.setValue(attr1, "xxx");
            assertEquals("xxx", object.getValue(attr1));
            assertEquals("xxx", object.getValue(attr1, new Locale("hu")));
            assertEquals("xxx", object.getValue(attr1, new Locale("en")));
            assertEquals("xxx", object.getValue(attr1, new Locale("xy")));

            object.setValue(attr1, new Locale("hu"), "xyz");
            assertEquals("xyz", object.getValue(attr1));
            assertEquals("xyz", object.getValue(attr1, new Locale("hu")));
            assertEquals("xyz", object.getValue(attr1, new Locale("en")));

            // Setting null must read back as null before any save.
            object.setValue(attr1, null);
            assertNull(object.getValue(attr1));

            object.setValue(attr1, "xyz");
            // attr2 is expected to be multilingual. A value set without a locale goes under the
            // default locale, so "en" stays empty. This holds only if the default locale is not
            // "en".
            object.setValue(attr2, "xxx");
            assertEquals("xxx", object.getValue(attr2));
            assertEquals("xxx", object.getValue(attr2, defaultLocale));
            assertNull(object.getValue(attr2, new Locale("en")));

            object.setValue(attr2, defaultLocale, "xyz");
            assertEquals("xyz", object.getValue(attr2));
            assertEquals("xyz", object.getValue(attr2, defaultLocale));

            object.setValue(attr2, new Locale("en"), "abc");
            assertEquals("xyz", object.getValue(attr2));
            assertEquals("abc", object.getValue(attr2, new Locale("en")));

            // Save the object.
            object.save();

            // Read the object again from the DB.
            object = testClass.getOMObjectById(objectId);
            assertNotNull(object);

            // Validate saved values.
            assertEquals("xyz", object.getValue(attr1));
            assertEquals("xyz", object.getValue(attr1, new Locale("en")));
            assertEquals("xyz", object.getValue(attr2));
            assertEquals("xyz", object.getValue(attr2, defaultLocale));
            assertEquals("abc", object.getValue(attr2, new Locale("en")));

            // Simply write to the saved attributes.
            object.setValue(attr2, new Locale("de"), "def");

            // Save the object;
            object.save();

            // Read the object one more time from the DB.
            object = testClass.getOMObjectById(objectId);
            assertNotNull(object);

            // Validate the "def" new locale.
            assertEquals("def", object.getValue(attr2, new Locale("de")));
            // A null in one locale removes that row on the next save, which the reload below
            // confirms.
            object.setValue(attr2, new Locale("de"), null);
            assertNull(object.getValue(attr2, new Locale("de")));

            // Save the object again.
            object.save();

            // Read the object the last time from the DB.
            object = testClass.getOMObjectById(objectId);
            assertNotNull(object);

            // Check the non-existent "de" locale.
            assertNull(object.getValue(attr2, new Locale("de")));

            // Delete the object.
            object.delete();

            // Now remove the testClass from the OMS,
            // but comment out the next line to look at the modified database content.
            result = OMImplTestUtil.deleteTestClass(oms);
            assertTrue(result);

        } catch (OMSException e) {
            e.printStackTrace();
            fail("Exception happended.");
        }
    }
}
