/*
 * An Ant task that reads XML files whose root element is "nodes" and builds a navigation tree from
 * them in the NMX store. Each node element is created or replaced by id and given a layout, locale
 * labels, portlets with their objects, child nodes, and view rights granted through AMS. execute
 * resolves the properties path and obtains the four default services, builds the file list, then
 * processFiles parses each file and walks its elements recursively through processNodeElement and
 * processChildNodes. The shared nodeList string collects every id imported in the run, so an id
 * that reappears in any later file is rejected. The first failure stops the run and is rethrown as
 * a BuildException.
 */
package com.p92.sofia.util.ant;

import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.Action;
import com.p92.sofia.ams.Actor;
import com.p92.sofia.nmx.Layout;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.nmx.Portlet;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.ums.Role;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSFactory;
import com.p92.sofia.ums.User;

import java.io.File;
import java.util.List;
import java.util.Locale;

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

public class XMLImportNavigation extends Task {

  /**
   * Full paths of the files to import, filled by addConfiguredFileset or, when no fileset supplied
   * any, by execute from strSource.
   */
  private String[] files = null;
  private File baseDir = null;
  
  private String strSource = null;
  private String strProperties = null;
  /**
   * Ids imported so far in this run, each followed by "|". For example, after importing A and then
   * B it is "A|B|".
   */
  private String nodeList = null;

  private NMX nmx = null;
  private OMS oms = null;
  private AMS ams = null;
  private UMS ums = null;

  /**
   * Kept only for the bad-root error message.
   */
  private String currentfilename = null;

  /**
   * Only the exact value 1 enables echo and DTD validation, while for overwrite only 0 rejects and
   * any other value overwrites.
   */
  private int echomode = 1;  // 0 = no echo; 1 = echo output;
  private int dtdmode = 0;   // 0 = no validation; 1= validate against DTDs;
  private int overwritemode = 1; // 0 = reject existing node with same id; 1 = overwrite existing nodes;
  
  public XMLImportNavigation() {
    super();
  }

  public void execute() {
    try {
      // The project property sofiaproperties wins over the task's properties attribute, and an
      // empty value counts as unset.
      String properties = getProject().getProperty("sofiaproperties");

      if ((properties == null) || ("".equals(properties))) {
        properties = strProperties;
      }

      if ((properties == null) || ("").equals(properties)) {
        throw new BuildException("Sofia properties not specified. Please set the 'properties' parameter.");
      }
      // The path is published as system property properties.sofia before any of the services below
      // are obtained.
      System.setProperty("properties.sofia", properties);

      nmx = NMXFactory.getNMX("defaultNMX");
      oms = OMSFactory.getOMS("defaultOMS");
      ams = AMSFactory.getAMS("defaultAMS");
      ums = UMSFactory.getUMS("defaultUMS");

      // Without a fileset, fall back to the single 'src' file
      if ((files == null) || (files.length == 0)) {
        if ((strSource == null) || ("".equals(strSource)) ) {
          throw new BuildException("No files specified. Please set the 'src' parameter or include a fileset.");
        }

        // Unlike fileset entries, src is used as given and is not joined with any directory.
        files = new String[1];
        files[0] = new String(strSource);
      }

      // Process list of files
      processFiles();
    } catch (Exception e) {
      // Every exception, including the BuildExceptions thrown above, is wrapped so Ant reports
      // this message with the cause attached.
      throw new BuildException("XML import finished with error(s).", e);
    }
  }

  /**
   * Each fileset adds its files to the list. Relative names are joined with the
   * fileset's base directory.
   */
  public void addConfiguredFileset(FileSet fs) {
    final DirectoryScanner ds = fs.getDirectoryScanner(project);
    String[] previous = this.files;
    // files briefly holds only this fileset's names relative to its directory, while previous
    // keeps earlier entries. For example, previous [a/x.xml] plus directory b including y.xml
    // gives [a/x.xml, b/y.xml].
    this.files = ds.getIncludedFiles();
    this.baseDir = fs.getDir(project);

    for (int i = 0; i < files.length; i++) {
      final String file = files[i];
      if (file != null) {
        final File f = new File(baseDir, file);
        files[i] = f.getPath();
      }
    }
    // ArrayUtils.addAll copes with a null previous array, so the first fileset needs no special
    // case.
    this.files = (String[]) ArrayUtils.addAll(previous, files);
  }
  
  private void processFiles() throws Exception {
    // Reset once per run, not per file, so duplicate ids are caught across all files.
    nodeList = new String();
    for (int i=0; (i<files.length); ++i) {
      echo("Processing file:" + files[i] + "...");
      try {
        processFile(files[i]);
      } catch (Exception e) {
        final String msg = getExceptionMessage(e);

        // Logged whatever the echo mode, then rethrown so the remaining files are not processed.
        log(msg);
        throw e;
      }
    }
  }

  private void processFile(String filename) throws Exception {
    final DOMParser parser;

    currentfilename = filename;
    Document document = null;

    try {
      parser = new DOMParser();
      // DTD validation is switched on only when dtdmode is 1.
      parser.setFeature("http://xml.org/sax/features/validation", (dtdmode == 1)); // 0 = no DTD validation, 1= DTD validation

      parser.parse(filename);
      document = parser.getDocument();
    } catch (Exception e) {
      throw e;
    }

    final Element root = document.getDocumentElement();
    // A root not named "nodes" aborts before anything from this file is imported.
    if (!"nodes".equals(root.getNodeName())) {
      final String msg = new String("Bad root element name (" + document.getDocumentElement().getNodeName() + "). " +
                                    "Wrong XML struture in file " + currentfilename + " ?");
      throw new BuildException(msg);
    }

    try {
      processXML(document);
    } catch (Exception e) {
      throw e;
    }
  }

  private void processXML(Document xmldoc) throws Exception {

    // Process nodes
    final Element root = xmldoc.getDocumentElement();
    final NodeList nodes = root.getChildNodes();

    // Every element child of the root is treated as a node element, whatever its name, and gets no
    // parent.
    for (int i=0; i<nodes.getLength(); ++i) {
      if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
        try {
          processNodeElement(nodes.item(i), null);
        } catch (Exception e) {
          throw e;
        }
      }
    }
  }

  /**
   * Creates or replaces one node, fills it from the element's children, recurses into its
   * children, and finally attaches it to nmxParent. The return value is not used by the callers.
   */
  private NavigationNode processNodeElement(Node node, NavigationNode nmxParent) throws Exception {
    final Node attrID =     node.getAttributes().getNamedItem("id");
    final Node attrLayout = node.getAttributes().getNamedItem("layout");

    String id = getNodeValue(attrID, "");
    final String strLayout = getNodeValue(attrLayout, "");

    Layout layout = null;
    int portletCounter = 0;
    int portletNumber  = -1;

    NavigationNode nmxNode = null;
    // A missing or empty id attribute makes the store pick the id through createNode.
    if (("".compareTo(id)) != 0) {

      // Prefixing "|" bounds every entry on both sides, so id "A" matches "|A|" in "|A|AB|" but id
      // "B" does not. Both the bare and the prefixed form of the id as written are checked.
      if ((("|" + nodeList).indexOf("|" + id + "|") != -1) || (("|" + nodeList).indexOf("|NavigationNode." + id + "|") != -1)) {
        throw new Exception("Node id '" + id + "' already referenced.");
      }

      // The "NavigationNode." prefix is optional in the file (the export writes it); the lookup
      // adds it, and creation below is given the id without it.
      id = (id.startsWith("NavigationNode.")) ? id.substring("NavigationNode.".length()) : id;
      nmxNode = nmx.getNodeById("NavigationNode." + id);
      if (nmxNode == null) {
        echo("Creating new node with id '" + id + "'");
        nmxNode = nmx.createNodeWithId(id);
      } else {
        if (overwritemode == 0) {
          throw new Exception("Node id '" + id + "' already exists, can not overwrite."); // Node with given name exists, can not overwrite
        }

        // An existing node is deleted and recreated under the same id rather than updated in
        // place.
        nmxNode.delete();
        echo("Overwrite node '" + id + "'");
        nmxNode = nmx.createNodeWithId(id);
      }
    } else {
      echo("Creating new node...");
      nmxNode = nmx.createNode();
    }

    if (nmxNode == null) {
      throw new Exception("Failed to get/create node");
    }

    echo("Importing Node '" + nmxNode.getId() + "'...");
    // Recorded before the children are processed, so a descendant reusing this id is rejected too.
    nodeList += nmxNode.getId() + "|";

    // Set layout
    if (("".compareTo(strLayout)) != 0) {
      layout = nmx.getLayoutById(strLayout);
      if (layout == null) {
        throw new BuildException("Layout '" + strLayout + "' not found");
      }

      // Without a layout portletNumber stays -1, which disables the portlet count check below.
      portletNumber = layout.getNumberOfPortlets();
      nmxNode.setLayout(layout);
    }

    // Process child nodes
    final NodeList childnodes = node.getChildNodes();
    Node childnode = null;

    // Children are handled in document order, and elements with other names are ignored.
    // portletCounter gives each portlet element its position 0, 1, 2…, which is the slot its
    // objects are attached to.
    for (int i=0; i<childnodes.getLength(); ++i) {
      childnode = childnodes.item(i);

      if (childnode.getNodeType() == Node.ELEMENT_NODE) {
        if ("label".equals(childnode.getNodeName())) {
          processLabelNode(childnode, nmxNode);
        }
        if ("portlet".equals(childnode.getNodeName())) {
          processPortletNode(childnode, nmxNode, portletCounter);
          ++portletCounter;
        }
        if ("children".equals(childnode.getNodeName())) {
          processChildNodes(childnode, nmxNode);
        }
        if ("rights".equals(childnode.getNodeName())) {
          processRoles(childnode, nmxNode);
        }
      }
    }

    // For example, a layout with 3 portlets and only 2 portlet elements fails here.
    if ((portletNumber != -1) && (portletCounter != portletNumber)) {
      throw new BuildException("Invalid number of portlets. Required " + Integer.toString(portletNumber) + ",found " + Integer.toString(portletCounter) + ". Node: " + nmxNode.getId());
    }
    
    // The parent is set only after the whole subtree is built, so children are attached before
    // their own parent is.
    if (nmxParent != null) {
      nmxNode.setParent(nmxParent);
    }
    
    echo("Node '" + nmxNode.getId() + "' imported...");
    return nmxNode;
  }

  private void processLabelNode(Node node, NavigationNode nmxNode) {
    final Node attrLanguage = node.getAttributes().getNamedItem("language");
    final Node attrCountry  =  node.getAttributes().getNamedItem("country");
    final Node attrValue  =    node.getAttributes().getNamedItem("value");

    final String strLanguage = getNodeValue(attrLanguage, "");
    final String strCountry  = getNodeValue(attrCountry, "");
    final String strValue    = getNodeValue(attrValue, "");


    // Missing attributes become empty strings, so a label with only a value is stored under new
    // Locale("", "").
    nmxNode.setLabel(strValue, new Locale(strLanguage, strCountry));
  }

  private void processPortletNode(Node node, NavigationNode nmxNode, int position) throws Exception {
    int objectNumber = -1;
    int objectCounter = 0;

    final Node attrID = node.getAttributes().getNamedItem("id");
    final String id = getNodeValue(attrID, "");

    // A missing id attribute is looked up as the empty string.
    final Portlet portlet = nmx.getPortletById(id);
    if (portlet == null) {
      throw new Exception("Portlet '" + id + "' not found.");
    }
    echo("Portlet: " + id);
    
    objectNumber = portlet.getNumberOfOMObjects();

    // The node's portlet list is appended to and set back, so portlets accumulate in element
    // order.
    final List portletlist = nmxNode.getPortlets();
    portletlist.add(portlet); 
    nmxNode.setPortlets(portletlist);

    // Process child nodes
    final NodeList childnodes = node.getChildNodes();
    Node childnode = null;

    for (int i=0; i<childnodes.getLength(); ++i) {
      childnode = childnodes.item(i);

      if (childnode.getNodeType() == Node.ELEMENT_NODE) {
        if ("object".equals(childnode.getNodeName())) {
          // A portlet needing no objects fails on its first object element, while any other
          // mismatch is caught after the loop.
          if (objectNumber == 0) {
            throw new Exception("portlet '" + id + "' does not require object elements.");
          }

          processObjectNode(childnode, nmxNode, position);
          ++objectCounter;
        }
      }
    }

    // A count of -1 from the portlet disables this check.
    if ((objectNumber != -1) && (objectCounter != objectNumber)) {
      throw new Exception("Invalid number of object. Required " + Integer.toString(objectNumber) + ",found " + Integer.toString(objectCounter));
    }
  }

  private void processObjectNode(Node node, NavigationNode nmxNode, int position) throws Exception {
    final Node attrID = node.getAttributes().getNamedItem("id");
    final String strID = getNodeValue(attrID, "");

    OMObject omobject = null;
    try {
      omobject = oms.getOMObjectById(strID);
      if (omobject == null) {
        throw new Exception("Object '" + strID + "' not found.");
      }
    } catch (Exception e) {
      // Both a lookup error and a missing object surface with this one message.
      throw new Exception("Failed to load object '" + strID + "'");
    }
    
    echo("object: " + strID);
    
    // The object is appended to the list of the portlet slot given by position.
    final List objects = nmxNode.getObjects(position);
    objects.add(omobject);
    nmxNode.setObjects(position, objects);
  }

  private void processChildNodes(Node node, NavigationNode nmxNode) throws Exception {

    // Uses log rather than echo, so this prints even when echo is off.
    log("Importing child nodes of '" + nmxNode.getId() + "'...");
    
    final NodeList nodes = node.getChildNodes();

    for (int i=0; i<nodes.getLength(); ++i) {
      if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
        // Only elements named node are imported here, each with this node as parent.
        if ("node".equals(nodes.item(i).getNodeName())) {
          try {
            processNodeElement(nodes.item(i), nmxNode);
          } catch (Exception e) {
            throw e;
          }
        }
      }
    }
  }

  private void processRoles(Node node, NavigationNode nmxNode) throws Exception {

    log("Importing roles of '" + nmxNode.getId() + "'...");
    
    final NodeList nodes = node.getChildNodes();

    for (int i=0; i<nodes.getLength(); ++i) {
      if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
        // role elements are looked up as roles and user elements as users, and any other names are
        // ignored.
        if ("role".equals(nodes.item(i).getNodeName())) {
          try {
            processRole(nodes.item(i), nmxNode, true);
          } catch (Exception e) {
            throw e;
          }
        }

        if ("user".equals(nodes.item(i).getNodeName())) {
          try {
            processRole(nodes.item(i), nmxNode, false);
          } catch (Exception e) {
            throw e;
          }
        }
      }
    }
  }

  private void processRole(Node node, NavigationNode nmxNode, boolean isRole) throws Exception {
    final Node attrID = node.getAttributes().getNamedItem("id");

    final String strID = getNodeValue(attrID, "");

    Actor actor = null;
    Role role = null;
    User user = null;
    
    if (isRole) {
      role = ums.getRoleById(strID);
      
      if (role == null) {
        throw new Exception("Role '" + strID + "' not found.");
      }
      actor = role;
    } else {
      user = ums.getUserById(strID);
      
      if (user == null) {
        throw new Exception("User '" + strID + "' not found.");
      }
      actor = user;
    }
    
    // Roles and users alike are granted the same NMX.ViewNavigation action on this node's AMS
    // context.
    final Action action = ams.getActionByName("NMX.ViewNavigation");
    ams.grant(actor, action, nmxNode.getAMSContext());
  }

  /**
   * Returns the attribute's value, or defvalue when the attribute is absent; callers pass "" so
   * that missing attributes read as empty.
   */
  private String getNodeValue(Node node, String defvalue) {
    String strResult;

    if (node != null) {
      strResult = node.getNodeValue();
    } else {
      strResult = defvalue;
    }

    return strResult;
  }

  /**
   * Used only when no fileset contributed files.
   */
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
  /**
   * Only 0 makes an existing node id an error.
   */
  public void setOverwrite(int mode) {
    overwritemode = mode;
  }

  private String getExceptionMessage(Exception e) {
    return SofiaAntUtils.getMessageFromException(e);
  }

  /**
   * Progress messages are logged only when echomode is 1, unlike errors and the child and role
   * headings, which always log.
   */
  private void echo(String msg) {
    if (echomode == 1) {
      log(msg);
    }
  }
}
