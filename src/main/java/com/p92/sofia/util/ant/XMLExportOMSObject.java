package com.p92.sofia.util.ant;

import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.util.oms.OMSObjectXmlBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Exports objects of OMS model to separate XML files.
 */
public class XMLExportOMSObject extends Task
{

    /** Output date time format pattern */
    public static final String DATE_TIME_FORMAT_PATTERN = "yyyy.MM.dd. HH:mm:ss";
    /** Output date format pattern */
    public static final String DATE_FORMAT_PATTERN = "yyyy.MM.dd.";


    // The method executing the task
    public void execute()
    {
		try
		{
            // The project property "sofiaproperties" takes precedence over the 'properties'
            // attribute. An empty value counts as unset in both places.
            String strProps = this.getProject().getProperty("sofiaproperties");
            if (strProps == null || "".equals(strProps)) {
                strProps = strProperties;
            }
            if (strProps == null || "".equals(strProps)) {
                throw new BuildException("Sofia properties not specified." +
                    " Please set the 'properties' parameter.");
            }
            // set sofia property system property
            System.setProperty("properties.sofia", strProps);

			oms = OMSFactory.getOMS("defaultOMS");

			// if no source files included in config or on command line
            if (files == null || files.length == 0) {
                // and no source specified
                if (strSource == null || "".equals(strSource)) {
                    // A nested fileset takes precedence over 'src'. 'src' is used only when the
                    // fileset gave no files.
                    throw new BuildException("No files specified." +
                            " Please set the 'src' parameter or include a fileset.");
                }
                // else use the source
                else {
                    files = new String[1];
                    files[0] = strSource;
                }
            }

            // process files
            processFiles();
		}
		catch(Exception ex)
		{
            // Every failure surfaces as this single message. Per-file errors have already been
            // logged by processFiles before they reach here.
            throw new BuildException("XML import finished with error(s).", ex);
		}

    }



	// The method sets the file set
    public void addConfiguredFileset( FileSet fs )
    {
        // get files
        DirectoryScanner ds = fs.getDirectoryScanner( project );
        // Each nested fileset adds its files to the list. The scanner returns paths relative to the
        // fileset's base directory.
        String[] previous = files;
        files = ds.getIncludedFiles();

        File baseDir = fs.getDir( project );

        // build full paths
        for( int i = 0; i < files.length; i++ )
        {
            String file = files[ i ];
            if( file != null )
            {
                File f = new File( baseDir, file );
                // Joined with the base directory so processFile receives a path that can be opened
                // directly.
                files[ i ] = f.getPath();
            }

        }
        files = (String[]) ArrayUtils.addAll(previous, files);
    }

    /**Processes the files
    *
    * @exception Exception If something is wrong
    */
    private void processFiles() throws Exception
    {
        //go through all XML files
        for( int i = 0; i < files.length; i++ )
        {
			echo("Processing file:" + files[ i ] + "...");
			try
			{
				// process one file
				processFile( files[ i ] );
			}
			catch(Exception f)
			{
                // Logged with log(), so it shows regardless of the echo setting. Rethrowing stops
                // the loop, and files after the failing one are not processed.
                String strMsg = getExceptionMessage(f);
				log(strMsg);
				throw f;
			}
		}
    }

    /**Processes given file
    *
    * @param filename Filename of xml file to read
    * @exception Exception If something is wrong
    */
    private void processFile( String filename ) throws Exception
    {
		Document document;
        try
        {
            // Create the parser
            org.apache.xerces.parsers.DOMParser parser
                   = new org.apache.xerces.parsers.DOMParser();
            // set validation feature
            parser.setFeature ("http://xml.org/sax/features/validation", dtdmode == 1);
            // do not resolve external general entities
            parser.setFeature ("http://xml.org/sax/features/external-general-entities", false);
            // Parse the document
            parser.parse(filename);
            // Get the document object
            document = parser.getDocument();
        }
        catch(Exception e)
		{
			throw e;
		}
		Element root = document.getDocumentElement();
        // Exact, case-sensitive match on the root name "export".
        if ("export".compareTo(root.getNodeName()) != 0)
        {
            String strMSG = new String("Bad root element name (" + document.getDocumentElement().getNodeName() + ")." +
                " Wrong XML struture in file " + filename + " ?");
            throw new BuildException(strMSG);
        }
		try
		{
			processXML(document);
		}
		catch(Exception f)
		{
			throw f;
		}
	}

    /** Processes the whole XML data
     * @param   xmldoc XML document
     */
    private void processXML(Document xmldoc) throws Exception
    {
        Element root = xmldoc.getDocumentElement();
        // A missing referencePrefix attribute yields "".
        Node attrReferncePrefix = root.getAttributes().getNamedItem("referencePrefix");
        String referncePrefix = getNodeValue(attrReferncePrefix, "");
        List disableReferencPrefixClassList = new ArrayList();
        // getElementsByTagName searches the whole subtree, not only direct children. Only the
        // first disablePrefix element is read. Each of its element children adds its "name"
        // attribute, or "" when that attribute is absent.
        NodeList disableReferencClasses = root.getElementsByTagName("disablePrefix");
        if (disableReferencClasses.getLength() > 0) {
            Node disableReferencClass = disableReferencClasses.item(0);
            NodeList classes = disableReferencClass.getChildNodes();
            for (int i=0; i<classes.getLength(); i++) {
                Node childNode = classes.item(i);
                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    Node attrReferncClass = childNode.getAttributes().getNamedItem("name");
                    String refernceClassName = getNodeValue(attrReferncClass, "");
                    disableReferencPrefixClassList.add(refernceClassName);
                }
            }
        }
        // Matches export-objects elements at any depth, in document order. Each one produces its
        // own output file.
        NodeList exportNodes = root.getElementsByTagName("export-objects");
        for (int j = 0; j < exportNodes.getLength(); j++) {
            Node currentExportNode = exportNodes.item(j);
            if (currentExportNode.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            Node attrFile = currentExportNode.getAttributes().getNamedItem("export-to");
            String exportTo = getNodeValue(attrFile, "");
            // Plain string concatenation. For example, prefix "out" and export-to "a.xml" give
            // "out/a.xml". With no prefix set, the path starts with "null/".
            String filename = strDestinationPrefix + "/" + exportTo;

            // A missing or empty export-to attribute aborts before anything is written for this
            // element. Files from earlier export-objects elements remain on disk.
            if ("".compareTo(exportTo) == 0)
            {
                throw new Exception("Output file name not specified.");
            }
            echo("Export objects to file " + filename);

            // prepare xml builder
            OMSObjectXmlBuilder xmlBuilder = new OMSObjectXmlBuilder(this.oms.getContext().getLocales());
            xmlBuilder.createHeader(this.dtdstring);

            // go through first level nodes
            NodeList nodes = currentExportNode.getChildNodes();
            // Counts exported objects for this file only. Objects not found in the OMS add 0.
            int objects = 0;
            for( int i = 0; i < nodes.getLength(); i++ )
                {
                    Node childnode = nodes.item( i );
                    if( nodes.item( i ).getNodeType() != Node.ELEMENT_NODE )
                        continue;
                    try
                    {
                        // Only direct children named "object" or "class" are exported. Other
                        // elements are ignored.
                        if ("object".compareTo(childnode.getNodeName()) == 0)
                        {
                            // process object node
                            objects += processObjectNode(childnode, xmlBuilder, referncePrefix, disableReferencPrefixClassList);
                        }
                        else if ("class".compareTo(childnode.getNodeName()) == 0)
                        {
                            // process class node
                            objects += processClassNode(childnode, xmlBuilder, referncePrefix, disableReferencPrefixClassList);
                        }
                    }
                    catch(Exception ex)
                    {
                        throw ex;
                    }
                }
                xmlBuilder.createTrailer();
                // The whole document is built in memory first, so the file is created only after
                // every object converted. It is written as UTF-8, and an existing file is
                // overwritten.
                OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(filename), "UTF-8");
                BufferedWriter bw = new BufferedWriter(osw);
                try {
                    bw.write(xmlBuilder.getXmlContentsAsString());
                } finally {
                    bw.close();
                }
                echo(Integer.toString(objects) + "  objects were exported from OMS.");
        }
    }


    /**
     * Returns 1 when the object was converted and 0 when no object has the given id. A missing id
     * attribute is looked up as "".
     */
    private int processObjectNode(Node node, OMSObjectXmlBuilder xmlBuilder, String referncePrefix, List disableReferencePrefixClassList) throws Exception
    {
        Node attrID = node.getAttributes().getNamedItem("id");
        String strObjectID = getNodeValue(attrID, "");
        Map modificatorMap = getModificatorMap(node);

        OMObject omobject = this.oms.getOMObjectById(strObjectID);
        if (omobject == null) {
            // Logged with log() rather than echo(), so a missing object is reported even when echo
            // is off, and the export continues.
            log("Object '" + strObjectID + "' not found in OMS.");
            return 0;
        }
        xmlBuilder.convertToXML(omobject, modificatorMap, referncePrefix, disableReferencePrefixClassList);
        return 1;
    }


    /**
     * Exports every object of the named class and returns how many were converted.
     */
    private int processClassNode(Node node, OMSObjectXmlBuilder xmlBuilder, String referncePrefix, List disableReferencPrefixClassList) throws Exception
    {
        Node attrName = node.getAttributes().getNamedItem("name");
        String strObjectName = getNodeValue(attrName, "");
        int objects = 0;
        // go through object properties
        Map modificatorMap = getModificatorMap(node);
        OMClass omclass = this.oms.getOMClassByName(strObjectName);
        // Iterates over a copy, so the loop does not walk the class's own collection while objects
        // are converted.
        List aList = new ArrayList(omclass.getOMObjects());
        for (Iterator i = aList.iterator(); i.hasNext();)
        {
            OMObject omobject = (OMObject)i.next();
            echo("Export object '"+omobject.getId()+"'...");
            xmlBuilder.convertToXML(omobject, modificatorMap, referncePrefix, disableReferencPrefixClassList);
            objects++;
        }
        return objects;
    }

    /**
     * Maps each child "attribute" element's name to its list of modificators. A duplicate name
     * replaces the earlier entry. A missing name becomes the key "". With no attribute children,
     * the map is empty.
     */
    private Map getModificatorMap(Node node) {
        HashMap modificatorHashMap = new HashMap();
        NodeList nodes = node.getChildNodes();
        int nodesLength = nodes.getLength();
        for(int i = 0; i < nodesLength; i++ )
            {
                Node childnode = nodes.item( i );
                if( childnode.getNodeType() != Node.ELEMENT_NODE )
                    continue;
                if (ATTRIBUTE_ELEMENT.compareTo(childnode.getNodeName()) == 0)
                {
                    Node attrName = childnode.getAttributes().getNamedItem("name");
                    String attrNameValue = getNodeValue(attrName, "");
                    modificatorHashMap.put(attrNameValue, processValueNode(childnode));
                }
            }
        return modificatorHashMap;
    }

    /**
     * One XMLExportModificator per "modificator" child, in document order.
     */
    private List processValueNode(Node node) {
        List modificatorList = new ArrayList();
        NodeList childNodes = node.getChildNodes();
        int nodesLength = childNodes.getLength();
        for(int i = 0; i < nodesLength; i++ ) {
            Node childnode = childNodes.item( i );
            if( childnode.getNodeType() != Node.ELEMENT_NODE )
                continue;
            if (MODIFICATOR_ELEMENT.compareTo(childnode.getNodeName()) == 0) {
                Node attrName = childnode.getAttributes().getNamedItem("name");
                String modificatorName = getNodeValue(attrName, "");
                String modificatorValue = "";
                NodeList valueNodes = childnode.getChildNodes();
                int valueNodesLength = valueNodes.getLength();
                for (int j = 0; j < valueNodesLength; j++) {
                    Node valueNode = valueNodes.item(j);
                    if(valueNode.getNodeType() != Node.ELEMENT_NODE)
                        continue;
                    if (VALUE_ELEMENT.equals(valueNode.getNodeName())) {
                        NodeList modificatorValueNodes = valueNode.getChildNodes();
                        for (int k = 0; k < modificatorValueNodes.getLength(); k++) {
                            Node modificatorValueNode = modificatorValueNodes.item(k);
                            if (modificatorValueNode.getNodeType() == Node.TEXT_NODE ||
                                modificatorValueNode.getNodeType() == Node.CDATA_SECTION_NODE) {
                                // The last text or CDATA child wins, across all value elements.
                                // For example, <value>a<![CDATA[b]]></value> yields "b".
                                modificatorValue = modificatorValueNode.getNodeValue();
                            }
                        }
                    }
                }
                // Added even without a value element, with the value "".
                modificatorList.add(new XMLExportModificator(modificatorName, modificatorValue));
            }
        }
        return modificatorList;
    }

    /**Returns value of a node when not null.
    *
    * @param node Node to get value of
    * @param defvalue Default value
    * @return Node's value
    */
    private String getNodeValue(Node node, String defvalue)
    {
        // The default applies only when the attribute is absent. A present but empty attribute
        // returns "".
        String strResult;
        if(node != null)
            strResult = node.getNodeValue();
        else
            strResult = defvalue;
        return strResult;
    }

	/** Sets the value of the src attribute
	*
	* @param src XML file describing the export
	*/
	public void setSrc( String src )
	{
		strSource = src;
	}

    /** Sets the value of the destination prefix attribute
    *
    * @param destPrefix Path prefix of the output files
    */
	public void setDestinationPrefix( String destPrefix)
	{
		strDestinationPrefix = destPrefix;
	}



	/** Sets the value of the properties attribute
	*
	* @param src File that includes configuration for sofia 
	*/
	public void setProperties( String src )
	{
		strProperties = src;
	}

	/** Sets the value of the echo attribute
	*
	* @param mode 1 = display every file and number of exported objects
	*/
	public void setEcho( int mode )
	{
		echomode = mode;
	}

	/** Sets the value of the dtd file attribute
	*
	* @param src Filename for DTD location
	*/
	public void setDTDFile( String src )
	{
		dtdstring = src;
	}

	/** Sets the value of the dtd attribute
	*
	* @param dtd 1: do the DTD checking, 0: no checking
	*/
	public void setDTD( int dtd )
	{
		dtdmode = dtd;
	}

	/** Returns message either from root exception or general one.
	*
	* @param e Exception
	* @return Exception message
	*/
	private String getExceptionMessage(Exception e)
	{
        return SofiaAntUtils.getMessageFromException(e);
    }

    /**Echoes the messages based on the user setting
	*
	* @param msg Message to echo
	*/
	private void echo( String msg)
	{
		// Only the exact value 1 enables these messages.
		if (echomode == 1)
		{
            log(msg);
		}
	}

    /**
     * Filled either from a nested fileset or from 'src' in execute().
     */
    private String[] files = null;

    /** File with input data */
	private String strSource = null;

    /** Path to the sofia properties file */
    private String strProperties = null;

    /** Prefix of the the output file */
    private String strDestinationPrefix = null;

	// OMS
    private OMS oms = null;

	// message echomode
	// 1 = yes
	private int echomode = 1;

	// DTD mode (do the dtd check)
	// 0 = no check (default)
	// 1 = do check
	private int dtdmode = 0;

	// dtd location file
	private String dtdstring = null;

    /**
     * Element names read inside "object" and "class" nodes of the export description.
     */
    private static final String ATTRIBUTE_ELEMENT = "attribute";
    private static final String VALUE_ELEMENT = "value";
    private static final String MODIFICATOR_ELEMENT = "modificator";
}
