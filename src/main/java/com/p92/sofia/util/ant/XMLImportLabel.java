package com.p92.sofia.util.ant;

import com.p92.sofia.lms.LMS;
import com.p92.sofia.lms.LMSFactory;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.io.File;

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
 * Imports labels from XML files into LMS label(s) model. It creates
 * or updates Label objects based on ID of label and fills them up with data.
 */
public class XMLImportLabel extends Task
{

	// The method executing the task
    public void execute()
    {
		try
		{
            // The project property "sofiaproperties" takes precedence over the 'properties'
            // attribute. An empty value counts as unset.
            String strProps = this.getProject().getProperty("sofiaproperties");
            if (strProps == null || "".equals(strProps)) {
                strProps = strProperties;
            }
            if (strProps == null || "".equals(strProps)) {
                throw new BuildException("Sofia properties not specified." +
                    " Please set the 'properties' parameter.");
            }
            else {
                // set sofia property system property
                System.setProperty("properties.sofia", strProps);
            }

			// load and initialize class PropertiesManager
			Class.forName("com.arvato.common.properties.PropertiesManager");

			lms = LMSFactory.getLMS("defaultLMS");

			// if no source files included in config or on command line
            if (files == null || files.length == 0) {
                // and no source specified
                if (strSource == null || "".equals(strSource)) {
                    // A nested fileset takes precedence. 'src' is used only when the fileset gave
                    // no files.
                    throw new BuildException("No files specified." +
                            " Please set the 'src' parameter or include a fileset.");
                }
                // else use the source
                else {
                    files = new String[1];
                    files[0] = new String(strSource);
                }
            }


            // process files
            processFiles();
		}
		catch(Exception ex)
		{
            // Shown only when echo is 1. The build then fails with the generic message below.
            String strMsg = SofiaAntUtils.getMessageFromException(ex);
			echo(strMsg);
			throw new BuildException("XML import finished with error(s).");
        }
    }

	// The method sets the file set

    public void addConfiguredFileset( FileSet fs )
    {
        // get files
        DirectoryScanner ds = fs.getDirectoryScanner( project );
        // Each nested fileset adds its files to the list.
        String[] previous = files;
        files = ds.getIncludedFiles();

        baseDir = fs.getDir( project );

        // build full paths
        for( int i = 0; i < files.length; i++ )
        {
            String file = files[ i ];
            if( file != null )
            {
                File f = new File( baseDir, file );
                files[ i ] = f.getPath();
            }

        }
        files = (String[]) ArrayUtils.addAll(previous, files);
    }

    /** Processes the files
    *
    * @exception Exception If something is wrong
    */
	private void processFiles() throws Exception
	{
        //go through all XML files
        for( int i = 0; i < files.length; i++ )
        {
			// Logged with log(), independent of echo. Rethrowing stops processing of the remaining
			// files.
			echo("objects:Processing file:" + files[ i ] + "...");
			try
			{
				// process one file
				processFile( files[ i ] );
			}
			catch(Exception f)
			{
                String strMsg = getExceptionMessage(f);
				log(strMsg);
				throw f;
			}
        }
    }

    /** Processes given file
    *
    * @param filename Filename of xml file to read
    * @exception Exception If something is wrong
    */
	private void processFile( String filename ) throws Exception
	{
        // Kept in a field for the root-element error message below.
        currentfilename = filename;

		Document document = null;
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
        // Exact, case-sensitive match on the root name "labels".
        if ("labels".compareTo(root.getNodeName()) != 0)
        {
            String strMSG = new String("Bad root element name (" + document.getDocumentElement().getNodeName() + ")." +
                " Wrong XML struture in file " + currentfilename + " ?");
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
        NodeList nodes = root.getChildNodes();
		int labels = 0;

		// Only direct children of the root are examined. Labels stored before a failing one stay
		// stored in the LMS, because each is set as soon as it is processed.
		for( int i = 0; i < nodes.getLength(); i++ )
        {
            if( nodes.item( i ).getNodeType() != Node.ELEMENT_NODE )
                continue;

            if ("label".compareTo(nodes.item( i ).getNodeName()) == 0)
            {
				try
				{
					processLabelNode(nodes.item(i));
					// Counted only after the label has been stored.
					labels++;
				}
				catch(Exception ex)
				{
					throw ex;
				}
            }
        }
        echo(Integer.toString(labels) + "  labels were imported from this file.");
    }

    private void processLabelNode(Node node) throws Exception
	{
        Node attrID = node.getAttributes().getNamedItem("id");
  		String labelID = getNodeValue(attrID, "");

		// Echoed before the id check, so a missing id shows as ''.
		echo("Importing Label '" + labelID + "'...");

  		if ("".compareTo(labelID) == 0)
        	throw new BuildException("Label ID must be specified!");

		// if not overwrite then check
		Label label = lms.getLabel(labelID);
		if (lms.exists(labelID))
		{
			// Only the exact value 0 rejects a label that already exists. Any other value reuses
			// the existing label object and applies the values to it.
			if (overwritemode == 0)
			{
				throw new BuildException("Label '" + labelID + "' already defined!");
			}
		}
		else
        label = new GenericLabel();

		// loop through values under label node
		NodeList childnodes = node.getChildNodes();
    	Node childnode = null;

		for (int i = 0; i < childnodes.getLength(); i++)
		{
			childnode = childnodes.item(i);
	    	if (childnode.getNodeType() != Node.ELEMENT_NODE)
				continue;
			if("value".compareTo(childnode.getNodeName()) == 0)
			{
				try
				{
					processValueNode(childnode, label);
				}
				catch(Exception ex)
				{
					throw ex;
				}
			}
		}
        // Stored under its id only after all value nodes were applied. A failing value node leaves
        // this call before anything is stored.
        lms.setLabel(labelID,label);
    }

    /**
     * Missing language or country attributes become "". For example, <value
     * language="en">Hello</value> gives ("en", "", "Hello").
     */
    private void processValueNode(Node node, Label label) throws Exception
	{
      	Node attrLanguage = node.getAttributes().getNamedItem("language");
      	Node attrCountry = node.getAttributes().getNamedItem("country");

	  	String strValue = null;
      	String strLanguage = getNodeValue(attrLanguage, "");
		String strCountry = getNodeValue(attrCountry, "");

		// loop through data nodes under value node
     	NodeList childnodes = node.getChildNodes();
	 	Node childnode = null;

		for (int i = 0; i < childnodes.getLength(); i++)
		{
			childnode = childnodes.item(i);
			// Only plain text children count, so CDATA content is ignored. With several text nodes
			// the last one wins. With none, null is passed to setLabel.
			if (childnode.getNodeType() == Node.TEXT_NODE)
			{
				// should be one text node
               	strValue = childnode.getNodeValue();
			}
		}
		// set labels value
		label.setLabel(strLanguage, strCountry, strValue);
	}

   	/**Returns value of a node when not null.
    *
     * @param node Node to get value of
    * @param defvalue Default value
    * @return Node's value
    */
    private String getNodeValue(Node node, String defvalue)
    {
        String strResult;
        // The default applies only when the attribute is absent. A present but empty attribute
        // returns "".
        if(node != null)
            strResult = node.getNodeValue();
        else
            strResult = defvalue;
        return strResult;
    }

	/** Sets the value of the src attribute
	*
	* @param src XML file that contains label data
	*/
	public void setSrc( String src )
	{
		strSource = src;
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
	* @param mode 1 = display every file and number of imported labels
	*/
	public void setEcho( int mode )
	{
		echomode = mode;
	}

	/** Sets the value of the dtd attribute
	*
	* @param dtd 1: do the DTD checking, 0: no checking
	*/
	public void setDTD( int dtd )
	{
		dtdmode = dtd;
	}

	/** Sets whether existing labels are overwritten
	*
	* @param mode 1 = overwrite 0 = don't overwrite
	*/
	public void setOverwrite ( int mode)
	{
		overwritemode = mode;
	}

	/** Returns message either from root exception or general one.
	*
	* @param e Exception
	* @return Exception message
	*/
	private String getExceptionMessage(Exception e)
	{
        String msg = SofiaAntUtils.getMessageFromException(e);
		return msg;
	}

    /** Echoes the messages based on the user setting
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

    private String[] files = null;
    private File baseDir = null;

	private String strSource = null;

    /** Path to the sofia properties file */
	private String strProperties = null;

	private LMS lms = null;

    private String currentfilename = null;

	// message echo mode
	// 1 = yes
	private int echomode = 1;

	// DTD mode (do the dtd check)
	// 0 = no check (default)
	// 1 = do check
	private int dtdmode = 0;

	// overwrite mode
	// 1 = overwrite label (default)
	// 0 = dont overwrite label
	private int overwritemode = 1;
}
