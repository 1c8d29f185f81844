/*
 * Typed result listener. The Class token tells the request call which type to parse a successful
 * response into. For each request, one of the three methods receives the outcome.
 */
package com.qw.sdk.net.http;

/**
 * 请求结果回调, 在主线程调用
 */
public abstract class Callback<T> {

    private final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    /**
     * ret 为 1
     */
    protected abstract void onNext(T t);

    /**
     * ret 不为 1
     */
    public abstract void onErrorData(int code, String message, String optMessage, String data);

    /**
     * 无响应或响应无法解析
     */
    protected abstract void onError(int code, String message, String optMessage);
}
