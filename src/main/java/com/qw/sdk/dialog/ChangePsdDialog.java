/*
 * Password-change dialog: confirm requires old and new password fields to be non-empty, then posts
 * changePwd with both trimmed; success shows a toast and closes the dialog. Nothing beyond
 * emptiness, such as a repeated entry, is checked before sending.
 */
package com.qw.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.qw.sdk.model.BaseData;
import com.qw.sdk.net.http.CallBackAdapter;
import com.qw.sdk.utils.HttpUtils;
import com.qw.sdk.utils.RUtils;
import com.qw.sdk.utils.ToastUtils;

/**
 * 描述:修改密码
 */
public class ChangePsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText oldPsdInput;
    private EditText newPsdInput;
    private Button confirmButton;
    private ImageView closeIcon;

    @Override
    public String getLayoutId() {
        return "qw_dialog_change_psd";
    }

    @Override
    public void initView(View view) {
        closeIcon = (ImageView) view.findViewById(RUtils.addRInfo("id", "qw_iv_close_dia"));
        closeIcon.setOnClickListener(this);
        oldPsdInput = (EditText) view.findViewById(RUtils.addRInfo("id", "qw_et_old_psd"));
        newPsdInput = (EditText) view.findViewById(RUtils.addRInfo("id", "qw_et_new_psd"));
        confirmButton = (Button) view.findViewById(RUtils.addRInfo("id", "qw_btn_confirm"));
        confirmButton.setOnClickListener(this);
        // Non-cancelable, so only the close icon or a successful change closes it.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            if (TextUtils.isEmpty(oldPsdInput.getText())) {
                ToastUtils.toastShow(mContext, "请输入原密码");
                return;
            }
            if (TextUtils.isEmpty(newPsdInput.getText())) {
                ToastUtils.toastShow(mContext, "请输入新密码");
                return;
            }
            HttpUtils.getInstance().postBASE_URL()
                    .isShowprogressDia(mContext, true, "正在修改密码")
                    .addDo("changePwd")
                    .addParams("old_pwd", oldPsdInput.getText().toString().trim())
                    .addParams("new_pwd", newPsdInput.getText().toString().trim())
                    .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
                @Override
                protected void onNext(BaseData o) {
                    ToastUtils.toastShow(mContext, "密码修改成功");
                    dismiss();
                }
            });
        } else if (view == closeIcon) {
            dismiss();
        }
    }
}
