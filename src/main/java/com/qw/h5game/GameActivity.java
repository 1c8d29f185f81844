/*
 * Hosts an H5 game in a full-screen WebView and connects it to QwSdk. onCreate registers this
 * activity with the SDK, waits for the domain configuration, then opens the mobile login dialog; a
 * login result loads the game URL built for that user and shows the floating view, and result code
 * 8 reopens the login dialog. The remaining lifecycle and system callbacks go to the same-named
 * QwSdk method after the framework's own handling, except the back press, which reaches the SDK
 * first.
 */
package com.qw.h5game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qw.DomainInit;
import com.qw.QwSdk;
import com.qw.SdkListener;
import com.qw.h5game.utils.UrlUtils;
import com.qw.sdk.dialog.LoginMobileBaseDialog;
import com.qw.sdk.floatView.FloatViewManager;
import com.qw.sdk.model.SDKUser;

/**
 * H5 游戏页: 取得域名配置后登录, 登录成功后加载游戏地址
 */
public class GameActivity extends Activity implements SdkListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // JavaScript and DOM storage are off by default in a WebView, so both are switched on
        // before any page loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Without a WebViewClient, followed links would be handed to an external browser; this
        // keeps navigation inside this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        QwSdk.getInstance().setContext(this);
        // Registering this activity as the listener routes onLoginResult and onResult back here.
        QwSdk.getInstance().setSDKListener(this);
        QwSdk.getInstance().onCreate(this, savedInstanceState);
        QwSdk.getInstance().initThird(this);
        // Login is shown only after DomainInit reports success; on failure the activity stays on
        // the empty WebView with nothing shown.
        DomainInit.getInstance().init(this, true, new DomainInit.Callback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    showLogin();
                }
            }
        });
    }

    private void showLogin() {
        // Uses the framework FragmentManager because the SDK dialogs extend
        // android.app.DialogFragment; each call shows a new dialog instance.
        new LoginMobileBaseDialog().show(getFragmentManager(), "loginMobileBaseDialog");
    }

    @Override
    public void onLoginResult(SDKUser user, boolean isCallBackToUnity) {
        // The game page loads only after login because the URL is built from the logged-in user,
        // and each successful login reloads it.
        webView.loadUrl(UrlUtils.getUrl(this, user));
        FloatViewManager.getInstance().showFloatView();
    }

    @Override
    public void onResult(int code, String msg) {
        // 8: 注销
        if (code == 8) {
            // Reopening login after a logout means the next onLoginResult reloads the WebView for
            // whichever user signs in.
            showLogin();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook calls super first, then forwards to QwSdk, so the SDK sees a state
        // after the framework has entered it.
        QwSdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QwSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QwSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QwSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QwSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QwSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QwSdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QwSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Here the SDK is told first, because super.onBackPressed by default finishes the
        // activity.
        QwSdk.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        QwSdk.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        QwSdk.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        QwSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        QwSdk.getInstance().onWindowFocusChanged(hasFocus);
    }
}
