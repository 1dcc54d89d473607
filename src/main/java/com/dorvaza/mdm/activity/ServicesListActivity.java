package com.dorvaza.mdm.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.dorvaza.mdm.R;
import com.dorvaza.mdm.adapter.ServiceListAdapter;
import com.dorvaza.mdm.data.PackageRecord;
import com.dorvaza.mdm.utils.ComponentUtils;

import java.util.ArrayList;

/**
 * Lists the services of one package (extra "package_name") with a switch for each.
 */
public class ServicesListActivity extends BaseActivity {

    public static final String EXTRA_PACKAGE_NAME = "package_name";

    private ServiceListAdapter adapter;
    private String packageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indstalledapps_list);
        packageName = getIntent().getStringExtra(EXTRA_PACKAGE_NAME);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(packageName);

        adapter = new ServiceListAdapter(this, R.layout.row_detail_service, new ArrayList<PackageRecord>());
        ((ListView) findViewById(R.id.services_listview)).setAdapter(adapter);
        refreshList();
    }

    public void refreshList() {
        adapter.setServices(ComponentUtils.getComponentsWithStatus(this, packageName));
    }
}
