package com.p92.sofia.ams.amsonoms;

import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.impl.AMSJobsTest;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.oms.OMSTestClasses;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * The same rights with AMSOnOMS (omsAMS), which keeps them as objects of the OM class AMSRight.
 * The service holds the class it made at its start, so the class is dropped after all the tests.
 */
public class AMSOnOMSJobsTest extends AMSJobsTest {

  protected void setUp() throws Exception {
    super.setUp();
    ams = AMSFactory.getAMS("omsAMS");
    view = ams.getActionByName("NMX.ViewNavigation");
    update = ams.getActionByName("NMX.UpdateAccess");
  }

  public static Test suite() {
    return new TestSetup(new TestSuite(AMSOnOMSJobsTest.class)) {
      private boolean classMade;

      protected void setUp() throws Exception {
        classMade = OMSFactory.getOMS("defaultOMS").getOMClassByName("AMSRight") == null;
      }

      protected void tearDown() throws Exception {
        if (classMade) {
          OMSTestClasses.drop(OMSFactory.getOMS("defaultOMS"), "AMSRight");
        }
      }
    };
  }
}
