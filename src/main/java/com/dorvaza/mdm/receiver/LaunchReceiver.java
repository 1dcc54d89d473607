/*
 * Handles the LAUNCH_APP broadcast. When its "extra" string matches a fixed value, it sets
 * active_sdk_flag and opens StartupActivity; otherwise it clears the flag.
 */
package com.dorvaza.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvaza.mdm.activity.StartupActivity;
import com.dorvaza.mdm.data.PreferenceStore;

public class LaunchReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PreferenceStore preference = PreferenceStore.getInstance(context);
		try {
			// A null action, missing extras or a missing "extra" string throws here, and the catch
			// then clears the flag. Any other action leaves the flag unchanged.
			if (intent.getAction().equals("com.dorvaza.mdm.action.LAUNCH_APP")) {
				if (intent.getExtras().getString("extra").equalsIgnoreCase("123")) {
					preference.putBoolean("active_sdk_flag", true);
					Intent launch = new Intent(context, StartupActivity.class);
					// NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP
					// with SINGLE_TOP reuses an existing StartupActivity instead of stacking a new
					// one.
					launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(launch);
				}else{
					preference.putBoolean("active_sdk_flag", false);	
				}
			}
		} catch (Exception ex) {
			preference.putBoolean("active_sdk_flag", false);
			ex.printStackTrace();
		}
	}
}
