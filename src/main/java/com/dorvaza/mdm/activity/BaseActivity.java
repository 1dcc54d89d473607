package com.dorvaza.mdm.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * AppCompat base of the app's screens; where a screen shows home as up, home goes back.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
