/*
 * Abstract base for attribute types that move values between JDBC and objects. Subclasses load
 * from a ResultSet column and save either to a ResultSet column or to a PreparedStatement
 * parameter index, in plain and native forms. Conversion between value and native value defaults
 * to identity, and getNativeType supplies the column type that SQLBuilder puts into the
 * create-attribute XML.
 */
package com.p92.sofia.oms.mtoms.types;

import com.p92.sofia.oms.BaseAttributeType;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.mtoms.MTOMAttribute;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * This is base mtom atribute type.
 *
 * @see com.p92.sofia.oms.BaseAttributeType
 */
public abstract class BaseMTAttributeType extends BaseAttributeType {

    /**
     * In MTBoolean and MTDate a non-null tableName is joined directly to the column name, with no
     * separator, to form the column label.
     */
    public abstract Object loadValue(ResultSet rs, String tableName, MTOMAttribute oma)
            throws OMSException;

    public abstract void saveValue(ResultSet rs, MTOMAttribute oma, Object value)
            throws OMSException;

    public abstract void saveValue(PreparedStatement ps, int idx, MTOMAttribute oma, Object value)
            throws OMSException;

    public abstract Object loadNativeValue(ResultSet rs, String tableName, MTOMAttribute oma)
            throws OMSException;

    public abstract void saveNativeValue(ResultSet rs, MTOMAttribute oma, Object value)
            throws OMSException;

    public abstract void saveNativeValue(PreparedStatement ps, int idx, MTOMAttribute oma, Object value)
            throws OMSException;

    public Object getValueByNativeValue(Object nativeValue, MTOMAttribute oma)
            throws OMSException {
        return nativeValue;
    }

    public Object getNativeValueByValue(Object value, MTOMAttribute oma)
            throws OMSException {
        return value;
    }

    /**
     * Read from the type's "nativeType" parameter; SQLBuilder.createAttribute casts the attribute
     * type to this class to reach it.
     */
    public String getNativeType() {
        return parameters.getString("nativeType");
    }
}
