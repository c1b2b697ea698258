package com.p92.sofia.util.picker;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.util.lister.OMSDataServer;

import java.util.Iterator;
import java.util.Locale;

/**
 * Picker DataServer that list a selected attributes of an {@link OMObject}.
 * To enable an OMObject selectable, pass a 'fb' parameter containing a function name 
 * defined in javascript. The function will be invoked in this format:
 * within javascript write something like
 * function fb( nodeId, label ) { // do_something }
 * 
 */
public class OMObjectPickerDataServer extends OMSDataServer
{
  /** The name of the lister parameter containing the JavaScript feedback function name */
  public static final String OBJECTPICKER_FEEDBACK_VAR       = "fb";

  public String getValue(Object column, Locale locale)
  {
    String result = super.getValue( column, locale );

    Iterator it = getColumns().iterator();
    if( it.hasNext() && (it.next() == column) )
    {
      OMObject obj = (OMObject)actData;
      String[] res = getContext().getStringArray( "data" );
      StringBuffer data = new StringBuffer( "" );
      OMAttribute attr;
      Object dataValue;
      String val;
      for( int i=0; i<res.length; i++ )
      {
        if( i != 0 )
        {
          data.append( "|" );
        }
        attr = obj.getOMClass().getOMAttributeByName( res[i] );
        dataValue = obj.getValue( attr, locale );
        if( dataValue == null )
        {
          dataValue = obj.getValue( attr );
        }
        val = null;
        if( dataValue != null )
        {
          val = attr.formatString( dataValue );
        }
        val = (val==null) ? "" : val;
        val = val.replaceAll("\"", "&quot;");
        val = val.replaceAll("'", "\\\\'");
        val = val.replaceAll("\r\n", "\\\\n");
        data.append( val );
      }
      
      // obtain feedback context parameter. This parameter has to contain the name of the
      // JavaScript callback function. The id of the selected element will free in the 
      // function as parameter. Example:
      // <script>
      // <!--
      //    function fbobject( selectedid, name )
      //    {
      //        alert( "Selected: " + name + " OMObject with id: " + selectedid );
      //    }
      // </script>
      // <%= fbAncestorOMObject %>
      // In this example 'fb' has to contain 'fbobject' function name, and the id of the selected
      // object will be passed to this function.
      
      String fb = getListerContext().getParameter( OBJECTPICKER_FEEDBACK_VAR );
      result = "<a href=\"#\" onClick=\"callFeedback( '" + escapeAttributeScriptString( fb ) + "', '" + obj.getId() + "', '" + data.toString() + "' ); return false;\" class=\"portletAction\">"+result.concat( "</a>" );
    }
    return result;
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
