package com.p92.sofia.util.label;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 *  <p>The generic (default) implementation of the com.p92.sofia.util.label.Label interface.
 *  </p><p>
 *  The label string encoding consists of one line per language/country combination. This means that one logical label can be encoded as more than one line. Lines are separatd by a newline character ("\n"). Each line contains the language and country code of the associated label text as well as the label text itself. Language and country code are separated from the label text by an equal sign ("="). The language and country code themselves are separated by an underscore ("_"). The underscore or the country code can be omitted if there is only one label text per language.
 *  </p>
 */
public class GenericLabel implements Label {
  protected Map labels = null;

  /**
   *  constructs an empty label
   */
  public GenericLabel() {
    labels = new HashMap();
  }

  /**
   *  copies a label passed in
   */
  public GenericLabel(Label other) {
    Set otherLocales = other.getLocaleSet();
    labels = new HashMap(otherLocales.size());
    Iterator i = otherLocales.iterator();
    while (i.hasNext()) {
      Locale locale = (Locale)i.next();
      labels.put(locale, other.getLabel(locale));
    }
  }

/**
 *  returns the label text associated with the passed in locale object or, if no such tex exists, null
 */
  public String getLabel(Locale locale) {
    return (String)labels.get(locale);
  }

/**
 *  sets the label text associated with the passed in locale object
 */
  public void setLabel(Locale locale, String text) {
    labels.put(locale, text);
  }

/**
 *  returns the label text associated with the passed in language code or, if no such tex exists, null
 */
  public String getLabel(String languageCode) {
    return (String)labels.get(new Locale(languageCode));
  }

/**
 *  sets the label text associated with the passed in language code
 */
  public void setLabel(String languageCode, String text) {
    labels.put(new Locale(languageCode), text);
  }

/**
 *  returns the label text associated with the passed in language and country codes or, if no such tex exists, null
 */
  public String getLabel(String languageCode, String countryCode) {
    return (String)labels.get(new Locale(languageCode, countryCode));
  }

/**
 *  sets the label text associated with the passed in language and country codes
 */
  public void setLabel(String languageCode, String countryCode, String text) {
    labels.put(new Locale(languageCode, countryCode), text);
  }

/**
 *  returns Iterator to iterate over all available locales for this label object
 */
  public Iterator getLocales() {
    return labels.keySet().iterator();
  }

/**
 *  returns Set of all available locales for this label object
 */
  public Set getLocaleSet() {
    // Returns a copy, so callers may change it without touching this label; getLocales iterates
    // the live key set instead.
    return new HashSet(labels.keySet());
  }

/**
 *  parses a string for multi-language labels and returns a com.p92.sofia.util.label.GenericLabel
 */
  public static GenericLabel parseLabel(String labelString) {
    GenericLabel label = new GenericLabel();
    if (labelString != null) {
      StringTokenizer st = new StringTokenizer(labelString, "\n");
      while (st.hasMoreTokens()) {
        String line = st.nextToken();
        // The first '=' splits code from text, so the text may contain further '=' signs. Lines
        // without one are skipped, and StringTokenizer drops empty lines. A later line for the
        // same locale replaces an earlier one.
        int equalPos = line.indexOf('=');
        if (equalPos == -1) {
          continue;
        }
        int underscorePos = line.indexOf('_');
        // The underscore counts only when it comes before the first '=', so the text itself may
        // contain underscores: "de=a_b" stores "a_b" for language "de", while "en_US=Hi" stores
        // "Hi" for en_US.
        if (underscorePos != -1 && underscorePos <= equalPos) {
          String language = line.substring(0, underscorePos);
          String country = line.substring(underscorePos + 1, equalPos);
          String text = line.substring(equalPos + 1);
          label.setLabel(language, country, text);
        } else {
          String language = line.substring(0, equalPos);
          String text = line.substring(equalPos + 1);
          label.setLabel(language, text);
        }
      }
    }
    return label;
  }

/**
 *  returns the text representation of the label object, suitable for easy persistence. Label strings are localized by enumerating one text per line in the so-called multi-language label format.
 */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    Iterator i = labels.keySet().iterator();
    while (i.hasNext()) {
      Locale locale = (Locale)i.next();
      // Locale.toString() yields "en" or "en_US", the form parseLabel reads back. A text
      // containing "\n" does not survive that round trip, and line order follows the HashMap, so
      // it is not fixed.
      sb.append(locale.toString());
      sb.append("=");
      sb.append((String)labels.get(locale));
      // Separator only between entries, so there is no trailing newline and an empty label gives
      // "".
      if (i.hasNext()) {
        sb.append('\n');
      }
    }
    return sb.toString();
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    // Only another GenericLabel can be equal, even if a different Label holds the same texts.
    if (! (o instanceof GenericLabel)) return false;

    GenericLabel other = (GenericLabel)o;
    Set locales = labels.keySet();
    if (!locales.equals(other.labels.keySet())) return false;
    Iterator i = locales.iterator();
    while (i.hasNext()) {
      Locale locale = (Locale)i.next();
      String thisLabel = (String)labels.get(locale);
      String otherLabel = (String)other.labels.get(locale);
      // Null texts are allowed and equal only null.
      if ((thisLabel == null) ? otherLabel != null : !thisLabel.equals(otherLabel)) return false;
    }
    return true;
  }

  public int hashCode() {
    return labels.hashCode();
  }
}
