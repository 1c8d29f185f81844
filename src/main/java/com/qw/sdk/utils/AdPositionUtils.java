/*
 * Reads the agent id, site id and channel values from the SPUtils store first, then falls back to
 * the SDK params. A value found in the params is stored, so later reads skip the params. The clear
 * methods remove stored values, and the next read consults the params again.
 */
package com.qw.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.qw.QwSdk;
import com.qw.SDKParams;

/**
 * 本地广告位 (agent_id / site_id) 和渠道位: 首次从配置读取后保存在本地
 */
public class AdPositionUtils {

    private static final String AGENT_ID = "QW_AGENT_ID";
    private static final String SITE_ID = "QW_SITE_ID";
    private static final String CHANNEL = "QW_CHANNEL";

    public static String getAgentId(Context context) {
        return getPosition(context, AGENT_ID);
    }

    public static String getSiteId(Context context) {
        return getPosition(context, SITE_ID);
    }

    public static String getChannelPosition(Context context) {
        return getPosition(context, CHANNEL);
    }

    /**
     * Clears only the two ad keys; the channel value stays until clearChannelPosition is called.
     */
    public static void clearAdPosition(Context context) {
        SPUtils.remove(context, AGENT_ID);
        SPUtils.remove(context, SITE_ID);
    }

    public static void clearChannelPosition(Context context) {
        SPUtils.remove(context, CHANNEL);
    }

    private static String getPosition(Context context, String key) {
        // The stored value is cast to String, so the key must hold a string.
        String value = (String) SPUtils.get(context, key, "");
        // For example: nothing is stored and the params give 123, so 123 is saved and returned. If
        // the params are null or lack the key, "" is returned and nothing is saved, so the next
        // call checks again.
        if (TextUtils.isEmpty(value)) {
            SDKParams params = QwSdk.getInstance().getSDKParams();
            value = params == null ? null : params.getString(key);
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            SPUtils.put(context, key, value);
        }
        return value;
    }
}
