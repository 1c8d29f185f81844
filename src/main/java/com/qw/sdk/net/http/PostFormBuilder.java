/*
 * Builds a form-style POST request in a fluent chain: setting a URL tags it with a request id
 * (and, through url(), a trace id), parameter methods lazily seed a map of device, app and user
 * fields before merging the caller's values, and build() packs everything into a RequestParams
 * that OkHttpRequestCall runs with the default OkHttp config. The params map, timestamp and
 * requestId are shared across the chain, so the first add or override call decides whether
 * defaults exist. build() reads the fields as they stand when it runs, so it belongs at the end of
 * the chain.
 */
package com.qw.sdk.net.http;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.qw.QwSdk;
import com.qw.SDKParams;
import com.qw.sdk.BuildConfig;
import com.qw.sdk.QwApi;
import com.qw.sdk.net.service.BaseService;
import com.qw.sdk.net.status.BaseInfo;
import com.qw.sdk.net.status.Jrtt;
import com.qw.sdk.net.utilss.MD5;
import com.qw.sdk.okhttp.OkHttpConfig;
import com.qw.sdk.utils.CommonUtils;
import com.qw.sdk.utils.HardWareUtils;
import com.qw.sdk.utils.SignatureUtils;
import com.qw.sdk.utils.SystemStatUtils;
import com.qw.sdk.utils.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PostFormBuilder extends HttpRequestBuilder
{
    private List<FormPart> fileParts = new ArrayList<>();
    private String encodedParams;
    private RequestParams requestData;

    public PostFormBuilder()
    {
    }

    /**
     * Adds a request id but, unlike url(), no trace id. A null url throws in extractRequestId
     * before addRequestId's empty check is reached.
     */
    public PostFormBuilder(String url)
    {
        extractRequestId(url);
        this.requestUrl = addRequestId(url);
    }

    @Override
    public PostFormBuilder url(String url)
    {
        // extractRequestId must run first: when the url already carries request_id, addRequestId
        // leaves it alone, so the id read here is the one build() passes on.
        extractRequestId(url);
        this.requestUrl = addRequestId(url);
        this.requestUrl = addTraceId(this.requestUrl);
        return this;
    }
    @Override
    public PostFormBuilder addMapParams(Map<String, String> params) {
        if (this.params == null) {
            fillDefaultParams();
        }

        // A caller key that equals a default replaces the default's value.
        this.params.putAll(params);
        return this;
    }

    @Override
    public PostFormBuilder tag(Object tag)
    {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params)
    {
        // Replaces the map outright, dropping any defaults already filled in; later add calls then
        // merge into this map without seeding defaults, and useCommMd5keyToSign would sign with
        // timestamp 0.
        this.params = params;
        return this;
    }
    @Override
    public HttpRequestBuilder addDo(String via) {
        if (this.params == null) {
            fillDefaultParams();
        }
        if (!TextUtils.isEmpty(via)) {
            this.params.put("do", via);
        }
        return this;
    }

    /**
     * Set only in fillDefaultParams, to the same value used for time and sign, so
     * useCommMd5keyToSign can build a replacement sign that still matches the time field.
     */
    long timestamp = 0;

    /**
     * 填充默认的参数
     */
    private void fillDefaultParams() {
        Application app = QwSdk.getInstance().getApplication();
        long sstime = SDKParams.getCurrentTime();
        timestamp = sstime;
        // A fresh HashMap, so the order in which keys later appear in the query string follows
        // HashMap iteration, not the put order below.
        params = new HashMap<>();
        params.put("time", "" + sstime);
        // The sign pairs the app key with the exact value sent as time; for time 123 it is the MD5
        // of the app key text followed by 123.
        params.put("sign", MD5.getMD5String(BaseInfo.gAppKey + sstime));
        params.put("os", "android");
        params.put("millisecond", String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(Jrtt.media_site_id))
            params.put("media_site_id", Jrtt.media_site_id);

        params.put("appid", BaseInfo.gAppId);
        params.put("agent_id", CommonUtils.getAgentId(app));
        params.put("site_id", CommonUtils.getSiteId(app));
        params.put("version", BuildConfig.VERSION_NAME);
        params.put("sdk_version", BuildConfig.VERSION_NAME);
        params.put("devicebrand", SystemUtil.getDeviceBrand());
        params.put("model", SystemUtil.getSystemModel());

        params.put("system_version", SystemUtil.getSystemVersion());
        params.put("mnos", "" + SystemUtil.getNetwordType(app));
        params.put("mtype", QwApi.getInstance().getChannel());
        params.put("uuid", CommonUtils.getDeviceParams(app));
        // HashMap accepts null values, so a field such as oaid that is still null is stored and
        // later written as the text null by mapToQuery.
        params.put("oaid", BaseInfo.gOAId);
        params.put("app_version", CommonUtils.getVersion(app));
        params.put("sdk_version_code", CommonUtils.getSdkVersionInt());
        params.put("game_version_code", CommonUtils.getVersionInt(app));

        params.put("phpsessid", BaseInfo.tempPhpsessid);
        params.put("signatureMD5", SignatureUtils.getSignatureMd5(app));
        params.put("signatureSHA1", SignatureUtils.getSignatureSha1(app));
        params.put("signatureSHA256", SignatureUtils.getSignatureSha256(app));

        //硬件参数
        params.put("cpu", HardWareUtils.getCpuInfo());
        params.put("memory", SystemStatUtils.getTotalMemory());
        params.put("remain_memory", SystemStatUtils.getRemainMemory(app));
        params.put("cpu_name", SystemStatUtils.getCpuName());
        params.put("cpu_max_frequency", SystemStatUtils.getCpuMaxFrequency());
        params.put("cpu_count", SystemStatUtils.getCpuCount() + "");
        params.put("disk_size", SystemStatUtils.getTotalDiskSize());
        params.put("remain_disk_size", SystemStatUtils.getRemainDiskSize());
        params.put("resolution", SystemStatUtils.getResolution(app));

        if (!TextUtils.isEmpty(BaseInfo.gDes)) {
            params.put("des_data", BaseInfo.gDes);
        }
        // User fields are added only when a user is present at the moment defaults are seeded; a
        // login after that point does not update them.
        if (QwSdk.getInstance().getUser() != null) {
            params.put("user_id", "" + QwSdk.getInstance().getUser().getUserID());
            params.put("user_name", QwSdk.getInstance().getUser().getUsername());
        }
    }


    @Override
    public HttpRequestBuilder addParmas(Map<String, String> parmas) {

        if (params == null) {
            fillDefaultParams();
        }

        // Same merge as addMapParams, but returns the base builder type, so chaining
        // PostFormBuilder-only methods afterwards needs a cast.
        params.putAll(parmas);

        return this;
    }
    //强制修改 已经存在的 参数
    public HttpRequestBuilder overWrite(String key, String value) {
        if (params == null) {
            fillDefaultParams();
        }
        //删除值
        params.remove(key);
        params.put(key, value);

        return this;
    }
    //强制修改 签名
    public PostFormBuilder useCommMd5keyToSign() {
        if (params == null) {
            fillDefaultParams();
        }
        // Replaces the default sign made with the app key; timestamp is the one captured when
        // defaults were seeded, so time and sign still match. A later call that changes params
        // does not recompute it.
        params.put("sign", MD5.getMD5String("YOUR_COMMON_MD5_KEY" + timestamp));
        return this;
    }
    @Override
    public PostFormBuilder addParams(String key, String val)
    {
        if (params == null)
        {
            fillDefaultParams();
        }
        // A pair with an empty key or value is dropped silently; overWrite is the way to send an
        // empty value.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val))
        {
            params.put(key, val);
        }
        return this;
    }
    /**
     * 设置数据连接方式
     */
    public PostFormBuilder connectType(String connectType)
    {
        this.connectType = connectType;
        return this;
    }
    /**
     * 设置是否开启崩溃回调
     */
    public PostFormBuilder isCrashCallback(Activity context, boolean isCrashCallback)
    {
        this.activity = context;
        this.crashCallback = isCrashCallback;
        return this;
    }
    @Override
    public PostFormBuilder headers(Map<String, String> headers)
    {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val)
    {
        if (this.headers == null)
        {
            headers = new HashMap<String, String>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestCall build()
    {
        // Without a params map, encodedParams keeps whatever it held, which is null on a first
        // build.
        if (params != null)
        {
            encodedParams = mapToQuery(requestUrl, params);
        }
        requestData = new RequestParams();
        requestData.setUrl(requestUrl);
        requestData.setActivity(activity);
        requestData.setTag(tag);
        requestData.setRequestId(requestId);
        requestData.setParams(params);
        requestData.setHeaders(headers);
        requestData.setConnectType(connectType);
        requestData.setCrashCallback(crashCallback);
        requestData.setEncodedParams(encodedParams);
        requestData.setShowProgress(showProgress);
        requestData.setProgressMessage(progressMessage);
        return new OkHttpRequestCall(requestData, fileParts).withConfig(OkHttpConfig.DEFAULT).build();
    }

    private String mapToQuery(String url, Map<String, String> params)
    {
        StringBuilder sb = new StringBuilder();
        if (params != null && !params.isEmpty())
        {
            // Keys and values are joined as they are, without percent-encoding; for example a=1
            // and b=2 give a=1&b=2&, trimmed below to a=1&b=2.
            for (String key : params.keySet())
            {
                sb.append(key)
                        .append("=")
                        .append(params.get(key))
                        .append("&");
            }
        }
        // 删除最后的一个 '&'
        if (sb.length() > 0)
        {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Describes one file for the request: the form field name, its content type and the file
     * itself.
     */
    public static class FormPart
    {
        public String fieldName;
        public String contentType;
        public File file = null;

        public FormPart(String name, String contentType, File file)
        {
            this.fieldName = name;
            this.contentType = contentType;
            this.file = file;
        }
    }

    private String progressMessage = "加载中...";
    @Override
    public HttpRequestBuilder isShowprogressDia(Activity context, boolean show)
    {
        this.showProgress = show;
        this.activity = context;
        return this;
    }

    @Override
    public HttpRequestBuilder isShowprogressDia(Activity context, boolean show, String message)
    {
        this.showProgress = show;
        this.activity = context;
        this.progressMessage = message;
        return this;
    }
    public String addRequestId(String url) {
        if (!TextUtils.isEmpty(url)) {
            long nowTime = System.currentTimeMillis();
            // nextInt(0xffff) gives a value from 0 up to 0xfffe, mixed with the app key and the
            // current millis so two ids made in the same millisecond still tend to differ.
            int r = new Random().nextInt(0xffff);
            StringBuilder builder = new StringBuilder(url);
            String md5 = MD5.getMD5String(BaseInfo.gAppKey + nowTime + r);
            // An id already in the url is kept; the hash computed above is then discarded and
            // requestId stays as extractRequestId set it.
            if (!url.contains("request_id")) {
                // Chooses ? or & by whether the url already has a query part, e.g. /api becomes
                // /api?request_id=<md5> and /api?x=1 becomes /api?x=1&request_id=<md5>.
                if (url.contains("?")) {
                    builder.append("&request_id=").append(md5);
                } else {
                    builder.append("?request_id=").append(md5);
                }
                requestId = md5;
            }
            return builder.toString();
        }
        return url;
    }
    public String addTraceId(String url) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder builder = new StringBuilder(url);
            // Same rule as request_id: an existing trace_id is kept, and the current value from
            // BaseService is appended only when absent.
            if (!url.contains("trace_id")) {
                if (url.contains("?")) {
                    builder.append("&trace_id=" + BaseService.getTrace_id());
                } else {
                    builder.append("?trace_id=" + BaseService.getTrace_id());
                }
            }
            return builder.toString();
        }
        return url;
    }
    private void extractRequestId(String url) {
        if (url.contains("request_id")) {
            // Takes the text between request_id= and the next &, e.g. /a?request_id=abc&x=1 gives
            // abc; if request_id appears without an equals sign right after it, index 1 does not
            // exist and this throws.
            requestId = url.split("request_id=")[1].split("&")[0];
        }
    }
}
