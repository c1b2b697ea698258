package com.p92.sofia.util.ant.beanbuilder;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML loader for the whole XML file
 */
public class XMLLoader {

	// ========================================================================
	// Constants
	// ========================================================================
	public static final String PRIMITIVE_TYPE_BYTE = "byte";

	public static final String PRIMITIVE_TYPE_CHAR = "char";

	public static final String PRIMITIVE_TYPE_SHORT = "short";

	public static final String PRIMITIVE_TYPE_INT = "int";

	public static final String PRIMITIVE_TYPE_LONG = "long";

	public static final String PRIMITIVE_TYPE_FLOAT = "float";

	public static final String PRIMITIVE_TYPE_DOUBLE = "double";

	public static final String PRIMITIVE_TYPE_BOOLEAN = "boolean";

	// ===========================================================================
	// Constants for xml node identification
	// ===========================================================================
	public static final String XML_TAG_CLASSES = "classes";

	public static final String XML_TAG_CLASS = "class";

	public static final String XML_TAG_ATTRIBUTE_CATEGORY = "attribute-category";

	public static final String XML_TAG_CLASS_LABEL = "label";

	public static final String XML_TAG_ATTRIBUTE = "attribute";

	public static final String XML_ATTRIBUTE_CLASS_NAME = "name";

	public static final String XML_ATTRIBUTE_ATTRIBUTE_NAME = "name";

	public static final String XML_ATTRIBUTE_ATTRIBUTE_TYPE = "type";

	public static final String XML_ATTRIBUTE_ATTRIBUTE_MULTILINGUAL = "multilingual";

	public static final String XML_ATTRIBUTE_ATTRIBUTE_EDITABLE = "editable";

	public static final String XML_ATTRIBUTE_ATTRIBUTE_REQUIRED = "required";

	public static final String XML_TAG_ATTRIBUTE_PARAMETER = "param";

	public static final String XML_ATTRIBUTE_ATTRIBUTE_PARAM_NAME = "name";

	public static final String XML_ATTRIBUTE_ATTRIBUTE_PARAM_VALUE = "value";

	/**
	 * Suffix of the property key that maps an attribute type to a Java class. Type "price" is
	 * looked up as "price.javaClass".
	 */
	public static final String PROPERTY_JAVA_CLASS = "javaClass";

	// ========================================================================
	// Class Data
	// ========================================================================
	private com.arvato.common.properties.Properties fProperties = null;

	/**
	 * ClassBeans in document order, filled once by the constructor.
	 */
	private List classes = new ArrayList();

	// ========================================================================
	// Constructors
	// ========================================================================

	/**
	 * Create an instance of this class
	 * 
	 * @param file File with xml data to load
	 * @param properties Properties object with properties. Properties are used
	 *               to map our own attribute types to java classes
	 * @throws Exception
	 */
	public XMLLoader(File file, com.arvato.common.properties.Properties properties) throws Exception {
		super();

		// The properties must be assigned before parsing, because type mapping reads them for
		// every attribute.
		this.fProperties = properties;

		parseFile(file);

	}

	// ========================================================================
	// Public Methods
	// ========================================================================

	/**
	 * Get the ClassBeans as a List
	 * 
	 * @return a list with ClassBeans
	 */
	public List getClasses() {
		// Returns the internal list itself, so changes made by a caller are seen by this loader.
		return classes;
	}

	// ========================================================================
	// Private Methods
	// ========================================================================

	private void parseFile(File file) throws Exception {

		Element root = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// Do not resolve external entities or load external DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		DocumentBuilder builder = factory.newDocumentBuilder();

		Document document;

		document = builder.parse(file);

		root = (Element) document.getDocumentElement();

		// The root element must be "classes". Any other root raises a DOMException with
		// NOT_FOUND_ERR.
		if (!XML_TAG_CLASSES.equals(root.getTagName())) {
			throw new DOMException(DOMException.NOT_FOUND_ERR,
					"Invalid root element in the file: " + file.getPath());
		}

		// Matches "class" elements at any depth below the root, in document order, not only direct
		// children.
		NodeList classNodes = root.getElementsByTagName(XML_TAG_CLASS);

		// Loop through all class elements in the file
		Element classNode;
		for (int i = 0; i < classNodes.getLength(); i++) {
			classNode = (Element) classNodes.item(i);

			// Process this class element
			processClassNode(classNode);
		}
	}

	/**
	 * Process one xml class node
	 */
	private void processClassNode(Element node) throws Exception {
        
		// create new ClassBean for this class
		ClassBean cb = new ClassBean();
		NamedNodeMap attributes = node.getAttributes();
		// Every class element needs a name attribute. getNamedItem returns null otherwise, and the
		// next call then fails.
		Node classNameNode = attributes.getNamedItem(XML_ATTRIBUTE_CLASS_NAME);

		// Set the name of this class
		String classname = classNameNode.getNodeValue();
		cb.setName(classname);

		// Get all child nodes
		NodeList classChildren;
		Node child;

		// Labels are read only from direct children, while categories below are searched at any
		// depth.
		classChildren = node.getChildNodes();

		// Loop through all child nodes of this class element
		for (int i = 0; i < classChildren.getLength(); i++) {

			child = classChildren.item(i);

			// Handle class labels
			if (XML_TAG_CLASS_LABEL.equals(child.getNodeName())) {
				NamedNodeMap classLabelAttributes = child.getAttributes();

				// Get language and country code
				Node classLabelCountry = classLabelAttributes.getNamedItem("country");
				Node classLabelLanguage = classLabelAttributes.getNamedItem("language");
				Node classLabelValue = classLabelAttributes.getNamedItem("value");

				// only add label if there is a value for it
				if (classLabelValue != null) {
					// Add label for this locale
					Locale locale = new Locale(
							(classLabelLanguage != null ? classLabelLanguage.getNodeValue() : ""),
							(classLabelCountry != null ? classLabelCountry.getNodeValue() : ""));

					// save it in the ClassBean
					cb.addLabel(locale, classLabelValue.getNodeValue());

				}
			}
		}

		// Get all attribute categories
		NodeList attributeCategories = node.getElementsByTagName(XML_TAG_ATTRIBUTE_CATEGORY);

		// Loop through all attribute categories
		for (int i = 0; i < attributeCategories.getLength(); i++) {
			// Only attributes inside an attribute-category are processed. Attributes placed
			// directly under the class are ignored.
			Element attributeCategory = (Element) attributeCategories.item(i);
			// Load all attributes
			NodeList omattributes = attributeCategory.getElementsByTagName(XML_TAG_ATTRIBUTE);
			// Loop through all attribute nodes
			for (int j = 0; j < omattributes.getLength(); j++) {
				Element attribute = (Element) omattributes.item(j);
				processAttributes(cb, attribute);
			}
		}

		// The bean is added only after all of its attributes succeed. An exception leaves it out
		// and aborts the constructor.
		this.classes.add(cb);
	}

	/**
	 * Process one xml attribute element
	 */
	@SuppressWarnings("unchecked")
	private void processAttributes(final ClassBean cb, final Element attribute) throws DOMException {

		// Get All attributes
		NamedNodeMap attributedata = attribute.getAttributes();

		// Get all attribute data
		Node nameNode = attributedata.getNamedItem(XML_ATTRIBUTE_ATTRIBUTE_NAME);
		// Name and type are required. Multilingual, editable and required are optional and default
		// to false.
		Node typeNode = attributedata.getNamedItem(XML_ATTRIBUTE_ATTRIBUTE_TYPE);
		Node multilingualNode = attributedata.getNamedItem(XML_ATTRIBUTE_ATTRIBUTE_MULTILINGUAL);
		Node editableNode = attributedata.getNamedItem(XML_ATTRIBUTE_ATTRIBUTE_EDITABLE);
		Node requiredNode = attributedata.getNamedItem(XML_ATTRIBUTE_ATTRIBUTE_REQUIRED);

		// Get name and type from the nodes
		String name = nameNode.getNodeValue();
		String type = typeNode.getNodeValue();

		// Apply mapping for this type
		Class clazz = getTypeMapping(type);

		// Get the labels for this attribute
		Map attributeLabels = new HashMap();

		Node child;
		NodeList attributeChildren = attribute.getChildNodes();

		// Loop through all child nodes of this attribute
		for (int i = 0; i < attributeChildren.getLength(); i++) {
			child = attributeChildren.item(i);

			// Handle attribute labels
			if (XML_TAG_CLASS_LABEL.equals(child.getNodeName())) {
				NamedNodeMap attributeLabelAttributes = child.getAttributes();

				// Get language and country code
				Node attributeLabelCountry = attributeLabelAttributes.getNamedItem("country");
				Node attributeLabelLanguage = attributeLabelAttributes.getNamedItem("language");
				Node attributeLabelValue = attributeLabelAttributes.getNamedItem("value");

				// only add label if there is a value for it
				if (attributeLabelValue != null) {
					// Add label for this locale
					Locale locale = new Locale(
							(attributeLabelLanguage != null ? attributeLabelLanguage.getNodeValue()
									: ""),
							(attributeLabelCountry != null ? attributeLabelCountry.getNodeValue()
									: ""));

					// save it in the label map
					attributeLabels.put(locale, attributeLabelValue.getNodeValue());

				}
			}
		}

		// Parse the attribute parameters
		NodeList paramNodeList = attribute.getElementsByTagName(XML_TAG_ATTRIBUTE_PARAMETER);
		Map parameters = getAttributeParameters(paramNodeList);

		// Defaults for optional values
		boolean multilingual = false;
		boolean editable = false;
		boolean required = false;

		if (multilingualNode != null) {
			multilingual = getBooleanAttributeValue(multilingualNode.getNodeValue());
		}
		if (editableNode != null) {
			editable = getBooleanAttributeValue(editableNode.getNodeValue());
		}
		if (requiredNode != null) {
			required = getBooleanAttributeValue(requiredNode.getNodeValue());
		}

		cb.addAttribute(name, clazz, multilingual, editable, required, type, parameters,
				attributeLabels);
	}

	/**
	 * Resolves an attribute type through the property "<type>.javaClass". A value ending in "[]"
	 * yields the array class of the element type.
	 */
	private Class getTypeMapping(final String type) {

		boolean array = false;
		// Get the java class corresponding to the type name
		String javaclass = fProperties.getString(type + "." + PROPERTY_JAVA_CLASS);

		int index = 0;
		// Check if the name is an array
		index = javaclass.indexOf("[]");
		// Everything from the first "[]" is cut off, so "java.lang.String[]" becomes
		// String[].class. Only one array dimension is ever produced.
		if (index != -1) {
			// Cut off the tail
			javaclass = javaclass.substring(0, index);
			array = true;
		}
		// Check if the type is a primitive type
		Class clazz = getPrimitiveTypeClass(javaclass);
		// Primitive names are checked first, because Class.forName cannot load names such as
		// "int".
		if (clazz == null) {
			try {

				clazz = Class.forName(javaclass);

			}
			catch (ClassNotFoundException e) {
				throw new IllegalArgumentException("Can not find class '" + javaclass
						+ "' for attribute type: " + type);
			}
		}

		if (array) {
			try {
				// A zero-length instance is created only to obtain the array class for the element
				// type.
				clazz = Array.newInstance(clazz, 0).getClass();
			}
			catch (Exception e) {
				throw new IllegalArgumentException("Can not find array class '" + javaclass
						+ "' for attribute type: " + type);
			}
		}

		return clazz;

	}

	/**
	 * Return a class instance of a primitive type. Supported primitive types:
	 * byte, char, short, int, long, float, double, boolean
	 */
	private Class getPrimitiveTypeClass(final String javaclass) {

		// Only exact, case-sensitive primitive names match. Anything else, including wrapper
		// names, returns null.
		Class clazz = null;

		if (PRIMITIVE_TYPE_BYTE.equals(javaclass))
			clazz = Byte.TYPE;
		else if (PRIMITIVE_TYPE_CHAR.equals(javaclass))
			clazz = Character.TYPE;
		else if (PRIMITIVE_TYPE_SHORT.equals(javaclass))
			clazz = Short.TYPE;
		else if (PRIMITIVE_TYPE_INT.equals(javaclass))
			clazz = Integer.TYPE;
		else if (PRIMITIVE_TYPE_LONG.equals(javaclass))
			clazz = Long.TYPE;
		else if (PRIMITIVE_TYPE_FLOAT.equals(javaclass))
			clazz = Float.TYPE;
		else if (PRIMITIVE_TYPE_DOUBLE.equals(javaclass))
			clazz = Double.TYPE;
		else if (PRIMITIVE_TYPE_BOOLEAN.equals(javaclass))
			clazz = Boolean.TYPE;

		return clazz;
	}

	/**
	 * Process an attribute optional boolean value.
	 */
	private boolean getBooleanAttributeValue(final String attribute) {

		// Only "yes" or "true", in any case, count as true. Values such as "1" or "on" give false.
		if (null == attribute || "".equals(attribute)) {
			return false;
		}

		if ("yes".equalsIgnoreCase(attribute) || "true".equalsIgnoreCase(attribute)) {
			return true;
		}

		return false;
	}

	/**
	 * Parse all param nodes of the given attribute node
	 * 
	 * @return a map with the paramaters
	 */
	private Map getAttributeParameters(final NodeList nodes) throws DOMException {

		// A param without both name and value is skipped. A repeated name keeps the last value.
		Map parameters = new HashMap();

		// Loop through all param nodes
		Element node;
		for (int i = 0; i < nodes.getLength(); i++) {
			node = (Element) nodes.item(i);

			// Get the attribute data for this param
			NamedNodeMap attributes = node.getAttributes();
			Node nameNode = attributes.getNamedItem(XML_ATTRIBUTE_ATTRIBUTE_PARAM_NAME);
			Node valueNode = attributes.getNamedItem(XML_ATTRIBUTE_ATTRIBUTE_PARAM_VALUE);

			if (null != nameNode && null != valueNode) {
				String name = nameNode.getNodeValue();
				String value = valueNode.getNodeValue();

				// Add this parameter
				parameters.put(name, value);
			}
		}

		return parameters;
	}
}
