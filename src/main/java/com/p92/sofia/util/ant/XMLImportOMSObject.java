/*
 * Imports OMS objects from XML files as an Ant task by passing each file to an OMSObjectImporter,
 * which receives this task as its ImportLogger. execute resolves the properties file, then builds
 * the file list from filesets or src. processFiles then runs one importer, configured with the
 * DTD, echo and overwrite settings, over the files in list order.
 */
package com.p92.sofia.util.ant;

import com.p92.sofia.util.oms.ImportLogger;
import com.p92.sofia.util.oms.OMSObjectImporter;

import java.io.File;

import org.apache.commons.lang.ArrayUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

/**
 * Ant task to import OMS objects in XML.
 * Example:
 *
 * <target>
 *		<import src="c:/src/sofia/classes/test1.xml" properties="build-30.ini"/>
 * </target>
 *
 * OMS objects are read from the XML file and are added to the OMS.
 */
public class XMLImportOMSObject extends Task implements ImportLogger{

	private String[] files;
 	private String strSource;
 	private String strProperties;
	private int echomode      = 1;    // echo messages
	/**
	 * dtdmode and overwritemode are only forwarded to the importer in processFiles; their effect
	 * is decided there.
	 */
	private int dtdmode = 0;
	private int overwritemode = 1;

	public XMLImportOMSObject()
	{
		this.strSource = null;
		this.strProperties = null;

		this.files = null;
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
			if (properties==null || "".equals(properties)) properties = strProperties;
			if (properties==null || "".equals(properties))
				throw new BuildException("Sofia properties not specified. Please set the 'properties' parameter.");

			// set properties and initialize properties manager
        	System.setProperty("properties.sofia", properties);
        	Class.forName("com.arvato.common.properties.PropertiesManager");

		    // Fileset entries win; src is used only when no fileset contributed a file.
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
            // The original exception is not attached as a cause, so its text reaches the log only
            // through echo, which is silent unless echomode is 1.
            throw new BuildException("XML import finished with error(s).");
        }

    }	// execute

    /** This method will called by Ant project to add files
     */
    public void addConfiguredFileset(FileSet fs) {
        DirectoryScanner ds = fs.getDirectoryScanner(project);
        String[] previous = files;
        files = ds.getIncludedFiles();
        File baseDir = fs.getDir(project);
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
     * Reads XML files and imports them to OMS.
     */
    private void processFiles() throws Exception
    {
		// One importer serves all files and is configured once before the loop; an exception from
		// any file leaves the loop, so later files are not imported.
		OMSObjectImporter importer = new OMSObjectImporter(this);
		importer.setDtdMode(dtdmode);
		importer.setEchoMode(echomode);
		importer.setOverwriteMode(overwritemode);
        for (int i=0; i<files.length; i++)
		{
           	echo("objects:Processing file:" + files[i] + "...");
			importer.processFile(files[i]);
		}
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
	 * Accepts the revert attribute and discards it; this task has no undo step.
	 */
	public void setRevert(String mode) {
		//ignore
	}

	public void setEcho(int mode) {
		echomode = mode;
	}

	public void setDTD(int dtd) {
		dtdmode = dtd;
	}

	public void setOverwrite(int mode) {
		overwritemode = mode;
	}

	private void echo(String msg)
	{
		if (echomode==1)
		{
			log(msg);
		}
	}

}
