package com.p92.sofia.util.lister;

import java.util.Collection;
import java.util.Iterator;

/**
 * BaseCollectionDataServer is base class for all data servers,
 * which can iterate over some data collection.
 *
 * @see com.p92.sofia.util.lister.ListerDataServer
 */
public abstract class BaseCollectionDataServer extends BaseDataServer {
    protected Iterator iteratorOnData = null;
    protected Object actData = null;

    /**
     * Replacing the data always drops the old iterator. Non-null data must be a Collection, or the
     * cast throws ClassCastException.
     */
    public void setData(Object data) {
        super.setData(data);
        iteratorOnData = null;
        if (data != null){
            iteratorOnData = ((Collection)data).iterator();
        }
    }
    
    public boolean hasNext() {
        return (iteratorOnData!=null)?iteratorOnData.hasNext():false;
    }

    /**
     * Returns the server itself, not the element. The element goes to actData for the column
     * getters. Without data, actData keeps its previous value.
     */
    public Object next() {
        if(iteratorOnData != null){
            actData = iteratorOnData.next();
        }
        return this;
    }
    
    public void remove() {
        // nothing to do
    }
}
