/*
 * Attribute types stored in a database row: each subclass names its column and reads or updates
 * the value in a ResultSet.
 */
package com.p92.sofia.oms.impl.types;

import com.p92.sofia.oms.BaseAttributeType;
import com.p92.sofia.oms.OMSException;

import java.sql.ResultSet;

public abstract class BaseDBAttributeType extends BaseAttributeType {

  public abstract Object loadValue(ResultSet rs) throws OMSException;

  public abstract void saveValue(ResultSet rs, Object value)
    throws OMSException;

  public abstract String getColumnName();

}
