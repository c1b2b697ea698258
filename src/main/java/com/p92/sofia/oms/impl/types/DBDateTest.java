/*
 * Checks DBDate in two ways. A Book object with a random publishing date is saved, reloaded and
 * compared, and parseString is given one date written with '-', '/' or no separators and with a
 * four-digit, two-digit or missing year. setUp loads the defaultOMS implementation and ignores an
 * OMSException from that call.
 */
package com.p92.sofia.oms.impl.types;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Random;

public class DBDateTest extends SofiaTestCase {

  private static final String OMS_NAME = "defaultOMS";

  protected void setUp() {
    // load and init oms
    try {
      OMSFactory.loadOMS(OMS_NAME, "com.p92.sofia.oms.impl.OMSImpl");
    } catch (OMSException ex) {
    }
  }

  public void testIt() {
    try {
      // Initialize random number generator
      // for random date.
      Random rand = new Random();
      
      // The Book class and its title, author, price, stock and publishingDate attributes must
      // exist in the database.
      OMS oms = OMSFactory.getOMS(OMS_NAME);
      assertNotNull(oms);

      OMClass omClass = oms.getOMClassByName("Book");
      assertNotNull(omClass);

      OMObject object = omClass.createObject();
      assertNotNull(object);

      String objectId = object.getId();
      object.setValue(omClass.getOMAttributeByName("title"), "Test Title");
      object.setValue(omClass.getOMAttributeByName("author"), "Test Author");;
      object.setValue(omClass.getOMAttributeByName("price"), new Float(10.5f));
      object.setValue(omClass.getOMAttributeByName("stock"), new Integer(123));
      // nextInt(10000000) picks 0 to 9,999,999 ms, so the date falls within about 2.8 hours before
      // now.
      java.util.Date publishingDate = 
        new java.util.Date(System.currentTimeMillis() - rand.nextInt(10000000));
      // drop the milliseconds
      publishingDate.setTime(
        (publishingDate.getTime()/1000)*1000);
	  object.setValue(omClass.getOMAttributeByName("publishingDate"), 
        publishingDate); 
      object.save();

      object = omClass.getOMObjectById(objectId);
      assertNotNull(object);
      
      // Check the publishing date
      java.util.Date dbDate = (java.util.Date)object.getValue(
        omClass.getOMAttributeByName("publishingDate"));
      // Equality needs the stored timestamp to keep whole seconds; the milliseconds were cleared
      // above, so that 1234567 ms, for example, is compared as 1234000 ms.
      assertEquals(publishingDate, dbDate);
      
      object.delete();
    } catch (OMSException e) {
      e.printStackTrace();
      fail("Exception occured.");
    }    
  }
  
  public void testParseString() {
    java.util.Date etalon = null;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    try { etalon = sdf.parse("2003-09-17"); } 
    catch (ParseException ex) { ex.printStackTrace(); }
    
    // Try to parse in correct form
    DBDate date = new DBDate();
    // After separators are stripped, eight digits go through the strict yyyyMMdd parse and six
    // digits through yyMMdd.
    assertEquals(etalon, date.parseString("20030917", null));
    assertEquals(etalon, date.parseString("030917", null));
    java.util.Date thisYear = null;
    try { thisYear = sdf.parse(new SimpleDateFormat("yyyy").format(new java.util.Date()) + "-09-17"); }
    catch (ParseException ex) { ex.printStackTrace(); }
    // With no year given, the expected value is the same month and day in the current year, built
    // from the clock.
    assertEquals(thisYear, date.parseString("0917", null));
    assertEquals(etalon, date.parseString("2003-09-17", null));
    assertEquals(etalon, date.parseString("03-09-17", null));
    assertEquals(thisYear, date.parseString("09-17", null));
    assertEquals(etalon, date.parseString("2003/09/17", null));
    assertEquals(etalon, date.parseString("03/09/17", null));
    assertEquals(thisYear, date.parseString("09/17", null));
  }
}
