/*
 * Saves a group whose members attribute lists three person objects, reads the group back by id and
 * checks that the members come back as a list with the same ids in the same order. testIt builds
 * the test object model, runs populate, checks the reread list, then runs clean and deleteTestOM.
 * The fields carry the saved objects from populate through the assertions to clean. Any
 * OMSException fails the test.
 */
package com.p92.sofia.oms.impl.types;

import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSTestCase;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a testcase for DBMultiReference class
 *
 */


public class DBMultiReferenceTest extends OMSTestCase
{

    /**
     * Set by populate and read by testIt and clean; they stay null until populate runs, so clean
     * depends on populate having run first.
     */
    protected OMObject person1 = null, person2 = null, person3 = null;
    protected OMObject group1 = null;

    /**
     * Create test data
     */
    protected void populate()
            throws OMSException {
        // create some simple person objects
        person1 = personClass.createObject();
        person1.setValue(personAttrName, "Kovacs Anna");
        person1.setValue(personAttrCountry, HU, "Magyarorsz\ufffdg");
        person1.setValue(personAttrCountry, EN, "Hungary");
        // Each person is saved before the group, so every member id stored for the group resolves
        // on reload; ids that do not resolve are dropped from the loaded list.
        person1.save();
        person2 = personClass.createObject();
        person2.setValue(personAttrName, "Nagy Peter");
        person2.setValue(personAttrCountry, HU, "Magyarorsz\ufffdg");
        person2.setValue(personAttrCountry, EN, "Hungary");
        person2.save();
        person3 = personClass.createObject();
        person3.setValue(personAttrName, "Toth Eva");
        person3.setValue(personAttrCountry, HU, "Magyarorsz\ufffdg");
        person3.setValue(personAttrCountry, EN, "Hungary");
        person3.save();

        // create simple group object
        group1 = groupClass.createObject();
        group1.setValue(groupAttrName, HU, "Teszt Csoport");
        group1.setValue(groupAttrName, EN, "Test Group");
        // The id string is built in iteration order and split back in the same order, which the
        // index checks below rely on.
        List members = new ArrayList();
        members.add(person1);
        members.add(person2);
        members.add(person3);
        group1.setValue(groupAttrMembers, members);
        group1.save();
    }

    /**
     * Clean test data
     */
    protected void clean()
            throws OMSException {
        group1.delete();
        person1.delete();
        person2.delete();
        person3.delete();
    }

    /**
     * Runs the test.
     */
    public void testIt()
    {
        try {
            // create test object model
            createTestOM();

            // create data
            populate();

            // reread the object
            OMObject dbGroup = oms.getOMObjectById(group1.getId());
            assertNotNull(dbGroup);

            // get group members list
            Object dbListObj = dbGroup.getValue(groupAttrMembers);
            assertNotNull(dbListObj);
            assertTrue(dbListObj instanceof List);

            List dbList = (List) dbListObj;
            // Three ids stored as one separated string give three entries; a smaller size means
            // some member lookup returned nothing.
            assertEquals(dbList.size(), 3);
            assertTrue(dbList.get(0) instanceof OMObject);
            assertTrue(dbList.get(1) instanceof OMObject);
            assertTrue(dbList.get(2) instanceof OMObject);

            OMObject dbPerson1 = (OMObject) dbList.get(0);
            OMObject dbPerson2 = (OMObject) dbList.get(1);
            OMObject dbPerson3 = (OMObject) dbList.get(2);
            // Matching by position checks that id order survives the round trip.
            assertEquals(person1.getId(), dbPerson1.getId());
            assertEquals(person2.getId(), dbPerson2.getId());
            assertEquals(person3.getId(), dbPerson3.getId());

            // Reached only when nothing above throws, so cleanup and model deletion run only on a
            // passing run.
            clean();
            // delete test object model
            deleteTestOM();
        } catch (OMSException e) {
            e.printStackTrace();
            fail("OMSException happened.");
        }
    }

}
