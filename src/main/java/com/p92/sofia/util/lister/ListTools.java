/*
 * Flattens OMS objects into maps keyed by attribute name, one map per object. getRepresentations
 * runs getRepresentation on each element in iteration order and collects the maps into a new list.
 */
package com.p92.sofia.util.lister;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class ListTools {

    public static Map getRepresentation(OMObject  object, Locale locale) {
        Map retval = new HashMap();
        Collection attributes = object.getOMClass().getOMAttributes();
        Iterator it = attributes.iterator();
        while (it.hasNext()) {
            OMAttribute value = (OMAttribute) it.next();
            // The value for the given locale is preferred; a null there falls back to the
            // locale-free value, so a null in the map means both lookups gave null.
            Object atributeValue = object.getValue(value, locale);
            if (atributeValue == null) {
                atributeValue = object.getValue(value);
            }
            retval.put(value.getName(), atributeValue);
        }
        return retval;
    }

    public static Collection getRepresentations(Collection objects, Locale locale) {
        Collection retval = new ArrayList();
        for (Iterator i = objects.iterator(); i.hasNext(); ) {
            retval.add(getRepresentation((OMObject) i.next(), locale));
        }
        return retval;
    }
}
