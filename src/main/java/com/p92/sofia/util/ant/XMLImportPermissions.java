/*
 * Grants AMS permissions read from XML files as an Ant task. execute resolves the properties file,
 * initializes the SofiaWebApplication instance to obtain its AMS and fixes the file list;
 * processFiles runs processFile per file and stops at the first failure. For each element under
 * the permissions root, processXML fills the shared lists actors and contextRules from that
 * element's actor and context children. processActorsWithContexts then grants the element's action
 * to every actor, once per context or once without one. Both lists are reset before each element's
 * children are read.
 */
package com.p92.sofia.util.ant;

import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.Action;
import com.p92.sofia.ams.Actor;
import com.p92.sofia.pfw.SofiaWebApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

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
 * Ant task to import XML definition of permissions of actors with contexts.
 * Example:
 *
 * <import src="c:/classes/permissions.xml" properties="build-30.ini"/>
 *
 * Each permission names an action; it is granted in the AMS to all
 * listed actors, once per listed context or without context if none is given.
 */
public class XMLImportPermissions extends org.apache.tools.ant.Task {

	private String[] files = null;
    private File baseDir = null;

 	private String strSource = null;
 	private String strProperties = null;
 	private AMS ams = null;
    private String currentfilename = null;
	private int echomode = 1;
	private int dtdmode = 0;
	/**
	 * Actor ids and "attribute|value" context strings of the permission element being processed;
	 * initActorsAndContexts recreates them before each element.
	 */
	private List actors;
	private List contextRules;


	public XMLImportPermissions()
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
			// A non-empty project property sofiaproperties takes precedence over the properties
			// attribute.
			if (properties==null || "".equals(properties))
				properties = strProperties;
			if (properties==null || "".equals(properties))
			throw new BuildException("Sofia properties not specified. Please set the 'properties' parameter.");

			// set properties and initialize properties manager
        	System.setProperty("properties.sofia", properties);
        	Class.forName("com.arvato.common.properties.PropertiesManager");

        	//initialize and get SofiaWebApplication
        	SofiaWebApplication application= SofiaWebApplication.getInstance();
        	application.init(".",null);
        	// ams is set here, before any file is processed, and every grant goes through it.
        	ams= application.getAMS();

        	if (files == null || files.length==0) {
        		if (strSource==null || "".equals(strSource))
        			throw new BuildException("No files specified. Please set the 'src' parameter or include a fileset.");
            	files = new java.lang.String[1];
            	files[0] = strSource;
            }

            processFiles();
    	} catch (Exception e) {
    		String msg = SofiaAntUtils.getMessageFromException(e);
    		echo(msg);
            // The original exception is not attached as a cause; its text is logged only through
            // echo.
            throw new BuildException("XML import finished with error(s).");
        }
    }	// execute


    /**
     * Reads XML files and imports their permissions to AMS.
     */
    private void processFiles() throws Exception {
        for (int i=0; i<files.length; i++) {
           	echo("Processing file:" + files[i] + "...");
        	try {
            	processFile(files[i]);
            } catch (Exception e) {
                String msg = getExceptionMessage(e);
            	log(msg);
                throw e;
            }
        }
    }


    /**
     * This method will called by Ant project to add files
     */
    public void addConfiguredFileset(FileSet fs)
    {
        DirectoryScanner ds = fs.getDirectoryScanner(project);
        String[] previous = files;
        files = ds.getIncludedFiles();
        baseDir = fs.getDir(project);

        for(int i=0;i<files.length; i++){
          String file = files[i];
          if(file == null) continue;
          File f = new File(baseDir, file);
          files[i] = f.getPath();
        }
        // ArrayUtils.addAll treats a null previous array as empty, so filesets accumulate in call
        // order.
        files = (String[]) ArrayUtils.addAll(previous, files);
    }   // addConfiguredFileset


    /**
     * Reads XML file and imports its permissions to AMS.
     */
    private void processFile(String filename) throws Exception {
        currentfilename = filename;
        Document document = null;
        // Parse the file into DOM document
        DOMParser parser = new DOMParser();
           	// Validation is on only when dtdmode is 1.
           	parser.setFeature("http://xml.org/sax/features/validation", dtdmode==1);
            parser.parse(filename);
            document = parser.getDocument();
        // Check root element name. Must be "permissions"
        Element root = document.getDocumentElement();
        // The root name must match "permissions" exactly, while child names below are matched
        // ignoring case.
        if ("permissions".compareTo(root.getNodeName())!=0) {
			String msg = new String("Bad root element name (" + document.getDocumentElement().getNodeName() + ")."
				+ " Wrong XML struture in file " + currentfilename + " ?");
			throw new BuildException(msg);
        }
        processXML(document);
    }


    /**
     * Collect the actors and contexts of each permission node and grant them.
     */
	private void processXML(Document xmldoc) throws Exception {
        Element root = xmldoc.getDocumentElement();
        NodeList nodes = root.getChildNodes();
        // Within this method these int counters hide the list fields of the same names; they total
        // actors and contexts over the whole file, not per permission.
        int actors=0;
        int contexts=0;
        for (int i=0; i<nodes.getLength(); i++) {
        	// Every element child of the root is taken as a permission, whatever its name.
        	if (nodes.item(i).getNodeType()==Node.ELEMENT_NODE) {
        	   	NodeList childNodes=nodes.item(i).getChildNodes();
        	   	initActorsAndContexts();
        	   	for(int s=0; s<childNodes.getLength();s++)
        	   	{
        	   		if(childNodes.item(s).getNodeType()==Node.ELEMENT_NODE)
        	   		{
        	   			// <Actor> or <ACTOR> match as well; other child elements are ignored.
        	   			if("actor".equalsIgnoreCase(childNodes.item(s).getNodeName()))
        	   			{
		        			processActorNode(childNodes.item(s));
        	   				actors=actors+1;
        	   			}
        	   			if("context".equalsIgnoreCase(childNodes.item(s).getNodeName()))
        	   			{
	        				processContextNode(childNodes.item(s));
        	   				contexts=contexts+1;
        	   			}
        	   		}
        	   	}
        	   	// Grants happen element by element, so an error in a later element leaves the
        	   	// earlier grants in place.
        	   	processActorsWithContexts(nodes.item(i));
				}
        }
		echo(Integer.toString(actors) + "  actors and " + Integer.toString(contexts) + " contexts were imported from this file.");
    }

    private void processActorsWithContexts(Node node) throws Exception
    {
    	// Checked only after the children are collected, so a permission with no actor child fails
    	// the whole file.
    	if(actors.isEmpty())
		{
			throw new BuildException("At least one actor must be specified");
		}
		// A missing action attribute gives "" as the action name.
		String actionName = getNodeValue(node.getAttributes().getNamedItem("action"), "");
		Action action = ams.getActionByName(actionName);

		// An action the AMS does not know by this name is replaced by a new GenericAction built
		// from ams and the same name.
		if(action==null){action = new GenericAction(ams, actionName);}

		// Grants form the cross product: 2 actors and 3 contexts make 6 grant calls with a
		// context, while 2 actors and no contexts make 2 calls without one.
		for(int i=0; i<actors.size();i++)
		{
			String actorName=(String)actors.get(i);
			Actor actor= new GenericActor(actorName);
			if(!contextRules.isEmpty())
			{
				for(int j=0;j<contextRules.size();j++)
				{
					// context rules are stored as "attribute|value"
					String cont= (String)contextRules.get(j);
					// processContextNode guarantees both parts are non-empty, so two tokens are
					// found as long as neither part contains '|'.
					StringTokenizer st = new StringTokenizer(cont,"|");
					String name=st.nextToken();
					String value = st.nextToken();
					GenericContext context = new GenericContext(name,value);
					ams.grant(actor,action,context);
				}
			}
			else
			{
				ams.grant(actor,action);
			}
		}
    }

	private void initActorsAndContexts()
	{
		actors = new ArrayList();
		contextRules = new ArrayList();
	}

	private void processContextNode(Node node) throws Exception
	{
		Node attrID= node.getAttributes().getNamedItem("attribute");
		Node attrID2 = node.getAttributes().getNamedItem("value");
		String nodeName=getNodeValue(attrID,"");
		String nodeValue=getNodeValue(attrID2,"");
		// The echo comes before validation, so an empty attribute name is still announced.
		echo("Importing Context '"+nodeName+"' ...");
		if("".equals(nodeName))
		{
			throw new BuildException("Context attribute must be specified.");
		}
		if("".equals(nodeValue))
		{
			throw new BuildException("Context value must be specified.");
		}
		// Joined with '|' here and split again in processActorsWithContexts.
		String context =nodeName+"|"+nodeValue;
		contextRules.add(context);
	}

	private void processActorNode(Node node) throws Exception
	{
		Node attrID= node.getAttributes().getNamedItem("id");
		String nodeName=getNodeValue(attrID,"");
		echo("Importing Actor '"+nodeName+"' ...");
		if("".equals(nodeName))
		{
			throw new BuildException("Actor name must be specified.");
		}
		// Duplicate ids are kept, so the same actor listed twice is granted twice per context.
		actors.add(nodeName);
	}

	/**
	 * Calls getNodeValue to get value of attribute node.
	 */
	private String getNodeValue(Node node, String defvalue) {
		String strResult;
        if (node!=null) {
        	// Returns the attribute's value whenever the attribute exists, even if it is empty;
        	// only a missing attribute yields defvalue.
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

	public void setEcho(int echo) {
		echomode = echo;
	}

	public void setDTD(int dtd) {
		dtdmode = dtd;
	}


	// ------------------------------------------------------
	// Utils
	// ------------------------------------------------------

	private String getExceptionMessage(Exception e)
	{
		String msg = SofiaAntUtils.getMessageFromException(e);
		return msg;
	}

	private void echo(String msg)
	{
		// Any echo mode other than 1 silences these messages, including the per-file totals.
		if (echomode==1)
		{
			log(msg);
		}
	}
}
