/*
 * Lets a launch activity pass its resume and new-intent events to a listener.
 */
package com.qw;

import android.app.Activity;
import android.content.Intent;

/**
 * 启动 Activity 生命周期回调
 */
public interface LauncherActivityCallback {

    void onResume(Activity activity);

    void onNewIntent(Intent intent);
}
