/*
 * Process-wide holder for the active domain of each of five kinds and a list of known domains per
 * kind. It also holds a trace id generated once per process. The list getters return the static
 * lists themselves, so a change made through one is seen by every caller. The two URL helpers each
 * delegate to a fresh PostFormBuilder.
 */
package com.qw.sdk.net.service;

import com.qw.sdk.net.http.PostFormBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 当前使用的各类域名和本地缓存的域名组
 */
public class BaseService {

    /**
     * Public static fields with no initial value, so each reads null until something assigns it.
     */
    public static String COMMON_DOMAIN_FACE;
    public static String COMMON_DOMAIN_POSTER;
    public static String COMMON_DOMAIN_ADNOTIFY;
    public static String COMMON_DOMAIN_BDLOGS;
    public static String COMMON_DOMAIN_IMAGE;

    private static final List<String> DOMAIN_FACES = new ArrayList<>();
    private static final List<String> DOMAIN_POSTERS = new ArrayList<>();
    private static final List<String> DOMAIN_ADNOTIFYS = new ArrayList<>();
    private static final List<String> DOMAIN_BDLOGSS = new ArrayList<>();
    private static final List<String> DOMAIN_IMAGES = new ArrayList<>();

    /**
     * 每个进程一个
     */
    private static final String TRACE_ID = UUID.randomUUID().toString().replace("-", "");

    public static List<String> getDOMAIN_FACES() {
        return DOMAIN_FACES;
    }

    public static List<String> getDOMAIN_POSTERS() {
        return DOMAIN_POSTERS;
    }

    public static List<String> getDOMAIN_ADNOTIFYS() {
        return DOMAIN_ADNOTIFYS;
    }

    public static List<String> getDOMAIN_BDLOGSS() {
        return DOMAIN_BDLOGSS;
    }

    public static List<String> getDOMAIN_IMAGES() {
        return DOMAIN_IMAGES;
    }

    /**
     * 32 hex characters: a random UUID with its four dashes removed, fixed when the class loads.
     */
    public static String getTrace_id() {
        return TRACE_ID;
    }

    public static String addTraceId(String url) {
        return new PostFormBuilder().addTraceId(url);
    }

    public static String addRequestId(String url) {
        return new PostFormBuilder().addRequestId(url);
    }
}
