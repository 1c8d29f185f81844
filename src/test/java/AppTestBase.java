/*
 * The base class for Robolectric tests against a local QwStubServer. The server starts once per
 * class, and before each test every BaseService domain is pointed at it. After each test, the
 * non-final static fields of the listed SDK classes return to default values and the domain lists
 * are emptied, so no state leaks between tests. The helpers poll the main looper until a condition
 * holds, reach dialogs by fragment tag and views by resource-id name, and log a player in by phone
 * through the real login dialog.
 */
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qw.QwSdk;
import com.qw.h5game.GameActivity;
import com.qw.sdk.net.service.BaseService;
import com.qw.sdk.utils.RUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android does (GameApplication, then GameActivity) against a stand-in server of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static QwStubServer server;

    @BeforeClass
    public static void startServer() {
        // One server serves the whole class; getUrl gives the address that every test points the
        // SDK at.
        server = new QwStubServer(0);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        // The chained assignment gives all five domain fields the same server URL.
        BaseService.COMMON_DOMAIN_FACE = BaseService.COMMON_DOMAIN_POSTER = BaseService.COMMON_DOMAIN_ADNOTIFY
                = BaseService.COMMON_DOMAIN_BDLOGS = BaseService.COMMON_DOMAIN_IMAGE = server.getUrl();
    }

    /** The SDK keeps its state in statics, which outlive a Robolectric test: start the next one afresh. */
    @After
    public void resetStatics() throws Exception {
        for (String name : new String[]{"com.qw.QwSdk", "com.qw.DomainInit", "com.qw.logreport.LogReporter",
                "com.qw.sdk.floatView.FloatViewManager", "com.qw.thirdparty.ThirdPartyInitializer",
                "com.qw.thirdparty.ThirdPartyManager", "com.qw.sdk.net.status.BaseInfo", "com.qw.sdk.net.status.Jrtt",
                "com.qw.sdk.utils.ClickThrottle", "com.qw.sdk.utils.CommonUtils", "com.qw.sdk.utils.Constants",
                "com.qw.sdk.widget.LoadingDialog", "de.greenrobot.event.EventBus"}) {
            // Only static, non-final fields are reset; final constants keep their values.
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    // A primitive field gets its default by reading element 0 of a new one-element
                    // array of its type, so an int becomes 0 and a boolean false. A reference
                    // field becomes null, which drops singletons such as ThirdPartyManager's
                    // instance, so getInstance builds a new one.
                    field.set(null, field.getType().isPrimitive() ? Array.get(Array.newInstance(field.getType(), 1), 0) : null);
                }
            }
        }
        // BaseService is not in the list above, so its domain lists are emptied here through their
        // getters.
        BaseService.getDOMAIN_FACES().clear();
        BaseService.getDOMAIN_POSTERS().clear();
        BaseService.getDOMAIN_ADNOTIFYS().clear();
        BaseService.getDOMAIN_BDLOGSS().clear();
        BaseService.getDOMAIN_IMAGES().clear();
    }

    /** Runs the main looper until the condition holds; network answers arrive on other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A ten-second deadline, after which the test fails and names what it waited for.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling the main looper runs callbacks posted from other threads before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // A 10 ms pause between checks lets other threads make progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the request queue is empty: the server has answered everything sent so far. */
    protected static void settle() {
        // Only calls that are already running are counted in the shared OkHttp client's
        // dispatcher; queued calls are not.
        waitFor("requests", () -> com.qw.sdk.okhttp.OkHttpConfig.DEFAULT.getClient().dispatcher().runningCallsCount() == 0);
        // One more idle runs whatever the last answer posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static GameActivity startGame() {
        // setup takes the activity through its start-up lifecycle, and the login dialog appears
        // once start-up finishes.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor("the login dialog", () -> showing(activity, "loginMobileBaseDialog") != null);
        return activity;
    }

    /** The dialog fragment under that tag while its dialog shows, else null. */
    protected static DialogFragment showing(android.app.Activity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // A fragment that is still attached but whose dialog is not showing counts as absent.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    protected static <T extends View> T view(DialogFragment dialog, String id) {
        // The generic return lets callers assign to any View type without a cast; a mismatch fails
        // with ClassCastException at the assignment.
        return dialog.getView().findViewById(RUtils.addRInfo("id", id));
    }

    protected static void type(DialogFragment dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    protected static void click(DialogFragment dialog, String id) {
        view(dialog, id).performClick();
        // Idling right after the click runs the work the click handler posted before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in by phone through the login dialog, as a player does. */
    protected static GameActivity loginByPhone(String phone) {
        GameActivity activity = startGame();
        DialogFragment login = showing(activity, "loginMobileBaseDialog");
        type(login, "qw_phonenum_input", phone);
        click(login, "qw_btn_getverificationcode");
        // First waits until the server has recorded a code for the number, then lets the code
        // request finish before typing the code.
        waitFor("the code", () -> server.lastCode(phone) != null);
        settle();
        type(login, "qw_verificationcode_input", server.lastCode(phone));
        click(login, "qw_btn_login_phonenum");
        // Login counts as done once QwSdk holds a user.
        waitFor("the login", () -> QwSdk.getInstance().getUser() != null);
        return activity;
    }
}
