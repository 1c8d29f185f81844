/*
 * Mirrors the game main activity's lifecycle and system callbacks one for one, so an
 * implementation is driven by forwarding each Activity method to the same-named method here. Only
 * the calls that take an Activity receive the activity itself; the rest carry just the event data.
 */
package com.qw;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏主 Activity 生命周期回调
 */
public interface MainActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate(Activity activity, Bundle bundle);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Intent intent);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onRestart(Activity activity);

    void onWindowFocusChanged(boolean hasFocus);
}
