/*
 * Stands in for a persisted object by carrying only a class name and an id. Identity queries
 * answer from those two strings, while every value, locale and persistence method throws
 * UnsupportedOperationException, so it fits only code that reads ids or the class.
 */
package com.p92.sofia.oms;

import java.util.Locale;
import java.util.Set;

public class MockOMObject implements OMObject {

    private String className = null;
    private String id = null;

    public MockOMObject(String className, String id) {
        this.className = className;
        this.id = id;
    }

    /**
     * Joins the class name and the short id with a dot, e.g. class "person" and id "7" give
     * "person.7"; a null part is appended as the text "null".
     */
    public String getId() {
        return new StringBuffer().append(className).append(".").append(id).toString();
    }

    public String getShortId() {
        return id;
    }

    /**
     * Builds a new MockOMClass from the stored class name on each call, so two calls do not return
     * the same instance.
     */
    public OMClass getOMClass() {
        return new MockOMClass(className);
    }

    public Object getValue(OMAttribute attr) {
        throw new UnsupportedOperationException("Not implemented, this is a mock object.");
    }

    public Set getLocales(OMAttribute attr) {
        throw new UnsupportedOperationException("Not implemented, this is a mock object.");
    }

    public Object getNativeValue(OMAttribute attr) {
        throw new UnsupportedOperationException("Not supported in this implementation.");
    }

    public Object getNativeValue(OMAttribute attr, Locale locale) {
        throw new UnsupportedOperationException("Not supported in this implementation.");
    }

    public void setValue(OMAttribute attr, Object value) {
        throw new UnsupportedOperationException("Not implemented, this is a mock object.");
    }

    public Object getValue(OMAttribute attr, Locale locale) {
        throw new UnsupportedOperationException("Not implemented, this is a mock object.");
    }

    public void setValue(OMAttribute attr, Locale locale, Object value) {
        throw new UnsupportedOperationException("Not implemented, this is a mock object.");
    }

    /**
     * Declares OMSException but throws the unchecked UnsupportedOperationException instead, as
     * delete does.
     */
    public void save() throws OMSException {
        throw new UnsupportedOperationException("Not implemented, this is a mock object.");
    }

    public void delete() throws OMSException {
        throw new UnsupportedOperationException("Not implemented, this is a mock object.");
    }
}
