package com.p92.sofia.ams.amsonoms;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.Action;
import com.p92.sofia.ams.MockActor;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.oms.OMSTestClasses;

/**
 * AMSOnOMS (omsAMS) loads on MTOMS, making its class AMSRight when missing, and keeps rights as
 * objects of it.
 */
public class AMSOnOMSTest extends SofiaTestCase {

  public void testGrantAndDenyOnMTOMS() throws Exception {
    OMS oms = OMSFactory.getOMS("defaultOMS");
    boolean classMade = oms.getOMClassByName("AMSRight") == null;
    try {
      AMS ams = AMSFactory.getAMS("omsAMS");
      Action action = ams.getActionByName("user.create");
      MockActor actor = new MockActor("amsOnOmsTestActor");
      assertFalse(ams.may(actor, action));

      ams.grant(actor, action);
      assertTrue(ams.may(actor, action));
      assertEquals(1, ams.getRightsOf(actor).size());

      ams.deny(actor, action);
      assertFalse(ams.may(actor, action));
      assertEquals(0, ams.getRightsOf(actor).size());
    } finally {
      if (classMade) {
        OMSTestClasses.drop(oms, "AMSRight");
      }
    }
  }
}
