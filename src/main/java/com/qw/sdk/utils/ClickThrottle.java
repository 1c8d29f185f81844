/*
 * Counts calls in one shared static counter; isReady turns true from the fifth call until reset.
 */
package com.qw.sdk.utils;

/**
 * 连续点击计数, 第五次起可用
 */
public class ClickThrottle {

    private static final int READY_COUNT = 5;
    private static int count = 0;

    public static boolean isReady() {
        count++;
        return count >= READY_COUNT;
    }

    public static void reset() {
        count = 0;
    }
}
