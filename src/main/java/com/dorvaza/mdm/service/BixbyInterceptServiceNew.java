/*
 * An accessibility service that watches which app owns the active window. When the package held in
 * bixbyPackage comes to the front, it presses back and then runs a remapped action chosen in
 * preferences. Detection runs two ways: a 1x1 overlay view whose layout-change callback checks the
 * window, and a Timer that polls every 15 ms (30 ms in delay mode) while the screen is on.
 * handleBixbyPress works as a two-step latch. The first detection presses back and sets
 * remapInProgress; a later one posts message 11, whose handler clears the flag and calls
 * launchRemappedAction.
 */
package com.dorvaza.mdm.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import com.dorvaza.mdm.R;
import com.dorvaza.mdm.data.PreferenceStore;

import java.util.Timer;
import java.util.TimerTask;

public class BixbyInterceptServiceNew extends AccessibilityService {

	private Handler handler;
	private Context appContext;
	private Timer pollTimer;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private View overlayView;
	/**
	 * Written from the timer thread, the main thread and the handler, hence volatile.
	 */
	private volatile boolean remapInProgress = false;
	private BroadcastReceiver screenReceiver;
	/**
	 * Fallback package from the latest accessibility event, used when the root window can't be
	 * read.
	 */
	private String lastEventPackage = null;
	private boolean overlayAttached;
	private PreferenceStore settings;

	private String lastPackage = "";
	private final String bixbyPackage = "com.samsung.android.app.spage";
	private final String launcherPackage = "com.sec.android.app.launcher";
	private TimerTask pollTask = null;

	public BixbyInterceptServiceNew() {
		pollTimer = null;
		// Bound to the looper of the thread that constructs the service. Message 11 ends the latch
		// and runs the remapped action.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 11:
					remapInProgress = false;
					launchRemappedAction();
					break;
				default:
					break;
				}
			}
		};
		screenReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
						stopPolling();
					} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
						startPolling();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		overlayAttached = false;
	}

	/**
	 * Works when nothing was ever scheduled, because both fields are null-checked. A cancelled
	 * Timer can't accept new tasks, so startPolling always makes a new one.
	 */
	private void stopPolling() {
		try {
			if (pollTask != null)
				pollTask.cancel();
			if (pollTimer != null) {
				pollTimer.cancel();
				pollTimer.purge();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only this window's layout changes matter, so it is 1x1 and non-focusable and never takes key
	 * input away from the app in front.
	 */
	private WindowManager.LayoutParams createOverlayParams() {
		final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(1,
				1, WindowManager.LayoutParams.TYPE_TOAST,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
				PixelFormat.TRANSLUCENT);

		layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		return layoutParams;
	}

	private void startPolling() {
		// Stops any earlier task and timer first, so repeated screen-on or layout-change calls
		// don't leave extra timers running.
		stopPolling();
		pollTask = new TimerTask() {
			@Override
			public void run() {
				String packageName = getActiveWindowPackageName();
				if (packageName != null && packageName != lastPackage) {
					lastPackage = packageName;
					if (packageName.equals(bixbyPackage)) {
						handleBixbyPress();
					}
				}
			}
		};
		pollTimer = new Timer();
		// Reads settings, so this must run after onCreate has loaded them.
		if (settings.getBoolean("bixby_delay_mode_enabled", false)) {
			pollTimer.scheduleAtFixedRate(pollTask, 0, 30);
		} else {
			pollTimer.scheduleAtFixedRate(pollTask, 0, 15);
		}
	}

	/**
	 * Synchronized because both the timer thread and the overlay's layout callback call it.
	 */
	private synchronized void handleBixbyPress() {

		if (!remapInProgress) {
			remapInProgress = true;
			// First detection: goes back out of the detected app and marks the remap as pending.
			performGlobalAction(GLOBAL_ACTION_BACK);
		} else {
			// Later detection while the remap is pending: queues message 11 once, either at once
			// or after 500 ms in delay mode. The hasMessages check stops duplicates from piling
			// up.
			if (handler != null && !handler.hasMessages(11)) {
				if (settings.getBoolean("bixby_delay_mode_enabled", false))
					handler.sendEmptyMessageDelayed(11, 500);
				else
					handler.sendEmptyMessage(11);
			}
		}
	}

	/**
	 * Returns null when there is no active root window, no package name, or any exception.
	 */
	private String getActiveWindowPackageName() {
		try {
			AccessibilityNodeInfo rootNode = getRootInActiveWindow();
			if (rootNode == null) {
				return null;
			}
			if (rootNode.getPackageName() == null)
				return null;
			else
				return rootNode.getPackageName().toString();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (event != null && event.getPackageName() != null)
			lastEventPackage = event.getPackageName().toString();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		settings = PreferenceStore.getInstance(this);
		appContext = getApplication();
		overlayView = new View(appContext);
		if (overlayView != null) {
			overlayView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
						int oldRight, int oldBottom) {
					// Checks run only when bixby_remap_enabled is on. The root window's package is
					// preferred, and lastEventPackage is used only when that lookup returns null.
					String packageName = getActiveWindowPackageName();
					if (settings.getBoolean("bixby_remap_enabled", false)) {
						if (packageName == null) {
							if (lastEventPackage != null) {
								packageName = lastEventPackage;
							}
						}
						if (packageName != null) {
							if (packageName != null && packageName.equals(bixbyPackage)) {
								handleBixbyPress();
							} else if (packageName != null && !packageName.equals("com.samsung.android.app.aodservice")
									&& !packageName.equals(launcherPackage) && !remapInProgress) {
								stopPolling();
								startPolling();
							}
						}
					}
				}
			});
		}

		windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
		if (!overlayAttached && windowManager != null && overlayView != null) {
			try {
				layoutParams = createOverlayParams();
				windowManager.addView(overlayView, layoutParams);
				// Recorded so onDestroy removes the view only if addView succeeded.
				overlayAttached = true;
			} catch (Exception ex) {
				overlayAttached = false;
			}
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// The screen receiver stops polling when the screen goes off and restarts it when the
		// screen comes on.
		if (filter != null && screenReceiver != null)
			registerReceiver(screenReceiver, filter);
	}

	@Override
	public void onDestroy() {
		if (overlayAttached && windowManager != null && layoutParams != null && overlayView != null) {
			windowManager.removeView(overlayView);
		}
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
		}
		if (handler != null) {
			if (handler.hasMessages(11)) {
				// Drops a queued remap so launchRemappedAction doesn't run after the service is
				// gone.
				handler.removeMessages(11);
			}
			if (handler.hasMessages(12)) {
				handler.removeMessages(12);
			}
		}
		stopPolling();
		super.onDestroy();
	}

	@Override
	public void onInterrupt() {
		Log.e("BIXBY", "Bixby button Pressed!");
	}

	@Override
	public void onServiceConnected() {
		// Polling starts once the system connects the service, not in onCreate.
		startPolling();
		super.onServiceConnected();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_STICKY;
	}

	/**
	 * Goes to the home screen first, then maps the bixby_remap_package_name string to a mode.
	 * "none" does nothing more. "bixby_silent" silences the ringer, or shows a toast if it is
	 * already silent. The two assistant keys send ACTION_VOICE_COMMAND and ACTION_ASSIST. Any
	 * other string, including the "" default, is passed to launchPackage as a package name.
	 */
	private void launchRemappedAction() {
		try {

			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			String remapping = settings.getString("bixby_remap_package_name", "");
			int selectedMode = -1;

			switch (remapping) {
			case "none":
				selectedMode = 0;
				break;
			case "bixby_silent":
				selectedMode = 1;
				break;
			case "bixby_google_assistant":
				selectedMode = 2;
				break;
			case "bixby_google_now":
				selectedMode = 3;
				break;
			default:
				selectedMode = -1;
				break;
			}

			switch (selectedMode) {
			case 0: {
				break;
			}
			case 1: {
				AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				if (audio != null) {
					if (audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
						Toast.makeText(this, this.getString(R.string.bixby_silent_mode_success), Toast.LENGTH_LONG)
								.show();
					} else {
						audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					}
				}
			}
				break;
			case 2: {
				Intent intent = new Intent(Intent.ACTION_VOICE_COMMAND);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
				break;
			case 3: {

				Intent intent = new Intent(Intent.ACTION_ASSIST);
				startActivity(intent);
			}
				break;
			default: {
				launchPackage(this, remapping);
			}
				break;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns true only when the package has a launch intent and starting it didn't throw. It
	 * returns false for unknown packages or failures.
	 */
	private boolean launchPackage(Context context, String packageName) {
		try {
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (launchIntent != null) {
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launchIntent);
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return false;
	}

}
