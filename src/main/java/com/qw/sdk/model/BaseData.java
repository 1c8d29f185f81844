/*
 * Base for response models; subclasses add their own payload fields beside ret and msg.
 */
package com.qw.sdk.model;

/**
 * 接口返回的公共字段, ret 为 1 表示成功
 */
public class BaseData {

    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
