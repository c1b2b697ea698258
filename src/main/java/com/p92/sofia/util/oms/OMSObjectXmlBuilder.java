/*
 * Builds an XML export of OMObjects as text in one shared buffer. createHeader writes the
 * declaration and opens the objects root, each convertToXML call appends one object element with
 * one attribute element per attribute of its class, and createTrailer closes the root.
 * getXmlContentsAsString returns whatever has been appended so far, so the header, object and
 * trailer calls must come in that order for well-formed output.
 */
package com.p92.sofia.util.oms;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.util.ant.XMLExportModificator;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * This class give possibility to create an XML file
 * of an OMS-object.
 * 
 */
public class OMSObjectXmlBuilder
{
  /**
   * Four S letters make SimpleDateFormat pad milliseconds to four digits, e.g. 45 ms is written as
   * "0045".
   */
  private static final String DATE_TIME_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSSS";
  
  private static final String LINESEPARATOR = "\n";

  private static final String INDENT1 = "    ";

  private static final String INDENT2 = "        ";

  private static final String INDENT3 = "            ";

  private StringBuffer stringBuffer;

  /**
   * Locales for which multilingual attribute values are written, in this collection's iteration
   * order; each element is cast to Locale.
   */
  private Collection locales;

  /**
   * Creates an instance of OMSObjectXmlBuilder
   * @param locales
   */
  public OMSObjectXmlBuilder( Collection locales )
  {
    this.locales = locales;
    stringBuffer = new StringBuffer();
  }

  /**
   * Creates the header of the xml file.
   * @param dtd Actual DTD definition string.
   */
  public void createHeader( String dtd )
  {
    stringBuffer.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
    // A null or empty dtd leaves out only the DOCTYPE; the XML declaration and the opening root
    // tag are still written.
    if( dtd != null && dtd.length()!=0 )
    {
      stringBuffer.append( "<!DOCTYPE objects SYSTEM \"" ).append( dtd ).append( "\">" );
    }
    stringBuffer.append( LINESEPARATOR );
    stringBuffer.append( "<objects>" );
    stringBuffer.append( LINESEPARATOR );
  }

  /**
   * Creates the ending of xml file.
   * 
   */
  public void createTrailer()
  {
    stringBuffer.append( "</objects>" );
  }

  /**
   * Converts an OMObject in xml formated String.
   * @param omobject
   * @param modificatorMap
   * @param referencePrefix
   * @param disableReferencPrefixClassList
   * @throws Exception
   */
  public void convertToXML( OMObject omobject, Map modificatorMap, String referencePrefix, List disableReferencPrefixClassList ) throws Exception
  {
    stringBuffer.append( INDENT1 ).append( "<object" );
    String className = omobject.getOMClass().getName();
    stringBuffer.append( " class=" ).append( "\"" ).append( className ).append( "\"" );
    
    // Classes named in disableReferencPrefixClassList keep their bare short id, others get
    // referencePrefix in front, e.g. prefix "p_" and short id "17" give id="p_17". The same list
    // governs reference values below, so a reference and the id it points to carry matching
    // prefixes.
    if( disableReferencPrefixClassList.contains( className ) )
    {
      stringBuffer.append( " id=" ).append( "\"" ).append( omobject.getShortId() ).append( "\"" );
    }else{
        stringBuffer.append( " id=" ).append( "\"" ).append( referencePrefix ).append( omobject.getShortId() ).append( "\"" );
    }
    
    stringBuffer.append( ">" );
    stringBuffer.append( LINESEPARATOR );

    Collection attributes = omobject.getOMClass().getOMAttributes();
    Iterator i = attributes.iterator();
    while( i.hasNext() )
    {
      OMAttribute attr = (OMAttribute)i.next();
      String attrName = attr.getName();

      stringBuffer.append( INDENT2 ).append( "<attribute name=" ).append( "\"" ).append( attrName ).append( "\"" );

      // The map is keyed by attribute name; each XMLExportModificator in the found list adds one
      // extra name="value" pair to the attribute element. With no entry the element has only its
      // name; the map itself must not be null.
      List modificatorList = (List)modificatorMap.get( attrName );
      if( modificatorList != null )
      {
        Iterator iter = modificatorList.iterator();
        while( iter.hasNext() )
        {
          XMLExportModificator xmlExportModificator = (XMLExportModificator)iter.next();
          stringBuffer.append( " " ).append( xmlExportModificator.getModificatorName() ).append( "=\"" );
          stringBuffer.append( xmlExportModificator.getModificatorValue() ).append( "\"" );
        }
      }

      stringBuffer.append( ">" );
      stringBuffer.append( LINESEPARATOR );

      if( !attr.isMultilingual() )
      {
        Object obj = omobject.getValue( attr );
        
        // For reference attributes the native value replaces the getValue result, and the prefix
        // is added only when that value is a String and the target class from the omClass
        // parameter is not in the disable list.
        if( "reference".equals(attr.getOMAttributeType().getName() ) ) 
        {
            String referenceClassName = attr.getParameter( "omClass" );
            if( disableReferencPrefixClassList.contains( referenceClassName ) )
            {
                obj = omobject.getNativeValue( attr );
            }else{
                obj = omobject.getNativeValue( attr );
                if(obj!=null && obj instanceof String)
                {
                    obj = new StringBuffer().append( referencePrefix ).append( obj ).toString();
                }
            }
        }
        
        // A null value leaves the attribute element empty, with no value child.
        if( obj != null )
        {
          //Format the datetime values if necessary
          if( "datetime".equals(attr.getOMAttributeType().getName() ) ||"date".equals(attr.getOMAttributeType().getName() ) )
          {
              // Both date and datetime attributes use the full timestamp pattern; a non-Date value
              // skips formatting and is written with toString.
              SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT_PATTERN);
              
              if(obj instanceof Date)
              {
                  obj = sdf.format((Date)obj);
              }
          }
          
          String strValue = obj.toString();

          stringBuffer.append( INDENT3 ).append( "<value>" ).append( StringEscapeUtils.escapeXml( strValue ) ).append( "</value>" );
          stringBuffer.append( LINESEPARATOR );
        }
      }
      else
      {
        // One value element is written per locale that yields a non-null string, tagged with its
        // language and country; locales without a value are skipped. The returned value is cast to
        // String.
        Iterator loc = locales.iterator();
        while( loc.hasNext() )
        {
          Locale locale = (Locale)loc.next();
          String strValue = (String)omobject.getValue( attr, locale );
          if( strValue == null )
          {
            continue;
          }
          stringBuffer.append( INDENT3 ).append( "<value" );
          stringBuffer.append( " language=" ).append( "\"" ).append( locale.getLanguage() ).append( "\"" );
          stringBuffer.append( " country=" ).append( "\"" ).append( locale.getCountry() ).append( "\"" );
          stringBuffer.append( ">" );
          stringBuffer.append( StringEscapeUtils.escapeXml( strValue ) ).append( "</value>" );
          stringBuffer.append( LINESEPARATOR );

        } //while
      }
      stringBuffer.append( INDENT2 ).append( "</attribute>" );
      stringBuffer.append( LINESEPARATOR );
    }// while

    stringBuffer.append( INDENT1 ).append( "</object>" );
    stringBuffer.append( LINESEPARATOR );
  }
  
  /**
   * Get method of the result xml document.
   * @return
   */
  public String getXmlContentsAsString()
  {
    // The buffer is not cleared, so repeated calls return the growing document.
    return stringBuffer.toString();
  }
}
