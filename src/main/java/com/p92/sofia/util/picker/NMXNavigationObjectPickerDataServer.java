package com.p92.sofia.util.picker;

import com.p92.sofia.lms.LMS;
import com.p92.sofia.lms.LMSException;
import com.p92.sofia.lms.LMSFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.util.lister.BaseDataServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * Picker DataServer that lists a NavigationTree nodes.
 * To enable a node selectable, pass a 'fb' parameter containing a function name 
 * defined in javascript. The function will be invoked in this format:
 * within javascript write something like
 * function fb( nodeId ) { // do_something }
 * 
 * 
 */
public class NMXNavigationObjectPickerDataServer extends BaseDataServer
{
  private static Logger log4j = Logger.getLogger( NMXNavigationObjectPickerDataServer.class );

  /** Key of the LabelEntry, containing the label of the "navigationTitle" column */
  public static final String NAVIGATION_LABEL_NAVIGATION_TITLE = "NavigationAttrName";

    /** The iterator that walks on nodes (the root nodes) */
  protected Iterator iteratorOnRoots = null;
  
  /** The iterator that walks on nodes (the elements of the actual root node) */
  protected Iterator iteratorOnNavigation = null;
  
  /** The nodes that is used by the datatableview producer */
  protected NavigationNode actNode = null;
  
  private static LMS lms = null;

  private int lastNodeLevel = -1;
  
  static
  {
    try
    {
      lms = LMSFactory.getLMS( "defaultLMS" );
    }
    catch( LMSException e )
    {
      log4j.error( "Unable to get LMS: LMS error. " + e );
    }
  }
  
  /**
   * Set a Collection of NavigationNodes
   */
  public void setData( Object data )
  {
    super.setData( data );
    iteratorOnRoots = null;
    iteratorOnNavigation = null;
    if( data != null )
    {
      iteratorOnRoots = ((Collection)data).iterator();
      if( iteratorOnRoots.hasNext() )
      {
        NavigationNode rootNode = (NavigationNode)iteratorOnRoots.next();
        iteratorOnNavigation = rootNode.iterator(); 
      }
    }
    Collection columns = new ArrayList();
    columns.add( "navigationTitle" );
    setColumns( columns );
  }
  
  /** Pass the label of the column */
  public String getColumnHeader(Object column, Locale locale)
  {
    if ("navigationTitle".equals(column)) 
    {
      return lms.getLabel( NAVIGATION_LABEL_NAVIGATION_TITLE, locale );
    }
    return "";
  }

  public String getValue(Object column, Locale locale)
  {
    if( actNode == null )
    {
      return "";
    }
    if ("navigationTitle".equals(column))
    {
      StringBuffer result = new StringBuffer("");
      String whole = "    "; 
      StringBuffer tab = new StringBuffer();
      for( int i=0; i<actNode.getLevel(); i++ )
      {
        tab.append( whole );
      }
      String innerTab = tab.toString() + whole;

      if( lastNodeLevel!=-1 && lastNodeLevel>=actNode.getLevel() )
      {
        for( int i=0; i<=(lastNodeLevel - actNode.getLevel()); i++ )
        {
          result.append( "</div>\n" );
        }
      }
      
      boolean hasChildren = actNode.getChildren().size() > 0;
      String status;
      if( hasChildren )
      {
        if( actNode.getLevel() > 1 )
          status = "nodeclosed";
        else
          status = "nodeopened";
      }
      else status = "nodeleaf";
      String display;
      if( actNode.getLevel() <= 2 )
        display = "block";
      else
        display = "none";

      result.append( tab );
      result.append( "<div class=\"node\" id=\"" + actNode.getId() + "\" style=\"display: " + display + ";\">\n" );
      result.append( innerTab );
      result.append( "<div class=\"" + status + "\" onClick=\"onClickNode('" + actNode.getId() + "')\"></div>\n" );

      String name = actNode.getLabel( locale );
      if( name == null )
      {
        name = "";
      }

      // obtain feedback context parameter. This parameter has to contain the name of the
      // JavaScript callback function. The id of the selected element will free in the 
      // function as parameter. Example:
      // <script>
      // <!--
      //    function fbnode( selection )
      //    {
      //        alert( "Selected: " + selection + " Naviagation node" );
      //    }
      // </script>
      // <%= fbAncestorNavtree %>
      // In this example 'fb' has to contain 'fbnode' function name, and the id of the selected
      // node will be passed to this function.
      
      String fb = getListerContext().getParameter( "fb" );
      
      result.append( innerTab );                
      result.append( "<div class=\"nodelabel\"><a href=\"#\" onClick=\"callFeedback( '" + escapeAttributeScriptString( fb ) + "', '" + actNode.getId() + "', '" + escapeAttributeScriptString( name ) + "' ); return false;\" class=\"portletAction\">" + StringEscapeUtils.escapeHtml( name ) + "</a></div>\n" );

      if( !hasNext() )
      {
        for( int i=0; i<actNode.getLevel(); i++ )
        {
          result.append( "</div>\n" );
        }
      }
      
      return result.toString();
    }
    return "";
  }

  public boolean hasNext()
  {
    return iteratorOnNavigation != null && ( iteratorOnNavigation.hasNext() || iteratorOnRoots.hasNext() );
  }

  public Object next()
  {
    if( !iteratorOnNavigation.hasNext() )
    {
      iteratorOnNavigation = ((NavigationNode)iteratorOnRoots.next()).iterator();
    }
    if( actNode != null )
      lastNodeLevel = actNode.getLevel();

    actNode = (NavigationNode)iteratorOnNavigation.next();
    return this;
  }

  public void remove()
  {
  }

  private static String escapeAttributeScriptString( String value )
  {
    String s = String.valueOf( value );
    StringBuffer sb = new StringBuffer( s.length() );
    for( int i = 0; i < s.length(); i++ )
    {
      char c = s.charAt( i );
      switch( c )
      {
        case '\\': sb.append( "\\\\" ); break;
        case '\'': sb.append( "\\'" ); break;
        case '\n': sb.append( "\\n" ); break;
        case '\r': sb.append( "\\r" ); break;
        case '&': sb.append( "&amp;" ); break;
        case '"': sb.append( "&quot;" ); break;
        case '<': sb.append( "&lt;" ); break;
        case '>': sb.append( "&gt;" ); break;
        default: sb.append( c );
      }
    }
    return sb.toString();
  }

}
