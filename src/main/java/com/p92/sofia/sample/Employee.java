/*
 * A person with a first and last name, which Project returns as its leader.
 */
package com.p92.sofia.sample;

public interface Employee {

	public String getFirstName();

	public void setFirstName(String firstName);

	public String getLastName();

	public void setLastName(String lastName);
}
