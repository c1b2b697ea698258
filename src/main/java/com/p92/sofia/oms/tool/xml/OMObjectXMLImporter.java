/*
 * Holds an OMS and a Reader over XML in protected fields, set once by the constructor. It offers
 * an iterator-style API of hasNext, next, reset and close, and next is typed to return an
 * OMObject.
 */
package com.p92.sofia.oms.tool.xml;

import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;

import java.io.IOException;
import java.io.Reader;

public class OMObjectXMLImporter {

	protected OMS oms;
	protected Reader xml;

	public OMObjectXMLImporter(OMS oms, Reader xml) throws Exception {
		this.oms = oms;
		this.xml = xml;
	}

	public OMObject next() throws Exception {
		throw new UnsupportedOperationException("Not implemented yet.");
	}

	public boolean hasNext() {
		throw new UnsupportedOperationException("Not implemented yet.");
	}

	public void reset() throws IOException {
		throw new UnsupportedOperationException("Not implemented yet.");
	}

	public void close() {
		throw new UnsupportedOperationException("Not implemented yet.");
	}
}
