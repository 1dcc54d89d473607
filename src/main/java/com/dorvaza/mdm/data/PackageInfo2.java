/*
 * Describes one package entry: its name, action kind, enabled flag, minimum platform version,
 * title, description and an int priority.
 */
package com.dorvaza.mdm.data;

public class PackageInfo2 {
	
	public String packageName;
	public ActionType actionType;
	public boolean enabled;
	public AndroidVersion minVersion;
	public String title;
	public String description;
	public int priority;
	
	/**
	 * The arguments come in the order title, priority, desc, so priority sits before the
	 * description here, unlike the field order above.
	 */
	public PackageInfo2(String packageName, ActionType actionType,
			boolean enabled, AndroidVersion minVersion, 
			String title, int priority, String desc) {
		super();
		this.packageName = packageName;
		this.actionType = actionType;
		this.enabled = enabled;
		this.minVersion = minVersion;
		this.title = title;
		this.description = desc;
		this.priority = priority;
	}

	
	
}
