/*
 * Checks that replacing a reference holds after a save and a delete, using objects that must
 * already exist: Document.1, whose version is Version.1, and a previousVersion chain from
 * Version.1 to Version.3 to Version.4. The test links Version.1 straight to Version.4, saves it,
 * deletes Version.3, then reads the chain again from Document.1.
 */
package com.p92.sofia.oms.cache;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.oms.OMSTestCase;

public class KMTest extends OMSTestCase {

	public void testIt() {
		try {
			oms = OMSFactory.getOMS(OMS_NAME);

			OMClass omClassDocument = oms.getOMClassByName("Document");
			assertNotNull(omClassDocument);
			OMAttribute omAttrVersion = omClassDocument.getOMAttributeByName("version");

			OMClass omClassVersion = oms.getOMClassByName("Version");
			assertNotNull(omClassVersion);
			OMAttribute omAttrPreviousVersion = omClassVersion.getOMAttributeByName("previousVersion");
			assertNotNull(omAttrPreviousVersion);

			OMObject document1 = omClassDocument.getOMObjectById("Document.1");
			assertNotNull(document1);

			OMObject version1 = (OMObject)document1.getValue(omAttrVersion);
			assertNotNull(version1);
			assertEquals("Version.1", version1.getId());

			OMObject version3 = (OMObject)version1.getValue(omAttrPreviousVersion);
			assertNotNull(version3);
			assertEquals("Version.3", version3.getId());

			OMObject version4 = (OMObject)version3.getValue(omAttrPreviousVersion);
			assertNotNull(version4);
			assertEquals("Version.4", version4.getId());

			version1.setValue(omAttrPreviousVersion, version4);
			version1.save();

			version3.delete();

			// Re-reading from document1 rather than reusing the local version1 checks what a fresh
			// lookup returns after the change; it must give Version.1 pointing at Version.4.
			version1 = (OMObject)document1.getValue(omAttrVersion);
			assertNotNull(version1);
			assertEquals("Version.1", version1.getId());
			version4 = (OMObject)version1.getValue(omAttrPreviousVersion);
			assertNotNull(version4);
			assertEquals("Version.4", version4.getId());
		} catch (OMSException oe) {
			oe.printStackTrace();
			fail("Exception occured");
		}
	}
}
