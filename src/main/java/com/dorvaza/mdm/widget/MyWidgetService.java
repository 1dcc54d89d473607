/*
 * Handles taps on a home-screen widget on the IntentService worker thread. onHandleIntent first
 * applies the active policy mode: mode 1 needs a valid license, mode 0 needs initialized lock
 * state, a modern SDK, an active device admin and status-bar access, and other modes need nothing.
 * applyWidgetAction then reads the widget id and button mode from the intent. It either opens the
 * configure screen or enables or disables every package saved for that widget, and then flags app
 * info for a reload. Toasts are posted through mainHandler because this worker thread cannot show
 * them itself.
 */
package com.dorvaza.mdm.widget;

import android.app.IntentService;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.licensing.common.LicenseCheck;
import com.dorvaza.mdm.R;
import com.dorvaza.mdm.configs.SuperLockState;
import com.dorvaza.mdm.data.PackageWidgetPrefs;
import com.dorvaza.mdm.data.PreferenceStore;
import com.dorvaza.mdm.utils.AdminReceiver;
import com.dorvaza.mdm.utils.AppActions;

import java.util.ArrayList;

public class MyWidgetService extends IntentService {

    /**
     * Created with no looper argument while the service is being constructed, which Android does
     * on the main thread, so every ToastRunnable posted here runs on the main thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * Instance state that survives between queued intents: if an intent arrives with no extras,
     * the widget id and button mode left by the previous intent are reused.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private Context context;
    private int buttonMode;
    private PreferenceStore settings;

    public MyWidgetService() {
        super("MyWidgetService");
        try {
            // Called before the service is attached to a context, so this returns the instance
            // that the Application's start created; any failure leaves settings null, and the
            // refresh flag is then skipped.
            settings = PreferenceStore.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries one message to the main thread, where Toast can be shown safely.
     */
    public class ToastRunnable implements Runnable {
        private final Context context;
        String message;

        public ToastRunnable(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void run() {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delegates unchanged; the superclass queues the intent so that onHandleIntent receives it on
     * its worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any exception is caught and printed so that a failed tap never crashes the service.
        try {
            AppActions.determineUninstallMode(this);
            // AppActions.determineUninstallMode runs first, so policyMode is read only after that
            // call has finished.
            if (SuperLockState.policyMode == 1) {
                if (!LicenseCheck.isValid()) {
                    mainHandler.post(new ToastRunnable(this, getString(R.string.error_widget_config_message)));
                    return;
                }
                applyWidgetAction(intent);
            } else if (SuperLockState.policyMode == 0) {
                try {
                    if (!SuperLockState.isInitialized()) {
                        mainHandler.post(new ToastRunnable(this, getString(R.string.error_unknown_message)));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mainHandler.post(new ToastRunnable(this, getString(R.string.error_unknown_message)));
                    return;
                }
                if (!SuperLockState.isModernSdk()) {
                    mainHandler.post(new ToastRunnable(this, getString(R.string.error_firmware_too_old_message)));
                    return;
                }
                DevicePolicyManager deviceMgr = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                ComponentName myComp = new ComponentName(this, AdminReceiver.class);
                // Without an active admin the tap is ignored silently, with no toast.
                if (!deviceMgr.isAdminActive(myComp)) {
                    return;
                }
                if (!SuperLockState.canExpandStatusBar()) {
                    mainHandler.post(new ToastRunnable(this, getString(R.string.error_widget_config_message)));
                    return;
                }
                applyWidgetAction(intent);
            } else {
                applyWidgetAction(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyWidgetAction(Intent intent) {
        try {
            context = getApplicationContext();
            // Gets data from the incoming Intent
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                // Extras that are missing fall back to an invalid widget id and to mode 0; with
                // mode 0 a set-up widget gets neither enable nor disable.
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                buttonMode = extras.getInt("widget_button_mode", 0);
            }
            PackageWidgetPrefs packageWidgetPrefs = PackageWidgetPrefs.getInstance(context);
            if (packageWidgetPrefs != null) {
                boolean isSetup = packageWidgetPrefs.isSetup(widgetId);
                // A widget that is not set up always opens the configure activity, whatever the
                // mode; mode 4 forces it open even after setup. NEW_TASK is required because a
                // service has no task to launch the activity into.
                if(!isSetup || buttonMode == 4) {
                    Intent configIntent = new Intent(this, MyWidgetConfigureActivity.class);
                    configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    startActivity(configIntent);
                    return;
                }
                ArrayList<String> packList = packageWidgetPrefs.getList(widgetId);
                // Mode 2 disables and mode 1 enables every package in the list, one call per
                // package, before building a single summary toast; a null list only produces the
                // "no package" message.
                if (buttonMode == 2) {
                    // disable mode
                    String first, msg;
                    if (packList != null) {
                        for (String packName : packList) {
                            SuperLockState.disableApp(this, packName);
                        }
                        // The count form also covers an empty list: zero packages gives "Disabled:
                        // 0 packages", while one package "a.b" gives "Disabled: a.b".
                        if (packList.size() == 1) {
                            first = packList.get(0);
                            msg = "Disabled: " + first;
                        } else {
                            msg = "Disabled: " + packList.size() + " packages";
                        }
                    } else {
                        msg = "No package to disabled!";
                    }
                    mainHandler.post(new ToastRunnable(this, msg));
                } else if (buttonMode == 1) {
                    // enable mode
                    String first, msg;
                    if (packList != null) {
                        for (String packName : packList) {
                            SuperLockState.enableApp(this, packName);
                        }
                        if (packList.size() == 1) {
                            first = packList.get(0);
                            msg = "Enabled: " + first;
                        } else {
                            msg = "Enabled: " + packList.size() + " packages";
                        }
                    } else {
                        msg = "No package to enable!";
                    }
                    mainHandler.post(new ToastRunnable(this, msg));
                }
            } else {
                mainHandler.post(new ToastRunnable(this, "Error: Widget not working!"));
            }
            // flag all app info for a refresh
            if (settings != null) {
                // Reached after enable, after disable, after a mode with no action and after the
                // error toast, but not when the configure activity was opened, because that branch
                // returns first.
                settings.putBoolean("reload_all_app_info_flag", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
