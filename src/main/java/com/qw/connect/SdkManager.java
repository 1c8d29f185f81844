/*
 * Decides whether the app runs on the qw platform by reading QW_PLATFORM from the SDK's loaded
 * parameters.
 */
package com.qw.connect;

import android.text.TextUtils;

import com.qw.QwSdk;
import com.qw.SDKParams;

/**
 * 平台判断
 */
public class SdkManager {

    /**
     * QW_PLATFORM 为 qw 或未配置时是 qw 平台
     */
    public static boolean isQwPlatform() {
        SDKParams params = QwSdk.getInstance().getSDKParams();
        String platform = params == null ? null : params.getString("QW_PLATFORM");
        // Null params, a missing key or an empty value all count as qw; the match is
        // case-sensitive, so "QW" returns false.
        return TextUtils.isEmpty(platform) || "qw".equals(platform);
    }
}
