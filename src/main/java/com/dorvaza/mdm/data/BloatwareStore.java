/*
 * Keeps a user-edited list of package names as one JSON array under the key "bloatware" in the
 * private "Bloatware_List" preferences file. Each add or remove reads the whole list, changes it
 * in memory and writes it all back with saveBloatware.
 */
package com.dorvaza.mdm.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BloatwareStore {
	
	public void saveBloatware(Context context, List<String> arrayList) {
		SharedPreferences preferences = context.getSharedPreferences("Bloatware_List", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(arrayList);
		editor.putString("bloatware", json);
		editor.commit();
	}
	
	/**
	 * Adds with no duplicate check, so adding the same name twice stores it twice. A list that was
	 * never saved starts out empty.
	 */
	public void addBloatware(Context context, String name) {
		List<String> list = getBloatware(context);
		if(list == null) {
			list = new ArrayList<String>();
		}
		list.add(name);
		saveBloatware(context, list);
	}
	
	/**
	 * ArrayList.remove(Object) drops only the first matching entry. When nothing has been saved
	 * yet, nothing is written.
	 */
	public void removeBloatware(Context context, String name) {
		ArrayList<String> array = getBloatware(context);
		if(array != null) {
			array.remove(name);
			saveBloatware(context, array);
		}
	}
	
	/**
	 * Returns null, not an empty list, when the key was never written. It returns a new, mutable
	 * ArrayList on each call.
	 */
	public ArrayList<String> getBloatware(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("Bloatware_List", Context.MODE_PRIVATE);
		
		ArrayList<String> bloatwareArray = null;
		if(preferences.contains("bloatware")) {
			
			String json = preferences.getString("bloatware", null);
			Gson gson = new Gson();
			String[] bloatwareItems = gson.fromJson(json, String[].class);
			List<String> list = Arrays.asList(bloatwareItems);
			bloatwareArray = new ArrayList<String>(list);
		}
		return bloatwareArray;
	}

}
