/*
 * Shows the account upgrade form, which takes a new account name, a password and a phone
 * verification code. The code button asks the server to send a code and, on success, starts the
 * button's countdown. The upgrade button checks that the three fields are filled and then sends an
 * accountUp request of type 2. On success it updates the session and global flags and posts an
 * AccountUpgradeEvent, which AccountDialog handles. The dialog is not cancelable, so it closes
 * only through the close icon or a successful upgrade.
 */
package com.qw.sdk.dialog;

import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.qw.QwSdk;
import com.qw.connect.SdkManager;
import com.qw.demo.eventbus.AccountUpgradeEvent;
import com.qw.logreport.LogReporter;
import com.qw.sdk.model.BaseData;
import com.qw.sdk.net.http.CallBackAdapter;
import com.qw.sdk.net.status.BaseInfo;
import com.qw.sdk.utils.CommonUtils;
import com.qw.sdk.utils.Constants;
import com.qw.sdk.utils.HttpUtils;
import com.qw.sdk.utils.RUtils;
import com.qw.sdk.utils.ToastUtils;
import com.qw.sdk.utils.UnameStore;
import com.qw.sdk.widget.CountDownTimerButton;
import de.greenrobot.event.EventBus;

/**
 * 描述:账户升级
 */
public class AccountUpgradeDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button upgradeButton;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText accountInput;
    private CheckBox hidePasswordCheckBox;
    private CountDownTimerButton getCodeButton;
    private ImageView closeIcon;

    @Override
    public String getLayoutId() {
        return "qw_dialog_account_upgrade";
    }

    @RequiresApi(api = 16)
    @Override
    public void initView(View view) {
        closeIcon = (ImageView) view.findViewById(RUtils.addRInfo("id","qw_iv_close_dia"));
        closeIcon.setOnClickListener(this);
        accountInput = (EditText) view.findViewById(RUtils.addRInfo("id","qw_account_input_account"));
        passwordInput = (EditText) view.findViewById(RUtils.addRInfo("id","qw_et_ungraccount_password"));
        codeInput = (EditText) view.findViewById(RUtils.addRInfo("id","qw_verificationcode_input"));
        getCodeButton = (CountDownTimerButton) view.findViewById(RUtils.addRInfo("id","qw_btn_getverificationcode"));
        getCodeButton.setOnClickListener(this);
        upgradeButton = (Button) view.findViewById(RUtils.addRInfo("id","qw_btn_upgrade_account"));
        upgradeButton.setOnClickListener(this);
        hidePasswordCheckBox = (CheckBox)view.findViewById(RUtils.addRInfo("id","qw_cb_upgrade_hide_show"));
        // Checked shows the password as plain text and unchecked masks it. The cursor is then
        // moved back to the end of the text after the swap.
        hidePasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordInput.setSelection(passwordInput.length());
            }
        });
        SdkManager.isQwPlatform();
        // The back key and outside touches do not close the dialog.
        setCancelable(false);
        onInflateFinishReport(view, "230");
    }

    /**
     * 账户升级请求
     */
    private void upgradeAccount(final String uname,String pwd,String codeStr) {
        // A repeat call inside the 300 window returns early, so a fast double tap sends only one
        // upgrade request.
        if(CommonUtils.isFastDoubleClick(300)){
            return;
        }
        LogReporter.getInstance().reportEvent("250");
        HttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(mContext,true,"正在升级账号")
                .addDo("accountUp")
                .addParams("type","2")
                .addParams("uname",uname)
                .addParams("pwd",pwd)
                .addParams("phone_code",codeStr)
                .addParams("uid", QwSdk.getInstance().getUser().getUserID())
                .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData o) {
                // The current session name is saved before setUname replaces it, so UnameStore
                // keeps the old account name. Swapping these two steps would store the new name
                // instead.
                UnameStore.save(BaseInfo.gSessionObj.getInfo().getUname());
                // AccountDialog reads this flag when it handles the upgrade event, and a value of
                // 1 hides its upgrade entry.
                BaseInfo.isHaveAccountUpgrade=1;
                Constants.QW_ISUPDATA_ACCOUNT=true;
                //同步新账户名
                BaseInfo.gSessionObj.getInfo().setUname(uname);
                AccountUpgradeEvent accountUpgradeEvent = new AccountUpgradeEvent(uname);
                EventBus.getDefault().post(accountUpgradeEvent);
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == upgradeButton){
            // The fields are checked in order: account, password, code. The first empty one shows
            // its toast and stops the click, and trimming is applied only to the values that are
            // sent.
            if(TextUtils.isEmpty(accountInput.getText())){
                ToastUtils.toastShow(mContext,"请输入账号");
                return;
            }
            if(TextUtils.isEmpty(passwordInput.getText())){
                ToastUtils.toastShow(mContext,"请输入密码");
                return;
            }
            if(TextUtils.isEmpty(codeInput.getText())){
                ToastUtils.toastShow(mContext,"请输入手机验证码");
                return;
            }
            upgradeAccount(accountInput.getText().toString().trim(),passwordInput.getText().toString().trim(),codeInput.getText().toString().trim());
        }else if (closeIcon == view){
            dismiss();
        }else if (view == getCodeButton){
            // Uses the same 300 window as the upgrade request, so a quick double tap asks for only
            // one code.
            if(CommonUtils.isFastDoubleClick(300)){
                return;
            }
            LogReporter.getInstance().reportEvent("240");
            requestVerificationCode();
        }
    }

    /**
     * 获取验证码
     */
    private void requestVerificationCode() {
        // The countdown starts only after a successful reply, so a failed request leaves the
        // button ready to use again.
        HttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(mContext,true,"正在获取验证码")
                .addDo("accountUpCode")
                .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData o) {
                ToastUtils.toastShow(mContext,"验证码已成功发送");
                //开始倒计时
                getCodeButton.startTimer();
            }
        });
    }

}
