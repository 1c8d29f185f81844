/*
 * Sends one form-encoded POST through OkHttp and delivers the parsed result to a Callback on the
 * main thread. build must run before execute: it turns RequestParams into an OkHttp Request, or
 * records a message if the URL can't be used. execute may show a loading dialog, then enqueues the
 * call. Every path, including a failed build, ends in deliver, which parses the body, hides the
 * dialog on the main thread and chooses onNext, onErrorData or onError.
 */
package com.qw.sdk.net.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qw.sdk.log.Log;
import com.qw.sdk.okhttp.OkHttpConfig;
import com.qw.sdk.widget.LoadingDialog;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 用 OkHttp 以表单方式发送请求, 结果在主线程回调
 */
public class OkHttpRequestCall implements RequestCall {

    /**
     * Content type for a body that is already an encoded parameter string and is sent as is.
     */
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final Gson GSON = new Gson();
    /**
     * Bound to the main looper so callbacks and dialog changes run on the UI thread, even though
     * OkHttp answers on its own threads.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final RequestParams requestParams;
    /**
     * Shared default client, unless withConfig replaces it before execute.
     */
    private OkHttpConfig config = OkHttpConfig.DEFAULT;
    private Request request;
    private String buildError;

    public OkHttpRequestCall(RequestParams requestParams, List<PostFormBuilder.FormPart> fileParts) {
        this.requestParams = requestParams;
    }

    public OkHttpRequestCall withConfig(OkHttpConfig config) {
        this.config = config;
        return this;
    }

    public RequestCall build() {
        // Null encoded params become an empty body, so a request with no parameters still posts.
        String body = requestParams.getEncodedParams() == null ? "" : requestParams.getEncodedParams();
        try {
            Request.Builder builder = new Request.Builder()
                    .url(requestParams.getUrl())
                    .tag(requestParams.getTag())
                    .post(RequestBody.create(FORM, body));
            if (requestParams.getHeaders() != null) {
                for (Map.Entry<String, String> header : requestParams.getHeaders().entrySet()) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
            }
            request = builder.build();
        } catch (Exception e) {
            buildError = "请求地址错误: " + requestParams.getUrl();
        }
        return this;
    }

    @Override
    public <T> void execute(final Callback<T> callback) {
        final String requestId = requestParams.getRequestId();
        // A null request means build failed or never ran. deliver then gets a null body and ends
        // in onError with buildError, which is itself null if build was skipped.
        if (request == null) {
            deliver(callback, null, buildError, requestId);
            return;
        }
        Activity activity = requestParams.getActivity();
        // Showing the loading dialog needs an Activity; without one the request runs with no
        // dialog.
        if (requestParams.isShowProgress() && activity != null) {
            LoadingDialog.showDialogForLoading(activity, requestParams.getProgressMessage());
        }
        config.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, "网络请求失败: " + e.getMessage(), requestId);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                try {
                    if (response.isSuccessful()) {
                        // Only 2xx responses are read; any other status leaves body null.
                        body = response.body().string();
                    }
                } catch (IOException e) {
                    Log.e("read response failed: " + e);
                } finally {
                    // In finally so the response is released even when reading the body fails.
                    response.close();
                }
                // The error text is used only when body is null, which means a non-2xx status or a
                // read failure. For example, a 500 reaches onError with 服务器响应异常: 500.
                deliver(callback, body, "服务器响应异常: " + response.code(), requestId);
            }
        });
    }

    /**
     * 解析响应并切到主线程回调; body 为 null 时以 error 回调 onError
     */
    private <T> void deliver(final Callback<T> callback, final String body, String error, final String requestId) {
        // Defaults describe a failure, ret -1 with the caller's error text, and are replaced only
        // when a body parses.
        int ret = -1;
        String msg = error;
        T data = null;
        if (body != null) {
            try {
                // A body that isn't a JSON object, or has a missing or non-numeric ret, throws
                // here. It then becomes ret -1 with 数据解析失败.
                JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                ret = json.get("ret").getAsInt();
                JsonElement msgElement = json.get("msg");
                msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
                if (ret == 1) {
                    // Only ret 1 is turned into the callback's type. For example,
                    // {"ret":0,"msg":"x"} leaves data null and goes to onErrorData with code 0 and
                    // message x.
                    data = GSON.fromJson(json, callback.getClazz());
                }
            } catch (Exception e) {
                ret = -1;
                msg = "数据解析失败";
            }
        }
        final int code = ret;
        final String message = msg;
        final T result = data;
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Runs for every outcome, including requests where no dialog was shown.
                LoadingDialog.cancelDialogForLoading();
                if (result != null) {
                    callback.onNext(result);
                } else if (body != null && code != -1) {
                    callback.onErrorData(code, message, requestId, body);
                } else {
                    // requestId is passed as optMessage, here and in onErrorData.
                    callback.onError(-1, message, requestId);
                }
            }
        });
    }
}
