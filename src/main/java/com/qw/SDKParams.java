/*
 * Wraps a Properties object so configuration keys can be read as strings.
 */
package com.qw;

import java.util.Properties;

/**
 * SDK 配置参数, 来自 assets/qw_config.properties
 */
public class SDKParams {

    private Properties properties;

    public SDKParams(Properties properties) {
        this.properties = properties;
    }

    public String getString(String key) {
        // Returns null for any key that is absent, including every key when the properties file
        // failed to load.
        return properties.getProperty(key);
    }

    /**
     * 当前时间, 单位秒
     */
    public static long getCurrentTime() {
        // Integer division drops the milliseconds, e.g. 12999 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }
}
