/*
 * Stand-in for FileUtils of the earlier utilcode releases, which no reachable registry serves: the served utilcodex
 * has no public getFileSize(String), which the repair report calls. This class takes the place of the served
 * library's FileUtils, so it also holds the one member that the served library's file reading calls on it
 * (FileIOUtils.readFile2BytesByStream checks isFileExists).
 */
package com.blankj.utilcode.util;

import java.io.File;
import java.util.Locale;

public final class FileUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileUtils() {
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /** The file's size in the largest unit of 1024 that keeps it at 1 or more, such as "12.500MB" or "512.000B". */
    public static String getFileSize(String filePath) {
        double size = new File(filePath).length();
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.3f%s", size, UNITS[unit]);
    }
}
