package com.dorvaza.mdm.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dorvaza.mdm.R;
import com.dorvaza.mdm.utils.AppActions;

/**
 * Shown when the device admin is active but the enterprise SDK's policies do not answer: the SDK
 * licence is not active. Offers to run the companion tool, which activates it, and to report it.
 */
public class SamsungLicenseActivity extends BaseActivity {

    private static final String COMPANION_PACKAGE = "com.kunkunsoft.packagedisabler";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_samsung_license);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        findViewById(R.id.run_app_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(COMPANION_PACKAGE);
                if (launchIntent == null) {
                    launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + COMPANION_PACKAGE));
                }
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
            }
        });
        findViewById(R.id.report_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppActions.sendLicenseBugEmail(SamsungLicenseActivity.this);
            }
        });
    }
}
