package com.arvato.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Working replacement of the maker's library com.arvato.common: reads a CSV file one record at a
 * time. A field that starts with the text delimiter is quoted: it may hold delimiters and line
 * breaks, and a doubled text delimiter in it stands for one. Lines end with LF, CR LF or CR.
 */
public class CSVLineParser {

	private final File file;

	private final String encoding;

	private char delimiter = ';';

	private char textDelimiter = '"';

	/**
	 * Null after reset; the file is opened again by the next readLine.
	 */
	private BufferedReader reader;

	/**
	 * Opens the file.
	 *
	 * @param file the CSV file
	 * @param encoding its character encoding
	 * @throws IOException if the file cannot be opened
	 */
	public CSVLineParser(File file, String encoding) throws IOException {
		this.file = file;
		this.encoding = encoding;
		this.reader = open();
	}

	private BufferedReader open() throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			return new BufferedReader(new InputStreamReader(in, encoding));
		} catch (IOException e) {
			in.close();
			throw e;
		}
	}

	/**
	 * Sets the field delimiter, ';' by default.
	 */
	public void setDelimiter(char delimiter) {
		this.delimiter = delimiter;
	}

	/**
	 * Sets the text delimiter that quotes a field, '"' by default.
	 */
	public void setTextDelimiter(char textDelimiter) {
		this.textDelimiter = textDelimiter;
	}

	/**
	 * Reads the next record.
	 *
	 * @return its fields, an empty array for a blank line, or null at the end of the file
	 */
	public String[] readLine() throws IOException {
		if (reader == null) {
			reader = open();
		}
		int c = reader.read();
		if (c == -1) {
			return null;
		}
		List fields = new ArrayList();
		StringBuffer field = new StringBuffer();
		boolean lineEmpty = true;
		boolean fieldStarted = false;
		boolean quoted = false;
		while (true) {
			if (quoted) {
				if (c == -1) {
					break;
				}
				if (c == textDelimiter) {
					int next = reader.read();
					if (next == textDelimiter) {
						field.append(textDelimiter);
					} else {
						quoted = false;
						c = next;
						continue;
					}
				} else {
					field.append((char) c);
				}
			} else {
				if (c == -1 || c == '\n') {
					break;
				}
				if (c == '\r') {
					reader.mark(1);
					if (reader.read() != '\n') {
						reader.reset();
					}
					break;
				}
				lineEmpty = false;
				if (c == delimiter) {
					fields.add(field.toString());
					field.setLength(0);
					fieldStarted = false;
				} else if (c == textDelimiter && !fieldStarted) {
					quoted = true;
					fieldStarted = true;
				} else {
					field.append((char) c);
					fieldStarted = true;
				}
			}
			c = reader.read();
		}
		if (lineEmpty) {
			return new String[0];
		}
		fields.add(field.toString());
		return (String[]) fields.toArray(new String[fields.size()]);
	}

	/**
	 * Goes back to the start of the file. The file is closed until the next readLine.
	 */
	public void reset() throws IOException {
		if (reader != null) {
			BufferedReader old = reader;
			reader = null;
			old.close();
		}
	}

}
