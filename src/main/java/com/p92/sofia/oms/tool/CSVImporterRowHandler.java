package com.p92.sofia.oms.tool;

import com.arvato.common.properties.Properties;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles row processing.
 * <br><br>
 * This class can be inherited to handle row processing.
 */
public abstract class CSVImporterRowHandler
{
  /** The properties of the table handled by this row handler. */
  protected Properties tableProperties;
  /** The table which is handled by this row handler. */
  protected CSVImporterTable table;
  /** Indeces of the columns by name. */
  protected Map columnIndices;

  /**
   * Initializes this object.
   * @param tableProperties
   * @param table
   */
  protected void init(Properties tableProperties, CSVImporterTable table)
  {
    this.tableProperties = tableProperties;
    this.table = table;
  }
    
  /**
   * Sets column indices by names.
   * @param columnIndices 
   *      map with column names as keys and indices as values.
   */
  protected final void setColumnIndices(Map columnIndices)
  {
    // Copied, so later changes to the caller's map do not reach this handler; a null map makes the
    // HashMap constructor throw NullPointerException.
    this.columnIndices = new HashMap(columnIndices);
  }

  /**
   * Processes the values of the row.
   * It can be implemented to do calculations to have more complex fields completely handled.
   * Default implementation: do nothing.
   * @param columns
   * @throws Exception 
   */
  public void processRow(String columns[])
    throws Exception
  {
  }  
  
  /**
   * Returns the primary key value as String.<br>
   * Default implementation returns null.
   * @param columns
   * 		the row's column values
   * @return String
   * 		the primary key value of the row
   */
  public String getPrimaryKeyValue(String columns[])
  {
    // null means this row handler gives no primary key value.
    return null;
  }
  
}
