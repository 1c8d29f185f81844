/*
 * Starts the app through GameActivity while a server listens on port 8091, which must match the
 * SDK's QW_DOMAIN setting, and checks that the phone login dialog appears and that the
 * initialization data was stored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.DialogFragment;
import android.widget.TextView;

import com.qw.h5game.GameActivity;
import com.qw.sdk.net.service.BaseService;

import org.junit.Test;

/**
 * The app's start as the README runs it: the stand-in server on the configured address (QW_DOMAIN), then
 * GameApplication and GameActivity.
 */
public class GameStartTest extends AppTestBase {

    @Test
    public void startShowsTheLoginDialog() {
        // A fixed port is needed because QW_DOMAIN names it; stopping the server in finally frees
        // it even when an assertion fails.
        QwStubServer configured = new QwStubServer(8091);
        configured.start();
        try {
            assertEquals(configured.getUrl(), com.qw.QwSdk.getInstance().getSDKParams().getString("QW_DOMAIN"));
            // The face and BDLOGS domains are pointed at this server, so requests through those
            // fields reach it.
            BaseService.COMMON_DOMAIN_FACE = BaseService.COMMON_DOMAIN_BDLOGS = configured.getUrl();
            GameActivity activity = startGame();
            DialogFragment login = showing(activity, "loginMobileBaseDialog");
            TextView version = view(login, "qw_tv_sdkversion");
            // Prints the dialog class, SDK version text and login button text to the test output.
            System.out.println("GameActivity shows " + login.getClass().getSimpleName() + " " + version.getText()
                    + " with " + ((TextView) view(login, "qw_btn_login_phonenum")).getText());
            assertNotNull(com.qw.sdk.net.status.BaseInfo.initialation);
        } finally {
            configured.stop();
        }
    }
}
