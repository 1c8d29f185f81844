/*
 * Resolves resource ids by type and name in the package of the given context, or of the held
 * application context.
 */
package com.qw.sdk.utils;

import android.content.Context;

/**
 * 按名字查找资源 id, 找不到时为 0
 */
public class RUtils {

    public static int addRInfo(String type, String name) {
        return addRInfo(ApplicationHolder.getContext(), type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
