/*
 * Produces random values as strings for given bounds: calendar dates, integers, floats, slices of
 * a fixed Latin filler text, and booleans. Every generator draws from one shared static Random,
 * and those that take bounds parse them from strings. Bounds that do not parse, or fail a method's
 * range check, yield an empty string rather than an exception, so callers must treat "" as "no
 * value".
 */
package com.p92.sofia.util.ant.beanbuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Randomizer {

  /**
   * One generator shared by all instances and methods; it is not reseeded, so results differ
   * between runs.
   */
  protected static final Random random = new Random();

  /**
   * Source text that forText and forShorttext cut substrings from; its length sets the limits
   * those methods check against.
   */
  protected static final StringBuffer LOREM_IPSUM = new StringBuffer(
      "Lorem ipsum dolor sit amet, consectetuer adipiscing elit. Donec vel "
          + "tellus. Integer lectus. Integer auctor erat sed enim. Ut vulputate. "
          + "Nullam id urna eget wisi consequat blandit. Donec a elit ac "
          + "mauris tincidunt vestibulum. Integer sed pede id dui hendrerit "
          + "sodales. Ut suscipit. In id libero sed ligula porta scelerisque. "
          + "In hac habitasse platea dictumst. Nulla dui. Donec euismod sapien "
          + "eget orci. Praesent quis wisi. Pellentesque nec mauris vitae eros "
          + "pretium fringilla. Nullam auctor egestas purus. Praesent feugiat "
          + "nibh. Sed at massa tempor libero bibendum suscipit. Praesent congue, "
          + "lectus vitae vulputate elementum, lacus ante suscipit metus, sit "
          + "amet fringilla tellus urna sed orci."
          + "Vestibulum ante ipsum primis in faucibus orci luctus et ultrices "
          + "posuere cubilia Curae; Nam mi. Donec vehicula, orci quis tincidunt "
          + "adipiscing, magna nunc interdum felis, et molestie tortor arcu "
          + "sed metus. Sed facilisis, purus imperdiet aliquam convallis, dolor "
          + "elit mattis odio, sit amet commodo wisi lorem sodales turpis. "
          + "Cras eu ligula in magna pharetra porta. Lorem ipsum dolor sit "
          + "amet, consectetuer adipiscing elit. Mauris aliquet nonummy pede. "
          + "Quisque non tellus at odio fringilla varius. Aenean massa ligula, "
          + "accumsan eu, tristique non, vulputate id, purus. Nullam at diam. "
          + "Mauris commodo. Maecenas pulvinar, orci quis dictum aliquam, erat "
          + "ligula volutpat dolor, eu semper nibh dui at tortor. Quisque mi. "
          + "Integer diam. Suspendisse non dui vel risus pretium tincidunt. "
          + "Sed diam est, porta id, hendrerit in, aliquet ac, leo. Pellentesque "
          + "tellus arcu, aliquet id, congue nec, pharetra vitae, mi. In  "
          + "dolor. Vestibulum et arcu. Maecenas luctus magna varius massa. "
          + "Cras egestas sodales tortor. Fusce mi. Integer nec enim a erat "
          + "imperdiet luctus. Aliquam erat volutpat. Pellentesque consequat, "
          + "tellus sed auctor pretium, eros lorem vulputate purus, non pharetra "
          + "velit ante ac nunc. Curabitur ligula enim, tempor nec, aliquet at, "
          + "congue in, risus. Ut malesuada ligula ac quam. Curabitur euismod. "
          + "Curabitur rhoncus metus ut quam. Suspendisse potenti. Sed nec "
          + "ligula. Nullam lorem lectus, suscipit non, lobortis quis, molestie "
          + "ut, dolor. Proin erat.");

  public Randomizer() {
  }

  public String forDate( String minValue, String maxValue ) {
    // Bounds and result all use this day-only pattern, so any time of day in the random instant is
    // dropped when formatted.
    SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd" );
    try {
      // Convert dates to timestamps
      long dateInMillis1 = df.parse( minValue ).getTime();
      long dateInMillis2 = df.parse( maxValue ).getTime();
      // A maximum that is not after the minimum gives an empty string, not an exception.
      if( dateInMillis2 <= dateInMillis1 ) {
        return "";
      }

      // The offset lies in [0, max - min), so the result is at or after the minimum and before the
      // maximum instant.
      long randomTimestamp = dateInMillis1
                             + ( Math.abs( random.nextLong() )
                                 % ( dateInMillis2 - dateInMillis1 ) );
      return df.format( new Date( randomTimestamp ) );
    }
    catch( ParseException e ) {
      return "";
    }
  }

  public String forInteger( String minValue, String maxValue ) {
    try {
      int min = Integer.parseInt( minValue );
      int max = Integer.parseInt( maxValue );
      // Negative bounds are rejected, and because the maximum is exclusive the range must be at
      // least one wide.
      if( min < 0 || max < 0 || min >= max ) {
        return "";
      }
      // nextInt(max - min) gives 0..max-min-1, so for "3" and "7" the result is one of 3, 4, 5 or
      // 6.
      return Integer.toString( random.nextInt( max - min ) + min );
    }
    catch( NumberFormatException ne ) {
      return "";
    }
  }

  public String forFloat( String minValue, String maxValue ) {
    try {
      float min = Float.parseFloat( minValue );
      float max = Float.parseFloat( maxValue );
      // Unlike forInteger, equal bounds are accepted; then max - min is 0 and the result is always
      // min.
      if( min < 0 || max < 0 || min > max ) {
        return "";
      }
      // nextFloat is in [0, 1), so the value lies in [min, max).
      return Float.toString( random.nextFloat() * ( max - min ) + min );
    }
    catch( NumberFormatException ne ) {
      return "";
    }

  }

  public String forText() {
    // Both cut points fall in 0..length-2, so the last character of the text is never returned.
    int min = random.nextInt( LOREM_IPSUM.length() - 1 );
    int max = random.nextInt( LOREM_IPSUM.length() - 1 );
    // Redrawing until the points differ guarantees a non-empty substring of at least one
    // character.
    while( min == max ) {
      max = random.nextInt( LOREM_IPSUM.length() - 1 );
    }
    return LOREM_IPSUM.substring( Math.min( min, max ),
                                  Math.max( min, max ) );
  }

  public String forShorttext( String minValue, String maxValue ) {
    try {
      int min = Integer.parseInt( minValue );
      int max = Integer.parseInt( maxValue );
      if( min < 0 || max < 0 || min >= max
          || min > LOREM_IPSUM.length() - 1 || max > LOREM_IPSUM.length() ) {
        return "";
      }
      // Keeping the start at or below length-max keeps start+length+min inside the buffer.
      int startpos = random.nextInt( LOREM_IPSUM.length() - max + 1 );
      // The returned length is min + 0..max-min-1; for "5" and "10" it is 5 to 9 characters,
      // starting anywhere from 0 to length-10.
      int length = random.nextInt( max - min );
      return LOREM_IPSUM.substring( startpos, startpos + length + min );
    }
    catch( NumberFormatException ne ) {
      return "";
    }
  }

  public String forBoolean() {
    // Each outcome is equally likely, and the result is the lowercase word, not a Boolean.
    if( random.nextBoolean() ) {
      return "true";
    }
    return "false";
  }

}
