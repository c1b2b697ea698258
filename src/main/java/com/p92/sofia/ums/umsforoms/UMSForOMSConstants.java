/*
 * Holds the configuration keys that UMSForOMS reads from its ServiceContext. Those keys name the
 * store, the three classes and the attributes on each class. The keys form a dotted hierarchy
 * under "oms".
 */
package com.p92.sofia.ums.umsforoms;

/**
 * Constants for UMSForOMS implementation.
 */
public interface UMSForOMSConstants {

   public static final String PROPERTY_OMS = "oms";

   /**
    * Common prefix of the class-name keys below.
    */
   public static final String PROPERTY_OM_CLASS = "oms.omClass";
   public static final String PROPERTY_OM_CLASS_USER = "oms.omClass.user";
   public static final String PROPERTY_OM_CLASS_ROLE = "oms.omClass.role";
   public static final String PROPERTY_OM_CLASS_USER_ROLE = "oms.omClass.userRole";

   /**
    * Common prefix of the attribute-name keys below; each key under it names one attribute of the
    * user, role or link class.
    */
   public static final String PROPERTY_OM_ATTRIBUTE = "oms.omAttribute";

   public static final String PROPERTY_ATTR_USER_PASSWORD = "oms.omAttribute.user.password";
   public static final String PROPERTY_ATTR_USER_FIRST_NAME = "oms.omAttribute.user.firstName";
   public static final String PROPERTY_ATTR_USER_LAST_NAME = "oms.omAttribute.user.lastName";
   public static final String PROPERTY_ATTR_USER_EMAIL_ADDRESS = "oms.omAttribute.user.emailAddress";

   public static final String PROPERTY_ATTR_ROLE_LABEL = "oms.omAttribute.role.label";

   /**
    * These two name the link class's reference attributes, which init checks point to the user and
    * role classes.
    */
   public static final String PROPERTY_ATTR_USER_ROLE_USER = "oms.omAttribute.userRole.user";
   public static final String PROPERTY_ATTR_USER_ROLE_ROLE = "oms.omAttribute.userRole.role";

}
