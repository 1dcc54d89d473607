/*
 * Wraps the app's default SharedPreferences as a lazily created singleton with typed getters and
 * setters. Each put commits synchronously and returns the instance, so puts can be chained.
 */
package com.dorvaza.mdm.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore  {
	
	
	private static PreferenceStore instance;
	private SharedPreferences prefs;
	
	private PreferenceStore(Context context) {
		super();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * The first call fixes which preferences object is used. Later contexts are ignored.
	 */
	public static PreferenceStore getInstance(Context context) {
		if(instance == null) {
			instance = new PreferenceStore(context);
		}
		return instance;
	}
	
	/**
	 * Returns the singleton, so calls chain, for example putInt("a", 1).putBoolean("b", true).
	 */
	public PreferenceStore putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
		return instance;
	}
	
	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}
	
	
	public PreferenceStore putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
		return instance;
	}
	
	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}
	
	
	public PreferenceStore putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
		return instance;
	}
	
	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	
	
	
}
