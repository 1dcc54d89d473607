/*
 * Checks the admin request screen and the license screen through the intents Robolectric records,
 * without starting those intents. The admin screen has to ask the system to add AdminReceiver with
 * the app's explanation, then go back to StartupActivity once the result arrives. The license
 * screen's buttons have to open either the companion tool or its store page, or an email chooser.
 */
package com.dorvaza.mdm.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dorvaza.mdm.AppTestCase;
import com.dorvaza.mdm.R;
import com.dorvaza.mdm.utils.AdminReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdminAndLicenseTest extends AppTestCase {

    @Test
    public void getAdminAsksForTheAdminAndReturnsToStartup() {
        GetAdminActivity activity = Robolectric.buildActivity(GetAdminActivity.class).setup().get();
        // Each getNext call removes the intent it returns, so later reads see only starts made
        // after it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(new ComponentName(app, AdminReceiver.class), request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals(app.getString(R.string.admin_activity_admin_access), request.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));

        // Feeds RESULT_OK back, as the system does after the user accepts.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(StartupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private SamsungLicenseActivity openLicenseScreen() {
        Intent intent = new Intent(app, SamsungLicenseActivity.class).putExtra("help_flag", false)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(SamsungLicenseActivity.class, intent).setup().get();
    }

    @Test
    public void licenseScreenRunsTheCompanionToolOrOpensItsStorePage() {
        SamsungLicenseActivity activity = openLicenseScreen();
        // The tool is not installed yet, so it has no launch intent and the store page is
        // expected. This is why the first click has to come before installLaunchable.
        activity.findViewById(R.id.run_app_bt).performClick();
        assertEquals("market://details?id=com.kunkunsoft.packagedisabler", shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo tool = installLaunchable("com.kunkunsoft.packagedisabler", "BK Package Disabler");
        activity.findViewById(R.id.run_app_bt).performClick();
        // The package now has a launcher entry, so the started component is expected to belong to
        // the tool.
        assertEquals(tool.packageName, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void licenseScreenReportsTheLicenceBugByEmail() {
        SamsungLicenseActivity activity = openLicenseScreen();
        activity.findViewById(R.id.report_bt).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual email intent in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("I still can not active SDK license"));
    }
}
