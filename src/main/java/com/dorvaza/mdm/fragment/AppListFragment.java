/*
 * Shows one package list as a tab of the widget configure screen. Each subclass names its source
 * list and its tab position, and onCreateView binds a copy of that list to a
 * WidgetPackageListAdapter. refreshList puts a new copy in after the source changes, and it does
 * nothing before the view exists. A row tap looks the package up by name in the hosting
 * MyWidgetConfigureActivity and opens its detail with this tab's index.
 */
package com.dorvaza.mdm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvaza.mdm.R;
import com.dorvaza.mdm.adapter.WidgetPackageListAdapter;
import com.dorvaza.mdm.data.AppListItem;
import com.dorvaza.mdm.data.PackageListRow;
import com.dorvaza.mdm.widget.MyWidgetConfigureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the widget's configure screen: a copy of one of MyWidgetConfigureActivity's static
 * lists behind a WidgetPackageListAdapter; a row tap shows that package's detail.
 */
public abstract class AppListFragment extends Fragment {

    /**
     * Null until onCreateView runs, which is why refreshList checks it first.
     */
    private WidgetPackageListAdapter adapter;

    /** The configure screen's list that this tab shows. */
    protected abstract List<AppListItem> getApps();

    /** This tab's position on the configure screen. */
    protected abstract int getTabIndex();

    /**
     * Copies the list so the adapter never holds the shared source list itself. A null source
     * gives an empty list, so the tab shows no rows.
     */
    private List<AppListItem> copyApps() {
        List<AppListItem> apps = getApps();
        return apps != null ? new ArrayList<>(apps) : new ArrayList<AppListItem>();
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.setPackages(copyApps());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_listapp_refresh, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.listview);
        adapter = new WidgetPackageListAdapter(getActivity(), R.layout.row_detail_package_widget, copyApps(), null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast fails unless the host is MyWidgetConfigureActivity. If no row is found
                // for the tapped package name, findPackage returns null and the tap is ignored.
                MyWidgetConfigureActivity activity = (MyWidgetConfigureActivity) getActivity();
                PackageListRow row = activity.findPackage(adapter.getPackageAt(position).getPackageName());
                if (row != null) {
                    activity.showPackageDetail(row, getTabIndex());
                }
            }
        });
        rootView.findViewById(R.id.activity_main_swipe_refresh_layout).setEnabled(false);
        return rootView;
    }
}
