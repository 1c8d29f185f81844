/*
 * Calls into engine and platform classes by reflection. Each method catches Throwable and does
 * nothing with it. A missing class, method or field, or a failed access, therefore leaves the app
 * unaffected.
 */
package com.qw.sdk.utils;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通过反射调用引擎或系统的方法, 对应的类不存在时什么也不做
 */
public class ClassInvokeUtils {

    /**
     * 关闭 Android P 上的隐藏 API 警告弹窗
     */
    public static void closeAndroidPDialog() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            // mHiddenApiWarningShown is then set to true on the returned object.
            shown.setBoolean(current.invoke(null), true);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 恢复 Activity 中的 UnityPlayer
     */
    public static void resumeUnityPlayer(Activity activity) {
        try {
            Class<?> playerClass = Class.forName("com.unity3d.player.UnityPlayer");
            // Scans only fields declared on the Activity's own class, not its superclasses. Every
            // non-null field of a UnityPlayer type has resume called on it.
            for (Field field : activity.getClass().getDeclaredFields()) {
                if (playerClass.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    Object player = field.get(activity);
                    if (player != null) {
                        playerClass.getMethod("resume").invoke(player);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 恢复 Cocos2d-x 的 GLSurfaceView
     */
    public static void resumeCocos2dx(Activity activity) {
        try {
            Class<?> viewClass = Class.forName("org.cocos2dx.lib.Cocos2dxGLSurfaceView");
            // getInstance is static, hence the null receiver. A null result means there is no
            // view, and nothing is resumed.
            Object view = viewClass.getMethod("getInstance").invoke(null);
            if (view != null) {
                viewClass.getMethod("onResume").invoke(view);
            }
        } catch (Throwable ignored) {
        }
    }
}
