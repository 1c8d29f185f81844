package com.qw.sdk.net.http;

/**
 * 已构建好的请求
 */
public interface RequestCall {

    <T> void execute(Callback<T> callback);
}
