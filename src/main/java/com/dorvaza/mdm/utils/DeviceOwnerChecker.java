/*
 * Reports whether this app is device owner or profile owner, and answers false before API 21 or
 * when the DevicePolicyManager query throws.
 */
package com.dorvaza.mdm.utils;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Build;

public class DeviceOwnerChecker {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isDeviceOwnerOrProfileOwner(Context context) {
        try {

            // isProfileOwnerApp needs API 21, so older releases answer false before either query
            // runs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (devicePolicyManager.isDeviceOwnerApp(context.getPackageName()) || devicePolicyManager.isProfileOwnerApp(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
