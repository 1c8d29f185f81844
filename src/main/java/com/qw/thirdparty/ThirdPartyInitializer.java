/*
 * A singleton whose init rebuilds a list of platform tags from the app's configuration. A nonzero
 * QW_JRTT_APPIID meta-data integer adds "jrtt" and also sets Jrtt.media_site_id. Each of three
 * string resources that exists and is non-empty adds its own tag. ThirdPartyManager reads the list
 * through getPlatforms, so init must run first or the report carries an empty list.
 */
package com.qw.thirdparty;

import android.app.Activity;
import android.text.TextUtils;

import com.qw.sdk.net.status.Jrtt;
import com.qw.sdk.utils.CommonUtils;
import com.qw.sdk.utils.RUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找本游戏配置的广告平台 (meta-data QW_JRTT_APPIID, 字符串 ks_appid / gism_appid / mobads_appid)
 */
public class ThirdPartyInitializer {

    private static ThirdPartyInitializer instance;
    private final List<String> platforms = new ArrayList<>();

    public static ThirdPartyInitializer getInstance() {
        if (instance == null) {
            instance = new ThirdPartyInitializer();
        }
        return instance;
    }

    public void init(Activity activity) {
        // Clearing first keeps repeated init calls from adding the same tag twice.
        platforms.clear();
        int jrttAppId = CommonUtils.getIntFromMateData(activity, "QW_JRTT_APPIID");
        if (jrttAppId != 0) {
            Jrtt.media_site_id = String.valueOf(jrttAppId);
            platforms.add("jrtt");
        }
        addIfConfigured(activity, "ks_appid", "ks");
        addIfConfigured(activity, "gism_appid", "gism");
        addIfConfigured(activity, "mobads_appid", "mobads");
    }

    private void addIfConfigured(Activity activity, String name, String platform) {
        int id = RUtils.addRInfo(activity, "string", name);
        // Both the id lookup and the text are checked, so a declared but empty string does not
        // count as configured.
        if (id != 0 && !TextUtils.isEmpty(activity.getString(id))) {
            platforms.add(platform);
        }
    }

    /**
     * Returns the field itself, so callers see later init calls and can change the list.
     */
    public List<String> getPlatforms() {
        return platforms;
    }
}
