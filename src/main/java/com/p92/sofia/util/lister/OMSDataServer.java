package com.p92.sofia.util.lister;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/*
 * DataServer can hold on stored data so next() cold simple advance cursor.
 */

/**
 * OMS data server returns list's rekords form correct OMS.
 *
 */
public class OMSDataServer extends BaseCollectionDataServer {

    public OMSDataServer() {
    }
    
    /**
     * Initialize columns according context.
     * context contains:
     * <li> column\=number=xxxx</b>
     * Note xxxx should be valid column name.
     *
     * @param data set of oms objects
     */
    public void setData(Object data){
        // Null or empty data returns early and leaves the columns from any earlier call in place.
        // Columns come from the first object's class, so all objects are expected to share it.
        super.setData(data);
        if(data == null)return;
        OMObject omobj = null;
        Iterator datai = ((Collection)data).iterator();
        if(datai.hasNext())omobj = (OMObject)datai.next();
        else return;
        
        String cols[] = getContext().getStringArray("column");
        Collection columns = new ArrayList();
        Collection attrs = omobj.getOMClass().getOMAttributes();
        // Column order follows the "column" context values, not the attribute order. Unknown names
        // are dropped, and a name listed twice appears twice: {"title","x","title"} gives [title,
        // title].
        for(int i=0; i<cols.length; i++){
            Iterator attri = attrs.iterator();
            while(attri.hasNext()){
                OMAttribute attr = (OMAttribute)attri.next();
                if(attr.getName().equals(cols[i])){
                    columns.add(attr);
                }
            }
        }
        setColumns(columns);
    }
    
    /**
     * Get column header translated to current language.
     * @param column object identifying column
     * @return String short info about column
     */
    public String getColumnHeader(Object column){
        return getColumnHeader(column, null);
    }
    
    /**
     * Get column header translated to current language.
     * @param column object identifying column
     * @param locale what language to use
     * @return String short info about column
     */
    public String getColumnHeader(Object column, Locale locale){
        // With a locale the translated label is returned; without one, the plain attribute name.
        OMAttribute attribute = (OMAttribute)column;
        if(locale != null)return attribute.getLabel().getLabel(locale);
        else return attribute.getName();
    }
    
    /**
     * Return current value of this column.
     * @param column object identifying column
     * @return String column value
     */
    public String getValue(Object column){
        return getValue(column, null);
    }

    /**
     * Return current value of this column using given locale to format it.
     * @param column object identifying column
     * @param locale what language to use
     * @return String column value
     */
    public String getValue(Object column, Locale locale){
        // Reads the element fetched by the last next(), so this is only meaningful after next()
        // has moved onto an element.
        OMObject obj = (OMObject)actData;
        OMAttribute attr = (OMAttribute)column;
        
        Object value = locale==null?obj.getValue(attr):obj.getValue(attr, locale);
        String result = null;
        
        if(value != null)result = attr.formatString(value);
        // A null value and a null formatted result both give "", so callers never receive null.
        return result == null ? "" : result;
    }
}
