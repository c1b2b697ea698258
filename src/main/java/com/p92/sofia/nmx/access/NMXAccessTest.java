/*
 * Builds a small navigation tree in a named NMX store, grants one action to various actors on node
 * contexts through the AMS, then checks that NMXAccess shows each actor set only the nodes it may
 * see. NMXAccess.hasAccess decides a node by its own context when that context is restricted, and
 * otherwise by its nearest restricted ancestor, so a node with no grants inherits its parent's
 * outcome. setUp creates the tree and grants, the check methods compare root counts, total counts
 * and pre-order traversal from the one visible root, and tearDown denies every grant before
 * deleting the tree.
 */
package com.p92.sofia.nmx.access;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSException;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.Action;
import com.p92.sofia.ams.Actor;
import com.p92.sofia.ams.MockAction;
import com.p92.sofia.ams.MockActor;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSException;
import com.p92.sofia.ums.UMSFactory;
import com.p92.sofia.ums.User;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class NMXAccessTest extends SofiaTestCase {

	private static final String NMX_NAME = "defaultNMX";
	private static final String AMS_NAME = "defaultAMS";
	private static final String UMS_NAME = "defaultUMS";
	/**
	 * Nodes are created with the bare id, but getNodeById and getId use the form "NavigationNode."
	 * plus that id, as the lookups and assertions below show.
	 */
	private static final String ROOT_ID = "testRoot";
	private static final String ACTOR_A = "actorA";
	private static final String ACTOR_B = "actorB";
	private static final String ACTOR_C = "actorC";
	private static final String ACTOR_GUEST = "guest";
	private static final String ACTION = "test.action";
	private static final String USER_ANON = "anon";

	protected NMX nmx = null;
	protected AMS ams = null;
	protected UMS ums = null;
	protected NavigationNode root = null;
	protected Actor actorA = null;
	protected Actor actorB = null;
	protected Actor actorC = null;
	protected Actor actorGuest = null;
	protected Action action = null;

	/**
	 * Any failure to obtain the three services or to build the data ends the test through fail,
	 * after printing the stack trace.
	 */
	protected void setUp() {
		try {
			nmx = NMXFactory.getNMX(NMX_NAME);
			ams = AMSFactory.getAMS(AMS_NAME);
			ums = UMSFactory.getUMS(UMS_NAME);
			this.createTestData();
		} catch (NMXException e) {
			e.printStackTrace();
			fail("Exception happened.");
		} catch (AMSException e) {
			e.printStackTrace();
			fail("Exception happened.");
		} catch (UMSException e) {
			e.printStackTrace();
			fail("Exception happened.");
		}
	}

	/**
	 * Cleanup runs only if root was assigned; if the first createNodeWithId returned null, the
	 * assertion fails before anything else is created or granted.
	 */
	protected void tearDown() {
		if (root != null) {
			this.deleteTestData();
		}
	}

	/**
	 * Tree shape in child order: testRoot has test1, test2, test3, test4 and test5, and test2 has
	 * test21 to test25. The traversal assertions depend on this addChild order.
	 */
	protected void createTestData() {
		root = nmx.createNodeWithId(ROOT_ID);
		assertNotNull(root);
		NavigationNode node1 = nmx.createNodeWithId("test1");
		assertNotNull(node1);
		root.addChild(node1);
		NavigationNode node2 = nmx.createNodeWithId("test2");
		assertNotNull(node2);
		root.addChild(node2);
		NavigationNode node21 = nmx.createNodeWithId("test21");
		assertNotNull(node21);
		node2.addChild(node21);
		NavigationNode node22 = nmx.createNodeWithId("test22");
		assertNotNull(node22);
		node2.addChild(node22);
		NavigationNode node23 = nmx.createNodeWithId("test23");
		assertNotNull(node23);
		node2.addChild(node23);
		NavigationNode node24 = nmx.createNodeWithId("test24");
		assertNotNull(node24);
		node2.addChild(node24);
		NavigationNode node25 = nmx.createNodeWithId("test25");
		assertNotNull(node25);
		node2.addChild(node25);
		NavigationNode node3 = nmx.createNodeWithId("test3");
		assertNotNull(node3);
		root.addChild(node3);
		NavigationNode node4 = nmx.createNodeWithId("test4");
		assertNotNull(node4);
		root.addChild(node4);
		NavigationNode node5 = nmx.createNodeWithId("test5");
		assertNotNull(node5);
		root.addChild(node5);
		actorA = new MockActor(ACTOR_A);
		actorB = new MockActor(ACTOR_B);
		actorC = new MockActor(ACTOR_C);
		// The guest actor is a role read from the UMS, not a mock, so checkAnon can reach the same
		// grants through a real user's roles.
		actorGuest = ums.getRoleById(ACTOR_GUEST);
		action = new MockAction(ACTION);
		// Grant table: root A,B,C,guest; test1 B,C; test2 A,B,C,guest; test21 A; test22 A,B;
		// test23 A,C; test25 guest; test3 A,C; test5 guest. test24 and test4 get no grant, and the
		// expectations treat them as unrestricted, so they take their parent's result: test24
		// follows test2 and test4 follows the root.
		ams.grant(actorA,action,root.getAMSContext());
		ams.grant(actorB,action,root.getAMSContext());
		ams.grant(actorC,action,root.getAMSContext());
		ams.grant(actorGuest,action,root.getAMSContext());
		ams.grant(actorB,action,node1.getAMSContext());
		ams.grant(actorC,action,node1.getAMSContext());
		ams.grant(actorA,action,node2.getAMSContext());
		ams.grant(actorB,action,node2.getAMSContext());
		ams.grant(actorC,action,node2.getAMSContext());
		ams.grant(actorGuest,action,node2.getAMSContext());
		ams.grant(actorA,action,node21.getAMSContext());
		ams.grant(actorA,action,node22.getAMSContext());
		ams.grant(actorB,action,node22.getAMSContext());
		ams.grant(actorA,action,node23.getAMSContext());
		ams.grant(actorC,action,node23.getAMSContext());
		ams.grant(actorGuest,action,node25.getAMSContext());
		ams.grant(actorA,action,node3.getAMSContext());
		ams.grant(actorC,action,node3.getAMSContext());
		ams.grant(actorGuest,action,node5.getAMSContext());
	}

	/**
	 * Only nodes that received grants are looked up, since test24 and test4 have nothing to deny.
	 */
	protected void deleteTestData() {
		NavigationNode node1 = nmx.getNodeById("NavigationNode." + "test1");
		assertNotNull(node1);
		NavigationNode node2 = nmx.getNodeById("NavigationNode." + "test2");
		assertNotNull(node2);
		NavigationNode node21 = nmx.getNodeById("NavigationNode." + "test21");
		assertNotNull(node21);
		NavigationNode node22 = nmx.getNodeById("NavigationNode." + "test22");
		assertNotNull(node22);
		NavigationNode node23 = nmx.getNodeById("NavigationNode." + "test23");
		assertNotNull(node23);
		NavigationNode node25 = nmx.getNodeById("NavigationNode." + "test25");
		assertNotNull(node25);
		NavigationNode node3 = nmx.getNodeById("NavigationNode." + "test3");
		assertNotNull(node3);
		NavigationNode node5 = nmx.getNodeById("NavigationNode." + "test5");
		assertNotNull(node5);
		// Each deny mirrors a grant in createTestData, so a change to the grants there must be
		// repeated here.
		ams.deny(actorA,action,root.getAMSContext());
		ams.deny(actorB,action,root.getAMSContext());
		ams.deny(actorC,action,root.getAMSContext());
		ams.deny(actorGuest,action,root.getAMSContext());
		ams.deny(actorB,action,node1.getAMSContext());
		ams.deny(actorC,action,node1.getAMSContext());
		ams.deny(actorA,action,node2.getAMSContext());
		ams.deny(actorB,action,node2.getAMSContext());
		ams.deny(actorC,action,node2.getAMSContext());
		ams.deny(actorGuest,action,node2.getAMSContext());
		ams.deny(actorA,action,node21.getAMSContext());
		ams.deny(actorA,action,node22.getAMSContext());
		ams.deny(actorB,action,node22.getAMSContext());
		ams.deny(actorA,action,node23.getAMSContext());
		ams.deny(actorC,action,node23.getAMSContext());
		ams.deny(actorGuest,action,node25.getAMSContext());
		ams.deny(actorA,action,node3.getAMSContext());
		ams.deny(actorC,action,node3.getAMSContext());
		ams.deny(actorGuest,action,node5.getAMSContext());
		// Nulling root afterwards keeps a second tearDown from deleting again.
		root.delete();
		root = null;
	}

	/**
	 * Actor A sees root, test2, test21, test22, test23, test24 (inherits from test2), test3 and
	 * test4 (inherits from root). test1 and test5 are hidden because their contexts are restricted
	 * without A, and test25 for the same reason.
	 */
	protected void checkA() {
		Set actors = new HashSet();
		actors.add(actorA);
		NMXAccess accessA = new NMXAccess(nmx,ams,actors,action);
		Collection roots = accessA.getRootNodes();
		assertEquals(1,roots.size());
		Collection all = accessA.getAllNodes();
		// getAllNodes runs over the whole store, so 8 holds only if no node outside this tree is
		// visible to A.
		assertEquals(8,all.size());
		NavigationNode _root = (NavigationNode)roots.iterator().next();
		assertNotNull(_root);
		// The expected sequence is pre-order with hidden nodes skipped, for example test1 is
		// passed over between testRoot and test2.
		Iterator i = _root.iterator();
		NavigationNode nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "testRoot",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test2",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test21",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test22",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test23",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test24",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test3",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test4",nodeAccess.getId());
		assertFalse(i.hasNext());
	}

	/**
	 * Actor B: root, test1, test2, test22, test24, test4, six in all. test21, test23 and test3 are
	 * restricted to other actors.
	 */
	protected void checkB() {
		Set actors = new HashSet();
		actors.add(actorB);
		NMXAccess accessA = new NMXAccess(nmx,ams,actors,action);
		Collection roots = accessA.getRootNodes();
		assertEquals(1,roots.size());
		Collection all = accessA.getAllNodes();
		assertEquals(6,all.size());
		NavigationNode _root = (NavigationNode)roots.iterator().next();
		assertNotNull(_root);
		Iterator i = _root.iterator();
		NavigationNode nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "testRoot",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test1",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test2",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test22",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test24",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test4",nodeAccess.getId());
		assertFalse(i.hasNext());
	}

	/**
	 * Actor C: root, test1, test2, test23, test24, test3, test4, seven in all.
	 */
	protected void checkC() {
		Set actors = new HashSet();
		actors.add(actorC);
		NMXAccess accessA = new NMXAccess(nmx,ams,actors,action);
		Collection roots = accessA.getRootNodes();
		assertEquals(1,roots.size());
		Collection all = accessA.getAllNodes();
		assertEquals(7,all.size());
		NavigationNode _root = (NavigationNode)roots.iterator().next();
		assertNotNull(_root);
		Iterator i = _root.iterator();
		NavigationNode nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "testRoot",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test1",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test2",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test23",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test24",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test3",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test4",nodeAccess.getId());
		assertFalse(i.hasNext());
	}

	/**
	 * With B and C together mayAny succeeds if either actor is granted, so the result is the union
	 * of checkB and checkC: eight nodes, with test22 from B and test23 and test3 from C.
	 */
	protected void checkBC() {
		Set actors = new HashSet();
		actors.add(actorB);
		actors.add(actorC);
		NMXAccess accessA = new NMXAccess(nmx,ams,actors,action);
		Collection roots = accessA.getRootNodes();
		assertEquals(1,roots.size());
		Collection all = accessA.getAllNodes();
		assertEquals(8,all.size());
		NavigationNode _root = (NavigationNode)roots.iterator().next();
		assertNotNull(_root);
		Iterator i = _root.iterator();
		NavigationNode nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "testRoot",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test1",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test2",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test22",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test23",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test24",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test3",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test4",nodeAccess.getId());
		assertFalse(i.hasNext());
	}

	/**
	 * The anonymous user's roles become the actor set directly; the expected nodes match exactly
	 * the guest grants, so that single role is expected to carry them.
	 */
	protected void checkAnon() {
		User anon = ums.getUserById(USER_ANON);
		assertNotNull(anon);
		Set actors = anon.getRoles();
		assertNotNull(actors);
		assertEquals(1,actors.size());
		NMXAccess accessAnon = new NMXAccess(nmx,ams,actors,action);
		Collection roots = accessAnon.getRootNodes();
		assertEquals(1,roots.size());
		Collection all = accessAnon.getAllNodes();
		// Guest sees root, test2, test24 (via test2), test25, test4 (via root) and test5; test25
		// is reached even though it follows test24, because the traversal only skips hidden
		// siblings.
		assertEquals(6,all.size());
		NavigationNode _root = (NavigationNode)roots.iterator().next();
		assertNotNull(_root);
		Iterator i = _root.iterator();
		NavigationNode nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "testRoot",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test2",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test24",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test25",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test4",nodeAccess.getId());
		nodeAccess = (NavigationNode)i.next();
		assertEquals("NavigationNode." + "test5",nodeAccess.getId());
		assertFalse(i.hasNext());
	}

	/**
	 * None of the checks changes nodes or grants, so all five run against the one data set built
	 * in setUp.
	 */
	public void testIt() {
		this.checkA();
		this.checkB();
		this.checkC();
		this.checkBC();
		this.checkAnon();
	}
}
