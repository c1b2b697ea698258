package com.p92.sofia.ams.impl;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.Action;
import com.p92.sofia.ams.Actor;
import com.p92.sofia.ams.MockActor;
import com.p92.sofia.ums.UMSFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Rights of actors in defaultAMS (AMSImpl) as the navigation access jobs keep them: UpdateAccess
 * grants and denies NMX.ViewNavigation on a node's context, the access form asks may, NMXAccess
 * asks isRestricted and mayAny.
 */
public class AMSJobsTest extends SofiaTestCase {

  protected AMS ams;
  protected Action view;
  protected Action update;
  protected Actor role;
  protected Actor other;
  protected ContextImpl node = context("NavigationNode.amsJobs1");
  protected ContextImpl copy = context("NavigationNode.amsJobs2");
  protected ContextImpl source = context("NavigationNode.amsJobs3");
  protected ContextImpl dest = context("NavigationNode.amsJobs4");

  protected void setUp() throws Exception {
    ams = AMSFactory.getAMS("defaultAMS");
    view = ams.getActionByName("NMX.ViewNavigation");
    update = ams.getActionByName("NMX.UpdateAccess");
    role = UMSFactory.getUMS("defaultUMS").getRoleById("admin");
    other = new MockActor("amsJobsActor");
  }

  protected void tearDown() throws Exception {
    Actor[] actors = {role, other};
    Action[] actions = {view, update};
    ContextImpl[] contexts = {node, copy, source, dest};
    for (int i = 0; i < actors.length; i++) {
      for (int j = 0; j < actions.length; j++) {
        for (int k = 0; k < contexts.length; k++) {
          ams.deny(actors[i], actions[j], contexts[k]);
        }
      }
    }
  }

  static ContextImpl context(String nodeId) {
    ContextImpl context = new ContextImpl();
    context.setAttribute("NavigationNodeImpl.nodeID", nodeId);
    return context;
  }

  static Set actors(Actor[] actors) {
    return new HashSet(Arrays.asList(actors));
  }

  public void testViewRightOfARoleOnANode() {
    assertFalse(ams.isRestricted(view, node));
    assertFalse(ams.may(role, view, node));
    ams.grant(role, view, node);
    assertTrue(ams.isRestricted(view, node));
    assertTrue(ams.may(role, view, node));
    assertTrue(ams.mayAny(actors(new Actor[] {other, role}), view, node));
    assertFalse(ams.mayAny(actors(new Actor[] {other}), view, node));
    assertFalse(ams.may(role, view, copy));
    assertFalse(ams.may(role, view));
    ams.deny(role, view, node);
    assertFalse(ams.may(role, view, node));
    assertFalse(ams.isRestricted(view, node));
  }

  /**
   * Rights already held in the destination are not copied again (the table's key would refuse
   * them); a node, and an actor, asked about before the rights are copied get the copied rights.
   */
  public void testCopyRights() {
    ams.grant(role, view, source);
    ams.grant(other, view, source);
    ams.grant(other, update, source);
    ams.grant(other, view, dest);
    assertFalse(ams.isRestricted(update, dest));
    assertFalse(ams.may(role, view, dest));
    assertFalse(ams.may(other, update, dest));

    ams.copyRights(view, source, view, dest);
    assertTrue(ams.may(role, view, dest));
    assertFalse(ams.isRestricted(update, dest));

    ams.copyRights(source, dest);
    assertTrue(ams.isRestricted(update, dest));
    assertTrue(ams.may(other, update, dest));
  }
}
