/*
 * Measures and clears cache directories. getCacheSize walks a directory tree, adds up file
 * lengths, and formats the total in 1024-based units. cleanInternalCache deletes everything under
 * the app's internal cache directory, depth first, and leaves the directory itself in place.
 */
package com.welvoza.malt.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小计算和清理
 */
public class DataCleanManager {
    /**
     * 得到目录下所有文件的大小，已格式化
     * @param file
     * @return 如 "0.0Byte"、"12.50KB"
     * @throws Exception
     */
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    /**
     * 清除本应用的内部缓存(/data/data/包名/cache)
     * @param context
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    private static long getFolderSize(File file) {
        long size = 0;
        // listFiles returns null when the path is not a directory or cannot be read, so such input
        // counts as 0 bytes.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Subdirectories add their own recursive totals; plain files add their length.
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * 删除目录里的文件和子目录，目录本身保留
     */
    private static void deleteFilesByDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Children are deleted first because File.delete does not remove a directory
                    // that still has entries.
                    deleteFilesByDirectory(f);
                }
                f.delete();
            }
        }
    }

    /**
     * 格式化大小：不足1KB时为"Byte"(一位小数)，否则为KB/MB/GB(两位小数)
     */
    private static String getFormatSize(double size) {
        // Example: 12800 bytes gives 12.5 KB, which is at least 1 and below 1024, so the result is
        // "12.50KB". Below 1024 bytes the raw double is printed, so 0 gives "0.0Byte" and 500
        // gives "500.0Byte".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return format(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return format(megaByte) + "MB";
        }
        return format(gigaByte) + "GB";
    }

    private static String format(double number) {
        // Rounds half up to two places, and toPlainString avoids exponent notation; 12.5 becomes
        // "12.50".
        return new BigDecimal(number).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
