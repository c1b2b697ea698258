/*
 * Checks that UMSFactory returns services whose context id equals the name asked for, both for the
 * preconfigured defaultUMS and for a service loaded at run time.
 */
package com.p92.sofia.ums;

import com.p92.sofia.SofiaTestCase;

/**
 * <p>Test class for tests of {@link com.p92.sofia.ums.UMSFactory UMSFactory} functionality.</p>
 *
 */
public class UMSFactoryTest extends SofiaTestCase {
	
	public UMSFactoryTest() {
		super();
	}
	
	public void testGetUMS() {
		try {
			UMS ums = UMSFactory.getUMS("defaultUMS");
			assertNotNull(ums);
			assertEquals("defaultUMS", ums.getContext().getId());
		} catch (UMSException ex) {
			ex.printStackTrace();
			fail("Exception occured.");
		}

	}
	
	public void testLoadUMS() {
		try {
			UMSFactory.loadUMS("testUMS", "com.p92.sofia.ums.impl.UMSImpl");
			UMS ums = UMSFactory.getUMS("testUMS");
			assertNotNull(ums);
			assertEquals("testUMS", ums.getContext().getId());
			// The test expects a service loaded at run time to carry no default locale in its
			// context.
			assertNull(ums.getContext().getDefaultLocale());
		} catch (UMSException ex2) {
			ex2.printStackTrace();
			fail("Exception occured.");
		}
	}

	
}
