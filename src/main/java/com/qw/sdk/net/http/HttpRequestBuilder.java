/*
 * Fluent contract for describing a request. Each setter returns the builder so calls chain, and
 * build turns the collected url, params, headers and progress settings into a RequestCall. The
 * protected fields hold that state for subclasses.
 */
package com.qw.sdk.net.http;

import android.app.Activity;

import java.util.Map;

/**
 * 请求构建器基类
 */
public abstract class HttpRequestBuilder {

    protected String requestUrl;
    protected String requestId;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected String connectType;
    protected Activity activity;
    protected boolean crashCallback;
    protected boolean showProgress;

    public abstract HttpRequestBuilder url(String url);

    public abstract HttpRequestBuilder tag(Object tag);

    public abstract HttpRequestBuilder params(Map<String, String> params);

    public abstract HttpRequestBuilder addMapParams(Map<String, String> params);

    public abstract HttpRequestBuilder addParmas(Map<String, String> parmas);

    public abstract HttpRequestBuilder addParams(String key, String val);

    public abstract HttpRequestBuilder addDo(String via);

    public abstract HttpRequestBuilder headers(Map<String, String> headers);

    public abstract HttpRequestBuilder addHeader(String key, String val);

    public abstract HttpRequestBuilder isShowprogressDia(Activity context, boolean show);

    /**
     * Also sets the text of the loading dialog; GiftBagDialog uses this form.
     */
    public abstract HttpRequestBuilder isShowprogressDia(Activity context, boolean show, String message);

    public abstract RequestCall build();
}
