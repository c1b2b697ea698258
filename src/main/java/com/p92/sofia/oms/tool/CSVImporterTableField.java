/*
 * Maps one CSV column onto one OM attribute of a table and binds its cell into the table's insert
 * statement. Settings are read once in the constructor. setPreparedStatementParam then turns a raw
 * cell into the stored value in a fixed order: empty check, field handler, value mapping, foreign
 * key conversion.
 */
package com.p92.sofia.oms.tool;

import com.arvato.common.properties.Properties;

import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;

public class CSVImporterTableField {

	public static final String PROPERTY_OM_ATTRIBUTE = "omAttribute";
	public static final String PROPERTY_COLUMN_NAME = "columnName";
	public static final String PROPERTY_IGNORE_ROW_IF_EMPTY = "ignoreRowIfEmpty";
	public static final String PROPERTY_VALUE_MAPPING = "valueMapping";
	public static final String PROPERTY_FOREIGN_KEY = "foreignKey";
	public static final String PROPERTY_FIELD_HANDLER = "fieldHandler";
	
	protected CSVImporterTable table;
	protected String name;
	protected String columnName;
	protected Properties properties;
	protected String omAttributeName;
	
	// optional field specific settings
	protected boolean foreignKey = false;
	protected boolean ignoreRowIfEmpty = false;
	protected Map valueMapping;
	protected CSVImporterFieldHandler fieldHandler;
	
	public CSVImporterTableField(CSVImporterTable table, String name, Properties properties) {
		this.table = table;
		this.name = name;
		this.properties = properties;
		readProperties();
	}
	
	public CSVImporterTable getTable() {
		return table;
	}
	
	protected void readProperties() {
		if (!this.properties.isDefined(PROPERTY_OM_ATTRIBUTE)) {
			throw new IllegalStateException("Name of mapped omAttribute for field '"+this+"' is not defined.");
		}
		this.omAttributeName = this.properties.getString(PROPERTY_OM_ATTRIBUTE);
		// Both flags are read without an isDefined check, unlike the optional settings below.
		this.foreignKey = this.properties.getBoolean(PROPERTY_FOREIGN_KEY);
		this.ignoreRowIfEmpty = this.properties.getBoolean(PROPERTY_IGNORE_ROW_IF_EMPTY);
		if (this.properties.isDefined(PROPERTY_VALUE_MAPPING)) {
			this.valueMapping = new HashMap();
			String[] mapping = this.properties.getStringArray(PROPERTY_VALUE_MAPPING);
			// The list is read as old, new pairs, so a,1,b,2 maps a to 1 and b to 2. An odd count
			// leaves the last old value without a partner and fails.
			for (int i = 0; i < mapping.length; ) {
				String oldValue = mapping[i++];
				try {
					String newValue = mapping[i++];
					this.valueMapping.put(oldValue, newValue);
				} catch (ArrayIndexOutOfBoundsException e) {
					throw new IllegalArgumentException("There is no new value of old value '"+oldValue+"' of field '"+this+"'.");
				}
			}
		}
		if (this.properties.isDefined(PROPERTY_FIELD_HANDLER)) {
			String fieldHandlerClassName = this.properties.getString(PROPERTY_FIELD_HANDLER);
			try {
				Class fieldHandlerClass = Class.forName(fieldHandlerClassName);
				this.fieldHandler = (CSVImporterFieldHandler)fieldHandlerClass.newInstance();
				// The table builds its fields before its row handlers, so this gets the table's
				// rowHandler as it stands at that moment.
				this.fieldHandler.init(this.properties, this.table.rowHandler, this);
			} catch (Exception e) {
				throw new IllegalStateException("Unable to initalize field handler '"+fieldHandlerClassName+"' of field '"+this+"': "+e.getMessage());
			}
		}
		// The CSV column defaults to the field's own name.
		columnName = this.properties.getString(PROPERTY_COLUMN_NAME, name);
	}
	
	public String getColumnName() {
		return columnName;
	}
	
	public CSVImporter getImporter() {
		return this.table.getImporter();
	}
	
	public String toString() {
		return this.table.name+'.'+this.name;
	}
	
	protected void setPreparedStatementParam(PreparedStatement ps, int paramIdx, String value)
	throws Exception {
		// The empty check runs on the raw cell before the handler, and throws IgnoreRowException
		// so the row is skipped.
		if (this.ignoreRowIfEmpty && (value == null || "".equals(value))) {
			throw new CSVImporter.IgnoreRowException();
		}
		if (this.fieldHandler != null) {
			value = this.fieldHandler.processValue(value);
		}
		String newValue = value;
		if (this.valueMapping != null) {
			newValue = (String)this.valueMapping.get(value);
			// When the importer ignores invalid lines, an unmapped value is bound as null.
			if (newValue == null && !this.table.importer.getIgnoreInvalidLines()) {
				throw new IllegalStateException("Value '"+value+"' of field '"+this+"' has no mapped new value.");
			}
		}
		// The empty test uses the value before mapping, while the conversion uses the mapped one.
		// An empty cell is bound unconverted.
		if (this.foreignKey && !"".equals(value)) {
			newValue = this.table.importer.getIdFromPKValue(newValue);
		}
		ps.setString(paramIdx, newValue);
	}
	
	public String getName() {
		return this.name;
	}
	
}
