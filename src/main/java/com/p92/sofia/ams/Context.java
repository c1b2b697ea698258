package com.p92.sofia.ams;

/**
 * This is the interface of the context in which an action takes place. Used to check if the
 * rights does exists.
 * It is recommended all classes (OMClasses) inherit this interface because this will strengthen
 * the security. Otherwise the only way to create their context is by extending the class
 * DefaultContext.
 */
public interface Context {

    /**
     * Returns the object which is stored under the specified name into the context.
     * Returns null if the value is not found.
     *
     * @param attributeName the name of the specific attribute
     */
    public Object getAttribute(String attributeName);

    /**
     * Returns the string representing the object which is stored under the specified name. Returns
     * null if the value is not found.
     *
     * @param attributeName the name of the specific attribute
     */
    public String getAttributeAsString(String attributeName);

}
