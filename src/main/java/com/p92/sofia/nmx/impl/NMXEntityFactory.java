/*
 * Static factory that builds the package-private LayoutImpl and PortletImpl, so code outside this
 * package gets them only as Layout and Portlet, with every argument passed on unchanged.
 */
package com.p92.sofia.nmx.impl;

import com.p92.sofia.lms.LMS;
import com.p92.sofia.nmx.Layout;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.Portlet;

public class NMXEntityFactory {

    /**
     * The jetspeedPortlet argument becomes the layout's layoutId.
     */
    public static Layout getLayoutInstance(String id, String label, String description, int numberOfPortlets, String jetspeedPortlet, boolean forAdmin, LMS lms, NMX nmx) {
        return new LayoutImpl(id, label, description, numberOfPortlets, jetspeedPortlet, forAdmin, lms, nmx);
    }
    
    public static Portlet getPortletInstance(String id, String label, String description, String pickerId, String representationAttribute, int numberOfObjects, String jetspeedPortlet, boolean forAdmin, LMS lms) {
        return new PortletImpl(id, label, description, pickerId, representationAttribute, numberOfObjects, jetspeedPortlet, forAdmin, lms);
    }

}
