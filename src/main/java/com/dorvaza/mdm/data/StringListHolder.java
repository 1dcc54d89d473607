/*
 * Wraps a list of strings in one field; getItems returns that same reference.
 */
package com.dorvaza.mdm.data;

import java.util.List;

public class StringListHolder {
	
	private List<String> items;

	public List<String> getItems() {
		return items;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}
	
}
