package com.p92.sofia.oms;

import com.arvato.common.properties.Properties;
import com.p92.sofia.util.label.Label;

import java.util.Iterator;

/**
 * Abstract class which provides a base implementation for OMattributeType objects.<br>
 * To define a new specialized OMattributetype extend the BaseAttributeType class and
 * override at least the following methods:<br>
 * <ul>
 * <li><code>protected abstract void initLabelsAndParameters() throws OMSException;</code></li>
 * <li><code>public String formatString(Object value, OMAttribute attribute);</code></li>
 * <li><code>public Object parseString(String value, OMAttribute attribute);</code></li>
 * </ul>
 *
 * This base implementation provides functionality for the following methods:
 * <ul>
 *  <li><code>public void init(OMS oms, String name, Properties parameters) throws OMSException;</code></li>
 *  <li><code>public String getName();</code></li>
 *  <li><code>public Label getLabel();</code></li>
 *  <li><code>public Iterator getParameters();</code> </li>
 *  <li><code>public String getDefaultValue(String parameter);</code></li>
 * </ul>
 *
 * To override the default behaviour for a OM attribute type you have to extended this class and
 * implement at least these three functions<br>
 * <ul>
 *  <li><code>protected abstract void initLabelsAndParameters() throws OMSException;</code></li>
 *  <li><code>public String formatString(Object value, OMAttribute attribute) {</code></li>
 *  <li><code>public Object parseString(String value, OMAttribute attribute);</code></li>
 * </ul>
 */
public abstract class BaseAttributeType implements OMAttributeType {

    /**
     * The OMS to which this OM attribute type belongs.
     */
    protected OMS oms    = null;

    /**
     * The internal name of this OM attribute type.
     */
    protected String name = null;

    /**
     * The localized label of this OMattribute type.
     */
    protected Label label = null;

    /**
     * The parameter list of this OM attribute type.
     */
    protected Properties parameters = null;

    /**
     * Constructor.
     */
    public BaseAttributeType() {
        // nothing to do.
    }

    /**
     * Initializes this attribute type.
     * @param oms       The OMS which instantiated this attribute type.
     * @param name      The name of this attribute type.
     * @param parameters The parameters of this attribute type.
     *
     * @throws OMSException If something goes wrong.
     */
    public void init(OMS oms, String name, Properties parameters) throws OMSException {
        // All three fields are set before initLabelsAndParameters runs, so a subclass can read
        // oms, name and parameters there. The label field is left to the subclass.
        this.oms  = oms;
        this.name = name;
        this.parameters = parameters;
        // The abstract hook runs last. Any OMSException it throws leaves the fields set but the
        // type unfinished.
        initLabelsAndParameters();
    }

    /**
     * Initializes the labels and parameter overrides of the OM attribute type.<br>
     * Must be overriden from a subclass.
     *
     * @throws OMSException If something goes wrong.
     */
    protected abstract void initLabelsAndParameters() throws OMSException;

    /**
     * Returns the name of this OM attribute type.
     *
     * @return The name of the OM attribute type.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the localized label of this OM attribute type.
     *
     * @return The localized label of this OM attribute type.
     */
    public Label getLabel() {
        return label;
    }

    /**
     * Return an iterator over all of this attribute type's parameter names.
     *
     * @return An iterator over all of this attribute types parameter names.
     */
    public Iterator getParameters() {
        // Valid only after init. Before that, parameters is null and this throws a
        // NullPointerException.
        return parameters.getKeys();
    }

    /**
     * Returns the default parameter value (overrides).
     *
     * @param parameter The requested parameter.
     * @return The parameter value, or <code>null</code> if it is empty.
     */
    public String getDefaultValue(String parameter) {
        String value = parameters.getString(parameter);
        // An empty string is reported as null, the same as a parameter with no value. Callers
        // therefore cannot tell "set to empty" from "not set".
        if ("".equals(value)) {
            value = null;
        }
        return value;
    }

    /**
     * Returns true if <code>obj</code> is an OM attribute type with the same name as this one.
     *
     * @param obj the object that has to be tested.
     * @return true if <code>obj</code> is an OM attribute type with the same name.
     */
    public boolean equals(Object obj) {
        if (obj instanceof OMAttributeType) {
            // Equality depends only on the name, across any OMAttributeType implementation. This
            // type's name must be non-null, so equals is only usable after init.
            return this.name.equals(((OMAttributeType) obj).getName());
        } else {
            return false;
        }
    }

    /**
     * Returns a hash code based on the name of this OM attribute type.
     *
     * @return The hash code of the name, or 0 if the name is not set.
     */
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

}
