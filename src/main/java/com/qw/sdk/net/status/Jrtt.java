/*
 * Holds one public static field, which reads null until assigned.
 */
package com.qw.sdk.net.status;

/**
 * 头条广告平台参数
 */
public class Jrtt {

    public static String media_site_id;
}
