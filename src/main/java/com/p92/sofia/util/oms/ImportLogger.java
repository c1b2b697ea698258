/*
 * Receives progress and error text from the OMS object importer.
 */
package com.p92.sofia.util.oms;

public interface ImportLogger {
    public void log(String msg);
}
