package com.p92.sofia.util.lister;

import com.arvato.common.properties.Properties;

/**
 * ListerDataPump is used to get list of values (from middleware) to display. Each itemtype inside lister can have own
 * data pump which is executed depending on user's selection in getList() method.
 *
 * @see com.p92.sofia.util.lister.ListerDataServer 
 */
public interface ListerDataPump{
    /**
     * When we need context information provided by user
     * we will not be able to implement getList method inside the
     * constructor.
     * @param context context properties
     */
    void setContext(Properties context);
    
    /**
     * Return context.
     * @return context
     */
    Properties getContext();
    
    /**
     * Sets lister context.
     * @param context lister context
     */
    void setListerContext(ListerContext context);

    /**
     * Return lister context.
     * @return ListerContext context
     */
    ListerContext getListerContext();
    
    /**
     * Gets list.
     * This should return some data we can run into List beans.
     * @return java.util.Collection or some other java obect (not needed to be collection!)
     * @exception ListerException general exception
     */
    Object getList() throws ListerException;
}
