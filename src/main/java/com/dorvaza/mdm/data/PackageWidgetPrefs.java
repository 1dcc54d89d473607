/*
 * Stores per-widget settings in the private "PACKAGE_SELECTED_WIDGET" preferences file. Each key
 * is a fixed prefix followed by the widget id, so widget 7's list lives under
 * "package_list_widget_id_7". A widget's package list is a JSON string array that is read whole,
 * changed and written back through saveList. Every write calls commit(), so each write is
 * synchronous.
 */
package com.dorvaza.mdm.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PackageWidgetPrefs {
	
	/**
	 * Created by the first getInstance call. It keeps only the SharedPreferences obtained from the
	 * context passed then.
	 */
	private static PackageWidgetPrefs instance;
	private SharedPreferences prefs;
	
	/**
	 * These names are combined with each widget id to form keys, so changing a prefix makes
	 * earlier data unreachable.
	 */
	public final String prefsName = "PACKAGE_SELECTED_WIDGET";
	public final String listKeyPrefix = "package_list_widget_id_";
	public final String statusKeyPrefix = "package_list_status_widget_id_";
	public final String setupKeyPrefix = "package_list_setup_widget_id_";
	public final String titleKeyPrefix = "package_list_title_widget_id_";
	
	
	private PackageWidgetPrefs(Context context) {
		super();
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}
	
	public static PackageWidgetPrefs getInstance(Context context) {
		if(instance == null) {
			instance = new PackageWidgetPrefs(context);
		}
		return instance;
	}
	
	
	
	/**
	 * Returns null when the widget has no saved list, and an empty list after clearList. It
	 * returns a new, mutable ArrayList on each call.
	 */
	public ArrayList<String> getList(int widgetId) {
		
		ArrayList<String> itemsArray = null;
		if(prefs.contains(listKeyPrefix + widgetId)) {
		
			String json = prefs.getString(listKeyPrefix + widgetId, null);
			Gson gson = new Gson();
			String[] items = gson.fromJson(json, String[].class);
			List<String> list = Arrays.asList(items);
			itemsArray = new ArrayList<String>(list);
		}
		return itemsArray;
	}
	
	public void saveList(int widgetId, List<String> list) {
		SharedPreferences.Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(list);
		editor.putString(listKeyPrefix + widgetId, json);
		editor.commit();
	}
	
	/**
	 * Appends with no duplicate check, so the same package can appear twice in one widget's list.
	 */
	public void addPackage(int widgetId, String pkgName) {
		List<String> list = getList(widgetId);
		if(list == null) {
			list = new ArrayList<String>();
		}
		list.add(pkgName);
		saveList(widgetId, list);
	}
	
	/**
	 * Removes only the first matching entry. A widget with no saved list is left untouched.
	 */
	public void removePackage(int widgetId, String pkgName) {
		ArrayList<String> list = getList(widgetId);
		if(list != null) {
			list.remove(pkgName);
			saveList(widgetId, list);
		}
	}
	
	/**
	 * Stores an empty JSON array rather than deleting the key, so getList afterwards returns an
	 * empty list, not null.
	 */
	public void clearList(int widgetId) {
		saveList(widgetId, new ArrayList<String>());
	}
	
	public boolean containsPackage(int widgetId, String pkgName) {
		ArrayList<String> list = getList(widgetId);
		return (list != null) && list.contains(pkgName);
	}
	

	public void setStatus(int widgetId, boolean enabled) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(statusKeyPrefix + widgetId, enabled);
		editor.commit();
	}
	
	/**
	 * Gives false when the key is missing; the contains check makes the default explicit.
	 */
	public boolean isSetup(int widgetId) {
		return 
				prefs.contains(setupKeyPrefix + widgetId) ?
						prefs.getBoolean(setupKeyPrefix + widgetId, false) : false;
	}
	
	public void setSetup(int widgetId, boolean setup) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(setupKeyPrefix + widgetId, setup);
		editor.commit();
	}
	
	/**
	 * Falls back to "Widget Name" when no title was saved for the widget.
	 */
	public String getTitle(int widgetId) {
		return prefs.contains(titleKeyPrefix + widgetId) ?
				prefs.getString(titleKeyPrefix + widgetId, "Widget Name") : "Widget Name";
	}
	
	public void setTitle(int widgetId, String title) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(titleKeyPrefix + widgetId, title);
		editor.commit();
	}

}
