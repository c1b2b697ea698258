package com.p92.sofia.oms;

import com.p92.sofia.util.label.Label;

/**
 * Interface object attribute categories.
 * Categories may exists multiple times as different instances but if the last
 * one is deleted then the category no longer exists.
 */
public interface OMAttributeCategory {
    
    /** Gets the name of the category. */
    String getName();

    /** Gets the OMClass to which the category belongs. */
    OMClass getOMClass();

    Label getLabel();
    
    /** Indicates the category to be a default category. A default category can
     *  exist only once in the class. */
    boolean isDefault();

    /** Gives the order of the category. Ordering starts at 0 */
    int getOrder();
    
    /**
     * Categories come from OMClass.createOMAttributeCategory. The isDefault and order given there
     * must respect the single-default rule and the zero-based order.
     */
    void save() throws OMSException;
    void delete() throws OMSException;
}
