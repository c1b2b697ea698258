/*
 * Exports a navigation subtree to an XML file from Ant. execute resolves the properties path,
 * publishes it as the system property properties.sofia and gets the navigation and object services
 * from their factories. It checks the root and xmlfile settings, then writes an XML declaration,
 * an optional DOCTYPE, and a nodes element around the tree. processNode writes each node with its
 * layout, its labels per locale and its portlets, then recurses into the children; exportPortlet
 * lists the objects of one portlet. Any failure is logged with its message and turned into a
 * single BuildException.
 */
package com.p92.sofia.util.ant;

import com.p92.sofia.nmx.Layout;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.nmx.Portlet;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSFactory;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class XMLExportNavigation extends Task 
{
	/**
	 * Root node name without the NavigationNode. prefix, which processExport adds.
	 */
	private String navroot=null;
	private File baseDir = null;
	private String outfile=null;
	private String strProperties=null;
	
	private OMS oms=null;
	private NMX nmx=null;
	private String currentfilename=null;
	/**
	 * Messages passed to echo reach the log only while this value is 1.
	 */
	private int echomode=1;
	
	private int dtdmode = 0;
	private String dtdstring = null;
	
	private final String LINESEPARATOR="\n";
    private final String INDENT1="    ";
    private final String INDENT2="        ";
    private final String INDENT3="            ";
	/**
	 * Run this ant task
	 */
	public void execute()
	{
		try 
		{
			
			// A project property named sofiaproperties overrides the properties attribute; the
			// attribute is used only when that property is missing or empty.
			String properties = getProject().getProperty("sofiaproperties");
			if ((properties==null)||("".equals(properties)))
			{
				properties=strProperties;
			}
			if ((properties==null)||("".equals(properties))) 
			{
				throw new BuildException("Sofia properties not specified. Please set the 'properties' parameter.");
			}
			// sets the sofia property file
			System.setProperty("properties.sofia", properties);
			// The system property is set before the factories are asked for their default
			// instances.
			nmx = NMXFactory.getNMX("defaultNMX");
			oms = OMSFactory.getOMS("defaultOMS");
			
			// Root and output are checked after the services are obtained, so a failure while
			// getting them is reported before a missing parameter.
			if ((navroot==null)||(navroot.length()==0))
			{
				throw new BuildException("Please specify which navigation node to export. Use the 'root' parameter!");
			}
			if ((outfile==null)||(outfile.length()==0))
			{
				throw new BuildException("Please specify output XML file name by using 'xmlfile' parameter!");
			}
			this.echo("export from root:"+navroot);
			this.echo("export to file:"+outfile);
			// The writer is closed in finally, so the file is released even when the export throws
			// partway through.
			XMLIndentWriter xw = new XMLIndentWriter(outfile);
			try
			{
			xw.printLine("<?xml version=\"1.0\" encoding=\"ISO-8859-2\"?>");
			// A DOCTYPE is written only when a DTD path is set, and dtdstring is used as the
			// system identifier as it stands; for example, nav.dtd gives <!DOCTYPE nodes SYSTEM
			// "nav.dtd">.
			if ((dtdstring!=null)&&(dtdstring.length()!=0))
			{
				xw.printLine("<!DOCTYPE nodes SYSTEM " + "\""+dtdstring+"\""+">");
			}
			xw.printLine("<nodes>");
			processExport(xw, navroot);
			xw.printLine("</nodes>");
			}
			finally
			{
				xw.close();
			}
		}
		catch (Exception e)
		{
			this.log(this.getExceptionMessage(e));            
			// Every failure ends up here, including the BuildExceptions for missing parameters
			// above, and after its message is logged it is replaced by one generic BuildException.
			throw new BuildException("XML import finished with error(s).");
		}
	}
	
	private void processExport(XMLIndentWriter xw, String rootname) throws Exception
	{
		NavigationNode nmxNode = null;
		// Root name main is looked up as NavigationNode.main, and a missing node aborts the whole
		// export.
		nmxNode = nmx.getNodeById("NavigationNode."+rootname);
		if (nmxNode == null)
		{
			throw new Exception("Navigation node '"+rootname+"' not found.");
		}
		processNode(xw, nmxNode);
	}
	
/*	
	<node id="foo">
		...
		children
		...
	</node>
*/	
	private void processNode(XMLIndentWriter xw, NavigationNode nmxNode) throws Exception
	{
		String strValue=null;
		String xml = null;
		int portletNumber=-1;
		Layout layout = null;
		Portlet portlet=null;
		
		// Each node indents one level on entry and outdents at its end, so children land one level
		// deeper than their parent.
		xw.indent();
	
		if (nmxNode == null) 
		{
			return;
		}
		
		layout = nmxNode.getLayout();
		// The layout attribute is written only for nodes that have a layout, for example <node
		// id="n1" layout="l1">.
		if (layout!=null)
		{
			xml = new String("<node id="+"\""+nmxNode.getId()+"\""
			                    +" layout="+"\""+layout.getId()+"\""
			                    +">");
			portletNumber = layout.getNumberOfPortlets();
		}
		else
		{
			xml = new String("<node id="+"\""+nmxNode.getId()+"\""+
			                    ">");
		}
		xw.printLine(xml);
				
		// label values
		// can be null
		xw.indent();
		// One label element is written for each locale in the context that has a label for this
		// node, and other locales are skipped; label values are XML-escaped.
		Collection locales = nmx.getContext().getLocales();
		Iterator loc = locales.iterator();
		while (loc.hasNext()) 
		{
			Locale locale = (Locale)loc.next();
			strValue = nmxNode.getLabel(locale);
			if (strValue != null)
			{ 
				xw.printLine("<label language="+"\""+locale.getLanguage()+"\""+
					      " country="+"\""+locale.getCountry()+"\""+
					      " value="+"\""+StringEscapeUtils.escapeXml(strValue)+"\""+"/>");
			}
			
		}
		xw.outdent();
		
		// portlets of the node
		List portlets = nmxNode.getPortlets();
		// position counts only the non-null portlets and is passed to exportPortlet as the slot
		// whose objects get listed.
		int position = 0;
		Iterator i = portlets.iterator();
		while (i.hasNext()) 
		{
			portlet = (Portlet)i.next();
			if (portlet != null)
			{
				exportPortlet(xw,nmxNode,position,portlet);
		                position ++;
			}
		}
		
		// Children nodes (if any)
		List children = nmxNode.getChildren();
		// The children wrapper is written only when the node has at least one child.
		if ((children!=null)&&(children.size()!=0)) 
		{
			xw.printLine("<children>");
			Iterator i1 = children.iterator();
			while (i1.hasNext()) 
			{
				NavigationNode childnode = (NavigationNode)i1.next();
				if (childnode != null)
				{
					processNode(xw, childnode);
				}
			}
			xw.printLine("</children>");
		}
		xw.printLine("</node>");
		xw.outdent();
	}
	
	private void exportPortlet(XMLIndentWriter xw, NavigationNode node,
			int position, Portlet portlet) throws Exception 
	{
		OMObject obj; 
		
		// A portlet with no objects becomes an empty element; otherwise the node's objects for
		// this position are listed inside it as object elements.
		int objectcount = portlet.getNumberOfOMObjects();
		
		if (objectcount != 0) 
		{
			xw.printLine("<portlet id="+"\""+portlet.getId()+"\""+">");
		    xw.indent();
		    
		    // The objects are read from the node by position, not from the portlet, so the listed
		    // objects are the ones the node holds at this slot.
		    List objects = node.getObjects(position);
			Iterator i = objects.iterator();
			while (i.hasNext()) 
			{
			    obj = (OMObject)i.next();
			    xw.printLine("<object id="+"\""+obj.getId()+"\""+"/>");
			}
			xw.outdent();
			xw.printLine("</portlet>");
	    }
		else
		{
			xw.printLine("<portlet id="+"\""+portlet.getId()+"\""+"/>");
		}
	}
	
	/**
	 * Output XML file name.
	 * @param src
	 */
	public void setXmlfile(String src) 
	{
		outfile=src;
	}
    
	/**
	 * Navigation node to export as root.
	 * @param rootname
	 */
	public void setRoot(String rootname)
	{
	    navroot = rootname;
	}
	
	public void setProperties(String src)
	{
	    strProperties = src;
	}
	
	// 1 - messages go to the log, any other value suppresses them
	public void setEcho(int mode)
	{
	    echomode = mode;
	}
	
	/**
	* DTD file for the generated XML - DTD string
	*/
	public void setDTDFile(String src)
	{
		dtdstring = src;
	}
	
	/**
	 * DTD mode setting.
	 */
	public void setDTD(int dtd)
	{
		dtdmode=dtd;
	}
	
	private String getExceptionMessage(Exception e) 
	{
		return SofiaAntUtils.getMessageFromException(e);
	}
    
	// logs the message when echo mode is 1
	private void echo(String msg)
	{
	    if (echomode==1)
	    {
		log(msg);
	    }
       }

}
