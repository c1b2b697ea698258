package com.p92.sofia.design;

import com.arvato.common.properties.Properties;
import com.arvato.common.properties.PropertiesManager;
import com.p92.sofia.SofiaTestCase;

/**
 * Demonstration of how to use SofiaTestCase.
 * 
 * @see com.p92.sofia.SofiaTestCase
 *
 */
public class SofiaTestCaseTest extends SofiaTestCase {

  /**
   * Test method.
   */
  public void testIt() {
    // Passes only if the "sofia" properties define a non-null sofia.dir value.
    Properties properties = PropertiesManager.getProperties("sofia");
    assertNotNull(properties.getString("sofia.dir"));
  }
}
