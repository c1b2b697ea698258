package com.p92.sofia.oms.mtoms;

import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMQuery;
import com.p92.sofia.oms.OMResultItem;
import com.p92.sofia.oms.OMSException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Stands for a single row in a result set.
 */
public class MTOMResultItem implements OMResultItem {
    protected MTOMS mtoms;
    protected MTOMQuery query;
    protected Map objects;

    /**
     * C'tor.
     *
     * @param mtoms MTOMS instance.
     * @param query Originating query.
     *
     * @param rs JDBC result set pointing to this resul item.
     *
     * @throws SQLException When there is an error accessing result set.
     * @throws OMSException When MTOMS error happens.
     */
    protected MTOMResultItem(MTOMS mtoms, MTOMQuery query, ResultSet rs) throws SQLException, OMSException {
        this.mtoms = mtoms;
        this.query = query;
        readOMObjects(rs);
    }

    /**
     * Read objects from the result set.
     *
     * @param rs Result set.
     *
     * @throws SQLException When there is an error accessing result set.
     * @throws OMSException When MTOMS error happens.
     */
    protected void readOMObjects(ResultSet rs) throws SQLException, OMSException {
        objects = new HashMap();

        // Only classes in the result are read. A null objectId means no row matched, so that alias
        // is left out of the map and get(alias) returns null.
        for (int i = 0; i < query.getClasses().size(); i++) {
            OMQuery.ClassListItem cli = (OMQuery.ClassListItem) query.getClasses().get(i);

            if (cli.isInResult()) {
                // read objectId of the first alias in a group
                String objectId = getObjectId(cli, rs);

                if (objectId != null) {
                    MTOMObject omObject = new MTOMObject(mtoms, (MTOMClass) cli.getOmClass(), objectId);

                    for (Iterator iterator = cli.getLocales().iterator(); iterator.hasNext();) {
                        Locale locale = (Locale) iterator.next();

                        // Each locale alias fills the same object from its own columns. The prefix
                        // must match the alias names used in the select list.
                        omObject.readResultSetRow(rs, query.forClass(cli.getAlias(), locale).toString() + '.');
                    }

                    objects.put(cli.getAlias(), omObject);
                }
            }
        }
    }

    /**
     * Reads objectId for a given class list item from an underlying result set.
     * 
     * @param cli Class list item.
     * @param rs Result set.
     * @return Object id or null.
     * @throws SQLException when error accessing result set.
     */
    protected String getObjectId(OMQuery.ClassListItem cli, ResultSet rs) throws SQLException {
        // read null if no such object
        StringBuffer oidField = new StringBuffer();

        // Uses the same first-locale choice as the count query. All locale aliases of a class
        // share om_object, so any one of them would do.
        oidField.append(query.forClass(cli.getAlias(),
                                   cli.getLocales().size() > 0 ? (Locale) cli.getLocales().iterator().next() : null));
        oidField.append('.');
        oidField.append("om_object");

        return rs.getString(oidField.toString());
    }

    /**
     * Retrieves an object associated with a specified alias in this query.
     *
     * @param alias Alias of a class specified in the query that create this result set.
     *
     * @return An object associated with a specified alias.
     */
    public OMObject get(String alias) {
        return (OMObject) objects.get(alias);
    }

    /**
     * Retrieves an object, the Class of which is associated with this Class, or null if no such object.
     *
     * @param omClass Class object.
     *
     * @return An object, the Class of which is associated with this Class, or null if no such object.
     */
    public OMObject get(OMClass omClass) {
        if (omClass == null) {
            throw new IllegalArgumentException("Parameter 'omClass' must not be null.");
        }

        // Returns the object of the first alias of this class. Later aliases of the same class are
        // never reached here, even when the first one has no object.
        for (int i = 0; i < query.getClasses().size(); i++) {
            OMQuery.ClassListItem cli = (OMQuery.ClassListItem) query.getClasses().get(i);

            if (omClass.equals(cli.getOmClass())) {
                return get(cli.getAlias());
            }
        }

        return null;
    }
}
