/*
 * Maps java.util.Date attribute values to a timestamp column. Saving wraps the date's millisecond
 * time in a Timestamp for either a ResultSet update or a PreparedStatement parameter, and loading
 * turns a non-null Timestamp back into a plain Date and NULL into null. formatString and the first
 * parse attempt share FORMAT_PATTERN, and parseString then falls back through looser forms. The
 * native-value methods delegate to the plain ones.
 */
package com.p92.sofia.oms.mtoms.types;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.mtoms.MTOMAttribute;
import com.p92.sofia.oms.mtoms.MTOMDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Relational OM attribute type MTDate. It extends <code>BaseMTAttributeType</code> class.
 */
public class MTDate extends BaseMTAttributeType implements MTOMDB {

    /**
     * Four S letters pad milliseconds to four digits, so 5 ms formats as "0005" and parses back to
     * 5 ms.
     */
    public static final String FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSSS";


    protected void initLabelsAndParameters() throws OMSException {
    }

    /**
     * Formatted in the format given by FORMAT_PATTERN.
     */
    public String formatString(Object value, OMAttribute attr) {
        if (value == null) {
            return null;
        }
        if (!(value instanceof Date)) {
            return null;
        }

        // A new formatter is built per call, so no SimpleDateFormat state is shared between
        // callers.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_PATTERN);
        return sdf.format(value);

    }

    /**
     * Expects a non-null string. The full pattern is tried first, then without milliseconds. Then '-', '/' and '.' are
     * stripped and yyyyMMdd, yyMMdd and finally current-year-prefixed forms are tried.
     */
    public Object parseString(String value, OMAttribute attr) {
        Date result;
        SimpleDateFormat sdf = null;
        try {
            sdf = new SimpleDateFormat(FORMAT_PATTERN);
            // A null value makes parse throw NullPointerException, which is not caught here.
            return sdf.parse(value);
        } catch (ParseException pe4) {
        }
        ;
        try {
            // Input that has date and time but no fraction of a second succeeds on this second
            // attempt.
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.parse(value);
        } catch (ParseException pe5) {
        }
        ;
        //strip separators and try the compact date formats
        value = value.replaceAll("-", "");
        value = value.replaceAll("/", "");
        value = value.replaceAll("\\.", "");

        try {
            sdf = new SimpleDateFormat("yyyyMMdd");
            // Only this attempt is strict, so impossible month or day digits fall through instead
            // of rolling over; strings shorter than 8 characters skip it.
            sdf.setLenient(false);
            if (value.length() >= 8)
                return sdf.parse(value);
        } catch (ParseException pe) {
        }
        ;
        try {
            // This lenient two-digit-year form puts the year within 80 years before and 20 years
            // after the moment of parsing.
            sdf = new SimpleDateFormat("yyMMdd");
            result = sdf.parse(value);
            return result;
        } catch (ParseException pe2) {
        }
        ;
        try {
            // Last resort: the current calendar year is prepended, so a month-and-day string can
            // be read as a date in this year.
            sdf = new SimpleDateFormat("yyyyMMdd");
            Calendar cal = Calendar.getInstance();
            String year = new Integer(cal.get(Calendar.YEAR)).toString();
            result = sdf.parse(year.concat(value));
            return result;
        } catch (ParseException pe3) {
        }
        ;
        // null means every format failed; no exception reaches the caller.
        return null;
    }

    public void saveValue(ResultSet rs, MTOMAttribute atr, Object value)
            throws OMSException {
        String columnName = ((MTOMAttribute) atr).getColumnName();
        if (value == null) {
            try {
                rs.updateNull(columnName);
            } catch (SQLException sqle) {
                throw new OMSException("Unable to save value.", sqle);
            }
        } else {
            if (!(value instanceof Date)) {
                throw new OMSException("Unable to save value. It is not Date.");
            }
            try {
                Date dateValue = (Date) value;
                // Any Date subclass is accepted, and only getTime() is carried over, so a
                // Timestamp's precision beyond milliseconds is dropped.
                rs.updateTimestamp(columnName, new Timestamp(dateValue.getTime()));
            } catch (SQLException sqle) {
                throw new OMSException("Unable to save value.", sqle);
            }
        }
    }

    public void saveValue(PreparedStatement ps, int idx, MTOMAttribute atr, Object value)
            throws OMSException {
        if (value == null) {
            try {
                ps.setNull(idx, java.sql.Types.TIMESTAMP);
            } catch (SQLException sqle) {
                throw new OMSException("Unable to save value.", sqle);
            }
        } else {
            if (!(value instanceof Date)) {
                throw new OMSException("Unable to save value. It is not Date.");
            }
            try {
                Date dateValue = (Date) value;
                ps.setTimestamp(idx, new Timestamp(dateValue.getTime()));
            } catch (SQLException sqle) {
                throw new OMSException("Unable to save value.", sqle);
            }
        }
    }

    public Object loadValue(ResultSet rs, String tableName, MTOMAttribute atr)
            throws OMSException {
        String columnName = atr.getColumnName();
        try {
            // The label is formed as in MTBoolean: tableName joined directly to the column name.
            Timestamp ts = rs.getTimestamp((tableName == null) ? columnName
                    : tableName.concat(columnName));
            if (ts == null) {
                return null;
            }
            // A plain Date is returned rather than the Timestamp, matching the type that saveValue
            // and formatString check for.
            return new Date(ts.getTime());
        } catch (NullPointerException npe) {
            // A null ResultSet, or a null column name joined to a non-null tableName, surfaces
            // here and is wrapped like the SQL errors.
            throw new OMSException("Unable to get value.", npe);
        } catch (SQLException sqle) {
            throw new OMSException("Unable to get value.", sqle);
        } catch (NumberFormatException nfe) {
            throw new OMSException("Unable to get value.", nfe);
        }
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
