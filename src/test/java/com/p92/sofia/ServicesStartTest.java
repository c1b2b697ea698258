/*
 * Checks that each of the seven default services comes from its factory and answers one query on
 * its shipped data: an OM class, an action with a transaction, the admin user, an English label,
 * the root nodes, and a CMX and an SSX instance.
 */
package com.p92.sofia;

import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.cmx.CMXFactory;
import com.p92.sofia.lms.LMSFactory;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.ssx.SSXFactory;
import com.p92.sofia.ums.UMSFactory;

/**
 * The seven default services load through their factories from the shipped settings.
 */
public class ServicesStartTest extends SofiaTestCase {

  public void testDefaultServicesLoad() throws Exception {
    assertNotNull(OMSFactory.getOMS("defaultOMS").getOMClassByName("NavigationNode"));
    assertNotNull(AMSFactory.getAMS("defaultAMS").getActionByName("user.create").getTransaction());
    assertNotNull(UMSFactory.getUMS("defaultUMS").getUserById("admin"));
    // getLabel(id) gives the whole label, and getLabel("en") picks its English text.
    assertEquals("Create user", LMSFactory.getLMS("defaultLMS").getLabel("user.create").getLabel("en"));
    assertNotNull(NMXFactory.getNMX("defaultNMX").getRootNodes());
    assertNotNull(CMXFactory.getCMX("defaultCMX"));
    assertNotNull(SSXFactory.getSSX("defaultSSX"));
  }
}
