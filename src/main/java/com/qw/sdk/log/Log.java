/*
 * Writes to Logcat only when the host application is debuggable, under the tag qw. Until init is
 * called, every message is dropped.
 */
package com.qw.sdk.log;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * SDK 日志, 应用可调试时输出, tag 为 qw
 */
public class Log {

    private static final String TAG = "qw";
    private static boolean enabled = false;

    public static void init(Application application) {
        // Tests the FLAG_DEBUGGABLE bit of the application's flags.
        enabled = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void i(String msg) {
        if (enabled) {
            android.util.Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            android.util.Log.e(tag, msg);
        }
    }
}
