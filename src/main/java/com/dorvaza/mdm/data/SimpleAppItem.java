/*
 * Holds an app's icon, name, package name and an enabled flag for display.
 */
package com.dorvaza.mdm.data;

import android.graphics.drawable.Drawable;

public class SimpleAppItem {
	
	/**
	 * Transient, so Gson leaves it out by default; after a round trip the icon is null.
	 */
	private transient Drawable icon;
	private String name;
	private String packageName;
	private boolean enabled;
	
	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	
}
