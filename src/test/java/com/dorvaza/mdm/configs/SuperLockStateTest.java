/*
 * Checks the static hooks of SuperLockState. The SDK reports itself initialized and modern, and a
 * status-bar policy answers true only after activateAdmin(). Once the shadow DevicePolicyManager
 * names adminComponent as device owner, disabling a package hides it and enabling it makes it
 * visible again.
 */
package com.dorvaza.mdm.configs;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.dorvaza.mdm.AppTestCase;
import com.dorvaza.mdm.utils.AppActions;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SuperLockStateTest extends AppTestCase {

    @Test
    public void theSdksPoliciesAnswerOnlyWithTheAdminActive() {
        assertTrue(SuperLockState.isInitialized());
        assertTrue(SuperLockState.isModernSdk());
        // This is false before activateAdmin() and true after it, so the answer follows the admin
        // state at call time.
        assertFalse(SuperLockState.canExpandStatusBar());
        activateAdmin();
        assertTrue(SuperLockState.canExpandStatusBar());
    }

    @Test
    public void asDeviceOwnerPackagesAreHiddenAndShownAgain() {
        install("com.example.notes", "Notes", false);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setDeviceOwner(SuperLockState.adminComponent);
        // Device ownership yields uninstall mode 2.
        assertEquals(2, AppActions.determineUninstallMode(app));

        SuperLockState.disablePackage(app, "com.example.notes");
        // The disable shows up as the application-hidden flag on the device policy manager.
        assertTrue(dpm.isApplicationHidden(SuperLockState.adminComponent, "com.example.notes"));
        assertFalse(SuperLockState.isPackageEnabled(app, "com.example.notes"));
        SuperLockState.enablePackage(app, "com.example.notes");
        assertTrue(SuperLockState.isPackageEnabled(app, "com.example.notes"));
    }
}
