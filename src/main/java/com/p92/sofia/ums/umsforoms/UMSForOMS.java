/*
 * Builds user and role management on top of an object store, storing users, roles and user-to-role
 * links as objects of three configured classes. At init it looks up each class by its configured
 * name and creates any that is missing, in the order user, role, link. It then resolves and checks
 * the attribute handles that UserForOMS and RoleForOMS read directly. Ids passed to lookups are
 * prefixed with the class name and a dot. The create methods refuse ids that already exist.
 */
package com.p92.sofia.ums.umsforoms;

import com.p92.sofia.ServiceContext;
import com.p92.sofia.ServiceException;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMAttributeCategory;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.ums.BaseUMS;
import com.p92.sofia.ums.Role;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSException;
import com.p92.sofia.ums.User;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * An implementation of the UMS interface based on OMS.
 */
public class UMSForOMS extends BaseUMS implements UMS, UMSForOMSConstants {

   private static final Logger log4j = Logger.getLogger(UMSForOMS.class);

   /**
    * Store obtained by name in initOMS; it stays null until init runs.
    */
   protected OMS oms = null;

   // OMS objects
   protected OMClass userClass = null;
   protected OMAttribute attrUserPassword = null;
   protected OMAttribute attrUserFirstName = null;
   protected OMAttribute attrUserLastName = null;
   protected OMAttribute attrUserEmailAddress = null;
   protected OMClass roleClass = null;
   protected OMAttribute attrRoleLabel = null;
   protected OMClass userRoleClass = null;
   protected OMAttribute attrUserRoleUser = null;
   protected OMAttribute attrUserRoleRole = null;

   public void init(ServiceContext context) throws ServiceException {
      // The base init must run first so that context is available to initOMS.
      super.init(context);
      initOMS();
   }

   protected void initOMS() throws ServiceException {
      try {
         String omsName = context.getString(PROPERTY_OMS);
         oms = OMSFactory.getOMS(omsName);

         // OMS class to represent users
         String userClassName = context.getString(PROPERTY_OM_CLASS_USER);
         userClass = oms.getOMClassByName(userClassName);
         if (userClass == null) {
            createUserClass();
         }
         initUserClass();

         // OMS class to represent roles
         String roleClassName = context.getString(PROPERTY_OM_CLASS_ROLE);
         roleClass = oms.getOMClassByName(roleClassName);
         if (roleClass == null) {
            createRoleClass();
         }
         initRoleClass();

         // OMS class to represent user roles
         String userRoleClassName = context.getString(PROPERTY_OM_CLASS_USER_ROLE);
         userRoleClass = oms.getOMClassByName(userRoleClassName);
         if (userRoleClass == null) {
            createUserRoleClass();
         }
         initUserRoleClass();

      } catch (OMSException e) {
         // Any store failure during setup, including class creation, surfaces as a
         // ServiceException.
         throw new ServiceException("Unable to get OMS to use.", e);
      }
   }

   protected void createUserClass() throws OMSException {
      try {
         String userClassName = context.getString(PROPERTY_OM_CLASS_USER);
         log4j.debug("Creating OMClass '" + userClassName + "' to represent users...");
         userClass = oms.createOMClass(userClassName, createLabel(userClassName));
         // The class is saved before its category and attributes are created on it.
         userClass.save();
         // Create default category
         OMAttributeCategory attrCategory = userClass.createOMAttributeCategory("default", createLabel("default"), true, 0);
         attrCategory.save();
         // Add attributes
         OMAttributeType attrTypeShortText = oms.getOMAttributeTypeByName("shorttext");
         Properties props = new Properties();
         // The same properties object is reused for all four attributes, so each is a 64-length
         // short text.
         props.setProperty("length", "64");
         // - Password
         String passwordAttrName = context.getString(PROPERTY_ATTR_USER_PASSWORD);
         log4j.debug("Adding attribute '" + passwordAttrName + "'...");
         OMAttribute passwordAttr = userClass.createOMAttribute(passwordAttrName, attrCategory, attrTypeShortText, props, createLabel(passwordAttrName), false, 1);
         passwordAttr.save();
         // - First name
         String firstNameAttrName = context.getString(PROPERTY_ATTR_USER_FIRST_NAME);
         log4j.debug("Adding attribute '" + firstNameAttrName + "'...");
         // The representative flag is set only around the first-name and last-name attributes and
         // removed right after, so the password and email attributes never carry it.
         props.setProperty("representative", "yes");
         OMAttribute firstNameAttr = userClass.createOMAttribute(firstNameAttrName, attrCategory, attrTypeShortText, props, createLabel(firstNameAttrName), false, 2);
         props.remove("representative");
         firstNameAttr.save();
         // - Last name
         String lastNameAttrName = context.getString(PROPERTY_ATTR_USER_LAST_NAME);
         log4j.debug("Adding attribute '" + lastNameAttrName + "'...");
         props.setProperty("representative", "yes");
         OMAttribute lastNameAttr = userClass.createOMAttribute(lastNameAttrName, attrCategory, attrTypeShortText, props, createLabel(lastNameAttrName), false, 3);
         props.remove("representative");
         lastNameAttr.save();
         // - Email address
         String emailAddressAttrName = context.getString(PROPERTY_ATTR_USER_EMAIL_ADDRESS);
         log4j.debug("Adding attribute '" + emailAddressAttrName + "'...");
         OMAttribute emailAddressAttr = userClass.createOMAttribute(emailAddressAttrName, attrCategory, attrTypeShortText, props, createLabel(emailAddressAttrName), false, 4);
         emailAddressAttr.save();
      } catch (OMSException e) {
         log4j.error("Unable to create OMClass for user.", e);
         // Logged here and rethrown, so initOMS still converts it into a ServiceException.
         throw e;
      }
   }

   /**
    * Runs whether the class was just created or already existed, and fails init if any configured
    * attribute name is missing from the class.
    */
   protected void initUserClass() throws ServiceException {

      // Get attributes
      // - Password
      String passwordAttrName = context.getString(PROPERTY_ATTR_USER_PASSWORD);
      attrUserPassword = userClass.getOMAttributeByName(passwordAttrName);
      if (attrUserPassword == null) {
         throw new ServiceException("OMClass '" + userClass.getName() + "' does not have '" + passwordAttrName + "' attribute.");
      }
      // - First name
      String firstNameAttrName = context.getString(PROPERTY_ATTR_USER_FIRST_NAME);
      attrUserFirstName = userClass.getOMAttributeByName(firstNameAttrName);
      if (attrUserFirstName == null) {
         throw new ServiceException("OMClass '" + userClass.getName() + "' does not have '" + firstNameAttrName + "' attribute.");
      }
      // - Last name
      String lastNameAttrName = context.getString(PROPERTY_ATTR_USER_LAST_NAME);
      attrUserLastName = userClass.getOMAttributeByName(lastNameAttrName);
      if (attrUserLastName == null) {
         throw new ServiceException("OMClass '" + userClass.getName() + "' does not have '" + lastNameAttrName + "' attribute.");
      }
      // - Email address
      String emailAddressAttrName = context.getString(PROPERTY_ATTR_USER_EMAIL_ADDRESS);
      attrUserEmailAddress = userClass.getOMAttributeByName(emailAddressAttrName);
      if (attrUserEmailAddress == null) {
         throw new ServiceException("OMClass '" + userClass.getName() + "' does not have '" + emailAddressAttrName + "' attribute.");
      }
   }

   protected void createRoleClass() throws OMSException {
      try {
         String roleClassName = context.getString(PROPERTY_OM_CLASS_ROLE);
         log4j.debug("Creating OMClass '" + roleClassName + "' to represent roles...");
         roleClass = oms.createOMClass(roleClassName, createLabel(roleClassName));
         roleClass.save();
         // Create default category
         OMAttributeCategory attrCategory = roleClass.createOMAttributeCategory("default", createLabel("default"), true, 0);
         attrCategory.save();
         // Add attributes
         OMAttributeType attrTypeShortText = oms.getOMAttributeTypeByName("shorttext");
         Properties props = new Properties();
         props.setProperty("length", "64");
         // - Label
         String descriptionAttrName = context.getString(PROPERTY_ATTR_ROLE_LABEL);
         log4j.debug("Adding attribute '" + descriptionAttrName + "'...");
         props.setProperty("representative", "yes");
         // Unlike the user attributes, this attribute is created with the boolean flag true, and
         // it is marked representative.
         OMAttribute labelAttr = roleClass.createOMAttribute(descriptionAttrName, attrCategory, attrTypeShortText, props, createLabel(descriptionAttrName), true, 1);
         props.remove("representative");
         labelAttr.save();
      } catch (OMSException e) {
         log4j.error("Unable to create OMClass for role.", e);
         throw e;
      }
   }

   protected void initRoleClass() throws ServiceException {
      // Get attributes
      // - Label
      String labelAttrName = context.getString(PROPERTY_ATTR_ROLE_LABEL);
      attrRoleLabel = roleClass.getOMAttributeByName(labelAttrName);
      if (attrRoleLabel == null) {
         throw new ServiceException("OMClass '" + roleClass.getName() + "' does not have '" + labelAttrName + "' attribute.");
      }
   }

   protected void createUserRoleClass() throws OMSException {
      try {
         String userRoleClassName = context.getString(PROPERTY_OM_CLASS_USER_ROLE);
         log4j.debug("Creating OMClass '" + userRoleClassName + "' to represent roles...");
         userRoleClass = oms.createOMClass(userRoleClassName, createLabel(userRoleClassName));
         userRoleClass.save();
         // Create default category
         OMAttributeCategory attrCategory = userRoleClass.createOMAttributeCategory("default", createLabel("default"), true, 0);
         attrCategory.save();
         // Add attributes
         OMAttributeType attrTypeReference = oms.getOMAttributeTypeByName("reference");
         // One properties object holds the "omClass" target; the second setProperty replaces the
         // user class name with the role class name, so each reference points at its own class.
         Properties props = new Properties();
         // - User
         String userAttrName = context.getString(PROPERTY_ATTR_USER_ROLE_USER);
         log4j.debug("Adding attribute '" + userAttrName + "'...");
         props.setProperty("omClass", userClass.getName());
         OMAttribute userAttr = userRoleClass.createOMAttribute(userAttrName, attrCategory, attrTypeReference, props, createLabel(userAttrName), false, 0);
         userAttr.save();
         // - Role
         String roleAttrName = context.getString(PROPERTY_ATTR_USER_ROLE_ROLE);
         log4j.debug("Adding attribute '" + roleAttrName + "'...");
         props.setProperty("omClass", roleClass.getName());
         OMAttribute roleAttr = userRoleClass.createOMAttribute(roleAttrName, attrCategory, attrTypeReference, props, createLabel(roleAttrName), false, 1);
         roleAttr.save();
      } catch (OMSException e) {
         log4j.error("Unable to create OMClass for role.", e);
         throw e;
      }
   }

   protected void initUserRoleClass() throws ServiceException {
      // Get attributes
      // - User
      String userAttrName = context.getString(PROPERTY_ATTR_USER_ROLE_USER);
      attrUserRoleUser = userRoleClass.getOMAttributeByName(userAttrName);
      if (attrUserRoleUser == null) {
         throw new ServiceException("OMClass '" + userRoleClass.getName() + "' does not have '" + userAttrName + "' attribute.");
      }
      // An existing link class whose references target other classes is rejected here, because
      // RoleForOMS searches links by these attributes.
      if (!userClass.getName().equals(attrUserRoleUser.getParameter("omClass"))) {
         throw new ServiceException("Attribute '" + userAttrName + "' of '" + userRoleClass.getName() + "' is not a reference to '" + userClass.getName() + "'.");
      }
      // - Role
      String roleAttrName = context.getString(PROPERTY_ATTR_USER_ROLE_ROLE);
      attrUserRoleRole = userRoleClass.getOMAttributeByName(roleAttrName);
      if (attrUserRoleRole == null) {
         throw new ServiceException("OMClass '" + userRoleClass.getName() + "' does not have '" + roleAttrName + "' attribute.");
      }
      if (!roleClass.getName().equals(attrUserRoleRole.getParameter("omClass"))) {
         throw new ServiceException("Attribute '" + roleAttrName + "' of '" + userRoleClass.getName() + "' is not a reference to '" + roleClass.getName() + "'.");
      }
   }

   protected Label createLabel(String labelText) {
      // Uses the same text for every configured locale; with no locales the label is empty.
      Label label = new GenericLabel();
      Iterator i = context.getLocales().iterator();
      while (i.hasNext()) {
         Locale locale = (Locale) i.next();
         label.setLabel(locale, labelText);
      }
      return label;
   }

   public User getUserById(String id) {
      // Builds the full object id, for example class "User" and id "jdoe" give "User.jdoe", and
      // returns null when no such object exists.
      OMObject omUser = userClass.getOMObjectById(userClass.getName() + "." + id);
      if (omUser == null) {
         return null;
      }
      return new UserForOMS(this, omUser);
   }

   public Collection getUsers() {
      // Wraps every stored user in a new list on each call.
      Collection omUsers = userClass.getOMObjects();
      List users = new ArrayList(omUsers.size());
      Iterator i = omUsers.iterator();
      while (i.hasNext()) {
         OMObject omUser = (OMObject) i.next();
         users.add(new UserForOMS(this, omUser));
      }
      return users;
   }

   public Role getRoleById(String id) {
      // Same id scheme as for users, but the lookup goes through the store instead of the role
      // class.
      OMObject omRole = oms.getOMObjectById(roleClass.getName() + "." + id);
      if (omRole == null) {
         return null;
      }
      return new RoleForOMS(this, omRole);
   }

   public Collection getRoles() {
      Collection omRoles = roleClass.getOMObjects();
      List roles = new ArrayList(omRoles.size());
      Iterator i = omRoles.iterator();
      while (i.hasNext()) {
         OMObject omRole = (OMObject) i.next();
         roles.add(new RoleForOMS(this, omRole));
      }
      return roles;
   }

   public User createUser(String userId) throws UMSException {
      // Existence is checked with the prefixed id, while createObjectWithId below is given the
      // bare id.
      OMObject omUser = userClass.getOMObjectById(userClass.getName() + "." + userId);
      if (omUser != null) {
         throw new UMSException("User with id '" + userId + "' already exists.");
      }
      try {
         omUser = userClass.createObjectWithId(userId);
         return new UserForOMS(this, omUser);
      } catch (OMSException e) {
         throw new UMSException("Unable to create user.", e);
      }
   }

   public User createDummyUser(String userId) {
      throw new UnsupportedOperationException("Not supported in this implementation.");
   }

   public Role createRole(String roleId) throws UMSException {
      // A role id that already exists is refused before anything is created.
      OMObject omRole = roleClass.getOMObjectById(roleClass.getName() + "." + roleId);
      if (omRole != null) {
         throw new UMSException("Role with id '" + roleId + "' already exists.");
      }
      try {
         omRole = roleClass.createObjectWithId(roleId);
         return new RoleForOMS(this, omRole);
      } catch (OMSException e) {
         throw new UMSException("Unable to create role.", e);
      }
   }

   public Role createDummyRole(String roleId) {
      throw new UnsupportedOperationException("Not supported in this implementation.");
   }

}
