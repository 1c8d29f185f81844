/*
 * Wraps an OkHttpClient. DEFAULT is the client OkHttpRequestCall uses unless another config is
 * supplied.
 */
package com.qw.sdk.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * OkHttp 客户端配置
 */
public class OkHttpConfig {

    /**
     * Allows 10 s to connect and 15 s each for reads and writes. Sharing one client lets every
     * request reuse its connection pool.
     */
    public static final OkHttpConfig DEFAULT = new OkHttpConfig(new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build());

    private final OkHttpClient client;

    public OkHttpConfig(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
