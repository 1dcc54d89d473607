/*
 * Checks how the start screen depends on a companion package. Without that package the activity
 * finishes and shows no dialog. With version 49 it asks for the latest version and opens the store
 * page. With version 50, signed by a foreign certificate, it shows a signature error that stays
 * up. installCompanion builds the package through AppTestCase.install, replaces its version and
 * signatures, then installs it in the shadow package manager.
 */
package com.dorvaza.mdm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;

import com.dorvaza.mdm.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupActivityTest extends AppTestCase {

    /**
     * Package name the start screen looks for; every test here hinges on whether it is installed.
     */
    static final String COMPANION = "com.kunkunsoft.packagedisabler";
    /** A self-signed certificate of a key that is not the companion tool's. */
    static final String OTHER_CERTIFICATE = "MIIBdTCCARugAwIBAgIUUFjU04mUkUHk1EKzF/8qk+IKi5MwCgYIKoZIzj0EAwIwEDEOMAwGA1UEAwwFb3RoZXIwHhcNMjYxMjE4MTQ1MjI0WhcNMzYxMjE1MTQ1MjI0WjAQMQ4wDAYDVQQDDAVvdGhlcjBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABF4a9drxEkxdfl86Z+/YXSto212ABR6nhebUQOXMs8wKuaVnk34kKBctIvh6zqhoxs64FQasMzlMZcZlXZ9jz/KjUzBRMB0GA1UdDgQWBBTERfwvuI8XSBqjNaW7XqigJbQblDAfBgNVHSMEGDAWgBTERfwvuI8XSBqjNaW7XqigJbQblDAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0gAMEUCIFX5GN11iOxTRx4//IHAzYDmEWVBjCMwwYgLkXggaoaGAiEA9/iWPIphHU30/Gtywgg7Q3WphsMO/SH5+60MLwRuG2c=";

    /** Installs the companion tool with the given version, signed by the other key. */
    protected void installCompanion(int versionCode) {
        PackageInfo info = install(COMPANION, "BK Package Disabler", false);
        info.versionCode = versionCode;
        // The decoded bytes become the only signature, so the check sees this foreign certificate
        // alone while the version can still pass.
        info.signatures = new Signature[]{ new Signature(Base64.decode(OTHER_CERTIFICATE, Base64.DEFAULT)) };
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Builds the activity with an ACTION_MAIN intent, the same kind a launcher start would use,
     * and returns the newest dialog, or null if none was shown.
     */
    private AlertDialog launch() {
        Robolectric.buildActivity(StartupActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void closesWithoutTheCompanionTool() {
        // No intent is passed, so the activity runs with Robolectric's default intent.
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        // A null dialog confirms the activity finished without asking anything.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void asksForTheLatestToolAndOpensItsStorePage() {
        installCompanion(49);
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Setup", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Please install the latest"));

        // Clicking the positive button and then idling the looper lets the click handler start the
        // store intent and finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + COMPANION, store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesAToolSignedByAnotherKey() {
        installCompanion(50);
        AlertDialog dialog = launch();
        assertEquals("Setup", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("The Signature of [BK Disabler] tool is incorrect"));
        // The dialog must still be up after setup, so the signature error is left on screen for
        // the user.
        assertTrue(dialog.isShowing());
    }
}
