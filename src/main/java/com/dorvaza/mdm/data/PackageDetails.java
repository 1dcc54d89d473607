package com.dorvaza.mdm.data;

/**
 * Class name, simple name and package of a component, shared by package records.
 */
public class PackageDetails {
	
	public String className;
	public String simpleName;
	public String packageName;

}
