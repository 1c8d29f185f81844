/*
 * Drives login and SDK callbacks end to end: phone login through the dialog to the game page and
 * logout, the dialog's rules for missing and wrong codes, ext login through onLoginResult with and
 * without an auth listener, and the forwarding of activity lifecycle and listener calls. Results
 * are read from the server's log entries through logged, from dialogs and views through showing,
 * view and click, and from ShadowToast. Several tests point BaseService.COMMON_DOMAIN_FACE at
 * other URLs to force failures and set it back before going on.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.qw.LauncherActivityCallback;
import com.qw.MainActivityCallback;
import com.qw.QwSdk;
import com.qw.SdkListener;
import com.qw.h5game.GameActivity;
import com.qw.logreport.LogReporter;
import com.qw.sdk.model.SDKUser;
import com.qw.sdk.net.service.BaseService;
import com.qw.sdk.net.status.BaseInfo;
import com.qw.sdk.net.status.Jrtt;
import com.qw.sdk.net.utilss.MD5;
import com.qw.sdk.utils.AdPositionUtils;
import com.qw.sdk.utils.RUtils;
import com.qw.sdk.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Issue 4: phone login, the game page, ext login and the SDK's callbacks. */
public class LoginTest extends AppTestBase {

    /** The server's log entries holding all these key/value pairs. */
    private static long logged(String... kv) {
        // Counts entries in which every key at an even index maps to the value after it; an odd
        // number of arguments throws ArrayIndexOutOfBoundsException.
        return server.logs().stream().filter(e -> {
            for (int i = 0; i < kv.length; i += 2) if (!kv[i + 1].equals(e.get(kv[i]))) return false;
            return true;
        }).count();
    }

    /** An SdkListener that writes what it hears into the list. */
    private static SdkListener recorder(List<String> heard) {
        return new SdkListener() {
            // Records only the result code.
            public void onResult(int code, String msg) { heard.add("result " + code); }
            // Records only the user id.
            public void onLoginResult(SDKUser user, boolean flag) { heard.add("login " + user.getUserID()); }
        };
    }

    @Test
    public void phoneLoginLoadsTheGamePageAndLogoutShowsLoginAgain() {
        GameActivity a = loginByPhone("13800000001");
        SDKUser user = QwSdk.getInstance().getUser();
        // The user's token is the session id.
        assertEquals(BaseInfo.gSessionObj.getSessionId(), user.getToken());
        assertEquals(BaseInfo.gSessionObj.getInfo().getUid(), user.getUserID());
        assertEquals("13800000001", server.user(user.getUserID()).phone);
        assertNull(showing(a, "loginMobileBaseDialog"));
        // the game page: face domain + /h_g/<time>, ids, and the user's signed parameters
        ViewGroup content = a.findViewById(android.R.id.content);
        // The game WebView is the first child of the content view; its last loaded URL is the game
        // page.
        Uri url = Uri.parse(shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        // The last path segment is the time, which also appears as the time parameter.
        String time = url.getLastPathSegment();
        assertTrue(url.toString().startsWith(server.getUrl() + "/h_g/" + time + "?"));
        assertEquals(time, url.getQueryParameter("time"));
        // Signed the same way as forms: the MD5 of the app key followed by the time.
        assertEquals(MD5.getMD5String(BaseInfo.gAppKey + time), url.getQueryParameter("sign"));
        assertEquals(user.getUserID(), url.getQueryParameter("uid"));
        assertEquals(user.getUsername(), url.getQueryParameter("uname"));
        assertEquals(BaseService.getTrace_id(), url.getQueryParameter("trace_id"));
        assertEquals(32, url.getQueryParameter("request_id").length());
        View floatButton = a.findViewById(RUtils.addRInfo("id", "qw_iv_float"));
        // The float image's parent is the container whose visibility is checked.
        assertEquals(View.VISIBLE, ((View) floatButton.getParent()).getVisibility());
        // the login is reported with the user
        waitFor("login log", () -> logged("type", "login", "uid", user.getUserID(), "phpsessid", user.getToken()) > 0);
        // logout (result 8) shows the login dialog again
        QwSdk.getInstance().onResult(8, "注销");
        waitFor("login dialog again", () -> showing(a, "loginMobileBaseDialog") != null);
    }

    @Test
    public void loginDialogRules() {
        GameActivity a = startGame();
        DialogFragment login = showing(a, "loginMobileBaseDialog");
        // Clicking login before asking for a code only shows a toast.
        click(login, "qw_btn_login_phonenum");
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        // a wrong code: the server's message as a toast and a login error log entry
        type(login, "qw_phonenum_input", "13800000002");
        click(login, "qw_btn_getverificationcode");
        // Lets the code request finish before the wrong code is entered.
        settle();
        type(login, "qw_verificationcode_input", "000000");
        click(login, "qw_btn_login_phonenum");
        waitFor("login error log", () -> logged("type", "login_error", "error_msg", "验证码错误") == 1);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(QwSdk.getInstance().getUser());
        assertNotNull(showing(a, "loginMobileBaseDialog"));
        // back closes the dialog and turns auto-login off
        click(login, "qw_tv_backtologintype");
        assertNull(showing(a, "loginMobileBaseDialog"));
        // The default is true, so reading false proves false was stored for this app id.
        assertEquals(false, SPUtils.getForCurrentAppid(a, "isautologin", true));
        assertNull(QwSdk.getInstance().getUser());
    }

    @Test
    public void extLoginTellsListenersOrShowsTheErrorDialog() {
        GameActivity a = startGame();
        List<String> heard = new ArrayList<>();
        QwSdk sdk = QwSdk.getInstance();
        sdk.setSDKListener(recorder(heard));
        sdk.setOnAuthResultListener((ok, code, error, result) -> heard.add("auth " + ok + " " + code + " " + error));
        // success: user set, the auth listener and every SdkListener (the game too) hear it
        sdk.onLoginResult("ext-1", false);
        waitFor("ext login", () -> sdk.getUser() != null);
        String uid = sdk.getUser().getUserID();
        assertNotNull(server.user(uid));
        assertEquals(List.of("auth true 1 登录成功", "login " + uid), heard);
        ViewGroup content = a.findViewById(android.R.id.content);
        // The uid sits between "&" separators in the loaded game URL.
        assertTrue(shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl().contains("&uid=" + uid + "&"));
        // the float button opens the account centre, and the log reporter reports with this session
        ((View) a.findViewById(RUtils.addRInfo("id", "qw_iv_float")).getParent()).performClick();
        waitFor("the account centre", () -> showing(a, "userCenterDialog") != null);
        LogReporter.getInstance().reportEvent("ext");
        waitFor("ext log", () -> logged("event_id", "ext", "uid", uid, "phpsessid", sdk.getUser().getToken()) == 1);
        // no answer: the auth listener gets the failure, no dialog
        heard.clear();
        // The extra /none path makes the server answer 404, which reaches the auth listener as
        // code -1 with the status in its message.
        BaseService.COMMON_DOMAIN_FACE = server.getUrl() + "/none";
        sdk.onLoginResult("ext-1", false);
        waitFor("auth failure", () -> !heard.isEmpty());
        assertEquals(List.of("auth false -1 服务器响应异常: 404"), heard);
        // With an auth listener set, no error dialog is shown.
        assertNull(showing(a, "onAuthResult"));
        heard.clear();
        // refused without an auth listener: long toast with the request id, then the dialog
        BaseService.COMMON_DOMAIN_FACE = server.getUrl();
        sdk.setOnAuthResultListener(null);
        // The server refuses an empty string with its parameter error message.
        sdk.onLoginResult("", false);
        waitFor("error dialog", () -> showing(a, "onAuthResult") != null);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // The message, a newline, "requestId : " with a space, then a 32-hex-digit id.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("参数错误\nrequestId : [0-9a-f]{32}"));
        DialogFragment dialog = showing(a, "onAuthResult");
        assertEquals("温馨提示", ((TextView) view(dialog, "qw_tv_title")).getText().toString());
        assertEquals(View.GONE, view(dialog, "qw_btn_cancel").getVisibility());
        assertFalse(dialog.isCancelable());
        assertEquals(List.of(), heard);
        // six quick clicks on the title clear the local ad and channel positions
        AdPositionUtils.getAgentId(a);
        AdPositionUtils.getSiteId(a);
        AdPositionUtils.getChannelPosition(a);
        // Four clicks only show the warning toast; the keys are still stored.
        for (int i = 1; i <= 4; i++) click(dialog, "qw_tv_title");
        assertEquals("您即将删除本地广告位和渠道位", ShadowToast.getTextOfLatestToast());
        assertTrue(SPUtils.contains(a, "QW_AGENT_ID"));
        // The fifth and sixth clicks delete the keys.
        click(dialog, "qw_tv_title");
        click(dialog, "qw_tv_title");
        assertEquals("您已删除本地广告位和渠道位", ShadowToast.getTextOfLatestToast());
        for (String key : new String[]{"QW_AGENT_ID", "QW_SITE_ID", "QW_CHANNEL"}) assertFalse(SPUtils.contains(a, key));
        // The dialog is closed as well.
        assertNull(showing(a, "onAuthResult"));
    }

    @Test
    public void callbacksForwardOnceInOrderAndThirdPartiesReportOnce() {
        List<String> calls = new ArrayList<>();
        QwSdk sdk = QwSdk.getInstance();
        // One proxy implements both callback interfaces and records each method name; equals is
        // answered by identity, so the second registration of the same proxy is recognised.
        Object cb = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MainActivityCallback.class, LauncherActivityCallback.class}, (p, m, args) -> {
                    if (m.getName().equals("equals")) return p == args[0];
                    calls.add(m.getName());
                    return null;
                });
        // Registers the proxy twice and then null; the calls below appear once each, so duplicates
        // and null are not added.
        for (Object c : new Object[]{cb, cb, null}) {
            sdk.setActivityCallback((MainActivityCallback) c);
            sdk.setLauncherActivityCallbacks((LauncherActivityCallback) c);
        }
        // a configured ad platform (Jrtt via meta-data)
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.qw.h5game").applicationInfo.metaData;
        meta.putInt("QW_JRTT_APPIID", 7);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity a = controller.get();
        waitFor("the login dialog", () -> showing(a, "loginMobileBaseDialog") != null);
        // Sends a new intent and then pause, save, stop, restart, stop and destroy; together with
        // setup's create, start and resume this gives the list below.
        controller.newIntent(new Intent()).pause().saveInstanceState(new Bundle()).stop().restart().stop().destroy();
        assertEquals(List.of("onCreate", "onStart", "onResume", "onNewIntent", "onPause", "onSaveInstanceState",
                "onStop", "onRestart", "onStart", "onStop", "onDestroy"), calls);
        calls.clear();
        // onLauncherCreate adds nothing to the expected list, while resume and new intent are
        // forwarded.
        sdk.onLauncherResume(a);
        sdk.onLauncherNewIntent(new Intent());
        sdk.onLauncherCreate(a);
        assertEquals(List.of("onResume", "onNewIntent"), calls);
        // SdkListeners: each once, null ignored
        List<String> heard = new ArrayList<>();
        SdkListener listener = recorder(heard);
        sdk.setSDKListener(listener);
        sdk.setSDKListener(listener);
        sdk.setSDKListener(null);
        sdk.onResult(3, "");
        assertEquals(List.of("result 3"), heard);
        // The extra-changed callback records state and extra joined, so (2, "x") gives "2x".
        sdk.setExtraChangedCallBack((state, extra, bundle) -> heard.add(state + extra));
        sdk.extraChanged(2, "x", null);
        assertEquals("2x", heard.get(1));
        // posted, not run inline
        sdk.runOnMainThread(() -> heard.add("main"));
        assertEquals(2, heard.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("main", heard.get(2));
        // initThird: the platforms reported once
        sdk.initThird(a);
        LogReporter.getInstance().reportEvent("end");
        waitFor("reports sent", () -> logged("event_id", "end") == 1);
        // The meta-data value 7 becomes the media site id.
        assertEquals("7", Jrtt.media_site_id);
        // Exactly one entry names jrtt, even though initThird was called again after the activity
        // start.
        assertEquals(1, logged("third_platforms", "jrtt"));
    }
}
