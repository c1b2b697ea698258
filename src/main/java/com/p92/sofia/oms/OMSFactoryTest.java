/*
 * Exercises OMSFactory against the configured services: loading the class with its static init,
 * registering an implementation class under a new name, fetching the default OMS, and printing the
 * locales and default locale from the default OMS's context. Each OMSException is printed and then
 * turned into a test failure with a short message.
 */
package com.p92.sofia.oms;

import com.p92.sofia.SofiaTestCase;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public class OMSFactoryTest extends SofiaTestCase {
    
    public void testOMSFactory() {
        try {
            // Loading the class by name runs its static initializer, which calls init().
            Class.forName("com.p92.sofia.oms.OMSFactory");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            fail( "Unable to load com.p92.sofia.oms.OMSFactory" );
        } catch (Exception e) {
            e.printStackTrace();
            fail( "An exception occured during static initialization." );
        }
    }
    
    public void testLoadOMS() {
        try {
            // Registers OMSImpl under "testoms"; getOMS must then return an instance for that
            // name.
            OMSFactory.loadOMS( "testoms", "com.p92.sofia.oms.impl.OMSImpl");
            assertNotNull( OMSFactory.getOMS( "testoms"));
        } catch (OMSException e) {
            e.printStackTrace();
            fail( "Unable to load OMS instance.");
        }
    }
    
    public void testGetOMS() {
        try {
            assertNotNull( OMSFactory.getOMS( OMSFactory.OMS_DEFAULT));
        } catch (OMSException e) {
            e.printStackTrace();
            fail( "Unable to get OMS.");
        }
    }
    
    public void testOMSContextImpl() {
        try {
            OMS oms = OMSFactory.getOMS( OMSFactory.OMS_DEFAULT );

            // The context's locale collection must exist; its entries and the default locale are
            // only printed, not checked.
            Collection locales = oms.getContext().getLocales();
            assertNotNull( locales );
            Iterator i = locales.iterator();
            while (i.hasNext()) {
                Locale locale = (Locale) i.next();
                System.out.println(locale.toString());
            }

            Locale locale = oms.getContext().getDefaultLocale();
            System.out.println("default locale: " + locale.toString());
        } catch (OMSException e) {
            e.printStackTrace();
            fail( "Unable to get OMS.");
        }
    }
}
