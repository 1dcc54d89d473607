/*
 * Lists the installed apps that have a launch intent, sorted by label and searchable by label or
 * package name. Tapping a row stores its label and package for the Bixby remap and closes the
 * screen. LoadAppsTask builds the list off the UI thread into filteredApps, and onPostExecute
 * publishes it as allApps and hands it to the adapter. The search listener always filters allApps,
 * writing its results back to filteredApps and the adapter. The menu search can run before loading
 * ends, and until then it finds nothing because allApps is still null.
 */
package com.dorvaza.mdm.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvaza.mdm.R;
import com.dorvaza.mdm.adapter.InstalledAppListAdapter;
import com.dorvaza.mdm.configs.SuperLockState;
import com.dorvaza.mdm.data.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BixbySelectAppActivity extends BaseActivity {

    private ArrayList<ApplicationInfo> allApps;
    private ArrayList<ApplicationInfo> filteredApps;
    private Toolbar toolbar;
    private PackageManager packageManager;
    private InstalledAppListAdapter appAdapter;
    private ListView listView;
    private AlertDialog dialog;
    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryListener;
    private PreferenceStore prefs;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the search action and attaches a listener that filters as the text changes.
        getMenuInflater().inflate(R.menu.menu_main_widget, menu);

        MenuItem menuSearch = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (menuSearch != null) {
            searchView = (SearchView) menuSearch.getActionView();
        }

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            queryListener = new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String newText) {
                    ArrayList<ApplicationInfo> copy = new ArrayList<>();
                    // Matching is a lowercase substring test against both the app label and the
                    // package name.
                    String key = newText.toLowerCase();
                    int list_count = 0;

                    if (key.length() > 0) {
                        // Always search the full list so that shortening the query widens the results again
                        if (allApps != null) {
                            for (ApplicationInfo item : allApps) {
                                // The check runs before each item, so at most 31 matches are kept:
                                // after the 31st is added, list_count is 31 and the next pass
                                // breaks out.
                                if (list_count > 30) {
                                    break;
                                }
                                if (item != null) {
                                    try {
                                        // loadLabel runs for each app on every keystroke. An app
                                        // whose label or package cannot be read is logged and left
                                        // out of the results.
                                        String itemName = item.loadLabel(packageManager).toString().toLowerCase();
                                        String packageName = item.packageName.toLowerCase();

                                        if (itemName.contains(key) || packageName.contains(key)) {
                                            copy.add(item);
                                            list_count++;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }

                        }
                        filteredApps = copy;
                        appAdapter.setApps(copy);
                    } else {
                        // An empty query restores the full list; filteredApps and allApps then
                        // refer to the same list object.
                        filteredApps = allApps;
                        appAdapter.setApps(filteredApps);
                    }

                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting does nothing extra, because results are already updated on each
                    // text change.
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryListener);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indstalledapps_list);
        setTitle("Select application");
        prefs = PreferenceStore.getInstance(BixbySelectAppActivity.this);

        packageManager = getPackageManager();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // On the first onCreate the field is null, so the adapter starts with an empty list until
        // LoadAppsTask finishes.
        if (filteredApps == null){
            filteredApps = new ArrayList<>();
        }

        listView = (ListView) findViewById(R.id.services_listview);
        appAdapter = new InstalledAppListAdapter(BixbySelectAppActivity.this, R.layout.row_detail_installed_package, filteredApps);
        listView.setAdapter(appAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long l) {
                try {
                    // The item is taken from the adapter's current list, so the position matches
                    // what the filtered view shows.
                    ApplicationInfo modelItem = appAdapter.getAppInfoAt(position);
                    if (modelItem != null){
                        String appName = modelItem.loadLabel(packageManager).toString();
                        // Both keys are written only for a non-empty label; otherwise the screen
                        // closes without changing anything. bixby_remap_app_id is not touched
                        // here, because BixbyRemapActivity has already set it to the custom-app
                        // button.
                        if (appName != null && appName.length() > 0) {
                            prefs.putString("bixby_remap_app_name", appName);
                            prefs.putString("bixby_remap_package_name", modelItem.packageName);
                        }
                    }

                    // Closing returns to BixbyRemapActivity, whose onResume reads the stored name
                    // and relabels the custom button.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Loading starts after the adapter exists, so onPostExecute can always hand the result to
        // it.
        new LoadAppsTask().execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * onPreExecute shows a non-cancelable progress dialog on the UI thread, doInBackground fills
     * and sorts filteredApps, and onPostExecute dismisses the dialog and publishes the list.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog = null;

        private void dismissProgress() {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void showProgress() {
            try {
                // The dialog is built once per task and then reused by show.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BixbySelectAppActivity.this);
                    progressDialog.setMessage(getString(R.string.all_app_loading));
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(false);
                }

                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                List<ApplicationInfo> apps = null;
                // policyMode 0 lists normally installed apps; any other value also includes
                // disabled and uninstalled packages.
                if (SuperLockState.policyMode == 0) {
                    apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                }
                else {
                    apps = packageManager
                            .getInstalledApplications(PackageManager.GET_DISABLED_COMPONENTS
                                            |  PackageManager.GET_UNINSTALLED_PACKAGES
                            );

                }
                // A fresh list replaces the field from the background thread, while the adapter
                // keeps showing its old list until onPostExecute.
                filteredApps = new ArrayList<>();

                // Keep only apps that can be launched
                for (ApplicationInfo ai : apps) {
                    if (packageManager.getLaunchIntentForPackage(ai.packageName) != null) {
                        filteredApps.add(ai);
                    }
                }
                try {
                    // The sort is by lowercase label, so "camera" comes before "Gallery" whatever
                    // the case. If sorting throws, the list is kept unsorted.
                    Collections.sort(filteredApps, new Comparator<ApplicationInfo>() {
                        @Override
                        public int compare(ApplicationInfo a, ApplicationInfo b) {
                            return compareByLabel(a, b);
                        }

                        public int compareByLabel(ApplicationInfo a, ApplicationInfo b) {
                            return a.loadLabel(packageManager).toString().toLowerCase().compareTo(b.loadLabel(packageManager).toString().toLowerCase());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                dismissProgress();

                // allApps is set only here, which is when searching starts to find results.
                allApps = filteredApps;
                appAdapter.setApps(filteredApps);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            showProgress();
            super.onPreExecute();
        }
    }
}
