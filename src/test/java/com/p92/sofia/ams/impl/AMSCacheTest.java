package com.p92.sofia.ams.impl;

import com.p92.sofia.ams.AMSException;
import com.p92.sofia.ams.AMSFactory;

/**
 * The same rights with AMSCache chosen as defaultAMS (it reads the same settings). Each test class
 * runs in a JVM of its own, so the choice stays in this class.
 */
public class AMSCacheTest extends AMSJobsTest {

  protected void setUp() throws Exception {
    try {
      AMSFactory.loadAMS("defaultAMS", "com.p92.sofia.ams.impl.AMSCache");
    } catch (AMSException e) {
      // loaded by the test before
    }
    assertTrue(AMSFactory.getAMS("defaultAMS") instanceof AMSCache);
    super.setUp();
  }
}
