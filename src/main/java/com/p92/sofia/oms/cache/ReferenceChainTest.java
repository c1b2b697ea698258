/*
 * Builds a chain of five group objects, with each one's groupAttrOtherGroup pointing at the next,
 * saves them all and reloads them by id to check each link with equals. It then points group1 at
 * group3, deletes group2, and checks that group2 can no longer be found while the chain group1,
 * group3, group4, group5 is intact. The remaining objects and the test model are then deleted, and
 * any OMSException fails the test.
 */
package com.p92.sofia.oms.cache;

import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSTestCase;

public class ReferenceChainTest extends OMSTestCase {

  public void testIt() {
    try {
      createTestOM();
      
      OMObject group1 = groupClass.createObject();
      String group1Id = group1.getId();
      OMObject group2 = groupClass.createObject();
      String group2Id = group2.getId();
      OMObject group3 = groupClass.createObject();
      String group3Id = group3.getId();
      OMObject group4 = groupClass.createObject();
      String group4Id = group4.getId();
      OMObject group5 = groupClass.createObject();
      String group5Id = group5.getId();
      
      group1.setValue(groupAttrOtherGroup, group2);
      group2.setValue(groupAttrOtherGroup, group3);
      group3.setValue(groupAttrOtherGroup, group4);
      group4.setValue(groupAttrOtherGroup, group5);

      group1.save();
      group2.save();
      group3.save();
      group4.save();
      group5.save();

      // Reloaded by id so the checks compare freshly fetched objects with what each reference
      // attribute returns.
      group1 = groupClass.getOMObjectById(group1Id);
      group2 = groupClass.getOMObjectById(group2Id);
      group3 = groupClass.getOMObjectById(group3Id);
      group4 = groupClass.getOMObjectById(group4Id);
      group5 = groupClass.getOMObjectById(group5Id);

      assertEquals(group2, group1.getValue(groupAttrOtherGroup));
      assertEquals(group3, group2.getValue(groupAttrOtherGroup));
      assertEquals(group4, group3.getValue(groupAttrOtherGroup));
      assertEquals(group5, group4.getValue(groupAttrOtherGroup));
      
      group1.setValue(groupAttrOtherGroup, group3);
      group1.save();
      
      group2.delete();
      
      group1 = groupClass.getOMObjectById(group1Id);
      // A deleted object must come back as null from getOMObjectById.
      group2 = groupClass.getOMObjectById(group2Id);
      
      assertNull(group2);

      group3 = groupClass.getOMObjectById(group3Id);
      group4 = groupClass.getOMObjectById(group4Id);
      group5 = groupClass.getOMObjectById(group5Id);
      
      assertEquals(group3, group1.getValue(groupAttrOtherGroup));
      assertEquals(group4, group3.getValue(groupAttrOtherGroup));
      assertEquals(group5, group4.getValue(groupAttrOtherGroup));
      
      group5.delete();
      group4.delete();
      group3.delete();
      group1.delete();
      
      deleteTestOM();
    } catch(OMSException e) {
      e.printStackTrace();
      fail("Exception happened.");
    }
  }
  
}
