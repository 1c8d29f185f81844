/*
 * Drives the account centre through its UI. Each test logs in by phone through AppTestBase, opens
 * the user centre from the float button, and walks the menu rows and the dialogs they open. Along
 * the way it checks toasts, view visibility, SPUtils values and the records QwStubServer keeps.
 * Dialogs are found by fragment tag and views by resource-id name through RUtils. Server answers
 * come back on other threads, so every step that needs one waits through waitFor or settle.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qw.QwSdk;
import com.qw.demo.eventbus.RedDotInFloatViewEvent;
import com.qw.h5game.GameActivity;
import com.qw.sdk.model.LoginReturn;
import com.qw.sdk.net.status.BaseInfo;
import com.qw.sdk.utils.RUtils;
import com.qw.sdk.utils.SPUtils;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 5: the account centre and its dialogs, after a phone login against the stand-in server. */
public class AccountCentreTest extends AppTestBase {

    @Test
    public void userCentreMenuRoutesAndLogout() {
        GameActivity a = loginByPhone("13800000001");
        // Posting the red-dot event before the centre opens is what makes the 客服 row show its dot
        // below.
        EventBus.getDefault().post(new RedDotInFloatViewEvent(true));
        DialogFragment uc = userCentre(a);
        assertEquals("账号: " + QwSdk.getInstance().getUser().getUsername(), text(uc.getView(), "qw_user_center_account"));
        assertEquals(Arrays.asList("账号", "客服", "礼包", "注销"), rows(uc));
        // While the user centre is open, the float button is hidden.
        assertEquals(View.GONE, floatView(a).getVisibility());
        // 客服: the kf_info texts; opening it clears the red dot on its row
        assertEquals(View.VISIBLE, dot(uc));
        DialogFragment kf = menu(uc, "客服", "contactCustomerServicesDialog");
        // Both texts are compared as one concatenation against the server's two values.
        assertEquals(server.kft + server.kfq, text(kf.getView(), "qw_tv_kft") + text(kf.getView(), "qw_tv_kfq"));
        assertEquals(View.GONE, dot(uc));
        click(kf, "qw_iv_close_dia");
        // 礼包: the server's gifts, each with its code
        DialogFragment gift = menu(uc, "礼包", "giftBagDialog");
        ListView lv = view(gift, "qw_gift_lv");
        // The gift list fills only after the server answers, so its count is awaited rather than
        // read at once.
        waitFor("gifts", () -> lv.getCount() == server.gifts.size());
        for (int i = 0; i < lv.getCount(); i++) {
            View item = lv.getAdapter().getView(i, null, lv);
            assertEquals(server.gifts.get(i), text(item, "qw_tv_gift_name"));
            // Codes are checked by shape only: the prefix, then eight uppercase letters or digits.
            assertTrue(text(item, "qw_tv_gift_code").matches("礼包码: [A-Z0-9]{8}"));
        }
        click(gift, "qw_iv_close_dia");
        // 注销: the server logs out, the game gets 8 and shows the login again, auto-login off
        menu(uc, "注销", null);
        waitFor("login", () -> showing(a, "loginMobileBaseDialog") != null);
        assertNull(showing(a, "userCenterDialog"));
        assertEquals(View.VISIBLE, floatView(a).getVisibility());
        // The read default is true, so false proves logout wrote the flag.
        assertEquals(false, SPUtils.getForCurrentAppid(a, "isautologin", true));
        // the server ended the session: 修改密码 with the old one is refused
        click(account(userCentre(a)), "qw_change_psd");
        DialogFragment psd = open(a, "changePsdDialog");
        type(psd, "qw_et_old_psd", "oldpass");
        type(psd, "qw_et_new_psd", "newpass");
        expect(psd, "qw_btn_confirm", "请先登录");
        // Closes the centre left open, so the next userCentre call opens it again and its rows are
        // read afresh after the config change.
        showing(a, "userCenterDialog").dismiss();
        // rows by config and session: no 客服/礼包 when off, 圈子 for a club member
        BaseInfo.initialation.getInfo().getConfig().setSCus(0);
        BaseInfo.initialation.getInfo().getConfig().setSPac(0);
        // Gson's default lenient parsing accepts the unquoted keys and single quotes; isClub 1 is
        // what brings in the 圈子 row.
        BaseInfo.gSessionObj = new Gson().fromJson("{info:{isClub:1,clubStr:'c'}}", LoginReturn.class);
        assertEquals(Arrays.asList("账号", "注销", "圈子"), rows(userCentre(a)));
    }

    @Test
    public void accountDialogRoutesByPhoneAndUpgradeState() {
        GameActivity a = loginByPhone("13800000002");
        // account settles after opening, so the upgrade row's visibility already reflects the
        // server's state.
        DialogFragment acc = account(userCentre(a));
        // a bound session only gets a toast
        expect(acc, "qw_tv_binding_phone", "该账户已绑定手机");
        // state 1: the upgrade entry shows and opens the upgrade form for a bound phone
        assertEquals(View.VISIBLE, view(acc, "qw_tv_account_upgrade").getVisibility());
        click(acc, "qw_tv_account_upgrade");
        click(open(a, "accountUpgradeDialog"), "qw_iv_close_dia");
        // no phone: the hint, which opens the phone binding and closes
        BaseInfo.gSessionObj.getInfo().setBindPhone(0);
        click(acc, "qw_tv_account_upgrade");
        click(open(a, "accountUpgradeHintDialog"), "qw_btn_upgrade_account");
        click(open(a, "bindingPhoneDialog"), "qw_iv_close_dia");
        // Opening the binding form also closed the hint dialog.
        assertNull(showing(a, "accountUpgradeHintDialog"));
        // state 0: no upgrade entry
        server.user(QwSdk.getInstance().getUser().getUserID()).state = 0;
        click(acc, "qw_iv_close_dia");
        // The user centre is still showing, so the account dialog is reopened from it.
        acc = account(showing(a, "userCenterDialog"));
        assertEquals(View.GONE, view(acc, "qw_tv_account_upgrade").getVisibility());
        // 注销 here closes the user centre and leaves the float button hidden
        click(acc, "qw_tv_unsubscribe");
        waitFor("login", () -> showing(a, "loginMobileBaseDialog") != null);
        assertNull(showing(a, "userCenterDialog"));
        assertEquals(View.GONE, floatView(a).getVisibility());
    }

    @Test
    public void upgradeRenamesTheAccountAndLogsOut() throws Exception {
        // A first login creates a username that is then tried as the new name, to get the "already
        // taken" refusal.
        loginByPhone("13800000006");
        String taken = QwSdk.getInstance().getUser().getUsername();
        GameActivity a = loginByPhone("13800000003");
        // Waits until the second login has replaced the first user.
        waitFor("login", () -> !taken.equals(QwSdk.getInstance().getUser().getUsername()));
        String old = QwSdk.getInstance().getUser().getUsername();
        click(account(userCentre(a)), "qw_tv_account_upgrade");
        DialogFragment up = open(a, "accountUpgradeDialog");
        // each empty field toasts its text
        expect(up, "qw_btn_upgrade_account", "请输入账号");
        type(up, "qw_account_input_account", taken);
        expect(up, "qw_btn_upgrade_account", "请输入密码");
        type(up, "qw_et_ungraccount_password", "secret1");
        expect(up, "qw_btn_upgrade_account", "请输入手机验证码");
        // the code comes by SMS and the button counts down
        expect(up, "qw_btn_getverificationcode", "验证码已成功发送");
        // The code button stays disabled while its countdown runs.
        assertFalse(view(up, "qw_btn_getverificationcode").isEnabled());
        // The code is read from what the server recorded for this phone.
        type(up, "qw_verificationcode_input", server.lastCode("13800000003"));
        // a refusal shows the server's message (clicks 300 ms apart)
        Thread.sleep(310);
        expect(up, "qw_btn_upgrade_account", "该账号已被占用");
        type(up, "qw_account_input_account", "newname5");
        Thread.sleep(310);
        click(up, "qw_btn_upgrade_account");
        DialogFragment out = open(a, "logoutAfterUpdataAccountDialog");
        // The pre-upgrade name is stored under QW_OLD_UNAME in SPUtils.
        assertEquals(old, SPUtils.get(a, "QW_OLD_UNAME", ""));
        assertEquals("newname5", BaseInfo.gSessionObj.getInfo().getUname());
        // A successful upgrade closes the whole chain of dialogs that led to it.
        for (String tag : new String[]{"accountUpgradeDialog", "accountDialog", "userCenterDialog"}) {
            assertNull(tag, showing(a, tag));
        }
        assertEquals("账号升级成功!\n为了账号的安全,请使用新账密重新登录!", text(out.getView(), "qw_tv_message"));
        // its button logs out
        click(out, "qw_btn_confirm");
        waitFor("login", () -> showing(a, "loginMobileBaseDialog") != null);
        // The logout dialog's button turns auto-login off, just as the menu's 注销 does.
        assertEquals(false, SPUtils.getForCurrentAppid(a, "isautologin", true));
    }

    @Test
    public void formsCheckFieldsAndTakeTheServersAnswer() {
        GameActivity a = loginByPhone("13800000004");
        // The server's record for the logged-in user, changed directly to give it a known
        // password.
        QwStubServer.User me = server.user(QwSdk.getInstance().getUser().getUserID());
        LoginReturn.LoginReturnInfo session = BaseInfo.gSessionObj.getInfo();
        // Set before any submit, so the server compares the form's old password against "oldpass".
        me.pwd = "oldpass";
        DialogFragment acc = account(userCentre(a));
        // change password: the server checks the old one
        click(acc, "qw_change_psd");
        DialogFragment psd = open(a, "changePsdDialog");
        expect(psd, "qw_btn_confirm", "请输入原密码");
        type(psd, "qw_et_old_psd", "wrong1");
        expect(psd, "qw_btn_confirm", "请输入新密码");
        type(psd, "qw_et_new_psd", "newpass");
        // Both fields are filled, so the request reaches the server, which refuses the wrong old
        // password.
        expect(psd, "qw_btn_confirm", "原密码错误");
        type(psd, "qw_et_old_psd", "oldpass");
        // Success writes the new password into the server record and closes the form.
        expect(psd, "qw_btn_confirm", "密码修改成功");
        assertEquals("newpass", me.pwd);
        assertNull(showing(a, "changePsdDialog"));
        // bind phone: a session without a phone gets the form
        session.setBindPhone(0);
        click(acc, "qw_tv_binding_phone");
        DialogFragment bind = open(a, "bindingPhoneDialog");
        expect(bind, "qw_btn_getverificationcode", "请输入手机号");
        type(bind, "qw_phonenum_input", "13800000025");
        expect(bind, "qw_btn_confirm", "请输入手机验证码");
        expect(bind, "qw_btn_getverificationcode", "验证码已成功发送");
        // A made-up code is refused before the real one is typed.
        type(bind, "qw_verificationcode_input", "000000");
        expect(bind, "qw_btn_confirm", "验证码错误");
        type(bind, "qw_verificationcode_input", server.lastCode("13800000025"));
        expect(bind, "qw_btn_confirm", "绑定手机成功");
        assertEquals(1, session.getBindPhone());
        assertEquals("13800000025", me.phone);
        assertNull(showing(a, "bindingPhoneDialog"));
        // real name: fcm/adult from the answer; the entry hides and then only toasts
        click(acc, "qw_tv_registration");
        DialogFragment auth = open(a, "authenticationDialog");
        expect(auth, "qw_btn_confirm", "请输入真实姓名");
        type(auth, "qw_et_realname", "张三");
        expect(auth, "qw_btn_confirm", "请输入身份证号码");
        type(auth, "qw_et_idcard", "11010119901301123X");
        expect(auth, "qw_btn_confirm", "身份证号码格式不正确");
        type(auth, "qw_et_idcard", "110101199001011234");
        expect(auth, "qw_btn_confirm", "实名认证成功");
        // fcm and adult both become 1 from the server's answer, and the registration row then
        // hides.
        assertEquals(1, session.getFcm());
        assertEquals(1, session.getAdult());
        assertEquals(View.GONE, view(acc, "qw_tv_registration").getVisibility());
        expect(acc, "qw_tv_registration", "该账户已完成实名验证");
        assertNull(showing(a, "authenticationDialog"));
    }

    /** Clicks, lets the server answer, checks the toast. */
    private static void expect(DialogFragment dialog, String id, String toast) {
        click(dialog, id);
        // settle waits for every running request, so the toast from the server's answer has been
        // posted before it is read.
        settle();
        // Only the latest toast is compared, so an earlier message from the same click is not
        // checked.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static DialogFragment open(android.app.Activity activity, String tag) {
        // Fails after waitFor's 10-second limit when no dialog with that tag shows.
        waitFor(tag, () -> showing(activity, tag) != null);
        return showing(activity, tag);
    }

    private static String text(View parent, String id) {
        return ((TextView) parent.findViewById(RUtils.addRInfo("id", id))).getText().toString();
    }

    /**
     * Visibility and clicks are tested on the parent of the qw_iv_float image, not on the image
     * itself.
     */
    private static View floatView(GameActivity activity) {
        return (View) activity.findViewById(RUtils.addRInfo("id", "qw_iv_float")).getParent();
    }

    private static DialogFragment userCentre(GameActivity activity) {
        floatView(activity).performClick();
        return open(activity, "userCenterDialog");
    }

    /** Waits for the upgrade state. */
    private static DialogFragment account(DialogFragment uc) {
        DialogFragment acc = menu(uc, "账号", "accountDialog");
        // Lets the upgrade-state request finish, so later visibility checks on the upgrade row
        // read its final value.
        settle();
        return acc;
    }

    private static List<String> rows(DialogFragment uc) {
        ListView lv = view(uc, "qw_user_center_lv");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            // Labels are read from views the adapter builds for each position, not from the list's
            // laid-out children.
            rows.add(text(lv.getAdapter().getView(i, null, lv), "qw_account_tv"));
        }
        return rows;
    }

    private static View row(DialogFragment uc, String label) {
        ListView lv = view(uc, "qw_user_center_lv");
        return lv.getAdapter().getView(rows(uc).indexOf(label), null, lv);
    }

    private static int dot(DialogFragment uc) {
        return row(uc, "客服").findViewById(RUtils.addRInfo("id", "qw_account_reddot_iv")).getVisibility();
    }

    private static DialogFragment menu(DialogFragment uc, String label, String tag) {
        int i = rows(uc).indexOf(label);
        ((ListView) view(uc, "qw_user_center_lv")).performItemClick(row(uc, label), i, i);
        return tag == null ? null : open(uc.getActivity(), tag);
    }
}
