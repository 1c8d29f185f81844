/*
 * Mutable holder for one request's settings, filled by a builder and read by OkHttpRequestCall
 * when it builds and runs the request. The body comes from encodedParams, already a form-encoded
 * string, and not from the params map.
 */
package com.qw.sdk.net.http;

import android.app.Activity;

import java.util.Map;

/**
 * 一次请求的全部参数
 */
public class RequestParams {

    private String url;
    /**
     * Used to show the loading dialog; a null Activity means no dialog even when showProgress is
     * true.
     */
    private Activity activity;
    private Object tag;
    /**
     * Handed back to the callback as optMessage in onErrorData and onError.
     */
    private String requestId;
    private Map<String, String> params;
    private Map<String, String> headers;
    private String connectType;
    private boolean crashCallback;
    /**
     * Sent as the request body unchanged; null is sent as an empty body.
     */
    private String encodedParams;
    private boolean showProgress;
    /**
     * Passed to the loading dialog as its text.
     */
    private String progressMessage;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void setCrashCallback(boolean crashCallback) {
        this.crashCallback = crashCallback;
    }

    public String getEncodedParams() {
        return encodedParams;
    }

    public void setEncodedParams(String encodedParams) {
        this.encodedParams = encodedParams;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public String getProgressMessage() {
        return progressMessage;
    }

    public void setProgressMessage(String progressMessage) {
        this.progressMessage = progressMessage;
    }
}
