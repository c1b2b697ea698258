/*
 * Stores localized labels as rows of id, language, country and text in one database table, reached
 * through a JDBC connection pool named by configuration, and fronts single-locale reads with an
 * in-memory map. init must run first to pick up the fallback text and pool name; each public
 * method then opens its own connection, works and closes it. The single-locale getter and both
 * setters fill the map, and bulk setLabel also evicts from it, while getLabel(String) and exists
 * always go to the database. Errors are logged and swallowed, so callers see null, partial or
 * unchanged results instead of exceptions.
 */
package com.p92.sofia.lms.impl;

import com.p92.sofia.ServiceContext;
import com.p92.sofia.ServiceException;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * LMS implemenation
 *
 */
public class LMSImpl extends BaseLMS implements LMDB{

	private static final Logger log4j = Logger.getLogger(LMSImpl.class);
	
	/**
	 * Keyed by id concatenated with Locale.toString(), e.g. id "TITLE" and hu_HU give
	 * "TITLEhu_HU"; only found texts are stored, so misses are looked up again every time.
	 */
	private Map cache = new HashMap();
	/**
	 * Fallback text for missing labels, in which %LABEL% is replaced by the id; an empty string
	 * means missing labels come back as null.
	 */
	private String emptyValue;
	public static final String DEFAULT_CONNECTION_POOL_NAME = "sofia";
	public static final String PROPERTY_CONNECTION_POOL_NAME = "connectionPool.name";
	
	protected static final String DATABASE_URL = "jdbc:apache:commons:dbcp:";
	protected String connectionPoolName = DEFAULT_CONNECTION_POOL_NAME;

	static {
		try {
			// Loading the driver class by name lets DriverManager resolve the pool URL built in
			// getConnection; failure is only logged, so later connection attempts fail with
			// SQLException.
			Class.forName("com.arvato.common.cp.SofiaPoolingDriver");
		} catch (ClassNotFoundException e) {
			log4j.error("Sofia Pooling Driver class (for DB manipulation) is not found. "+e);
		}
	}

	public static final String PROPERTY_EMPTY_LABEL = "emptyValue";
	public static final String LABEL = "%LABEL%";

	/* (non-Javadoc)
	 * @see com.p92.sofia.Service#init(com.p92.sofia.ServiceContext)
	 */
	@Override
	public void init(ServiceContext context) throws ServiceException {
		super.init(context);
		
		emptyValue  = getContext().getString(PROPERTY_EMPTY_LABEL);
		String connectionPoolName = context.getSystemProperties().getString(PROPERTY_CONNECTION_POOL_NAME);
		// Keeps the default pool name unless the system property is set to a non-empty value.
		if (connectionPoolName != null && !"".equals(connectionPoolName))
			this.connectionPoolName = connectionPoolName;
	}
	
	protected Connection getConnection() throws SQLException {
		Connection conn =  DriverManager.getConnection(DATABASE_URL + connectionPoolName);
		// Each updateRow, deleteRow and insertRow commits on its own unless the caller turns
		// auto-commit off, as setLabel does.
		conn.setAutoCommit(true);
		return conn;
	}

	/* (non-Javadoc)
	 * @see com.p92.sofia.lms.LMS#getLabel(java.lang.String)
	 */
	public Label getLabel(String id) {

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Label label = new GenericLabel();

		try {
			conn = getConnection();

			ps = conn.prepareStatement("select label,language,country from "+ TABLE_LABEL + " where " + FIELD_ID + " = ?");
			ps.setString(1, id);
			rs = ps.executeQuery();
			// Collects every row for id into one Label, one entry per language/country pair; the
			// map is neither read nor filled here. On SQL failure the rows read so far are
			// returned, and an unknown id yields an empty Label rather than null.
			while (rs.next()) {
				String l = rs.getString(FIELD_LABEL);
				String la = rs.getString(FIELD_LANGUAGE);
				String c = rs.getString(FIELD_COUNTRY);
				label.setLabel(la,c,l);
			}
		}catch (SQLException e) {
			log4j.error("Unable to get label from the database. "+e);
		}finally {
			// Each close sits in its own try so a null handle left by an earlier failure, or a
			// close error, does not skip the remaining closes.
			try{rs.close();}catch(Exception e){}
			try{ps.close();}catch(Exception e){}
			try{conn.close();}catch(Exception e){}
		}
		return label;

	}

	/* (non-Javadoc)
	 * @see com.p92.sofia.lms.LMS#setLabel(java.lang.String, com.p92.sofia.util.label.Label)
	 */
	public void setLabel(String id, Label label) {

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Starts with every locale the new label holds; rows matching one are updated and removed
		// from the set, so whatever is left afterwards needs inserting.
		Set notProcessed = new HashSet();
		Iterator locales = label.getLocales();
		while (locales.hasNext()) {
			Locale locale = (Locale) locales.next();
			notProcessed.add(locale);
		}

		try {
			conn = getConnection();
			// All updates, deletes and inserts below form one transaction committed at the end, so
			// a failure part way leaves the table as before.
			conn.setAutoCommit(false);
			ps = conn.prepareStatement("select * from "+ TABLE_LABEL + " where " + FIELD_ID + " = ? ", ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			ps.setString(1, id);
			rs = ps.executeQuery();
			while (rs.next()) {
				Locale actLocale = null;
				String la = rs.getString(FIELD_LANGUAGE);
				String c = rs.getString(FIELD_COUNTRY);
				String l = rs.getString(FIELD_LABEL);
				// An empty country column maps back to a language-only Locale so it compares equal
				// to locales like new Locale("de") held by the label.
				if (!"".equals(c)) {
					actLocale = new Locale(la,c);
				}else {
					actLocale = new Locale(la);
				}
				if (notProcessed.contains(actLocale)) {
					if (l != null && l.equals(label.getLabel(actLocale))) {
						//there is no change
					}else {
						rs.updateString(FIELD_LABEL, label.getLabel(actLocale));
						rs.updateRow();
						cache.put(id+actLocale.toString(),label.getLabel(actLocale));
					}
					notProcessed.remove(actLocale);
				}else {
					// Stored locales absent from the new label are deleted, so a label with no
					// locales removes every row for id. Example: rows de and hu with a label of de
					// (changed) and en update de, delete hu and insert en.
					rs.deleteRow();
					cache.remove(id+actLocale.toString());
				}
			}
			//insert the remaining locales
			Iterator elementsToAdd = notProcessed.iterator();
			while (elementsToAdd.hasNext()) {
				Locale locale = (Locale) elementsToAdd.next();
				rs.moveToInsertRow();
				rs.updateString(FIELD_ID, id);
				rs.updateString(FIELD_LANGUAGE, locale.getLanguage());
				rs.updateString(FIELD_COUNTRY, locale.getCountry());
				rs.updateString(FIELD_LABEL, label.getLabel(locale));
				rs.insertRow();
				cache.put(id+locale.toString(),label.getLabel(locale));
			}
			conn.commit();
		}catch (SQLException e) {
			log4j.error("Unable to manipulate label in database. "+e);
			// The map may already hold texts put before the failure that the rollback undid, so
			// every locale of the label is evicted to force fresh reads.
			try{conn.rollback();}catch(Exception ex){}
			Iterator changed = label.getLocales();
			while (changed.hasNext()) {
				cache.remove(id+changed.next().toString());
			}
		}finally {
			try{rs.close();}catch(Exception e){}
			try{ps.close();}catch(Exception e){}
			try{conn.close();}catch(Exception e){}
		}
	}

	/* (non-Javadoc)
	 * @see com.p92.sofia.lms.LMS#getLabel(java.lang.String, java.util.Locale)
	 */
	public String getLabel(String id, Locale locale) {

		// Answers from the map first; only a miss queries the row whose language and country equal
		// the locale's, with country "" for language-only locales.
		String cachedValue = (String)cache.get(id+locale.toString());
		if (cachedValue != null)
			return cachedValue;

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String label = null;

		try {
			conn = getConnection();

			ps = conn.prepareStatement("select label from "+ TABLE_LABEL+ " where " + FIELD_ID + " = ? and "+FIELD_LANGUAGE+" = ? and "+FIELD_COUNTRY+" = ?");
			ps.setString(1, id);
			ps.setString(2, locale.getLanguage());
			ps.setString(3, locale.getCountry());
			rs = ps.executeQuery();
			if (rs.next()) {
				label = rs.getString(FIELD_LABEL);
			}
		}catch (SQLException e) {
			log4j.error("Unable to get language-label from database. "+e);
		}finally {
			try{rs.close();}catch(Exception e){}
			try{ps.close();}catch(Exception e){}
			try{conn.close();}catch(Exception e){}
		}
		// Only a found text is cached. Otherwise, with emptyValue "[%LABEL%]" and id "TITLE", the
		// result is "[TITLE]"; with emptyValue "" it stays null.
		if (label != null)
			cache.put(id+locale.toString(),label);
		else if (!"".equals(emptyValue)) {
			label = emptyValue;
			label = label.replaceFirst(LABEL, id);
		}

		return label;
	}


	/* (non-Javadoc)
	 * @see com.p92.sofia.lms.LMS#setLabel(java.lang.String, java.util.Locale, java.lang.String)
	 */
	public void setLabel(String id, Locale locale, String label) {

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			conn = getConnection();
			ps = conn.prepareStatement("select * from "+ TABLE_LABEL+ " where " + FIELD_ID + " = ? and "+FIELD_LANGUAGE+" = ? and "+FIELD_COUNTRY+" = ?", ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			ps.setString(1, id);
			ps.setString(2, locale.getLanguage());
			ps.setString(3, locale.getCountry());
			rs = ps.executeQuery();
			// Updates the one matching row or inserts a new one; with auto-commit on, each change
			// is committed at once, and the map is refreshed only after it succeeds.
			if (rs.next()) {
				rs.updateString(FIELD_LABEL,label);
				rs.updateRow();
			}else {
				rs.moveToInsertRow();
				rs.updateString(FIELD_ID, id);
				rs.updateString(FIELD_COUNTRY, locale.getCountry());
				rs.updateString(FIELD_LANGUAGE, locale.getLanguage());
				rs.updateString(FIELD_LABEL, label);
				rs.insertRow();
			}
			cache.put(id+locale.toString(),label);
		}catch (SQLException e) {
			log4j.error("Unable to manipulate language-label in database. "+e);
		}finally {
			try{rs.close();}catch(Exception e){}
			try{ps.close();}catch(Exception e){}
			try{conn.close();}catch(Exception e){}
		}

	}

	/* (non-Javadoc)
	 * @see com.p92.sofia.lms.LMS#exists(java.lang.String)
	 */
	public boolean exists(String id) {
		// True when at least one row exists for id in any locale; always queries the database
		// since getLabel(String) bypasses the map.
		return getLabel(id).getLocales().hasNext();
	}

}
