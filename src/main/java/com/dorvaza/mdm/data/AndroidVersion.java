/*
 * Platform version levels, NONE first; PackageInfo2 uses one as minVersion.
 */
package com.dorvaza.mdm.data;

public enum AndroidVersion {

	NONE, VER_2_0, VER_2_1, VER_2_2, 
	VER_3_0,
	VER_4_0, VER_4_0_1, VER_4_1,
	VER_5_0, VER_5_1, VER_5_2
}
