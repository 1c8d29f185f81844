/*
 * Sends one log report whose third_platforms value is the comma-joined tag list, for example
 * "jrtt,ks". The reported flag makes later init calls return at once, even when the first list was
 * empty.
 */
package com.qw.thirdparty;

import android.text.TextUtils;

import com.qw.logreport.LogReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报已配置的广告平台, 只上报一次
 */
public class ThirdPartyManager {

    private static ThirdPartyManager instance;
    private boolean reported = false;

    public static ThirdPartyManager getInstance() {
        if (instance == null) {
            instance = new ThirdPartyManager();
        }
        return instance;
    }

    public void init() {
        if (reported) {
            return;
        }
        reported = true;
        Map<String, Object> map = new HashMap<>();
        map.put("third_platforms", TextUtils.join(",", ThirdPartyInitializer.getInstance().getPlatforms()));
        LogReporter.getInstance().report(map);
    }
}
