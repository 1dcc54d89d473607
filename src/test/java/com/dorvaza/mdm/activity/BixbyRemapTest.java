/*
 * Tests the key remap screen and its app picker. The screen's toggle image, and whether its
 * choices are enabled, follow whether the app's accessibility service is listed in the secure
 * settings. Each choice is written to PreferenceStore at once. Choosing a custom app opens
 * BixbySelectAppActivity, which lists launchable packages, filters them by a search query and
 * hands the picked one back. For the picker, AsyncTask work is made to run inline, and that is
 * undone after each test.
 */
package com.dorvaza.mdm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.SearchView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvaza.mdm.AppTestCase;
import com.dorvaza.mdm.R;
import com.dorvaza.mdm.data.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BixbyRemapTest extends AppTestCase {

    @After
    public void restoreExecutor() {
        // The picker test replaces the AsyncTask executor, so it is reset after every test to keep
        // the change out of later tests.
        ShadowPausedAsyncTask.reset();
    }

    /** Turns the app's accessibility service on in the secure settings, as the system does. */
    public static void enableService(android.content.Context context) {
        // The service is written as package/class after another entry, in the colon-separated form
        // the system stores, so the screen has to find it inside the list.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/other.app.Service:com.dorvaza.mdm/com.dorvaza.mdm.service.BixbyInterceptServiceNew");
    }

    private static int toggleResource(BixbyRemapActivity activity) {
        // Reads which drawable resource the image was built from; that is how toggle_on is told
        // apart from toggle_off.
        return shadowOf(((ImageView) activity.findViewById(R.id.bixby_switcher_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theScreenFollowsTheServiceState() {
        // This instance is built before enableService, so it sees the service off. The second
        // instance is built after.
        BixbyRemapActivity off = Robolectric.buildActivity(BixbyRemapActivity.class).setup().get();
        assertEquals(R.drawable.toggle_off, toggleResource(off));
        assertEquals(app.getString(R.string.bixby_activate_message), ((TextView) off.findViewById(R.id.bixby_switcher_tv)).getText());
        assertFalse(off.findViewById(R.id.radioCamera).isEnabled());

        enableService(app);
        BixbyRemapActivity on = Robolectric.buildActivity(BixbyRemapActivity.class).setup().get();
        assertEquals(R.drawable.toggle_on, toggleResource(on));
        assertTrue(on.findViewById(R.id.radioCamera).isEnabled());
        // Opening the screen while the service is on is expected to store the enabled flag as
        // well.
        assertTrue(PreferenceStore.getInstance(app).getBoolean("bixby_remap_enabled", false));
    }

    @Test
    public void choicesAreStored() {
        enableService(app);
        BixbyRemapActivity activity = Robolectric.buildActivity(BixbyRemapActivity.class).setup().get();
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        // Before any choice is made, the stored package is "none".
        assertEquals("none", prefs.getString("bixby_remap_package_name", ""));

        ((RadioGroup) activity.findViewById(R.id.appsRadio)).check(R.id.radioCamera);
        // The checked radio button's view id is stored along with its package. Checking
        // radioNothing below puts "none" back.
        assertEquals(R.id.radioCamera, prefs.getInt("bixby_remap_app_id", -1));
        assertEquals("com.sec.android.app.camera", prefs.getString("bixby_remap_package_name", ""));
        ((RadioGroup) activity.findViewById(R.id.appsRadio)).check(R.id.radioNothing);
        assertEquals("none", prefs.getString("bixby_remap_package_name", ""));

        ((CheckBox) activity.findViewById(R.id.delay_mode_cb)).setChecked(true);
        assertTrue(prefs.getBoolean("bixby_delay_mode_enabled", false));

        activity.findViewById(R.id.bixby_switcher_iv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's button click is handled through the main looper, so idling it is what lets
        // the settings screen start.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void anotherAppIsPickedFromTheLaunchableOnes() {
        enableService(app);
        // Two packages get a launcher entry and one does not. Only the first two, plus the app's
        // own package, are expected in the picker, with Atlas ahead of maps Pro.
        installLaunchable("com.example.maps", "maps Pro");
        installLaunchable("com.example.atlas", "Atlas");
        install("com.example.hidden", "Background only", false);
        ActivityController<BixbyRemapActivity> remap = Robolectric.buildActivity(BixbyRemapActivity.class).setup();
        ((RadioGroup) remap.get().findViewById(R.id.appsRadio)).check(R.id.radioCustomApp);
        Intent pick = shadowOf(remap.get()).getNextStartedActivity();
        assertEquals(BixbySelectAppActivity.class.getName(), pick.getComponent().getClassName());

        // Runs AsyncTask background work directly on the calling thread, so the picker's list is
        // loaded by the end of setup and the idle call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BixbySelectAppActivity select = Robolectric.buildActivity(BixbySelectAppActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) select.findViewById(R.id.services_listview);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((ApplicationInfo) list.getAdapter().getItem(i)).packageName);
        }
        assertEquals(Arrays.asList("com.example.atlas", "com.example.maps", app.getPackageName()), shown);

        // Called directly so that the shadow menu holds the search action view.
        select.onCreateOptionsMenu(shadowOf(select).getOptionsMenu());
        ((SearchView) shadowOf(select).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery("MAPS", false);
        // The upper-case query still matches "maps Pro", so the filter ignores case and leaves one
        // row.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(select.isFinishing());

        // The pause and resume stand for coming back from the picker. Afterwards the custom button
        // is expected to show the picked label, and the package is expected to be stored.
        remap.pause().resume();
        assertEquals("Custom: maps Pro", ((RadioButton) remap.get().findViewById(R.id.radioCustomApp)).getText());
        assertEquals("com.example.maps", PreferenceStore.getInstance(app).getString("bixby_remap_package_name", ""));
    }
}
