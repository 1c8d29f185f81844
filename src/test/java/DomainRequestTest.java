/*
 * Exercises SDK start-up and the domain configuration flow against the shared server from
 * AppTestBase. It covers the loaded settings and OAID, which thread request callbacks run on, form
 * signing, and how DomainInit stores, caches, replaces and falls back between domain lists. The
 * server and BaseService's common domain fields are static and outlive a test, so resetServer puts
 * the server's fields back after each one. Most tests run DomainInit through domainInit, which
 * waits for its callback and then settles. The cache helper flattens the stored time, the
 * preference lists and domain.ini into one string, so a single assertEquals checks all of them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qw.DomainInit;
import com.qw.QwSdk;
import com.qw.sdk.model.BaseData;
import com.qw.sdk.model.Initialation.InfoBean.WholeDomainListBean;
import com.qw.sdk.net.http.Callback;
import com.qw.sdk.net.http.HttpRequestBuilder;
import com.qw.sdk.net.http.PostFormBuilder;
import com.qw.sdk.net.service.BaseService;
import com.qw.sdk.net.status.BaseInfo;
import com.qw.sdk.net.utilss.MD5;
import com.qw.sdk.utils.ApplicationHolder;
import com.qw.sdk.utils.CacheTarget;
import com.qw.sdk.utils.FileCacheStore;
import com.qw.sdk.utils.HttpUtils;
import com.qw.sdk.utils.SPUtils;
import com.qw.sdk.utils.app.AppInitializer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** SDK start-up, signed requests and the domain configuration (issue 3). */
public class DomainRequestTest extends AppTestBase {

    /**
     * The server is shared by every test in the class, so each field a test may change is put back
     * here; otherwise a changed status or heart time would carry into the next test.
     */
    @After
    public void resetServer() {
        server.domains = null;
        server.domainStatus = 1;
        server.heartTime = 60;
    }

    @Test
    public void sdkStartLoadsSettingsAndOaid() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("132", QwSdk.getInstance().getSDKParams().getString("QW_APPID"));
        // Joins app id, app key and channel with spaces so one comparison checks all three values
        // taken from the settings.
        assertEquals("132 qw132h5lsdmxtt tt", BaseInfo.gAppId + " " + BaseInfo.gAppKey + " " + BaseInfo.gChannelId);
        assertEquals(app, ApplicationHolder.getContext());
        // no ANDROID_ID: the OAID service declines and the OAID is ""
        waitFor("the OAID answer", () -> BaseInfo.gOAId != null);
        assertEquals("", BaseInfo.gOAId);
        // Once an ANDROID_ID exists, running the initializer again lets the OAID service answer
        // with a non-empty value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        AppInitializer.getInstance().init(app);
        waitFor("the OAID", () -> !TextUtils.isEmpty(BaseInfo.gOAId));
    }

    @Test
    public void requestsCallBackOnTheMainThread() throws Exception {
        Activity activity = startGame();
        Rec rec = new Rec();
        // Passing the activity to isShowprogressDia makes the request show a loading dialog
        // carrying the given message.
        HttpUtils.getInstance().postBASE_URL().addDo("loginInitConfig").isShowprogressDia(activity, true, "请稍候")
                .build().execute(rec);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        ViewGroup content = loading.findViewById(android.R.id.content);
        // The message text sits in the second child of the first view inside the dialog's content.
        assertEquals("请稍候", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).getText().toString());
        waitFor("ret 1", () -> !rec.out.isEmpty());
        // The dialog must already be dismissed when the callback is recorded.
        assertFalse(loading.isShowing());
        assertEquals(List.of("next 1"), rec.out);

        // a refusal (ret 0) goes to onErrorData with the request_id already in the URL, which is kept once
        rec.out.clear();
        PostFormBuilder refused = new PostFormBuilder().url(server.getUrl() + "/sdk?request_id=abc");
        // Setting a URL that already has a request_id only appends trace_id; no second request_id
        // is added.
        assertEquals(server.getUrl() + "/sdk?request_id=abc&trace_id=" + BaseService.getTrace_id(), url(refused));
        refused.addDo("extLogin").build().execute(rec);
        waitFor("ret 0", () -> !rec.out.isEmpty());
        // Rec joins code, message, request id and body, so "abc" here proves the id was taken from
        // the URL.
        assertEquals(List.of("data 0 参数错误 abc {\"ret\":0,\"msg\":\"参数错误\"}"), rec.out);

        // nothing answers: onError(-1) with the URL's request_id
        rec.out.clear();
        // closedUrl returns a port that was just released, so the connection is refused.
        PostFormBuilder dead = new PostFormBuilder().url(closedUrl() + "/sdk");
        dead.addDo("update").build().execute(rec);
        waitFor("no answer", () -> !rec.out.isEmpty());
        // Splitting "…/sdk?request_id=X&trace_id=T" on "request_id=" or "&" gives [prefix, X,
        // "trace_id=T"]; index 1 is the generated id, which onError must report.
        assertEquals(List.of("error -1 " + url(dead).split("request_id=|&")[1]), rec.out);
        // offMain is sticky, so false means every callback of all three requests ran on the main
        // looper.
        assertFalse(rec.offMain);
    }

    @Test
    public void formsAreSignedAndCarryIds() throws Exception {
        PostFormBuilder plain = new PostFormBuilder().url(server.getUrl() + "/log");
        // A new builder's URL already has a 32-hex-digit request_id followed by the current
        // trace_id.
        assertTrue(url(plain).matches(".*/log\\?request_id=[0-9a-f]{32}&trace_id=" + BaseService.getTrace_id()));
        // The empty parameter is expected to be dropped, and overWrite replaces the os value, as
        // checked below.
        plain.addParams("case", "plain").addParams("empty", "").overWrite("os", "ios");
        plain.build().execute(new Rec());
        new PostFormBuilder().url(server.getUrl() + "/log").addParams("case", "comm").useCommMd5keyToSign()
                .build().execute(new Rec());
        // Both posts must reach the server's log before posted reads it.
        settle();
        Map<String, String> p = posted("plain"), c = posted("comm");
        // The default signature is the MD5 of the app key followed by the posted time.
        assertEquals(MD5.getMD5String(BaseInfo.gAppKey + p.get("time")), p.get("sign"));
        assertEquals("132 ios false", p.get("appid") + " " + p.get("os") + " " + p.containsKey("empty"));
        // re-signed with the common key and the same time
        assertEquals(MD5.getMD5String("YOUR_COMMON_MD5_KEY" + c.get("time")), c.get("sign"));
    }

    @Test
    public void startStoresAndCachesTheDomainConfiguration() {
        // External storage is marked mounted first; this is the setting under which the domain.ini
        // part of the cache is checked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.heartTime = 77;
        startGame();
        Context app = RuntimeEnvironment.getApplication();
        String u = "[" + server.getUrl() + "]";
        assertNotNull(BaseInfo.initialation.getInfo());
        // Expected: the server's domain time, then six lists that each hold only the server URL:
        // the five preference lists plus the face list read from domain.ini.
        assertEquals(server.domainLastTime + (" " + u).repeat(6), cache(app));
        // the heartbeat settings reach the log server
        waitFor("heart_time", () -> server.logs().stream().anyMatch(e -> "77".equals(e.get("heart_time"))));

        DomainInit.getInstance().loadCachedDomains();
        // After loading the cache, the face-domain list holds the server URL twice.
        assertEquals(List.of(server.getUrl(), server.getUrl()), BaseService.getDOMAIN_FACES());
        DomainInit.getInstance().clearCachedDomains();
        // Clearing empties the five lists and removes domain.ini, which reads back as null, but
        // DOMAIN_LAST_TIME is kept.
        assertEquals(server.domainLastTime + " [] [] [] [] [] null", cache(app));
    }

    @Test
    public void onlyANewerDomainTimeReplacesTheCache() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.domains = List.of("http://a", "http://b", "http://c");
        server.domainLastTime = "2020-01-02 00:00:00";
        Activity activity = startGame();
        String abc = "2020-01-02 00:00:00" + " [http://a, http://b, http://c]".repeat(6);
        assertEquals(abc, cache(activity));
        server.domains = List.of("http://d");
        // An older time and an unparsable one both leave the cache untouched, while init still
        // reports success.
        for (String older : new String[]{"2020-01-01 00:00:00", "garbage"}) {
            server.domainLastTime = older;
            assertEquals(List.of(true), domainInit(activity));
            assertEquals(abc, cache(activity));
        }
        server.domainLastTime = "2020-01-03 00:00:00";
        assertEquals(List.of(true), domainInit(activity));
        // A newer time replaces all six lists with the one-entry list.
        assertEquals("2020-01-03 00:00:00" + " [http://d]".repeat(6), cache(activity));
        // cleared before saving: nothing left of the longer list
        assertFalse(SPUtils.contains(activity, "DOMAIN_FACE_LIST2"));
    }

    @Test
    public void domainStatusOtherThanOneSwitchesDomainsAndAsksAgain() {
        // Port 0 lets the second server take any free port; it answers with status 0 and points
        // the domains at the main server.
        QwStubServer other = new QwStubServer(0);
        other.domainStatus = 0;
        other.domains = List.of(server.getUrl());
        other.start();
        try {
            // All five common domains start at the second server, so the first domain request goes
            // there.
            BaseService.COMMON_DOMAIN_FACE = BaseService.COMMON_DOMAIN_POSTER = BaseService.COMMON_DOMAIN_ADNOTIFY
                    = BaseService.COMMON_DOMAIN_BDLOGS = BaseService.COMMON_DOMAIN_IMAGE = other.getUrl();
            // the login dialog shows only after the second answer (status 1) came from the first entry
            startGame();
            // The expected string is five copies of " " plus the main URL, matched by prefixing
            // the joined fields with one space.
            assertEquals((" " + server.getUrl()).repeat(5), " " + BaseService.COMMON_DOMAIN_FACE + " "
                    + BaseService.COMMON_DOMAIN_POSTER + " " + BaseService.COMMON_DOMAIN_ADNOTIFY + " "
                    + BaseService.COMMON_DOMAIN_BDLOGS + " " + BaseService.COMMON_DOMAIN_IMAGE);
        } finally {
            other.stop();
        }
    }

    @Test
    public void initEndsWithOneAnswer() {
        // A plain Activity is used instead of startGame, so only this DomainInit call asks for
        // domains.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        DomainInit.getInstance().init(activity, false, results::add);
        waitFor("the domain answer", () -> !results.isEmpty());
        settle();
        // Settling first makes sure no second callback arrives after the first.
        assertEquals(List.of(true), results);
        // a status other than 1 whose lists change nothing: empty lists, or the domain just asked
        server.domainStatus = 0;
        // Both cases must leave the face domain at the server URL and still end in one success.
        for (List<String> domains : List.of(List.<String>of(), List.of(server.getUrl()))) {
            server.domains = domains;
            assertEquals(List.of(true), domainInit(activity));
            assertEquals(server.getUrl(), BaseService.COMMON_DOMAIN_FACE);
        }
    }

    @Test
    public void unreachableServerFallsBackRoundByRoundThenFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String dead = closedUrl();
        // Only these three domains point at the closed port; the others stay as they were.
        BaseService.COMMON_DOMAIN_FACE = BaseService.COMMON_DOMAIN_IMAGE = BaseService.COMMON_DOMAIN_POSTER = dead;
        // nothing cached: one failure, with the error shown
        assertEquals(List.of(false), domainInit(activity));
        // The toast ends with a newline, "requestId :" and a 32-hex-digit id.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("(?s).*\nrequestId :[0-9a-f]{32}"));
        // an earlier run's cache, lists of different lengths
        SPUtils.putList(activity, "DOMAIN_FACE_LIST", List.of(dead + "/f1", dead + "/f2", dead + "/f3"));
        SPUtils.putList(activity, "DOMAIN_IMAGE_LIST", List.of(dead + "/i1", dead + "/i2"));
        assertEquals(List.of(false), domainInit(activity));
        // the shorter image list keeps its last pick, the empty poster list keeps the old domain
        assertEquals(dead + "/f3 " + dead + "/i2 " + dead, BaseService.COMMON_DOMAIN_FACE + " "
                + BaseService.COMMON_DOMAIN_IMAGE + " " + BaseService.COMMON_DOMAIN_POSTER);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("(?s).*\nrequestId :[0-9a-f]{32}"));
        // a later init goes through the cached domains again
        BaseService.COMMON_DOMAIN_FACE = dead;
        assertEquals(List.of(false), domainInit(activity));
        assertEquals(dead + "/f3", BaseService.COMMON_DOMAIN_FACE);
    }

    /** Records each callback as text and whether one came off the main thread. */
    static class Rec extends Callback<BaseData> {
        /**
         * Holds one text line per callback, in arrival order.
         */
        final List<String> out = new ArrayList<>();
        /**
         * Once set, it stays true because add combines it with |=.
         */
        boolean offMain;

        Rec() {
            // Passes the class the response body is parsed into before onNext receives it.
            super(BaseData.class);
        }

        void add(String s) {
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            out.add(s);
        }

        @Override
        protected void onNext(BaseData d) {
            add("next " + d.getRet());
        }

        @Override
        public void onErrorData(int code, String msg, String requestId, String body) {
            add("data " + code + " " + msg + " " + requestId + " " + body);
        }

        @Override
        protected void onError(int code, String msg, String requestId) {
            add("error " + code + " " + requestId);
        }
    }

    static String url(PostFormBuilder b) throws Exception {
        // requestUrl is a private field declared on HttpRequestBuilder, which PostFormBuilder
        // inherits, so it is read by reflection.
        Field f = HttpRequestBuilder.class.getDeclaredField("requestUrl");
        f.setAccessible(true);
        return (String) f.get(b);
    }

    static String closedUrl() throws Exception {
        // Binding port 0 picks a free port; try-with-resources closes the socket before the URL is
        // used, so nothing listens there.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    static Map<String, String> posted(String marker) {
        // get() throws NoSuchElementException if no logged entry has this case marker, which fails
        // the calling test.
        return server.logs().stream().filter(e -> marker.equals(e.get("case"))).findFirst().get();
    }

    /** Runs DomainInit until the requests end; returns what its callback got. */
    static List<Boolean> domainInit(Activity activity) {
        List<Boolean> results = new ArrayList<>();
        // Unlike initEndsWithOneAnswer, this passes true as the second argument.
        DomainInit.getInstance().init(activity, true, results::add);
        waitFor("the domain answer", () -> !results.isEmpty());
        settle();
        return results;
    }

    /** The stored time, the five preference lists and domain.ini's face list. */
    static String cache(Context c) {
        // The stored time starts the string; "" when nothing is stored.
        StringBuilder s = new StringBuilder((String) SPUtils.get(c, "DOMAIN_LAST_TIME", ""));
        for (String k : new String[]{"FACE", "POSTER", "ADNOTIFY", "BDLOGS", "IMAGE"}) {
            s.append(' ').append(SPUtils.getList(c, "DOMAIN_" + k + "_LIST"));
        }
        // readObject gives null when domain.ini is absent, which the result shows as "null".
        Object ini = FileCacheStore.getInstance().readObject(c, new CacheTarget.Builder().setFileName("domain.ini").build());
        return s + " " + (ini == null ? null : ((WholeDomainListBean) ini).getFace());
    }
}
