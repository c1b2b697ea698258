/*
 * Exercises the default LMS end to end against its database: single-locale writes and reads, bulk
 * replacement of all locales for an id, counting stored locales, and the emptyValue fallback. The
 * steps run in order within one method and depend on each other, since each bulk setLabel replaces
 * what the previous step left.
 */
package com.p92.sofia.lms.impl;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.lms.LMS;
import com.p92.sofia.lms.LMSException;
import com.p92.sofia.lms.LMSFactory;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.util.Iterator;
import java.util.Locale;

/**
 * LMS implementaion test
 *
 */
public class LMSImplTest extends SofiaTestCase{

	/* (non-Javadoc)
	 * @see com.p92.sofia.SofiaTestCase#setUp()
	 */
	protected void setUp()
	{
		// Registers LMSImpl under the default key before each test; an LMSException here is
		// swallowed.
		try {
			// tries to load the default LMS service
			LMSFactory.loadLMS(LMSFactory.LMS_DEFAULT, "com.p92.sofia.lms.impl.LMSImpl");
		} catch (LMSException e) {}
	}

	public void testIt(){

		try {
			LMS lms = LMSFactory.getLMS(LMSFactory.LMS_DEFAULT);
			assertNotNull(lms);

			//simple getLabel, setLabel test
			Locale locale = new Locale("hu","HU");
			String testLabel1 = "test resLabel 1";
			// Assumes no hu_HU row exists yet for TESTLABEL1: the result is null when emptyValue
			// is empty, otherwise the substituted fallback.
			String resLabel = lms.getLabel("TESTLABEL1",locale);
			String emptyValue  = lms.getContext().getString("emptyValue");
			if ("".equals(emptyValue)) {
				assertNull(resLabel);
			}else {
				assertNotNull(resLabel);
			}
			lms.setLabel("TESTLABEL1",locale,testLabel1);
			resLabel = lms.getLabel("TESTLABEL1",locale);
			assertNotNull(resLabel);
			assertEquals(resLabel, testLabel1);

			//getLabel, setLabel multiple labels for a key
			Label labeltest = new GenericLabel();
			// Setting a label with no locales deletes all rows for an id, clearing leftovers of
			// this and earlier runs.
			lms.setLabel("TESTLABEL1", labeltest);
			labeltest = new GenericLabel();
			lms.setLabel("LABELTEST", labeltest);

			Label reslabeltest = lms.getLabel("LABELTEST");
			assertNotNull(reslabeltest);
			assertFalse(reslabeltest.getLocales().hasNext());

			labeltest = new GenericLabel();
			labeltest.setLabel("en", "en t2");
			labeltest.setLabel("hu", "t2");
			labeltest.setLabel("de", "test de 2");
			labeltest.setLabel(new Locale("hu","HU"),"hun teszt2");
			labeltest.setLabel("en", "US", "test2");

			lms.setLabel("LABELTEST", labeltest);
			resLabel = lms.getLabel("LABELTEST",new Locale("en"));
			assertEquals(resLabel, "en t2");
			resLabel = lms.getLabel("LABELTEST",new Locale("hu"));
			assertEquals(resLabel, "t2");
			resLabel = lms.getLabel("LABELTEST",new Locale("de"));
			assertEquals(resLabel, "test de 2");
			resLabel = lms.getLabel("LABELTEST", new Locale("hu","HU"));
			assertEquals(resLabel, "hun teszt2");
			resLabel = lms.getLabel("LABELTEST", new Locale("en","US"));
			assertEquals(resLabel, "test2");

			//count getLabel(key).getLocales()
			reslabeltest = lms.getLabel("LABELTEST");
			assertNotNull(reslabeltest);
			Iterator locales = reslabeltest.getLocales();
			int count = 0;
			while (locales.hasNext()) {
				locales.next();
				count++;
			}
			// Five distinct locales were set: en, hu, de, hu_HU and en_US.
			assertEquals(count,5);


			//update the multiple labels for a key
			labeltest = new GenericLabel();
			labeltest.setLabel("de", "test de 2 update");
			labeltest.setLabel("de","DE","new de test2");
			lms.setLabel("LABELTEST", labeltest);
			resLabel = lms.getLabel("LABELTEST",new Locale("de"));
			assertEquals(resLabel, "test de 2 update");
			resLabel = lms.getLabel("LABELTEST", new Locale("de","DE"));
			assertEquals(resLabel, "new de test2");
			reslabeltest = lms.getLabel("LABELTEST");
			assertNotNull(reslabeltest);
			locales = reslabeltest.getLocales();
			count = 0;
			while (locales.hasNext()) {
				locales.next();
				count++;
			}
			// The replacement deleted en, hu, hu_HU and en_US, updated de and inserted de_DE,
			// leaving two.
			assertEquals(count,2);

			//setting empty labels
			labeltest = new GenericLabel();
			lms.setLabel("LABELTEST", labeltest);
			reslabeltest = lms.getLabel("LABELTEST");
			assertNotNull(reslabeltest);
			assertFalse(reslabeltest.getLocales().hasNext());

			//emptyValue test
			labeltest = new GenericLabel();
			labeltest.setLabel("de","DE","de,DE test 3");
			lms.setLabel("LABELTEST", labeltest);
			// The plain de row was deleted by the previous step, which also evicted its cached
			// text, so this lookup reaches the database and finds nothing even though de_DE
			// exists.
			resLabel = lms.getLabel("LABELTEST",new Locale("de"));
			if ("".equals(emptyValue)) {
				assertNull(resLabel);
			}else {
				assertNotNull(resLabel);
			}
			resLabel = lms.getLabel("LABELTEST", new Locale("de","DE"));
			assertNotNull(resLabel);
			assertEquals("de,DE test 3",resLabel);

			//cleanup
			labeltest = new GenericLabel();
			// Removes all LABELTEST rows; TESTLABEL1 was already cleared at the start of the bulk
			// steps.
			lms.setLabel("LABELTEST", labeltest);
			reslabeltest = lms.getLabel("LABELTEST");
			assertNotNull(reslabeltest);
			assertFalse(reslabeltest.getLocales().hasNext());

		} catch (LMSException e) {
			e.printStackTrace();
			fail("Exception occured.");
		}
	}

}
