package com.p92.sofia.util.ant;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes an XML file line by line, each line indented by the current level (one tab a level).
 * The file is written in ISO-8859-2, the encoding the XML header of the exports names.
 */
public class XMLIndentWriter {
	private Writer writer;
	private int level = 0;

	/**
	 * Constructor. Creates (or overwrites) the file.
	 * @param file Name of the file to write.
	 * @throws IOException if the file cannot be opened.
	 */
	public XMLIndentWriter(String file) throws IOException {
		writer = new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-2");
	}

	/**
	 * Writes the line at the current indentation level, followed by a line feed.
	 * @param line The line to write.
	 * @throws IOException if the file cannot be written.
	 */
	public void printLine(String line) throws IOException {
		for (int i = 0; i < level; i++) {
			writer.write('\t');
		}
		writer.write(line);
		writer.write('\n');
	}

	/**
	 * Indents the following lines by one more level.
	 */
	public void indent() {
		level++;
	}

	/**
	 * Indents the following lines by one level less.
	 */
	public void outdent() {
		level--;
	}

	/**
	 * Closes the file.
	 * @throws IOException if the file cannot be closed.
	 */
	public void close() throws IOException {
		writer.close();
	}
}
