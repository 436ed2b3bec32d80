/*
 * Builds a file-system path string from a directory and a name, without touching the disk.
 */
package com.brivezo.util;

import java.io.File;

public final class FileUtil {

    /**
     * Joins a directory and a name with exactly one separator, e.g. ("/sdcard/", "cache") gives
     * "/sdcard/cache". Nothing is created on disk.
     */
    public static String joinFilePath(String dir, String name) {
        // Only one separator is removed from each side, so a directory ending in two separators
        // keeps one of them in the result.
        if (dir.endsWith(File.separator)) {
            dir = dir.substring(0, dir.length() - 1);
        }
        if (name.startsWith(File.separator)) {
            name = name.substring(1);
        }
        return dir + File.separator + name;
    }
}
