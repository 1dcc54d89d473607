/*
 * Shows the help screen with a fixed version label, a button that opens the developer page and an
 * OK button. Both OK and Back set help_activity_flag to false in PreferenceStore before the screen
 * closes, so either way out has the same effect on the preference.
 */
package com.dorvaza.mdm.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvaza.mdm.R;
import com.dorvaza.mdm.data.PreferenceStore;
import com.dorvaza.mdm.utils.AppActions;

public class HelpActivity extends BaseActivity {
    private PreferenceStore prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        prefs = PreferenceStore.getInstance(this);
        TextView appVersionTv = (TextView) findViewById(R.id.app_version_tv);
        // The version text is a fixed string and is not read from the package info.
        appVersionTv.setText("1.1.5");

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        Button moreAppBt = (Button) this.findViewById(R.id.moreapp_bt);
        moreAppBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the page is left entirely to AppActions.openDeveloperPage.
                AppActions.openDeveloperPage(HelpActivity.this);
            }
        });

        Button okButton = (Button) this.findViewById(R.id.okie_bt);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // The flag is written before finish; if either call throws, the exception is
                    // only logged.
                    prefs.putBoolean("help_activity_flag", false);
                    HelpActivity.this.finish();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Clears the same flag as the OK button, so leaving with Back is treated like confirming.
        prefs.putBoolean("help_activity_flag", false);
        super.onBackPressed();
        this.finish();
    }
}
