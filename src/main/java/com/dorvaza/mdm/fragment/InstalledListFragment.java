/*
 * Supplies the Installed tab: it shows MyWidgetConfigureActivity.userApps and reports tab index 0,
 * which row taps pass to showPackageDetail.
 */
package com.dorvaza.mdm.fragment;

import com.dorvaza.mdm.data.AppListItem;
import com.dorvaza.mdm.widget.MyWidgetConfigureActivity;

import java.util.List;

/**
 * The Installed tab of the widget's configure screen.
 */
public class InstalledListFragment extends AppListFragment {

    @Override
    protected List<AppListItem> getApps() {
        return MyWidgetConfigureActivity.userApps;
    }

    @Override
    protected int getTabIndex() {
        return 0;
    }
}
