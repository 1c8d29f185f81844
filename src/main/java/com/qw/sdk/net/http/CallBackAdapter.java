/*
 * Callback base that leaves subclasses only onNext to write. Server errors are routed to onError,
 * which toasts the message through the application context.
 */
package com.qw.sdk.net.http;

import com.qw.QwSdk;
import com.qw.sdk.utils.ToastUtils;

/**
 * 默认把服务端错误当作普通错误, 以 toast 提示
 */
public abstract class CallBackAdapter<T> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    public void onErrorData(int code, String message, String optMessage, String data) {
        // optMessage is the request id passed by OkHttpRequestCall; the raw body in data is
        // dropped here.
        onError(code, message, optMessage);
    }

    @Override
    protected void onError(int code, String message, String optMessage) {
        ToastUtils.toastShow(QwSdk.getInstance().getApplication(), message);
    }
}
