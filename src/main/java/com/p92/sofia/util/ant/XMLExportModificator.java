/*
 * Holds one name and one value string, both set by the constructor and returned unchanged by the
 * two getters.
 */
package com.p92.sofia.util.ant;

public class XMLExportModificator
{
	String modificatorName;
	String modificatorValue;
	
	public XMLExportModificator(String modificatorName, String modificatorValue)
	{
		this.modificatorName = modificatorName;
		this.modificatorValue = modificatorValue;
	}
	
	public String getModificatorName()
	{
		return modificatorName;
	}
	
	public String getModificatorValue()
	{
		return modificatorValue;
	}
}
