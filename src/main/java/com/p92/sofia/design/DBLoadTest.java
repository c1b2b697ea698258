package com.p92.sofia.design;

import junit.framework.TestCase;

/**
 * Settings for a load test of the Sofia database.
 */
public class DBLoadTest extends TestCase {

  /**
   * The JDBC database driver.
   */
  private static final String DATABASE_DRIVER = "org.gjt.mm.mysql.Driver";
  /**
  * The URL to the database.
  */
  private static final String DATABASE_URL = "jdbc:mysql://localhost:3306/sofiav2x";

  /**
   * The name of the table that holds the values of the <code>OMObjects</code>.
   */
  private static final String TABLE_NAME = "OM_VALUE";

  /**
   * The number of classes that the database should contain.
   */
  private static final int NUMBER_OF_CLASSES = 10;
  /**
   * The minimum number of attributes that a class should contain.
   */
  private static final int MIN_NUMBER_OF_ATTRIBUTES = 1;
  /**
   * The maximum number of attributes that a class should contain.
   */
  private static final int MAX_NUMBER_OF_ATTRIBUTES = 20;
  /**
   * The number of objects that each class should contain.
   */
  private static final int NUMBER_OF_OBJECTS = 10;
  /**
   * The number of queries that will be done on the database.
   */
  private static final int NUMBER_OF_QUERIES = 10;

  /**
   * A prefix for the names of test classes.
   */
  private static final String PREFIX_CLASS = "TestClass";
  /**
   * A prefix for the names of test objects.
   */
  private static final String PREFIX_OBJECT = "TestObject";
  /**
   * A prefix for the names of test attributes.
   */
  private static final String PREFIX_ATTRIBUTE = "TestAttribute";
  /**
   * A prefix for the values of test attributes.
   */
  private static final String PREFIX_VALUE = "TestValue";

  /**
   * The minimum value of the regular attributes.
   */
  private static final int MIN_VALUE = 0;
  /**
   * The maximum value of the regular attributes.
   */
  private static final int MAX_VALUE = 10000;

  /**
   * Does nothing.
   */
  public void testIt() {
  }
}
