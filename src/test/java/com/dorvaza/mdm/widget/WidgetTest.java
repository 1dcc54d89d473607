/*
 * Tests the app widget's parts. The configure activity lists apps in tabs, stores checked packages
 * per widget id, and names the widget. The provider draws the title and wires four click targets
 * to MyWidgetService with a button mode and the widget id. The service enables or disables the
 * stored packages, or reopens the configure screen. Shared helpers install three apps, run
 * AsyncTasks inline, and build list rows straight from the adapter.
 */
package com.dorvaza.mdm.widget;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.mdm.AppTestCase;
import com.dorvaza.mdm.R;
import com.dorvaza.mdm.data.PackageWidgetPrefs;
import com.dorvaza.mdm.data.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetTest extends AppTestCase {

    /**
     * Set by createWidget, so every test that reads widgets.getViewFor must create a widget first.
     */
    private ShadowAppWidgetManager widgets;
    /**
     * Reassigned by each configure call; list and row always read the latest screen.
     */
    private MyWidgetConfigureActivity screen;

    @After
    public void restoreExecutor() {
        // Undoes the inline executor that configure installs, so later tests get the normal
        // AsyncTask executor.
        ShadowPausedAsyncTask.reset();
    }

    private int createWidget() {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        return widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
    }

    private ActivityController<MyWidgetConfigureActivity> configure(int widgetId) {
        // The assertions below show where these apps land: Notes under Installed, Flipboard under
        // Bloatware, System Tool under System.
        install("com.example.notes", "Notes", false);
        install("flipboard.app", "Flipboard", true);
        install("com.example.system", "System Tool", true);
        // Running AsyncTask bodies on the calling thread lets the app lists finish loading during
        // setup; the idle below then runs the posted follow-up work.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ActivityController<MyWidgetConfigureActivity> controller =
                Robolectric.buildActivity(MyWidgetConfigureActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen = controller.get();
        return controller;
    }

    private ListView list(int tab) {
        // The fragment index is taken to be the tab index, so reordering the fragments would break
        // every row lookup.
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(tab);
        return (ListView) fragment.getView().findViewById(R.id.listview);
    }

    private View row(int tab, int position) {
        // Building the row straight from the adapter, with no recycled view, avoids relying on the
        // ListView having laid out its children.
        return list(tab).getAdapter().getView(position, null, list(tab));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void configureScreenShowsTheTabsWithLabelsAndSearches() {
        configure(createWidget());
        String[] titles = {"Installed", "Bloatware", "System", "Search"};
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs_widget);
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
        // The screen opens on the Bloatware tab (position 1), not the first tab.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("Flipboard", text(row(1, 0), R.id.app_name));
        assertEquals("Notes", text(row(0, 0), R.id.app_name));
        assertEquals("System Tool", text(row(2, 0), R.id.app_name));

        // The options menu is built explicitly so that the search item's SearchView exists before
        // a query is typed.
        screen.onCreateOptionsMenu(shadowOf(screen).getOptionsMenu());
        SearchView search = (SearchView) shadowOf(screen).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // The query is set without submitting, so filtering happens on the text change alone. Of
        // the three installed apps only Notes matches "note", giving one entry in the static
        // searchResults.
        search.setQuery("note", false);
        assertEquals(1, MyWidgetConfigureActivity.searchResults.size());
        assertEquals("Notes", text(row(3, 0), R.id.app_name));
    }

    @Test
    public void withoutAWidgetIdTheScreenCloses() {
        // No EXTRA_APPWIDGET_ID is given, so the activity finishes during setup.
        MyWidgetConfigureActivity activity = Robolectric.buildActivity(MyWidgetConfigureActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkedRowsAreStoredForTheWidgetAndATapShowsTheDetail() {
        int id = createWidget();
        configure(id);
        PackageWidgetPrefs prefs = PackageWidgetPrefs.getInstance(app);
        View notes = row(0, 0);
        notes.findViewById(R.id.checkBox1).performClick();
        assertTrue(prefs.containsPackage(id, "com.example.notes"));
        // Checking id + 1 shows the stored package belongs to one widget id, not to all widgets.
        assertFalse(prefs.containsPackage(id + 1, "com.example.notes"));
        // A second click on the same checkbox removes the package again.
        notes.findViewById(R.id.checkBox1).performClick();
        assertFalse(prefs.containsPackage(id, "com.example.notes"));

        ListView bloatware = list(1);
        bloatware.performItemClick(row(1, 0), 0, 0);
        // getRootView climbs from the app-name view to the dialog's whole layout, so other detail
        // fields can be read from it.
        View detail = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dt_app_name).getRootView();
        assertEquals("Flipboard", text(detail, R.id.dt_app_name));
        assertTrue(text(detail, R.id.dt_package_description).startsWith("Flipboard is your personal magazine"));
    }

    @Test
    public void okNamesTheWidgetDrawsItAndBackTwiceLeaves() {
        int id = createWidget();
        configure(id);
        screen.findViewById(R.id.ok_bt).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.widgetNameTV)).setText("  Social networks  ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PackageWidgetPrefs prefs = PackageWidgetPrefs.getInstance(app);
        assertEquals("Social networks", prefs.getTitle(id));
        assertTrue(prefs.isSetup(id));
        // "Social networks" has 15 characters. The widget shows its first 12, "Social netwo", plus
        // "...", while the stored title stays whole.
        assertEquals("Social netwo...", text(widgets.getViewFor(id), R.id.widgetName_tv));
        assertTrue(screen.isFinishing());

        configure(id);
        screen.onBackPressed();
        // The first back press does not close the screen; only the second does.
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // The widget was set up after OK, but leaving through back clears its setup flag.
        assertFalse(prefs.isSetup(id));
    }

    @Test
    public void providerDrawsTheSavedTitleWiresTheTargetsAndDeletionClears() {
        PackageWidgetPrefs prefs = PackageWidgetPrefs.getInstance(app);
        int id = createWidget();
        // Before any title is saved, the provider's view shows "Widget Name".
        assertEquals("Widget Name", text(widgets.getViewFor(id), R.id.widgetName_tv));
        prefs.setTitle(id, "Games");
        prefs.setSetup(id, true);
        prefs.addPackage(id, "com.example.notes");
        new MyWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[]{id});
        View view = widgets.getViewFor(id);
        assertEquals("Games", text(view, R.id.widgetName_tv));

        // Array index mode - 1 maps each target to a button mode: enable is 1, disable 2, layer 3,
        // name 4.
        int[] targets = {R.id.widget_enable_iv, R.id.widget_disable_iv, R.id.widget_layer, R.id.widgetName_tv};
        for (int mode = 1; mode <= 4; mode++) {
            view.findViewById(targets[mode - 1]).performClick();
            // Each click must start MyWidgetService carrying both the mode and this widget's id.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(MyWidgetService.class.getName(), started.getComponent().getClassName());
            assertEquals(mode, started.getIntExtra("widget_button_mode", 0));
            assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        }

        // The deletion broadcast must clear all three stored values: the setup flag, the package
        // list and the title, which falls back to "".
        new MyWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertFalse(prefs.isSetup(id));
        assertTrue(prefs.getList(id).isEmpty());
        assertEquals("", prefs.getTitle(id));
    }

    @Test
    public void oneUpdateForTwoWidgetsKeepsTheFirstWidgetsTargets() {
        int first = createWidget();
        int second = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        // Back-to-back updates mostly fall within one millisecond.
        for (int round = 0; round < 10; round++) {
            // Ten rounds raise the chance that the two widgets are updated within one millisecond.
            // After each round the first widget's disable button must still carry the first id,
            // not the second's.
            new MyWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[]{first, second});
            widgets.getViewFor(first).findViewById(R.id.widget_disable_iv).performClick();
            assertEquals(first, shadowOf(app).getNextStartedService().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        }
    }

    private void tap(int id, int mode) {
        MyWidgetService service = Robolectric.buildService(MyWidgetService.class).create().get();
        // onHandleIntent is called directly, so the service's work runs synchronously here; the
        // idle then lets its toasts appear.
        service.onHandleIntent(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra("widget_button_mode", mode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean enabled(String packageName) {
        // Any state other than DISABLED_USER, including the default, counts as enabled.
        return app.getPackageManager().getApplicationEnabledSetting(packageName)
                != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
    }

    @Test
    public void serviceDisablesAndEnablesTheWidgetsPackages() {
        install("com.example.notes", "Notes", false);
        install("com.example.maps", "Maps", false);
        // The enterprise policy calls the service relies on require an active device admin of this
        // app; the last test covers the case without one.
        activateAdmin();
        PackageWidgetPrefs prefs = PackageWidgetPrefs.getInstance(app);
        prefs.saveList(7, Arrays.asList("com.example.notes", "com.example.maps"));
        prefs.setSetup(7, true);

        tap(7, 2);
        assertFalse(enabled("com.example.notes"));
        assertFalse(enabled("com.example.maps"));
        // With two packages the toast gives a count. The reload flag is set so that app info is
        // reloaded after the change.
        assertEquals("Disabled: 2 packages", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceStore.getInstance(app).getBoolean("reload_all_app_info_flag", false));

        prefs.removePackage(7, "com.example.maps");
        // Only Notes is still in widget 7's list, so enabling leaves Maps disabled, and with one
        // package the toast names it instead of counting.
        tap(7, 1);
        assertTrue(enabled("com.example.notes"));
        assertFalse(enabled("com.example.maps"));
        assertEquals("Enabled: com.example.notes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceOpensTheConfigureScreenForTheTitleOrANewWidget() {
        activateAdmin();
        PackageWidgetPrefs.getInstance(app).setSetup(7, true);
        // Mode 4 is the title tap; on a set-up widget it opens the configure screen for the same
        // id.
        tap(7, 4);
        Intent configure = shadowOf(app).getNextStartedActivity();
        assertEquals(MyWidgetConfigureActivity.class.getName(), configure.getComponent().getClassName());
        assertEquals(7, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // Widget 8 was never set up, so even the disable mode opens the configure screen instead
        // of changing packages.
        tap(8, 2);
        assertEquals(8, shadowOf(app).getNextStartedActivity().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void serviceChangesNothingWithoutAnActiveAdmin() {
        install("com.example.notes", "Notes", false);
        PackageWidgetPrefs prefs = PackageWidgetPrefs.getInstance(app);
        prefs.addPackage(7, "com.example.notes");
        prefs.setSetup(7, true);
        // Without an active admin, neither package state nor toast changes.
        tap(7, 2);
        assertTrue(enabled("com.example.notes"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
