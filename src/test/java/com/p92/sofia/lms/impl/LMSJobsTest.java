package com.p92.sofia.lms.impl;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.lms.LMS;
import com.p92.sofia.lms.LMSFactory;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.util.Locale;

/**
 * Labels in defaultLMS (LMSImpl) as XMLImportLabel stores them (a label per id, one text per
 * locale) and the admin controls and NMX read them (one locale at a time, exists).
 */
public class LMSJobsTest extends SofiaTestCase {

  private static final String ID = "lmsJobs.label";

  private LMS lms;

  protected void setUp() throws Exception {
    lms = LMSFactory.getLMS("defaultLMS");
    lms.setLabel(ID, new GenericLabel());
  }

  protected void tearDown() throws Exception {
    lms.setLabel(ID, new GenericLabel());
  }

  private static Label label(String[] localesAndTexts) {
    Label label = new GenericLabel();
    for (int i = 0; i < localesAndTexts.length; i += 2) {
      String[] locale = localesAndTexts[i].split("_");
      label.setLabel(locale[0], locale.length > 1 ? locale[1] : "", localesAndTexts[i + 1]);
    }
    return label;
  }

  public void testLabelPerLocale() {
    assertFalse(lms.exists(ID));
    assertEquals("[" + ID + "]", lms.getLabel(ID, Locale.ENGLISH));
    lms.setLabel(ID, label(new String[] {"de", "Name", "en", "Name en", "hu", "Név", "hu_HU", "Név HU"}));
    assertTrue(lms.exists(ID));
    assertEquals("Név HU", lms.getLabel(ID, new Locale("hu", "HU")));
    assertEquals("Name en", lms.getLabel(ID).getLabel(Locale.ENGLISH));

    lms.setLabel(ID, Locale.ENGLISH, "Changed");
    assertEquals("Changed", lms.getLabel(ID, Locale.ENGLISH));
    assertEquals("Changed", lms.getLabel(ID).getLabel(Locale.ENGLISH));
  }

  /**
   * Storing a label again keeps the locales it still has, changes their texts and removes the
   * rest, also from what was read before.
   */
  public void testStoringALabelReplacesItsLocales() {
    lms.setLabel(ID, label(new String[] {"de", "a", "en", "b", "en_US", "c", "hu", "d"}));
    assertEquals("b", lms.getLabel(ID, Locale.ENGLISH));
    lms.setLabel(ID, label(new String[] {"de", "a", "hu", "e"}));
    assertEquals("a", lms.getLabel(ID, Locale.GERMAN));
    assertEquals("e", lms.getLabel(ID, new Locale("hu")));
    assertEquals("[" + ID + "]", lms.getLabel(ID, Locale.ENGLISH));
    assertEquals(2, lms.getLabel(ID).getLocaleSet().size());
  }
}
