/*
 * Defines an object of the model: identity through getId, getShortId and getOMClass, per-attribute
 * values with an optional locale, and persistence through save and delete.
 */
package com.p92.sofia.oms;

import java.util.Locale;
import java.util.Set;

public interface OMObject {
    
    /** Special marker value for deleted values. */
    public final static Object VALUE_DELETED = new Object();
    
    String getId();
    String getShortId();
    OMClass getOMClass();
    
    Object getValue(OMAttribute attr);
    Set getLocales(OMAttribute attr);
    Object getValue(OMAttribute attr, Locale loc);
    Object getNativeValue(OMAttribute attr);
    Object getNativeValue(OMAttribute attr, Locale loc);

    void setValue(OMAttribute attr, Object value);
    void setValue(OMAttribute attr, Locale loc, Object value);
    
    void save() throws OMSException;
    void delete() throws OMSException;
}
