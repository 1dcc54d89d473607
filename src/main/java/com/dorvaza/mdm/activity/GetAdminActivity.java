/*
 * Asks the user to activate the app's device admin receiver. onCreate stores the AdminReceiver
 * component in SuperLockState.adminComponent and opens the system add-admin screen with an
 * explanation text, under request code 1. When that screen returns, code 1 starts StartupActivity;
 * every path through onActivityResult then finishes this activity.
 */
package com.dorvaza.mdm.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorvaza.mdm.R;
import com.dorvaza.mdm.configs.SuperLockState;
import com.dorvaza.mdm.utils.AdminReceiver;

public class GetAdminActivity extends Activity {

    ActivityManager activityManager;
    DevicePolicyManager devicePolicyManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked, so StartupActivity is started for request 1 whatever
        // resultCode the system returns.
        switch (requestCode) {
            case 1:
                Log.i("DeviceAdminSample", "Admin enabled!");
                Intent intent = new Intent(getApplicationContext(),StartupActivity.class);
                // If StartupActivity is already in the task, the activities above it are removed
                // rather than a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
                Log.i("DeviceAdminSample", "Admin enable FAILED!");
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Kept in a static field, so the component outlives this short-lived activity.
        SuperLockState.adminComponent = new ComponentName(this, AdminReceiver.class);

        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, SuperLockState.adminComponent);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                getString(R.string.admin_activity_admin_access));
        startActivityForResult(intent, 1);
    }
}
