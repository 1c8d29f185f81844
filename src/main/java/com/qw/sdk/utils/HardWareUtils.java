/*
 * Reports the device's first supported ABI, or an empty string when none is listed.
 */
package com.qw.sdk.utils;

import android.os.Build;

public class HardWareUtils {

    /**
     * CPU 架构
     */
    public static String getCpuInfo() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis == null || abis.length == 0 ? "" : abis[0];
    }
}
