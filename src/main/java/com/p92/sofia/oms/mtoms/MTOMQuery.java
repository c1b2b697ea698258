package com.p92.sofia.oms.mtoms;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMQuery;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Extension of {@link OMQuery} is used by {@link MTOMS}.
 */
public class MTOMQuery extends OMQuery {
    /**
     * C'tor.
     *
     * @param other Another {@link OMQuery}-derived object.
     */
    protected MTOMQuery(OMQuery other) {
        super(other);
    }

    /**
     * Composes SQL query.
     *
     * @return A SQL query string.
     */
    protected String composeSQLQuery() {
        // Steps run in this order so that addFromClause runs before addMultilingualJoins.
        // addFromClause gives every class with no locales a null locale, and addMultilingualJoins
        // reads the first locale of each class, so it fails on an empty set. addFieldList runs
        // earlier, but an empty set and a null locale both yield the bare alias, so the select
        // list matches.
        StringBuffer query = new StringBuffer(1024);

        query.append("select ");
        addFieldList(query);

        query.append(" from ");
        addFromClause(query);

        query.append(" where ");
        addMultilingualJoins(query);

        // Conditions are appended as " and (...)", so they rely on addMultilingualJoins having
        // written at least one term after " where ".
        addWhereConditions(query);

        addOrderBy(query);

        addLimitAndOffset(query);

        return query.toString();
    }

    /**
     * Composes count(*).
     *
     * @return A SQL query string.
     */
    protected String composeCountSQLQuery() {
        // Uses the same from and where parts as composeSQLQuery, but has no order by, limit or
        // offset.
        StringBuffer query = new StringBuffer(1024);

        query.append("select ");
        addCountFieldList(query);

        query.append(" from ");
        addFromClause(query);

        query.append(" where ");
        addMultilingualJoins(query);

        addWhereConditions(query);

        return query.toString();
    }

    /**
     * Adds field list.
     *
     * @param query SQL query.
     */
    protected void addFieldList(StringBuffer query) {
        // Each class in the result contributes one "alias_locale.*" per locale. For example, alias
        // "person" with ru and en_US gives "person_ru.*,person_en_US.*".
        int fieldsInList = 0;

        if (distinct) {
            query.append("distinct ");
        }

        for (int i = 0; i < classes.size(); i++) {
            ClassListItem cli = (ClassListItem) classes.get(i);

            if (cli.isInResult()) {
                if (fieldsInList > 0) {
                    query.append(',');
                }

                Set locales = cli.getLocales();

                // create an alias with an empty suffix
                if (0 == locales.size()) {
                    query.append(forClass(cli.getAlias(), null)).append(".*");
                } else {
                    for (Iterator j = locales.iterator(); j.hasNext();) {
                        Locale locale = (Locale) j.next();
                        query.append(forClass(cli.getAlias(), locale)).append(".*");

                        if (j.hasNext()) {
                            query.append(',');
                        }
                    }
                }

                fieldsInList++;
            }
        }
    }

    /**
     * Adds field list for a count query.
     *
     * @param query SQL query.
     */
    protected void addCountFieldList(StringBuffer query) {
        // Only the first locale alias of each class is counted, because addMultilingualJoins makes
        // all locale aliases of a class share one om_object. The count column is named "n".
        if (distinct) {
            query.append("count(distinct ");
            int c = 0;

            for (int i = 0; i < classes.size(); i++) {
                ClassListItem cli = (ClassListItem) classes.get(i);

                if (cli.isInResult()) {
                    if (c > 0) {
                        query.append(',');
                    }

                    // an alias with an empty suffix if no locales specified
                    Locale locale = cli.getLocales().size() > 0 ? (Locale) cli.getLocales().iterator().next() : null;

                    query.append(forClass(cli.getAlias(), locale));
                    query.append('.');
                    query.append("om_object");

                    c++;
                }
            }

            query.append(")");
        } else {
            query.append("count(*)");
        }

        query.append(" n");
    }

    /**
     * Adds order by clause.
     *
     * @param query SQL query string.
     */
    protected void addOrderBy(StringBuffer query) {
        if (orderBy.length > 0) {
            query.append(" order by ");

            for (int i = 0; i < orderBy.length; i++) {
                OrderByItem orderByItem = orderBy[i];

                if (orderByItem.getNativeExpr() == null) {
                    query.append(forAttribute(orderByItem.getAlias(), orderByItem.getLocale(),
                                              orderByItem.getAttr()));
                } else {
                    // Every "?" in the native expression becomes the attribute reference. For
                    // example, "lower(?)" becomes "lower(person_en.mt_name)".
                    query.append(StringUtils.replace(orderByItem.getNativeExpr(), "?",
                                              forAttribute(orderByItem.getAlias(), orderByItem.getLocale(),
                                                           orderByItem.getAttr()).toString()));
                }

                // append direction
                if (1 == orderByItem.getDirection()) {
                    query.append(" asc");
                } else {
                    query.append(" desc");
                }

                if (i < orderBy.length -1) {
                    query.append(", ");
                }
            }
        }
    }

    /**
     * Composes attribute reference.
     *
     * @param alias Alias name.
     * @param locale Locale.
     * @param attr Attribute.
     * 
     * @return Field name referece.
     */
    protected StringBuffer forAttribute(String alias, Locale locale, OMAttribute attr) {
        StringBuffer attrRef = new StringBuffer();

        attrRef.append(forClass(alias, locale));
        attrRef.append('.');

        // A null attribute refers to the object id column. Named attributes are stored in columns
        // prefixed "mt_".
        if (attr == null) {
            attrRef.append("om_object");
        } else {
            attrRef.append("mt_");
            attrRef.append(attr.getName());
        }

        return attrRef;
    }

    /**
     * Composes class alias reference.
     *
     * @param alias Alias name.
     * @param locale Locale specification.
     *
     * @return Alias name qualified with language and country codes if any.
     */
    protected StringBuffer forClass(String alias, Locale locale) {
        // Must build the same name as addAliasName, since the from clause uses that method while
        // other references use this one. For example, "p2" with Locale("en", "US") gives
        // "p2_en_US", with Locale("ru") gives "p2_ru", and with null gives "p2".
        StringBuffer classRef = new StringBuffer();

        classRef.append(alias);

        if (locale != null) {
            classRef.append('_').append(locale.getLanguage());

            if (!"".equals(locale.getCountry())) {
                classRef.append('_').append(locale.getCountry());
            }
        }

        return classRef;
    }

    /**
     * Creates SQL limit & offset clause if any and appends it to the string buffer.
     *
     * @param query Query.
     */
    protected void addLimitAndOffset(StringBuffer query) {
        // -1 means no limit, and an offset of 0 is left out.
        if (-1 != getLimit()) {
            query.append(" limit ").append(getLimit());
        }

        if (getOffset() != 0) {
            query.append(" offset ").append(getOffset());
        }
    }

    /**
     * Adds where conditions.
     *
     * @param query SQL query to be filled in.
     */
    protected void addWhereConditions(StringBuffer query) {
        if (condition != null) {
            query.append(" and (");

            MTOMExpression mtomExpression = new MTOMExpression(this, this.condition);

            query.append(mtomExpression);
            query.append(')');
        }
    }

    /**
     * Adds multilingual joins.
     *
     * @param query SQL query.
     */
    protected void addMultilingualJoins(StringBuffer query) {
        // ( 
        //  m2_ru.om_object is null or
        //  (
        //   m2_ru.language_code = 'ru' and m2_ru.country_code = '' and
        //   m2_en.language_code = 'en' and m2_en.country_code = '' and
        //   m2_ru.om_object = m2_en.om_object
        //  ) 
        // )
        //
        for (int i = 0; i < classes.size(); i++) {
            ClassListItem classListItem = (ClassListItem) classes.get(i);
            Set locales = classListItem.getLocales();

            // this is used in if-then-else expression
            Locale firstLocale = (Locale) locales.iterator().next();

            // Either the first locale alias has no row, or every locale alias holds its own
            // language and country codes and all of them point at the same object.
            query.append("(");

            // if
            query.append(forClass(classListItem.getAlias(), firstLocale));
            query.append('.').append("om_object").append(" is null or (");

            // then
            for (Iterator j = locales.iterator(); j.hasNext();) {
                Locale locale = (Locale) j.next();

                addAliasName(query, classListItem, locale);
                query.append('.').append("language_code").append(" = '");

                // A null locale compares both codes with the empty string.
                if (locale != null) {
                    query.append(locale.getLanguage());
                }

                query.append("' and ");

                addAliasName(query, classListItem, locale);
                query.append('.').append("country_code").append(" = '");

                if (locale != null) {
                    query.append(locale.getCountry());
                }

                query.append('\'');

                if (j.hasNext()) {
                    query.append(" and ");
                }
            }

            // With n locales, n-1 equalities are chained. For example, ru, en, de gives ru = en
            // and en = de.
            if (locales.size() > 1) {
                query.append(" and ");

                // link each locale alias with the next one
                Iterator k = locales.iterator();
                Locale l2 = (Locale) k.next();

                while (k.hasNext()) {
                    Locale l1 = l2;
                    l2 = (Locale) k.next();

                    addAliasName(query, classListItem, l1);
                    query.append('.').append("om_object");
                    query.append(" = ");
                    addAliasName(query, classListItem, l2);
                    query.append('.').append("om_object");

                    if (k.hasNext()) {
                        query.append(" and ");
                    }
                }
            }

            // Closes both the inner "(" of the then-branch and the outer "(" of the whole term.
            query.append("))");

            if (i < classes.size() - 1) {
                query.append(" and ");
            }
        }
    }

    /**
     * Adds from clause to a specified query.
     *
     * @param query A query string buffer.
     */
    protected void addFromClause(StringBuffer query) {
        for (int i = 0; i < classes.size(); i++) {
            ClassListItem classListItem = (ClassListItem) classes.get(i);

            // create an alias with an empty suffix if no locales specified
            if (0 == classListItem.getLocales().size()) {
                // Adding the null locale changes the class list item, and later steps depend on
                // this. Calling the method again does not add a second entry, because the set is
                // no longer empty at that point.
                classListItem.addLocale(null);
            }

            // 2 is a left join, 3 a right join
            if (classListItem.getJoinType() == 2) {
                query.append(" left join ");
            } else if (classListItem.getJoinType() == 3) {
                query.append(" right join ");
            } else if (i > 0) {
                // "join" rather than a comma, so a later join's ON may name any earlier alias
                query.append(" join ");
            }

            for (Iterator j = classListItem.getLocales().iterator(); j.hasNext();) {
                Locale locale = (Locale) j.next();

                query.append("om_value_").append(classListItem.getOmClass().getName());
                query.append(" as ");

                addAliasName(query, classListItem, locale);

                if (j.hasNext()) {
                    query.append(" join ");
                }
            }

            if ((classListItem.getJoinType() == 2)
                    || (classListItem.getJoinType() == 3)) {

                query.append(" on ");
                query.append(new MTOMExpression(this, classListItem.getJoinExpr()));
            }
        }
    }

    /**
     * Appends an alias name to a query string buffer.
     *
     * @param query A query string buffer.
     * @param cli Class list item to process.
     * @param locale Locale.
     */
    protected void addAliasName(StringBuffer query, ClassListItem cli, Locale locale) {
        query.append(cli.getAlias());

        if (locale != null) {
            query.append('_').append(locale.getLanguage());

            if (!"".equals(locale.getCountry())) {
                query.append('_').append(locale.getCountry());
            }
        }
    }

    /**
     * Getter method.
     *
     * @return Linked list of all classes included in the query.
     */
    protected List getClasses() {
        return classes;
    }
}
