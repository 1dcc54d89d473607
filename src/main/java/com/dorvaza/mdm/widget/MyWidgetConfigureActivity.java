/*
 * Lets the user name and place a home-screen app widget while browsing the device's installed
 * applications in four tabs. onCreate reads the widget id from the launching intent, wires the OK
 * button and the tab listener, then starts AppLoadTask. That task reads installed applications on
 * a background thread into the shared static lists and, back on the UI thread, builds the pager.
 * The search box filters allApps into searchResults and switches to the Search tab, and
 * refreshTabs asks the fragments to redraw. Confirming the name dialog saves the title, draws the
 * widget through updateWidgetView, marks the widget as set up and closes the screen.
 */
package com.dorvaza.mdm.widget;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.mdm.R;
import com.dorvaza.mdm.activity.BaseActivity;
import com.dorvaza.mdm.configs.SuperLockState;
import com.dorvaza.mdm.data.AppListItem;
import com.dorvaza.mdm.data.BloatwareList;
import com.dorvaza.mdm.data.PackageDescriptions;
import com.dorvaza.mdm.data.PackageDescriptionOverrides;
import com.dorvaza.mdm.data.PackageListRow;
import com.dorvaza.mdm.data.PackageWidgetPrefs;
import com.dorvaza.mdm.data.SystemPackages;
import com.dorvaza.mdm.fragment.BloatwareListFragment;
import com.dorvaza.mdm.fragment.InstalledListFragment;
import com.dorvaza.mdm.fragment.SearchListFragment;
import com.dorvaza.mdm.fragment.SystemListFragment;
import com.dorvaza.mdm.utils.AppActions;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The configuration screen for the {@link MyWidgetProvider MyWidgetProvider} AppWidget.
 */
public class MyWidgetConfigureActivity extends BaseActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AlertDialog dialog;
    private PackageWidgetPrefs settings;
    /**
     * Set by the first BACK press and cleared two seconds later by a posted runnable; a second
     * press while it is still set leaves the screen.
     */
    private boolean backPressed;
    /**
     * Kept so that onOptionsItemSelected can attach the same listener to the search view again.
     */
    private SearchView.OnQueryTextListener queryListener;
    public PackageManager packageManager;
    /**
     * Position of the selected tab, written by the tab listener and read by the search listener so
     * it does not reselect the Search tab (position 3) when it is already current.
     */
    private int currentTab;
    /**
     * Static, so every instance and all static code share it; onCreate overwrites it from the
     * launching intent, and every preference read or write in this class is keyed on it.
     */
    public static int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private SearchView searchView = null;

    /**
     * Filled once by AppLoadTask.loadApps: allApps is the sorted master list and the next three
     * are filtered views of it; they are public static so they can be read without a reference to
     * this activity.
     */
    public static List<AppListItem> allApps;
    public static List<AppListItem> bloatwareApps;
    public static List<AppListItem> userApps;
    public static List<AppListItem> systemApps;
    /**
     * Rebuilt on every non-empty search query and holds at most 31 matches.
     */
    public static List<AppListItem> searchResults;

    /**
     * Created in setupPager in tab order Installed (0), Bloatware (1), System (2), Search (3);
     * refreshTabs addresses them by those positions and skips any that are still null.
     */
    public static BloatwareListFragment bloatwareFragment;
    public static InstalledListFragment installedFragment;
    public static SystemListFragment systemFragment;
    public static SearchListFragment searchFragment;

    public MyWidgetConfigureActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the result to CANCELED, this will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_config_widget);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        // When the intent carries no extras, appWidgetId keeps whatever value the static field
        // already held.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        // Must be assigned before the OK dialog or updateWidgetView can run, because both read and
        // write the per-widget title and setup flag through it.
        settings = PackageWidgetPrefs.getInstance(this);

        final Button okBT = (Button) findViewById(R.id.ok_bt);
        // The name dialog is prefilled with the title already stored for this widget; cancelling
        // it only closes the dialog and leaves the activity open.
        okBT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(MyWidgetConfigureActivity.this);
                    builder.setTitle(getString(R.string.setup_widget_name_title));
                    LayoutInflater layoutInflater = getLayoutInflater();
                    final View dialogView = layoutInflater.inflate(R.layout.dialog_widget_addname, null);
                    final EditText nameInput = (EditText) dialogView.findViewById(R.id.widgetNameTV);
                    nameInput.setText(settings.getTitle(appWidgetId));
                    builder.setView(dialogView);
                    builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The trimmed name is passed on, so "  Sales  " is saved and shown
                                // as "Sales"; an empty name is accepted as it is.
                                String name = nameInput.getText().toString();
                                name = name.trim();
                                updateWidgetView(MyWidgetConfigureActivity.this, name);
                                // The widget is marked as set up only after the view update
                                // returns; MyWidgetProvider.onUpdate checks this flag before it
                                // draws the saved title.
                                settings.setSetup(appWidgetId, true);
                                Toast.makeText(MyWidgetConfigureActivity.this, "Create Widget successful!", Toast.LENGTH_LONG).show();
                                finish();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    // Kept in the dialog field so onDestroy can dismiss it; showPackageDetail
                    // reuses the same field.
                    dialog = builder.create();
                    dialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Assigned before AppLoadTask starts, because loadApps, toAppItems and showPackageDetail
        // all query it.
        packageManager = getPackageManager();

        toolbar = (Toolbar) findViewById(R.id.toolbar_widget);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewpager_widget);
        tabLayout = (TabLayout) findViewById(R.id.tabs_widget);
        // This listener only tracks the selected position for the search listener; the tabs are
        // attached to the pager later, in onAppsLoaded.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Get list app
        new AppLoadTask().execute();
    }

    /**
     * Stores the title, then builds a fresh RemoteViews for the widget layout and applies it only
     * to the provider widget whose id equals appWidgetId. If that id is not among the provider's
     * widgets, the title is still saved but nothing is redrawn. The click wiring mirrors
     * MyWidgetProvider.onUpdate, so a change to either must be made in both.
     */
    public void updateWidgetView(Context context, String title) {
        try {
            // It is the responsibility of the configuration activity to update the app widget
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            // The title is saved before it is shortened, so the stored value keeps its full
            // length.
            settings.setTitle(appWidgetId, title);
            // show widget title
            if (title.length() > 12) {
                title = title.substring(0, 12) + "...";
            }
            views.setTextViewText(R.id.widgetName_tv, title);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MyWidgetProvider.class));
            for (int i : widgetIds) {
                if (i == appWidgetId) {
                    // Enable
                    Intent intentEnable = new Intent(context, MyWidgetService.class);
                    // The timestamp and widget id action makes this intent differ from ones built
                    // earlier or for other widgets, so the system creates a new PendingIntent
                    // carrying the current widget id instead of matching an older one;
                    // FLAG_CANCEL_CURRENT cancels any that still matches.
                    intentEnable.setAction(Long.toString(System.currentTimeMillis()) + "/" + appWidgetId);
                    intentEnable.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    // Mode values 1 to 4 are the extra that tells the four click targets apart.
                    // Request codes 1 to 4 keep the four PendingIntents separate even when their
                    // timestamp actions are equal because they were built in the same millisecond.
                    intentEnable.putExtra("widget_button_mode", 1);
                    final PendingIntent onClickIntentEnable = PendingIntent.getService(context, 1, intentEnable, PendingIntent.FLAG_CANCEL_CURRENT);
                    views.setOnClickPendingIntent(R.id.widget_enable_iv, onClickIntentEnable);
                    // Disable
                    Intent intentDisable = new Intent(context, MyWidgetService.class);
                    intentDisable.setAction(Long.toString(System.currentTimeMillis()) + "/" + appWidgetId);
                    intentDisable.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    intentDisable.putExtra("widget_button_mode", 2);
                    final PendingIntent onClickIntentDisable = PendingIntent.getService(context, 2, intentDisable, PendingIntent.FLAG_CANCEL_CURRENT);
                    views.setOnClickPendingIntent(R.id.widget_disable_iv, onClickIntentDisable);
                    // Widget layer click
                    Intent intent = new Intent(context, MyWidgetService.class);
                    intent.setAction(Long.toString(System.currentTimeMillis()) + "/" + appWidgetId);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    intent.putExtra("widget_button_mode", 3);
                    final PendingIntent onClickIntent = PendingIntent.getService(context, 3, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    views.setOnClickPendingIntent(R.id.widget_layer, onClickIntent);
                    // Widget title click
                    Intent intentCfg = new Intent(context, MyWidgetService.class);
                    intentCfg.setAction(Long.toString(System.currentTimeMillis()) + "/" + appWidgetId);
                    intentCfg.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    intentCfg.putExtra("widget_button_mode", 4);
                    final PendingIntent onClickIntentCfg = PendingIntent.getService(context, 4, intentCfg, PendingIntent.FLAG_CANCEL_CURRENT);
                    views.setOnClickPendingIntent(R.id.widgetName_tv, onClickIntentCfg);

                    // Instruct the widget manager to update the widget
                    appWidgetManager.updateAppWidget(i, views);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the list items for the installed applications, sorted by name. The main screen
     * builds its list through it too.
     *
     * @param packageManager labels the applications
     * @param appList installed applications
     * @return sorted list items
     */
    public static List<AppListItem> toAppItems(PackageManager packageManager, List<ApplicationInfo> appList) {
        List<AppListItem> appItems = new ArrayList<>();
        for (ApplicationInfo appInfo : appList) {
            try {
                // Applications for which SystemPackages.isSystemPackage reports true on the
                // process name are left out entirely, so none of the filtered lists can contain
                // them.
                if (!SystemPackages.isSystemPackage(appInfo.processName)) {
                    AppListItem item = new AppListItem();
                    item.setPackageName(appInfo.packageName);
                    CharSequence label = appInfo.loadLabel(packageManager);
                    item.setName(label.toString());
                    item.setLabel(item.getName());
                    // The raw ApplicationInfo flags are stored as the item's id; filterUserApps
                    // and filterSystemApps later test the FLAG_SYSTEM bit of this value.
                    item.setId(appInfo.flags);
                    appItems.add(item);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            // Sorting ignores case, so "camera" sorts before "Maps"; if compare throws, for
            // example on a null name, the exception is logged and the list is returned anyway.
            Collections.sort(appItems, new Comparator<AppListItem>() {
                @Override
                public int compare(AppListItem o1, AppListItem o2) {
                    return compareByName(o1, o2);
                }

                public int compareByName(AppListItem o1, AppListItem o2) {
                    return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return appItems;
    }

    /**
     * Keeps the items that BloatwareList.isBloatware accepts, whatever their flags, so a bloatware
     * item can also appear in userApps. Null entries are skipped; a null input list throws inside
     * the try, and the method returns the empty list created before the loop.
     */
    private List<AppListItem> filterBloatware(List<AppListItem> apps) {
        List<AppListItem> newApps = null;
        try {
            newApps = new ArrayList<>();
            for (AppListItem app : apps) {
                if (app != null) {
                    if (BloatwareList.isBloatware(app.getPackageName())) {
                        newApps.add(app);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return newApps;
    }

    /**
     * FLAG_SYSTEM is the lowest flag bit, so the masked value is either 0 or 1; items without the
     * bit are kept, bloatware included.
     */
    private List<AppListItem> filterUserApps(List<AppListItem> apps) {
        List<AppListItem> newApps = null;
        try {
            newApps = new ArrayList<>();
            for (AppListItem app : apps) {
                if (app != null) {
                    if ((app.getId() & ApplicationInfo.FLAG_SYSTEM) != 1) {
                        newApps.add(app);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return newApps;
    }

    /**
     * Keeps items that have the FLAG_SYSTEM bit and are not bloatware, so the System and Bloatware
     * lists never overlap.
     */
    private List<AppListItem> filterSystemApps(List<AppListItem> apps) {
        List<AppListItem> newApps = null;
        try {
            newApps = new ArrayList<>();
            for (AppListItem app : apps) {
                if (app != null) {
                    if ((app.getId() & ApplicationInfo.FLAG_SYSTEM) == 1) {
                        if (!BloatwareList.isBloatware(app.getPackageName())) {
                            newApps.add(app);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return newApps;
    }

    /**
     * The order of the addFragment calls fixes the tab positions used by refreshTabs and the
     * search listener: 0 Installed, 1 Bloatware, 2 System, 3 Search. The fragments are stored in
     * static fields, so a new pager replaces any references left by an earlier one.
     */
    private void setupPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        installedFragment = new InstalledListFragment();
        adapter.addFragment(installedFragment, "Installed");

        bloatwareFragment = new BloatwareListFragment();
        adapter.addFragment(bloatwareFragment, "Bloatware");

        systemFragment = new SystemListFragment();
        adapter.addFragment(systemFragment, "System");

        searchFragment = new SearchListFragment();
        adapter.addFragment(searchFragment, "Search");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the last name or detail dialog from outliving the activity's
        // window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Shows the detail dialog for a row, usually one built by findPackage. The icon is looked up
     * from the package name in the row's summary only when the row has none, and it is then cached
     * on the row so a later call skips the lookup.
     */
    public void showPackageDetail(final PackageListRow row, int type) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(MyWidgetConfigureActivity.this);
        LayoutInflater layoutInflater = getLayoutInflater();
        final View dialogView = layoutInflater.inflate(R.layout.dialog_detail_package_widget, null);
        try {
            Drawable appIcon = row.getIcon();
            if (appIcon == null) {
                appIcon = AppActions.getAppIcon(packageManager, row.getSummary());
                row.setIcon(appIcon);
            }
            if (appIcon != null) {
                // setBackground exists only from API 16, so older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    ((ImageView) dialogView.findViewById(R.id.dt_app_icon)).setBackgroundDrawable(appIcon);
                } else {
                    ((ImageView) dialogView.findViewById(R.id.dt_app_icon)).setBackground(appIcon);
                }
            }
            if (row.getRowTitle() != null) {
                ((TextView) dialogView.findViewById(R.id.dt_app_name)).setText(row.getRowTitle());
            }
            if (row.getSummary() != null) {
                ((TextView) dialogView.findViewById(R.id.dt_package_name)).setText(row.getSummary());
            }

            String desc = row.getRowLabel();
            // With no stored description the text falls back to a generic message; rank 3, which
            // findPackage sets for packages found in systemApps, selects the warning text instead.
            if (desc == null || desc.isEmpty()) {
                desc = "This package is safe to disable";
                if (row.getRank() == 3) {
                    desc = "This is System package, be careful to disable this package";
                }
            }
            ((TextView) dialogView.findViewById(R.id.dt_package_description)).setText(desc);

            Button googleItBT = (Button) dialogView.findViewById(R.id.google_it_bt);
            googleItBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row title and the package name become the two query words passed to
                    // searchOnGoogle.
                    searchOnGoogle(MyWidgetConfigureActivity.this, row.getRowTitle(), row.getSummary());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        builder.setView(dialogView);
        builder.setTitle("Detail");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // This dismisses the dialog held in the field, which is the one created below.
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * Finds the first item in allApps whose package name matches, ignoring case, and returns a new
     * row for it, or null when nothing matches. A non-null description from PackageDescriptionOverrides
     * wins over the one from PackageDescriptions. The row gets rank 3 when the same package is in
     * systemApps, which showPackageDetail turns into a warning. loadApps must have filled allApps
     * and systemApps first.
     */
    public PackageListRow findPackage(String packageName) {
        PackageListRow row = null;
        AppListItem app = null;

        for (AppListItem item : allApps) {
            if (item.getPackageName().equalsIgnoreCase(packageName)) {
                app = item;
                break;
            }
        }
        if (app != null) {
            row = new PackageListRow();
            try {
                row.setRowTitle(app.getName());
                row.setSummary(packageName);
                row.setIcon(app.getIcon());
                String desc = PackageDescriptions.getDescription(packageName);
                String desc2 = PackageDescriptionOverrides.getDescription(packageName);
                if (desc2 != null) {
                    desc = desc2;
                }
                row.setRowLabel(desc);

                // Mark system packages so the detail dialog warns about them
                for (AppListItem systemApp : systemApps) {
                    if (systemApp.getPackageName().equalsIgnoreCase(packageName)) {
                        row.setRank(3);
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return row;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_widget, menu);

        // The search view is taken from the menu item's action view; if the item or the view is
        // missing, searchView stays null and no query listener is set.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);

        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));

            queryListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Matching ignores case and checks both the label and the package name: the
                    // query "cam" finds "Camera" and also any package name that contains "cam".
                    String originalText = newText.toLowerCase();
                    if (originalText.length() > 0) {
                        List<AppListItem> newList = new ArrayList<>();
                        int found = 0;
                        if (allApps != null) {
                            for (AppListItem app : allApps) {
                                // The check runs before each item and found counts matches, so the
                                // loop stops once 31 matches have been collected.
                                if (found > 30) {
                                    break;
                                }
                                if (app != null) {
                                    try {
                                        String name = app.getName().toLowerCase();
                                        String packageName = app.getPackageName().toLowerCase();
                                        if (name.contains(originalText) || packageName.contains(originalText)) {
                                            newList.add(app);
                                            found = found + 1;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                        // The old list is cleared before it is replaced, so any code still holding
                        // it sees it empty.
                        if (searchResults != null) {
                            searchResults.clear();
                        }
                        searchResults = newList;
                        // Position 3 is the Search tab; it is selected only when it is not already
                        // current, and refreshTabs(3) redraws it either way.
                        if (currentTab != 3) {
                            TabLayout.Tab tab = tabLayout.getTabAt(3);
                            tab.select();
                        }
                        refreshTabs(3);
                    } else {
                        // Clearing the query returns to the Bloatware tab, the same tab
                        // onAppsLoaded selects first.
                        TabLayout.Tab tab = tabLayout.getTabAt(1);
                        tab.select();
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Submitting adds nothing, since results update on every keystroke; returning
                    // true marks the submit as handled by this listener.
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryListener);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        searchView.setOnQueryTextListener(queryListener);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pager adapter backed by two parallel lists that addFragment keeps in step, so position i
     * selects both the fragment and its tab title. All fragments must be added before setAdapter
     * is called.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> fragmentTitles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            fragmentTitles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitles.get(position);
        }
    }

    /**
     * Static so callers can refresh tabs without a reference to the activity. An index of 0 to 3
     * refreshes the tab at that position and 9 refreshes all four; any other value refreshes none,
     * and fragments not yet created are skipped.
     */
    public static void refreshTabs(int index) {
        try {
            if (index == 0 || index == 9) {
                if (installedFragment != null) {
                    installedFragment.refreshList();
                }
            }
            if (index == 1 || index == 9) {
                if (bloatwareFragment != null) {
                    bloatwareFragment.refreshList();
                }
            }
            if (index == 2 || index == 9) {
                if (systemFragment != null) {
                    systemFragment.refreshList();
                }
            }
            if (index == 3 || index == 9) {
                if (searchFragment != null) {
                    searchFragment.refreshList();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (backPressed) {
            // Leaving clears the setup flag for this widget, and the result stays RESULT_CANCELED
            // as set in onCreate.
            settings.setSetup(appWidgetId, false);
            finish();
        } else {
            this.backPressed = true;
            Toast.makeText(this, "Please click BACK again to exit!", Toast.LENGTH_LONG).show();

            // The Handler is created on the UI thread, so the reset runs there two seconds later;
            // a second press inside that window exits.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    backPressed = false;
                }
            }, 2 * 1000);
        }
    }

    /**
     * Loads the application lists off the UI thread. onPreExecute shows a progress dialog that
     * cannot be cancelled, doInBackground fills the static lists through loadApps, and
     * onPostExecute builds the pager and hides the dialog back on the UI thread.
     */
    private class AppLoadTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            showProgress();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadApps();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onAppsLoaded(aVoid);
        }

        private void showProgress() {
            try {
                // The dialog is created once per task and reused if showProgress runs again.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(MyWidgetConfigureActivity.this);
                    progressDialog.setMessage(getString(R.string.all_app_loading));
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(false);
                }
                progressDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void dismissProgress() {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        protected Void loadApps(Void... v) {
            List<ApplicationInfo> appList = null;
            try {
                // SuperLockState.policyMode selects the query flags: 0 asks only for metadata, and
                // any other value also requests uninstalled packages and disabled components.
                if (SuperLockState.policyMode == 0) {
                    appList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                } else {
                    appList = packageManager.getInstalledApplications(
                            PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_DISABLED_COMPONENTS);
                }

                // allApps must be built first because every filter reads it; if anything throws,
                // the lists built so far are kept and onAppsLoaded still runs.
                allApps = toAppItems(packageManager, appList);
                bloatwareApps = filterBloatware(allApps);
                systemApps = filterSystemApps(allApps);
                userApps = filterUserApps(allApps);
                // searchResults starts empty so the Search tab has a list before any query is
                // typed.
                searchResults = new ArrayList<>();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        protected void onAppsLoaded(Void result) {
            try {
                // The pager is built only here, after loading, so the fragments are created once
                // the lists are filled; tab 1 (Bloatware) is then selected first.
                setupPager(viewPager);
                tabLayout.setupWithViewPager(viewPager);
                TabLayout.Tab tab = tabLayout.getTabAt(1);
                tab.select();

                dismissProgress();
                super.onPostExecute(result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds a query such as "What is Camera com.example.camera Android" from the two arguments
     * and first offers it to any ACTION_WEB_SEARCH handler. If startActivity throws, for example
     * when no activity handles that action, it opens the same query as an encoded search URL
     * through ACTION_VIEW. If that also fails, it shows a toast.
     */
    public static void searchOnGoogle(Context context, String packageName, String packageCode) {
        String websearch = "What is " + packageName + " " + packageCode + " Android";
        Intent intent;
        String url;
        try {
            //first try, search by intent
            intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.putExtra(SearchManager.QUERY, websearch);
            context.startActivity(intent);
        } catch (Exception ex) {
            try {
                //second try, search by URL
                url = "https://www.google.com/?gws_rd=ssl#q=" + URLEncoder.encode(websearch, "utf-8");
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception ex2) {
                // last try, show warning message
                ex2.printStackTrace();
                Toast.makeText(context, "Enable package [com.google.android.googlequicksearchbox] before using Google Search function!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
