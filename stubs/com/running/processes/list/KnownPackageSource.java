package com.running.processes.list;

import com.running.processes.list.model.KnownPackage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside running-process library (not served by any registry): lists the
 * running processes by reading {@code /proc/<pid>/cmdline}. A process name such as
 * "com.example:remote" stands for the package "com.example".
 */
public final class KnownPackageSource {

    private KnownPackageSource() {
    }

    public static List<KnownPackage> getEntries() {
        List<KnownPackage> entries = new ArrayList<KnownPackage>();
        File[] dirs = new File("/proc").listFiles();
        if (dirs == null) {
            return entries;
        }
        for (File dir : dirs) {
            if (!dir.getName().matches("\\d+")) {
                continue;
            }
            String name = readCommandName(new File(dir, "cmdline"));
            if (name != null && !name.isEmpty()) {
                int colon = name.indexOf(':');
                entries.add(new KnownPackage(colon > 0 ? name.substring(0, colon) : name));
            }
        }
        return entries;
    }

    /** The first NUL-terminated argument of a cmdline file, or null when it can't be read. */
    private static String readCommandName(File cmdline) {
        byte[] buffer = new byte[256];
        try (FileInputStream in = new FileInputStream(cmdline)) {
            int length = in.read(buffer);
            if (length <= 0) {
                return null;
            }
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8").trim();
        } catch (IOException e) {
            return null;
        }
    }
}
