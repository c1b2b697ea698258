/*
 * Times a read of four attributes on every "UsefulLink" object of the "defaultOMS" store and
 * prints the elapsed milliseconds. The text attribute is read in the Hungarian locale and the
 * other three without a locale. The test asserts nothing about the values. It fails only when an
 * OMSException is thrown.
 */
package com.p92.sofia.oms.impl;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.oms.OMSTestCase;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public class DUIHKTest extends OMSTestCase{
    public static final String OMCLASS_USEFULLINK = "UsefulLink";
    public static final String ATTR_TEXT = "text";
    public static final String ATTR_LINK = "link";
    public static final String ATTR_SFCATEGORY="sfcategory";
    public static final String ATTR_POSITION = "position";
    public static final Locale HU = new Locale("hu");

    public void testIt(){
      try{
        OMS oms = OMSFactory.getOMS("defaultOMS");
        OMClass usefulLinkClass = oms.getOMClassByName(OMCLASS_USEFULLINK);

        OMAttribute attrText = usefulLinkClass.getOMAttributeByName(ATTR_TEXT);
        OMAttribute attrLink = usefulLinkClass.getOMAttributeByName(ATTR_LINK);
        OMAttribute attrSFCategory = usefulLinkClass.getOMAttributeByName(ATTR_SFCATEGORY);
        OMAttribute attrPosition = usefulLinkClass.getOMAttributeByName(ATTR_POSITION);
        // The clock starts after the attribute lookups, so it measures fetching the objects plus
        // the value reads.
        long time = System.currentTimeMillis();
        Collection usefulLinks = usefulLinkClass.getOMObjects();
        Iterator i = usefulLinks.iterator();
        while(i.hasNext()){
          OMObject usefulLink = (OMObject)i.next();
          // The return values are discarded, because the calls are made only for their cost.
          usefulLink.getValue(attrText, HU);
          usefulLink.getValue(attrLink);
          usefulLink.getValue(attrSFCategory);
          usefulLink.getValue(attrPosition);
        }
        time = System.currentTimeMillis() - time;
        System.out.println("time: " + time + " ms.");
      }
      catch(OMSException e){
        e.printStackTrace();
        fail("Exception occured.");
      }
    }

}
