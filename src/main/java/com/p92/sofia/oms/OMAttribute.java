package com.p92.sofia.oms;

import com.p92.sofia.util.label.Label;

import java.util.Properties;

public interface OMAttribute {
    
    public static final String VALUE_NOT_DEFINED = "valueNotDefined";
    
    /**
     * A felületi név visszadása. Felhasználóbarát név, bármilyen karaktert
     * tartalamzhat.
     */
    String getName();
    
    Label getLabel();
    
    /**
     * @return Az OM osztály, amihez tartozik.
     */
    OMClass getOMClass();
    
    boolean isMultilingual();
    void setMultilingual(boolean isMultilingual);
    
    /**
     * @return Megadja, hogy az attribútum értékének megadása
     * kötelező-e.
     */
    boolean isRequired();
    void setRequired(boolean required);

    /**
     * @return Megadja, hogy az attribútum által képviselt érték átírható-e,
     * ha létrehozásakor nem kötelező megadni, akkor is szerkeszthetőnek
     * kell lennie.
     */
    boolean isEditable();
    void setEditable(boolean editable);

    OMAttributeType getOMAttributeType();
    
    String getParameter(String name);
    void setParameter(String parameter, String value);
    /**
     * Takes java.util.Properties, while OMAttributeType.init takes
     * com.arvato.common.properties.Properties; the two types are not interchangeable.
     */
    void setParameters(Properties parameters);
    
    // TODO order funkciót is bent tartsam?
    int getOrder();
    
    /**
     * OMAttributeTest expects a created attribute to be counted in its class only after save, and
     * getOMAttributeByName to return null after delete.
     */
    void save() throws OMSException;
    void delete() throws OMSException;

    /** Returns the string representation of the given native value. */
    String formatString(Object value);
    
    /** Returns the native value of the given string representation. */
    Object parseString(String value);
}
