/*
 * Copies the app id, key and channel from QwSdk's SDKParams into BaseInfo statics. It then points
 * all five BaseService domains at the single QW_DOMAIN value. Finally it starts MDIDHelper, which
 * fills BaseInfo.gOAId when its callback fires. QwSdk must already hold its SDKParams when init
 * runs, because getSDKParams is read first.
 */
package com.qw.sdk.utils.app;

import android.app.Application;

import com.qw.QwSdk;
import com.qw.SDKParams;
import com.qw.sdk.net.service.BaseService;
import com.qw.sdk.net.status.BaseInfo;
import com.qw.sdk.utils.MDIDHelper;

/**
 * 按配置初始化 BaseInfo 和 BaseService, 并开始获取 OAID
 */
public class AppInitializer {

    private static AppInitializer instance;

    public static AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public void init(Application application) {
        SDKParams params = QwSdk.getInstance().getSDKParams();
        BaseInfo.gAppId = params.getString("QW_APPID");
        BaseInfo.gAppKey = params.getString("QW_APPKEY");
        BaseInfo.gChannelId = params.getString("QW_CHANNEL");
        String domain = params.getString("QW_DOMAIN");
        BaseService.COMMON_DOMAIN_FACE = domain;
        BaseService.COMMON_DOMAIN_POSTER = domain;
        BaseService.COMMON_DOMAIN_ADNOTIFY = domain;
        BaseService.COMMON_DOMAIN_BDLOGS = domain;
        BaseService.COMMON_DOMAIN_IMAGE = domain;
        // The identifiers arrive through the callback. Until MDIDValid runs, gOAId keeps its
        // earlier value; vaid and aaid are not kept.
        new MDIDHelper(application, new MDIDHelper.MDIDCallBack() {
            @Override
            public void MDIDValid(String oaid, String vaid, String aaid) {
                BaseInfo.gOAId = oaid;
            }
        }).start();
    }
}
