/*
 * Checks the plug-in edit screen that picks packages for an action. edit() installs four packages,
 * runs AsyncTasks inline, and starts TaskerActivity under one of four activity aliases, optionally
 * with a saved bundle and blurb. It then drains the main looper so the list is loaded. Tests tap
 * rows by label and filter with the SearchView. They read the outcome through getResultBundle,
 * getResultBlurb or the OK button's result intent, and decode bundles with TaskerBundles. The
 * executor override is undone after every test.
 */
package com.dorvaza.mdm.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.dorvaza.mdm.AppTestCase;
import com.dorvaza.mdm.R;
import com.dorvaza.mdm.utils.TaskerBundles;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskerActivityTest extends AppTestCase {

    /**
     * Intent action and extras of the plug-in protocol; the host matches these strings exactly, so
     * they must not change.
     */
    static final String EDIT = "com.twofortyfouram.locale.intent.action.EDIT_SETTING";
    static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    static final String EXTRA_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";

    @After
    public void restoreExecutor() {
        // edit() replaces the AsyncTask executor for the whole process, so resetting it here keeps
        // later tests on the normal paused executor.
        ShadowPausedAsyncTask.reset();
    }

    /** Starts the plug-in's edit screen under an alias, as the Locale host does. */
    private TaskerActivity edit(String alias, Bundle previous, String previousBlurb) {
        install("com.example.notes", "Notes", false);
        install("com.example.maps", "Maps", false);
        install("com.example.camera", "Camera", false);
        install("com.sec.esdk.elm", "ELM Agent", true);
        // Runnable::run executes each AsyncTask on the calling thread, so loading finishes inside
        // setup and the idle below delivers the posted results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The component names an alias under the app's package; the alias used decides the action,
        // as eachAliasGivesItsAction checks.
        Intent intent = new Intent(EDIT).setComponent(new ComponentName(app, "com.dorvaza.mdm." + alias));
        // A previous bundle stands for reopening a saved setting, and the blurb is sent along with
        // it.
        if (previous != null) {
            intent.putExtra(EXTRA_BUNDLE, previous).putExtra(EXTRA_BLURB, previousBlurb);
        }
        TaskerActivity activity = Robolectric.buildActivity(TaskerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.lv_app_list);
    }

    /**
     * Finds the first row whose item name equals the label and clicks it through performItemClick,
     * which runs the list's item-click listener; a label that is not found fails the test with the
     * label as the message.
     */
    private static void tap(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((com.dorvaza.mdm.data.SimpleAppItem) list.getAdapter().getItem(i)).getName().equals(label)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void editListsSearchesAndReturnsTheCheckedPackages() {
        TaskerActivity activity = edit("DisableActivity", null, null);
        ListView list = list(activity);
        assertEquals(3, list.getAdapter().getCount());

        tap(list, "Maps");
        SearchView search = (SearchView) activity.findViewById(R.id.searchView);
        // This query matches com.example.notes but none of the labels, so the filter must also
        // look at package names; only one row is left.
        search.setQuery("com.example.no", false);
        assertEquals(1, list.getAdapter().getCount());
        // Maps was checked before filtering and Notes while filtered; the result below shows that
        // both checks survive clearing the query.
        tap(list, "Notes");
        search.setQuery("", false);
        assertEquals(3, list.getAdapter().getCount());

        activity.findViewById(R.id.ok_bt).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        Bundle bundle = result.getBundleExtra(EXTRA_BUNDLE);
        // Key 2 is the action of the DisableActivity alias, in the numbering checked by
        // eachAliasGivesItsAction.
        assertEquals(2, TaskerBundles.getTaskerKey(bundle));
        assertEquals(Arrays.asList("com.example.maps", "com.example.notes"), TaskerBundles.getTaskerPackages(bundle));
        // The blurb is built from the action name and the count of checked packages, here 2.
        assertEquals("Disable 2 packages", result.getStringExtra(EXTRA_BLURB));
    }

    @Test
    public void eachAliasGivesItsAction() {
        // These aliases, in this order, must map to keys 1 to 4; FireReceiverTest fires bundles
        // using the same numbers.
        String[] aliases = {"EnableActivity", "DisableActivity", "ForceStopActivity", "ClearDataActivity"};
        for (int i = 0; i < aliases.length; i++) {
            // The bundle is read straight after setup with nothing checked, so only its key is
            // compared.
            assertEquals(i + 1, TaskerBundles.getTaskerKey(edit(aliases[i], null, null).getResultBundle()));
        }
    }

    @Test
    public void openedAgainTheSavedPackagesComeChecked() {
        // com.example.gone is never installed, so reopening drops it: only camera comes back
        // checked, and the blurb is recounted as 1 instead of reusing the saved text with 2.
        ArrayList<String> saved = new ArrayList<>(Arrays.asList("com.example.camera", "com.example.gone"));
        Bundle previous = TaskerBundles.createTaskerBundle(app, saved, 3);
        TaskerActivity activity = edit("ForceStopActivity", previous, "Force stop 2 packages");
        Bundle bundle = activity.getResultBundle();
        assertEquals(Arrays.asList("com.example.camera"), TaskerBundles.getTaskerPackages(bundle));
        assertEquals("Force stop 1 packages", activity.getResultBlurb(bundle));
    }

    @Test
    public void backAsksWhetherToSave() {
        TaskerActivity activity = edit("EnableActivity", null, null);
        // Pressing back on the open screen shows a confirmation dialog instead of finishing.
        activity.onBackPressed();
        assertEquals("Save setting?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(activity.isFinishing());
    }
}
