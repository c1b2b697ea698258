/*
 * Runs criteria searches over randomly generated person objects and prints the hits. testIt builds
 * the model through the inherited createTestOM, adds 300 persons, and searches once with all
 * conditions in one criteria and once with conditions split over two criteria. It then deletes the
 * persons and the model; nothing asserts on the hits.
 */
package com.p92.sofia.oms.impl;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSTestCase;
import com.p92.sofia.oms.impl.types.BaseDBAttributeType;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Test case to test functionality of criteria based search.
 *
 */
public class OMCriteriaImplTest extends OMSTestCase {

    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMSTestCase#createTestObjects()
     */
    protected void createTestObjects() {
        String[] firstNames = { "John", "Elizabeth", "Rose", "James", "Clint", "Robert" };
        String[] lastNames = { "Smith", "Taylor", "Jackson", "Eastwood", "Westwood", "Ewing" };
        String[] countries = { "United States", "Canada", "United Kingdom", "Australia" };
        Random random = new Random();
        
        try {
            // Each person gets one of 36 name pairs and one of four countries from an unseeded
            // Random, so hits differ between runs; name is stored without a locale and country
            // under EN, and the searches use the same locales.
            for (int i = 0; i < 300; i++) {
                OMObject person = personClass.createObject();
                String name = firstNames[random.nextInt(firstNames.length)] + " " + lastNames[random.nextInt(lastNames.length)];
                String country = countries[random.nextInt(countries.length)];
                person.setValue(personAttrName, name);
                person.setValue(personAttrCountry, EN, country);
                person.save();
            }
        } catch (OMSException omse) {
            omse.printStackTrace();
            fail();
        }
    }

    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMSTestCase#deleteTestObjects()
     */
    protected void deleteTestObjects() {
        // delete all persons
        try {
            Collection testObjects = personClass.getOMObjects();
            // Deletes every person the class returns; the first OMSException stops the loop and
            // fails the test.
            for (Iterator i = testObjects.iterator(); i.hasNext(); ) {
                OMObject object = (OMObject)i.next();
                object.delete();
            }
        } catch (OMSException omse) {
            omse.printStackTrace();
            fail();
        }
    }
    
    public void testIt() {
        createTestOM();
        
        createTestObjects();
        
        OMCriteria criteria;
        List hits;
        Iterator i;
        OMObject object;
        
        criteria = oms.createCriteria();
        // The name must start with Elizabeth and hold an a after it, so only Taylor, Jackson or
        // Eastwood qualify; of the four countries only United Kingdom starts with Un and has a k,
        // an upper-case K, so it matches only where like ignores case.
        criteria.add(personAttrName, null, "like", "Elizabeth%a%");
        criteria.add(personAttrCountry, EN, "like", "Un%");
        criteria.add(personAttrCountry, EN, "like", "%k%");
        
        hits = personClass.searchOMObjects(criteria);
        for (i = hits.iterator(); i.hasNext(); ) {
            object = (OMObject)i.next();
            String name = (String)object.getValue(personAttrName);
            String country = (String)object.getValue(personAttrCountry, EN);
            System.out.println(object.getId() + " - " + name + " from " + country);
        }
        
        // Same three conditions, but the name condition and the two country conditions sit in
        // separate criteria joined with and.
        criteria = oms.createCriteria();
        OMCriteria criteria2 = oms.createCriteria();
        criteria.add(personAttrName, null, "like", "Elizabeth%a%");
        criteria2.add(personAttrCountry, EN, "like", "Un%");
        criteria2.add(personAttrCountry, EN, "like", "%k%");
        criteria.and(criteria2);
        
        hits = personClass.searchOMObjects(criteria);
        for (i = hits.iterator(); i.hasNext(); ) {
            object = (OMObject)i.next();
            String name = (String)object.getValue(personAttrName);
            String country = (String)object.getValue(personAttrCountry, EN);
            System.out.println(object.getId() + " - " + name + " from " + country);
        }

        deleteTestObjects();
        
        deleteTestOM();
    }
    
    /**
     * Minimal type mapped to the value_varchar column that passes String values through
     * formatString, returns null for anything else, and loads, saves and parses nothing.
     */
    class TestAttributeType extends BaseDBAttributeType {

        public Object loadValue(ResultSet rs) throws OMSException {
            return null;
        }

        public void saveValue(ResultSet rs, Object value) throws OMSException {
        }

        public String getColumnName() {
            return "value_varchar";
        }

        protected void initLabelsAndParameters() throws OMSException {
        }

        public String formatString(Object value, OMAttribute attribute) {
            if (value instanceof String)
                return (String)value;
            return null;
        }

        public Object parseString(String value, OMAttribute attribute) {
            return null;
        }
        
    };
    
}
