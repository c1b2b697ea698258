/*
 * Orders OMObjects by a String attribute read in a fixed locale, with nulls first, using
 * String.compareTo, so the order follows UTF-16 code units rather than locale collation.
 */
package com.p92.sofia.oms.comparator;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMObject;

import java.util.Comparator;
import java.util.Locale;

import org.apache.log4j.Logger;

public class OMStringComparator implements Comparator{
    
    private static Logger log4j = Logger.getLogger(OMStringComparator.class);
    private OMAttribute order;
    private Locale locale;

    public OMStringComparator(OMAttribute order, Locale locale) {
        this.order = order;
        this.locale = locale;
    }

    public int compare(Object o, Object o1) {
      try{
        OMObject om1 = (OMObject)o, om2 = (OMObject)o1;
        String order1 = (String)om1.getValue(order, locale);
        String order2 = (String)om2.getValue(order, locale);

        if (order1 == null && order2 != null) return -1;
        if (order1 != null && order2 == null) return 1;
        if (order1 == null && order2 == null) return 0;

        return order1.compareTo(order2);
      }
      catch(Exception e){
        log4j.error("OMStringComparator: Unable to compare Strings. " + e);
      }
      return 0;
    }
}
