/*
 * Name under which ProjectFactory fetches its OMS from OMSFactory.
 */
package com.p92.sofia.sample;

public interface SampleConstants {

	public static final String OMS_NAME = "defaultOMS";
	
}
