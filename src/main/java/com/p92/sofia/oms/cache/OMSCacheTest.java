/*
 * Checks the caching OMS against the base OMS it is configured to wrap. setUp creates a
 * "testClass" class with two text attributes through the base OMS and looks the same class up
 * through the caching OMS; tearDown deletes them again. Each test creates objects through the base
 * class, reads them back through the caching side and deletes them at the end. testAttributeSpeed
 * only logs sort timings, testObjectCache compares ids, and testBaseFunctionality checks that
 * values read through a cached object match the base object after writes on either side.
 */
package com.p92.sofia.oms.cache;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMAttributeCategory;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.util.label.GenericLabel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

public class OMSCacheTest extends SofiaTestCase{

  /**
   * The logger is named after this class, loaded by name through loadClass and kept in
   * omsCacheTestClass.
   */
  private static final Logger log4j = Logger.getLogger((OMSCacheTest.omsCacheTestClass==null) ? (omsCacheTestClass=loadClass("com.p92.sofia.oms.cache.OMSCacheTest")) : OMSCacheTest.omsCacheTestClass);


  /**
   * The name of the OMS the cache is wrapping.
   */
  protected static final String OMS_NAME = "baseOMS";

  /**
   * The name of the cache that is used.
   */
  protected static final String OMS_CACHE_NAME = "defaultOMS";

  protected static final String ATTR_NAME = "name";

  protected static final String ATTR_PROFESSION = "profession";

  protected static final String TEST_CLASS_NAME = "testClass";

  //test omses
  protected OMS oms = null;
  protected OMS omsCache = null;

  protected Locale defaultLocale;

  protected Locale englishLocale = new Locale("en");

  protected Locale hunLocale = new Locale("hu");

  protected OMClass omClass;
  protected OMClass omClassCache;

  protected GenericLabel labelClassName = null;
  protected GenericLabel labelName = null;
  protected GenericLabel labelProfession = null;
  protected GenericLabel labelCategory = null;

  protected OMAttributeCategory omAttributeCategory;
  protected OMAttributeType omAttributeType;
  protected OMAttribute attributeName;
  protected OMAttribute attributeProfession;

  protected Properties parameters = new Properties();

  protected void setUp() {

    try {
      //get base oms instance
      oms = OMSFactory.getOMS(OMS_NAME);
      //get cache oms instance
      omsCache = OMSFactory.getOMS(OMS_CACHE_NAME);

      //create labels
      labelClassName = new GenericLabel();
      labelClassName.setLabel(englishLocale,"TestClass");
      labelClassName.setLabel(hunLocale,"tesztoszt\ufffdly");

      labelName = new GenericLabel();
      labelName.setLabel(englishLocale,"name");
      labelName.setLabel(hunLocale,"n\ufffdv");

      labelProfession = new GenericLabel();
      labelProfession.setLabel(englishLocale,"profession");
      labelProfession.setLabel(hunLocale,"szakma");

      labelCategory = new GenericLabel();
      labelCategory.setLabel(englishLocale,"testCategory");
      labelCategory.setLabel(hunLocale,"tesztkategoria");


      //create basic classes
      omClass = oms.createOMClass("testClass",labelClassName);
      omClass.save();
      // Looked up by name only after the class was created and saved through the base OMS, so this
      // view depends on the caching OMS resolving the name through the OMS it wraps.
      omClassCache = omsCache.getOMClassByName("testClass");
      //get default locale
      defaultLocale = oms.getContext().getDefaultLocale();

      //create test attributes
      omAttributeCategory = omClass.createOMAttributeCategory("testCategory",labelCategory,true,1);
      omAttributeCategory.save();
      omAttributeType = oms.getOMAttributeTypeByName("text");

      // Both attributes use the "text" type fetched above and the same empty parameters; they are
      // saved right after creation and deleted in tearDown.
      attributeName = omClass.createOMAttribute(ATTR_NAME,omAttributeCategory,omAttributeType,parameters,labelName,true,1);
      attributeProfession = omClass.createOMAttribute(ATTR_PROFESSION,omAttributeCategory,omAttributeType,parameters,labelProfession,true,1);

      attributeName.save();
      attributeProfession.save();

    }catch(OMSException e) {
    // The stack trace is printed first because fail reports only its message.
    e.printStackTrace();
    fail("Exception occured.");
    }

  }

  protected void tearDown() {
    try {
      //delete all test instances
      omAttributeCategory.delete();
      omClass.delete();
      attributeName.delete();
      attributeProfession.delete();
    } catch (OMSException e) {
      e.printStackTrace();
      fail("Exception occured.");
    }
  }

  public void testAttributeSpeed() {

    try {
      // The objects get names "name0" to "name29" and professions "profession0" to "profession29".
      int NumberOfObjects = 30;

      //make some object
      for (int i=0;i<NumberOfObjects;i++) {
        //create a test objects
        OMObject omObject = omClass.createObject();

        String name = ATTR_NAME + (new Integer(i)).toString();
        String profession = ATTR_PROFESSION + (new Integer(i)).toString();

        //set the attribute values of the object and save it
        omObject.setValue(attributeName,name);
        omObject.setValue(attributeProfession,profession);
        omObject.save();
      }

      //get all objects
      Collection objects = new ArrayList(omClass.getOMObjects());
      // objects is kept to delete the test objects at the end; list is a separate copy that sort
      // reorders.
      List list = new Vector(objects);

      //sort the list without caching
      long time = System.currentTimeMillis();
      // ObjectComparator orders by the name string, so the order is lexicographic: "name10" comes
      // before "name2". Each comparison reads the name of both objects through getValue.
      Collections.sort(list, new ObjectComparator());
      time = System.currentTimeMillis()-time;

      log4j.info("normal time:" + time);

      //get caching class
      OMClass omClassCache = omsCache.getOMClassByName(TEST_CLASS_NAME);
      Collection cachedObjects = new ArrayList(omClassCache.getOMObjects());

      List listCached = new Vector(cachedObjects);
      //fisrt chached sort
      long timeCached1 = System.currentTimeMillis();
      // The same comparator on the objects from the cached class: if they are OMObjectCache
      // wrappers, the first getValue per object reads through and stores the name, and later
      // comparisons of that object are answered from its map.
      Collections.sort(listCached, new ObjectComparator());
      timeCached1 = System.currentTimeMillis() - timeCached1;

      // Only logged; no assertion compares the two times, so the test passes whatever they are.
      log4j.info("cached1 time:" + timeCached1);

      Iterator iterator = objects.iterator();
      while(iterator.hasNext()) {
        ((OMObject)iterator.next()).delete();
      }

    } catch(OMSException e) {
      e.printStackTrace();
      fail("Error occured");
    }

  }

  public void testObjectCache() {

    int NumberOfObjects = 10;

    //make some object
    for (int i=0;i<NumberOfObjects;i++) {
      OMObject omObject;
      try {
        //create a test objects
        omObject = omClass.createObject();

        String name = ATTR_NAME + (new Integer(i)).toString();
        String profession = ATTR_PROFESSION + (new Integer(i)).toString();

        //set the attribute values of the object and save it
        omObject.setValue(attributeName,name);
        omObject.setValue(attributeProfession,profession);
        omObject.save();

      } catch (OMSException e) {
        e.printStackTrace();
        // fail throws, so the first failing create or save ends the test before the remaining
        // objects are made.
        fail("Exception occured");
      }
    }

    //get all objects
    Collection testObjects = omClass.getOMObjects();

    for(Iterator iterator = testObjects.iterator();iterator.hasNext();) {
      OMObject originalObject = (OMObject) iterator.next();
      String id = originalObject.getId();
      // Each id is missing from the caching OMS object map on this pass, so getOMObjectById loads
      // it from the wrapped OMS, wraps it and stores it under the id; a null result would throw
      // NullPointerException at getId.
      assertEquals(originalObject.getId(),omsCache.getOMObjectById(id).getId());
    }

    //test caching
    Collection testObjects2 = omClass.getOMObjects();

    for(Iterator iterator2 = testObjects2.iterator();iterator2.hasNext();) {
      OMObject originalObject = (OMObject) iterator2.next();
      String id = originalObject.getId();
      assertEquals(originalObject.getId(),omClassCache.getOMObjectById(id).getId());
    }


    //delete all test instances
    try {
      // Deletes through the base objects from the first collection.
      for(Iterator iterator3 = testObjects.iterator();iterator3.hasNext();)  {
        ((OMObject)(iterator3.next())).delete();
      }
    } catch (OMSException e) {
      e.printStackTrace();
      fail("Exception occured");
    }

  }

  /**
   * Tests the basic functionality of the cache implementer.
   */
  public void testBaseFunctionality() {

    try {
      //create an object in OMS
      OMObject omObject = omClass.createObject();
      omObject.setValue(attributeName,hunLocale,"Mezei");
      omObject.setValue(attributeProfession,hunLocale,"majom");
      omObject.setValue(attributeName,englishLocale,"Mezei");
      omObject.setValue(attributeProfession,englishLocale,"monkey");
      omObject.save();

      //get OMS caching instances
      OMClass omClassCache = omsCache.getOMClassByName("testClass");

      //the class should contain exactly one objects
      Collection objectsNum = omClassCache.getOMObjects();
      // Exactly one object is expected because setUp creates the class afresh and this test has
      // made only one object in it.
      assertEquals(objectsNum.size(),1);

      //get objects by name attribute
      ArrayList objectByNameCache = new ArrayList(omClassCache.getOMObjectsByAttributeValue(attributeName,"Mezei"));

      //get the casched object
      OMObjectCache objectCached = (OMObjectCache)objectByNameCache.get(0);

      ArrayList objectByName = new ArrayList(omClass.getOMObjectsByAttributeValue(attributeName,"Mezei"));
      OMObject object = (OMObject)objectByName.get(0);

      assertEquals(objectCached.getId(),object.getId());

      //change the name of the object
      object.setValue(attributeName,"Mezey");
      object.save();
      // The change was saved on the base object. If the wrapper's map has no entry yet for this
      // attribute and locale, getValue reads through and sees the new value; an entry already
      // cached would not be refreshed.
      assertEquals(objectCached.getValue(attributeName),object.getValue(attributeName));

      // Goes through the wrapper, which passes the value to its wrapped object and caches it; save
      // then registers the wrapper in the caching OMS object map before saving the wrapped object.
      objectCached.setValue(attributeName,"Mezei");
      objectCached.save();
      //get the changed value
      assertEquals(objectCached.getValue(attributeName),object.getValue(attributeName));
      //assures that the cached values have not been changed
      assertEquals(objectCached.getValue(attributeName),object.getValue(attributeName));

      //assures the caching lability
      objectCached.setValue(attributeName,hunLocale,"Mezee");
      objectCached.save();
      // Only the hu value was set; getValue without a locale reads the default-locale entry, or
      // the locale-free one if name is not multilingual, so this compares the hu value only when
      // hu is the default.
      assertEquals(objectCached.getValue(attributeName),object.getValue(attributeName));

      //delete the test objects
      omObject.delete();

    }catch(OMSException e) {
      e.printStackTrace();
      fail("Exception occured.");
    }

  }

  class ObjectComparator implements Comparator {

    /**
     * Both arguments are cast to OMObject and the names to String; a missing name gives null, and
     * compareTo then throws NullPointerException.
     */
    public int compare(Object arg0, Object arg1) {
      OMObject object1 = (OMObject)arg0;
      OMObject object2 = (OMObject)arg1;

      String name1 = (String)object1.getValue(attributeName);
      String name2 = (String)object2.getValue(attributeName);

      return name1.compareTo(name2);
    }
  }

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError so the call can sit in a static field
   * initializer without a checked exception.
   */
  static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class omsCacheTestClass;
}
