/*
 * Rewrites columns of each CSV row by named cases read from the findAndReplace sub-properties. A
 * case matches when any column under find.<case> holds one of that column's listed values. Every
 * column under replace.<case> is then overwritten with its configured value. Cases run in the
 * order they are listed, on the same array, so a later case sees what earlier ones wrote.
 */
package com.p92.sofia.oms.tool.handlers;

import com.arvato.common.properties.Properties;
import com.p92.sofia.oms.tool.CSVImporterRowHandler;
import com.p92.sofia.oms.tool.CSVImporterTable;

import java.util.Iterator;

public class FindAndReplaceRowHandler extends CSVImporterRowHandler {

	public static final String PROPERTIES_FIND_AND_REPLACE = "findAndReplace";

	public static final String PROPERTIES_CASES = "cases";

	public static final String PROPERTIES_FIND = "find";

	public static final String PROPERTIES_REPLACE = "replace";

	private Properties properties;

	protected void init(Properties tableProperties, CSVImporterTable table) {
		super.init(tableProperties, table);
		properties = tableProperties.getSubProperties(PROPERTIES_FIND_AND_REPLACE);
	}

	public void processRow(String[] row) throws Exception {
		if (properties.isDefined(PROPERTIES_CASES)) {
			String[] cases = properties.getStringArray(PROPERTIES_CASES);
			for (int i = 0; i < cases.length; i++) {
				Properties findSubproperties = properties.getSubProperties(PROPERTIES_FIND + "." + cases[i]);
				Iterator findIterator = findSubproperties.getKeys();
				boolean found = false;
				// The !found test stops at the first matching column, so one match is enough and
				// the find keys act as OR, not AND.
				while (findIterator.hasNext() && !found) {
					String attribute = (String) findIterator.next();
					Integer mkIndex = (Integer) columnIndices.get(attribute);
					// A column missing from columnIndices, or lying past the end of a short row,
					// is skipped rather than failing.
					if (mkIndex != null && mkIndex.intValue() < row.length) {
						String value = row[mkIndex.intValue()];
						String[] valueToBeFound = findSubproperties.getStringArray(attribute);
						if (fits(value, valueToBeFound))
							found = true;
					}
				}
				// For example, with cases=a, find.a.status=X,Y and replace.a.flag=1, a row whose
				// status is Y gets 1 in its flag column.
				if (found) {
					Properties replaceSubproperties = properties.getSubProperties(PROPERTIES_REPLACE + "." + cases[i]);
					Iterator replaceIterator = replaceSubproperties.getKeys();
					while (replaceIterator.hasNext()) {
						String attributeToBeReplaced = (String) replaceIterator.next();
						String valueToBeReplacedWith = replaceSubproperties.getString(attributeToBeReplaced);
						Integer index = (Integer) columnIndices.get(attributeToBeReplaced);
						if (index != null && index.intValue() < row.length)
							row[index.intValue()] = valueToBeReplacedWith;
					}
				}
			}
		}
	}

	/**
	 * A null cell or a null list never matches, so only a non-null value equal to a listed entry
	 * makes this return true.
	 */
	private boolean fits(String value, String[] valueToBeFound) {
		if (valueToBeFound != null && value != null)
			for (int i = 0; i < valueToBeFound.length; i++) {
				if (value.equals(valueToBeFound[i]))
					return true;
			}
		return false;
	}
}
