/*
 * Lazily created shared entry point whose getChannel returns the locally stored channel position,
 * read through the SDK's Application.
 */
package com.qw.sdk;

import com.qw.QwSdk;
import com.qw.sdk.utils.AdPositionUtils;

public class QwApi {

    private static QwApi instance;

    public static QwApi getInstance() {
        if (instance == null) {
            instance = new QwApi();
        }
        return instance;
    }

    /**
     * 渠道号 (mtype), 取本地渠道位
     */
    public String getChannel() {
        return AdPositionUtils.getChannelPosition(QwSdk.getInstance().getApplication());
    }
}
