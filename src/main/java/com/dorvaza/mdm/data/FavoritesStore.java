/*
 * Keeps favorite package names as one JSON array under the key "favorite" in the private
 * "Package_Favorites" preferences file. Each change reads the whole list, edits it and writes it
 * back through saveFavorites. commit() writes synchronously, so the next read sees the change.
 */
package com.dorvaza.mdm.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoritesStore {
	
	public void saveFavorites(Context context, List<String> arrayList) {
		SharedPreferences preferences = context.getSharedPreferences("Package_Favorites", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(arrayList);
		editor.putString("favorite", json);
		editor.commit();
	}
	
	/**
	 * No duplicate check, so adding a favorite that is already present stores a second copy. A
	 * missing key starts a new list.
	 */
	public void addFavorite(Context context, String name) {
		List<String> list = getFavorites(context);
		if(list == null) {
			list = new ArrayList<String>();
		}
		list.add(name);
		saveFavorites(context, list);
	}
	
	/**
	 * Removes only the first occurrence. If the name was added twice, isFavorite stays true until
	 * a second removal.
	 */
	public void removeFavorite(Context context, String name) {
		ArrayList<String> array = getFavorites(context);
		if(array != null) {
			array.remove(name);
			saveFavorites(context, array);
		}
	}
	
	/**
	 * Gives false when nothing has been saved yet, because getFavorites returns null then.
	 */
	public boolean isFavorite(Context context, String name) {
		ArrayList<String> array = getFavorites(context);
		return (array != null) && array.contains(name);
	}
	
	/**
	 * Returns null when the "favorite" key is absent. Otherwise it parses the JSON into a fresh,
	 * mutable ArrayList that callers may change freely.
	 */
	public ArrayList<String> getFavorites(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("Package_Favorites", Context.MODE_PRIVATE);
		
		ArrayList<String> favoriteArray = null;
		if(preferences.contains("favorite")) {
			
			String json = preferences.getString("favorite", null);
			Gson gson = new Gson();
			String[] favoriteItems = gson.fromJson(json, String[].class);
			List<String> list = Arrays.asList(favoriteItems);
			favoriteArray = new ArrayList<String>(list);
		}
		return favoriteArray;
	}

}
