/*
 * Checks the broadcast receiver that carries out plug-in settings. fire() sends the fire intent
 * with a bundle straight to FireReceiver, then idles the main looper and polls a condition for up
 * to three seconds, since the receiver's work may finish later. Bundles from TaskerBundles hold an
 * action key and package names. Keys 1 to 4 enable, disable, force-stop and clear data, and each
 * effect is read back through a Robolectric shadow. A bundle with an extra key or with no key must
 * have no effect.
 */
package com.dorvaza.mdm.receiver;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.dorvaza.mdm.AppTestCase;
import com.dorvaza.mdm.utils.TaskerBundles;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FireReceiverTest extends AppTestCase {

    /** Sends the Locale fire intent to the receiver and waits until the condition holds. */
    private boolean fire(Bundle bundle, Callable<Boolean> done) throws Exception {
        app.sendBroadcast(new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
                .setComponent(new ComponentName(app, FireReceiver.class))
                .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle));
        // The loop idles at least once even if the deadline has passed, and sleeps 20 ms between
        // checks so work on other threads can run.
        long deadline = System.currentTimeMillis() + 3000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < deadline);
        // False means the condition never held within the three seconds.
        return false;
    }

    private Bundle bundle(int action, String... packages) {
        return TaskerBundles.createTaskerBundle(app, new ArrayList<>(Arrays.asList(packages)), action);
    }

    /**
     * The receiver's disable is expected to leave DISABLED_USER, not DISABLED.
     */
    private boolean disabled(String packageName) {
        return app.getPackageManager().getApplicationEnabledSetting(packageName)
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
    }

    @Test
    public void firingDisablesEnablesStopsAndWipes() throws Exception {
        install("com.example.notes", "Notes", false);
        install("com.example.maps", "Maps", false);
        activateAdmin();
        assertTrue(fire(bundle(2, "com.example.notes", "com.example.maps"),
                () -> disabled("com.example.notes") && disabled("com.example.maps")));
        // Enabling maps must leave notes disabled, so each fire touches only the packages in its
        // own bundle.
        assertTrue(fire(bundle(1, "com.example.maps"), () -> !disabled("com.example.maps")));
        assertTrue(disabled("com.example.notes"));

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow activity manager records the package passed to killBackgroundProcesses, which
        // is how the effect of key 3 is seen.
        assertTrue(fire(bundle(3, "com.example.notes"), () -> "com.example.notes".equals(shadowOf(am).getBackgroundPackage())));

        ShadowApplicationPackageManager pm = Shadow.extract(app.getPackageManager());
        // The shadow package manager keeps a record of the packages whose user data was cleared.
        assertTrue(fire(bundle(4, "com.example.maps"), () -> pm.getClearedApplicationUserDataPackages().contains("com.example.maps")));
    }

    @Test
    public void aBundleThatFailsTheCheckDoesNothing() throws Exception {
        install("com.example.notes", "Notes", false);
        activateAdmin();
        Bundle extraKey = bundle(2, "com.example.notes");
        // An added key is expected to make the bundle fail the receiver's check.
        extraKey.putString("third", "key");
        Bundle noAction = bundle(2, "com.example.notes");
        // With the action key removed, the bundle names no action to run.
        noAction.remove("com.dorvaza.mdm.tasker.key");
        // false means the three-second wait ran out while notes was still enabled, so neither
        // bundle did anything.
        assertEquals(false, fire(extraKey, () -> disabled("com.example.notes")));
        assertEquals(false, fire(noAction, () -> disabled("com.example.notes")));
    }
}
