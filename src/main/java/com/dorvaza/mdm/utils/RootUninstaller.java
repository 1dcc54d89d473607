package com.dorvaza.mdm.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;

public class RootUninstaller {

    /**
     * Removes a file or directory through a root shell, briefly remounting /system read-write.
     */
    public static void deleteFileAsRoot(Context context, String filePath) {
        try {

            File file = new File(filePath);
            if (file.exists()) {
                String parent = file.getParent();
                Process p;
                // Errors from su or the shell are logged only; no result reaches the caller.
                try {
                    // Perform su to get root privilege
                    p = Runtime.getRuntime().exec("su");

                    // Feed the commands to the root shell
                    DataOutputStream os = new DataOutputStream(p.getOutputStream());

                    // The commands run in order: remount writable, loosen permissions, delete,
                    // remount read-only.
                    os.writeBytes("mount -o rw,remount /system; \n");
                    // The parent directory is made writable so that the entry can be removed from
                    // it.
                    os.writeBytes("chmod 777 " + parent + "; \n");
                    os.writeBytes("chmod 777 " + filePath + "; \n");
                    // The path goes unquoted into the shell, so a path containing spaces splits
                    // into several arguments.
                    os.writeBytes("rm -r " + filePath + "; \n");
                    os.writeBytes("mount -o ro,remount /system; \n");

                    // Close the terminal
                    os.flush();
                    // Closing stdin ends the root shell, which lets waitFor return.
                    os.close();
                    p.waitFor();

                    // The toast shows once the shell exits, whether or not the rm succeeded.
                    Toast.makeText(context, "Uninstalled", Toast.LENGTH_LONG).show();

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
