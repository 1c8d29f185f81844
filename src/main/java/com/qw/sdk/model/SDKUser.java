/*
 * Plain holder for a logged-in user: id, name, token and two integer flags, all settable.
 * ExtLoginResult exposes one under its info field. Unlike LoginReturn it doesn't extend BaseData,
 * so it carries no ret or msg.
 */
package com.qw.sdk.model;

/**
 * 登录用户
 */
public class SDKUser {

    private String userID;
    private String username;
    private String token;
    private int fcm;
    private int bindPhone;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getFcm() {
        return fcm;
    }

    public void setFcm(int fcm) {
        this.fcm = fcm;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }
}
