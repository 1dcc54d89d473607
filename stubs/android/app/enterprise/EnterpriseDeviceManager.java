package android.app.enterprise;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;

import java.util.List;

/**
 * Stand-in for the device's enterprise SDK, which is part of the Samsung firmware and not served by
 * any registry. It answers only the members that the app's SuperLockState calls, doing each through
 * Android's own PackageManager and ActivityManager of the context it was created with. As on a
 * device, its policies answer only while a device admin of the calling app is active.
 */
public class EnterpriseDeviceManager {

    /** The SDK version this stand-in implements. */
    private static final String SDK_VERSION = "5.2";

    private final Context context;

    private EnterpriseDeviceManager(Context context) {
        this.context = context;
    }

    public static EnterpriseDeviceManager create(Context context, Handler handler) {
        return new EnterpriseDeviceManager(context);
    }

    public String getEnterpriseSdkVer() {
        return SDK_VERSION;
    }

    public ApplicationPolicy getApplicationPolicy() {
        return new ApplicationPolicy(this, context);
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return new RestrictionPolicy(this);
    }

    /** Throws SecurityException unless a device admin of the calling app is active. */
    void enforceActiveAdmin() {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> admins = dpm.getActiveAdmins();
        if (admins != null) {
            for (ComponentName admin : admins) {
                if (admin.getPackageName().equals(context.getPackageName())) {
                    return;
                }
            }
        }
        throw new SecurityException("Admin permission required");
    }
}
