/*
 * Creates OMS classes, their attribute categories and attributes from XML files as an Ant task.
 * execute resolves the properties file and obtains the OMS and the file list. processFiles,
 * processFile and processXML then walk files, root elements and class elements down to
 * processClassNode and its category and attribute helpers. The lists allclasses and fileclasses
 * and the field currentclassname record created classes for the revert methods. The revert mode
 * sets how far a failure is undone: "class" deletes the failing class, "file" deletes that file's
 * classes, and "all" deletes every imported class and stops the run; "none" just logs and
 * continues.
 */
package com.p92.sofia.util.ant;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMAttributeCategory;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.ArrayUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Ant task to import XML definition of an OMS Class.
 * Example:
 *
 * <import src="c:/classes/class1.xml" properties="build-30.ini"/>
 *
 * Class definitions are read from the XML file and are added to
 * the OMS.
 */
public class XMLImportOMSClass extends org.apache.tools.ant.Task {

	/**
	 * Paths to import, filled by addConfiguredFileset or, if still empty when execute runs, by the
	 * single src path.
	 */
	private String[] files = null;
    /**
     * Directory of the most recently added fileset; each call to addConfiguredFileset overwrites
     * it.
     */
    private File baseDir = null;

 	private String strSource = null;
 	private String strProperties = null;
 	/**
 	 * Undo level tested against "none", "class", "file" and "all"; processXML's test for "none" is
 	 * case-sensitive, while the revert methods compare ignoring case.
 	 */
 	private String strRevertMode = new String("none");

	private OMS oms = null;

    /**
     * Per-class counters reset in processClassNode and reported in its final echo.
     */
    private int numcategories = 0;
    private int numattributes = 0;
    private List allclasses = null; // list of all classes
    private List fileclasses = null; // list of classes in this file
    /**
     * Name of the class being built. It is set to "" at the start of each class and to the name
     * only once the OMS class exists, so a failure before that makes the class-level revert delete
     * nothing.
     */
    private String currentclassname = null;
    private String currentfilename = null;

	/**
	 * Only the value 1 lets echo log; messages sent straight to log, such as the attribute and
	 * parameter lines, appear regardless.
	 */
	private int echomode = 1;
	/**
	 * The value 1 turns on DTD validation in the parser; any other value parses without it.
	 */
	private int dtdmode = 0;
	/**
	 * With 0, a class already in the OMS fails that class; any other value deletes the existing
	 * class and recreates it.
	 */
	private int overwritemode = 1;

	public XMLImportOMSClass()
	{
	}

	/**
	 * Execute task.
	 */
	public void execute()
       	{
		try
		{
			// Get name of properties file
			String properties = getProject().getProperty("sofiaproperties");
			// A non-empty project property sofiaproperties takes precedence over the task's
			// properties attribute.
			if (properties==null || "".equals(properties))
				properties = strProperties;
			if (properties==null || "".equals(properties))
			throw new BuildException("Sofia properties not specified. Please set the 'properties' parameter.");

			// set properties and initialize properties manager
        	System.setProperty("properties.sofia", properties);
        	// Loads and initializes the properties manager class by name; this comes after
        	// System.setProperty, so that initialization runs with the path already set.
        	Class.forName("com.arvato.common.properties.PropertiesManager");

        	// initialize and get OMS interface
		    oms = OMSFactory.getOMS("defaultOMS");

        	// Fileset entries win; src is used only when no fileset contributed a file.
        	if (files == null || files.length==0) {
        		if (strSource==null || "".equals(strSource))
        			throw new BuildException("No files specified. Please set the 'src' parameter or include a fileset.");
            	files = new java.lang.String[1];
            	files[0] = new String(strSource);
            }

            processFiles();
    	} catch (Exception e) {
    		// Any failure, including the BuildExceptions above, is echoed and rethrown as one
    		// BuildException carrying the original as its cause.
    		String msg = SofiaAntUtils.getMessageFromException(e);
    		echo(msg);
            throw new BuildException("XML import finished with error(s).", e);
        }
    }	// execute

    /**
    * This method will called by Ant project to add files
    */
    public void addConfiguredFileset(FileSet fs) {

        DirectoryScanner ds = fs.getDirectoryScanner(project);
        // getIncludedFiles returns paths relative to the fileset directory, which the loop below
        // joins with baseDir. Each fileset adds its files to the list.
        String[] previous = files;
        files = ds.getIncludedFiles();
        baseDir = fs.getDir(project);

        for(int i=0;i<files.length; i++){
          String file = files[i];
          if(file == null) continue;
          File f = new File(baseDir, file);
          files[i] = f.getPath();
        }

        // ArrayUtils.addAll treats a null previous array as empty, so the first fileset yields
        // just its own paths and later ones append in call order.
        files = (String[]) ArrayUtils.addAll(previous, files);
    }   // addConfiguredFileset

    /**
     * Reads XML files and imports them to OMS.
     */
    private void processFiles() throws Exception {
        // Spans every file of this run, which is what the "all" revert deletes.
        allclasses = new ArrayList();
        for (int i=0; i<files.length; i++) {
           	echo("Processing file:" + files[i] + "...");
        	try {
            	// Parse errors, a wrong root and errors passed up by processFile land here. In
            	// "all" mode every class imported so far is deleted and the error stops the run;
            	// otherwise it is logged and the next file is processed.
            	processFile(files[i]);
            } catch (Exception e) {
            	String msg = getExceptionMessage(e);
				if (revert("all", allclasses)) {
					log(msg);
	            	log("All the imported classes were deleted from OMS.");
    	            throw e;
        	    } else
            	{
            		log(msg);
            	}
            }
    	}
    }

    /**
     * Reads XML file and imports the class structure to OMS.
     */
    private void processFile(String filename) throws Exception {
        currentfilename = filename;
        // Restarted per file, so a "file" revert deletes only this file's classes.
        fileclasses = new ArrayList();
        Document document = null;
        // Parse the file into DOM document
        try {
            DOMParser parser = new DOMParser();
           	parser.setFeature("http://xml.org/sax/features/validation", dtdmode==1);
            parser.parse(filename);
            document = parser.getDocument();
        } catch (Exception e) {
        	throw e;
        }
        // Check root element name. Must be "classes"
        Element root = document.getDocumentElement();
        if ("classes".compareTo(root.getNodeName()) != 0) {
			String msg = new String("Bad root element name (" + document.getDocumentElement().getNodeName() + ")."
				+ " Wrong XML struture in file " + currentfilename + " ?");
			throw new BuildException(msg);
        }
        // Only errors from processXML are reverted at file level; parse and root-name errors above
        // go straight to processFiles. In "file" mode the error is logged and swallowed, so
        // processFiles moves on; other modes rethrow.
        try {
        	// search root element for class definitions
			processXML(document);
		} catch (Exception e) {
        	String msg = getExceptionMessage(e);
			if (revert("file", fileclasses)) {
				log(msg + " Classes already defined in this file were deleted from OMS.");
			} else
				throw e;
		}
    }

    /**
     * Select all class nodes and pass them to processClassNode.
     */
	private void processXML(Document xmldoc) throws Exception {
        Element root = xmldoc.getDocumentElement();
        NodeList nodes = root.getChildNodes();
        for (int i=0; i<nodes.getLength(); i++) {
        	// Every element child of the root is treated as a class definition, whatever its name;
        	// text and comment nodes are skipped.
        	if (nodes.item(i).getNodeType()==Node.ELEMENT_NODE) {
				try {
					processClassNode(nodes.item(i));
				} catch (Exception e) {
        			String msg = getExceptionMessage(e);
					if ("none".compareTo(strRevertMode)!=0) {
						// In "class" mode with a known name the class is deleted and the loop
						// continues. If the name was missing, currentclassname is "" and revert
						// returns false, so the error climbs to processFiles, which logs it and
						// skips the rest of that file; "file" and "all" modes likewise rethrow
						// here.
						if (revert("class", currentclassname)) {
							log(msg);
							log("Class '" + currentclassname + "' deleted from OMS.");
						} else
							throw e;
					} else
					{
						log(msg);
					}
				}
			}
        }
    }

    /**
     * Imports class to OMS.
     * 1. Create label for the class
     * 2. Create OMS class with this label
     * 3. If found any <label> nodes assign them to the label.
     * 4. Save OMS class (its label will be stored as well)
     * 5. Process all category nodes.
     */
    private void processClassNode(Node node) throws Exception {
    	// Cleared first, so that a failure before this class is created never makes revert delete
    	// the previously imported class.
    	currentclassname = "";
        Node attrName = node.getAttributes().getNamedItem("name");
        String name = getNodeValue(attrName, "");
        if ("".compareTo(name)==0)
			throw new BuildException("Class name not found in XML file: " + currentfilename);

        echo("Importing class definition:" + name + "...");

        OMClass omclass = oms.getOMClassByName(name);
        if (omclass!=null) {
        	if (overwritemode==0)
        		throw new BuildException("Class '" + name + "' already defined in OMS.");
        	else
        		deleteClass(omclass);
        }

        // create label for class
		Label label = new GenericLabel();
		// The label is passed empty here and filled by the label loop below; the class is saved
		// only after that loop.
		omclass = oms.createOMClass(name, label);

       	currentclassname = name;
       	// Recorded in both lists only after creation succeeds, so reverts look up only classes
       	// this run created.
       	fileclasses.add(name);
        allclasses.add(name);

		NodeList childnodes = node.getChildNodes();
		Node childnode = null;

        // Category order starts at 1 and follows document order.
        int order = 1;
       	numcategories = 0;
       	numattributes = 0;

        // import labels
		for (int i=0; i<childnodes.getLength(); i++) {
			childnode = childnodes.item(i);
			if (childnode.getNodeType()==Node.ELEMENT_NODE) {
				if ("label".compareTo(childnode.getNodeName())==0) {
					processLabelNode(childnode, label);
				}
			}
		}
		omclass.save();

        // import attribute categories
		for (int i=0; i<childnodes.getLength(); i++) {
			childnode = childnodes.item(i);
			if (childnode.getNodeType()==Node.ELEMENT_NODE) {
				if ("attribute-category".compareTo(childnode.getNodeName())==0) {
					try {
						// order++ is consumed before the call. With three categories where the
						// second fails in "none" mode, the created categories get orders 1 and 3.
						processAttributeCategoryNode(childnode, omclass, order++);
					} catch (Exception e) {
						// A category failure is swallowed only in mode "none"; otherwise it
						// propagates to processXML's revert handling.
						if ("none".compareTo(strRevertMode)!=0) throw e;
					}
				}
			}
		}
		echo("Class " + name + " has " + Integer.toString(numcategories) + " attr.categories and " + Integer.toString(numattributes) + " attributes.");
	}

    /**
     * Read the label with language.country.value and store
     * it in the label object
     */
	private void processLabelNode(Node node, Label label) {
        Node attrLanguage = node.getAttributes().getNamedItem("language");
        Node attrCountry = node.getAttributes().getNamedItem("country");
        Node attrValue = node.getAttributes().getNamedItem("value");
        // Missing language, country or value attributes are passed to setLabel as "".
        String strLanguage = getNodeValue(attrLanguage, "");
        String strCountry = getNodeValue(attrCountry, "");
        String strValue = getNodeValue(attrValue, "");
        label.setLabel(strLanguage, strCountry, strValue);
	}

	/**
	 * Create category object; read and create labels assigned to this category.
	 * The category is saved before its attributes are created.
	 */
	private void processAttributeCategoryNode(Node node, OMClass omclass, int order) throws Exception {
       	OMAttributeCategory omattrcategory = null;
        Node attrName = node.getAttributes().getNamedItem("name");
        Node attrDefault = node.getAttributes().getNamedItem("default");
        String strName = getNodeValue(attrName, "");
        // A missing default attribute counts as "no"; only "yes" in any letter case makes the
        // category default.
        String strDefault = getNodeValue(attrDefault, "no");
        boolean bDefault = "yes".compareToIgnoreCase(strDefault)==0;

		Label label = new GenericLabel();
		// A missing name is passed on as "" rather than rejected.
		omattrcategory = omclass.createOMAttributeCategory(strName, label, bDefault, order);
		// Counted as soon as it is created, even if its save or one of its attributes fails later.
		numcategories++;

		NodeList childnodes = node.getChildNodes();
		Node childnode = null;

        int attrorder = 1;
        // import labels
		for (int i=0; i<childnodes.getLength(); i++) {
			childnode = childnodes.item(i);
			if (childnode.getNodeType()==Node.ELEMENT_NODE) {
				if ("label".compareTo(childnode.getNodeName())==0) {
					try
					{
						processLabelNode(childnode, label);
					} catch (Exception e) {
						// Label errors are swallowed in mode "none" as with categories.
						if ("none".compareTo(strRevertMode)!=0) throw e;
					}
				}
			}
		}
		// Saved with its labels before any attribute refers to it.
		omattrcategory.save();

        // import attributes
		for (int i=0; i<childnodes.getLength(); i++) {
			childnode = childnodes.item(i);
			if (childnode.getNodeType()==Node.ELEMENT_NODE) {
				if ("attribute".compareTo(childnode.getNodeName())==0) {
					// Attribute order restarts at 1 in each category; numattributes grows only
					// after processAttribute returns, so failed attributes are not counted.
					processAttribute(childnode, omclass, omattrcategory, attrorder++);
					numattributes++;
				}
			}
		}
	}


    /**
     * Create attribute object and import all parameters.
     */
	private void processAttribute(Node node, OMClass omclass, OMAttributeCategory omattrcategory, int order) throws Exception {
 		OMAttributeType omattrtype = null;
        Node attrName = node.getAttributes().getNamedItem("name");
        Node attrType = node.getAttributes().getNamedItem("type");
        Node attrMulti = node.getAttributes().getNamedItem("multilingual");
        Node attrReq = node.getAttributes().getNamedItem("required");
        Node attrEdit = node.getAttributes().getNamedItem("editable");

        String strName = getNodeValue(attrName, "");
        String strType = getNodeValue(attrType, "");
        String strMulti = getNodeValue(attrMulti, "");
        String strReq = getNodeValue(attrReq, "");
        String strEdit = getNodeValue(attrEdit, "");

        // A flag is true only for "yes" in any letter case; an absent attribute defaults to "" and
        // therefore to false.
        boolean bMulti = "yes".compareToIgnoreCase(strMulti)==0;
        boolean bReq = "yes".compareToIgnoreCase(strReq)==0;
        boolean bEdit = "yes".compareToIgnoreCase(strEdit)==0;

        // Uses log rather than echo, so this line appears even with echo off.
        log("    Attribute:" + strName + "(" + strType + ")");

		Properties parameters = new Properties();
		// The type is looked up by name and passed to createOMAttribute without a null check.
		omattrtype = oms.getOMAttributeTypeByName(strType);
		Label label = new GenericLabel();

        OMAttribute omattribute = omclass.createOMAttribute(strName, omattrcategory, omattrtype, parameters, label, bMulti, order);
        omattribute.setRequired(bReq);
        omattribute.setEditable(bEdit);

		NodeList childnodes = node.getChildNodes();
		Node childnode = null;

        // import labels and parameters
		for (int i=0; i<childnodes.getLength(); i++) {
			childnode = childnodes.item(i);
			if (childnode.getNodeType()==Node.ELEMENT_NODE) {
				if ("label".compareTo(childnode.getNodeName())==0) {
					processLabelNode(childnode, label);
				}
				// The two name tests are independent, so each child element is compared against
				// both.
				if ("param".compareTo(childnode.getNodeName())==0) {
					processParameter(childnode, parameters);
				}
			}
		}

		// The parameters filled by the param children are set again before save, so the save
		// includes them.
		omattribute.setParameters(parameters);
		omattribute.save();
	}

	/**
	 * Read a parameter of the attribute.
	 */
	private void processParameter(Node node, Properties parameters) {
        Node attrName = node.getAttributes().getNamedItem("name");
        Node attrValue = node.getAttributes().getNamedItem("value");

        String strName = getNodeValue(attrName, "");
        String strValue = getNodeValue(attrValue, "");
        log("        param:" + strName + "=" + strValue);
        // A repeated parameter name replaces the earlier value; a missing name gives the key "".
        parameters.setProperty(strName, strValue);
	}

	/**
	 * Delete class from OMS
	 */
	private void deleteClass(OMClass omclass) throws OMSException
	{
		// get all attributes and delete them
		Collection collAttr = omclass.getOMAttributes();
		// Attributes go first, then categories, then the class; an exception from any delete stops
		// the remaining deletes and reaches the caller.
		for (Iterator iterator = collAttr.iterator(); iterator.hasNext(); ) {
			OMAttribute attr = (OMAttribute)iterator.next();
			attr.delete();
		}
		// get all categories and delete them
		Collection collAttrCat = omclass.getOMAttributeCategories();
		for (Iterator iterator = collAttrCat.iterator(); iterator.hasNext(); ) {
			OMAttributeCategory attrCat = (OMAttributeCategory)iterator.next();
			attrCat.delete();
		}
		// finally, delete the class itself
		omclass.delete();
	}

	/**
	 * Calls getNodeValue to get value of attribute node.
	 */
	private String getNodeValue(Node node, String defvalue) {
		String strResult;
        // Returns the attribute's value whenever the attribute exists, even if it is empty; only a
        // missing attribute yields defvalue.
        if (node!=null) {
        	strResult = node.getNodeValue();
        } else
        	strResult = defvalue;
        return strResult;
    }

	// ------------------------------------------------------
	// Ant setters
	// ------------------------------------------------------

    public void setSrc(String src) {
    	strSource = src;
	}

    public void setProperties(String src) {
    	strProperties = src;
	}

    /**
     * @param mode values: "none", "file", "class", "all"
     */
	public void setRevert(String mode) {
		strRevertMode = mode;
	}

	public void setEcho(int echo) {
		echomode = echo;
	}

	public void setDTD(int dtd) {
		dtdmode = dtd;
	}

	public void setOverwrite(int mode) {
		overwritemode = mode;
	}


	// ------------------------------------------------------
	// Utils
	// ------------------------------------------------------

	private boolean revert(String mode, String classname)
	{
		boolean bRevert = false;
		// True only when the mode matches ignoring case and the name is non-empty. Example: with
		// mode "CLASS" and name "Car" it returns true and deletes Car if present, and stays true
		// even if the class is absent or its deletion throws.
		if ("".compareTo(classname)!=0 && strRevertMode.compareToIgnoreCase(mode)==0) {
			bRevert = true;
           	OMClass omclass = oms.getOMClassByName(classname);
           	if (omclass!=null) {
           		try
           		{
	           		deleteClass(omclass);
           		} catch (Exception e) {
           			// ignore the exception
           		}
           	}
		}
		return bRevert;
	}

	private boolean revert(String mode, List classlist)
	{
		boolean bRevert = false;
		// Returns true whenever the mode matches, whether or not each listed class was found and
		// deleted, since delete errors are ignored.
		if (strRevertMode.compareToIgnoreCase(mode)==0) {
			bRevert = true;
			for (Iterator i=classlist.iterator(); i.hasNext(); )
			{
				String classname = (String) i.next();
	           	OMClass omclass = oms.getOMClassByName(classname);
           		if (omclass!=null) {
	           		try
    	       		{
	           			deleteClass(omclass);
    	       		} catch (Exception e) {
        	   			// ignore the exception
            		}
           		}
			}
		}
		return bRevert;

	}

	private String getExceptionMessage(Exception e)
	{
		String msg = SofiaAntUtils.getMessageFromException(e);
		return msg;
	}

	private void echo(String msg)
	{
		// Any echo mode other than 1 silences these messages.
		if (echomode==1)
		{
			log(msg);
		}
	}

}
