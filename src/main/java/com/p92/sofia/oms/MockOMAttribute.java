/*
 * Stands in for an attribute in tests: only the name, owning class, type and multilingual flag
 * hold state, set through the three constructors and two setters, while every other member throws
 * UnsupportedOperationException, so a test may touch only getName, getOMClass, getOMAttributeType,
 * isMultilingual and their setters.
 */
package com.p92.sofia.oms;

import com.p92.sofia.util.label.Label;

import java.util.Properties;

/**
 * Mock implementation of the {@link com.p92.sofia.oms.OMAttribute} interface.
 */
public class MockOMAttribute implements OMAttribute {

    protected String name = null;

    /**
     * Defaults to a fresh MockOMAttributeType, whose two-argument formatString returns
     * value.toString() while its other methods throw; only the two-argument constructor replaces
     * it.
     */
    protected OMAttributeType type = new MockOMAttributeType();

    /**
     * Stays null unless the class-taking constructor or setOMClass supplies one; that constructor
     * leaves the type at its mock default.
     */
    protected OMClass omClass = null;

    protected boolean isMultilingual = false;

    public MockOMAttribute(String name) {
        this.name = name;
    }

    /**
     * Passing null here makes getOMAttributeType return null instead of the mock default.
     */
    public MockOMAttribute(String name, OMAttributeType type) {
        this.name = name;
        this.type = type;
    }

    public MockOMAttribute(OMClass omClass, String name) {
        this.omClass = omClass;
        this.name    = name;
    }

    public String getName() {
        return name;
    }

    public Label getLabel() {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public OMClass getOMClass() {

        return omClass;
    }

    public boolean isMultilingual() {

        return isMultilingual;
    }

    /**
     * The only way to change the flag, which starts false whichever constructor is used.
     */
    public void setMultilingual(boolean multilingual) {

        isMultilingual = multilingual;
    }

    public boolean isRequired() {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public void setRequired(boolean required) {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public boolean isEditable() {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public void setEditable(boolean editable) {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public OMAttributeType getOMAttributeType() {

        return type;
    }

    /**
     * getParameter, setParameter and setParameters all throw, so this mock carries no parameters.
     */
    public String getParameter(String parameterName) {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public int getOrder() {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public void save() throws OMSException {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public void delete() throws OMSException {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public String formatString(Object value) {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public Object parseString(String value) {

        throw new UnsupportedOperationException("Not implemented yet.");
    }
    public void setParameter(String parameterName, String parameterValue) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public void setParameters(Properties parameters) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public void setOMClass(OMClass omClass) {
        this.omClass = omClass;
    }
}
