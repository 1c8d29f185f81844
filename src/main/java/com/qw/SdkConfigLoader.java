/*
 * Reads SDK settings from the properties file in assets and from the app's manifest meta-data,
 * returning them as SDKParams and a Bundle. It is reached through a lazily created shared instance
 * and keeps no state between calls.
 */
package com.qw;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.qw.sdk.log.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets 中的 SDK 配置和应用的 meta-data
 */
public class SdkConfigLoader {

    private static final String CONFIG_FILE = "qw_config.properties";
    private static SdkConfigLoader instance;

    public static SdkConfigLoader getInstance() {
        if (instance == null) {
            instance = new SdkConfigLoader();
        }
        return instance;
    }

    public SDKParams loadParams(Context context) {
        Properties properties = new Properties();
        // Any failure, such as a missing file, is logged and leaves the properties empty, so the
        // returned SDKParams answers null for every key instead of throwing; try-with-resources
        // closes the stream either way.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            properties.load(in);
        } catch (Exception e) {
            Log.e("load " + CONFIG_FILE + " failed: " + e);
        }
        return new SDKParams(properties);
    }

    public Bundle loadMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, and a failed lookup below also
            // returns null, so callers must handle null in both cases.
            return info.metaData;
        } catch (Exception e) {
            Log.e("load meta-data failed: " + e);
        }
        return null;
    }
}
