/*
 * Gathers device and app facts for the SDK. The device id is ANDROID_ID, or else a random UUID
 * that is stored once and then reused. Version name and code come from PackageInfo, and integers
 * come from application meta-data. Agent and site ids are passed through to AdPositionUtils. A
 * shared static timestamp backs a double-click guard. Package lookups that fail give an empty
 * string or 0 instead of throwing.
 */
package com.qw.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.qw.sdk.BuildConfig;

import java.util.UUID;

public class CommonUtils {

    private static final String DEVICE_UUID = "QW_DEVICE_UUID";
    /**
     * Time of the last click that isFastDoubleClick let through, shared by every caller; 0 before
     * the first call, so the first call always passes.
     */
    private static long lastClickTime = 0;

    /**
     * 设备标识: ANDROID_ID, 没有时为本地保存的 UUID
     */
    public static String getDeviceParams(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String uuid = (String) SPUtils.get(context, DEVICE_UUID, "");
        // The UUID is generated only when nothing is stored yet, so later calls return the same
        // value while ANDROID_ID stays empty.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUtils.put(context, DEVICE_UUID, uuid);
        }
        return uuid;
    }

    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionInt(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An empty string rather than 0 when package info cannot be read.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getSdkVersionInt() {
        return String.valueOf(BuildConfig.VERSION_CODE);
    }

    public static String getAgentId(Context context) {
        return AdPositionUtils.getAgentId(context);
    }

    public static String getSiteId(Context context) {
        return AdPositionUtils.getSiteId(context);
    }

    /**
     * 读取 meta-data 中的整数, 没有时为 0
     */
    public static int getIntFromMateData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getInt(key, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 距上次点击不足 interval 毫秒时为 true
     */
    public static boolean isFastDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        // Rejected clicks do not move lastClickTime. With interval 300 and clicks at t, t+200 and
        // t+400, the results are false, true, false, because the third is measured from t.
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
