/*
 * Minimal attribute type for tests: it keeps no state, and every method except the two-argument
 * formatString throws UnsupportedOperationException, including init, getName and the one-argument
 * format and parse methods.
 */
package com.p92.sofia.oms;

import com.arvato.common.properties.Properties;
import com.p92.sofia.util.label.Label;

import java.util.Iterator;

/**
 * Mock implementation of the {@link com.p92.sofia.oms.OMAttributeType} interface.
 */
public class MockOMAttributeType implements OMAttributeType {

    public MockOMAttributeType() {
    }

    /**
     * Because init throws, an OMS that sets up configured types by calling init cannot load this
     * class; it is only usable when constructed directly, as MockOMAttribute does.
     */
    public void init(OMS oms, String name, Properties parameters) throws OMSException {

        throw new UnsupportedOperationException("Not implemented yet.");

    }

    public String getName() {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public Label getLabel() {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public Iterator getParameters() {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public String getDefaultValue(String parameter) {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public String formatString(Object value) {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public Object parseString(String value) {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Returns value.toString() and ignores the attribute, so 42 yields "42"; a null value raises
     * NullPointerException.
     */
    public String formatString(Object value, OMAttribute attribute) {

        return value.toString();
    }

    public Object parseString(String value, OMAttribute attribute) {

        throw new UnsupportedOperationException("Not implemented yet.");
    }
}
