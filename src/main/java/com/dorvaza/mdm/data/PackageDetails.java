package com.dorvaza.mdm.data;

/**
 * Name, title and description shared by package records.
 */
public class PackageDetails {
	
	public String name;
	public String title;
	public String description;

}
