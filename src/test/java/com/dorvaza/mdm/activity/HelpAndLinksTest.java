/*
 * Covers the help screen and the links in MainActivity's menu. A fresh start of MainActivity opens
 * HelpActivity until help is closed, by its OK button or by back, which stores help_activity_flag
 * as false. The feedback, rate and uninstall items start intents that are read back from
 * Robolectric's record. The reboot dialog stops showing once its neutral button has been used.
 * Tests that check a menu intent first discard the help intent queued by the first start.
 */
package com.dorvaza.mdm.activity;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.dorvaza.mdm.AppTestCase;
import com.dorvaza.mdm.R;
import com.dorvaza.mdm.configs.SuperLockState;
import com.dorvaza.mdm.data.PreferenceStore;
import com.dorvaza.mdm.utils.RebootDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpAndLinksTest extends AppTestCase {

    private MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Removes the next recorded start and returns its class name, or null when nothing was
     * started.
     */
    private static String startedClass(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void helpOpensAtTheFirstStartUntilClosedAndFromTheMenu() {
        MainActivity main = startMain();
        // Preferences are fresh, so the first start is expected to open help by itself.
        assertEquals(HelpActivity.class.getName(), startedClass(main));

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("1.1.5", ((TextView) help.findViewById(R.id.app_version_tv)).getText());
        help.findViewById(R.id.moreapp_bt).performClick();
        assertEquals("market://apps/dev?id=DEVELOPER_ID", shadowOf(help).getNextStartedActivity().getDataString());
        help.findViewById(R.id.okie_bt).performClick();
        assertTrue(help.isFinishing());
        assertFalse(PreferenceStore.getInstance(app).getBoolean("help_activity_flag", true));

        // A new MainActivity now starts nothing, though help still opens from the menu.
        main = startMain();
        assertNull(startedClass(main));
        shadowOf(main).clickMenuItem(R.id.action_help);
        assertEquals(HelpActivity.class.getName(), startedClass(main));
    }

    @Test
    public void backOnHelpClearsTheFlagToo() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.onBackPressed();
        assertTrue(help.isFinishing());
        assertFalse(PreferenceStore.getInstance(app).getBoolean("help_activity_flag", true));
    }

    @Test
    public void feedbackSendsAnEmailWithTheDeviceLine() {
        MainActivity main = startMain();
        // Drops the help intent from the first start, so the next read is the one the menu item
        // started.
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).clickMenuItem(R.id.action_feedback);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The body has to contain the manufacturer followed by " (Model:" and then the model.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(Build.MANUFACTURER + " (Model:" + Build.MODEL));
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPage() {
        MainActivity main = startMain();
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).clickMenuItem(R.id.action_rate);
        // By default Robolectric does not check that a started intent resolves, so the store link
        // is recorded as it is.
        assertEquals("market://details?id=com.kunkunsoft.packagedisabler", shadowOf(main).getNextStartedActivity().getDataString());

        String web = "https://play.google.com/store/apps/details?id=com.kunkunsoft.packagedisabler";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checking on, any start that does not resolve throws ActivityNotFoundException. Only
        // the web page resolves now, so the store attempt fails and the web link is expected
        // instead.
        shadowOf(app).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void uninstallRemovesTheAdminAndAsksToUninstallBothApps() {
        install("com.kunkunsoft.packagedisabler", "BK Package Disabler", false);
        activateAdmin();
        MainActivity main = startMain();
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).clickMenuItem(R.id.action_uninstall);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Uninstalling is expected to deactivate the admin.
        assertFalse(dpm.isAdminActive(SuperLockState.adminComponent));
        // Two uninstall requests are expected, in this order: the companion tool's first, then the
        // app's own. Both use package: URIs.
        Intent companion = shadowOf(main).getNextStartedActivity();
        Intent own = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, own.getAction());
        assertEquals("package:com.dorvaza.mdm", own.getDataString());
        assertEquals("package:com.kunkunsoft.packagedisabler", companion.getDataString());
    }

    @Test
    public void rebootDialogShowsUntilDontShowAgain() {
        MainActivity main = startMain();
        RebootDialog.showRebootDialog(main);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.restart_phone_dialog_title), shadowOf(dialog).getTitle().toString());
        // The neutral button stops later showings. Idling lets its click handler run before the
        // second call.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Clearing the recorded dialog means that a null result below proves no new dialog was
        // shown.
        ShadowAlertDialog.reset();
        RebootDialog.showRebootDialog(main);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
