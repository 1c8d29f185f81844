/*
 * Real-name verification dialog: the confirm button checks that name and ID number are filled in,
 * then posts the realName request with both values trimmed. On success the server's fcm and adult
 * values are written into the current session, an AuthenticationEvent is broadcast, and the dialog
 * closes; the close icon dismisses without sending anything.
 */
package com.qw.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.qw.demo.eventbus.AuthenticationEvent;
import com.qw.sdk.model.LoginReturn;
import com.qw.sdk.net.http.CallBackAdapter;
import com.qw.sdk.net.status.BaseInfo;
import com.qw.sdk.utils.HttpUtils;
import com.qw.sdk.utils.RUtils;
import com.qw.sdk.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 描述:实名认证
 */
public class AuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText nameInput;
    private EditText idCardInput;
    private Button confirmButton;
    private ImageView closeIcon;

    @Override
    public String getLayoutId() {
        return "qw_dialog_authentication";
    }

    @Override
    public void initView(View view) {
        closeIcon = (ImageView) view.findViewById(RUtils.addRInfo("id", "qw_iv_close_dia"));
        closeIcon.setOnClickListener(this);
        nameInput = (EditText) view.findViewById(RUtils.addRInfo("id", "qw_et_realname"));
        idCardInput = (EditText) view.findViewById(RUtils.addRInfo("id", "qw_et_idcard"));
        confirmButton = (Button) view.findViewById(RUtils.addRInfo("id", "qw_btn_confirm"));
        confirmButton.setOnClickListener(this);
        // Back presses and outside taps are ignored, leaving the close icon or a successful submit
        // as the only ways to close it.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            // The empty check sees untrimmed text, so input of only spaces passes here and is sent
            // as an empty string after trim.
            if (TextUtils.isEmpty(nameInput.getText())) {
                ToastUtils.toastShow(mContext, "请输入真实姓名");
                return;
            }
            if (TextUtils.isEmpty(idCardInput.getText())) {
                ToastUtils.toastShow(mContext, "请输入身份证号码");
                return;
            }
            // isShowprogressDia shows a progress message while the request runs; only onNext is
            // overridden in this class.
            HttpUtils.getInstance().postBASE_URL()
                    .isShowprogressDia(mContext, true, "正在认证")
                    .addDo("realName")
                    .addParams("real_name", nameInput.getText().toString().trim())
                    .addParams("id_card", idCardInput.getText().toString().trim())
                    .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onNext(LoginReturn o) {
                    // 认证结果同步到当前登录
                    BaseInfo.gSessionObj.getInfo().setFcm(o.getInfo().getFcm());
                    BaseInfo.gSessionObj.getInfo().setAdult(o.getInfo().getAdult());
                    // The event is posted after the session is updated, so subscribers reading
                    // BaseInfo.gSessionObj see the new values.
                    EventBus.getDefault().post(new AuthenticationEvent());
                    ToastUtils.toastShow(mContext, "实名认证成功");
                    dismiss();
                }
            });
        } else if (view == closeIcon) {
            dismiss();
        }
    }
}
