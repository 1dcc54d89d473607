/*
 * Holds one row of the file explorer list as display strings (name, size text, date text, absolute
 * path and icon name) and orders rows by their names without regard to case.
 */
package com.dorvaza.mdm.fileexplorer;

public class FileEntry implements Comparable {
	private String name;
	private String date;
	private String size;
	private String path;
	private String icon;

	public int compareTo(Object o) {
		FileEntry other = (FileEntry) o;
		return compareName(other);

	}

	public FileEntry(String name, String size, String date, String path, String icon) {
		this.name = name;
		this.size = size;
		this.date = date;
		this.path = path;
		this.icon = icon;
	}

	/**
	 * Compares lowercased names, so "b.xml" against "A.xml" gives a positive result and "A.xml"
	 * sorts first. A null name on this side throws IllegalArgumentException.
	 */
	public int compareName(FileEntry other) {
		if (this.name != null)
			return this.name.toLowerCase().compareTo(other.getName().toLowerCase());
		else
			throw new IllegalArgumentException();

	}

	public String getSize() {
		return size;
	}

	public String getDate() {
		return date;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

}
