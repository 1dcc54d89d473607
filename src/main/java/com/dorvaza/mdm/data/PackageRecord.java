package com.dorvaza.mdm.data;

/**
 * Component details plus whether it is disabled and whether it is running.
 */
public class PackageRecord extends ExtendedPackageDetails {
	
	public boolean disabled;
	public boolean running;

}
