/*
 * Gives every Robolectric test a start like a new process. Before each test it resets the app's
 * static fields, then runs the Application's onCreate again so the app starts over from that
 * state. Tests then add fake packages to the shadow package manager and make AdminReceiver an
 * active device admin where needed, before building the activities under test.
 */
package com.dorvaza.mdm;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dorvaza.mdm.activity.MainActivity;
import com.dorvaza.mdm.configs.SuperLockState;
import com.dorvaza.mdm.data.PackageWidgetPrefs;
import com.dorvaza.mdm.data.PreferenceStore;
import com.dorvaza.mdm.utils.AdminReceiver;
import com.dorvaza.mdm.widget.MyWidgetConfigureActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: each test starts as a fresh process would (the app's singletons cleared, the
 * Application's start run again), with helpers to install packages and activate the device admin.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;

    @Before
    public void freshProcess() {
        // Static fields keep their values from one test to the next, so each one the app relies on
        // is reset here to its starting value. Without this, a test could see singletons or a
        // pending action left by an earlier test.
        ReflectionHelpers.setStaticField(PreferenceStore.class, "instance", null);
        ReflectionHelpers.setStaticField(PackageWidgetPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "openActivity", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "pendingAction", -1);
        MyWidgetConfigureActivity.appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        SuperLockState.policyMode = 0;
        app = RuntimeEnvironment.getApplication();
        // Robolectric has already run onCreate once before this method, so running it again lets
        // the app's start see the cleared statics.
        app.onCreate();
    }

    /**
     * Builds a minimal PackageInfo. The label goes in nonLocalizedLabel so it loads without
     * resources, and the process name equals the package name. The system flag sets FLAG_SYSTEM,
     * so install("flipboard.app", "Flipboard", true) gives a system package. A gray icon is
     * registered so that icon loading finds a drawable.
     */
    protected PackageInfo install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 100;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.processName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.enabled = true;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GRAY));
        return info;
    }

    /** Installs a package with a launcher activity, so that it has a launch intent. */
    protected PackageInfo installLaunchable(String packageName, String label) {
        PackageInfo info = install(packageName, label, false);
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.applicationInfo = info.applicationInfo;
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = activity;
        // Matches the main/launcher query made by getLaunchIntentForPackage, so that call now
        // returns an intent for this package. After install alone it finds none.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, resolve);
        return info;
    }

    protected void activateAdmin() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // From here on, isAdminActive reports true for AdminReceiver's component until a test
        // removes it.
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
    }
}
