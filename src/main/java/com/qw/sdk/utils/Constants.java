/*
 * Holds a mutable static flag shared across the SDK for the current run.
 */
package com.qw.sdk.utils;

public class Constants {

    /**
     * 本次运行中账号是否已升级
     */
    public static boolean QW_ISUPDATA_ACCOUNT = false;
}
