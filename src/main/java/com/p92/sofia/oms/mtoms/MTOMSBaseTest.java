/*
 * Builds a shared fixture for MTOMS tests. setUp gets the service from the factory, loading it if
 * the lookup fails. It then creates class "Test" with one attribute category, four attributes and
 * 100 objects that have random values in three locales, and points each object's reference
 * attribute at a random object of the same class. tearDown deletes the category, the four
 * attributes and then the class, printing errors without failing. Subclasses reach the service
 * through the protected oms field.
 */
package com.p92.sofia.oms.mtoms;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMAttributeCategory;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

/**
 * Base class for MTOMS test cases. Creates a test OM.
 * 
 */
public class MTOMSBaseTest extends SofiaTestCase {
  /**
   * Assigned in setUp before each test. It is typed as MTOMS so subclasses can call MTOMS-only
   * methods such as getConnection and closeConnection.
   */
  protected MTOMS oms = null;

  /**
   * Name under which the service is looked up in, and if needed registered with, OMSFactory.
   */
  public static final String OMS_NAME = "defaultOMS";

  public static final String TEST_CLASS_NAME = "Test";

  public static final String TEST_ATTRIBUTE_STRING = "stringattribute";
  public static final String TEST_ATTRIBUTE_INT = "intattribute";
  public static final String TEST_ATTRIBUTE_TEXT = "textattribute";
  public static final String TEST_ATTRIBUTE_REFERENCE = "refattribute";

  public static final String TEST_ATTRIBUTE_CATEGORY = "testcategory";

  /**
   * Number of objects generated in setUp.
   */
  public static final int TEST_OBJECT_COUNT = 100;

  /**
   * Character pool for getRandomString: 66 characters, 4 of them spaces, so a space is drawn with
   * probability 4/66, more often than any single letter or digit.
   */
  public static final String chars = " abcdefghijklmnopqrstuvwxyz ABCDEFGHIJKLMNOPQRSTUVWXYZ 0123456789 ";

  protected void setUp() {
    try {
      // A lookup that throws OMSException is taken to mean the service is not loaded yet. It is
      // then loaded under OMS_NAME and looked up again. Any other exception fails the test.
      try {
        oms = (MTOMS) OMSFactory.getOMS(OMS_NAME);
        System.out.println("OMS found: " + oms);
      } catch(OMSException e) {
        OMSFactory.loadOMS(OMS_NAME, "com.p92.sofia.oms.mtoms.MTOMS");
        oms = (MTOMS) OMSFactory.getOMS(OMS_NAME);
      }
      assertNotNull(oms);
    } catch(Exception e) {
      e.printStackTrace();
      fail("Unable to load MTOMS instance.");
    }

    System.out.println("Building test environment...");
    OMClass omClass = null;
    OMAttributeCategory cat = null;
    // Each step has its own try; failing to create the class fails setUp, other failures are
    // only printed and setUp carries on.
    try {
      System.out.println("Createing OM Class: " + TEST_CLASS_NAME);
      Label label = new GenericLabel();
      label.setLabel("en", "Test class");
      omClass = oms.createOMClass(TEST_CLASS_NAME, label);
      omClass.save();
      System.out.println("Created OM Class: " + omClass);
    } catch(OMSException e) {
      e.printStackTrace();
      fail("Unable to create OM Class " + TEST_CLASS_NAME + ": " + e);
    }

    try {
      Label label = new GenericLabel();
      label.setLabel("en", "Test attribute category");
      // If this step fails, cat stays null and the attributes below are created with a null
      // category.
      cat = omClass.createOMAttributeCategory(TEST_ATTRIBUTE_CATEGORY, label, true, 0);
      cat.save();
    } catch(OMSException e) {
      e.printStackTrace();
    }

    try {
      Properties prop = new Properties();
      OMAttribute attribString;
      OMAttributeType type;

      System.out.println("Creating attribute: " + TEST_ATTRIBUTE_STRING);
      Label label = new GenericLabel();
      label.setLabel("en", "Test shorttext attribute");
      type = oms.getOMAttributeTypeByName("shorttext");
      attribString = omClass.createOMAttribute(TEST_ATTRIBUTE_STRING, cat, type, prop,
          label, true, 0);
      attribString.save();

      System.out.println("Creating attribute: " + TEST_ATTRIBUTE_INT);
      label = new GenericLabel();
      label.setLabel("en", "Test integer attribute");
      type = oms.getOMAttributeTypeByName("integer");
      OMAttribute attribInt = omClass.createOMAttribute(TEST_ATTRIBUTE_INT, cat, type, prop,
          label, true, 0);
      attribInt.save();

      System.out.println("Creating attribute: " + TEST_ATTRIBUTE_TEXT);
      label = new GenericLabel();
      label.setLabel("en", "Test text attribute");
      type = oms.getOMAttributeTypeByName("text");
      OMAttribute attribText = omClass.createOMAttribute(TEST_ATTRIBUTE_TEXT, cat, type, prop,
          label, true, 0);
      attribText.save();

      System.out.println("Creating attribute: " + TEST_ATTRIBUTE_REFERENCE);
      label = new GenericLabel();
      label.setLabel("en", "Test reference attribute");
      type = oms.getOMAttributeTypeByName("reference");
      // Unlike the three attributes above, this one passes false for the boolean argument.
      OMAttribute attribRef = omClass.createOMAttribute(TEST_ATTRIBUTE_REFERENCE, cat, type, prop,
          label, false, 0);
      attribRef.save();

      System.out.println("Generating " + TEST_OBJECT_COUNT + " objects. This may take a while.");
      OMObject obj;
      Locale enLocale = new Locale("en");
      Locale huLocale = new Locale("hu");
      Locale deLocale = new Locale("de");
      // Each object gets one value per locale for the string, integer and text attributes. Strings
      // are 1 to 100 characters, texts 1 to 15000, and integers 0 to 9999.
      for(int i = 0; i < TEST_OBJECT_COUNT; i++) {
        obj = omClass.createObject();
        obj.setValue(attribString, enLocale, getRandomString(100, true));
        obj.setValue(attribString, huLocale, getRandomString(100, true));
        obj.setValue(attribString, deLocale, getRandomString(100, true));
        obj.setValue(attribInt, enLocale, new Integer(getRandomInt(10000)));
        obj.setValue(attribInt, huLocale, new Integer(getRandomInt(10000)));
        obj.setValue(attribInt, deLocale, new Integer(getRandomInt(10000)));
        obj.setValue(attribText, enLocale, getRandomString(15000, true));
        obj.setValue(attribText, huLocale, getRandomString(15000, true));
        obj.setValue(attribText, deLocale, getRandomString(15000, true));
        obj.save();
        // Prints a progress dot when i is 0, 20, 40, 60 or 80, so 5 dots for 100 objects.
        if(i % 20 == 0) {
          System.out.print(".");
        }
      }

      System.out.println("\nFilling up reference values. This may take a while.");
      // The objects are read back from the class after saving, so references point to stored
      // objects. They are copied into an ArrayList for indexed random access.
      ArrayList objects = new ArrayList(omClass.getOMObjects());
      OMObject cur;
      OMObject random;
      for(int i = 0; i < objects.size(); i++) {
        cur = (OMObject) objects.get(i);
        // getRandomInt(size) yields 0 to size-1, so the index is always in range, and an object
        // may end up referencing itself.
        random = (OMObject) objects.get(getRandomInt(objects.size()));
        cur.setValue(attribRef, random);
        cur.save();
        if(i % 20 == 0) {
          System.out.print(".");
        }
      }
    } catch(OMSException e) {
      e.printStackTrace();
    }
    System.out.println("\nTest environment ready. Running tests...");
  }

  /**
   * Requires class "Test" to exist, because its category and attributes are dereferenced without a
   * null check. Each delete has its own try, so one failure does not stop the deletes after it.
   */
  protected void tearDown() {
    System.out.println("Cleaning test environment...");

    // Returns a copy of the stored class. The deletes below act through this copy.
    OMClass omClass = oms.getOMClassByName(TEST_CLASS_NAME);
    OMAttributeCategory cat = omClass.getOMAttributeCategoryByName(TEST_ATTRIBUTE_CATEGORY);

    try {
      cat.delete();
    } catch(OMSException e) {
      e.printStackTrace();
    }

    System.out.println("Deleting attribute: " + TEST_ATTRIBUTE_STRING);
    OMAttribute attrib = omClass.getOMAttributeByName(TEST_ATTRIBUTE_STRING);
    try {
      attrib.delete();
    } catch(OMSException e) {
      e.printStackTrace();
    }

    System.out.println("Deleting attribute: " + TEST_ATTRIBUTE_INT);
    attrib = omClass.getOMAttributeByName(TEST_ATTRIBUTE_INT);
    try {
      attrib.delete();
    } catch(OMSException e) {
      e.printStackTrace();
    }

    System.out.println("Deleting attribute: " + TEST_ATTRIBUTE_TEXT);
    attrib = omClass.getOMAttributeByName(TEST_ATTRIBUTE_TEXT);
    try {
      attrib.delete();
    } catch(OMSException e) {
      e.printStackTrace();
    }

    System.out.println("Deleting attribute: " + TEST_ATTRIBUTE_REFERENCE);
    attrib = omClass.getOMAttributeByName(TEST_ATTRIBUTE_REFERENCE);
    try {
      attrib.delete();
    } catch(OMSException e) {
      e.printStackTrace();
    }

    System.out.println("Deleting class: " + TEST_CLASS_NAME);
    try {
      omClass.delete();
    } catch(OMSException e) {
      e.printStackTrace();
    }

    System.out.println("Done.");
  }

  /**
   * Draws each character uniformly from chars. With randomLength the length is (int)(Math.random()
   * * length) + 1, so length 100 gives 1 to 100 characters. Otherwise it is exactly length.
   */
  protected String getRandomString(int length, boolean randomLength) {
    StringBuffer result = new StringBuffer();
    int strlen = length;
    int pos;

    if(randomLength) {
      strlen = (int) (Math.random() * length) + 1;
    }

    for(int i = 0; i < strlen; i++) {
      // Math.random() is below 1, so pos lies in 0 to 65 and charAt never goes out of range.
      pos = (int) (Math.random() * chars.length());
      result.append(chars.charAt(pos));
    }

    return result.toString();
  }

  /**
   * Returns a value from 0 to max-1, for example 0 to 9999 for max 10000. A max of 0 returns 0.
   */
  protected int getRandomInt(int max) {
    int result = (int) (Math.random() * max);
    return result;
  }
}
