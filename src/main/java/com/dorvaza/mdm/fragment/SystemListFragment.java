/*
 * Supplies the System tab: it shows MyWidgetConfigureActivity.systemApps and reports tab index 2,
 * which row taps pass to showPackageDetail.
 */
package com.dorvaza.mdm.fragment;

import com.dorvaza.mdm.data.AppListItem;
import com.dorvaza.mdm.widget.MyWidgetConfigureActivity;

import java.util.List;

/**
 * The System tab of the widget's configure screen.
 */
public class SystemListFragment extends AppListFragment {

    @Override
    protected List<AppListItem> getApps() {
        return MyWidgetConfigureActivity.systemApps;
    }

    @Override
    protected int getTabIndex() {
        return 2;
    }
}
