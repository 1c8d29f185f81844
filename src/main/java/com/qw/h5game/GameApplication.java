/*
 * Forwards the application's two earliest start-up callbacks to QwSdk: attachBaseContext, which
 * runs first, and then onCreate.
 */
package com.qw.h5game;

import android.app.Application;
import android.content.Context;

import com.qw.QwSdk;

public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        QwSdk.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        QwSdk.getInstance().onAppCreate(this);
    }
}
