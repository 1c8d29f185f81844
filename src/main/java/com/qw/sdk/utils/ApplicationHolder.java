/*
 * Static holder for a Context set by init; getContext returns null until init runs.
 */
package com.qw.sdk.utils;

import android.content.Context;

/**
 * 持有 Application, 供没有 Context 的地方使用
 */
public class ApplicationHolder {

    private static Context context;

    public static void init(Context application) {
        context = application;
    }

    public static Context getContext() {
        return context;
    }
}
