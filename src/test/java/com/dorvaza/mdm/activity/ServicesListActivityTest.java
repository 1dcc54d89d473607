/*
 * Checks the screen that lists one package's services. open() installs a package backed by the
 * app's resource APK, starts ServicesListActivity with the package name as an extra, drains the
 * main looper and returns the list view. The tests read rows from the adapter or from the laid-out
 * children. They then check the running label, how the enable switch changes the component state
 * seen through the package manager, and the toast text. The device-admin state comes from
 * activateAdmin() in AppTestCase, and one test writes the static SuperLockState.policyMode
 * directly.
 */
package com.dorvaza.mdm.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dorvaza.mdm.AppTestCase;
import com.dorvaza.mdm.R;
import com.dorvaza.mdm.configs.SuperLockState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Collections;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesListActivityTest extends AppTestCase {

    /**
     * Package name under which the resource APK is installed; every component name in these tests
     * is built on it.
     */
    private static final String PACKAGE = "com.example.services";

    /** Installs a package whose APK is the app's own resource APK, which declares two services. */
    private ListView open() throws Exception {
        // The Android Gradle plugin writes this properties file for Robolectric tests that include
        // resources, and it holds the APK path under the key read below; if the file is absent the
        // stream is null and load throws.
        Properties config = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        PackageInfo info = install(PACKAGE, "Services", false);
        // Pointing sourceDir at the APK lets code that reads the package archive reach its
        // manifest; publicSourceDir is kept equal so either path leads to the same file.
        info.applicationInfo.sourceDir = config.getProperty("android_resource_apk");
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        // The edited PackageInfo is handed to the shadow package manager, so lookups of PACKAGE
        // see the APK paths set above.
        shadowOf(app.getPackageManager()).installPackage(info);

        Intent intent = new Intent(app, ServicesListActivity.class).putExtra("package_name", PACKAGE);
        // setup() drives the activity through create, start and resume, and idling the main looper
        // then runs work it posted, so the list is filled before it is returned.
        ServicesListActivity activity = Robolectric.buildActivity(ServicesListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.findViewById(R.id.services_listview);
    }

    /**
     * Reads a row's TextView by id; a missing id or a view of another type makes the test fail
     * with an exception.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheServicesOfTheApkSortedBySimpleName() throws Exception {
        // Only MyWidgetService is reported as running, so only the second row should show the
        // running label.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(PACKAGE, PACKAGE + ".widget.MyWidgetService");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        ListView list = open();
        assertEquals(2, list.getAdapter().getCount());
        // Rows are built through getView with no recycled view, so each one is inflated fresh from
        // the adapter rather than taken from the laid-out list.
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("BixbyInterceptServiceNew", text(first, R.id.service_name_tv));
        assertEquals(PACKAGE, text(first, R.id.service_package_tv));
        // GONE rather than INVISIBLE, so a service that is not running gives the label no space.
        assertEquals(View.GONE, first.findViewById(R.id.service_running_tv).getVisibility());
        assertEquals("MyWidgetService", text(second, R.id.service_name_tv));
        assertEquals(View.VISIBLE, second.findViewById(R.id.service_running_tv).getVisibility());
    }

    /**
     * Reads the per-component setting that the switch writes; a component nobody has touched
     * answers COMPONENT_ENABLED_STATE_DEFAULT.
     */
    private int state(String className) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(PACKAGE, className));
    }

    @Test
    public void theSwitchDisablesAndEnablesTheService() throws Exception {
        // With the admin active, the switch is expected to change the component state; the
        // device-owner test below covers the path where it is refused.
        activateAdmin();
        ListView list = open();
        // getChildAt works only because setup laid the list out; child 1 is MyWidgetService,
        // following the order checked in the first test.
        Switch sw = (Switch) list.getChildAt(1).findViewById(R.id.enable_disable_sw);
        assertTrue(sw.isChecked());
        sw.setChecked(false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(PACKAGE + ".widget.MyWidgetService"));
        assertEquals("Disabled: MyWidgetService", ShadowToast.getTextOfLatestToast());

        // The switch is looked up again, so the check reads the row as it is now shown and not the
        // earlier reference.
        sw = (Switch) list.getChildAt(1).findViewById(R.id.enable_disable_sw);
        assertFalse(sw.isChecked());
        sw.setChecked(true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(PACKAGE + ".widget.MyWidgetService"));
        assertEquals("Enabled: MyWidgetService", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asDeviceOwnerTheSwitchGoesBackWithTheRootWarning() throws Exception {
        ListView list = open();
        // Set after open(), so only the toggle runs under mode 2, the value that
        // determineUninstallMode returns for a device owner in SuperLockStateTest.
        SuperLockState.policyMode = 2;
        // Child 0 is BixbyInterceptServiceNew, whose class sits under the .service subpackage.
        Switch sw = (Switch) list.getChildAt(0).findViewById(R.id.enable_disable_sw);
        sw.setChecked(false);
        // The switch is checked again after setChecked(false), because the activity turned it
        // back, and the state is still DEFAULT, so nothing was written to the package manager.
        assertTrue(sw.isChecked());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state(PACKAGE + ".service.BixbyInterceptServiceNew"));
        assertEquals(app.getString(R.string.warning_require_root_permission), ShadowToast.getTextOfLatestToast());
    }
}
