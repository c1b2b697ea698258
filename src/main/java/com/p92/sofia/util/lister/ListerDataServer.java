package com.p92.sofia.util.lister;

import com.arvato.common.properties.Properties;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * ListerDataServer is used to get every single object form list of objects got form ListerDataPump.
 * To display anything we need information about data we want to display. Lots of this informations
 * are domain specific or specific for user's prefferencies.
 *
 * @see com.p92.sofia.util.lister.ListerDataPump
 */
public interface ListerDataServer extends Iterator{
    /**
     * Server side can base it's behavior on context information provided by user (somebody else).
     * We have to be able to set it.
     * @param context context properties
     */
    void setContext(Properties context);

    /**
     * Return context.
     * @return context
     */
    Properties getContext();

    /**
     * Set listercontext information
     * @param context listercontext information
     */
    void setListerContext(ListerContext context);

    /**
     * Get listercontext information
     * @return listercontext information
     */
    ListerContext getListerContext();

    /**
     * We can get data - result of find on some leveldb for example
     * @param data data to work on
     */
    void setData(Object data);

    /**
     * Return data for given user.
     * @return current data
     */
    Object getData();
    
    /**
     * Return translated columns to display (can be filtered according to actual viewCode).
     * Returns actual set of columns in given order. Column object is any object identifying
     * column - in OMS environment column can be dbColumn !
     * @return Collection columns objects
     */
    Collection getColumns();

    /**
     * Get column header translated to current language.
     * @param column object identifying column
     * @return String short info about column
     */
    String getColumnHeader(Object column);

    /**
     * Get column header translated to current language.
     * @param column object identifying column
     * @param locale what language to use
     * @return String short info about column
     */
    String getColumnHeader(Object column, Locale locale);

    /**
     * Return current value of this column.
     * @param column object identifying column
     * @return String column value
     */
    String getValue(Object column);

    /**
     * Return current value of this column using given locale to format it.
     * @param column object identifying column
     * @param locale what language to use
     * @return String column value
     */
    String getValue(Object column, Locale locale);
}
