package com.p92.sofia.ams.impl;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSException;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.AMSForOMS;
import com.p92.sofia.ams.Action;
import com.p92.sofia.ams.Actor;
import com.p92.sofia.ams.Transaction;
import com.p92.sofia.oms.MockOMClass;
import com.p92.sofia.oms.MockOMObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * <p>This class tests the AMSImpl class.</p>
 */

public class AMSImplTest extends SofiaTestCase {
	
/** Constant for "admin" actor id. */  	protected static final String ACTOR_ADMIN = "admin";
/** Constant for "default" actor id. */  	protected static final String ACTOR_DEFAULT = "default";
/** Constant for "anon" actor id. */  	protected static final String ACTOR_ANON = "anon";
/** Constant for generic action "create". */  	protected static final String ACTION_CREATE = "create";
/** Constant for generic action "view". */  	protected static final String ACTION_VIEW = "view";
/** Constant for generic action "modify". */  	protected static final String ACTION_MODIFY = "modify";
/** Constant for generic action "delete". */  	protected static final String ACTION_DELETE = "delete";

	/**
	 * <p>Set up for test case. Load test AMS.</p>
	 */
	protected void setUp() {
		// Runs before every test; an AMSException from loading is swallowed, so a failed load only
		// shows up in the tests' own lookups and assertions.
		try {
			AMSFactory.loadAMS("defaultAMS", "com.p92.sofia.ams.impl.AMSImpl");
		} catch (AMSException ame) {
			// loading errors are ignored here
		}
	}
	
	/**
	 * <p>Tests the creation of the AMS.</p> 
	 */
	public void testInit() {
		try {
			// Looked up by the same name setUp registered, so a mismatch in either string breaks
			// every test.
			AMS ams = AMSFactory.getAMS("defaultAMS");
			assertNotNull(ams);
		} catch (AMSException ame) {
			ame.printStackTrace();
			fail("Exception occured.");
		}
	}
		
	/**
	 * <p>Checks whether the initial transactions were loaded properly.</p> 
	 */
	public void testInitTransactions() {
		try {
			AMS ams = AMSFactory.getAMS("defaultAMS");
			assertNotNull(ams);
			// Both transactions must come from the service's initial data, and the name check
			// confirms that the lookup returns the matching transaction.
			Transaction transaction = ams.getTransactionByName("testTransaction");
			assertNotNull(transaction);
			assertEquals("testTransaction", transaction.getName());
			Transaction transaction2 = ams.getTransactionByName("testTransaction2");
			assertNotNull(transaction2);
			assertEquals("testTransaction2", transaction2.getName());			
		} catch (AMSException ame) {
			ame.printStackTrace();
			fail("Exception occured.");
		}
	}
		
	/**
	 * <p>Checks for the correct preloaded user rights.</p> 
	 */
	public void testMay() {
		try {
			AMS ams = AMSFactory.getAMS("defaultAMS");
			assertNotNull(ams);
			Action actionCreate = ams.getActionByName(ACTION_CREATE);
			assertNotNull(actionCreate);
			Action actionView = ams.getActionByName(ACTION_VIEW);
			assertNotNull(actionView);
			Action actionModify = ams.getActionByName(ACTION_MODIFY);
			assertNotNull(actionModify);
			Action actionDelete = ams.getActionByName(ACTION_DELETE);
			assertNotNull(actionDelete);

			// A TestUser holds only its id, so the service can only decide rights by that id;
			// these three ids are the ones that have preloaded rights.
			Actor userAdmin = new TestUser(ACTOR_ADMIN);
			Actor userDefault = new TestUser(ACTOR_DEFAULT);
			Actor userAnon = new TestUser(ACTOR_ANON);
			
			// Expected preloaded matrix: admin may do all four actions, default all but delete,
			// and anon only view.
			assertTrue(ams.may(userAdmin, actionCreate));
			assertTrue(ams.may(userAdmin, actionView));
			assertTrue(ams.may(userAdmin, actionModify));
			assertTrue(ams.may(userAdmin, actionDelete));
			
			assertTrue(ams.may(userDefault, actionCreate));
			assertTrue(ams.may(userDefault, actionView));
			assertTrue(ams.may(userDefault, actionModify));
			assertFalse(ams.may(userDefault, actionDelete));
			
			assertFalse(ams.may(userAnon, actionCreate));
			assertTrue(ams.may(userAnon, actionView));
			assertFalse(ams.may(userAnon, actionModify));
			assertFalse(ams.may(userAnon, actionDelete));
			
		} catch (AMSException ame) {
			ame.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	/**
	 * <p>Checks functionality of AMS.mayAny().</p>
	 */
	public void testMayAny() {
		try {
			AMS ams = AMSFactory.getAMS("defaultAMS");
			assertNotNull(ams);
			Action actionCreate = ams.getActionByName(ACTION_CREATE);
			assertNotNull(actionCreate);
			Action actionView = ams.getActionByName(ACTION_VIEW);
			assertNotNull(actionView);
			Action actionModify = ams.getActionByName(ACTION_MODIFY);
			assertNotNull(actionModify);
			Action actionDelete = ams.getActionByName(ACTION_DELETE);
			assertNotNull(actionDelete);

			Actor userAdmin = new TestUser(ACTOR_ADMIN);
			Actor userDefault = new TestUser(ACTOR_DEFAULT);
			Actor userAnon = new TestUser(ACTOR_ANON);
			
			// Raw set of actors passed to mayAny; it holds distinct TestUser objects, one per id
			// used here.
			Set users = new HashSet();
			users.add(userDefault);
			users.add(userAnon);
			// mayAny is expected to be true when at least one member may act; neither default nor
			// anon may delete, so the answer is false.
			assertFalse(ams.mayAny(users, actionDelete));

			// Adding admin, who holds every right, turns all four answers true.
			users.add(userAdmin);
			assertTrue(ams.mayAny(users, actionCreate));
			assertTrue(ams.mayAny(users, actionView));
			assertTrue(ams.mayAny(users, actionModify));
			assertTrue(ams.mayAny(users, actionDelete));
			
		} catch (AMSException ame) {
			ame.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	/**
	 * <p>Checks the functionality of grant() and deny().</p>
	 */
	public void testGrantAndDeny() {
		try {
			AMS ams = AMSFactory.getAMS("defaultAMS");
			assertNotNull(ams);
			Action actionCreate = ams.getActionByName(ACTION_CREATE);
			assertNotNull(actionCreate);
			Action actionView = ams.getActionByName(ACTION_VIEW);
			assertNotNull(actionView);
			Action actionModify = ams.getActionByName(ACTION_MODIFY);
			assertNotNull(actionModify);
			Action actionDelete = ams.getActionByName(ACTION_DELETE);
			assertNotNull(actionDelete);

			Actor userAdmin = new TestUser(ACTOR_ADMIN);
			Actor userDefault = new TestUser(ACTOR_DEFAULT);
			// Deny followed by grant returns admin to its preloaded state, which testMay and
			// testMayAny rely on.
			assertTrue(ams.may(userAdmin, actionDelete));
			ams.deny(userAdmin, actionDelete);
			assertFalse(ams.may(userAdmin, actionDelete));
			ams.grant(userAdmin, actionDelete);	
			assertTrue(ams.may(userAdmin, actionDelete));
			
			// The reverse order for default, grant then deny, likewise ends where it started:
			// delete is denied again.
			assertFalse(ams.may(userDefault, actionDelete));
			ams.grant(userDefault, actionDelete);
			assertTrue(ams.may(userDefault, actionDelete));
			ams.deny(userDefault, actionDelete);
			assertFalse(ams.may(userDefault, actionDelete));
			
			// An id with no preloaded rights starts with none; granting then denying each of the
			// four actions shows that grant and deny act on one action at a time.
			Actor userNew = new TestUser("new");
			assertFalse(ams.may(userNew, actionCreate));
			assertFalse(ams.may(userNew, actionView));
			assertFalse(ams.may(userNew, actionModify));
			assertFalse(ams.may(userNew, actionDelete));
			ams.grant(userNew, actionCreate);
			ams.grant(userNew, actionView);
			ams.grant(userNew, actionModify);
			ams.grant(userNew, actionDelete);
			assertTrue(ams.may(userNew, actionCreate));
			assertTrue(ams.may(userNew, actionView));
			assertTrue(ams.may(userNew, actionModify));
			assertTrue(ams.may(userNew, actionDelete));
			ams.deny(userNew, actionCreate);
			ams.deny(userNew, actionView);
			ams.deny(userNew, actionModify);
			ams.deny(userNew, actionDelete);
			assertFalse(ams.may(userNew, actionCreate));
			assertFalse(ams.may(userNew, actionView));
			assertFalse(ams.may(userNew, actionModify));
			assertFalse(ams.may(userNew, actionDelete));
			
		} catch (AMSException ame) {
			ame.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	/**
	 * <p>Tests may() in AMS and grant() and deny() in AMS for AMSForOMS.</p>
	 */
	public void testMayGrantDenyForOMS() {
		try {
			// This interface adds overloads of may, mayAny, grant and deny that take an object
			// class or object as the third argument.
			AMSForOMS ams = AMSFactory.getAMSForOMS("defaultAMS");
			assertNotNull(ams);
			Action actionCreate = ams.getActionByName(ACTION_CREATE);
			assertNotNull(actionCreate);
			Action actionView = ams.getActionByName(ACTION_VIEW);
			assertNotNull(actionView);
			Action actionModify = ams.getActionByName(ACTION_MODIFY);
			assertNotNull(actionModify);
			Action actionDelete = ams.getActionByName(ACTION_DELETE);
			assertNotNull(actionDelete);

			Actor userAdmin = new TestUser(ACTOR_ADMIN);
			Actor userDefault = new TestUser(ACTOR_DEFAULT);
			Actor userAnon = new TestUser(ACTOR_ANON);
			Set users = new HashSet();
			users.add(userAdmin);
			users.add(userDefault);
			users.add(userAnon);
			
			// A mock class with two objects, "1" and "2", used as separate scopes for rights.
			MockOMClass testOMClass = new MockOMClass("TestClass");
			MockOMObject testOMObject1 = testOMClass.createObject("1");
			MockOMObject testOMObject2 = testOMClass.createObject("2");

			// Admin holds create globally, yet the class-scoped check is expected to be false, so
			// a global right does not carry over to a class scope.
			assertFalse(ams.may(userAdmin, actionCreate, testOMClass));
			assertFalse(ams.mayAny(users, actionCreate, testOMClass));
			ams.grant(userAdmin, actionCreate, testOMClass);
			assertTrue(ams.may(userAdmin, actionCreate, testOMClass));
			assertTrue(ams.mayAny(users, actionCreate, testOMClass));
			// Denying removes the class-scoped grant again, so both the single and the group check
			// fall back to false.
			ams.deny(userAdmin, actionCreate, testOMClass);
			assertFalse(ams.may(userAdmin, actionCreate, testOMClass));	
			assertFalse(ams.mayAny(users, actionCreate, testOMClass));
			
			// Object-scoped checks start false for every actor on both objects.
			assertFalse(ams.may(userAnon, actionView, testOMObject1));
			assertFalse(ams.may(userAnon, actionView, testOMObject2));
			assertFalse(ams.mayAny(users, actionView, testOMObject1));
			assertFalse(ams.mayAny(users, actionView, testOMObject2));
			// Granting on object "1" must not spill over to object "2", either for anon alone or
			// for the whole group.
			ams.grant(userAnon, actionView, testOMObject1);	
			assertTrue(ams.may(userAnon, actionView, testOMObject1));
			assertFalse(ams.may(userAnon, actionView, testOMObject2));
			assertTrue(ams.mayAny(users, actionView, testOMObject1));
			assertFalse(ams.mayAny(users, actionView, testOMObject2));
			// Denying returns both objects to the initial state checked above.
			ams.deny(userAnon, actionView, testOMObject1);	
			assertFalse(ams.may(userAnon, actionView, testOMObject1));
			assertFalse(ams.may(userAnon, actionView, testOMObject2));
			assertFalse(ams.mayAny(users, actionView, testOMObject1));
			assertFalse(ams.mayAny(users, actionView, testOMObject2));
		} catch (AMSException ame) {
			ame.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	/**
	 * <p>Checks the functionality of getActionByName().</p>
	 */
	public void testGetActionByName() {
		try {
			// Labels are looked up per locale; these checks expect the English text of each
			// preloaded action.
			Locale en = new Locale("en");
			AMS ams = AMSFactory.getAMS("defaultAMS");
			assertNotNull(ams);
			Action actionCreate = ams.getActionByName("create");
			assertNotNull(actionCreate);
			assertEquals("Create", actionCreate.getLabel().getLabel(en));
			Action actionView = ams.getActionByName("view");
			assertNotNull(actionView);
			assertEquals("View", actionView.getLabel().getLabel(en));
			Action actionModify = ams.getActionByName("modify");
			assertNotNull(actionModify);
			assertEquals("Modify", actionModify.getLabel().getLabel(en));
			Action actionDelete = ams.getActionByName("delete");
			assertNotNull(actionDelete);
			assertEquals("Delete", actionDelete.getLabel().getLabel(en));
		} catch (AMSException ame) {
			ame.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	/**
	 * <p>Checks the functionality of copyRights() for both action and context.</p>
	 */	
	public void testCopyRightsWithActionAndContext() {
		try {
			AMS ams = AMSFactory.getAMS("defaultAMS");
			assertNotNull(ams);
			// The source action whose context-dependent rights are copied, and the target action
			// that receives them.
			Action actionCD = ams.getActionByName("contextDependent");
			assertNotNull(actionCD);
			// The same context object serves as both source and target context, so only the action
			// changes in the copy.
			ContextImpl context = new ContextImpl();
			context.setAttribute("testParam", "testValue");
			Action actionCDCopy = ams.getActionByName("contextDependentCopy");
			assertNotNull(actionCDCopy);
			// After the copy, each actor is expected to hold on the target action, in this
			// context, the rights held on the source action.
			ams.copyRights(actionCD, context, actionCDCopy, context);
			Actor actorAdmin = new TestUser(ACTOR_ADMIN);
			Actor actorDefault = new TestUser(ACTOR_DEFAULT);
			Actor actorAnon = new TestUser(ACTOR_ANON);
			assertTrue(ams.may(actorAdmin, actionCDCopy, context));
			assertTrue(ams.may(actorDefault, actionCDCopy, context));
			assertTrue(ams.may(actorAnon, actionCDCopy, context));
			// Removes the copied rights again so that a later run finds the target action without
			// them.
			ams.deny(actorAdmin, actionCDCopy, context);
			ams.deny(actorDefault, actionCDCopy, context);
			ams.deny(actorAnon, actionCDCopy, context);
		} catch (AMSException ame) {
			ame.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	/**
	 * <p>Checks the functionality of copyRights() for the context.</p>
	 */
	public void testCopyRightsWithContext() {
		try {
			AMS ams = AMSFactory.getAMS("defaultAMS");
			assertNotNull(ams);
			Action actionCD = ams.getActionByName("contextDependent");
			assertNotNull(actionCD);
			Action actionCDCopy = ams.getActionByName("contextDependentCopy");
			assertNotNull(actionCDCopy);
			Actor actorAdmin = new TestUser(ACTOR_ADMIN);
			Actor actorDefault = new TestUser(ACTOR_DEFAULT);
			Actor actorAnon = new TestUser(ACTOR_ANON);
			// The two contexts differ in their attributes, so they are unequal, since ContextImpl
			// compares and hashes by its text form.
			ContextImpl sourceContext = new ContextImpl();
			sourceContext.setAttribute("testParam", "testValue");
			ContextImpl destContext = new ContextImpl();
			destContext.setAttribute("testParam2", "testValue2");
			// The two-argument form names no action; the checks below expect rights on
			// contextDependent held in the source context to now hold in the destination context.
			ams.copyRights(sourceContext, destContext);

			assertTrue(ams.may(actorAdmin, actionCD, destContext));
			assertTrue(ams.may(actorDefault, actionCD, destContext));
			assertTrue(ams.may(actorAnon, actionCD, destContext));
			// Withdraws the copied rights so the destination context starts empty again.
			ams.deny(actorAdmin, actionCD, destContext);
			ams.deny(actorDefault, actionCD, destContext);
			ams.deny(actorAnon, actionCD, destContext);
		} catch (AMSException ame) {
			ame.printStackTrace();
			fail("Exception occured.");
		}
	}

	/**
	 * <p>Test utility class.</p>
	 */
	class TestUser implements Actor {
		/**
		 * TestUser defines no equals or hashCode, so two instances with the same id remain
		 * distinct objects in a HashSet.
		 */
		protected String id = null;

		/**
		 * <p>Constructor.</p>
		 * @param id The id for this instance.
		 */
		public TestUser(String id) {
			this.id = id;
		}

		/**
		 * <p>Get the id for this instance.</p>
		 * @return Returns String representing id of this instance.
		 */    
		public String getId() {
			return id;
		}
	}
}
