/*
 * Shows a restart-the-phone notice after an uninstall, until the user opts out through a flag
 * stored in PreferenceStore.
 */
package com.dorvaza.mdm.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dorvaza.mdm.R;
import com.dorvaza.mdm.data.PreferenceStore;

public class RebootDialog {

    public static void showRebootDialog(final Context context) {
        final PreferenceStore store = PreferenceStore.getInstance(context);
        // The flag defaults to true, so the notice appears until "don't show again" stores false;
        // the dialog itself never restarts the device.
        if (store.getBoolean("reboot_after_uninstall_flag", true)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.restart_phone_dialog_title));
            builder.setMessage(context.getString(R.string.restart_phone_dialog_content));
            builder.setCancelable(true);

            builder.setPositiveButton(
                context.getString(R.string.ok_button),
                new DialogInterface.OnClickListener() {

                    // OK only dismisses the dialog, so the notice appears again on the next call.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

            builder.setNeutralButton(context.getString(R.string.dont_show_again_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Once false is stored, later calls skip building the dialog entirely.
                    store.putBoolean("reboot_after_uninstall_flag", false);
                }
            });

            // create alert dialog
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }
}
