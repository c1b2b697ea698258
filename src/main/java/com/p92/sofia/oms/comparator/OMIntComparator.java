/*
 * Orders OMObjects by the Integer value of one attribute, with null values sorting before any
 * number and two nulls counting as equal.
 */
package com.p92.sofia.oms.comparator;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMObject;

import java.util.Comparator;

public class OMIntComparator implements Comparator {

    private OMAttribute order;

    public OMIntComparator(OMAttribute order) {
        this.order = order;
    }

    public int compare(Object o, Object o1) {
        OMObject om1 = (OMObject)o, om2 = (OMObject)o1;
        // A value of any other type makes this cast throw ClassCastException.
        Integer order1 = (Integer)om1.getValue(order);
        Integer order2 = (Integer)om2.getValue(order);

        if (order1 == null && order2 != null) return -1;
        if (order1 != null && order2 == null) return 1;
        if (order1 == null && order2 == null) return 0;

        return order1.compareTo(order2);
    }
}
