/*
 * Writes the given name through SPUtils under QW_OLD_UNAME, using the held application context.
 */
package com.qw.sdk.utils;

/**
 * 保存升级前的账号名
 */
public class UnameStore {

    public static final String OLD_UNAME = "QW_OLD_UNAME";

    public static void save(String uname) {
        SPUtils.put(ApplicationHolder.getContext(), OLD_UNAME, uname);
    }
}
