/*
 * Adds no members to PackageDetails; PackageRecord extends this class.
 */
package com.dorvaza.mdm.data;

public class ExtendedPackageDetails extends PackageDetails {

}
