/*
 * Holds one app's display data for a list: id, name, package name, label, icon, an int state and a
 * RAM usage figure. The class is Serializable, so instances can be written with Java
 * serialization; every field except the icon goes into that stream.
 */
package com.dorvaza.mdm.data;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppListItem implements Serializable {
	
	private int id;
	private String name;
	private String packageName;
	/**
	 * Transient, so Java serialization skips it and a deserialized item comes back with a null
	 * icon; the caller has to set it again.
	 */
	private transient Drawable icon;
	
	private int state;
	private double ramUsage;
	private String label;
	
	
	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public double getRamUsage() {
		return ramUsage;
	}
	public void setRamUsage(double ramUsage) {
		this.ramUsage = ramUsage;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
