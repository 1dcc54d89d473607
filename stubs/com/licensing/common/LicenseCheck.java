package com.licensing.common;

import java.io.File;

/**
 * Stand-in for the outside licence library (not served by any registry). Its licence server is not
 * rebuilt: {@link #isValid()} always refuses. {@link #isRooted()} does the real check for an
 * {@code su} binary on Android's usual paths.
 */
public final class LicenseCheck {

    private static final String[] SU_PATHS = { "/system/bin/", "/system/xbin/", "/sbin/",
            "/system/sbin/", "/vendor/bin/", "/su/bin/", "/data/local/xbin/", "/data/local/bin/",
            "/data/local/" };

    private LicenseCheck() {
    }

    /** The licence server stand-in: no licence is ever valid. */
    public static boolean isValid() {
        return false;
    }

    /** True when an {@code su} binary exists on one of the usual paths. */
    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
