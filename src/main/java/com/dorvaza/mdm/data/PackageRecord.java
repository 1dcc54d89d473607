package com.dorvaza.mdm.data;

/**
 * Package details plus its system and enabled flags.
 */
public class PackageRecord extends ExtendedPackageDetails {
	
	public boolean system;
	public boolean enabled;

}
