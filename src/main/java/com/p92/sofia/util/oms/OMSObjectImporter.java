/*
 * Imports objects described in an XML file into the OMS registered as defaultOMS, which must be an
 * MTOMS. processFile parses the file and lets transformDocument rewrite it. It then walks each
 * element under the objects root: an object element names a class and an optional id, its
 * attribute children name OMS attributes, and their value children carry text that is parsed and
 * set on the object. Prepared objects are collected and saved only after the whole document is
 * walked, inside one transaction that is committed at the end or rolled back on an exception. Mode
 * fields set before processFile control logging, DTD validation and whether existing objects may
 * be overwritten.
 */
package com.p92.sofia.util.oms;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.oms.mtoms.MTOMS;
import com.p92.sofia.util.ant.SofiaAntUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * OMSObjectImporter reads objects from file and stores them into OMS.
 * 
 */
public class OMSObjectImporter {

    /**
     * Expected XML: an objects root whose element children, of any name, carry class and optional
     * id. Their attribute children carry name and optional nativeImport, and value children carry
     * optional language and country.
     */
    private static final String OBJECTS_ELEMENT         = "objects";
    private static final String ATTRIBUTE_ELEMENT       = "attribute";
    private static final String VALUE_ELEMENT           = "value";

    private static final String CLASS_ATTRIBUTE         = "class";
    private static final String ID_ATTRIBUTE            = "id";
    private static final String NAME_ATTRIBUTE          = "name";
    private static final String NATIVEIMPORT_ATTRIBUTE  = "nativeImport";
    private static final String LANGUAGE_ATTRIBUTE      = "language";
    private static final String COUNTRY_ATTRIBUTE       = "country";
    
    /**
     * Attribute type name whose native-import values are read as Class.id references.
     */
    private static final String REFERENCE_ATTRIBUTETYPE = "reference";
    
    /**
     * Set by setupMTOMS on each processFile call and used for the transaction and for looking up
     * referenced classes.
     */
    private MTOMS mtoms;
    private String currentfilename;
    /**
     * The modes are ints compared with fixed numbers: echomode 1 sends echo messages to the
     * logger, dtdmode 1 turns on validation, and overwritemode 0 refuses existing objects. Any
     * other value acts like the non-matching case.
     */
    private int echomode = 1;
    private int dtdmode = 0;
    private int overwritemode = 1;
    private ImportLogger importLogger;
    /**
     * When both root fields are set, an imported object of class rootClassName must have the id
     * rootObjectId, or the import fails.
     */
    private String rootClassName;
    private String rootObjectId;
    
    /**
     * Both are recreated at the start of each processFile. classCache memoizes class lookups by
     * name, null results included, and restoredObjects keeps prepared objects in document order
     * for saving.
     */
    private Map classCache;
    private List restoredObjects;
    
    
    /** Creates a new instance of OMSObjectImporter */
    public OMSObjectImporter(ImportLogger importLogger) {
        this.importLogger = importLogger;
    }
    
    /** Imports XML file and saves it to OMS.
     * @param filename XML file to import
     * @exception Exception thrown in case of problems
     */
    public void processFile(String filename) throws Exception {
        try {
            setupMTOMS();
            
            currentfilename = filename;
            classCache      = new HashMap();
            restoredObjects = new ArrayList();
            
            // Parsing and transformation happen before the transaction starts, so a file that
            // cannot be parsed fails with no transaction to roll back.
            Document document = parseAndTransformXml(filename);
            
            mtoms.startTransaction();
            
            processXML(document);
            
            // Saving waits until every object node has been processed, so an error in any node
            // stops the import before the first save call; objects are saved in document order.
            Iterator iter = restoredObjects.iterator();
            while (iter.hasNext()) {
                OMObject omobject = (OMObject)iter.next();
                omobject.save();
            }
            
            mtoms.commit();
        }
        catch (Exception e) {
            // Every failure is rethrown as a plain Exception whose message is the extracted cause
            // text followed by the file name. This includes the IllegalStateException from
            // setupMTOMS.
            String msg = getExceptionMessage(e) + "No objects were imported from "
            + currentfilename;
            
            try {
                // Rollback is tried only while a transaction is open. A failing rollback is only
                // logged, so the exception built above is still the one thrown.
                if (mtoms != null && mtoms.inTransaction()) {
                    mtoms.rollback();
                }
            }
            catch (OMSException omse) {
                importLogger.log("Unable to rollback. " + omse.getMessage());
            }
            
            throw new Exception(msg);
        }
    }

    private void setupMTOMS() throws OMSException {
        OMS oms = OMSFactory.getOMS("defaultOMS");
        // Transactions and class lookups go through the MTOMS type, so any other implementation is
        // rejected before the file is read.
        if (!(oms instanceof MTOMS)) {
            importLogger.log("This implementation of OMSObjectImporter can only work with MTOMS.");
            throw new IllegalStateException("This implementation of OMSObjectImporter can only work with MTOMS.");
        }
        mtoms = (MTOMS)oms;
    }
    
    private Document parseAndTransformXml(String filename) throws Exception {
        DOMParser parser = new DOMParser();
        // DTD validation is on only when dtdmode is 1. External general and parameter entities are
        // switched off, so entity references to outside files are not loaded.
        parser.setFeature("http://xml.org/sax/features/validation", dtdmode==1);
        // Do not resolve external entities from the imported file
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.parse(filename);
        Document document = parser.getDocument();
        
        // Apply client specific transformations
        document = transformDocument(document);

        // Root element
        Element root = document.getDocumentElement();
        // Only the root name is checked here; its children are examined in processObjectNode.
        if (!OBJECTS_ELEMENT.equals(root.getNodeName())) {
            String msg = "Bad root element name ("
            + document.getDocumentElement().getNodeName()
            + "). Wrong XML struture in file "
            + currentfilename + " ?";
            throw new Exception(msg);
        }
        return document;
    }

    /**
     * A hook for client specific transformations of the input document.
     */
    protected Document transformDocument(Document document) throws Exception {
        // Subclasses may override this to rewrite the document. The root check runs on the
        // returned document, so the result must still have an objects root.
        return document;
    }
    
    private void processXML(Document xmldoc) throws Exception {
        Element root = xmldoc.getDocumentElement();
        NodeList nodes = root.getChildNodes();
        int objects = 0;
        // Only element children are treated as objects, and text or comments between them are
        // skipped. The count includes only objects that had at least one attribute child.
        for (int i=0; i<nodes.getLength(); i++){
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                if (processObjectNode(nodes.item(i)))
                    objects++;
            }
        }
        
        echo(Integer.toString(objects) + "  objects were imported from this file.");
    }
    
    /** Processes object-node from XML.
     * @return true if object WAS processed, false if object node was NOT  processed
     */
    private boolean processObjectNode(Node node) throws Exception {
        // The class is required and the id is optional. A missing id makes a new object with an
        // OMS-assigned id; a given id loads the existing object or creates one with that id.
        Node attrClass  = node.getAttributes().getNamedItem(CLASS_ATTRIBUTE);
        Node attrID     = node.getAttributes().getNamedItem(ID_ATTRIBUTE);
        
        String classname = getNodeValue(attrClass, "");
        String objectid  = getNodeValue(attrID, "");
        
        if ("".equals(classname))
            throw new Exception("Class name not found in XML file: " + currentfilename);
        
        // Get the OMS class object
        OMClass omclass;
        if (classCache.containsKey(classname)) {
            omclass = (OMClass)classCache.get(classname);
        }
        else {
            omclass = mtoms.getOMClassByName(classname);
            classCache.put(classname, omclass);
        }
        
        if (omclass==null)
            throw new Exception("Class not found in OMS.");
        
        
        OMObject omobject;
        if ("".equals(objectid)) {
            // Create new object from OMClass and fetch the id of the new object
            omobject = omclass.createObject();
            objectid = omobject.getId();
            echo("New object of type '" + classname + "' created with ID '"
            + objectid + "'...");
        }
        else {
            echo("Loading object of type '" + classname + "' with ID '" +
                    objectid + "'...");
            
            // Fetch the existing object with the given id, or create a new object if not present in OMS
            omobject = omclass.getOMObjectById( classname + "." + objectid );
            if (omobject == null) {
                omobject = omclass.createObjectWithId(objectid);
            } else if (overwritemode==0) {
                throw new Exception("Can't overwrite existing object with id: "
                        + objectid);
            }
        }
        
        
        NodeList childnodes = node.getChildNodes();
        
        int attributes = 0;
        // Only element children named attribute are processed and counted; other children are
        // ignored.
        for (int i=0; i<childnodes.getLength(); i++) {
            Node childnode = childnodes.item(i);
            if (childnode.getNodeType() == Node.ELEMENT_NODE
                    && ATTRIBUTE_ELEMENT.equals(childnode.getNodeName())) {
                
                processAttribute(childnode, omclass, omobject);
                attributes++;
            }
        }
        
        // An object with no attribute children is not added for saving, even one just created, and
        // the root-id check below runs only for objects that would be saved.
        if (attributes == 0) {
            importLogger.log("Object has no attributes in XML, object will not be saved.");
            return false;
        } else if ( rootClassName!=null && rootClassName.equals(omobject.getOMClass().getName()) && rootObjectId!=null && !rootObjectId.equals(omobject.getId())) {
            throw new Exception("The object to be imported has a different ID than the existing object it should be imported into.");
        }

        restoredObjects.add(omobject);
        
        echo("Object of class " + classname + " has been prepared for import.");
        
        return true;
    }

    
    /**
     * Processes attribute element.
     */
    private void processAttribute(Node node, OMClass omclass, OMObject omobject) throws Exception {
        Node attrName = node.getAttributes().getNamedItem(NAME_ATTRIBUTE);
        String strName = getNodeValue(attrName, "");
        
        // A missing name attribute is looked up as the empty string. An unknown name throws, which
        // fails the whole import.
        OMAttribute omattribute = omclass.getOMAttributeByName(strName);
        if (omattribute==null)
            throw new Exception("Attribute '" + strName + "' not found.");
        
        
        Node attrNativeImport = node.getAttributes().getNamedItem(NATIVEIMPORT_ATTRIBUTE);
        boolean nativeImport = false; 
        // Only the exact text "true" turns native import on; any other value or a missing
        // attribute leaves it off.
        if (attrNativeImport!=null) {
            String strNativeImport = getNodeValue(attrNativeImport, "");
            if ("true".equals(strNativeImport))
                nativeImport = true;
        }
        
        NodeList childnodes = node.getChildNodes();
        // Each value child is applied in turn, so values with different locales can fill one
        // attribute. For the same locale, the later value is applied last.
        for (int i=0; i < childnodes.getLength(); i++) {
            Node childnode = childnodes.item(i);
            if (childnode.getNodeType() == Node.ELEMENT_NODE
                    && VALUE_ELEMENT.equals(childnode.getNodeName())) {
                
                processValueNode(childnode, omattribute, omclass, omobject, nativeImport);
                
            }
        }
    }
    

    /**
     * Processes value element.
     */
    private void processValueNode(Node node, OMAttribute omattribute, OMClass omclass, OMObject omobject, boolean nativeImport) {
        
        Node attrLanguage = node.getAttributes().getNamedItem(LANGUAGE_ATTRIBUTE);
        Node attrCountry = node.getAttributes().getNamedItem(COUNTRY_ATTRIBUTE);
        
        // An element's own DOM node value is null, so strValue stays null unless a text or CDATA
        // child exists. With several such children the last one wins; for text split by a comment,
        // only the part after the comment is kept.
        String strValue = node.getNodeValue();
        String strLanguage = getNodeValue(attrLanguage, "");
        String strCountry = getNodeValue(attrCountry, "");
        
        
        NodeList childnodes = node.getChildNodes();
        for (int i=0; i<childnodes.getLength(); i++) {
            Node childnode = childnodes.item(i);
            if (childnode.getNodeType() == Node.TEXT_NODE
                    || childnode.getNodeType() == Node.CDATA_SECTION_NODE) {
                strValue = childnode.getNodeValue();
            }
        }
        // A value element with no text is skipped, leaving the attribute unchanged for that
        // locale.
        if (strValue==null)
            return;
        
        
        // Without a language the value is set locale-free. Otherwise a Locale is built from the
        // language and the country, which is the empty string when absent.
        if (strLanguage.length() == 0) {
            if (nativeImport) {
                // With native import on, a reference value is read as Class.id: the text before
                // the first dot names the class, the rest is the id. For example, Author.12 asks
                // class Author to create object 12. If that throws, the object exists and the text
                // is parsed as a normal reference instead.
                if (omattribute.getOMAttributeType().getName().equals(REFERENCE_ATTRIBUTETYPE)) {
                    OMObject tempObject = null;
                    try {
                        // The referenced class (the prefix of the id, "Class.id") gives a new
                        // object with the id (without its class prefix), or throws if the object
                        // exists.
                        tempObject = mtoms.getOMClassByName(strValue.substring(0, strValue.indexOf('.')))
                                .createObjectWithId(strValue.substring(strValue.indexOf('.') + 1));
                    } catch(OMSException e) {
                        // the referenced object already exists
                    }
                    if (tempObject != null) { 
                        // no such object yet (its table is not imported yet): refer to it by the new one
                        omobject.setValue(omattribute, tempObject);
                    } else {
                        // the referenced object exists, so look it up
                        omobject.setValue(omattribute, omattribute.parseString(strValue));
                    }
                } else
                    omobject.setValue(omattribute, omattribute.parseString(strValue));
            } else
                omobject.setValue(omattribute, omattribute.parseString(strValue));
        }
        else {
            // Same reference handling as the locale-free branch, but each value is stored under
            // this locale, for example language de with country AT.
            Locale locale = new Locale(strLanguage, strCountry);
            if (nativeImport) {
                if (omattribute.getOMAttributeType().getName().equals(REFERENCE_ATTRIBUTETYPE)) {
                    OMObject tempObject = null;
                    try {
                        tempObject = mtoms.getOMClassByName(strValue.substring(0, strValue.indexOf('.')))
                                .createObjectWithId(strValue.substring(strValue.indexOf('.') + 1));
                    } catch(OMSException e) {
                        // the referenced object already exists
                    }
                    if (tempObject != null) { 
                        // no such object yet (its table is not imported yet): refer to it by the new one
                        omobject.setValue(omattribute, locale, tempObject);
                    } else {    
                        // the referenced object exists, so look it up
                        omobject.setValue(omattribute, locale, omattribute.parseString(strValue));
                    }
                } else
                    omobject.setValue(omattribute, locale, omattribute.parseString(strValue));
            } else
                omobject.setValue(omattribute, locale, omattribute.parseString(strValue));
        }
    }
    
    
    /**
     * Returns the attribute's text, or defvalue when the attribute is absent. A present but empty
     * attribute gives the empty string, which callers treat like absence: a class fails, an id
     * creates a new object.
     */
    private String getNodeValue(Node node, String defvalue) {
        return (node != null) ? node.getNodeValue() : defvalue;
    }
    
    
    private String getExceptionMessage(Exception e) {
        return SofiaAntUtils.getMessageFromException(e);
    }
    
    
    private void echo(String msg) {
        if (echomode==1) {
            importLogger.log(msg);
        }
    }
    
    
    /**
     * The mode setters take effect on the next processFile call, since the modes are read while it
     * runs.
     */
    public void setDtdMode(int dtdmode) {
        this.dtdmode = dtdmode;
    }
    
    public void setEchoMode(int echomode) {
        this.echomode = echomode;
    }
    
    public void setOverwriteMode(int overwritemode) {
        this.overwritemode = overwritemode;
    }

    public void setRevertMode(String strRevertMode) {
        // unused parameter
    }
    
    /**
     * Used together with setRootObjectId; the check in processObjectNode applies only when both
     * are non-null.
     */
    public void setRootClassName(String rootClassName) {
        this.rootClassName = rootClassName;
    }
    
    public void setRootObjectId(String rootObjectId) {
    	this.rootObjectId = rootObjectId;
    }
}
