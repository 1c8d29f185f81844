/*
 * Runs identifier lookup on its own HandlerThread and calls the callback at most once, with either
 * the three ids or three empty strings. After start, onLooperPrepared builds a Handler on this
 * thread's looper and posts a search message; handling it starts a 100 ms tick and calls
 * MdidSdkHelper.InitSdk with this object as the listener. Each tick adds 100 ms to a counter, and
 * once the counter passes 2000 ms it forces OnSupport(true, null), which reports empty ids.
 * OnSupport, whether it comes from the library, an error code or the timeout, removes pending
 * messages, quits the thread and clears the callback.
 */
package com.qw.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * MDID获取的辅助类，在独立线程中初始化SDK并进行超时计时
 */
public class MDIDHelper extends HandlerThread implements IIdentifierListener {

    /**
     * 总共开放2秒超时，否则需要超时处理
     */
    private final long TIME_LIMIT = 2*1000;
    /**
     * Elapsed milliseconds summed from timer ticks; it is never reset, so one instance times a
     * single search.
     */
    private long TIME_COUNT = 0;
    /**
     * With 100 ms per tick, the count reaches 2000 after 20 ticks, which is not over the limit, so
     * the timeout fires on the 21st tick at 2100.
     */
    private long TIME_COUNT_UNIT = 1000/10;

    private long startTime = 0;

    public interface MDIDCallBack {
        void MDIDValid(String oaid, String vaid, String aaid);
    }

    private Context context;
    private MDIDCallBack mdidCallBack;

    public MDIDHelper(Context context, MDIDCallBack mdidCallBack) {
        super("MDID_THREAD");

        this.context = context;
        this.mdidCallBack = mdidCallBack;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        Log.d("qw", "MDIDHelper thread onLooperPrepared");
        if (handler == null) {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {
                        case RenderMDIDMSG.MSG_MDID_SEARCH:
                            // The timer is posted before calling the library, so an init that
                            // blocks or never calls back still ends through the timeout.
                            MDIDHelper.this.sendMessage(RenderMDIDMSG.MSG_TIME_COUNT, TIME_COUNT_UNIT);
                            getDeviceIds(context);
                            break;
                        case RenderMDIDMSG.MSG_TIME_COUNT:
                            TIME_COUNT += TIME_COUNT_UNIT;
                            if (TIME_COUNT > TIME_LIMIT) {
                                // A timeout passes isSupport true with no supplier, which takes
                                // the empty-ids branch of OnSupport.
                                OnSupport(true, null);
                            }
                            else {
                                MDIDHelper.this.sendMessage(RenderMDIDMSG.MSG_TIME_COUNT, TIME_COUNT_UNIT);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            sendMessage(RenderMDIDMSG.MSG_MDID_SEARCH, 0);
        }
    }

    private Handler handler;

    private void sendMessage(@RenderMDIDMSG int what, long delayMillis) {
        if (null != handler) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    /**
     * 停止计时并退出线程
     */
    private void removeMessages() {
        if(null != handler) {
            // Passing null removes every pending message, including the next timer tick; nulling
            // the handler makes later sendMessage calls do nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
            quit();
            Log.d("qw", "MDIDHelper thread quit");
        }
    }

    /**
     * 初始化MDID SDK，返回错误码时直接回调空值
     */
    public void getDeviceIds(Context context) {
        Log.d("qw", "MDIDHelper getDeviceIds");
        try {
            startTime = System.currentTimeMillis();
            int ret = CallFromReflect(context);
            Log.d("qw", "MDIDHelper return value: " + ret + ", init offset :" + (System.currentTimeMillis() - startTime));
            // These return codes are answered at once with empty ids; any other code leaves the
            // result to the listener callback or the timeout.
            if (ret == 1008612 || ret == 1008613 || ret == 1008611 || ret == 1008615) {
                OnSupport(false, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            OnSupport(false, null);
        }
    }

    private int CallFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public synchronized void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        removeMessages();

        if (isSupport && idSupplier != null) {
            String oaid = idSupplier.getOAID();
            String vaid = idSupplier.getVAID();
            String aaid = idSupplier.getAAID();

            Log.e("qw", "MDIDHelper idstext value: " +
                    "support: " + isSupport + '\n' +
                    "p1: " + oaid + '\n' +
                    "p2: " + vaid + '\n' +
                    "p3: " + aaid + '\n');
            if (mdidCallBack != null) {
                mdidCallBack.MDIDValid(oaid, vaid, aaid);
                mdidCallBack = null;
                Log.d("qw", "MDIDHelper search offset: " + (System.currentTimeMillis() - startTime));
            }
        } else {
            if (mdidCallBack != null) {
                mdidCallBack.MDIDValid("", "", "");
                mdidCallBack = null;
            }
        }
    }

    public static class Pre {
        public static void InitEntry(Context context) {
        }
    }

    private int DirectCall(Context context) {
        return -1;
    }


    @Retention(RetentionPolicy.CLASS)
    public @interface RenderMDIDMSG {
        int MSG_MDID_SEARCH = 0x101;
        int MSG_TIME_COUNT = 0x100;
    }
}
