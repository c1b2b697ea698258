package com.arvato.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

/**
 * Working replacement of the maker's library com.arvato.common: writes rows of strings as CSV.
 * A field holding the delimiter, a '"' or a line break is put in '"' quotes, with each '"' in it
 * doubled. Rows end with CR LF.
 */
public class CsvParser {

	private static final char QUOTE = '"';

	private static final String LINE_END = "\r\n";

	/**
	 * List of rows, each a List of String (null is written as an empty field).
	 */
	private List data;

	private char delimiter = ';';

	public CsvParser() {
	}

	/**
	 * Sets the rows, a List of Lists of String.
	 */
	public void setData(List data) {
		this.data = data;
	}

	/**
	 * Sets the field delimiter, ';' by default.
	 */
	public void setDelimiter(char delimiter) {
		this.delimiter = delimiter;
	}

	/**
	 * Builds the CSV text from the rows.
	 */
	public String generateCsv() {
		StringBuffer sb = new StringBuffer();
		if (data != null) {
			for (Iterator rows = data.iterator(); rows.hasNext(); ) {
				List row = (List) rows.next();
				for (int i = 0; i < row.size(); i++) {
					if (i > 0) {
						sb.append(delimiter);
					}
					appendField(sb, row.get(i) == null ? "" : row.get(i).toString());
				}
				sb.append(LINE_END);
			}
		}
		return sb.toString();
	}

	private void appendField(StringBuffer sb, String field) {
		if (field.indexOf(delimiter) == -1 && field.indexOf(QUOTE) == -1
				&& field.indexOf('\n') == -1 && field.indexOf('\r') == -1) {
			sb.append(field);
			return;
		}
		sb.append(QUOTE);
		for (int i = 0; i < field.length(); i++) {
			char c = field.charAt(i);
			if (c == QUOTE) {
				sb.append(QUOTE);
			}
			sb.append(c);
		}
		sb.append(QUOTE);
	}

	/**
	 * Writes the CSV text of the rows to the file in the given encoding.
	 */
	public void saveCsv(File file, String encoding) throws IOException {
		Writer out = new OutputStreamWriter(new FileOutputStream(file), encoding);
		try {
			out.write(generateCsv());
		} finally {
			out.close();
		}
	}

}
