/*
 * Edits a plugin setting through the locale plugin SDK: the user picks installed non-system apps
 * from a searchable list, and the result bundle stores the chosen packages with an action code
 * from 1 to 4 picked from the activity's local class name. onCreate builds the list and starts
 * AppLoadTask, which loads apps off the main thread into the static allApps and then checks the
 * packages in selectedPackages. onPostCreateWithPreviousResult fills selectedPackages from an
 * earlier bundle. Search swaps the adapter between allApps and a filtered copy, and
 * getResultBundle collects the entries whose flag a row tap toggles.
 */
package com.dorvaza.mdm.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dorvaza.mdm.R;
import com.dorvaza.mdm.adapter.AppListAdapter;
import com.dorvaza.mdm.configs.SuperLockState;
import com.dorvaza.mdm.data.SimpleAppItem;
import com.dorvaza.mdm.data.SystemPackages;
import com.dorvaza.mdm.utils.TaskerBundles;
import com.twofortyfouram.locale.sdk.client.ui.activity.AbstractPluginActivity;
import com.twofortyfouram.log.Lumberjack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class TaskerActivity extends AbstractPluginActivity 
{
    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryListener;

    private PackageManager packageManager;
    private AppListAdapter adapter;
    private ListView appList;
    private Button okButton;
    private int action;
    
    private String query;

    /**
     * These static lists are shared by every instance and outlive the activity. selectedPackages
     * holds packages to pre-check once loading ends, allApps the sorted full list, and
     * filteredApps the current search result.
     */
    public static ArrayList<String> selectedPackages;
    public static ArrayList<SimpleAppItem> allApps = new ArrayList<SimpleAppItem>();
    public static ArrayList<SimpleAppItem> filteredApps = new ArrayList<SimpleAppItem>();


    /**
     * Maps the stored action key to a string resource formatted with the package count; keys
     * outside 1 to 4 leave the blurb empty. The text is cut to the SDK's maximum blurb length,
     * e.g. a 75-character blurb with a limit of 60 keeps its first 60 characters.
     */
    @Override
    @NonNull
    public String getResultBlurb(@NonNull Bundle bundle) 
    {
    	String blurb = "";
    	ArrayList<String> packages = TaskerBundles.getTaskerPackages(bundle);
    	int key = TaskerBundles.getTaskerKey(bundle);
    	
    	if (key == 1) {
    		blurb = getString(R.string.tasker_enable_blurb, packages.size());
        }
        else if (key == 2) {
        	 blurb = getString(R.string.tasker_disable_blurb, packages.size());
        }
        else if (key == 3) {
        	blurb = getString(R.string.tasker_force_stop_blurb, packages.size());
        }
        else if (key == 4) {
        	blurb = getString(R.string.tasker_clear_data_blurb, packages.size());
        }
    	
		int maxBlurbLength = getResources().getInteger(R.integer.com_twofortyfouram_locale_sdk_client_maximum_blurb_length);
		
		if (blurb.length() > maxBlurbLength)
        {
            blurb = blurb.substring(0, maxBlurbLength);
        }
        
		return blurb;
    }

    /**
     * Restores an earlier selection, keeping only packages that are still installed. onCreate
     * resets selectedPackages, so this has to run after onCreate and before the load task finishes
     * for those rows to come up checked.
     */
    @Override
    public void onPostCreateWithPreviousResult(@NonNull Bundle bundle, @NonNull String previousBlurb) 
    {
        try {
        	ArrayList<String> packages = TaskerBundles.getTaskerPackages(bundle);
        	selectedPackages = new ArrayList<String>();
        	for(String pack: packages){
        		if(SuperLockState.isAppInstalled(this, pack))
        			selectedPackages.add(pack);
        	}
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag read here is the one a row tap flips through setCheckedForPackages, so it reflects
     * the user's picks; the action set in onCreate is stored alongside the packages.
     */
    @Override
    @Nullable
    public Bundle getResultBundle() 
    {
    	final ArrayList<String> packages = new ArrayList<String>();
        for(SimpleAppItem entry: allApps){
        	if(entry.isEnabled())
        		packages.add(entry.getPackageName());
        }

    	return TaskerBundles.createTaskerBundle(getApplicationContext(), packages, action);
    }

    @Override
    public boolean isBundleValid(@NonNull Bundle bundle) 
    {
        return TaskerBundles.isValidTaskerBundle(bundle);
    }

    /**
     * Back asks what to do. The yes button clears mIsCancelled before finishing, so the edit
     * counts as kept, and the no button sets it, so the edit counts as cancelled. The neutral
     * button only closes the dialog.
     */
    @Override
    public void onBackPressed() 
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_tasker_exit_title);
        builder.setMessage(R.string.dialog_tasker_exit_message);
        builder.setPositiveButton(R.string.dialog_tasker_exit_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	TaskerActivity.this.mIsCancelled = false;
                finish();
            }
        });
        builder.setNeutralButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.dialog_tasker_exit_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	TaskerActivity.this.mIsCancelled = true;
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle aSavedInstanceState) 
    {
        super.onCreate(aSavedInstanceState);
        setContentView(R.layout.activity_tasker);
        
        // Titles the screen with the calling app's label when it can be found; a missing package
        // or null caller is only logged, and the default title stays.
        CharSequence callingApplicationLabel = null;
        try {
            callingApplicationLabel = getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(getCallingPackage(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            Lumberjack.e("Calling package couldn't be found%s", e);
        }
        catch (Exception e){
        	e.printStackTrace();
        }
        if (null != callingApplicationLabel) {
            setTitle(callingApplicationLabel);
        }

        packageManager = getPackageManager();
        
        // The action code comes from the local class name compared case-insensitively; any other
        // name leaves action at 0.
        if(getLocalClassName().equalsIgnoreCase("EnableActivity"))
        	action = 1;
        else if(getLocalClassName().equalsIgnoreCase("DisableActivity"))
        	action = 2;
        else if(getLocalClassName().equalsIgnoreCase("ForceStopActivity"))
        	action = 3;
        else if(getLocalClassName().equalsIgnoreCase("ClearDataActivity"))
        	action = 4;
        
        adapter = new AppListAdapter(this, R.layout.row_detail_package_widget, new ArrayList<SimpleAppItem>());
        
        okButton = (Button) findViewById(R.id.ok_bt);
        okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	// OK keeps the edit by clearing the cancel flag before finishing.
                    	mIsCancelled = false;
                        finish();
                    }
        });
        
        appList = (ListView) findViewById(R.id.lv_app_list);
        appList.setAdapter(adapter);
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                try {
                    // Tapping a row sets that package's flag to the opposite of its current value
                    // through the adapter.
                    SimpleAppItem app = adapter.getEntry(position);
                    
                    if (app != null) {
                    	ArrayList<String> packages = new ArrayList<String>();
                    	packages.add(app.getPackageName());
                        adapter.setCheckedForPackages(packages, !app.isEnabled());
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        selectedPackages = new ArrayList<String>();
        
        searchView = (SearchView) findViewById(R.id.searchView);
        queryListener = new SearchView.OnQueryTextListener() 
        {
            @Override
            public boolean onQueryTextSubmit(String s) 
            {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) 
            {
                // The query is lowercased to match the lowercased names and packages in
                // filterApps; an empty query restores the full list.
                s = s.toLowerCase();
            	query = s;
                if(filteredApps != null ) filteredApps.clear();
            	if (s.length() > 0)
                {
            		filteredApps = filterApps(s);    
            		adapter.setEntries(filteredApps);
                }
                else
                {
                	adapter.setEntries(allApps);                	
                }
            	
            	return true;
            }
            
        };
        searchView.setOnQueryTextListener(queryListener);
        // Loading starts last, so the adapter and list exist when the task posts its result.
        new AppLoadTask().execute();
    }
	
    /**
     * Runs loadInstalledApps in the background, between showing and dismissing a non-cancelable
     * progress dialog. onPostExecute runs on the main thread, where onAppsLoaded fills the
     * adapter.
     */
    private class AppLoadTask extends AsyncTask<Void, Void, Void>
    {
    	private ProgressDialog progressDialog = null;
        
        @Override
        protected Void doInBackground(Void... params) 
        {
            return loadInstalledApps(params);
        }
        
        @Override
        protected void onPreExecute() 
        {
            showProgress();
            super.onPreExecute();
        }
        
        @Override
        protected void onPostExecute(Void result) 
        {
            onAppsLoaded(result);
        }
        
        private void dismissProgress() 
        {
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
                
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(TaskerActivity.this);
                    progressDialog.setMessage(TaskerActivity.this.getString(R.string.all_app_loading));
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(false);
                }
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        protected Void loadInstalledApps(Void... params) {
            try {
                // Policy mode 0 lists installed apps with metadata; any other mode also asks for
                // uninstalled packages and disabled components. An exception leaves allApps as it
                // was.
                List<ApplicationInfo> installedApps = SuperLockState.policyMode == 0 ? 
                		TaskerActivity.this.packageManager.getInstalledApplications(PackageManager.GET_META_DATA) : TaskerActivity.this.packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_DISABLED_COMPONENTS);
                allApps = loadApps(installedApps);
            } catch (Exception e) {
               e.printStackTrace();
            }
            return null;
        }

        /**
         * Entries are set before selectedPackages are checked, and then the progress dialog is
         * dismissed; any exception is only logged.
         */
        protected void onAppsLoaded(Void result) {
            try
            {
            	adapter.setEntries(allApps);
            	adapter.setCheckedForPackages(selectedPackages, true);
            	
            	dismissProgress();
                
                super.onPostExecute(result);
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
        }
    }
    
    /**
     * Builds an item for each app whose process name isn't a system package, with its label as the
     * name. An app that throws is skipped and the rest still load. The result is sorted by
     * lowercased label, so Beta and alpha end up as alpha, Beta.
     */
    private ArrayList<SimpleAppItem> loadApps(List<ApplicationInfo> applications) 
    {
    	PackageManager pm = getPackageManager();
    	String packageName;
    	// This local list shadows the static allApps; the caller assigns the result to the field.
    	ArrayList<SimpleAppItem> allApps = new ArrayList<SimpleAppItem>();
    	
    	for (ApplicationInfo appInfo : applications) {
            try {
            	
            	if (!SystemPackages.isSystemPackage(appInfo.processName)) {
                    SimpleAppItem customAppEntry = new SimpleAppItem();
                    packageName = appInfo.packageName;
                    customAppEntry.setPackageName(packageName);
                    customAppEntry.setName(appInfo.loadLabel(pm).toString());
                    allApps.add(customAppEntry);
            	}
            }
            catch (Exception e) {
               e.printStackTrace();
            } 
        }
    	
        try {
            Collections.sort(allApps, new Comparator<SimpleAppItem>() {
                @Override
                public int compare(SimpleAppItem o1, SimpleAppItem o2) {
                    return compareByName(o1, o2);
                }
                
                public int compareByName(final SimpleAppItem app1, final SimpleAppItem app2) {
                    final String name1 = app1.getName().toLowerCase();
                    final String name2 = app2.getName().toLowerCase();
                    return name1.compareTo(name2);
                }
            });
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return allApps;
    }
    
    /**
     * Returns apps whose lowercased name or package contains the query, in allApps order. The
     * limit check runs before each item and index counts only matches, so at most 31 come back:
     * after the 31st match index is 31 and the next item breaks the loop.
     */
    private ArrayList<SimpleAppItem> filterApps(String query)
    {
    	ArrayList<SimpleAppItem> filteredApps = new ArrayList<SimpleAppItem>();
    	String appName;
    	String packageName;
    	int index = 0;
    	if(allApps != null)
    	{
    		for (SimpleAppItem app: allApps)
    		{
    			if(index > 30){
    				break;
    			}
    			
    			// Null items are skipped here; items with a null name or package throw, and the
    			// catch skips them too.
    			if(app != null)
    			{
		    		try
			    	{			    	
				    	appName = app.getName().toLowerCase();
				    	packageName = app.getPackageName().toLowerCase();
				    	
				    	if (appName.contains(query) || packageName.contains(query)) 
				    	{
				    		filteredApps.add(app);
				    		index++;
				    	}
			    	}
			    	catch(Exception e)
			    	{
			    		e.printStackTrace();
			    	}
    			}
    		}    		
    	}
    	return filteredApps;
    }
}
