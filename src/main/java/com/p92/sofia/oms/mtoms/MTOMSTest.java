/*
 * Checks that, outside a transaction, MTOMS returns a non-null pooled connection and that passing
 * it to closeConnection does not throw.
 */
package com.p92.sofia.oms.mtoms;

import java.sql.Connection;

public class MTOMSTest extends MTOMSBaseTest {

  public void testGetConnection() {
    System.out.println("TEST: Executing: testGetConnection");
    Connection conn = null;

    try {
      conn = oms.getConnection();
      assertNotNull(conn);
    } catch(Exception e) {
      fail("Exception: " + e.toString());
    } finally {
      try {
        oms.closeConnection(conn);
      } catch(Exception e) {
        fail("Exception (2):" + e.toString());
      }
    }
  }

}
