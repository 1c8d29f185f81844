/*
 * Response carrying the logged-in SDKUser under its info field.
 */
package com.qw.sdk.model;

/**
 * extLogin 返回
 */
public class ExtLoginResult extends BaseData {

    private SDKUser info;

    public SDKUser getInfo() {
        return info;
    }
}
