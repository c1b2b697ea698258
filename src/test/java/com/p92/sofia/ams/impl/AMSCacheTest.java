package com.p92.sofia.ams.impl;

import com.p92.sofia.ams.AMSException;
import com.p92.sofia.ams.AMSFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;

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

  /** A check that could not read the table refuses, and the next check reads it again. */
  public void testFailedReadIsNotKept() throws Exception {
    AMSCache cache = (AMSCache) ams;
    String pool = cache.connectionPoolName;
    cache.connectionPoolName = "amsCacheNoPool";
    try {
      assertFalse(ams.may(role, view, node));
    } finally {
      cache.connectionPoolName = pool;
    }
    Connection conn = cache.getConnection();
    PreparedStatement ps = conn.prepareStatement("insert into am_right (am_action, actor, context) values (?, ?, ?)");
    ps.setString(1, view.getName());
    ps.setString(2, role.getId());
    ps.setString(3, node.toString());
    ps.executeUpdate();
    conn.close();
    assertTrue(ams.may(role, view, node));
  }
}
