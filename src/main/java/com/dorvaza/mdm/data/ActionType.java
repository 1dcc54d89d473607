/*
 * Names the kinds of action a PackageInfo2 entry can carry.
 */
package com.dorvaza.mdm.data;

public enum ActionType {
	SETTER, GETTER, OPERATION, UI, OPERATION_BUTTON, OPERATION_EXTRA_INFO;
}
