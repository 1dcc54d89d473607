/*
 * Every method in this stub first calls the manager's enforceActiveAdmin, which throws
 * SecurityException unless one of the app's device admins is active. setApplicationComponentState,
 * stopApp, wipeApplicationData and uninstallApplication then always return true without checking
 * what the package or activity manager did.
 */
package android.app.enterprise;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Stand-in for the enterprise SDK's application policy (see EnterpriseDeviceManager). Being part
 * of the firmware, it uses the package manager's system calls for uninstalling and wiping data.
 */
public class ApplicationPolicy {

    private final EnterpriseDeviceManager manager;
    private final Context context;

    ApplicationPolicy(EnterpriseDeviceManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    public boolean setEnableApplication(String packageName) {
        return setEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public boolean setDisableApplication(String packageName) {
        return setEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER);
    }

    private boolean setEnabledSetting(String packageName, int state) {
        manager.enforceActiveAdmin();
        try {
            context.getPackageManager().setApplicationEnabledSetting(packageName, state, 0);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public boolean setApplicationComponentState(ComponentName component, boolean enable) {
        manager.enforceActiveAdmin();
        context.getPackageManager().setComponentEnabledSetting(component, enable
                ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        return true;
    }

    public boolean isApplicationRunning(String packageName) {
        manager.enforceActiveAdmin();
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager().getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (packageName.equals(process.processName)) {
                    return true;
                }
                if (process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        if (packageName.equals(pkg)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean stopApp(String packageName) {
        manager.enforceActiveAdmin();
        activityManager().killBackgroundProcesses(packageName);
        return true;
    }

    public boolean wipeApplicationData(String packageName) {
        manager.enforceActiveAdmin();
        context.getPackageManager().clearApplicationUserData(packageName, null);
        return true;
    }

    public boolean uninstallApplication(String packageName, boolean keepData) {
        manager.enforceActiveAdmin();
        context.getPackageManager().deletePackage(packageName, new IPackageDeleteObserver.Stub() {
            @Override
            public void packageDeleted(String deletedPackage, int returnCode) {
                // The SDK reports no result to its caller.
            }
        }, keepData ? PackageManager.DELETE_KEEP_DATA : 0);
        return true;
    }

    private ActivityManager activityManager() {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
