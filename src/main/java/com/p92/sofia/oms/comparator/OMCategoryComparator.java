/*
 * Orders OMObjects first by the position of the category object held in one attribute, then by an
 * Integer attribute. Objects with no category sort after all objects that have one, and among
 * themselves they are ordered by the Integer alone. Category positions are looked up in a CMX
 * instance obtained once at construction.
 */
package com.p92.sofia.oms.comparator;

import com.p92.sofia.cmx.CMX;
import com.p92.sofia.cmx.CMXException;
import com.p92.sofia.cmx.CMXFactory;
import com.p92.sofia.cmx.Category;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMObject;

import java.util.Comparator;

public class OMCategoryComparator implements Comparator {

    private OMAttribute categoryOrder;
    private OMAttribute intOrder;
    private CMX cmx;

    public OMCategoryComparator(OMAttribute categoryOrder, OMAttribute intOrder)
        throws CMXException
    {
        this.categoryOrder = categoryOrder;
        this.intOrder = intOrder;
	// The CMX named "defaultCMX" is fetched once here, and a CMXException from that lookup
	// propagates out of the constructor.
	cmx = CMXFactory.getCMX("defaultCMX");
    }

    public int compare(Object o, Object o1) {
        OMObject om1 = (OMObject)o, om2 = (OMObject)o1;
        OMObject c1 = (OMObject)om1.getValue(categoryOrder);
        OMObject c2 = (OMObject)om2.getValue(categoryOrder);
        Integer i1 = (Integer)om1.getValue(intOrder);
        Integer i2 = (Integer)om2.getValue(intOrder);

        // A missing category sorts last: c1 null and c2 set gives 1, so om1 goes after om2.
        if (c1 == null && c2 != null) return 1;
        if (c1 != null && c2 == null) return -1;
        if (c1 == null && c2 == null) return compareIntegers(i1, i2);

        Category cat1 = cmx.getCategory(c1.getId());
        Category cat2 = cmx.getCategory(c2.getId());
        Integer p1 = new Integer(cat1.getPosition());
        Integer p2 = new Integer(cat2.getPosition());
        int ret = compareIntegers(p1, p2);
        // same category position: fall back to the integer order
        if(ret == 0)
            return compareIntegers(i1, i2);
        return ret;

    }

    /**
     * Unlike the category rule, a null Integer sorts first here: i1 null and i2 = 3 gives -1, and
     * two nulls count as equal.
     */
    private int compareIntegers(Integer i1, Integer i2) {
        if (i1 == null && i2 != null) return -1;
        if (i1 != null && i2 == null) return 1;
        if (i1 == null && i2 == null) return 0;

        return i1.compareTo(i2);

    }
}
