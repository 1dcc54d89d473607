/*
 * Lists package names that are treated as system packages. isSystemPackage decides membership by
 * exact match against the six names in emergencyPackageNames, held in a set.
 */
package com.dorvaza.mdm.data;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SystemPackages {
	
	/**
	 * The fourteen names here include all six in emergencyPackageNames. isSystemPackage does not
	 * read this array.
	 */
	public static String[] systemPackageNames = new String[]{ "com.sec.esdk.elm", "com.samsung.klmsagent",
        "com.dorvaza.mdm", "com.sec.android.emergencymode.service",
        "com.sec.android.provider.emergencymode", "com.sec.android.emergencylauncher",
        "com.samsung.android.firmware.tsp", "com.samsung.firmware.sensorhub",
        "com.samsung.android.rlc", "com.wssyncmldm", "com.sec.android.fotaclient",
        "com.ws.dm", "com.samsung.sdm", "com.sec.android.soagent"};
	
	
	
	/**
	 * Must stay declared above emergencyPackageSet, because that static initializer reads this
	 * field when the class loads.
	 */
	public static String[] emergencyPackageNames = new String[]{ "com.sec.esdk.elm", "com.samsung.klmsagent",
        "com.dorvaza.mdm", "com.sec.android.emergencymode.service",
        "com.sec.android.provider.emergencymode", "com.sec.android.emergencylauncher"};
	
	
	public final static Set<String> emergencyPackageSet = new HashSet<String>(Arrays.asList(SystemPackages.emergencyPackageNames));

	
	
	
	/**
	 * Exact, case-sensitive lookup in emergencyPackageSet. For example, "com.ws.dm" is in
	 * systemPackageNames but not in this set, so it gives false.
	 */
	public static boolean isSystemPackage(String pkgName) {
		return emergencyPackageSet.contains(pkgName);
	}
	
}
