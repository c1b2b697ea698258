package com.p92.sofia.util.picker;

import com.p92.sofia.lms.LMS;
import com.p92.sofia.lms.LMSException;
import com.p92.sofia.lms.LMSFactory;
import com.p92.sofia.nmx.Layout;
import com.p92.sofia.nmx.Portlet;
import com.p92.sofia.util.lister.BaseCollectionDataServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * Picker DataServer that lists a Portal Page / Portlet
 * To enable an object selectable, pass a 'fb' parameter containing a function name 
 * defined in javascript. The function will be invoked in this format:
 * within javascript write something like
 * function fb( objectId ) { // do_something }
 * 
 * 
 */
public class NMXObjectPickerDataServer extends BaseCollectionDataServer
{
  private static Logger log4j = Logger.getLogger( NMXObjectPickerDataServer.class );

  /** 
   * Key of the LabelEntry, containing the label of the "layoutName" column 
   */
  public static final String NAVIGATION_LABEL_LAYOUT_NAME = "NavigationAttrLayoutName";

  /**
   * Key of the LabelEntry, containing the label of the "portletNumber" column 
   */
  public static final String NAVIGATION_LABEL_PORTLET_NUMBER = "NavigationAttrPortletNum";
  
  /**
   * Key of the LabelEntry, containing the label of the "portletName" column 
   */
  public static final String NAVIGATION_LABEL_PORTLET_NAME = "NavigationAttrPortletName";
  
  /**
   * Key of the LabelEntry, containing the label of the "objType" column 
   */
  public static final String NAVIGATION_LABEL_OBJ_TYPE = "NavigationAttrObjType";
  
  /**
   * Key of the LabelEntry, containing the label of the "objNumber" column 
   */
  public static final String NAVIGATION_LABEL_OBJ_NUMBER = "NavigationAttrObjNumber";
  
  /**
   * Key of the LabelEntry, containing the label shown in the "objNumber" column when the portlet has no objects
   */
  public static final String NAVIGATION_LABEL_AUTO = "NavigationAttrAutoPublic";
  
  private static LMS lms = null;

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
   * Set a Collection of Layouts or Portlets
   */
  public void setData( Object data )
  {
    super.setData( data );
    Collection columns = new ArrayList();
    String type = getContext().getString( "type", "" );
    if( "layout".equals( type ) )
    {
      columns.add( "layoutName" );
      columns.add( "portletNumber" );
    }
    else if( "portlet".equals( type ) )
    {
      columns.add( "portletName" );
      columns.add( "objType" );
      columns.add( "objNumber" );
    }
    setColumns( columns );
  }
  
  /** Pass the label of the column */
  public String getColumnHeader(Object column)
  {
    return getColumnHeader(column, null );
  }

  /** Pass the label of the column */
  public String getColumnHeader(Object column, Locale locale)
  {
    if ("layoutName".equals(column)) 
    {
      return lms.getLabel( NAVIGATION_LABEL_LAYOUT_NAME, locale );
    }
    else if ("portletNumber".equals(column))
    {
      return lms.getLabel( NAVIGATION_LABEL_PORTLET_NUMBER, locale );
    }
    if ("portletName".equals(column)) 
    {
      return lms.getLabel( NAVIGATION_LABEL_PORTLET_NAME, locale );
    }
    else if ("objType".equals(column))
    {
      return lms.getLabel( NAVIGATION_LABEL_OBJ_TYPE, locale );
    }
    else if ("objNumber".equals(column))
    {
      return lms.getLabel( NAVIGATION_LABEL_OBJ_NUMBER, locale );
    }
    return "";
  }

  public String getValue(Object column)
  {
    return getValue( column, null );
  }

  public String getValue(Object column, Locale locale)
  {
    if( actData == null )
    {
      return "";
    }
    if ("layoutName".equals(column))
    {
      Layout layout = (Layout)actData; 
      
      String name = layout.getLabel().getLabel( locale );
      String vname = (name == null) ? "-" : name;
      String fname = (name == null) ? "" : name;
      String description = layout.getDescription().getLabel( locale );
      description = description == null ? "" : description;
      String data = fname.concat( "|" ).concat( description );
      data = data.replaceAll("\"", "&quot;");
      data = data.replaceAll("'", "\\\\'");
      data = data.replaceAll("\r\n", "\\\\n");

      // obtain feedback context parameter. This parameter has to contain the name of the
      // JavaScript callback function. The id of the selected element will free in the 
      // function as parameter. Example:
      // <script>
      // <!--
      //    function fbx( selection )
      //    {
      //        alert( "Selected: " + selection );
      //    }
      // </script>
      // <%= fbAncestorNavtree %>
      // In this example 'fb' has to contain 'fbx' function name, and the id of the selected
      // object will be passed to this function.
      
      String fb = getListerContext().getParameter( "fb" );
      
      String result = "<a href=\"#\" onClick=\"callFeedback( '" + escapeAttributeScriptString( fb ) + "', '" + layout.getId() + "', '" + data.toString() + "' ); return false;\" class=\"portletAction\">"+StringEscapeUtils.escapeHtml( vname ).concat( "</a>" );
      return result;
    }
    else if ("portletNumber".equals(column))
    {
      return new Integer( ((Layout)actData).getNumberOfPortlets() ).toString();
    }
    if ("portletName".equals(column)) 
    {
      Portlet portlet = (Portlet)actData;
      
      String name = portlet.getLabel().getLabel( locale );
      String vname = (name == null) ? "-" : name;
      String fname = (name == null) ? "" : name;
      String description = portlet.getDescription().getLabel( locale );
      description = description == null ? "" : description;
      String data = fname.concat( "|" ).concat( description );
      data = data.replaceAll("\"", "&quot;");
      data = data.replaceAll("'", "\\\\'");
      data = data.replaceAll("\r\n", "\\\\n");

      // obtain feedback context parameter. This parameter has to contain the name of the
      // JavaScript callback function. The id of the selected element will free in the 
      // function as parameter. Example:
      // <script>
      // <!--
      //    function fbx( selection )
      //    {
      //        alert( "Selected: " + selection );
      //    }
      // </script>
      // <%= fbAncestorNavtree %>
      // In this example 'fb' has to contain 'fbx' function name, and the id of the selected
      // object will be passed to this function.
      
      String fb = getListerContext().getParameter( "fb" );
      
      String result = "<a href=\"#\" onClick=\"callFeedback( '" + escapeAttributeScriptString( fb ) + "', '" + portlet.getId() + "', '" + data.toString() + "' ); return false;\" class=\"portletAction\">"+StringEscapeUtils.escapeHtml( vname ).concat( "</a>" );
      return result;
    }
    else if ("objType".equals(column))
    {
      return ((Portlet)actData).getPickerId();
    }
    else if ("objNumber".equals(column))
    {
      int num = ((Portlet)actData).getNumberOfOMObjects();
      if( num == 0 )
        return lms.getLabel( NAVIGATION_LABEL_AUTO, locale );
      else if( num < 0 )
        return "+";
      else
        return new Integer( num ).toString();
    }
    return "";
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
