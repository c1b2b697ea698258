/*
 * Checks the text forms used for labels and parameters: GenericLabel.parseLabel on
 * newline-separated locale=text lines, and OMTools.parametersToString on a Properties object.
 */
package com.p92.sofia.oms.impl;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.util.label.GenericLabel;

import java.util.Properties;

public class OMToolsTest extends SofiaTestCase {

  public OMToolsTest() {
  }


  public void testParseLabel() {
    StringBuffer labelString = new StringBuffer();
    labelString.append("en_GB=british english label\n");
    labelString.append("en_US=american label\n");
    labelString.append("hu=hungarian label");

    GenericLabel label = GenericLabel.parseLabel(labelString.toString());

    // A key with a country is looked up by language and country, a language-only key by language
    // alone.
    assertEquals("british english label", label.getLabel("en", "GB"));
    assertEquals("american label", label.getLabel("en", "US"));
    assertEquals("hungarian label", label.getLabel("hu"));
  }

  public void testParseParameters() {
  }

  public void testParametersToString() {
    Properties parameters = new Properties();
    parameters.setProperty("prop1", "value1");
    parameters.setProperty("prop2", "value2");

    // The expected string joins the entries with a newline and has no trailing newline.
    assertEquals("prop2=value2\nprop1=value1", OMTools.parametersToString(parameters));
  }

}
