package com.p92.sofia.oms.impl;

import com.p92.sofia.oms.BaseCriteria;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.impl.types.BaseDBAttributeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * Implementation of the {@link OMCriteria} interface.
 *
 */
public class OMCriteriaImpl extends BaseCriteria implements OMDB {
    
    private static final Logger log4j = Logger.getLogger(OMCriteriaImpl.class);
    
    protected OMClass omClass = null;
    
    // ------------------------------------------------------------------------
    // inherited methods
    // ------------------------------------------------------------------------
    
    /**
     * {@inheritDoc}
     */
    public OMCriteria add(OMAttribute attr, Locale locale, String operator, Object value) {
        if (attr.isMultilingual() && locale == null) 
            throw new IllegalArgumentException("Locale of a multilingual attribute has to be defined.");
        if (!attr.isMultilingual() && locale != null) 
            throw new IllegalArgumentException("Locale of a non multilingual attribute must not be defined.");
        
        // all criteria has to refer to the same OMClass
        if (omClass == null)
            omClass = attr.getOMClass();
        else if (!omClass.equals(attr.getOMClass()))
            throw new IllegalArgumentException("All criteria has to refer to the same OMClass.");
        
        // add condition
        return super.add(attr, locale, operator, value);
    }

    /**
     * {@inheritDoc}
     */
    public OMCriteria addNative(OMAttribute attr, Locale locale, String operator, String valueAsSQLExpression) {
        if (attr.isMultilingual() && locale == null) 
            throw new IllegalArgumentException("Locale of a multilingual attribute has to be defined.");
        if (!attr.isMultilingual() && locale != null) 
            throw new IllegalArgumentException("Locale of a non multilingual attribute must not be defined.");
        
        // all criteria has to refer to the same OMClass
        if (omClass == null)
            omClass = attr.getOMClass();
        else if (!omClass.equals(attr.getOMClass()))
            throw new IllegalArgumentException("All criteria has to refer to the same OMClass.");
        
        // add condition
        return super.addNative(attr, locale, operator, valueAsSQLExpression);
    }
    
    /**
     * {@inheritDoc}
     * Not implemented, {@link UnsupportedOperationException} thrown.
     */
    public OMCriteria and(OMCriteria otherCriteria) {
        throw new UnsupportedOperationException("Not supported in this implementation.");
    }
    
    /**
     * {@inheritDoc}
     * Not implemented, {@link UnsupportedOperationException} thrown.
     */
    public OMCriteria or(OMCriteria otherCriteria) {
        throw new UnsupportedOperationException("Not supported in this implementation.");
    }

    /**
     * {@inheritDoc}
     * Not implemented, {@link UnsupportedOperationException} thrown.
     */
    public OMCriteria not() {
        throw new UnsupportedOperationException("Not supported in this implementation.");
    }
    
    // ------------------------------------------------------------------------
    // internal methods
    // ------------------------------------------------------------------------

    /**
     * Composes a partial SQL query of a condition object.
     * 
     * @param cond
     *            condition node
     * @return the SQL string of one condition
     */
    private String getSQLWhereClause(ConditionNode cond) {

        // where clause
        StringBuffer whereClause = new StringBuffer();

        // check attribute
        OMAttribute attribute = cond.attribute;
        whereClause.append("om_attribute = '" + attribute.getName() + "'");
        
        // check locale
        Locale locale = cond.locale;
        if (locale != null) {
            String languageCode = locale.getLanguage();
            if (!"".equals(languageCode))
                whereClause.append(" and language_code = '" + languageCode + "'");
            String countryCode = locale.getCountry();
            if (!"".equals(countryCode))
                whereClause.append(" and country_code = '" + countryCode + "'");
        }
        
        // check attribute type
        BaseDBAttributeType attrType = (BaseDBAttributeType)cond.attribute.getOMAttributeType();
        if (attrType != null) {
            // format and escape value string
            String valueStr = StringEscapeUtils.escapeSql(attrType.formatString(cond.value, attribute));
            if (cond instanceof NativeConditionNode) {
                valueStr = (String)cond.value;
            } else {
                valueStr = StringEscapeUtils.escapeSql(attrType.formatString(cond.value, attribute));
            }
            
            // which column to use in the query?
            // the column name is defined by the type; integer values and
            // native expressions are not quoted
            String column = attrType.getColumnName();
            if ("value_int".equals(column) || (cond instanceof NativeConditionNode))
                whereClause.append(" and " + attrType.getColumnName() +" "+ cond.operator +" "+ valueStr);
            else 
                whereClause.append(" and " + attrType.getColumnName() +" "+ cond.operator +" '"+ valueStr +"'");
        }
        
        return whereClause.toString();
    }
    
    /**
     * Returns the SQL query of this criteria.
     * 
     * @return the SQL query of this criteria
     */
    protected String getSQLQuery() {

        StringBuffer sql = new StringBuffer();
        sql.append("select om_class om_class, om_object id, count(om_object) weight ");
        sql.append("from om_value ");
        sql.append("where om_class = '" + omClass.getName() + "' and ");
        
        // group nodes by attributes
        List children = root.getChildren();
        Map groups = new HashMap();
        for (Iterator i = children.iterator(); i.hasNext();) {
            Object node =  i.next();
            if (node instanceof ConditionNode) {
                ConditionNode cond = (ConditionNode)node;
                OMAttribute attr = cond.attribute;
                Object key = Arrays.asList(new Object[] {attr, cond.locale});
                if (groups.containsKey(key)) {
                    List group = (List)groups.get(key);
                    group.add(cond);
                } else {
                    List group = new ArrayList();
                    group.add(cond);
                    groups.put(key, group);
                }
            }
            // dont' support nodes, which are not conditiones for the time being
        }
        
        // here comes the magic
        // we check if an object matches the given criteria
        // if the criteria is a composite, like [A and B or C], then
        // we have disjunction over conjunctions
        // we select objects, for which the count of matching is 
        // the same as the number of OR connected conditions
        sql.append("(");
        int weight = 0;
        Iterator i = groups.values().iterator();
        while (i.hasNext()) {
            List group = (List)i.next();
            if (group.size() > 1)
                sql.append("(");
            for (Iterator j = group.iterator(); j.hasNext(); ) {
                sql.append("(");
                sql.append(getSQLWhereClause((ConditionNode)j.next()));
                sql.append(")");
                if (j.hasNext())
                    sql.append(" and ");
            }
            if (group.size() > 1)
                sql.append(")");
            if (i.hasNext())
                sql.append(" or "); 
            weight++;
        }
        sql.append(")");

        sql.append(" ");
        sql.append("group by om_object ");
        sql.append("having weight = " + weight);
        
        log4j.debug("The composed SQL query is: " + sql);
        return sql.toString();
    }
    
}
