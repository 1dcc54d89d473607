/*
 * Supplies the Search tab: it shows MyWidgetConfigureActivity.searchResults and reports tab index
 * 3, which row taps pass to showPackageDetail.
 */
package com.dorvaza.mdm.fragment;

import com.dorvaza.mdm.data.AppListItem;
import com.dorvaza.mdm.widget.MyWidgetConfigureActivity;

import java.util.List;

/**
 * The Search tab of the widget's configure screen.
 */
public class SearchListFragment extends AppListFragment {

    @Override
    protected List<AppListItem> getApps() {
        return MyWidgetConfigureActivity.searchResults;
    }

    @Override
    protected int getTabIndex() {
        return 3;
    }
}
