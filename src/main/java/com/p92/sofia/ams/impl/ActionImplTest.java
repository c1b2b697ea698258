package com.p92.sofia.ams.impl;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSException;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.Action;
import com.p92.sofia.ams.Transaction;

/**
 * <p>This class tests the ActionImpl class.</p>
 */

public class ActionImplTest extends SofiaTestCase {
	
	/**
	 * <p>Set up for test case. Load test AMS.</p>
	 */
	protected void setUp() {
		try {
			// Load failures are ignored; a missing AMS then fails in getAMS or assertNotNull.
			AMSFactory.loadAMS("defaultAMS", "com.p92.sofia.ams.impl.AMSImpl");
		} catch (AMSException ame) {
			// loading errors are ignored here
		}
	}
	
	/**
	 * <p>Checks for the correct transaction of an action.</p> 
	 */
	public void testGetTransaction() {
		try {
			AMS ams = AMSFactory.getAMS("defaultAMS");
			assertNotNull(ams);
			// testAction is expected in the loaded data with its transaction set to
			// testTransaction.
			Action testAction = ams.getActionByName("testAction");
			assertNotNull(testAction);
			Transaction transaction = testAction.getTransaction();
			assertNotNull(transaction);
			assertEquals("testTransaction", transaction.getName());
		} catch (AMSException ame) {
			ame.printStackTrace();
			fail("Exception occured.");
		}		
	}
}
