package com.p92.sofia.oms.mtoms;

import com.p92.sofia.oms.BaseCriteria;
import com.p92.sofia.oms.OMClass;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.log4j.Logger;

public
class MTOMCriteria2
    extends MTOMCriteria
{
    private static final Logger log4j = Logger.getLogger( MTOMCriteria2.class );

    protected String getSQLQuery(boolean count, OMClass omClass)
    {
        MTOMClass mtomClass = (MTOMClass) omClass;
        if (count) {
            return getSQLCountQuery(mtomClass);
        }
        else {
            return getSQLFindQuery(mtomClass);
        }
    }

    /**
    * Return all locales that are used e.g. in the where statement.
    * If orderbyLocale is set the locale will also added to the queryLocales.
    * If orderbyLocale is not set select the first Locale as orderbyLocale.
    *
    * @param MTOMClass mtomClass
    * @return List queryLocales
    */
    protected List getQueryLocales(MTOMClass mtomClass)
    {
        List baseLocales = mtomClass.getLocales();
        Set locales = new HashSet();
        Iterator i = root.iterator();
        while (i.hasNext()) {
            try {
                ConditionNode cond = (ConditionNode) i.next();
                // multilingual -> use locale; otherwise (not multilingual) use empty locale
                if (cond.attribute != null) {
                    if (cond.attribute.isMultilingual()) {
                        locales.add(cond.locale);
                    }
                    else
                        locales.add(getEmptyLocale());
                }
                // condition for object id
                else {
                    locales.add(getEmptyLocale());
                }
            }
            catch (ClassCastException cce) {
                //treenode is composite, it has children
            }
        }

        if (orderLocale != null) {
            locales.add(orderLocale);
        }
        else {
            locales.add(baseLocales.get(0));
        }
        return new ArrayList(locales);
    }

    /**
     * Adds the select statement of the query to the input StringBuffer.
     * @param query
     * @param locales
     * @param count
     */
    protected void addSelectStatement(StringBuffer query, List locales, boolean count)
    {
        query.append("select ");

        if (count) {
            query.append("count(");
        }
        else {
            query.append("distinct ");
        }

        // select first locale
        Locale locale = (Locale) locales.get(0);
        query.append(localeAsString(locale)).append('.').append(FIELD_VALUE_OBJECT);;

        if (count) {
            query.append(") as ").append(FIELD_VALUE_COUNT);
        }
        else {
            query.append(" as ").append(FIELD_VALUE_OBJECT);
        }

        if ((!count) && (orderBy != null)) {
            query.append(", ");
            query.append(localeAsString(orderLocale == null ? getEmptyLocale() : orderLocale));
            query.append('.').append(ATTRIBUTE_PREFIX).append(orderBy.getName());
        }
        
        query.append(' ');
    }

    /**
     * Adds the from statement of the query to the input StringBuffer
     * @param query
     * @param locales
     */
    protected void addFromStatement(StringBuffer query, List locales)
    {
        query.append("from ");
        StringBuffer tableName = new StringBuffer().append(TABLE_VALUE).append(omClass.getName()).append(' ');
        
        if (isEmpty()) {
            // empty criteria -> select count(om_object) as objectcount from om_value_ <whatever first locale is>
            Locale locale =  (Locale) locales.get(0);
            query.append(tableName).append(localeAsString(locale));
        }
        else {
            // note: tableName contains a trailing space
            Iterator i = locales.iterator();
            while (i.hasNext())  {
                Locale locale = (Locale) i.next();;
                query.append(tableName).append(localeAsString(locale));
                if (i.hasNext()) {
                    query.append(", ");
                }
            }
        }

        query.append(' ');

    }

    protected void addLanguageJoin(StringBuffer query, List locales)
    {
        if (locales.size() >= 2 ) {
            for (int i=0; i < locales.size() -1; i++) {
                Locale l1 = (Locale) locales.get(i);
                Locale l2 = (Locale) locales.get(i+1);
                query.append(localeAsString(l1)).append('.').append(FIELD_VALUE_OBJECT).append(" = ");
                query.append(localeAsString(l2)).append('.').append(FIELD_VALUE_OBJECT);
                query.append(" and ");
                
            }
        }
        
        for (int i=0; i < locales.size(); i++) {
            Locale l = (Locale) locales.get(i);
            query.append(localeAsString(l)).append('.').append(FIELD_VALUE_COUNTRY)
                    .append(" = '").append(l.getCountry()).append("' and ");
            query.append(localeAsString(l)).append('.').append(FIELD_VALUE_LANGUAGE)
                    .append(" = '").append(l.getLanguage()).append("' ");
            if (i < locales.size() -1) {
                query.append("and ");
            }
        }
    }

    /**
     * Adds the where statement of the query to the input StringBuffer.
     * @param query
     * @param locales
     */
    protected void addWhereStatement(StringBuffer query, List locales)
    {
        query.append("where ");

        // multilingual sql constraints
        addLanguageJoin(query, locales);

        // non-multilingual constraints
        // extract the node-tree in one stream
        Set localeStrings = new HashSet(locales.size());
        for (int i=0 ; i< locales.size(); i++)
        {
            Locale locale = (Locale) locales.get(i);
            localeStrings.add(localeAsString(locale));
        }

        String nodeWhereClause = getNodeWhereClause(root, localeStrings);

        if (!"".equals(nodeWhereClause.trim())) {
            query.append("and ");
            query.append(nodeWhereClause);
        }

        query.append(' ');

    }

    /**
     * Adds the order by statement of the query to the input StringBuffer.
     * @param query
     */
    protected void addOrderStatement(StringBuffer query)
    {
        if (orderBy != null) {
            query.append("order by ");
            query.append(localeAsString(orderLocale == null ? getEmptyLocale() : orderLocale));
            query.append('.').append(ATTRIBUTE_PREFIX).append(orderBy.getName()).append(' ');
            // -1 marks descending order
            if (orderDirection == -1) {
                query.append("desc ");
            }
        }

    }

    /**
     * Adds the limit offset statement of the query to the input StringBuffer.
     * @param query
     */
    protected void addLimitStatement(StringBuffer query)
    {
        if (limit != -1) {
            query.append("limit ");
            query.append(limit);
            query.append(" offset ");
            query.append(offset);
            query.append(' ');
        }
    }

    /**
     * Overrides the method of MTOMCriteria; the value table is joined<br>
     * once per query locale, each under its own locale alias.<br>
     * @param omClass
     */
    protected String getSQLFindQuery(MTOMClass omClass)
    {
        StringBuffer query = new StringBuffer(1024);
        List queryLocales = getQueryLocales(omClass);

        addSelectStatement(query, queryLocales, false);
        addFromStatement(query, queryLocales);
        addWhereStatement(query, queryLocales);
        addOrderStatement(query);
        addLimitStatement(query);
        
        log4j.debug("MTOMCriteria2 find query: "+query.toString());

        return query.toString();
    }

    /**
     * Overrides the method of MTOMCriteria; the value table is joined<br>
     * once per query locale, each under its own locale alias.<br>
     * @param omClass
     */
    protected String getSQLCountQuery(MTOMClass omClass)
    {
        StringBuffer query = new StringBuffer(1024);
        List queryLocales = getQueryLocales(omClass);

        addSelectStatement(query, queryLocales, true);
        addFromStatement(query, queryLocales);
        addWhereStatement(query, queryLocales);
        log4j.debug("MTOMCriteria2 count query: " + query.toString());


        return query.toString();
    }

}
