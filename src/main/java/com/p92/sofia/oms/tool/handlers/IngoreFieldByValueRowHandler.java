/*
 * Drops CSV rows whose configured columns hold listed values. init reads the ignoredFieldValues
 * array as alternating field and value entries and builds a map from each field to its set of
 * values. processRow throws CSVImporter.IgnoreRowException at the first mapped column whose cell
 * is in that column's set.
 */
package com.p92.sofia.oms.tool.handlers;

import com.arvato.common.properties.Properties;
import com.p92.sofia.oms.tool.CSVImporter;
import com.p92.sofia.oms.tool.CSVImporterRowHandler;
import com.p92.sofia.oms.tool.CSVImporterTable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IngoreFieldByValueRowHandler extends CSVImporterRowHandler {

	public static final String PROPERTY_IGNORED_FIELD_VALUES = "ignoredFieldValues";

	protected Map ignoredFieldValues;

	protected void init(Properties tableProperties, CSVImporterTable table) {

		super.init(tableProperties, table);

		if (tableProperties.isDefined(PROPERTY_IGNORED_FIELD_VALUES)) {
			ignoredFieldValues = new HashMap();
			String[] ifvs = tableProperties.getStringArray(PROPERTY_IGNORED_FIELD_VALUES);
			int i = 0;
			// Entries are read two at a time, and an odd trailing field with no value is dropped.
			// For example, [status, X, status, Y, type] gives status -> {X, Y}.
			while (i + 1 < ifvs.length) {
				String field = ifvs[i++];
				String value = ifvs[i++];
				Set ignoredValues = (Set) ignoredFieldValues.get(field);
				if (ignoredValues == null) {
					ignoredValues = new HashSet();
					ignoredFieldValues.put(field, ignoredValues);
				}
				ignoredValues.add(value);
			}
		}
	}

	public void processRow(String[] row) throws Exception {
		// The map stays null when the property is undefined, and then every row passes unchanged.
		if (ignoredFieldValues != null) {
			Iterator i = ignoredFieldValues.keySet().iterator();
			while (i.hasNext()) {
				String field = (String) i.next();
				Integer idxOfField = (Integer) columnIndices.get(field);
				if (idxOfField != null && idxOfField.intValue() < row.length) {
					String value = row[idxOfField.intValue()];
					Set ignoredValues = (Set) ignoredFieldValues.get(field);
					if (ignoredValues.contains(value))
						throw new CSVImporter.IgnoreRowException();
				}
			}
		}
	}
}
