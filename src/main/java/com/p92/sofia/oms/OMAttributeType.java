package com.p92.sofia.oms;

import com.arvato.common.properties.Properties;
import com.p92.sofia.util.label.Label;

import java.util.Iterator;

/**
 * Interface for attribute types. For every attribute type there must be a
 * proper implementation.
 */
public interface OMAttributeType {

    /**
     * Initialization of this attribute type.
     * @param name The name of this atribute type instance.
     * @param props The properties used to configure this instance.
     *
     * @pre none
     * @post This object is ready to be used.
     */
    void init(OMS oms, String name, Properties props) throws OMSException;

    /**
     * Returns the name of this attribute type (Which is defined by the
     * deployer.)
     *
     * @pre none
     * @post None.
     *
     * @return The name of this attribute type.
     */
    String getName();

    /** Returns the label of this attribute type (Which is defined by the
     * deployer.)
     *
     * @pre none
     * @post None.
     *
     * @return The label of this attribute type.
     */
    Label getLabel();

    /** Returns the parameters this attribute type defines. */
    Iterator getParameters();

    /** Returns the value this attribute type defines for the given parameter.
     *
     * @pre none
     * @post The return value is the value this attribute type defines for the
     *  given parameter, or null if no such parameter is known for this
     *  attribute type. */
    String getDefaultValue(String parameter);

    /** Returns the string value of the given native value. Checks if the native
     *  value provided is of the correct type and, if necessary, also checks
     *  some constraings (e.g. minimum or maximum values.) The string value will
     *  be stored in the database in this representation. */
    String formatString(Object nativeValue, OMAttribute attr);

    /** Returns the native value of the given string value. The string value is
     *  presumably stored in the database in this representation. The native
     *  value must be of the type appropriate for this attribute class. */
    Object parseString(String strValue, OMAttribute attr);
}
