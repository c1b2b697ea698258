/*
 * One query result entry, returning its object by query alias or by class.
 */
package com.p92.sofia.oms;

public interface OMResultItem {

    public OMObject get(String alias);

    public OMObject get(OMClass omClass);

}
