package com.p92.sofia.servlet;

import junit.framework.TestCase;

/**
 * <p>Test class to test functionality of {@link com.p92.sofia.servlet.SofiaServlet SofiaServlet}.</p>
 */
public class SofiaServletTest extends TestCase {

	public void testIt() {
	}

}
