/*
 * Converts a CSV date cell written in a configurable pattern into text in the fixed yyyy-MM-dd
 * HH:mm:ss.SSS layout. init builds both formatters from the field properties, so it must run
 * before processValue. processValue parses with the input pattern and reformats with the fixed
 * one.
 */
package com.p92.sofia.oms.tool.handlers;

import com.arvato.common.properties.Properties;
import com.p92.sofia.oms.tool.CSVImporterFieldHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DateFieldHandler extends CSVImporterFieldHandler {

	public static final String FORMAT_MYSQL = "yyyy-MM-dd HH:mm:ss.SSS";

	public static final String PROPERTY_DATE_FORMAT = "dateFormat";

	protected DateFormat mysqlFormat;

	protected DateFormat inputFormat;

	protected void init(Properties fieldProperties, List rowHandlerList) {
		super.init(fieldProperties, rowHandlerList);

		// SSS pads milliseconds to three digits, so 45 ms is written as 045.
		mysqlFormat = new SimpleDateFormat(FORMAT_MYSQL);

		String inputDateFormat = fieldProperties.getString(PROPERTY_DATE_FORMAT);
		inputFormat = new SimpleDateFormat(inputDateFormat);
	}

	public String processValue(String value) throws Exception {
		// An empty cell stores no date.
		if (value == null || "".equals(value)) {
			return null;
		}
		// If the start of the value does not fit the input pattern, parse throws ParseException,
		// which leaves through the throws clause.
		Date date = inputFormat.parse(value);
		return mysqlFormat.format(date);
	}
}
