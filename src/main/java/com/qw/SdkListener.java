/*
 * Receives SDK status codes with messages, and login results with the user.
 */
package com.qw;

import com.qw.sdk.model.SDKUser;

/**
 * 游戏接收 SDK 结果的回调
 */
public interface SdkListener {

    void onResult(int code, String msg);

    void onLoginResult(SDKUser user, boolean isCallBackToUnity);
}
