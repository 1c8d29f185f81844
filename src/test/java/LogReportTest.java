/*
 * Checks what LogReporter sends to the server's log: the order and fields of the entries after a
 * phone login, entries held back until flush, heartbeats when use_heart is 1, and the emulated
 * payment after title clicks on a listed device. Each test counts from the log index saved by mark
 * after settling, so entries from earlier tests are ignored. The entries helper filters by type,
 * and its no-argument form turns each entry into a short string for exact list comparison. mark
 * also resets use_heart and the listed devices, which other tests change.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qw.QwSdk;
import com.qw.logreport.LogReporter;
import com.qw.sdk.model.SDKUser;
import com.qw.sdk.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Issue 6: log reports reach the stand-in server's /log, and the emulated payment report.
 */
public class LogReportTest extends AppTestBase {

    /**
     * Index into server.logs() where this test's entries begin.
     */
    private int start;

    /** Lets the last test's entries arrive, then counts from here. */
    @Before
    public void mark() {
        settle();
        start = server.logs().size();
        server.useHeart = 0;
        // The list is changed only while holding its own monitor, as in accountOnJrttGame.
        synchronized (server.internalImeis) {
            server.internalImeis.clear();
        }
    }

    private List<Map<String, String>> entries(String type) {
        List<Map<String, String>> list = new ArrayList<>();
        List<Map<String, String>> logs = server.logs();
        // Only entries from start onward count.
        for (Map<String, String> e : logs.subList(start, logs.size())) {
            // A null type selects every entry.
            if (type == null || type.equals(e.get("type"))) list.add(e);
        }
        return list;
    }

    /** The entries since the test began, as "type" plus event_id, use_heart, uid, uname where set. */
    private List<String> entries() {
        List<String> list = new ArrayList<>();
        for (Map<String, String> e : entries(null)) {
            String s = e.get("type");
            for (String k : new String[]{"event_id", "use_heart", "uid", "uname"}) {
                if (e.containsKey(k)) s += " " + e.get(k);
            }
            list.add(s);
        }
        return list;
    }

    /** Float button, then the row "账号" of the user centre. */
    private static DialogFragment openAccount(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The float button is the last child added to the content view.
        content.getChildAt(content.getChildCount() - 1).performClick();
        // Runs the posted click handling so the user centre dialog is shown.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = view(showing(activity, "userCenterDialog"), "qw_user_center_lv");
        // Clicks row 0 using the view the adapter builds for that position.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        waitFor("the account dialog", () -> showing(activity, "accountDialog") != null);
        settle();
        return showing(activity, "accountDialog");
    }

    @Test
    public void reportsReachTheLogServerInOrder() {
        openAccount(loginByPhone("13800000061"));
        // use_heart 0: no heartbeat after twice heart_time (60 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        // Waits for at least five entries and then settles, so any extra entry would make the
        // exact comparison below fail.
        waitFor("the entries", () -> entries().size() >= 5);
        settle();
        SDKUser user = QwSdk.getInstance().getUser();
        String me = " " + user.getUserID() + " " + user.getUsername();
        // the platforms report, made before the domain configuration, comes first; one login, one entry
        assertEquals("[report, report 0, login" + me + ", event 190" + me + ", event 200" + me + "]",
                entries().toString());
        assertTrue(entries("report").get(0).containsKey("third_platforms"));
    }

    @Test
    public void entriesWaitForTheDomainConfigurationUntilFlush() {
        LogReporter.getInstance().reportEvent("1");
        LogReporter.getInstance().reportEvent("2");
        settle();
        // This test never starts the game, so no domain configuration exists and both events stay
        // queued.
        assertEquals(0, entries().size());
        LogReporter.getInstance().flush();
        waitFor("the entries", () -> entries().size() == 2);
        assertEquals("[event 1, event 2]", entries().toString());
    }

    @Test
    public void heartbeatEveryHeartTimeWithUseHeart1() {
        server.useHeart = 1;
        server.heartTime = 30;
        startGame();
        int beats = 0;
        // The clock advances to 29 s (no beat), then 30 s (first beat), then 60 s (second beat).
        for (int seconds : new int[]{29, 1, 30}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            // For 29 s the count stays 0; each later step adds one beat.
            int expected = seconds == 29 ? 0 : ++beats;
            waitFor(expected + " heartbeats", () -> entries("heart").size() == expected);
        }
        // The second report entry, index 1, carries use_heart 1.
        assertEquals("1", entries("report").get(1).get("use_heart"));
    }

    /** A game with QW_JRTT_APPIID, the server listing that device, and the account dialog open. */
    private DialogFragment accountOnJrttGame(String listed) {
        Application app = RuntimeEnvironment.getApplication();
        // Adds the meta-data value straight into the shadow package info, as the app would read it
        // from its manifest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("QW_JRTT_APPIID", 1001);
        synchronized (server.internalImeis) {
            server.internalImeis.add(listed);
        }
        return openAccount(loginByPhone("13800000062"));
    }

    @Test
    public void fiveTitleClicksReportOneEmulatedPayment() {
        // Listing this device's own parameters makes the title clicks count.
        DialogFragment account = accountOnJrttGame(CommonUtils.getDeviceParams(RuntimeEnvironment.getApplication()));
        // one payment on the fifth click, then counting starts again
        for (int i = 1; i <= 10; i++) {
            click(account, "qw_tv_top_title");
            // Integer division: 0 payments for clicks 1–4, 1 for clicks 5–9 and 2 at click 10.
            int payments = i / 5;
            waitFor(payments + " payments", () -> entries("pay").size() == payments);
        }
        Map<String, String> pay = entries("pay").get(0);
        assertEquals("1 10砖石", pay.get("price") + " " + pay.get("product_name"));
        assertEquals("模拟付费上报:1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titleClicksOnAnUnlistedDeviceReportNothing() {
        DialogFragment account = accountOnJrttGame("another-device");
        // Six clicks, more than the five that report a payment on a listed device.
        for (int i = 1; i <= 6; i++) {
            click(account, "qw_tv_top_title");
        }
        // entries go in order: once this one arrived, a payment would have too
        LogReporter.getInstance().reportEvent("1");
        waitFor("event 1", () -> entries("event").stream().anyMatch(e -> "1".equals(e.get("event_id"))));
        assertEquals(0, entries("pay").size());
    }
}
