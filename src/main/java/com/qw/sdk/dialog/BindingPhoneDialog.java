/*
 * Phone-binding dialog with two requests sharing one phone field: the get-code button sends
 * bindPhoneCode and starts its countdown, and the confirm button sends bindPhone with phone and
 * code, then marks the session as bound. Both check only that their fields are non-empty before
 * sending trimmed values; the close icon dismisses, and back presses or outside taps are ignored.
 */
package com.qw.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.qw.sdk.model.BaseData;
import com.qw.sdk.net.http.CallBackAdapter;
import com.qw.sdk.net.status.BaseInfo;
import com.qw.sdk.utils.HttpUtils;
import com.qw.sdk.utils.RUtils;
import com.qw.sdk.utils.ToastUtils;
import com.qw.sdk.widget.CountDownTimerButton;

/**
 * 描述:绑定手机
 */
public class BindingPhoneDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText phoneInput;
    private EditText codeInput;
    private CountDownTimerButton getCodeButton;
    private Button confirmButton;
    private ImageView closeIcon;

    @Override
    public String getLayoutId() {
        return "qw_dialog_binding_phone";
    }

    @Override
    public void initView(View view) {
        closeIcon = (ImageView) view.findViewById(RUtils.addRInfo("id", "qw_iv_close_dia"));
        closeIcon.setOnClickListener(this);
        phoneInput = (EditText) view.findViewById(RUtils.addRInfo("id", "qw_phonenum_input"));
        codeInput = (EditText) view.findViewById(RUtils.addRInfo("id", "qw_verificationcode_input"));
        getCodeButton = (CountDownTimerButton) view.findViewById(RUtils.addRInfo("id", "qw_btn_getverificationcode"));
        getCodeButton.setOnClickListener(this);
        confirmButton = (Button) view.findViewById(RUtils.addRInfo("id", "qw_btn_confirm"));
        confirmButton.setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        // Each branch compares against a stored view, so only the three registered views do
        // anything.
        if (view == getCodeButton) {
            if (TextUtils.isEmpty(phoneInput.getText())) {
                ToastUtils.toastShow(mContext, "请输入手机号");
                return;
            }
            HttpUtils.getInstance().postBASE_URL()
                    .isShowprogressDia(mContext, true, "正在获取验证码")
                    .addDo("bindPhoneCode")
                    .addParams("phone", phoneInput.getText().toString().trim())
                    .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
                @Override
                protected void onNext(BaseData o) {
                    ToastUtils.toastShow(mContext, "验证码已成功发送");
                    // The countdown starts only after the server accepts, so a failed request
                    // leaves the button usable at once.
                    getCodeButton.startTimer();
                }
            });
        } else if (view == confirmButton) {
            // Checked again because this branch sends the phone field's current text, which may
            // have been edited since the code was requested.
            if (TextUtils.isEmpty(phoneInput.getText())) {
                ToastUtils.toastShow(mContext, "请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(codeInput.getText())) {
                ToastUtils.toastShow(mContext, "请输入手机验证码");
                return;
            }
            HttpUtils.getInstance().postBASE_URL()
                    .isShowprogressDia(mContext, true, "正在绑定手机")
                    .addDo("bindPhone")
                    .addParams("phone", phoneInput.getText().toString().trim())
                    .addParams("code", codeInput.getText().toString().trim())
                    .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
                @Override
                protected void onNext(BaseData o) {
                    // Sets the session flag to 1 so later reads of BaseInfo.gSessionObj reflect
                    // the binding without fetching the session again.
                    BaseInfo.gSessionObj.getInfo().setBindPhone(1);
                    ToastUtils.toastShow(mContext, "绑定手机成功");
                    dismiss();
                }
            });
        } else if (view == closeIcon) {
            dismiss();
        }
    }
}
