package com.dorvaza.mdm.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Read-only lookup of notes for specific package names. Where a package has a note here, the
 * screens show it in place of its text in PackageDescriptions.
 */
public class PackageDescriptionOverrides {
	
	private static final Map<String, String> descriptions;
	
	static {
		Map<String, String> map = new HashMap<String, String>();
		map.put("com.sec.android.emergency", "If you disable this package, Ultra Power Saving mode can't enable");
		map.put("com.sec.android.app.sbrowser", "If you disable this package, Internet can't work");
		map.put("com.sec.android.AutoPreconfig", "Used for some certificate management by Samsung.");
		map.put("com.android.dreams.basic", "Disable this package if you dont use screen saver");
		map.put("com.sec.factory.camera", "Camera application");
		map.put("com.sec.android.emergencylauncher", "If you disable this package, Ultra Power Saving mode can't work");
		
		// Wrapped as unmodifiable, so the map is fixed after class load.
		descriptions = Collections.unmodifiableMap(map);
	}
	
	
	/**
	 * Returns null for any package not listed.
	 */
	public static String getDescription(String pkg) {
		return descriptions.get(pkg);
	}

}
