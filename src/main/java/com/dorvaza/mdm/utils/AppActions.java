/*
 * Collects static helpers for the app's user actions: a stored theme choice, uninstall flows,
 * support emails, store links, file sharing, and saving and loading app lists as serialized files.
 * An uninstall takes one of three routes: a root shell, the platform's uninstall screen, or
 * SuperLockState.removeApplication. The one piece of shared state is SuperLockState.policyMode.
 * determineUninstallMode writes it and requestUninstall reads it, so determineUninstallMode has to
 * run before confirmUninstall reaches a non-system app on an unrooted device. Many methods catch a
 * failed activity launch and then try a second intent, show a toast or log the stack trace.
 */
package com.dorvaza.mdm.utils;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.licensing.common.LicenseCheck;
import com.dorvaza.mdm.R;
import com.dorvaza.mdm.activity.MainActivity;
import com.dorvaza.mdm.configs.SuperLockState;
import com.dorvaza.mdm.data.AppListItem;
import com.dorvaza.mdm.data.PreferenceStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class AppActions {

    /**
     * Saves the theme choice with apply(), which writes in the background; getThemeSelection reads
     * the same key from the same default preferences.
     */
    public static void setThemeSelection(Context context, int sel) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putInt("theme_selection", sel).apply();
    }

    public static int getThemeSelection(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset key yields 2, so a fresh install reports theme 2 until setThemeSelection stores
        // another value.
        return sharedPref.getInt("theme_selection", 2);
    }

    /**
     * Reverse a given String
     */
    public static String reverseString(String str) {
        // using StringBuffer's inbuilt reverse method
        StringBuffer buffer = new StringBuffer(str);
        // StringBuffer.reverse keeps surrogate pairs together, so "abc" becomes "cba"; a null
        // argument throws NullPointerException in the constructor.
        return buffer.reverse().toString();
    }

    /**
     * Opens the platform uninstall screen for data such as "package:com.example.app". If
     * ACTION_UNINSTALL_PACKAGE cannot be launched it retries with ACTION_DELETE, and the error
     * toast appears only when both launches throw.
     */
    public static void uninstallApp(Context context, String app) {
        try {
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            intent.setData(Uri.parse("package:" + app));
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                Intent deleteIntent = new Intent(Intent.ACTION_DELETE);
                deleteIntent.setData(Uri.parse("package:" + app));
                context.startActivity(deleteIntent);
            } catch (Exception ex) {
                CharSequence text = context.getString(R.string.error_uninstall_faild);
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
    }

    /**
     * Each of the three steps sits in its own try block, so a failure in one still lets the next
     * one run.
     */
    public static void removeAdminAndUninstall(Context context) {

        try {

            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName adminComponent = new ComponentName(context, AdminReceiver.class);
            // Admin rights are dropped first because Android does not let an app be uninstalled
            // while it is an active device administrator.
            devicePolicyManager.removeActiveAdmin(adminComponent);
        } catch (Exception e) {
        }

        try {
            String packageName = context.getApplicationContext().getPackageName();
            // Starts the uninstall of this app's own package, read from the application context.
            uninstallApp(context, packageName);
        } catch (Exception e) {
        }

        try {
            // The fixed third-party package is offered for removal as well, but only when
            // SuperLockState reports it as installed.
            if (SuperLockState.isAppInstalled(context, "com.kunkunsoft.packagedisabler"))
                uninstallApp(context, "com.kunkunsoft.packagedisabler");
        } catch (Exception e) {
            CharSequence text = context.getString(R.string.error_uninstall_faild);
            int duration = Toast.LENGTH_LONG;

            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }
    }

    public static void uninstallEverything(Context context) {
        // Delegates entirely to removeAdminAndUninstall, so both entry points have the same
        // effect.
        removeAdminAndUninstall(context);
    }

    public static void sendFeedbackEmail(Context context) {
        String[] TO = {"support@devmail.example"};
        String[] CC = {""};
        // ACTION_SENDTO with a bare mailto: URI limits the targets to email apps; the recipient,
        // subject and body travel as extras.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MBZ BK Plugin (1.1.5) - Feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear Developer,\n\nI'm using " +
            Build.MANUFACTURER + " (Model:" + Build.MODEL + ",OS:" + Build.VERSION.RELEASE + ")\n\n" +
            "I need your support!");

        try {
            // If startActivity throws ActivityNotFoundException, a short toast is shown instead of
            // letting the exception escape.
            context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context,
                "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the same kind of email as sendFeedbackEmail, but the body is the caller's message
     * placed between the greeting and a trailing newline, with no device details.
     */
    public static void sendEmailWithMessage(Context context, String message) {
        String[] TO = {"support@devmail.example"};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MBZ BK Plugin (1.1.5) - Feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear Developer,\n\n" + message + "\n");

        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context,
                "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void sendLicenseBugEmail(Context context) {
        String[] TO = {"support@devmail.example"};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MBZ BK Plugin (1.1.5) - Feedback");

        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        // Bug code 0 is sent when no code has been stored.
        int bugCode = preferenceStore.getInt("sdk_license_bug_code", 0);

        // The device line ends with the stored code, e.g. "(Model:X1,OS:13,Bug:0)".
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear Developer,\n\nEven though I [reinstall] the latest version of this paid app on Google Play, " +
            "I still can not active SDK license on my " +
            Build.MANUFACTURER + " (Model:" + Build.MODEL + ",OS:" + Build.VERSION.RELEASE + ",Bug:" + bugCode + ")" +
            ".\n\nI need your support!");

        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context,
                "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void rateDisablerApp(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kunkunsoft.packagedisabler")));
        } catch (android.content.ActivityNotFoundException anfe) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.kunkunsoft.packagedisabler")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same two-step store link as rateDisablerApp, for the same package.
     */
    public static void viewDisablerOnStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kunkunsoft.packagedisabler")));
        } catch (android.content.ActivityNotFoundException anfe) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.kunkunsoft.packagedisabler")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void openDeveloperPage(Context context) {
        String devID = "DEVELOPER_ID";

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Unlike the store-detail helpers, any Exception here, not only
            // ActivityNotFoundException, switches to the https developer page.
            intent.setData(Uri.parse("market://" + "apps/dev?id=" + devID));
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://" + "play.google.com/store/" + "apps/dev?id=" + devID));
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void openGearVrPage(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://" + "details?id=com.kunkunsoft.cardboardappforgearvr"));
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://" + "play.google.com/store/" + "apps/" + "details?id=com.kunkunsoft.cardboardappforgearvr"));
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stores and returns the uninstall mode: 1 with root, 2 as device or profile owner, else 0.
     */
    public static int determineUninstallMode(Context context) {
        try {
            // Root is checked first, so a rooted device on which this app is also device or
            // profile owner gets mode 1.
            if (LicenseCheck.isRooted()) {
                SuperLockState.policyMode = 1;

            } else if (DeviceOwnerChecker.isDeviceOwnerOrProfileOwner(context)) {
                SuperLockState.policyMode = 2;
            } else {
                SuperLockState.policyMode = 0;
            }
        } catch (Exception e) {
            // An exception from either check falls back to 0, and that value is still written to
            // the shared field before it is returned.
            SuperLockState.policyMode = 0;
            e.printStackTrace();
        }
        return SuperLockState.policyMode;
    }

    public static void confirmUninstall(Context context, String appName, String packageName, String appPath, boolean isSystemApp) {
        // System apps are removed only by deleting their file as root; other apps go to the shell
        // uninstall or to requestUninstall.
        if (isSystemApp) {
            //System Apps:
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.uninstall_app));
            if (LicenseCheck.isRooted()) {
                builder.setMessage(" - [" + appName + "]" + context.getString(R.string.uninstall_sys_app_noti));

                // OK deletes the file at appPath through su, records pending action 9 with
                // MainActivity, then offers the reboot notice; any exception is only logged.
                builder.setPositiveButton(R.string.ok_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                RootUninstaller.deleteFileAsRoot(context, appPath);
                                MainActivity.setPendingAction(9);
                                RebootDialog.showRebootDialog(context);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                );

            }

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            if (LicenseCheck.isRooted()) {
                // On a rooted device the shell uninstall is tried first, and requestUninstall runs
                // only when it reports failure.
                if (!SuperLockState.uninstallViaShell(packageName)) {
                    requestUninstall(context, packageName);
                }
            } else {
                requestUninstall(context, packageName);
            }
        }
    }

    private static void requestUninstall(Context context, String packageName) {
        // Chooses the route by SuperLockState.policyMode as last set by determineUninstallMode: 0
        // calls SuperLockState.removeApplication, and any other value opens the system uninstall
        // screen.
        if (SuperLockState.policyMode == 0) {
            SuperLockState.removeApplication(packageName, false);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                intent.setData(Uri.parse("package:" + packageName));
                context.startActivity(intent);

            } catch (Exception ex) {
                ex.printStackTrace();
                Intent deleteIntent = new Intent(Intent.ACTION_DELETE);
                deleteIntent.setData(Uri.parse("package:" + packageName));
                context.startActivity(deleteIntent);
            }
        }
    }

    public static void shareFile(Context context, String filePath) {
        try {
            File requestedFile = new File(filePath);
            // A path that does not exist leads to no share and no message.
            if (requestedFile != null && requestedFile.exists()) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, requestedFile.getName());

                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(requestedFile));

                // The MIME type follows the suffix: "backup.gz" gives application/x-gzip,
                // "log.txt" gives text/plain, and anything else gives application/octet-stream.
                if (requestedFile.getName().endsWith(".gz")) {
                    shareIntent.setType("application/x-gzip");
                } else if (requestedFile.getName().endsWith(".txt")) {
                    shareIntent.setType("text/plain");
                } else {
                    shareIntent.setType("application/octet-stream");
                }
                shareIntent.putExtra(Intent.EXTRA_TEXT, requestedFile.getName());

                context.startActivity(Intent.createChooser(shareIntent, "Share"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveSerializedList(final Context context, String fileName, ArrayList<AppListItem> list) throws IOException {
        // Writes the whole list as one serialized object to the app's private storage and replaces
        // any file of that name. Every AppListItem must be Serializable, or writeObject throws
        // NotSerializableException.
        FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        ObjectOutputStream os = new ObjectOutputStream(fos);
        os.writeObject(list);
        // Closing the object stream flushes its buffered bytes into the file.
        os.close();
        fos.close();
    }

    /**
     * The caller must cast the result; the stream is closed after reading.
     */
    public static Object loadSerializedObject(Context context, String fileName) throws IOException, ClassNotFoundException {
        // Reads back what saveSerializedList wrote under the same fileName; a missing file makes
        // openFileInput throw FileNotFoundException, which is an IOException.
        FileInputStream fis = context.openFileInput(fileName);
        ObjectInputStream is = new ObjectInputStream(fis);
        // A stored class that is not on the classpath makes readObject throw
        // ClassNotFoundException.
        Object modelObject = is.readObject();
        is.close();
        return modelObject;
    }

    /**
     * Returns null instead of throwing when the package is not installed or the lookup fails, so
     * callers must handle a null Drawable.
     */
    public static Drawable getAppIcon(final PackageManager packageManager, String packageName) {
        Drawable icon = null;

        try {
            icon = packageManager.getApplicationIcon(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }
}
