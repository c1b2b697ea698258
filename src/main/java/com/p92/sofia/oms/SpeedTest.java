/*
 * Times how long it takes to read every attribute value of every object of a class through the OMS
 * named by OMS_NAME, and prints the elapsed milliseconds to standard output. testIt does this for
 * Article and testDuihkSpeed for any class name passed in. testSpeedMultiple calls testDuihkSpeed
 * for six classes in twenty rounds and prints free heap memory between rounds. No assertion checks
 * the values read; only a missing OMS or class, or an OMSException, fails the test.
 */
package com.p92.sofia.oms;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public class SpeedTest extends OMSTestCase {

	public void testIt() {
		try {
			OMS oms = OMSFactory.getOMS(OMS_NAME);
			assertNotNull(oms);

			OMClass articleClass = oms.getOMClassByName("Article");
			assertNotNull(articleClass);
			Collection attributes = articleClass.getOMAttributes();

			// The clock starts after the attribute list is fetched, so the measured time covers
			// loading the objects plus one getValue call per object and attribute.
			long time = System.currentTimeMillis();

			Collection articles = articleClass.getOMObjects();
			Iterator i = articles.iterator();
			while (i.hasNext()) {
				OMObject article = (OMObject)i.next();
				Iterator j = attributes.iterator();
				while (j.hasNext()) {
					OMAttribute attribute = (OMAttribute)j.next();
					// Multilingual attributes are read with the Hungarian locale; the returned
					// values are discarded.
					if (attribute.isMultilingual()) {
						article.getValue(attribute, new Locale("hu"));
					} else {
						article.getValue(attribute);
					}
				}
			}

			time = System.currentTimeMillis() - time;
			System.out.println("Time: " + time + " ms");
		} catch (OMSException oe) {
			oe.printStackTrace();
			fail("Exception occured.");
		}
	}

	public void testDuihkSpeed(String omClassName) {
		try {
			OMS oms = OMSFactory.getOMS(OMS_NAME);
			assertNotNull(oms);

			OMClass articleClass = oms.getOMClassByName(omClassName);
			assertNotNull(articleClass);
			Collection attributes = articleClass.getOMAttributes();

			long time = System.currentTimeMillis();

			Collection articles = articleClass.getOMObjects();
			Iterator i = articles.iterator();
			while (i.hasNext()) {
				OMObject article = (OMObject)i.next();
				Iterator j = attributes.iterator();
				while (j.hasNext()) {
					OMAttribute attribute = (OMAttribute)j.next();
					if (attribute.isMultilingual()) {
						article.getValue(attribute, new Locale("hu"));
					} else {
						article.getValue(attribute);
					}
				}
			}

			time = System.currentTimeMillis() - time;
			System.out.println(omClassName + ", time: " + time + " ms");
		} catch (OMSException oe) {
			oe.printStackTrace();
			fail("Exception occured.");
		}
	}

	public void testSpeedMultiple() {
		Runtime rt = Runtime.getRuntime();
		System.out.println("Free memory: " + rt.freeMemory());
		for (int i = 0; i < 20; i++) {
			System.out.println(i + ". attempt:");
			testDuihkSpeed("Article");
			testDuihkSpeed("Event");
			testDuihkSpeed("FAQ");
			testDuihkSpeed("Question");
			testDuihkSpeed("StaticFile");
			testDuihkSpeed("Image");
			System.out.println("Free memory: " + rt.freeMemory());
		}
	}
}
