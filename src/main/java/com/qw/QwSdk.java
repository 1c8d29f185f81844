/*
 * Central singleton that a host game app drives from its Application and Activity callbacks.
 * onAppAttachBaseContext loads params and metadata, and onAppCreate then initializes the helper
 * modules. Lifecycle calls are forwarded to registered callback lists: main-activity callbacks and
 * launcher callbacks are kept in separate lists. Login has two paths. loginResult takes an already
 * parsed LoginReturn. The deprecated onLoginResult posts an extension to the server and fans the
 * reply out to the single AuthResultListener and every SdkListener. The activity set through
 * setContext is shared state that the login progress dialog, error toast and error dialog all
 * read.
 */
package com.qw;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.qw.thirdparty.ThirdPartyInitializer;
import com.qw.thirdparty.ThirdPartyManager;
import com.qw.logreport.LogReporter;
import com.qw.sdk.callback.ExtraChangedCallback;
import com.qw.sdk.dialog.CommonDialog;
import com.qw.sdk.log.Log;
import com.qw.sdk.model.ExtLoginResult;
import com.qw.sdk.model.LoginReturn;
import com.qw.sdk.model.SDKUser;
import com.qw.sdk.net.http.Callback;
import com.qw.sdk.net.status.BaseInfo;
import com.qw.sdk.utils.AdPositionUtils;
import com.qw.sdk.utils.ApplicationHolder;
import com.qw.sdk.utils.ClassInvokeUtils;
import com.qw.sdk.utils.HttpUtils;
import com.qw.sdk.utils.MDIDHelper;
import com.qw.sdk.utils.RUtils;
import com.qw.sdk.utils.ToastUtils;
import com.qw.sdk.utils.app.AppInitializer;
import com.qw.sdk.widget.LoadingDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class QwSdk {

    /**
     * Created on the first getInstance call and returned unchanged afterwards; the private
     * constructor leaves every field at its declared initializer.
     */
    private static QwSdk instance;
    /**
     * Replaced on each successful login, by loginResult or by a non-null info in the extLogin
     * reply; stays null until then.
     */
    private SDKUser user = null;
    private SDKParams sdkParams;
    private Bundle metaData;
    /**
     * Only setContext assigns this, so reportLogin, the login progress dialog, the error toast and
     * the error dialog all depend on that call having been made.
     */
    private Activity activity;
    public Application application;
    /**
     * Bound to the main looper when the instance is built, so anything posted through it runs on
     * the UI thread whatever thread posts it.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private List<SdkListener> sdkListeners = new ArrayList<>();
    private List<MainActivityCallback> mainActivityCallbacks = new ArrayList<>(1);
    private List<LauncherActivityCallback> launcherActivityCallbacks = new ArrayList<>(1);
    private ExtraChangedCallback extraChangedCallback;
    private AuthResultListener authResultListener;
    /**
     * Counts extLogin replies that reached onNext; from the second reply on an extra log line is
     * written before the count increases.
     */
    private int loginAttempts = 0;

    private QwSdk() {

    }

    /**
     * Lazy creation with no locking, so the first call should come from one thread before others
     * use the instance.
     */
    public static QwSdk getInstance() {
        if (instance == null) {
            instance = new QwSdk();
        }
        return instance;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * Falls back to the context held by ApplicationHolder when onAppCreate has not stored one;
     * that context is cast, so it must be an Application.
     */
    public Application getApplication() {
        if (application == null) {
            application = (Application) ApplicationHolder.getContext();
        }
        return application;
    }


    public SDKUser getUser() {
        return user;
    }

    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    /**
     * Duplicates, as judged by List.contains, and null are ignored, so registering the same
     * listener twice still gives one notification per event.
     */
    public void setSDKListener(SdkListener listener) {
        if (!sdkListeners.contains(listener) && listener != null) {
            sdkListeners.add(listener);
        }
    }

    public void setActivityCallback(MainActivityCallback callback) {
        if (!mainActivityCallbacks.contains(callback) && callback != null) {
            mainActivityCallbacks.add(callback);
        }
    }

    public void setLauncherActivityCallbacks(LauncherActivityCallback callback) {
        if (!launcherActivityCallbacks.contains(callback) && callback != null) {
            launcherActivityCallbacks.add(callback);
        }
    }

    /**
     * Android calls attachBaseContext before onCreate, so sdkParams, metaData and Log are already
     * set up when these initializers run. ApplicationHolder is filled first because getApplication
     * can fall back to it.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        ApplicationHolder.init(application);
        AppInitializer.getInstance().init(application);
        MDIDHelper.Pre.InitEntry(application);
        LogReporter.getInstance().init(application);
    }

    /**
     * Runs before onAppCreate in the Android application lifecycle, so the config loaded here is
     * the first state the SDK holds.
     */
    public void onAppAttachBaseContext(Application application, Context context) {
        sdkParams = SdkConfigLoader.getInstance().loadParams(context);
        metaData = SdkConfigLoader.getInstance().loadMetaData(context);
        ClassInvokeUtils.closeAndroidPDialog();
        Log.init(application);
    }

    @Deprecated
    public void setContext(Activity activity) {
        this.activity = activity;
    }

    /**
     * Any exception from either initializer is printed and swallowed, so a failed third-party
     * setup does not stop the caller.
     */
    public void initThird(Activity activity) {
        try {
            ThirdPartyInitializer.getInstance().init(activity);
            ThirdPartyManager.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always posts rather than running inline, so the runnable runs later even when the caller is
     * already on the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            this.mainThreadHandler.post(runnable);
        }
    }

    /*
     *获取activity
     */
    public Activity getActivity() {
        return activity;
    }


    public void onResult(int code, String msg) {
        for (SdkListener listener : sdkListeners) {
            listener.onResult(code, msg);
        }
    }

    /**
     * Expects lr and lr.getInfo() to be non-null. The session id becomes the user's token.
     * Listeners are told the login succeeded with the callback flag fixed to true.
     */
    public void loginResult(LoginReturn lr) {
        SDKUser user = new SDKUser();
        user.setUserID(lr.getInfo().getUid());
        user.setUsername(lr.getInfo().getUname());
        user.setFcm(lr.getInfo().getFcm());
        user.setBindPhone(lr.getInfo().getBindPhone());
        user.setToken(lr.getSessionId());
        this.user = user;
        LogReporter.getInstance().setLoginReturn(lr);//日志上报
        LogReporter.getInstance().reportLogin(activity);
        for (SdkListener listener : sdkListeners) {
            listener.onLoginResult(user, true);
        }
    }

    @Deprecated
    public void onLoginResult(String result, boolean isCallBackToUnity) {
        // Needs getActivity() to be non-null, because its string resource supplies the
        // progress-dialog text before the request is sent.
        HttpUtils.getInstance().postBASE_URL().addDo("extLogin").addParams("extension", result)
                .isShowprogressDia(getActivity(), isCallBackToUnity,
                        getActivity().getString(RUtils.addRInfo("string", "qw_serverentering"))).build()
                .execute(new Callback<ExtLoginResult>(ExtLoginResult.class) {
                    @Override
                    protected void onNext(final ExtLoginResult extLoginResult) {
                        // The loading dialog is dismissed before either branch, so it closes even
                        // when info is null and only the failure path runs.
                        LoadingDialog.cancelDialogForLoading();
                        if (loginAttempts >= 1) {
                            Log.i("test auth");
                        }
                        loginAttempts++;

                        if (extLoginResult.getInfo() != null) {
                            user = extLoginResult.getInfo();
                            // The ext result becomes the session that LogReporter and the account
                            // centre read, with its token as session id.
                            LoginReturn loginReturn = new LoginReturn();
                            LoginReturn.LoginReturnInfo loginReturnInfo = new LoginReturn.LoginReturnInfo();
                            loginReturnInfo.setUid(extLoginResult.getInfo().getUserID());
                            loginReturnInfo.setUname(extLoginResult.getInfo().getUsername());
                            loginReturnInfo.setFcm(extLoginResult.getInfo().getFcm());
                            loginReturnInfo.setBindPhone(extLoginResult.getInfo().getBindPhone());
                            loginReturn.setSessionId(extLoginResult.getInfo().getToken());
                            loginReturn.setInfo(loginReturnInfo);
                            BaseInfo.gSessionObj = loginReturn;
                            BaseInfo.tempPhpsessid = loginReturn.getSessionId();
                            LogReporter.getInstance().setLoginReturn(loginReturn);
                            // The auth listener is told before the SdkListeners, and it receives
                            // the whole ExtLoginResult while they receive only the user.
                            if (authResultListener != null) {
                                authResultListener.onAuthResult(true, extLoginResult.getRet(), extLoginResult.getMsg(), extLoginResult);
                            } else {
                                Log.i("onAuthResult listener is null");
                            }
                            for (SdkListener listener : sdkListeners) {
                                Log.i("onAuthResult now");
                                listener.onLoginResult(extLoginResult.getInfo(), isCallBackToUnity);
                            }
                        } else {
                            Log.e("extLoginBean.getInfo is null");
                            // A reply without info counts as a failure: no SdkListener is notified
                            // and the user field keeps its previous value.
                            if (authResultListener != null) {
                                authResultListener.onAuthResult(false, extLoginResult.getRet(), "接口请求错误,extLoginBean.getInfo() is null", null);
                            } else {
                                Log.e("接口请求错误,onAuthResult listener is null");
                            }
                        }
                    }

                    @Override
                    public void onErrorData(int code, String message, String optMessage, String data) {
                        // Data-bearing errors are treated like plain errors; the data argument is
                        // dropped.
                        onError(code, message, optMessage);
                    }


                    @Override
                    protected void onError(int code, String message, String optMessage) {
                        LoadingDialog.cancelDialogForLoading();

                        Log.e("接口请求错误onError：" + message);

                        // A registered auth listener takes over error reporting completely.
                        // Without one, the user gets a toast and a blocking dialog instead.
                        if (authResultListener != null) {
                            authResultListener.onAuthResult(false, code, message, null);
                        } else {
                            String msg = message;
                            // Appends the request id on its own line, e.g. message "timeout" with
                            // optMessage "r1" becomes "timeout", newline, "requestId : r1".
                            if (!TextUtils.isEmpty(optMessage)) {
                                msg = msg + "\n" + "requestId" + " : " + optMessage;
                            }
                            ToastUtils.toastLongShow(activity, msg);
                            // 登录失败提示弹出
                            showCommonDialog(code, msg);
                        }
                    }
                });
    }

    /**
     * Does nothing without an activity. The dialog has one button and cannot be cancelled, so the
     * user must press the button or use the hidden title gesture to close it.
     */
    public void showCommonDialog(int optCode, String optMessage) {
        if (activity == null) {
            return;
        }
        final CommonDialog dialog = CommonDialog.getInstance();
        dialog.setTitle("温馨提示")
                .setContent("亲爱的玩家，您好！登录异常[" + optCode + ":" + optMessage + "]，请尽快联系客服协助解决。")
                .setShowOneBtn(true)
                .setDiaCancelable(false)
                .setClickTitleListern(new View.OnClickListener() {
                    // These counters belong to this listener instance, so each shown dialog starts
                    // its tap count from zero.
                    long lastClickTime = 0;

                    int clickCount = 0;

                    @Override
                    public void onClick(View v) {
                        long currentTime = System.currentTimeMillis();
                        // The first tap only records its time and counts 1. Each later tap within
                        // 600 ms of the previous one adds 1. A slower tap resets both fields, and
                        // that tap itself is not counted.
                        if (lastClickTime <= 0) {
                            lastClickTime = System.currentTimeMillis();
                            clickCount += 1;

                        } else if ((currentTime - lastClickTime) < 600) {
                            lastClickTime = System.currentTimeMillis();
                            clickCount += 1;
                            Log.e("aaaaa", clickCount + "");
                            // Example: taps at 0, 300, 600, 900, 1200 and 1500 ms reach counts 1
                            // to 6. The warning toast appears at the fourth tap and the clearing
                            // happens at the sixth.
                            if (clickCount == 6) {
                                AdPositionUtils.clearAdPosition(activity);
                                AdPositionUtils.clearChannelPosition(activity);
                                Toast.makeText(activity, "您已删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            } else if (clickCount == 4) {
                                Toast.makeText(activity, "您即将删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            lastClickTime = 0;
                            clickCount = 0;
                        }

                    }
                });
        // Uses the framework FragmentManager of the stored activity, so this must run on the main
        // thread with that activity still attached.
        dialog.show(activity.getFragmentManager(), "onAuthResult");
    }

    /**
     * Each lifecycle forwarder below passes its arguments unchanged to the registered
     * main-activity callbacks, in registration order.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mainActivityCallbacks != null) {
            for (MainActivityCallback callback : mainActivityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 拦截返回事件
     */
    public void onBackPressed() {
        if (mainActivityCallbacks != null) {
            for (MainActivityCallback callback : mainActivityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    /********************start activity lifecycle************************/

    public void onLauncherCreate(Activity launcherActivity) {
        try {
            // The class is looked up by name at run time, so the host does not need it at build
            // time. The created instance is not kept, and all work happens in its Activity
            // constructor. If the class is absent, the exception is printed and the launcher
            // continues.
            Class launcherCall = Class.forName("com.qw.third.TLauncherActivity");
            Constructor c = launcherCall.getDeclaredConstructor(Activity.class);
            c.newInstance(launcherActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GameActivity class on create
     *
     * @param activity activity
     * @param bundle bundle
     */
    public void onCreate(Activity activity, Bundle bundle) {
        if (mainActivityCallbacks != null) {
            for (MainActivityCallback callback : mainActivityCallbacks) {
                callback.onCreate(activity, bundle);
            }
        }
    }

    /**
     * GameActivity class on start
     *
     * @param activity activity
     */
    public void onStart(Activity activity) {
        // The Unity player is resumed before any callback sees onStart.
        ClassInvokeUtils.resumeUnityPlayer(activity);
        if (mainActivityCallbacks != null) {
            for (MainActivityCallback callback : mainActivityCallbacks) {
                callback.onStart(activity);
            }
        }
    }

    /**
     * GameActivity class on pause
     */
    public void onPause(Activity activity) {
        if (mainActivityCallbacks != null) {
            for (MainActivityCallback callback : mainActivityCallbacks) {
                callback.onPause(activity);
            }
        }
    }

    /**
     * Launcher events go only to the launcher list, which is kept apart from the main-activity
     * callbacks.
     */
    public void onLauncherResume(Activity activity) {
        if (launcherActivityCallbacks != null) {
            for (LauncherActivityCallback callback : launcherActivityCallbacks) {
                callback.onResume(activity);
            }
        }
    }

    /**
     * GameActivity class on resume
     */
    public void onResume(Activity activity) {
        // Cocos2d-x is resumed before the callbacks see onResume, in the same way onStart handles
        // the Unity player.
        ClassInvokeUtils.resumeCocos2dx(activity);
        if (mainActivityCallbacks != null) {
            for (MainActivityCallback callback : mainActivityCallbacks) {
                callback.onResume(activity);
            }
        }
    }

    public void onLauncherNewIntent(Intent intent) {
        if (launcherActivityCallbacks != null) {
            for (LauncherActivityCallback callback : launcherActivityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    /**
     * GameActivity class on new Intent
     */
    public void onNewIntent(Intent intent) {
        if (mainActivityCallbacks != null) {
            for (MainActivityCallback callback : mainActivityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    /**
     * GameActivity class on stop
     */
    public void onStop(Activity activity) {
        if (mainActivityCallbacks != null) {
            for (MainActivityCallback callback : mainActivityCallbacks) {
                callback.onStop(activity);
            }
        }
    }

    /**
     * GameActivity class on destroy
     */
    public void onDestroy(Activity activity) {

        if (mainActivityCallbacks != null) {
            for (MainActivityCallback callback : mainActivityCallbacks) {
                callback.onDestroy(activity);
            }
        }
    }

    /**
     * App 屏幕旋转
     *
     * @param newConfig config
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (mainActivityCallbacks != null) {
            for (MainActivityCallback callback : mainActivityCallbacks) {

                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (mainActivityCallbacks != null) {
            for (MainActivityCallback callback : mainActivityCallbacks) {

                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    public void onSaveInstanceState(Bundle outState) {

        if (mainActivityCallbacks != null) {
            for (MainActivityCallback callback : mainActivityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }

    }

    public void onRestart(Activity activity) {

        if (mainActivityCallbacks != null) {
            for (MainActivityCallback callback : mainActivityCallbacks) {

                callback.onRestart(activity);
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (mainActivityCallbacks != null) {
            for (MainActivityCallback callback : mainActivityCallbacks) {
                callback.onWindowFocusChanged(hasFocus);
            }
        }
    }

    /********************end activity lifecycle************************/
    public void setExtraChangedCallBack(ExtraChangedCallback callback) {
        // Holds one callback; a later call replaces the earlier one, and passing null turns
        // extraChanged into a no-op.
        this.extraChangedCallback = callback;
    }

    public void extraChanged(int state, String extra, Bundle bundle) {
        if (extraChangedCallback != null) {
            extraChangedCallback.onExtraChanged(state, extra, bundle);
        }
    }

    /**
     * One listener at a time; setting it also changes how onLoginResult reports errors,
     * suppressing the toast and dialog.
     */
    public void setOnAuthResultListener(final AuthResultListener authResultListener) {
        this.authResultListener = authResultListener;
    }

    /**
     * success is true only for a reply carrying user info. error holds the server message or a
     * fixed text, and extLoginResult is null on every failure.
     */
    public interface AuthResultListener {
        void onAuthResult(boolean success, int code, String error, ExtLoginResult extLoginResult);
    }

}
