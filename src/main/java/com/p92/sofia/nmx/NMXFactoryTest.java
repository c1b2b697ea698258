/*
 * Tests for the navigation factory using the "baseNMX" instance. Loading the factory class runs
 * its static initializer, and getNMX must return a non-null service. The service context's locales
 * and default locale are logged at debug level.
 */
package com.p92.sofia.nmx;

import com.p92.sofia.SofiaTestCase;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.Logger;

public class NMXFactoryTest
extends SofiaTestCase {
	static Class nmxFactoryTestClass;
	/**
	 * The logger's class is resolved through classForName and cached in nmxFactoryTestClass on
	 * first use.
	 */
	private static Logger c_log4j = Logger.getLogger( ((nmxFactoryTestClass == null) ? (nmxFactoryTestClass = classForName("com.p92.sofia.nmx.NMXFactoryTest")) : nmxFactoryTestClass) );
    protected static final String NMX_NAME = "baseNMX";
    public void testNMXFactory() {
		try {
			// ClassNotFoundException is caught before the broader Exception handler, so a missing
			// class and any other exception each fail with their own message.
			Class.forName("com.p92.sofia.nmx.NMXFactory");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			fail("Unable to load com.p92.sofia.nmx.NMXFactory");
		} catch (Exception e) {
			e.printStackTrace();
			fail("An exception occured during static initialization.");
		}
    }

    public void testGetNMX(){
        try {
            NMX nmx = NMXFactory.getNMX(NMX_NAME);
            assertNotNull(nmx);
        } catch(NMXException e) {
            e.printStackTrace();
            fail("Unable to get NMX.");
        }
    }

    public void testNMXContextImpl(){
        try {
            NMX nmx = NMXFactory.getNMX(NMX_NAME);
            // Only the locale collection is asserted non-null; the loop and the default-locale
            // lines just log each value.
            Collection locales = nmx.getContext().getLocales();
            assertNotNull(locales);
            Locale locale = null;
            for(Iterator i=locales.iterator(); i.hasNext();) {
                locale = (Locale)i.next();
                c_log4j.debug(locale.toString());
            }
            
            locale = nmx.getContext().getDefaultLocale();
            c_log4j.debug("default locale: "+locale.toString());
            
        } catch(NMXException e) {
            e.printStackTrace();
            fail("Unable to get NMX.");
        }
    }

    /**
     * Passes whenever getNMX does not throw; the returned service is not checked.
     */
    public void testDoesNothing() {
        try {
            NMX nmx = NMXFactory.getNMX(NMX_NAME);
        } catch (NMXException e) {
            e.printStackTrace();
            fail("Exception happened.");
        }
    }
    
    


     static Class classForName(String name) {
        Class cls;
        try {
            cls = Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
        return cls;
    }
}
