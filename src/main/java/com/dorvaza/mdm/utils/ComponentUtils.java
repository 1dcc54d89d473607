/*
 * Reads another package's components directly from its AndroidManifest.xml and pairs them with
 * live state from the package manager and the activity manager. readManifestComponents is the
 * base: it opens the target APK's compiled manifest through a reflected AssetManager call and
 * yields fully qualified class names with simple names. The three list builders turn those
 * services into PackageRecord entries marked as disabled and, in two of them, as running; those
 * two also sort by simple name. The remaining helpers gather the package names of running services
 * and a set of known package names.
 */
package com.dorvaza.mdm.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.running.processes.list.KnownPackageSource;
import com.running.processes.list.model.KnownPackage;
import com.dorvaza.mdm.configs.SuperLockState;
import com.dorvaza.mdm.data.PackageDetails;
import com.dorvaza.mdm.data.PackageRecord;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class ComponentUtils {

    /**
     * Lists the package's services and marks each one whose enabled setting is off as disabled.
     */
    public static ArrayList<PackageRecord> getComponents(Context context, String packageName) {
        ArrayList<PackageRecord> result = new ArrayList<PackageRecord>();
        List<PackageDetails> services = ComponentUtils.readManifestComponents(context, packageName, 0);
        for (PackageDetails component : services) {
            PackageRecord record = new PackageRecord();
            record.className = component.className;
            record.simpleName = component.simpleName;
            record.packageName = component.packageName;
            // The disabled flag comes from SuperLockState's check; the running flag is not set in
            // this method.
            record.disabled = !SuperLockState.isComponentEnabled(context, record.packageName, record.className);
            result.add(record);
        }
        return result;
    }

    /**
     * Like getComponents, but also marks the running services and sorts by simple name.
     */
    public static ArrayList<PackageRecord> getComponentsWithStatus(Context context, String packageName) {
        ArrayList<PackageRecord> result = new ArrayList<PackageRecord>();
        List<PackageDetails> services = ComponentUtils.readManifestComponents(context, packageName, 0);
        // Running services are fetched once and reused for every component's lookup, not queried
        // per component.
        List<ActivityManager.RunningServiceInfo> runningServices = getRunningServices(context);
        for (PackageDetails component : services) {
            PackageRecord record = new PackageRecord();
            record.className = component.className;
            record.simpleName = component.simpleName;
            record.packageName = component.packageName;
            record.disabled = !SuperLockState.isComponentEnabled(context, record.packageName, record.className);
            record.running = isComponentRunning(component.packageName, component.className, runningServices);

            result.add(record);
        }

        try {
            // The sort ignores case, so "beta", "Alpha" becomes "Alpha", "beta". A null simpleName
            // would throw, and the catch then returns the list as it stands.
            Collections.sort(result, new Comparator<PackageRecord>() {
                @Override
                public int compare(PackageRecord o, PackageRecord o2) {
                    return compareByName(o, o2);
                }

                public int compareByName(PackageRecord o, PackageRecord o2) {
                    return o.simpleName.toLowerCase().compareTo(o2.simpleName.toLowerCase());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes the running-service list from the caller, so one snapshot can serve many packages. The
     * disabled flag here uses this class's own isComponentEnabled, not SuperLockState's.
     */
    public static ArrayList<PackageRecord> collectComponents(Context context, String packageName, List<ActivityManager.RunningServiceInfo> runningServices) {
        ArrayList<PackageRecord> result = new ArrayList<PackageRecord>();
        List<PackageDetails> services = ComponentUtils.readManifestComponents(context, packageName, 0);
        for (PackageDetails component : services) {
            PackageRecord record = new PackageRecord();
            record.className = component.className;
            record.simpleName = component.simpleName;
            record.packageName = component.packageName;
            record.running = ComponentUtils.isComponentRunning(component.packageName, component.className, runningServices);
            record.disabled = !ComponentUtils.isComponentEnabled(context, component.packageName, component.className);
            result.add(record);
        }

        try {
            Collections.sort(result, new Comparator<PackageRecord>() {
                @Override
                public int compare(PackageRecord o, PackageRecord o2) {
                    return compareByName(o, o2);
                }

                public int compareByName(PackageRecord o, PackageRecord o2) {
                    return o.simpleName.toLowerCase().compareTo(o2.simpleName.toLowerCase());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the manifest of the given package; type 0 lists services, 1 receivers, 2 activities.
     */
    public static List<PackageDetails> readManifestComponents(Context context, String packageName, int type) {
        // Any failure, such as an unknown package or a failing reflection call, is logged, and the
        // method returns the components collected up to that point, often an empty list.
        List<PackageDetails> components = new ArrayList<PackageDetails>();
        try {
            Context otherAppContext = context.createPackageContext(packageName, 0);
            AssetManager am = otherAppContext.getAssets();
            String path = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            // addAssetPath is a hidden AssetManager method, so it is called by reflection; the
            // cookie it returns identifies the added APK, which lets openXmlResourceParser read
            // that APK's manifest.
            Method addAssetPathMethod = AssetManager.class.getMethod("addAssetPath", new Class[]{String.class});
            Integer cookie = (Integer) addAssetPathMethod.invoke(am, new Object[]{path});
            XmlResourceParser xml = am.openXmlResourceParser(cookie, "AndroidManifest.xml");
            // This Resources object is needed only to turn an attribute's resource id into its
            // entry name in the fallback below.
            Resources res = new Resources(am, otherAppContext.getResources().getDisplayMetrics(), null);
            for (int eventType = xml.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                // type picks which tag counts: 0 service, 1 receiver, 2 activity.
                if ((eventType == XmlPullParser.START_TAG)
                    && (((type == 0)
                    && (xml.getName().equals("service")))
                    || ((type == 1)
                    && (xml.getName().equals("receiver")))
                    || ((type == 2)
                    && (xml.getName().equals("activity"))))) {
                    // The name normally comes from the android-namespaced name attribute.
                    String componentName = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
                    // The fallback accepts the first attribute only if it has no name string and
                    // its resource id resolves to the entry "name"; any other case skips this tag
                    // with continue.
                    if (componentName == null) {
                        try {
                            if (0 < xml.getAttributeCount()) {
                                if (!TextUtils.isEmpty(xml.getAttributeName(0))) {
                                    continue;
                                }
                                int resId = xml.getAttributeNameResource(0);
                                if ((resId == 0)
                                    || (!res.getResourceEntryName(resId).equals("name"))) {
                                    continue;
                                }
                                componentName = xml.getAttributeValue(0);
                            }
                        } catch (Exception e) {
                            componentName = null;
                        }
                    }
                    // A matching tag whose name stays null, such as one with no attributes, ends
                    // the whole scan with break, so components after it are not listed.
                    if (componentName == null) {
                        break;
                    }
                    PackageDetails component = new PackageDetails();
                    // Names are resolved against the package. For package com.a.b, ".Svc" and
                    // "Svc" both give com.a.b.Svc, while "org.x.Svc" is kept as is.
                    if (componentName.contains(".")) {
                        if (componentName.startsWith(".")) {
                            component.className = (packageName + componentName);
                        } else {
                            component.className = (componentName);
                        }
                    } else {
                        component.className = (packageName + "." + componentName);
                    }
                    component.packageName = packageName;
                    int lastDot = component.className.lastIndexOf(".");
                    // simpleName is the text after the last dot, so com.a.b.Svc gives Svc; if
                    // there is no dot after position 0, it stays unset.
                    if (lastDot > 0) {
                        component.simpleName = component.className.substring(lastDot + 1, component.className.length());
                    }

                    components.add(component);
                }
            }
            xml.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return components;
    }

    public static List<ActivityManager.RunningServiceInfo> getRunningServices(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Passing Integer.MAX_VALUE as the limit asks for every running service the system will
        // report.
        return manager.getRunningServices(Integer.MAX_VALUE);
    }

    public static boolean isComponentEnabled(Context context, String packageName, String componentName) {
        ComponentName component = new ComponentName(packageName, componentName);
        // getComponentEnabledSetting returns only the stored setting, so a component that its
        // manifest disables but that is left at the default state still counts as enabled.
        int state = context.getPackageManager().getComponentEnabledSetting(component);
        // Default and enabled count as enabled; the states above them are the disabled ones.
        return state <= PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    public static boolean isComponentRunning(String packageName, String componentClassName, List<ActivityManager.RunningServiceInfo> runningServices) {
        // Does a linear scan in which both the package and the class name must match exactly; an
        // empty list gives false.
        for (ActivityManager.RunningServiceInfo runningService : runningServices) {
            ComponentName components = runningService.service;
            if ((components.getPackageName().equals(packageName))
                && (components.getClassName().equals(componentClassName))) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<String> getRunningPackageNames(Context context) {
        // Each package appears once even when it runs several services, and the list is sorted
        // alphabetically; after an exception, the names gathered so far are returned, possibly
        // unsorted.
        ArrayList<String> runningList = new ArrayList<String>();
        try {
            List<ActivityManager.RunningServiceInfo> runningServices = getRunningServices(context);
            for (ActivityManager.RunningServiceInfo runningService : runningServices) {
                String packageName = runningService.service.getPackageName();
                if (packageName != null) {
                    if (!runningList.contains(packageName)) {
                        runningList.add(packageName);
                    }
                }
            }

            Collections.sort(runningList);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return runningList;
    }


    public static HashSet<String> getKnownPackageNames(Context context) {
        // Collects the package names of KnownPackageSource's entries into a set, so duplicates
        // collapse; after an exception, the set holds only the names added before it.
        HashSet<String> runningList = new HashSet<String>();
        try {
            List<KnownPackage> knownPackages = KnownPackageSource.getEntries();
            for (KnownPackage knownPackage : knownPackages) {
                String packageName = knownPackage.getPackageName();
                if (!runningList.contains(packageName)) {
                    runningList.add(packageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return runningList;
    }
}
