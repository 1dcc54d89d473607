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
                // Each path goes to the shell in single quotes, any quote inside it closed,
                // escaped and reopened, so that it stays one argument.
                String parent = "'" + file.getParent().replace("'", "'\\''") + "'";
                String path = "'" + filePath.replace("'", "'\\''") + "'";
                Process p;
                // Errors from su or the shell are logged only; no result reaches the caller.
                try {
                    // Perform su to get root privilege
                    p = Runtime.getRuntime().exec("su");

                    // Feed the commands to the root shell
                    DataOutputStream os = new DataOutputStream(p.getOutputStream());

                    // The commands run in order: remount writable, loosen permissions, delete,
                    // restore the parent's mode, remount read-only, exit with the delete's status.
                    os.writeBytes("mount -o rw,remount /system; \n");
                    // The parent directory is made writable so that the entry can be removed from
                    // it; its mode is kept first and set back after the delete.
                    os.writeBytes("mode=$(stat -c %a " + parent + "); \n");
                    os.writeBytes("chmod 777 " + parent + "; \n");
                    os.writeBytes("chmod 777 " + path + "; \n");
                    os.writeBytes("rm -r " + path + "; status=$?; \n");
                    os.writeBytes("chmod $mode " + parent + "; \n");
                    os.writeBytes("mount -o ro,remount /system; \n");
                    os.writeBytes("exit $status\n");

                    // Close the terminal
                    os.flush();
                    // Closing stdin ends the root shell, which lets waitFor return.
                    os.close();

                    // The toast shows only when su was granted and the rm succeeded.
                    if (p.waitFor() == 0) {
                        Toast.makeText(context, "Uninstalled", Toast.LENGTH_LONG).show();
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
