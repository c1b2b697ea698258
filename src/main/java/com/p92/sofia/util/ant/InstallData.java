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
 * Reads the module list of an application (modules.xml). The root element gives the
 * application's id and name; each module element gives the module's id and its archive (as
 * published by {@link PublishModule}), relative to the module base directory:
 * <pre>
 * &lt;application id="mysite" name="My Site"&gt;
 *   &lt;module id="news" dir="news1_0_2.zip"/&gt;
 * &lt;/application&gt;
 * </pre>
 */
public class InstallData {
	private Module app;
	private List modules = new ArrayList();

	/**
	 * Constructor. Reads the module list.
	 * @param file The module list.
	 */
	public InstallData(File file) throws IOException, ParserConfigurationException, SAXException {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		app = new Module(root.getAttribute("id"), root.getAttribute("name"), null, null, null, null);
		NodeList list = root.getElementsByTagName("module");
		for (int i = 0; i < list.getLength(); i++) {
			Element module = (Element) list.item(i);
			modules.add(new Module(module.getAttribute("id"), null, module.getAttribute("dir"), null, null, null));
		}
	}

	/**
	 * Getter for property app.
	 * @return The application (id and name).
	 */
	public Module getApp() {
		return app;
	}

	/**
	 * Getter for property modules.
	 * @return List of Module (id and archive).
	 */
	public List getModules() {
		return modules;
	}
}
