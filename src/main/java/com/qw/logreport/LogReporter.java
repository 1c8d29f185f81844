/*
 * Builds report records as string maps, stamps each with its type and the current user, and queues
 * them for one-at-a-time upload. add appends a record and, once BaseInfo.initialation exists,
 * calls flush; flush posts the head record, and every callback path calls sent, which drops that
 * record and flushes again until the queue is empty. init must run before any heartbeat starts,
 * since the timer posts to the Handler it creates.
 */
package com.qw.logreport;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.qw.PayParams;
import com.qw.sdk.log.Log;
import com.qw.sdk.model.BaseData;
import com.qw.sdk.model.LoginReturn;
import com.qw.sdk.net.http.Callback;
import com.qw.sdk.net.http.PostFormBuilder;
import com.qw.sdk.net.service.BaseService;
import com.qw.sdk.net.status.BaseInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 日志上报: 每条上报是一条记录, 依次发往 bdlogs 域名的 /log。
 * 域名配置返回前的记录先排队, 由 flush() 按顺序发出。
 */
public class LogReporter {

    private static LogReporter instance;
    /**
     * FIFO of unsent records; the head stays here while its request is in flight and is removed
     * only when that request finishes.
     */
    private final LinkedList<Map<String, String>> pending = new LinkedList<>();
    /**
     * True while one request is outstanding, which stops a second flush from sending the same head
     * record again.
     */
    private boolean sending = false;
    private LoginReturn loginReturn;
    private Handler handler;
    private Runnable heartbeat;

    public static LogReporter getInstance() {
        if (instance == null) {
            instance = new LogReporter();
        }
        return instance;
    }

    public void init(Application application) {
        handler = new Handler(application.getMainLooper());
    }

    public void setLoginReturn(LoginReturn loginReturn) {
        this.loginReturn = loginReturn;
    }

    public void reportLogin(Activity activity) {
        Map<String, String> fields = new HashMap<>();
        if (activity != null) {
            // Only the activity's simple class name is sent; with a null activity the record holds
            // just the type and user fields.
            fields.put("activity", activity.getClass().getSimpleName());
        }
        add("login", fields);
    }

    /**
     * 只记下登录的会话; 登录本身由 QwSdk.loginResult 经 reportLogin(Activity) 上报一次
     */
    public void reportLogin(LoginReturn loginReturn) {
        setLoginReturn(loginReturn);
    }

    public void reportEvent(String eventId) {
        Map<String, String> fields = new HashMap<>();
        fields.put("event_id", eventId);
        add("event", fields);
    }

    public void reportPay(PayParams payParams, String channelId, boolean emulated) {
        Map<String, String> fields = new HashMap<>();
        fields.put("product_name", payParams.getProductName());
        fields.put("product_id", payParams.getProductId());
        // Numbers are sent as decimal strings and the emulated flag as "1" or "0"; null product
        // fields stay null values in the map.
        fields.put("buy_num", String.valueOf(payParams.getBuyNum()));
        fields.put("price", String.valueOf(payParams.getPrice()));
        fields.put("order_id", payParams.getOrderID());
        fields.put("channel_id", channelId);
        fields.put("emulated", emulated ? "1" : "0");
        add("pay", fields);
    }

    public void reportLoginError(int errorType, String msg, String requestId, String data) {
        Map<String, String> fields = new HashMap<>();
        fields.put("error_type", String.valueOf(errorType));
        fields.put("error_msg", msg);
        fields.put("error_request_id", requestId);
        fields.put("error_data", data);
        add("login_error", fields);
    }

    /**
     * use_heart 为 1 时每 heart_time 秒上报一次心跳
     */
    public void report(Map<String, Object> map) {
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // String.valueOf turns a null value into the text "null".
            fields.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        add("report", fields);
        // Example: use_heart "1" with heart_time "30" queues this record and schedules a heart
        // record every 30 seconds; calling report again replaces the earlier timer.
        if ("1".equals(fields.get("use_heart"))) {
            startHeartbeat(Integer.parseInt(fields.get("heart_time")));
        }
    }

    /**
     * 按顺序发出所有排队的记录
     */
    public void flush() {
        // Returns early when a request is already out or nothing is queued; records added in the
        // meantime are picked up by the chain that sent() continues.
        if (sending || pending.isEmpty()) {
            return;
        }
        sending = true;
        new PostFormBuilder().url(BaseService.COMMON_DOMAIN_BDLOGS + "/log")
                .addMapParams(pending.peek())
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        // Success, a server refusal and a network error all end in sent(), so each
                        // record is attempted once and the queue never stalls on it.
                        sent();
                    }

                    @Override
                    public void onErrorData(int code, String message, String optMessage, String data) {
                        Log.e("log report refused: " + message);
                        sent();
                    }

                    @Override
                    protected void onError(int code, String message, String optMessage) {
                        Log.e("log report failed: " + message);
                        sent();
                    }
                });
    }

    private void sent() {
        // The head is removed before sending is cleared and flush recurses, so the next record
        // goes out; e.g. with A and B queued, A's callback polls A and flush posts B.
        pending.poll();
        sending = false;
        flush();
    }

    private void add(String type, Map<String, String> fields) {
        fields.put("type", type);
        // User fields are taken when the record is queued, so records added before setLoginReturn
        // carry no uid or uname.
        if (loginReturn != null && loginReturn.getInfo() != null) {
            fields.put("uid", loginReturn.getInfo().getUid());
            fields.put("uname", loginReturn.getInfo().getUname());
        }
        pending.add(fields);
        // Before the domain configuration loads, records only queue; the first add or flush after
        // it arrives sends them in order, oldest first.
        if (BaseInfo.initialation != null) {
            flush();
        }
    }

    private void startHeartbeat(final int heartTime) {
        // Removing the previous runnable keeps a single heartbeat chain when report is called more
        // than once.
        if (heartbeat != null) {
            handler.removeCallbacks(heartbeat);
        }
        heartbeat = new Runnable() {
            @Override
            public void run() {
                add("heart", new HashMap<String, String>());
                // The runnable reschedules itself, so heartbeats continue until replaced; the long
                // multiply keeps large second counts from overflowing int milliseconds.
                handler.postDelayed(this, heartTime * 1000L);
            }
        };
        handler.postDelayed(heartbeat, heartTime * 1000L);
    }
}
