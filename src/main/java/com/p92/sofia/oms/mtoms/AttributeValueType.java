/*
 * Type-safe set of four fixed values. The private constructor stops any other instances from being
 * made, so instances can be compared by reference, and toString returns the name each was built
 * with.
 */
package com.p92.sofia.oms.mtoms;

class AttributeValueType {

  public static final AttributeValueType OBJECT = new AttributeValueType("OBJECT");
  public static final AttributeValueType NATIVE = new AttributeValueType("NATIVE");
  public static final AttributeValueType NOCHACHE = new AttributeValueType("NOCHACE");
  public static final AttributeValueType UNREAD = new AttributeValueType("UNREAD");

  private final String myName;

  private AttributeValueType(String name) {
    myName = name;
  }

  public String toString() {
    return myName;
  }

}
