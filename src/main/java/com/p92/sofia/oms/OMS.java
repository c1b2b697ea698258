/*
 * Declares the operations of an object management service: listing, finding and creating classes,
 * finding and creating attribute types, looking up objects by id, creating criteria, and running
 * an OMQuery either for its result items or for a count.
 */
package com.p92.sofia.oms;

import com.p92.sofia.Service;
import com.p92.sofia.util.label.Label;

import java.util.Collection;
import java.util.Properties;

public interface OMS extends Service {


    public Collection getOMClasses();
    public OMClass getOMClassByName(String name);
    public OMClass createOMClass(String name, Label label);

    public OMAttributeType getOMAttributeTypeByName(String name);
    public OMAttributeType createOMAttributeType(String name, Label label, Properties props);

    public OMObject getOMObjectById(String omId);

    public OMCriteria createCriteria();

    public OMResultItem[] execute(OMQuery query) throws OMSException;
    public int count(OMQuery query) throws OMSException;
}
