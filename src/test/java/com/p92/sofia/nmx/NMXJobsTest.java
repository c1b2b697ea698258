package com.p92.sofia.nmx;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.Action;
import com.p92.sofia.ams.Actor;
import com.p92.sofia.nmx.access.NMXAccess;
import com.p92.sofia.nmx.tools.NMXHelper;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.ums.UMSFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * The navigation tree in defaultNMX (NMXCache over NMXImpl) as the navigation, structure and
 * publication transactions change it, and as the portal reads it: through NMXAccess with the
 * view rights of defaultAMS, and with NMXHelper.
 */
public class NMXJobsTest extends SofiaTestCase {

  private NMX nmx;
  private AMS ams;
  private Action view;
  private Actor role;
  private NavigationNode root;
  private NavigationNode a;

  protected void setUp() throws Exception {
    nmx = NMXFactory.getNMX("defaultNMX");
    ams = AMSFactory.getAMS("defaultAMS");
    view = ams.getActionByName("NMX.ViewNavigation");
    role = UMSFactory.getUMS("defaultUMS").getRoleById("admin");
    root = node("NmxJobs", null);
    a = node("A", root);
  }

  protected void tearDown() throws Exception {
    ams.deny(role, view, a.getAMSContext());
    root.delete();
  }

  /** A node made as CreateNavigationRoot and InsertNavigation make it. */
  private NavigationNode node(String label, NavigationNode parent) {
    NavigationNode node = nmx.createNode();
    node.setLabel(label, Locale.ENGLISH);
    node.setParent(parent);
    return node;
  }

  private static String labels(Iterator nodes) {
    StringBuffer labels = new StringBuffer();
    while (nodes.hasNext()) {
      labels.append(labels.length() > 0 ? " " : "").append(((NavigationNode) nodes.next()).getLabel(Locale.ENGLISH));
    }
    return labels.toString();
  }

  /** A subtree deleted through the cache is gone from the cache and from the NMX below it. */
  public void testDeleteReachesTheNMXBelowTheCache() throws Exception {
    NavigationNode a1 = node("A1", a);
    a.delete();
    assertEquals("NmxJobs", labels(root.iterator()));
    assertNull(nmx.getNodeById(a1.getId()));
    assertNull(NMXFactory.getNMX("baseNMX").getNodeById(a1.getId()));
  }

  /** A node moved up to the top level leaves its parent, below the cache too. */
  public void testMoveToTheRoots() throws Exception {
    NavigationNode a1 = node("A1", a);
    a1.setParent(null);
    try {
      assertNull(a1.getParent());
      assertNull(NMXFactory.getNMX("baseNMX").getNodeById(a1.getId()).getParent());
      assertEquals("A", labels(a.iterator()));
    } finally {
      a1.delete();
    }
  }

  /**
   * A position keeps its published objects only while the same portlet stays there; a new layout
   * clears the portlets. Published ids are chosen by class name and dot.
   */
  public void testPageStructureAndPublication() throws Exception {
    Portlet list = nmx.getPortletById("categoryList");
    Portlet login = nmx.getPortletById("login");
    Layout two = nmx.getLayoutById("twocolumn");
    assertEquals("Two columns", two.getLabel().getLabel(Locale.ENGLISH));
    a.setLayout(two);
    a.setPortlets(Arrays.asList(new Portlet[] {list, login}));
    OMObject published = OMSFactory.getOMS("defaultOMS").getOMObjectById(root.getId());
    a.setObjects(1, Collections.singletonList(published));
    assertEquals(Collections.EMPTY_LIST, a.getObjectIds(0));
    assertEquals(Collections.singletonList(root.getId()), a.getObjectIds(1));
    assertTrue(nmx.getPublishedObjectIdsOf("NavigationNode").contains(root.getId()));
    assertFalse(nmx.getPublishedObjectIdsOf("Navigation").contains(root.getId()));

    a.setObjects(0, Collections.singletonList(published));
    a.setPortlets(Arrays.asList(new Portlet[] {login, login}));
    assertEquals(Collections.EMPTY_LIST, a.getObjectIds(0));
    assertEquals(Collections.singletonList(root.getId()), a.getObjectIds(1));

    a.setLayout(nmx.getLayoutById("onecolumn"));
    assertEquals(0, a.getNumberOfPortlets());
    assertFalse(nmx.getPublishedObjectIdsOf(null).contains(root.getId()));
  }

  /**
   * A node with view rights is restricted to their holders, and so are the nodes below it that
   * have none of their own.
   */
  public void testAccessFollowsRestrictedAncestors() throws Exception {
    NavigationNode a1 = node("A1", a);
    node("B", root);
    ams.grant(role, view, a.getAMSContext());
    NMX anonymous = new NMXAccess(nmx, ams, new HashSet(), view);
    NMX admin = new NMXAccess(nmx, ams, Collections.singleton(role), view);
    assertNull(anonymous.getNodeById(a1.getId()));
    assertEquals("NmxJobs B", labels(anonymous.getNodeById(root.getId()).iterator()));
    assertEquals("NmxJobs A A1 B", labels(admin.getNodeById(root.getId()).iterator()));
    // nor is a1 in the list of all nodes
    for (Iterator i = anonymous.getAllNodes().iterator(); i.hasNext();) {
      assertFalse(a1.getId().equals(((NavigationNode) i.next()).getId()));
    }

    ams.deny(role, view, a.getAMSContext());
    assertNotNull(anonymous.getNodeById(a1.getId()));
  }

  public void testBreadCrumbAndOpenMenu() {
    NavigationNode a1 = node("A1", a);
    node("A2", a);
    node("B", root);
    assertEquals("NmxJobs A A1", labels(NMXHelper.getBreadCrumb(root, a1).iterator()));
    assertEquals("NmxJobs A A1 A2 B", labels(NMXHelper.getOpenMenu(root, a1, 0, 2).iterator()));
    assertEquals("A A1 A2", labels(NMXHelper.getOpenMenu(root, a1, 1, 1).iterator()));
    // the iterator of a leaf stays in its subtree
    assertEquals("A1", labels(a1.iterator()));
  }
}
