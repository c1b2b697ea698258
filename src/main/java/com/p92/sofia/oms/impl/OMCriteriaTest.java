/*
 * Checks a criteria search against data already held in the store named defaultOMS. It looks up
 * the Newsletter and NewsletterSubscriber classes and one fixed Newsletter object, then searches
 * for subscribers whose newsletter attribute equals that object. It expects at least one hit.
 */
package com.p92.sofia.oms.impl;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

import java.util.List;

public class OMCriteriaTest extends SofiaTestCase {
	public void testIt() {
		try {
			OMS oms = OMSFactory.getOMS("defaultOMS");
			OMClass newsletterClass = oms.getOMClassByName("Newsletter");
			assertNotNull(newsletterClass);
			OMClass newsletterSubscriberClass = oms.getOMClassByName("NewsletterSubscriber");
			assertNotNull(newsletterSubscriberClass);
			
			OMAttribute nsNewsletterAttribute = newsletterSubscriberClass.getOMAttributeByName("newsletter");
			assertNotNull(nsNewsletterAttribute);
			
			OMObject newsletterObject = newsletterClass.getOMObjectById("Newsletter.Newsletter_27725208");
			assertNotNull(newsletterObject);
			
			OMCriteria crit = oms.createCriteria();
			// The criterion compares the subscriber's newsletter attribute with the newsletter
			// object using "="; the second argument is passed as null.
			crit.add(nsNewsletterAttribute, null, "=", newsletterObject);
			
			List result = newsletterSubscriberClass.searchOMObjects(crit);
			assertTrue(result.size() > 0);
		} catch (OMSException e) {
			// Any OMSException from a lookup or the search prints its trace and then fails the
			// test, rather than propagating as an error.
			e.printStackTrace();
			fail();
		}
		
	}
}
