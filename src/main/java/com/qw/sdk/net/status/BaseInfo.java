/*
 * Global state for the running SDK, kept in public static fields that any class can read or write.
 * gSessionObj holds the current login and starts as null.
 */
package com.qw.sdk.net.status;

import com.qw.sdk.model.Initialation;
import com.qw.sdk.model.LoginReturn;

/**
 * SDK 运行时的全局状态
 */
public class BaseInfo {

    public static String gAppId;
    public static String gAppKey;
    public static String gChannelId;
    public static String gOAId = "";
    public static String gDes;
    public static String tempPhpsessid;
    public static String argeement_url;
    public static int isHaveAccountUpgrade = 0;
    public static LoginReturn gSessionObj;
    public static Initialation initialation;
}
