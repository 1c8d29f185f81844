/*
 * Builds the address that opens the H5 game for a signed-in user. It appends the app id, a
 * time-based sign, device details, channel and site ids, and the user's token, name and id as
 * query fields. The same current time goes into the path, the "time" field and the sign, so those
 * three always agree. The sdk_version field comes from the SDK module's BuildConfig (com.qw.sdk),
 * not from the app's own BuildConfig.
 */
package com.qw.h5game.utils;

import android.app.Activity;

import com.qw.SDKParams;
import com.qw.sdk.BuildConfig;
import com.qw.sdk.model.SDKUser;
import com.qw.sdk.net.service.BaseService;
import com.qw.sdk.net.status.BaseInfo;
import com.qw.sdk.net.utilss.MD5;
import com.qw.sdk.utils.CommonUtils;
import com.qw.sdk.utils.SystemUtil;

public class UrlUtils {

    /**
     * Builds the H5 game address for a signed-in user, so sdkUser must not be null. The same
     * currentTime goes into the path, the "time" field and the sign.
     */
    public static String getUrl(Activity activity, SDKUser sdkUser){
        long currentTime = SDKParams.getCurrentTime();
        // The sign is the MD5 of the app key followed directly by the time digits. The values are
        // joined as they are, with no encoding. The adid and turn fields are sent with empty
        // values.
        String params = "appid=" + BaseInfo.gAppId + "&time=" + currentTime
                + "&sign=" + MD5.getMD5String(BaseInfo.gAppKey + currentTime) + "&os=android&devicebrand=" + SystemUtil.getDeviceBrand()
                + "&model=" + SystemUtil.getSystemModel() + "&system_version=" + SystemUtil.getSystemVersion()
                + "&mnos=" + SystemUtil.getNetwordType(activity) + "&mtype=" + BaseInfo.gChannelId
                + "&uuid=" + CommonUtils.getDeviceParams(activity) + "&app_version=" + CommonUtils.getVersion(activity)
                + "&phpsessid=" + sdkUser.getToken() + "&agent_id=" + CommonUtils.getAgentId(activity)
                + "&site_id=" + CommonUtils.getSiteId(activity) + "&uname=" + sdkUser.getUsername()
                + "&uid=" + sdkUser.getUserID() + "&dealAppId=" + CommonUtils.getIntFromMateData(activity, "QW_GAME_ID") + "&adid=" + "&turn=" + "&g_ext&" + "sdk_version=" + BuildConfig.VERSION_NAME;
        // The trace id and then the request id are added to the base path. The built params are
        // then joined with "&", so they follow whatever query those two helpers leave on the
        // address.
        String url = BaseService.addTraceId(BaseService.COMMON_DOMAIN_FACE + "/h_g/" + currentTime);
        url = BaseService.addRequestId(url);
        url = url + "&" + params;
        return url;
    }
}
