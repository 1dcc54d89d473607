/*
 * Exercises the Bixby intercept service end to end. The remap screen stores a choice, then a
 * service built in a fresh process runs handleBixbyPress by reflection and the main looper is
 * drained. Each test then checks one outcome: the remapped app is launched, the ringer is silenced
 * or a toast appears, "none" launches nothing, or the overlay window is added on create and
 * removed on destroy.
 */
package com.dorvaza.mdm.service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.RadioGroup;

import com.dorvaza.mdm.AppTestCase;
import com.dorvaza.mdm.R;
import com.dorvaza.mdm.activity.BixbyRemapActivity;
import com.dorvaza.mdm.activity.BixbyRemapTest;
import com.dorvaza.mdm.data.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BixbyInterceptServiceNewTest extends AppTestCase {

    /** Chooses a remap on the remap screen, then presses the Bixby key in a new process. */
    private void pressBixbyAfterChoosing(int radioId) {
        BixbyRemapTest.enableService(app);
        BixbyRemapActivity remap = Robolectric.buildActivity(BixbyRemapActivity.class).setup().get();
        ((RadioGroup) remap.findViewById(R.id.appsRadio)).check(radioId);
        // The service is built only after this, so it sees the radio choice only through what the
        // remap screen stored.
        freshProcess();

        BixbyInterceptServiceNew service = Robolectric.buildService(BixbyInterceptServiceNew.class).create().get();
        ReflectionHelpers.callInstanceMethod(service, "handleBixbyPress");
        ReflectionHelpers.callInstanceMethod(service, "handleBixbyPress");
        // Idling the main looper runs work the press handler posted, such as activity starts and
        // toasts, before the callers assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service goes home before it performs the remapped action. */
    private void assertWentHome() {
        // Robolectric returns the most recently started activity first. Callers therefore take the
        // remapped app's intent before calling this, which leaves the earlier home intent next in
        // line.
        Intent home = shadowOf(app).getNextStartedActivity();
        // Only the first category is compared, so a home intent that carries extra categories
        // would need this check changed.
        assertEquals(Intent.CATEGORY_HOME, home.getCategories().iterator().next());
    }

    @Test
    public void theRemappedAppIsLaunched() {
        installLaunchable("com.sec.android.app.camera", "Camera");
        pressBixbyAfterChoosing(R.id.radioCamera);
        assertEquals("com.sec.android.app.camera", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertWentHome();
    }

    @Test
    public void silentModeSilencesTheRingerOrSaysItIsOn() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        pressBixbyAfterChoosing(R.id.radioSilentMode);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Starting from RINGER_MODE_NORMAL, the first round switches to silent and shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The ringer is already silent from the first round, so this round reaches the branch that
        // reports silent mode with the success string as a toast.
        pressBixbyAfterChoosing(R.id.radioSilentMode);
        assertEquals(app.getString(R.string.bixby_silent_mode_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingLaunchesNothing() {
        installLaunchable("com.sec.android.app.camera", "Camera");
        pressBixbyAfterChoosing(R.id.radioNothing);
        // The "nothing" radio is stored as the package name "none", not as an empty string.
        assertEquals("none", PreferenceStore.getInstance(app).getString("bixby_remap_package_name", ""));
        assertWentHome();
        // After assertWentHome takes the home intent, nothing is left, which shows the camera
        // installed above was not launched.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theServiceNamesItsOwnPackageAndTakesItsOverlayAwayOnDestroy() {
        ServiceController<BixbyInterceptServiceNew> controller = Robolectric.buildService(BixbyInterceptServiceNew.class).create();
        BixbyInterceptServiceNew service = controller.get();
        assertEquals(app.getPackageName(), service.getPackageName());
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // Creating the service adds exactly one view to its window manager; destroying it must
        // leave none.
        assertEquals(1, windows.getViews().size());
        controller.destroy();
        assertTrue(windows.getViews().isEmpty());
    }
}
