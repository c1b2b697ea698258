/*
 * Checks that ContextImpl.toString writes each attribute as name=value, one per line with no
 * trailing newline, and renders an Integer through its toString.
 */
package com.p92.sofia.ams.impl;

import com.p92.sofia.SofiaTestCase;

/**
 * <p>This class tests the ContextImpl class.</p>
 */
public class ContextImplTest extends SofiaTestCase {

	public void testToString() {
		ContextImpl context = new ContextImpl();
		context.setAttribute("attribute1", "value1");
		context.setAttribute("attribute2", "value2");
		context.setAttribute("number", new Integer(100));

		assertEquals("attribute1=value1\nattribute2=value2\nnumber=100", context.toString());
	}
}
