/*
 * Holds the settings for loading the rows of one CSV file into the value table of one OMClass. The
 * constructor reads and checks the settings. It builds a CSVImporterTableField for each listed
 * field and creates the row handlers, then reads the file's header to map column names to
 * positions. getPreparedStatementSQL then gives the insert statement, and
 * populatePreparedStatement binds one row to it. Both walk the same fields map, so parameter
 * positions agree while that map stays unchanged. Parser settings fall back to the importer's when
 * the table sets none.
 */
package com.p92.sofia.oms.tool;

import com.arvato.common.properties.Properties;
import com.arvato.common.util.CSVLineParser;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CSVImporterTable {

	public static final String PROPERTY_SOURCE_FILE_PATH = "sourceFile";
	public static final String PROPERTY_ENCODING = "encoding";
	public static final String PROPERTY_OM_CLASS = "omClass";
	public static final String PROPERTY_PRIMARY_KEY = "primaryKey";
	public static final String PROPERTY_FIELDS = "fields";
	public static final String PROPERTY_FIELD = "field";
	public static final String PROPERTY_CONSTANT_ATTRIBUTES = "constantAttributes";
	public static final String PROPERTY_CONSTANT_ATTRIBUTE = "constantAttribute";
	public static final String PROPERTY_SEPARATOR_CHAR = "separatorChar";
	public static final String PROPERTY_QUOTATION_CHAR = "quotationChar";
	public static final String PROPERTY_ROW_HANDLER = "rowHandler";
	public static final String PROPERTY_LANGUAGE = "language";
	public static final String PROPERTY_COUNTRY = "country";
	
	protected CSVImporter importer;
	protected String name;
	protected Properties properties;
	protected String sourceFilePath;
	/**
	 * in which OMClass will be the CSV rows imported
	 */
	protected String omClassName;
	protected String primaryKeyField;
	/**
	 * Field name to CSVImporterTableField. It is empty, not null, when no fields are listed, and
	 * its iteration order fixes the order of both the mt_ columns and their parameters.
	 */
	protected Map fields;
	/**
	 * map from column name to column order in the source file
	 */
	protected Map columnOrder;
	/**
	 * constant attribute values (like generation); 
	 * index0 contains attribute names, index1 contains constant values
	 */
	protected String[][] constantAttributes;
	/**
	 * Last generated key number: getPrimaryKeyValue increments it before use, so generated keys
	 * start at 1.
	 */
	protected int primaryKeyCounter = 0;
	
	// optional table specific settings
	protected char columnSeparator = 0;
	protected char quotationChar = 0;
	/**
	 * CSVImporterRowHandler instances in their configured order, or null when none are configured.
	 */
	protected List rowHandler;
	protected String language;
	protected String country;
	protected String encoding;
	
	
	public CSVImporterTable(CSVImporter importer, String name, Properties properties)
	throws IOException {
		this.importer = importer;
		this.name = name;
		this.properties = properties;
		// Settings must be read first, because the header check needs the fields and the row
		// handlers that receive the column indices.
		readProperties();
		parseImportFileHeader();
	}
	
	protected void readProperties() {
		// source file
		if (!this.properties.isDefined(PROPERTY_SOURCE_FILE_PATH)) {
			throw new IllegalStateException("Source file path for table '"+this
											+"' is not defined.");
		}
		this.sourceFilePath = this.properties.getString(PROPERTY_SOURCE_FILE_PATH);
		File file = new File(this.sourceFilePath);
		if (!file.exists()) {
			throw new IllegalStateException("Source file '"+this.sourceFilePath
											+"' configured for table '"+this
											+"' does not exist.");
		}
		// encoding
		this.encoding = this.properties.getString(PROPERTY_ENCODING, this.importer.getEncoding());
		// OMClass
		if (!this.properties.isDefined(PROPERTY_OM_CLASS)) {
			throw new IllegalStateException("Mapped OMClass name for table '"+this
											+"' is not defined.");
		}
		this.omClassName = this.properties.getString(PROPERTY_OM_CLASS);
		// fields
		this.fields = new HashMap();
		// An undefined fields list leaves the table with no fields, but a defined and empty one is
		// an error; each field reads its own settings under field.<name>.
		if (this.properties.isDefined(PROPERTY_FIELDS)) {
			String[] fieldNames = this.properties.getStringArray(PROPERTY_FIELDS);
			if (fieldNames.length == 0) {
				throw new IllegalStateException("No field listed for table '"+this+"'.");
			}
			for (int i = 0; i < fieldNames.length; ++i) {
				String fieldName = fieldNames[i];
				Properties fieldProperties = this.properties.getSubProperties(PROPERTY_FIELD+"."+fieldName);
				this.fields.put(fieldName, new CSVImporterTableField(this, fieldName, fieldProperties));
			}
		}
		// optional primary key
		if (this.properties.isDefined(PROPERTY_PRIMARY_KEY)) {
			this.primaryKeyField = this.properties.getString(PROPERTY_PRIMARY_KEY);
		}
		// constant attributes
		if (this.properties.isDefined(PROPERTY_CONSTANT_ATTRIBUTES)) {
			String[] constNames = this.properties.getStringArray(PROPERTY_CONSTANT_ATTRIBUTES);
			// Constants keep their listed order, which sets their parameter positions. A constant
			// without a constantAttribute.<name> value stops construction.
			this.constantAttributes = new String[constNames.length][];
			for (int i = 0; i < constNames.length; ++i) {
				String constName = constNames[i];
				String constValueProp = PROPERTY_CONSTANT_ATTRIBUTE+"."+constName;
				if (!this.properties.isDefined(constValueProp)) {
					throw new IllegalStateException("No value defined for constant attribute '"+constName+"' in table '"+this+"'.");
				}
				String constValue = this.properties.getString(constValueProp);
				this.constantAttributes[i] = new String[2];
				this.constantAttributes[i][0] = constName;
				this.constantAttributes[i][1] = constValue;
			}
		}
		// optional separator and quotation char
		if (this.properties.isDefined(PROPERTY_SEPARATOR_CHAR)) {
			String columnSeparatorStr = this.properties.getString(PROPERTY_SEPARATOR_CHAR);
			// The two characters backslash and t mean a tab. A backslash followed by any other
			// character leaves the separator unset, and so does an empty value; otherwise the
			// first character is taken, so ';' gives ';'.
			if (columnSeparatorStr.startsWith("\\") && columnSeparatorStr.length() > 1) {
				if (columnSeparatorStr.charAt(1) == 't') {
					this.columnSeparator = '\t';
				}
			} else 
			if (columnSeparatorStr.length() > 0) {
				this.columnSeparator = columnSeparatorStr.charAt(0);
			}
		}
		if (this.properties.isDefined(PROPERTY_QUOTATION_CHAR)) {
			String quotationCharStr = this.properties.getString(PROPERTY_QUOTATION_CHAR);
			if (quotationCharStr.length() > 0) {
				this.quotationChar = quotationCharStr.charAt(0);
			}
		}
		// row handler
		if (this.properties.isDefined(PROPERTY_ROW_HANDLER)) {
			String[] rowHandlerClassNames = this.properties.getStringArray(PROPERTY_ROW_HANDLER);
			this.rowHandler = new ArrayList(rowHandlerClassNames.length);
			for (int i = 0; i < rowHandlerClassNames.length; ++i) {
				Class rowHandlerClass;
				try {
					// Each class is loaded by name and created with its no-argument constructor.
					// Any failure in loading, creating or init is rethrown as
					// IllegalStateException carrying only the message.
					rowHandlerClass = Class.forName(rowHandlerClassNames[i]);
					CSVImporterRowHandler csvImporterRowHandler = (CSVImporterRowHandler)rowHandlerClass.newInstance();
					// Each handler gets the whole table's properties, not a sub-set.
					csvImporterRowHandler.init(this.properties, this);
					this.rowHandler.add(csvImporterRowHandler);
				} catch (Exception e) {
					throw new IllegalStateException("Unable to initalize row handler '"+rowHandlerClassNames[i]+"' of table '"+this+"': "+e.getMessage());
				}
			}
		}
		// language and country
		if (this.properties.isDefined(PROPERTY_LANGUAGE)) {
			this.language = this.properties.getString(PROPERTY_LANGUAGE);
		}
		if (this.properties.isDefined(PROPERTY_COUNTRY)) {
			this.country = this.properties.getString(PROPERTY_COUNTRY);
		}
	}
	
	/**
	 * Builds a new parser for the source file on each call, using table settings where set and the
	 * importer's otherwise.
	 */
	protected CSVLineParser getParser() throws IOException {
		CSVLineParser parser = new CSVLineParser(new File(sourceFilePath), this.encoding);
		if (this.columnSeparator != 0) {
			parser.setDelimiter(this.columnSeparator);
		} else {
			parser.setDelimiter(this.importer.getSeparator());
		}
		if (this.quotationChar != 0) {
			parser.setTextDelimiter(this.quotationChar);
		} else {
			parser.setTextDelimiter(this.importer.getQuotation());
		}
		return parser;
	}
	
	protected void parseImportFileHeader() throws IOException {
		CSVLineParser parser = getParser();
		// Only the first line is read, and it is taken as the header; a file with no lines fails
		// here.
		String[] header = parser.readLine();
		if (header == null) {
			throw new IllegalArgumentException("Source file '"+this.sourceFilePath
											+"' of table '"+this
											+"' is empty.");
		}
		this.columnOrder = new HashMap(header.length);
		for (int i = 0; i < header.length; ++i) {
			String columnName = header[i];
			// A repeated column name keeps its last position: header a,b,a maps a to 2.
			this.columnOrder.put(columnName, new Integer(i));
		}
		for (Iterator i = this.fields.values().iterator(); i.hasNext(); ) {
			CSVImporterTableField field = (CSVImporterTableField)i.next();
			// Every field's column must appear in the header, or construction stops.
			if (columnOrder.get(field.getColumnName()) == null) {
				throw new IllegalStateException("There is no '"+field.getColumnName()
												+"' named column in source CSV file '"+this.sourceFilePath
												+"' of table '"+this+"'.");
			}
		}
		if (this.rowHandler != null) {
			for (Iterator i = this.rowHandler.iterator(); i.hasNext(); ) {
				CSVImporterRowHandler csvImporterRowHandler = (CSVImporterRowHandler)i.next();
				// Handlers receive the full name-to-position map so they can find their own
				// columns.
				csvImporterRowHandler.setColumnIndices(columnOrder);
			}
		}
		parser.reset();
	}
	
	/**
	 * With one constant gen and fields mapped to attributes x and y, this gives insert into
	 * om_value_C (om_object,language_code,country_code, mt_gen, mt_x, mt_y) values (?,?,?,?,?,?).
	 */
	protected String getPreparedStatementSQL() {
		StringBuffer stat = new StringBuffer();
		stat.append("insert into om_value_").append(this.omClassName).append(" (om_object,language_code,country_code");

		if (this.constantAttributes != null) {
			for (int i = 0; i < this.constantAttributes.length; ++i) {
				String constName = this.constantAttributes[i][0];
				stat.append(", mt_").append(constName);
			}
		}
	
		for (Iterator i = this.fields.values().iterator(); i.hasNext(); ) {
			CSVImporterTableField field = (CSVImporterTableField)i.next();
			stat.append(", mt_").append(field.omAttributeName);
		}
		stat.append(") values (?,?,?");
		if (this.constantAttributes != null) {
			for (int j = 0; j < this.constantAttributes.length; ++j) {
				stat.append(",?");
			}
		}
		for (int j = 0; j < this.fields.size(); ++j) {
			stat.append(",?");
		}
		stat.append(')');
		return stat.toString();
	}
	
	protected void populatePreparedStatement(PreparedStatement ps, String[] row)
	throws Exception {
		// Handlers work on a copy, so their changes never reach the caller's array.
		String[] usedRow = new String[row.length];
		System.arraycopy(row, 0, usedRow, 0, row.length);
		
		if (this.rowHandler != null) {
			for (Iterator i = this.rowHandler.iterator(); i.hasNext(); ) {
				CSVImporterRowHandler csvImporterRowHandler = (CSVImporterRowHandler)i.next();
				// All handlers process the row before anything is bound, so both the key and the
				// field values see their changes.
				csvImporterRowHandler.processRow(usedRow);
			}
		}
		if (this.constantAttributes != null) {
			for (int i = 0; i < this.constantAttributes.length; ++i) {
				String constValue = this.constantAttributes[i][1];
				// Constants take parameters 4 onward, right after object id, language and country,
				// matching the SQL column order.
				ps.setString(i+4, constValue);
			}
		}
		String pkValue = null;
		// Every handler is asked, and the last one that gives a key wins. Only when none gives one
		// does the table's own key serve.
		if (this.rowHandler != null) {
			for (Iterator i = this.rowHandler.iterator(); i.hasNext(); ) {
				CSVImporterRowHandler csvImporterRowHandler = (CSVImporterRowHandler)i.next();
				String handlerValue = csvImporterRowHandler.getPrimaryKeyValue(usedRow);
				if (handlerValue != null) {
					pkValue = handlerValue;
				}
			}
		}
		if (pkValue == null) {
			pkValue = getPrimaryKeyValue(usedRow);
		}
		// The importer turns the key value into the object id bound as parameter 1.
		ps.setString(1, this.importer.getIdFromPKValue(pkValue));
		// Missing language or country is bound as an empty string, never null.
		ps.setString(2, this.language == null ? "" : this.language);
		ps.setString(3, this.country == null ? "" : this.country);
		
		for (Iterator i = this.fields.values().iterator(); i.hasNext(); ) {
			CSVImporterTableField field = (CSVImporterTableField)i.next();
		}
		
		int fieldIndex = 0;
		// Field parameters follow the constants. With 2 constants, the field at fieldIndex 1 goes
		// to 1 + 2 + 4 = 7.
		for (Iterator i = this.fields.values().iterator(); i.hasNext(); ) {
			CSVImporterTableField field = (CSVImporterTableField)i.next();
			Integer index = (Integer)columnOrder.get(field.columnName);
			// A row shorter than the header leaves this field's parameter unbound.
			if (index.intValue() < row.length) {
				field.setPreparedStatementParam(ps, fieldIndex + (this.constantAttributes == null ? 0 : this.constantAttributes.length) + 4, usedRow[index.intValue()]);
			}
			++fieldIndex;
		}
	}
	
	protected String getPrimaryKeyValue(String[] row) {
		// The value comes from the configured key column when there is one; otherwise it is the
		// table name plus a counter, so a table named orders gives orders_1, then orders_2.
		if (this.primaryKeyField != null) {
			Integer index = (Integer)this.columnOrder.get(this.primaryKeyField);
			return row[index.intValue()];
		} else {
			return this.name+"_"+(++this.primaryKeyCounter);
		}
	}
	
	public String getPrimaryKeyField() {
		return this.primaryKeyField;
	}
	
	public String getGenerationNumber() {
		return this.importer.getGenerationNumber();
	}
	
	/**
	 * The table name, used in all error messages.
	 */
	public String toString() {
		return this.name;
	}
	
	public CSVImporter getImporter() {
		return this.importer;
	}
	
	public String getSourceFilePath() {
		return this.sourceFilePath;
	}
	
}
