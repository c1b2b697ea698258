package com.p92.sofia.util.lister;

import com.arvato.common.properties.Properties;

import java.util.Collection;

/**
 * BaseDataServer is very basic implementation of data server so all datasevers should
 * inherit it. This data server can get(and save) as data any Java object and provide basic methods
 * for easy formating values when store them in strings (columns)
 * This class also keep refference to others servers form same Lister - same context and data.
 *
 * @see com.p92.sofia.util.lister.ListerDataServer
 * @see com.p92.sofia.util.lister.BaseCollectionDataServer
 */
public abstract class BaseDataServer implements ListerDataServer{
    /**
     * Hold context.
     */
    private Properties context=null;
    
    /**
     * Hold listercontext.
     */
    private ListerContext listercontext=null;
    
    /**
     * Hold data from pump.
     */
    private Object data=null;

    /**
     * Hold columnns that should be displayed.
     */
    private Collection columns = null;
    
    /**
     * Data, columns and both contexts start as null and are filled only by setters. Subclasses
     * override setData but call super first, so getData stays in step.
     */
    public BaseDataServer() {
    }
    
    public void setContext(Properties context){
        this.context = context;
    }

    public Properties getContext(){
        return context;
    }
    
    public void setListerContext(ListerContext context){
        listercontext = context;
    }
    
    public ListerContext getListerContext(){
        return listercontext;
    }

    public void setData(Object data){
        this.data = data;
    }

    public Object getData(){
        return data;
    }

    /**
     * Returns null until setColumns has been called. The collection is held as given, not copied.
     */
    public Collection getColumns(){
        return columns;
    }

    public void setColumns(Collection columns){
        this.columns = columns;
    }

    /**
     * Get column header translated to current language.
     * @param column object identifying column
     * @return String short info about column
     */
    public String getColumnHeader(Object column){
        // Delegates with a null locale to the abstract overload. OMSDataServer treats a null
        // locale as untranslated and shows the attribute name.
        return getColumnHeader(column, null);
    }

    /**
     * Return current value of this column.
     * @param column object identifying column
     * @return String column value
     */
    public String getValue(Object column){
        // Same delegation as getColumnHeader. How a null locale is handled is left to the
        // subclass.
        return getValue(column, null);
    }
}
