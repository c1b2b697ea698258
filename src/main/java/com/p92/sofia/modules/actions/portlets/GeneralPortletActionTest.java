/*
 * Checks that the defaultAMS can be obtained and that its testAction action exists with a
 * transaction.
 */
package com.p92.sofia.modules.actions.portlets;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSException;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.Action;
import com.p92.sofia.ams.Transaction;

/*TestCase for GeneralPortletAction.
 */
public class GeneralPortletActionTest extends SofiaTestCase {

	protected void setUp() {
		try {
			// An AMSException from loading is ignored; testActionExists still fails if getAMS then
			// throws or returns no action.
			AMSFactory.loadAMS("defaultAMS", "com.p92.sofia.ams.impl.AMSImpl");
		} catch (AMSException e) {
			//Do nothing: AMS already loaded.
		}
	}

	/**
	 * Tests if action exists in AMS
	 */
	public void testActionExists() {
		try {
			AMS ams = AMSFactory.getAMS("defaultAMS");
			assertNotNull(ams);
			
			Action testAction = ams.getActionByName("testAction");
			assertNotNull(testAction);
			
			Transaction transaction = testAction.getTransaction();
			assertNotNull(transaction);
		} catch (AMSException e) {
			e.printStackTrace();
			// Any AMSException turns into a test failure rather than an error.
			fail("Exception occured.");
		}
	}
}
