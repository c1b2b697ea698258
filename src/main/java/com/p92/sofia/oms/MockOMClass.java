/*
 * Test double for a class of objects that holds only a name. getName and createObject(String) are
 * its working members; every other method, including the interface's createObject(), the searches,
 * the counts and the attribute lookups, throws UnsupportedOperationException. Objects it makes are
 * not recorded, so nothing it creates can later be found through it.
 */
package com.p92.sofia.oms;

import com.p92.sofia.util.label.Label;

import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Mock implementation of the OMClass interface.
 */
public class MockOMClass implements OMClass {

    /**
     * Set once by the constructor and passed as the first argument to every MockOMObject built by
     * createObject(String).
     */
    private String name = null;

    /**
     * A null name is accepted and simply returned by getName.
     */
    public MockOMClass(String name) {
        this.name = name;
    }

    public String getName() {

        return name;
    }

    public Label getLabel() {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public Collection getOMObjects() {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public Collection getOMObjectIds() {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public OMObject getOMObjectById(String id) {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public List getOMObjectsByIds(List ids) {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public Vector getOMAttributeCategories() {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public OMAttributeCategory getOMAttributeCategoryByName(String categoryName) {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public OMAttributeCategory getDefaultOMAttributeCategory() {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public Collection getOMAttributes() {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public OMAttribute getOMAttributeByName(String attributeName) {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public Vector getOMAttributesByCategory(OMAttributeCategory category) {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public void save() throws OMSException {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public void delete() throws OMSException {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public OMAttributeCategory createOMAttributeCategory(String name, Label label, boolean isDefault, int order) throws OMSException {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public OMAttribute createOMAttribute(String name, OMAttributeCategory omAttributeCategory, OMAttributeType omAttributeType, Properties parameters, Label label, boolean multilingual, int order) throws OMSException {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * The no-argument factory from the interface throws; tests needing an object must call the
     * id-taking overload instead.
     */
    public OMObject createObject() throws OMSException {

        throw new UnsupportedOperationException("Not implemented, this is a mock object.");
    }

    /**
     * Throws, unlike createObject(String), even though both take an id.
     */
    public OMObject createObjectWithId(String id) throws OMSException {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Builds a new MockOMObject on each call from this class's name and the given id, e.g. class
     * "news" and id "7" give MockOMObject("news", "7"); calling twice with the same id yields two
     * distinct instances. The return type is MockOMObject rather than OMObject, so callers get the
     * mock type without a cast.
     */
    public MockOMObject createObject(String id) {

        return new MockOMObject(name, id);
    }

    public Collection getOMObjectsByAttributeValue(OMAttribute attribute, Object value) {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Searches and counts throw, so criteria built in tests cannot be run against this mock.
     */
    public List searchOMObjects(OMCriteria criteria) {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public List searchOMObjectIds(OMCriteria criteria) {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public int countOMObjects(OMCriteria criteria) {

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public int countOMObjects() {

        throw new UnsupportedOperationException("Not implemented yet.");
    }
}
