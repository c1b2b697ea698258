/*
 * Looks up the "Document" class in the OMS named "defaultOMS" and searches it with a freshly
 * created criteria that has no conditions added. Each of numOfTests runs is timed and printed in
 * milliseconds, and only the list from the last run is asserted non-null. Any OMSException is
 * printed and fails the test.
 */
package com.p92.sofia.oms.mtoms;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

import java.util.List;

public class VodafoneTest extends SofiaTestCase {
    public void testIt() {
        try {
            OMS oms = OMSFactory.getOMS("defaultOMS");
            OMClass documentOMClass = oms.getOMClassByName("Document");
            assertNotNull(documentOMClass);
            OMCriteria crit = oms.createCriteria();
            assertNotNull(crit);
            long time = 0;
            List documents = null;

            // Raising this repeats the timed search; each run overwrites documents and time.
            int numOfTests = 1;

            for (int i = 1; i <= numOfTests; i++) {
                time = System.currentTimeMillis();

                documents = documentOMClass.searchOMObjects(crit);

                time = System.currentTimeMillis() - time;
                System.out.println(i + ". time: " + time + " ms.");
            }
            // If numOfTests were below 1 the loop would not run, documents would stay null and
            // this assertion would fail.
            assertNotNull(documents);

        } catch (OMSException e) {
            e.printStackTrace();
            fail("Exception happened.");
        }
    }
}
