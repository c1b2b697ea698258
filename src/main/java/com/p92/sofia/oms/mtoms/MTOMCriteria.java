/*
 * Turns a tree of criteria into SQL text over a per-class value table. add and addNative check
 * each attribute's locale against its multilingual flag and tie every condition to one OMClass,
 * while and/or accept only other MTOMCriteria. getSQLQuery hands the tree root and a set of table
 * aliases to getNodeWhereClause, which recurses down to createSqlWhereClause for each leaf. Each
 * leaf adds its locale alias to that shared set, so the where clause must be built before the from
 * list. The finished from list names the value table once per alias, and the aliases are joined on
 * the object column.
 */
package com.p92.sofia.oms.mtoms;

import com.arvato.common.tree.TreeNode;
import com.p92.sofia.oms.BaseCriteria;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.mtoms.types.BaseMTAttributeType;
import com.p92.sofia.oms.mtoms.types.MTBoolean;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * Encapsulates criteria for {@link MTOMQuery}
 *
 * Each instance is valid for only one {@link OMClass}.
 */
public
class MTOMCriteria
    extends BaseCriteria
    implements MTOMDB
{
    /**
     * Used only to log the finished query at debug level.
     */
    private static final Logger log = Logger.getLogger( MTOMCriteria.class );
    /**
     * Set by the first add or addNative call whose attribute is not null, or taken from criteria
     * merged by and/or; after that, every added attribute must belong to an equal class.
     */
    protected OMClass omClass = null;

    // identical to super, but checks locale validity
    public OMCriteria add(OMAttribute attr, Locale l, String operator, Object value)
    {
        // A null attribute means an object-id comparison, so the locale and class checks are
        // skipped and only the superclass records the condition.
        if (attr != null)
        {
            if (attr.isMultilingual() && l == null)
                throw new IllegalArgumentException("Locale of a multilingual attribute has to be defined.");

            if (!attr.isMultilingual() && l != null)
                throw new IllegalArgumentException("Locale of a non multilingual attribute must not be defined.");

            // Adding an attribute of class A and then one of class B throws, so a single instance
            // never mixes value tables.
            if (omClass == null)
                omClass = attr.getOMClass();
            else if (!omClass.equals(attr.getOMClass()))
                throw new IllegalArgumentException("All criteria has to refer to the same OMClass.");
        }
        
        return super.add(attr, l, operator, value);
    }

    /**
     * Applies the same locale and class checks as add before delegating, but the value is a
     * String.
     */
    public OMCriteria addNative(OMAttribute attr, Locale l, String operator, String value)
    {
        if (attr != null)
        {
            if (attr.isMultilingual() && l == null)
                throw new IllegalArgumentException("Locale of a multilingual attribute has to be defined.");

            if (!attr.isMultilingual() && l != null)
                throw new IllegalArgumentException("Locale of a non multilingual attribute must not be defined.");

            if (omClass == null)
                omClass = attr.getOMClass();
            else if (!omClass.equals(attr.getOMClass()))
                throw new IllegalArgumentException("All criteria has to refer to the same OMClass.");
        }
        
        return super.addNative(attr, l, operator, value);
    }

    public OMCriteria or(OMCriteria crit)
    {
        // The cast is needed because the other criteria's omClass field is read after the merge.
        if (!(crit instanceof MTOMCriteria))
            throw new IllegalArgumentException("Only instances of MTOMCriteria are accepted.");

        MTOMCriteria mtomCriteria = (MTOMCriteria)crit;
        super.or(mtomCriteria);
        // The other criteria's class is adopted only when this instance has none yet.
        if (omClass == null)
            omClass = mtomCriteria.omClass;
        return this;
    }

    public OMCriteria and(OMCriteria crit)
    {
        if (!(crit instanceof MTOMCriteria))
            throw new IllegalArgumentException("Only instances of MTOMCriteria are accepted.");

        MTOMCriteria mtomCriteria = (MTOMCriteria)crit;

        super.and(mtomCriteria);

        if (omClass == null)
            omClass = mtomCriteria.omClass;
        return this;
    }

    /**
     * Generates a String representation of a condition using mtom db structures.
     * @param cond  the condition to render
     * @return      the condition as a String
     */

    private String createSqlWhereClause(ConditionNode cond, Set aliases)
    {
        // Renders one leaf. The alias is the locale string, for example "de_DE", and
        // non-multilingual or id conditions use the empty locale, whose alias is "_". For a
        // multilingual attribute with locale de_DE, operator "=" and value x, the output is:
        // de_DE.<column> = 'x' and de_DE.language_code = 'de' and de_DE.country_code = 'DE'.
        StringBuffer buf = new StringBuffer();

        String locstr = null;
        Locale tmploc = null;
        // multilingual -> use original locale, otherwise (not multilingual) use empty locale
        if ((cond.attribute != null) && (cond.locale != null)) {
            tmploc = (Locale) cond.locale;
            locstr = localeAsString(tmploc);
        }
        else {
            tmploc = getEmptyLocale();
            locstr = localeAsString(tmploc);
        }

        MTOMAttribute attribute = (MTOMAttribute) cond.attribute;

        if (attribute == null) // id comparison
        {
            String sqlSafeValue = null;
            // Native values go in unquoted. Other values are escaped with escapeSql, which doubles
            // single quotes, and wrapped in quotes.
            if (cond instanceof NativeConditionNode) 
                sqlSafeValue = cond.value.toString();
            else
                sqlSafeValue = "'" + StringEscapeUtils.escapeSql(cond.value.toString()) + "'";
                
            // The id comparison joins no alias of its own and uses whichever alias the set's array
            // yields first. getSQLQuery seeds the set, so it is never empty here.
            buf.append(aliases.toArray()[0]).append('.');
            buf.append(FIELD_VALUE_OBJECT).append(' ').append(cond.operator).append(' ')
               .append(sqlSafeValue);
        }
        else //other attributes
        {
            // The caller's set is changed here, and this is how getSQLQuery learns which aliases
            // to list in the from clause.
            aliases.add(locstr);
            buf.append(new StringBuffer().append(locstr).append(".").toString());
            BaseMTAttributeType attrType = (BaseMTAttributeType) attribute.getOMAttributeType();
            if (attrType != null)
            {   
                String sqlSafeValue = null;
                if (cond instanceof NativeConditionNode) 
                    sqlSafeValue = (String) cond.value;
                else if (cond.value instanceof Boolean)
                    sqlSafeValue = MTBoolean.toStoredString((Boolean) cond.value);
                else
                    sqlSafeValue = "'" +  StringEscapeUtils.escapeSql(attrType.formatString(cond.value, attribute)) + "'";
                
                buf.append(new StringBuffer().append(attribute.getColumnName()).append(" ").append(cond.operator)
                                             .append(" ").append(sqlSafeValue).toString());
                buf.append(" and ").append(locstr).append(".language_code = '");
                buf.append(tmploc.getLanguage());
                buf.append("' and ").append(locstr).append(".country_code = '");
                buf.append(tmploc.getCountry());
                buf.append("'");
            }
        }

        return buf.toString();
    }

    /**
     * Recurses the criteria tree nodes, starting with the root node.<br/>
     * Returns the where clause to use in the sql statement.
     * @param node    the current node
     * @return        the current and all child nodes as a sql where clause
     */
    protected String getNodeWhereClause(TreeNode node, Set locales)
    {
        // An and node with two or more children is wrapped in parentheses and joined by " and ". A
        // single child is rendered bare, and no children gives "". An or node is always
        // parenthesised, so with no children it gives "()". A not node renders only its first
        // child. Leaves are parenthesised, and any other node type adds nothing.
        StringBuffer buf = new StringBuffer();

        if (node instanceof AndNode) 
        {
            List children = node.getChildren();
            if (children.size() > 1)
            {
                buf.append("(");
                boolean needs = false;
                for (int i = 0 ;  i < children.size() ; i++)
                {
                    if (needs)
                        buf.append(" and ");
                    
                    TreeNode curnode = (TreeNode) children.get(i);
                    buf.append(getNodeWhereClause(curnode, locales));
                    needs = true;
                }
                buf.append(")");
            }
            else if (children.size() > 0)
                buf.append(getNodeWhereClause((TreeNode) children.get(0), locales));
        }
        else if (node instanceof OrNode)
        {
            List children = node.getChildren();
            buf.append("(");
            boolean needs = false;
            for (int i = 0 ;  i < children.size() ; i++)
            {
                if (needs)
                    buf.append(" or ");
                
                TreeNode curnode = (TreeNode) children.get(i);
                buf.append(getNodeWhereClause(curnode, locales));
                needs = true;
            }
            buf.append(")");
        }
        else if (node instanceof NotNode)
        {
            List children = node.getChildren();
            buf.append("( not ");
            buf.append(getNodeWhereClause((TreeNode) children.get(0), locales));
            buf.append(")");
        }
        else if (node instanceof ConditionNode) // conditionnode is a leaf, it has no child nodes
        {
            buf.append("(");
            buf.append(createSqlWhereClause((ConditionNode) node, locales));
            buf.append(")");
        }

        return buf.toString();
    }

    protected String getSQLQuery(boolean count, OMClass mtomClass)
    {
        StringBuffer query = new StringBuffer();

        // With no order locale, the empty locale is used, which gives the alias "_".
        Locale locale = (orderLocale != null) ? orderLocale : new Locale("","");

        if (isEmpty())
        {
            if (count)
            {
                // Empty criteria: for example class book gives: select count(distinct om_object)
                // as objectcount from om_value_book.
                query.append("select count(distinct " + FIELD_VALUE_OBJECT + ") as ").append(FIELD_VALUE_COUNT);
                query.append(" from ").append(TABLE_VALUE).append(mtomClass.getName());
            }
            else
            {
                query.append("select");
                // Without ordering, distinct folds an object's several rows into one. With
                // ordering, the row is instead fixed to one locale by the where clause below.
                if (orderBy == null)
                    query.append(" distinct");
                query.append(" " + FIELD_VALUE_OBJECT);
                if (orderBy != null)
                    query.append(", ").append(ATTRIBUTE_PREFIX).append(orderBy.getName());
                query.append(" from ").append(TABLE_VALUE).append(mtomClass.getName());
                if (orderBy != null)
                {
                    // a plain attribute's values are in the row of the empty locale
                    Locale rowLocale = orderBy.isMultilingual() ? locale : getEmptyLocale();
                    query.append(" where ");
                    query.append(FIELD_VALUE_LANGUAGE).append(" = '").append(rowLocale.getLanguage()).append("' and ");
                    query.append(FIELD_VALUE_COUNTRY).append(" = '").append(rowLocale.getCountry()).append("'");
                    query.append(" order by ");
                    query.append(ATTRIBUTE_PREFIX);
                    query.append(orderBy.getName());
                    // -1 marks descending order
                    if (orderDirection == -1)
                        query.append(" desc");

                }
            }
        }
        else
        {
            String localeScope = localeAsString(locale);

            Set aliases = new HashSet();
            // The order locale's alias is seeded first so that the order column has a table even
            // when no leaf uses that locale.
            aliases.add(localeScope);
            String whereclause = getNodeWhereClause(root, aliases);

            // The selected object column comes from whichever alias the HashSet iterator yields
            // first.
            String mainLocale = (String) aliases.iterator().next();

            if (count)
                query.append(new StringBuffer().append("select count(distinct ").append(mainLocale)
                     .append(".").append(FIELD_VALUE_OBJECT).append(") as ").append(FIELD_VALUE_COUNT).append(" from ").toString());
            else
            {
                query.append("select distinct ").append(mainLocale).append(".").append(FIELD_VALUE_OBJECT);
                query.append(" as ").append(FIELD_VALUE_OBJECT);

                if (orderBy != null)
                    query.append(", ").append(localeScope).append('.').append(ATTRIBUTE_PREFIX).append(orderBy.getName());

                query.append(" from ");
            }

            // Each alias becomes "om_value_<class> <alias>". Consecutive aliases are chained by
            // om_object equality: aliases a, b, c give a.om_object = b.om_object and b.om_object =
            // c.om_object and.
            Iterator it = aliases.iterator();
            String prevlocale = null;
            StringBuffer objectequals = new StringBuffer();
            boolean needsComma = false;
            while (it.hasNext())
            {
                String loc = (String) it.next();
                if (needsComma)
                    query.append(", ");

                query.append(new StringBuffer().append(" ").append(TABLE_VALUE).append(mtomClass.getName()).append(" ").append(loc).toString());
                needsComma = true;

                if (prevlocale != null)
                {
                    objectequals.append(new StringBuffer().append(" ").append(prevlocale).append(".").append(FIELD_VALUE_OBJECT)
                                        .append(" = ").append(loc).append(".").append(FIELD_VALUE_OBJECT).append(" and ").toString());
                }

                prevlocale = loc;
            }

            query.append(" where ");

            // The trailing " and " of the join chain leads straight into the where clause. With a
            // single alias the chain is empty.
            query.append(objectequals);

            query.append(whereclause);

            // Count queries skip ordering. Rows with a null order value are excluded, and the
            // language and country filter on the order alias is added only for a multilingual
            // order attribute.
            if ((orderBy != null) && (!count))
            {
                query.append(" and ").append(localeScope).append('.').append(ATTRIBUTE_PREFIX).append(orderBy.getName()).append(" is not null ");

                if (orderBy.isMultilingual())
                {
                    query.append(" and ").append(localeScope).append('.').append(FIELD_VALUE_LANGUAGE).append(" = '").append(locale.getLanguage()).append('\'');
                    query.append(" and ").append(localeScope).append('.').append(FIELD_VALUE_COUNTRY).append(" = '").append(locale.getCountry()).append('\'');
                }
                query.append(" order by ");
                query.append(localeScope);
                query.append('.');
                query.append(ATTRIBUTE_PREFIX);
                query.append(orderBy.getName());
                
                if (orderDirection == -1)
                    query.append(" desc");
            }

        }

        // A limit of -1 means no limit, and count queries are never limited. For example, limit 20
        // and offset 40 append " limit 20 offset 40".
        if ((limit != -1) && (!count))
        {
            query.append(" limit ");
            query.append(limit);
            query.append(" offset ");
            query.append(offset);
        }

        if (log.isDebugEnabled())
            log.debug(new StringBuffer().append("MTOMCriteria query:").append(query.toString()).toString());

        return query.toString();
    }

    public boolean isEmpty()
    {
        return super.isEmpty();
    }

    /**
     * Thin entry points that fix the count flag. A subclass can override them and getSQLQuery
     * separately.
     */
    protected String getSQLCountQuery(MTOMClass omClass)
    {
        return getSQLQuery(true, omClass);
    }

    protected String getSQLFindQuery(MTOMClass omClass)
    {
        return getSQLQuery(false, omClass);
    }

    /**
     * Builds the table alias as language, underscore, country: Locale("de","DE") gives "de_DE",
     * the empty locale gives "_", and null gives "".
     */
    protected String localeAsString(Locale locale)
    {
        if (locale == null)
            return "";

        return new StringBuffer().append(locale.getLanguage()).append("_").append(locale.getCountry()).toString();
    }

    /**
     * The inverse of localeAsString, splitting at the first underscore: "de_DE" gives
     * Locale("de","DE"). A string without an underscore makes substring(0, -1) throw, which is
     * caught, and null is returned.
     */
    protected Locale stringAsLocale(String s)
    {
        if (s == null)
            return null;

        int idx = s.indexOf('_');

        try
        {
            String language = s.substring(0, idx);
            String country = s.substring(idx+1);
            return new Locale(language, country);
        }
        catch(Exception e) {}

        return null;
    }

    /**
     * A fresh instance is returned each time, but Locale compares by value, so repeated empty
     * locales still collapse to one set entry and the alias "_".
     */
    protected Locale getEmptyLocale()
    {
        return new Locale("", "");
    }
}
