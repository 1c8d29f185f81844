/*
 * Shows the account centre dialog, whose entries are change password, bind phone, real-name check,
 * log out, account upgrade and close. initView registers the dialog with EventBus and
 * onDestroyView unregisters it. This lets it react to events posted by the dialogs it opens, such
 * as a finished upgrade or real-name check. On opening it asks the server whether the upgrade
 * entry should be shown. When ad app ids are configured and a user is signed in, it also fetches a
 * list of internal device ids. Clicking the title icon checks that list before recording a
 * one-unit test payment report.
 */
package com.qw.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qw.PayParams;
import com.qw.QwSdk;
import com.qw.connect.SdkManager;
import com.qw.demo.eventbus.AccountChangeEvent;
import com.qw.demo.eventbus.AccountUpgradeEvent;
import com.qw.demo.eventbus.AuthenticationEvent;
import com.qw.logreport.LogReporter;
import com.qw.sdk.dialog.listener.AccountChangeListener;
import com.qw.sdk.log.Log;
import com.qw.sdk.model.AccountUpResult;
import com.qw.sdk.model.LoginIntConfig;
import com.qw.sdk.model.LoginReturn;
import com.qw.sdk.net.http.CallBackAdapter;
import com.qw.sdk.net.status.BaseInfo;
import com.qw.sdk.utils.ClickThrottle;
import com.qw.sdk.utils.CommonUtils;
import com.qw.sdk.utils.HttpUtils;
import com.qw.sdk.utils.RUtils;
import com.qw.sdk.utils.SPUtils;
import com.qw.sdk.utils.ToastUtils;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:账户主页面
 */
public class AccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView changePsdText;
    private AccountChangeListener listener;

    private TextView registerText;
    private TextView unsubscribeText;
    private TextView accountUpgradeText;
    private TextView bindPhoneText;
    private ImageView topTitleIcon;

    private View line1View;
    private View line4View;
    private ImageView closeIcon;

    /**
     * Set as soon as the login config request is sent, not when its reply arrives. Until the reply
     * fills internalImeis, a title click finds nothing to match.
     */
    private boolean loginConfigRequested = false;
    /**
     * Filled from the loginInitConfig reply. Each reply replaces the previous contents.
     */
    public List<String> internalImeis = new ArrayList<>();

    public void setListener(AccountChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public String getLayoutId() {
        return "qw_dialog_account";
    }

    @Override
    public void initView(View view) {
        // The matching unregister is in onDestroyView, so the bus drops this dialog when its view
        // goes away.
        EventBus.getDefault().register(this);
        topTitleIcon = (ImageView) view.findViewById(RUtils.addRInfo("id","qw_tv_top_title"));
        topTitleIcon.setOnClickListener(this);
        changePsdText = (TextView) view.findViewById(RUtils.addRInfo("id","qw_change_psd"));
        changePsdText.setOnClickListener(this);
        bindPhoneText = (TextView) view.findViewById(RUtils.addRInfo("id","qw_tv_binding_phone"));
        bindPhoneText.setOnClickListener(this);
        registerText = (TextView) view.findViewById(RUtils.addRInfo("id","qw_tv_registration"));
        registerText.setOnClickListener(this);
        unsubscribeText = (TextView) view.findViewById(RUtils.addRInfo("id","qw_tv_unsubscribe"));
        unsubscribeText.setOnClickListener(this);
        closeIcon = (ImageView) view.findViewById(RUtils.addRInfo("id","qw_iv_close_dia"));
        closeIcon.setOnClickListener(this);
        accountUpgradeText = (TextView) view.findViewById(RUtils.addRInfo("id","qw_tv_account_upgrade"));
        accountUpgradeText.setOnClickListener(this);
        line1View = view.findViewById(RUtils.addRInfo("id","line1"));
        line4View = view.findViewById(RUtils.addRInfo("id","line4"));
        //页面打点
        onInflateFinishReport(view, "200");

        // An id of 0 is treated as no such resource, and the matching app id becomes an empty
        // string.
        int ks_app_id = RUtils.addRInfo(getActivity(), "string", "ks_appid");
        int gism_app_id = RUtils.addRInfo(getActivity(), "string", "gism_appid");
        int bd_app_id = RUtils.addRInfo(getActivity(), "string", "mobads_appid");

        String ksagAppId = ks_app_id != 0 ? getActivity().getString(ks_app_id) : "";
        String gismAppId = gism_app_id != 0 ? getActivity().getString(gism_app_id) : "";
        String bdagAppId = bd_app_id != 0 ? getActivity().getString(bd_app_id) : "";

        // The request is sent if the QW_JRTT_APPIID metadata is non-zero or any of the three
        // strings is non-empty, and a user is signed in. For example, only ks_appid being set is
        // enough.
        if ((CommonUtils.getIntFromMateData(getActivity(), "QW_JRTT_APPIID") != 0 || !TextUtils.isEmpty(ksagAppId)
                || !TextUtils.isEmpty(gismAppId) || !TextUtils.isEmpty(bdagAppId)) && QwSdk.getInstance().getUser() != null) {
            requestLoginInitConfig(getActivity(), QwSdk.getInstance().getUser().getUsername());
            loginConfigRequested = true;
        }
        refreshUpgradeEntry();
    }

    private void refreshUpgradeEntry() {
        HttpUtils.getInstance().postBASE_URL().addDo("accountUp").addParams("uid", QwSdk.getInstance().getUser().getUserID()).addParams("type", "1").build().execute(new CallBackAdapter<AccountUpResult>(AccountUpResult.class) {
            @Override
            protected void onNext(AccountUpResult o) {
                // A state of 1 shows the upgrade entry and its divider, and any other state hides
                // them. If the reply has no info, the layout's own visibility is left unchanged.
                if (o.getInfo() != null){
                    if (o.getInfo().getState() == 1){
                        accountUpgradeText.setVisibility(View.VISIBLE);
                        line1View.setVisibility(View.VISIBLE);
                    } else {
                        accountUpgradeText.setVisibility(View.GONE);
                        line1View.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 登陆初始化时的参数
     */
    private void requestLoginInitConfig(Activity activity, String username) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("loginInitConfig")
                .addParams("uname", username)
                .build().execute(new CallBackAdapter<LoginIntConfig>(LoginIntConfig.class) {
            @Override
            protected void onNext(LoginIntConfig o) {
                storeInternalImeis(o);
            }
        });
    }

    private void storeInternalImeis(LoginIntConfig config) {
        // The list is cleared before adding, so a repeated reply replaces the old entries instead
        // of doubling them.
        if (internalImeis.size() > 0) {
            internalImeis.clear();
        }
        internalImeis.addAll(config.getData().getInternal_imeis());
    }

    @Override
    public void onClick(View view) {
        if (changePsdText == view) {
            LogReporter.getInstance().reportEvent("260");
            ChangePsdDialog changePsdDialog = new ChangePsdDialog();
            changePsdDialog.show(getFragmentManager(),"changePsdDialog");
        } else if(closeIcon == view){
            dismiss();
        }else if(view == bindPhoneText){
            //用户是否绑定手机
            if(BaseInfo.gSessionObj.getInfo().getBindPhone() == 1){
                ToastUtils.toastShow(mContext,"该账户已绑定手机");
                return;
            }
            LogReporter.getInstance().reportEvent("300");
            BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
            bindingPhoneDialog.show(getFragmentManager(),"bindingPhoneDialog");
        }else if(view == registerText){
            // A value of 1 means the account has already passed real-name verification, so the
            // verification dialog is not opened.
            if(BaseInfo.gSessionObj.getInfo().getAdult() == 1){
                ToastUtils.toastShow(mContext,"该账户已完成实名验证");
                return;
            }
            LogReporter.getInstance().reportEvent("340");
            AuthenticationDialog authenticationDialog = new AuthenticationDialog();
            authenticationDialog.show(getFragmentManager(),"authenticationDialog");
        }else if(view == unsubscribeText){
            // On success, result code 8 goes to the SDK callback, then the listener is told and
            // auto-login is turned off for the current app id. Only after that is the dialog
            // dismissed.
            HttpUtils.getInstance().postBASE_URL().addDo("unlogin").isShowprogressDia(mContext,true,"正在注销").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onNext(LoginReturn o) {
                    QwSdk.getInstance().onResult(8,"logout success");
                    if(listener != null){
                        listener.onLogout();
                    }
                    SPUtils.putForCurrentAppid(mContext, SPUtils.ISAUTOLOGIN,false);
                    dismiss();
                }
            });
        }else if (view == accountUpgradeText){
            //用户是否绑定手机
            if(BaseInfo.gSessionObj.getInfo().getBindPhone() == 1) {
                LogReporter.getInstance().reportEvent("210");
                AccountUpgradeDialog accountUpgradeDialog = new AccountUpgradeDialog();
                accountUpgradeDialog.show(getFragmentManager(), "accountUpgradeDialog");
            } else {
                AccountUpgradeHintDialog accountUpgradeHintDialog = new AccountUpgradeHintDialog();
                accountUpgradeHintDialog.show(getFragmentManager(), "accountUpgradeHintDialog");
            }
        } else if (view == topTitleIcon){
            reportEmulatedPayment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Under this EventBus's naming rules, onEvent runs on the posting thread. AccountUpgradeDialog
     * sets isHaveAccountUpgrade to 1 before posting, so the entry is hidden here. The dialog then
     * closes and asks the user to log in again with the new account.
     */
    public void onEvent(AccountUpgradeEvent accountUpgradeEvent) {
        if (BaseInfo.isHaveAccountUpgrade == 1){
            accountUpgradeText.setVisibility(View.GONE);
            line1View.setVisibility(View.GONE);
        } else {
            accountUpgradeText.setVisibility(View.VISIBLE);
            line1View.setVisibility(View.VISIBLE);
        }
        dismiss();
        LogoutAfterUpdataAccountDialog dialog = new LogoutAfterUpdataAccountDialog();
        dialog.setMessage("账号升级成功!\n为了账号的安全,请使用新账密重新登录!");
        dialog.show(getFragmentManager(), "logoutAfterUpdataAccountDialog");
    }

    /**
     * onEventMainThread is delivered on the main thread, so dismiss runs there whichever thread
     * posted the account change.
     */
    public void onEventMainThread(AccountChangeEvent accountChangeEvent) {
        dismiss();
    }

    /**
     * An fcm value of 1 hides the real-name entry and its divider, and any other value shows them.
     * Nothing changes when there is no session.
     */
    public void onEvent(AuthenticationEvent authenticationEvent) {
        if (BaseInfo.gSessionObj != null) {
            if (BaseInfo.gSessionObj.getInfo().getFcm() == 1) {
                registerText.setVisibility(View.GONE);
                line4View.setVisibility(View.GONE);
            } else {
                registerText.setVisibility(View.VISIBLE);
                line4View.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 内部设备点击标题时上报一笔模拟付费
     */
    private void reportEmulatedPayment() {
        // Three checks must pass in turn: the platform check, a config request having been sent,
        // and ClickThrottle being ready. If any fails, the click does nothing.
        if (SdkManager.isQwPlatform()) {
            if (!loginConfigRequested) {
                return;
            }
            Log.i("emulateReport");
            if (!ClickThrottle.isReady()) {
                return;
            }

            Log.i("emulateReport1");
            String deviceParams = CommonUtils.getDeviceParams(QwSdk.getInstance().getApplication());
            // Each entry counts as a match if the device parameters contain it or it equals the
            // OAID, and empty entries are skipped. The first match reports a single payment of
            // price 1, shows a toast, resets the throttle and returns. So one click gives at most
            // one report.
            for (int i = 0; i < internalImeis.size(); i++) {
                String imei = internalImeis.get(i);
                if (!TextUtils.isEmpty(imei) && (deviceParams.contains(imei) || imei.equals(BaseInfo.gOAId))) {
                    Log.i("internal_imeiList.i is " + internalImeis.get(i));
                    PayParams payParams = new PayParams();
                    payParams.setProductName("10砖石");
                    // The product id and the order id each come from the current time in
                    // milliseconds, so every report carries fresh ids.
                    payParams.setProductId(String.valueOf(System.currentTimeMillis()));
                    payParams.setBuyNum(1);
                    payParams.setPrice(1);
                    payParams.setOrderID(String.valueOf(System.currentTimeMillis()));
                    LogReporter.getInstance().reportPay(payParams, BaseInfo.gChannelId, true);
                    ToastUtils.toastLongShow(getActivity(), "模拟付费上报:1");
                    ClickThrottle.reset();
                    return;
                }
            }
        }
    }
}
