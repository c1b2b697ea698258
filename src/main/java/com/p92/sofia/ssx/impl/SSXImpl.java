package com.p92.sofia.ssx.impl;

import com.p92.sofia.Sofia;
import com.p92.sofia.ssx.BaseSSX;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * <p>A default implementation of the {@link com.p92.sofia.ssx.SSX SSX}
 * interface.</p>
 *
 */
public class SSXImpl extends BaseSSX {

	/**
	 * <p>Logging utility.</p>
	 */
	private static final Logger log4j = Logger.getLogger(SSXImpl.class);

	/**
	 * <p>Name of the context entry identifying
	 * the Tomcat web application directory name,
	 * where Sofia instances reside.</p>
	 */
	public static final String TOMCAT_WEBAPPS_DIR = "webapps";

	/**
	 * <p>Name of the context entry identifying
	 * the ssx directory, where the files and the directories
	 * of the styles are located.</p>
	 */
	public static final String CONTEXT_DIR = "dir";

	/**
	 * <p>The hash map of styles. Keys are the names
	 * of the directories under the ssx directory defined by
	 * the context.</p>
	 */
	private static Hashtable styles = null;

	/**
	 * <p>A helper class to filter out all other
	 * file types than CSS.</p>
	 */
	class CssFilter implements FilenameFilter {

		/**
		 * <p>The implementation of interface method. Prevents
		 * non-CSS files to get selected.</p>
		 */
		public boolean accept(File dir, String filename) {
			if ((new File(dir, filename)).isDirectory()) {
				return false;
			}
			if (filename.toLowerCase().endsWith(".css"))
				return true;
			return false;
		}
	}

	/**
	 * <p>Method to list the styles available.
	 * @return Enumeration of the style names.
	 */
	public Enumeration getStyles() {
		if (styles == null) {
			load();
		}
		return styles.keys();
	}

	/**
	 * <p>The service clients call this to get the
	 * available files of a style.
	 * @param strub The name of the style.
	 */
	public Collection getStyleFiles(String strub) {
		if (styles == null) {
			load();
		}
		return (strub == null ? null : (Collection) styles.get(strub));
	}

	/**
	 * <p>Method to populate the internal structure of styles from
	 * the subdirectories of the CSS directory.</p>
	 */
	private void load() {
		Hashtable table = new Hashtable();
		String udir = TOMCAT_WEBAPPS_DIR.concat("/").concat(Sofia.getApplicationName());
		String cdir = getContext().getString(CONTEXT_DIR, "css");
		File dir = new File(udir.concat("/").concat(cdir));
		log4j.debug("Absolute path of CSS dir: " + dir.getAbsolutePath());
		if (dir != null) {
			String[] items = dir.list();
			if (items == null) {
				styles = table;
				return;
			}
			for (int i = 0; i < items.length; i++) {
				File dubDir = new File(dir, items[i]);
				if (dubDir.isDirectory()) {
					FilenameFilter filter = new CssFilter();
					String[] list = dubDir.list(filter);
					Vector cssvect = new Vector();
					if (list != null) {
						for (int j = 0; j < list.length; j++) {
							cssvect.add(cdir.concat("/").concat(items[i]).concat("/").concat(list[j]));
						}
					}
					table.put(items[i], cssvect);
				}
			}
		}
		styles = table;
	}
}
