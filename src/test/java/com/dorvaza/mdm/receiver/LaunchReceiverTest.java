/*
 * Checks how LaunchReceiver handles a LAUNCH_APP intent. When its "extra" string is "123", the
 * receiver sets the stored active_sdk_flag and starts StartupActivity. When the string is "124" or
 * missing, it clears the flag and starts no activity.
 */
package com.dorvaza.mdm.receiver;

import android.content.Intent;

import com.dorvaza.mdm.AppTestCase;
import com.dorvaza.mdm.activity.StartupActivity;
import com.dorvaza.mdm.data.PreferenceStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchReceiverTest extends AppTestCase {

    private static final String LAUNCH = "com.dorvaza.mdm.action.LAUNCH_APP";

    @Test
    public void theCompanionsCodeActivatesTheSdkFlagAndStartsTheApp() {
        // "123" is the only code this test accepts; the next test sends "124", one digit off, to
        // show that a near match is refused.
        new LaunchReceiver().onReceive(app, new Intent(LAUNCH).putExtra("extra", "123"));
        assertTrue(PreferenceStore.getInstance(app).getBoolean("active_sdk_flag", false));
        assertEquals(StartupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anyOtherCodeOrNoneClearsTheFlag() {
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        // The flag is preset to true, and it is read back with a default of true. The assertion
        // can pass only if the receiver actually writes false.
        prefs.putBoolean("active_sdk_flag", true);
        new LaunchReceiver().onReceive(app, new Intent(LAUNCH).putExtra("extra", "124"));
        assertFalse(prefs.getBoolean("active_sdk_flag", true));

        prefs.putBoolean("active_sdk_flag", true);
        new LaunchReceiver().onReceive(app, new Intent(LAUNCH));
        assertFalse(prefs.getBoolean("active_sdk_flag", true));
        // getNextStartedActivity is checked only after both refused intents, so a start from
        // either call would make it non-null and fail the test.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
