/*
 * Reads memory, CPU, disk and screen figures from /proc and /sys files, ActivityManager, StatFs
 * and display metrics. Every getter returns a string except getCpuCount. The file-based getters
 * share readLine, which returns the first line with a given prefix, or an empty string when the
 * file cannot be read or has no such line. Callers treat that empty string as "not available".
 */
package com.qw.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 设备内存, CPU, 磁盘和屏幕数据, 取不到时为空
 */
public class SystemStatUtils {

    /**
     * 总内存, 单位 kB
     */
    public static String getTotalMemory() {
        String line = readLine("/proc/meminfo", "MemTotal");
        // Drops every non-digit, so "MemTotal:  3890124 kB" becomes "3890124".
        return line.isEmpty() ? "" : line.replaceAll("\\D", "");
    }

    /**
     * 可用内存, 单位字节
     */
    public static String getRemainMemory(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            return String.valueOf(info.availMem);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCpuName() {
        String line = readLine("/proc/cpuinfo", "Hardware");
        if (line.isEmpty()) {
            // When there is no Hardware line, the model name line is tried instead.
            line = readLine("/proc/cpuinfo", "model name");
        }
        int colon = line.indexOf(':');
        // Keeps the text after the first colon, trimmed, so "Hardware : abc" gives "abc". A line
        // without a colon, including the empty not-found result, gives an empty string.
        return colon < 0 ? "" : line.substring(colon + 1).trim();
    }

    /**
     * 最高频率, 单位 kHz
     */
    public static String getCpuMaxFrequency() {
        // An empty prefix matches any line, so this returns the file's first line, or an empty
        // string when the file can't be read.
        return readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "").trim();
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 数据分区总大小, 单位字节
     */
    public static String getTotalDiskSize() {
        try {
            return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getRemainDiskSize() {
        try {
            // Same data partition as getTotalDiskSize, but counting only the bytes available to
            // the app.
            return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height in pixels as "WIDTHxHEIGHT", for example "1080x2340".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * 文件中第一行以 prefix 开头的行
     */
    private static String readLine(String file, String prefix) {
        // try-with-resources closes the reader on every path, including the early return of a
        // match.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
