/*
 * Checks that OMS and AMS implementations load by class name under test names and that getOMS then
 * returns the loaded OMS; any of these exceptions fails the test.
 */
package com.p92.sofia;

import com.p92.sofia.ams.AMSException;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

public class BaseServiceFactoryTest extends SofiaTestCase {

  public void testServiceInitializator() {
    try {
      OMSFactory.loadOMS("testOMS", "com.p92.sofia.oms.impl.OMSImpl");
    } catch (OMSException e) {
      e.printStackTrace();
      fail("Exception happened.");
    }

    try {
      AMSFactory.loadAMS("testAMS", "com.p92.sofia.ams.impl.AMSImpl");
    } catch (AMSException e) {
      e.printStackTrace();
      fail("Exception happended.");
    }
    
    try {
      OMSFactory.getOMS("testOMS");
    } catch (OMSException e) {
      e.printStackTrace();
      fail("Unable to get 'testOMS' even if it has been loaded.");
    }
    
  }

}
