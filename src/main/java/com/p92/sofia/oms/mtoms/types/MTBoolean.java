/*
 * Maps Boolean attribute values to an integer column that holds INT_TRUE or INT_FALSE, with NULL
 * loading as null. Text conversion uses Boolean's own toString and valueOf, and "NULL" in any case
 * parses to null. The native-value methods delegate to the plain ones, so both paths store the
 * same form, except that the PreparedStatement save binds a JDBC boolean instead of the int.
 */
package com.p92.sofia.oms.mtoms.types;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.mtoms.MTOMAttribute;
import com.p92.sofia.oms.mtoms.MTOMDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Relational OM attribute type MTBoolean. It extends <code>BaseMTAttributeType</code> class.
 */
public class MTBoolean extends BaseMTAttributeType implements MTOMDB {

    public static final int INT_TRUE = 1;
    public static final int INT_FALSE = 0;

    /**
     * The stored form of the value (INT_TRUE or INT_FALSE) as SQL text, for comparing with the
     * column.
     */
    public static String toStoredString(Boolean value) {
        // Boolean.TRUE gives "1" and Boolean.FALSE gives "0"; a null argument throws
        // NullPointerException from booleanValue.
        return String.valueOf(value.booleanValue() ? INT_TRUE : INT_FALSE);
    }

    protected void initLabelsAndParameters() throws OMSException {
    }

    public String formatString(Object value, OMAttribute attr) {
        if (value == null) {
            return null;
        }
        // Non-Boolean values format as null rather than failing.
        if (!(value instanceof Boolean)) {
            return null;
        }
        return value.toString();
    }

    public Object parseString(String value, OMAttribute attr) {
        if (value == null) {
            return null;
        }
        if ("NULL".equals(value.toUpperCase())) {
            return null;
        }
        // Only "true", ignoring case, yields TRUE; any other text, such as "yes" or "1", yields
        // Boolean.FALSE.
        return Boolean.valueOf(value);
    }

    public void saveValue(ResultSet rs, MTOMAttribute atr, Object value)
            throws OMSException {
        String columnName = ((MTOMAttribute) atr).getColumnName();
        // -1 is never written: every non-null path either assigns INT_TRUE or INT_FALSE or throws
        // before the update.
        int intValue = -1;
        if (value == null) {
            try {
                rs.updateNull(columnName);
            } catch (SQLException sqle) {
                throw new OMSException("Unable to save value.", sqle);
            }
        } else {
            if (value instanceof Boolean) {
                if (((Boolean) value).booleanValue()) {
                    intValue = INT_TRUE;
                } else {
                    intValue = INT_FALSE;
                }
            } else {
                // The type check happens before any update, so a rejected value leaves the row
                // unchanged.
                throw new OMSException("Value is not an instance of Boolean.");
            }
            try {
                rs.updateInt(columnName, intValue);
            } catch (SQLException sqle) {
                throw new OMSException("Unable to save value.", sqle);
            }
        }
    }

    public void saveValue(PreparedStatement ps, int idx, MTOMAttribute atr, Object value)
            throws OMSException {
        if (value == null) {
            try {
                ps.setNull(idx, java.sql.Types.BOOLEAN);
            } catch (SQLException sqle) {
                throw new OMSException("Unable to save value.", sqle);
            }
        } else {
            boolean booleanValue;
            if (value instanceof Boolean) {
                booleanValue = ((Boolean) value).booleanValue();
            } else {
                throw new OMSException("Value is not an instance of Boolean.");
            }
            try {
                // Unlike the ResultSet path, which writes 1 or 0, this binds a boolean and leaves
                // the column conversion to the driver.
                ps.setBoolean(idx, booleanValue);
            } catch (SQLException sqle) {
                throw new OMSException("Unable to save value.", sqle);
            }
        }
    }

    public Object loadValue(ResultSet rs, String tableName, MTOMAttribute atr)
            throws OMSException {
        String columnName = atr.getColumnName();
        boolean result;
        try {
            // With tableName "T_" and column "FLAG" the label read is "T_FLAG", so any separator
            // must already be in tableName.
            int intValue = rs.getInt(tableName == null ? columnName : tableName
                    .concat(columnName));
            // JDBC getInt returns 0 for SQL NULL, so wasNull is checked and a NULL column loads as null.
            if (rs.wasNull()) {
                return null;
            }
            // Only exactly INT_TRUE loads as true; stored values such as 0, 2 or -1 all load as
            // false.
            if (intValue == INT_TRUE) {
                result = true;
            } else {
                result = false;
            }
        } catch (SQLException sqle) {
            throw new OMSException("Unable to get value.", sqle);
        }
        return result ? Boolean.TRUE : Boolean.FALSE;
    }

    public Object loadNativeValue(ResultSet rs, String tableName, MTOMAttribute atr)
            throws OMSException {
        return loadValue(rs, tableName, atr);
    }

    public void saveNativeValue(ResultSet rs, MTOMAttribute atr, Object value)
            throws OMSException {
        saveValue(rs, atr, value);
    }

    public void saveNativeValue(PreparedStatement ps, int idx, MTOMAttribute atr, Object value)
            throws OMSException {
        saveValue(ps, idx, atr, value);
    }

}
