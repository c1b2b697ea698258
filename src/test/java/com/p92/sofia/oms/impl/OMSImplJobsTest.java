/*
 * Runs one sequence of object jobs on each of two OMS configurations looked up by name, so both
 * have to give the same results. runJobs defines a temporary class and saves a boss with a fixed
 * id and a Jane that refers to it. It then reads Jane back to check each kind of value, updates a
 * multilingual value, searches with criteria, expects a reused id to be refused, and deletes Jane.
 * The class is dropped in finally, even when an assertion fails.
 */
package com.p92.sofia.oms.impl;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.oms.OMSTestClasses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The alternatives that settings can choose for the OMS job: OMSImpl on the one value table
 * (baseOMS) and OMSCache over it (cacheOMS).
 */
public class OMSImplJobsTest extends SofiaTestCase {

  private static final Locale EN = new Locale("en");

  public void testOMSImplJobs() throws Exception {
    runJobs(OMSFactory.getOMS("baseOMS"));
  }

  public void testOMSCacheJobs() throws Exception {
    runJobs(OMSFactory.getOMS("cacheOMS"));
  }

  private void runJobs(OMS oms) throws Exception {
    // intro is the only attribute marked "ml" and is read and written with a locale; boss and
    // friends name no target class.
    OMClass omClass = OMSTestClasses.define(oms, "OmsTItem", new String[][] {
        {"name", "shorttext"}, {"count", "integer"}, {"boss", "reference"},
        {"friends", "multireference"}, {"intro", "shorttext", "ml"}});
    try {
      // A fixed id, used again below to check that an id in use is refused.
      OMObject boss = omClass.createObjectWithId("boss");
      boss.setValue(omClass.getOMAttributeByName("name"), "Boss");
      boss.setValue(omClass.getOMAttributeByName("count"), new Integer(1));
      boss.save();
      OMObject jane = omClass.createObject();
      jane.setValue(omClass.getOMAttributeByName("name"), "Jane");
      jane.setValue(omClass.getOMAttributeByName("count"), new Integer(5));
      jane.setValue(omClass.getOMAttributeByName("boss"), boss);
      // A multireference value is a List of objects; it reads back as a List whose first element
      // is boss.
      jane.setValue(omClass.getOMAttributeByName("friends"), new ArrayList(Collections.singletonList(boss)));
      jane.setValue(omClass.getOMAttributeByName("intro"), EN, "Hello");
      jane.save();

      OMObject read = oms.getOMObjectById(jane.getId());
      assertEquals("Jane", read.getValue(omClass.getOMAttributeByName("name")));
      assertEquals(new Integer(5), read.getValue(omClass.getOMAttributeByName("count")));
      assertEquals(boss.getId(), ((OMObject) read.getValue(omClass.getOMAttributeByName("boss"))).getId());
      assertEquals(boss.getId(), ((OMObject) ((List) read.getValue(omClass.getOMAttributeByName("friends"))).get(0)).getId());
      assertEquals("Hello", read.getValue(omClass.getOMAttributeByName("intro"), EN));

      // Changes the re-read object and looks it up once more, so the new value has to come back
      // from a fresh lookup.
      read.setValue(omClass.getOMAttributeByName("intro"), EN, "Hi");
      read.save();
      assertEquals("Hi", oms.getOMObjectById(jane.getId()).getValue(omClass.getOMAttributeByName("intro"), EN));

      OMCriteria criteria = oms.createCriteria();
      // add compares the attribute with the given value, while addNative takes the text "2 and 9"
      // as written. Jane (name starting with J, count 5) matches both conditions; Boss fails the
      // name pattern, and its count of 1 is out of range.
      criteria.add(omClass.getOMAttributeByName("name"), null, "like", "J%");
      criteria.addNative(omClass.getOMAttributeByName("count"), null, "between", "2 and 9");
      assertEquals(Collections.singletonList(jane.getId()), ids(omClass.searchOMObjects(criteria)));

      try {
        omClass.createObjectWithId("boss");
        fail("An id in use must be refused.");
      } catch (OMSException e) {
        // expected
      }

      read.delete();
      // A deleted id gives null rather than an exception.
      assertNull(oms.getOMObjectById(jane.getId()));
    } finally {
      OMSTestClasses.drop(oms, "OmsTItem");
    }
  }

  /**
   * Turns objects into their ids in list order, so search results can be compared as plain id
   * lists.
   */
  private static List ids(List objects) {
    List ids = new ArrayList();
    for (int i = 0; i < objects.size(); i++) {
      ids.add(((OMObject) objects.get(i)).getId());
    }
    return ids;
  }
}
