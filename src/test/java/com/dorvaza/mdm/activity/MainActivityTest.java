/*
 * Drives MainActivity over three user packages and two system ones, with the admin active. Each
 * feature is checked through the static per-tab lists (tab0Apps to tab4Apps) and the adapters of
 * the tab fragments. Features covered: the tab split and sort order, search, reload on
 * pull-to-refresh, disabling and enabling from a row's checkbox, the running line, favorites, the
 * detail dialog with bloatware marking and uninstall, and export and import of the disabled
 * packages as XML. Helpers take fragments by tab position and bind new rows. The main looper is
 * idled after actions whose work is posted.
 */
package com.dorvaza.mdm.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.mdm.AppTestCase;
import com.dorvaza.mdm.R;
import com.dorvaza.mdm.configs.SuperLockState;
import com.dorvaza.mdm.data.AppListItem;
import com.dorvaza.mdm.data.BloatwareStore;
import com.dorvaza.mdm.data.FavoritesStore;
import com.dorvaza.mdm.data.PackageListRow;
import com.dorvaza.mdm.fileexplorer.FileExplorerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    /**
     * Set by start, which every test calls before using it.
     */
    private MainActivity main;

    /**
     * Packages are installed and the admin activated before the activity is built, so the first
     * load sees all of them.
     */
    private MainActivity start() {
        install("com.example.notes", "Notes", false);
        install("com.example.camera", "camera Plus", false);
        install("tv.peel.app", "Peel Remote", false);
        install("flipboard.app", "Flipboard", true);
        install("com.example.system", "System Tool", true);
        activateAdmin();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> packages(List<AppListItem> apps) {
        List<String> names = new ArrayList<>();
        for (AppListItem app : apps) {
            names.add(app.getPackageName());
        }
        return names;
    }

    /**
     * Assumes the fragment manager keeps one fragment per tab, in tab order.
     */
    private ListView list(int tab) {
        Fragment fragment = main.getSupportFragmentManager().getFragments().get(tab);
        return (ListView) fragment.getView().findViewById(R.id.listview);
    }

    /** The bound row of the package in a tab. */
    private View row(int tab, String packageName) {
        ListView list = list(tab);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AppListItem) list.getAdapter().getItem(i)).getPackageName().equals(packageName)) {
                // Returns a newly bound row, so it reflects the state at the time of the call
                // rather than a view already on screen.
                return list.getAdapter().getView(i, null, list);
            }
        }
        // A missing package fails the test, naming the package and the tab.
        throw new AssertionError(packageName + " not in tab " + tab);
    }

    /**
     * A package nobody has touched reports COMPONENT_ENABLED_STATE_DEFAULT, which counts as
     * enabled here; only DISABLED_USER counts as disabled.
     */
    private boolean enabledInPackageManager(String packageName) {
        return app.getPackageManager().getApplicationEnabledSetting(packageName)
                != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
    }

    @Test
    public void tabsSplitTheAppsSortedByLabel() {
        start();
        String[] titles = {"Installed", "Bloatware", "System", "Favorites", "Search"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], main.tabLayout.getTabAt(i).getText());
        }
        // Labels are expected to sort regardless of case. "camera Plus" comes before "Notes",
        // although a plain comparison would put "N" (78) before "c" (99). tv.peel.app appears in
        // both Installed and Bloatware. flipboard.app, a system package, is expected in Bloatware
        // rather than in System.
        assertEquals(Arrays.asList("com.example.camera", "com.example.notes", "tv.peel.app"), packages(MainActivity.tab0Apps));
        assertEquals(Arrays.asList("flipboard.app", "tv.peel.app"), packages(MainActivity.tab1Apps));
        assertEquals(Collections.singletonList("com.example.system"), packages(MainActivity.tab2Apps));
        assertEquals("camera Plus", ((TextView) row(0, "com.example.camera").findViewById(R.id.app_name)).getText());
    }

    @Test
    public void searchFillsTheSearchTabWithAtMost31Apps() {
        // Forty "Tool n" labels are more than the 31 rows the search tab is expected to keep. The
        // upper-case query also shows that matching ignores case.
        for (int i = 0; i < 40; i++) {
            install("com.example.app" + i, "Tool " + i, false);
        }
        start();
        main.onCreateOptionsMenu(shadowOf(main).getOptionsMenu());
        android.support.v7.widget.SearchView search = (android.support.v7.widget.SearchView)
                shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("TOOL", false);
        idle();
        assertEquals(31, MainActivity.tab4Apps.size());
        // A search is also expected to switch to the Search tab, at index 4.
        assertEquals(4, main.tabLayout.getSelectedTabPosition());
        assertEquals(31, list(4).getAdapter().getCount());

        // A new query replaces the earlier results, and "peel" matches only tv.peel.app.
        search.setQuery("peel", false);
        idle();
        assertEquals(Collections.singletonList("tv.peel.app"), packages(MainActivity.tab4Apps));
    }

    @Test
    public void keptListIsReusedUntilPullToRefreshReloads() {
        start();
        install("com.example.late", "Late", false);
        // refreshData reuses the list kept from the first load, so a package installed later is
        // not shown yet.
        main.refreshData();
        assertFalse(packages(MainActivity.tab0Apps).contains("com.example.late"));

        Fragment tab = main.getSupportFragmentManager().getFragments().get(0);
        ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
        // The tab fragment's pull-to-refresh callback reloads, and Installed grows from 3 rows to
        // 4.
        assertTrue(packages(MainActivity.tab0Apps).contains("com.example.late"));
        assertEquals(4, list(0).getAdapter().getCount());
    }

    @Test
    public void checkingARowDisablesThePackageAndUncheckingEnablesIt() {
        start();
        View row = row(0, "com.example.notes");
        CheckBox box = (CheckBox) row.findViewById(R.id.checkBox1);
        // Checking the box disables the package in the package manager, shows a toast and shows
        // the status line on the same row view. After idling, a newly bound row is expected to be
        // checked.
        box.performClick();
        assertFalse(enabledInPackageManager("com.example.notes"));
        assertEquals("Disabled: com.example.notes", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row.findViewById(R.id.app_status).getVisibility());
        idle();
        assertTrue(((CheckBox) row(0, "com.example.notes").findViewById(R.id.checkBox1)).isChecked());

        // Unchecking the same box reverses all three effects.
        box.performClick();
        assertTrue(enabledInPackageManager("com.example.notes"));
        assertEquals("Enabled: com.example.notes", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row.findViewById(R.id.app_status).getVisibility());
    }

    @Test
    public void whereTheSdkRefusesTheBoxFlipsBack() {
        start();
        ((android.app.admin.DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .removeActiveAdmin(SuperLockState.adminComponent);
        // With the admin removed, the disable call is refused. The box is expected to flip back to
        // unchecked, the package to stay enabled and an error toast to show.
        CheckBox box = (CheckBox) row(0, "com.example.notes").findViewById(R.id.checkBox1);
        box.performClick();
        assertFalse(box.isChecked());
        assertTrue(enabledInPackageManager("com.example.notes"));
        assertEquals(app.getString(R.string.package_disable_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void runningPackagesShowTheRunningLineUnlessDisabled() {
        // Notes and camera are reported as running before start, then camera is disabled. So only
        // notes is expected to show the running line, and tv.peel.app, which is not running, shows
        // none.
        ActivityManager.RunningAppProcessInfo notes = new ActivityManager.RunningAppProcessInfo("com.example.notes", 41, new String[]{"com.example.notes"});
        ActivityManager.RunningAppProcessInfo camera = new ActivityManager.RunningAppProcessInfo("com.example.camera", 42, new String[]{"com.example.camera"});
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(notes, camera));
        start();
        SuperLockState.disablePackage(app, "com.example.camera");

        TextView running = (TextView) row(0, "com.example.notes").findViewById(R.id.app_ram_info);
        assertEquals(View.VISIBLE, running.getVisibility());
        assertTrue(running.getText().toString().startsWith("Is running"));
        assertEquals(View.GONE, row(0, "com.example.camera").findViewById(R.id.app_ram_info).getVisibility());
        assertEquals(View.GONE, row(0, "tv.peel.app").findViewById(R.id.app_ram_info).getVisibility());
    }

    @Test
    public void theStarAddsToFavoritesAndASecondTapRemoves() {
        start();
        // Tapping the star adds the package to FavoritesStore and to the Favorites tab. Tapping it
        // again on that tab's row removes it from both.
        row(0, "com.example.notes").findViewById(R.id.favorite_iv).performClick();
        idle();
        assertTrue(new FavoritesStore().isFavorite(app, "com.example.notes"));
        assertEquals(Collections.singletonList("com.example.notes"), packages(MainActivity.tab3Apps));
        assertEquals(1, list(3).getAdapter().getCount());

        row(3, "com.example.notes").findViewById(R.id.favorite_iv).performClick();
        idle();
        assertFalse(new FavoritesStore().isFavorite(app, "com.example.notes"));
        assertEquals(0, list(3).getAdapter().getCount());
    }

    /**
     * Opens the detail dialog for a package as a tap on that tab would, and returns the latest
     * dialog shown.
     */
    private AlertDialog openDetail(String packageName, int tab) {
        PackageListRow row = main.findRow(packageName);
        main.openRow(row, tab);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheDescriptionOrTheFallback() {
        start();
        // tv.peel.app has its own description. A user package without one gets the safe-to-disable
        // fallback, and a system package gets the warning fallback.
        AlertDialog dialog = openDetail("tv.peel.app", 0);
        assertEquals("Peel Remote", text(dialog, R.id.dt_app_name));
        assertEquals("tv.peel.app", text(dialog, R.id.dt_package_name));
        assertTrue(text(dialog, R.id.dt_package_description).startsWith("Peel Smart Remote"));
        assertEquals("This package is safe to disable", text(openDetail("com.example.notes", 0), R.id.dt_package_description));
        assertEquals("This is System package, be careful to disable this package",
                text(openDetail("com.example.system", 2), R.id.dt_package_description));

        // The buttons are pressed on the first dialog, so their intents are for tv.peel.app.
        dialog.findViewById(R.id.google_it_bt).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());

        dialog.findViewById(R.id.services_bt).performClick();
        Intent services = shadowOf(main).getNextStartedActivity();
        assertEquals(ServicesListActivity.class.getName(), services.getComponent().getClassName());
        assertEquals("tv.peel.app", services.getStringExtra("package_name"));
    }

    @Test
    public void markingAsBloatwareMovesThePackageIntoTheBloatwareTab() {
        start();
        AlertDialog dialog = openDetail("com.example.notes", 0);
        assertEquals("Mark as bloatware", text(dialog, R.id.bloatware_bt));
        // Marking adds the package to BloatwareStore and to the Bloatware tab, which then has 3
        // rows: flipboard.app, tv.peel.app and notes.
        dialog.findViewById(R.id.bloatware_bt).performClick();
        assertTrue(new BloatwareStore().getBloatware(app).contains("com.example.notes"));
        assertTrue(packages(MainActivity.tab1Apps).contains("com.example.notes"));
        assertEquals(3, list(1).getAdapter().getCount());

        // Reopened from the Bloatware tab, the button offers to unmark, and unmarking takes notes
        // out of the tab. flipboard.app is in that tab without having been marked here, and its
        // dialog is expected to show no button.
        dialog = openDetail("com.example.notes", 1);
        assertEquals("Unmark bloatware", text(dialog, R.id.bloatware_bt));
        dialog.findViewById(R.id.bloatware_bt).performClick();
        assertFalse(packages(MainActivity.tab1Apps).contains("com.example.notes"));
        assertEquals(View.GONE, openDetail("flipboard.app", 1).findViewById(R.id.bloatware_bt).getVisibility());
    }

    @Test
    public void uninstallOfAUserAppGoesThroughTheSdk() {
        start();
        // The shadow package manager finishes an uninstall only when its pending callbacks run, so
        // they are run before the check.
        openDetail("com.example.notes", 0).findViewById(R.id.uninstall_bt).performClick();
        shadowOf(app.getPackageManager()).doPendingUninstallCallbacks();
        assertFalse(SuperLockState.isAppInstalled(app, "com.example.notes"));

        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // The tab list is checked after a pull-to-refresh reload, because the kept list is reused
        // until then.
        assertFalse(packages(MainActivity.tab0Apps).contains("com.example.notes"));
    }

    /** Picks the menu's export or import and returns the file explorer's answer. */
    private void returnFromExplorer(int menuItem, File dir, String fileName) {
        // Checks that the menu item opens FileExplorerActivity for a result, with
        // import_export_tag 0 for export or 1 for import. It then answers RESULT_OK with the
        // chosen folder and file name, as the explorer would.
        shadowOf(main).clickMenuItem(menuItem);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FileExplorerActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(menuItem == R.id.action_export ? 0 : 1, request.getIntExtra("import_export_tag", -1));
        Intent result = new Intent().putExtra("GetPath", dir.getPath()).putExtra("GetFileName", fileName);
        shadowOf(main).receiveResult(request, android.app.Activity.RESULT_OK, result);
    }

    @Test
    public void exportWritesTheDisabledPackagesAndImportDisablesThemAgain() throws Exception {
        start();
        // Two packages are disabled before the export, one of them a system package. Camera stays
        // enabled as the control.
        SuperLockState.disablePackage(main, "com.example.notes");
        SuperLockState.disablePackage(main, "flipboard.app");

        File dir = app.getFilesDir();
        returnFromExplorer(R.id.action_export, dir, app.getString(R.string.default_export_file));
        // The default export name is expected to give disabled_packages.xml in the chosen folder.
        File exported = new File(dir, "disabled_packages.xml");
        String xml = new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8);
        // Each disabled package is expected as a self-closing package element with a name
        // attribute.
        assertTrue(xml.contains("<package name=\"com.example.notes\" />"));
        assertTrue(xml.contains("<package name=\"flipboard.app\" />"));
        assertFalse(xml.contains("com.example.camera"));

        // Both are enabled again so that only the import can disable them; camera has to stay
        // enabled through it.
        SuperLockState.enablePackage(main, "com.example.notes");
        SuperLockState.enablePackage(main, "flipboard.app");
        returnFromExplorer(R.id.action_import, dir, "disabled_packages.xml");
        assertFalse(enabledInPackageManager("com.example.notes"));
        assertFalse(enabledInPackageManager("flipboard.app"));
        assertTrue(enabledInPackageManager("com.example.camera"));
    }

    @Test
    public void importOfAFileWithoutPackagesChangesNothing() throws Exception {
        start();
        // The packages element has no children, so the import is expected to disable nothing and
        // report 0 along with the file's full path.
        File empty = new File(app.getFilesDir(), "empty.xml");
        try (FileWriter writer = new FileWriter(empty)) {
            writer.write("<?xml version=\"1.0\"?><packages></packages>");
        }
        returnFromExplorer(R.id.action_import, app.getFilesDir(), "empty.xml");
        assertTrue(enabledInPackageManager("com.example.notes"));
        assertEquals("Disabled 0 packages from " + empty.getPath(), ShadowToast.getTextOfLatestToast());
    }
}
