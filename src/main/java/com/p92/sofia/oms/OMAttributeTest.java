/*
 * Checks that adding and removing an attribute changes the attribute list of the shared test
 * model. The fixture's person class starts with two attributes, rises to three after the new one
 * is saved and drops back to two after deletion.
 */
package com.p92.sofia.oms;

import java.util.Properties;

public class OMAttributeTest extends OMSTestCase {

    //
    // test attribute creation and deletion
    //
    
    public void testCreateAndDelete() {
        try {
            createTestOM();
            
            assertEquals(2, personClass.getOMAttributes().size());
            
            OMAttribute personAttrEmail = personClass.createOMAttribute(
                    "email", personAttrCat, attrTypeShortText,
                    new Properties(), createLabel("E-mail c\u00edm", "E-mail address"),
                    false, 1);
            personAttrEmail.save();
            assertEquals(3, personClass.getOMAttributes().size());

            personAttrEmail = personClass.getOMAttributeByName("email");
            assertNotNull(personAttrEmail);
            personAttrEmail.delete();
            personAttrEmail = personClass.getOMAttributeByName("email");
            assertNull(personAttrEmail);
            assertEquals(2, personClass.getOMAttributes().size());
        } catch (OMSException e) {
            e.printStackTrace();
            fail("Exception happened.");
        } finally {
            // Runs even when an assertion fails, so the model built by createTestOM does not
            // remain for later tests.
            deleteTestOM();
        }
    }
}
