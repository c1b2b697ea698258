package com.p92.sofia.util.label;

import junit.framework.TestCase;

/**
 * The text form every labels column holds: one locale=text a line.
 */
public class GenericLabelTextFormTest extends TestCase {

  public void testTextFormRoundTrip() {
    GenericLabel label = GenericLabel.parseLabel("hu=magyar_szoveg\nen_GB=a=b\nno equal sign");
    assertEquals("magyar_szoveg", label.getLabel("hu"));
    assertEquals("a=b", label.getLabel("en", "GB"));
    assertEquals(2, label.getLocaleSet().size());
    assertEquals(label, GenericLabel.parseLabel(label.toString()));
  }
}
