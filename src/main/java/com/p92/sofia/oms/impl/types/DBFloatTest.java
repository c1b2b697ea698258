/*
 * Saves a Book object with a Float price, reloads it by id, checks that the price survives the
 * database round trip, then deletes the object. setUp loads the defaultOMS implementation and
 * ignores an OMSException from that call.
 */
package com.p92.sofia.oms.impl.types;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

public class DBFloatTest extends SofiaTestCase {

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
      OMS oms = OMSFactory.getOMS(OMS_NAME);
	  assertNotNull(oms);

      OMClass omClass = oms.getOMClassByName("Book");
      assertNotNull(omClass);

      OMObject object = omClass.createObject();
      assertNotNull(object);

      String objectId = object.getId();
      object.setValue(omClass.getOMAttributeByName("title"), "Float Test Title");
      object.setValue(omClass.getOMAttributeByName("author"), "Float Test Author");;
      // 10.5 is exactly representable as a float, so Float.equals can match the reloaded value bit
      // for bit.
      Float testValue = new Float(10.5f);
      object.setValue(omClass.getOMAttributeByName("price"), testValue);
      object.save();

      object = omClass.getOMObjectById(objectId);
      assertNotNull(object);
      
      assertTrue(testValue.equals(object.getValue(
        omClass.getOMAttributeByName("price"))));
      
      // The object is deleted only when every step above succeeded.
      object.delete();
    } catch (OMSException e) {
      e.printStackTrace();
      fail("Exception occured.");
    }    
  }
}
