package com.p92.sofia.util.ant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the build descriptor of a module (module.xml; a published module holds it as &lt;id&gt;.xml).
 * The root element gives the module's id, name and version; one element a group lists the files
 * of that group, paths relative to the project base directory. Groups may be left out, and
 * chopped defaults to false:
 * <pre>
 * &lt;module id="news" name="News" major="1" minor="0" subminor="2"&gt;
 *   &lt;config&gt;&lt;file name="webapp/WEB-INF/conf/sofia.properties" chopped="true"/&gt;&lt;/config&gt;
 *   &lt;psml&gt;&lt;file name="webapp/WEB-INF/psml/news.psml"/&gt;&lt;/psml&gt;
 *   &lt;sql&gt;&lt;file name="sql/news.sql"/&gt;&lt;/sql&gt;
 *   &lt;src&gt;&lt;file name="src/main/java/com/example/news/NewsAction.java"/&gt;&lt;/src&gt;
 *   &lt;templates&gt;&lt;file name="webapp/WEB-INF/templates/vm/portlets/html/news.vm"/&gt;&lt;/templates&gt;
 *   &lt;other&gt;&lt;file name="webapp/images/news.gif"/&gt;&lt;/other&gt;
 * &lt;/module&gt;
 * </pre>
 */
public class BuildData {
	private Module module;
	private List configFiles;
	private List psmlFiles;
	private List sqlFiles;
	private List srcFiles;
	private List templateFiles;
	private List otherFiles;

	/**
	 * Constructor. Reads the descriptor.
	 * @param file The build descriptor.
	 */
	public BuildData(File file) throws IOException, ParserConfigurationException, SAXException {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		module = new Module(root.getAttribute("id"), root.getAttribute("name"), null,
				Integer.valueOf(root.getAttribute("major")), Integer.valueOf(root.getAttribute("minor")),
				Integer.valueOf(root.getAttribute("subminor")));
		configFiles = readFiles(root, "config");
		psmlFiles = readFiles(root, "psml");
		sqlFiles = readFiles(root, "sql");
		srcFiles = readFiles(root, "src");
		templateFiles = readFiles(root, "templates");
		otherFiles = readFiles(root, "other");
	}

	// the files listed in the group elements of the given name
	private static List readFiles(Element root, String group) {
		List files = new ArrayList();
		NodeList groups = root.getElementsByTagName(group);
		for (int i = 0; i < groups.getLength(); i++) {
			NodeList list = ((Element) groups.item(i)).getElementsByTagName("file");
			for (int j = 0; j < list.getLength(); j++) {
				Element file = (Element) list.item(j);
				files.add(new ModuleFile(file.getAttribute("name"), "true".equals(file.getAttribute("chopped"))));
			}
		}
		return files;
	}

	/**
	 * Getter for property module.
	 * @return Value of property module.
	 */
	public Module getModule() {
		return module;
	}

	/**
	 * Getter for property configFiles.
	 * @return List of ModuleFile.
	 */
	public List getConfigFiles() {
		return configFiles;
	}

	/**
	 * Getter for property psmlFiles.
	 * @return List of ModuleFile.
	 */
	public List getPsmlFiles() {
		return psmlFiles;
	}

	/**
	 * Getter for property sqlFiles.
	 * @return List of ModuleFile.
	 */
	public List getSqlFiles() {
		return sqlFiles;
	}

	/**
	 * Getter for property srcFiles.
	 * @return List of ModuleFile.
	 */
	public List getSrcFiles() {
		return srcFiles;
	}

	/**
	 * Getter for property templateFiles.
	 * @return List of ModuleFile.
	 */
	public List getTemplateFiles() {
		return templateFiles;
	}

	/**
	 * Getter for property otherFiles.
	 * @return List of ModuleFile.
	 */
	public List getOtherFiles() {
		return otherFiles;
	}
}
