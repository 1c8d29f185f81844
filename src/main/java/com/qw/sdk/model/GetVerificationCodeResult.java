/*
 * Response adding a sessionId string to the common ret and msg fields.
 */
package com.qw.sdk.model;

/**
 * 获取验证码返回
 */
public class GetVerificationCodeResult extends BaseData {

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
