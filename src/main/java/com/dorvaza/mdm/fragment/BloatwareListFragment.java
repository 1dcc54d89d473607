/*
 * Supplies the Bloatware tab: it shows MyWidgetConfigureActivity.bloatwareApps and reports tab
 * index 1, which row taps pass to showPackageDetail.
 */
package com.dorvaza.mdm.fragment;

import com.dorvaza.mdm.data.AppListItem;
import com.dorvaza.mdm.widget.MyWidgetConfigureActivity;

import java.util.List;

/**
 * The Bloatware tab of the widget's configure screen.
 */
public class BloatwareListFragment extends AppListFragment {

    @Override
    protected List<AppListItem> getApps() {
        return MyWidgetConfigureActivity.bloatwareApps;
    }

    @Override
    protected int getTabIndex() {
        return 1;
    }
}
