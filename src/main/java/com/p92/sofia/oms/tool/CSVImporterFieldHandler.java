package com.p92.sofia.oms.tool;

import com.arvato.common.properties.Properties;

import java.util.List;

/**
 * Responsible for handling each value of a field.
 */
public abstract class CSVImporterFieldHandler
{
  /** The properties of the field which is handled by this field handler. */
  protected Properties fieldProperties;
  /** The row handlers of the table which contains the field which is handled by this field handler. */
  protected List rowHandlerList;
  /** The field which is handled by this field handler. */
  protected CSVImporterTableField field;

  /**
   * Initializes this object.
   * @param fieldProperties
   * @param rowHandlerList
   */
  protected void init(Properties fieldProperties, List rowHandlerList)
  {
    // The list is stored by reference, so the handler sees the table's own row handler list.
    this.fieldProperties = fieldProperties;
    this.rowHandlerList = rowHandlerList;
  }

  /**
   * Initializes this object.
   * @param fieldProperties
   * @param rowHandlerList
   * @param field 
   */
  protected void init(Properties fieldProperties, List rowHandlerList, CSVImporterTableField field)
  {
    // If only the two-argument init is called, field stays null.
    this.init(fieldProperties, rowHandlerList);
    this.field = field;
  }
    
  /**
   * Processes and converts the value string to be imported.
   * Overwrite this method to do custom conversion.<br>
   * Default implementation: just return the original value.<br>
   * @param value
   * @return String
   * @throws Exception
   */
  public String processValue(String value)
    throws Exception
  {
    // Returns the value unchanged, null included; subclasses may throw any Exception.
    return value;
  }  
}
