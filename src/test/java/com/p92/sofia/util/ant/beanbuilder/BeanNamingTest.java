/*
 * Runs BeanNaming.main with no arguments while System.out points to a buffer, then checks the
 * printed text for three forms of the same name: attribute, constant and script. The original
 * stream is restored in finally, so later tests print normally even if main throws.
 */
package com.p92.sofia.util.ant.beanbuilder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * BeanNaming's main prints its name conversions.
 */
public class BeanNamingTest extends TestCase {

  public void testMainPrintsConversions() {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      BeanNaming.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    String printed = buf.toString();
    assertTrue(printed, printed.indexOf("FORMAT ATTRIBUTE: convertThisText") != -1);
    assertTrue(printed, printed.indexOf("FORMAT CONSTANT:  CONVERT_THIS_TEXT") != -1);
    assertTrue(printed, printed.indexOf("FORMAT SCRIPT:    convert_this_text") != -1);
  }
}
