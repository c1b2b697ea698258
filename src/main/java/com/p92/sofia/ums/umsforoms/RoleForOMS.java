/*
 * Wraps one stored OMObject as a Role, and reads the class and attribute handles that the owning
 * UMSForOMS resolved at init. The role id is the object id with the role class prefix removed. The
 * label is stored as one localized attribute value per locale. Users are found through the link
 * objects that reference this role. setLabel only changes the wrapped object, so save() is what
 * persists those changes.
 */
package com.p92.sofia.ums.umsforoms;

import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.ums.Role;
import com.p92.sofia.ums.UMSException;
import com.p92.sofia.ums.User;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * An implementation of the role interface for OMS.
 */
public class RoleForOMS implements Role {

   /**
    * Owner that supplies the class and attribute handles; the constructor rejects null, so it is
    * never null.
    */
   protected UMSForOMS ums = null;
   /**
    * The stored object this role wraps; the constructor rejects null, and equality goes by its id.
    */
   protected OMObject omObject = null;

   protected RoleForOMS(UMSForOMS ums, OMObject omObject) {
      if (ums == null) {
         throw new IllegalArgumentException("UMS must not be null.");
      }
      this.ums = ums;
      if (omObject == null) {
         throw new IllegalArgumentException("OMObject must not be null.");
      }
      this.omObject = omObject;
   }

   public String getId() {
      // Object ids take the form "<roleClassName>.<roleId>", so the class name and the dot are cut
      // off; for example, class "Role" and object id "Role.admin" give 4 + 1 = 5 and the result
      // "admin".
      return omObject.getId().substring(ums.roleClass.getName().length() + 1);
   }

   public void setId(String id) {
      throw new UnsupportedOperationException("Not supported in this implementation.");
   }

   public Label getLabel() {
      Label label = new GenericLabel();
      // Builds a fresh label from the configured locales; a locale with no stored value gets a
      // null entry.
      Collection locales = ums.getContext().getLocales();
      Iterator i = locales.iterator();
      while (i.hasNext()) {
         Locale locale = (Locale) i.next();
         label.setLabel(locale, (String) omObject.getValue(ums.attrRoleLabel, locale));
      }
      return label;
   }

   public void setLabel(Label label) {
      // Writes only the locales the given label carries, so values for any other locale stay as
      // they are.
      Iterator i = label.getLocales();
      while (i.hasNext()) {
         Locale locale = (Locale) i.next();
         omObject.setValue(ums.attrRoleLabel, locale, label.getLabel(locale));
      }
   }

   public void save() throws UMSException {
      try {
         omObject.save();
      } catch (OMSException e) {
         throw new UMSException("Unable to save role.", e);
      }
   }

   public void delete() throws UMSException {
      try {
         // The users are gathered through the role object before it is deleted, and the role is
         // revoked from each of them first.
         Set users = getUsers();
         Iterator iterator = users.iterator();
         while (iterator.hasNext()) {
            User user = (User) iterator.next();
            user.revokeRole(this);
         }
         omObject.delete();
      } catch (OMSException e) {
         throw new UMSException("Unable to delete role.", e);
      }
   }

   public Set getUsers() {
      Set users = new HashSet();
      OMCriteria criteria = ums.oms.createCriteria();
      // Matches every link object whose role reference is this role's object.
      criteria.add(ums.attrUserRoleRole, null, "=", omObject);
      List userRoles = ums.userRoleClass.searchOMObjects(criteria);
      for (int i = 0; i < userRoles.size(); i++) {
         OMObject userRole = (OMObject) userRoles.get(i);
         OMObject omUser = (OMObject) userRole.getValue(ums.attrUserRoleUser);
         // Link objects without a user reference are skipped.
         if (omUser != null) {
            users.add(new UserForOMS(ums, omUser));
         }
      }
      return users;
   }

   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof RoleForOMS)) {
         return false;
      }
      RoleForOMS roleForOMS = (RoleForOMS) o;
      // Two wrappers are equal when their prefix-stripped ids match, even if they are different
      // wrapper instances.
      if (getId() != null ? !getId().equals(roleForOMS.getId()) : roleForOMS.getId() != null) {
         return false;
      }
      return true;
   }

   public int hashCode() {
      // Hashes the same id that equals compares, which keeps the two consistent.
      return (getId() != null ? getId().hashCode() : 0);
   }
}
