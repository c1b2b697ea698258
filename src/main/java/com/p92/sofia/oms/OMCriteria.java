package com.p92.sofia.oms;

import java.util.Locale;

/**
 * LIMIT_ALL and ORDER_DESCENDING share the value -1, so pass each only to its own setter, setLimit
 * or setOrderDirection.
 */
public interface OMCriteria {
    
    /** Constant for not limiting the result set. */
    public static final int LIMIT_ALL = -1;
    
    /** Ascending order. */
    public static final int ORDER_ASCENDING = 1;
    
    /** Descending order. */
    public static final int ORDER_DESCENDING = -1;
    
    // criteria adding
    public OMCriteria add(OMAttribute attr, Locale loc, String operation, Object value);
    /**
     * Unlike add, the last argument is a native expression string taken as written, not a value to
     * be formatted.
     */
    public OMCriteria addNative(OMAttribute attr, Locale loc, String operation, String nativeExpression);
    
    // logical operators
    public OMCriteria or(OMCriteria other);
    public OMCriteria and(OMCriteria other);
    public OMCriteria not();

    // result set limiting
    public void forSection(int pageSize, int pageNo);
    /**
     * May return LIMIT_ALL (-1), which means no limit rather than a row count.
     */
    public int getLimit();
    public void setLimit(int limit);
    public int getOffset();
    public void setOffset(int offset);
    
    // ordering
    public void setOrderBy(OMAttribute attr);
    public OMAttribute getOrderBy();
    
    /**
     * Expects ORDER_ASCENDING (1) or ORDER_DESCENDING (-1).
     */
    public void setOrderDirection(int order);
    public int getOrderDirection();
    
    public void setOrderLocale(Locale loc);
    public Locale getOrderLocale();
    
    /** Utility function for setting the three order parameters at the same time:
     *  attr, loc and order. */
    public void setOrder(OMAttribute attr, Locale loc, int order);
}
