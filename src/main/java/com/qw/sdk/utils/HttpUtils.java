/*
 * A lazily created, unsynchronized singleton. postBASE_URL starts a fresh form POST builder aimed
 * at the face domain's /sdk path, reading the domain at call time.
 */
package com.qw.sdk.utils;

import com.qw.sdk.net.http.PostFormBuilder;
import com.qw.sdk.net.service.BaseService;

public class HttpUtils {

    private static HttpUtils instance;

    public static HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /**
     * SDK 接口请求, 发往 face 域名的 /sdk
     */
    public PostFormBuilder postBASE_URL() {
        return new PostFormBuilder().url(BaseService.COMMON_DOMAIN_FACE + "/sdk");
    }
}
