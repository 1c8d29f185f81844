/*
 * After an account upgrade, shows a message and a single confirm button, and confirming logs the
 * player out. setMessage must be called before the view is built, because initView reads the field
 * only once.
 */
package com.qw.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qw.QwSdk;
import com.qw.demo.eventbus.AccountChangeEvent;
import com.qw.sdk.utils.RUtils;
import com.qw.sdk.utils.SPUtils;

import de.greenrobot.event.EventBus;

/**
 * 描述:账号升级后提示重新登录
 */
public class LogoutAfterUpdataAccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getLayoutId() {
        return "qw_dialog_logout_after_updata_account";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(RUtils.addRInfo("id", "qw_tv_message"))).setText(message);
        Button confirmButton = (Button) view.findViewById(RUtils.addRInfo("id", "qw_btn_confirm"));
        confirmButton.setOnClickListener(this);
        // Back key and outside taps no longer close it, so from the UI only the confirm button
        // dismisses it and runs the logout.
        setCancelable(false);
    }

    /**
     * 与用户中心注销相同: 通知游戏注销, 关闭自动登录
     */
    @Override
    public void onClick(View view) {
        // The game is notified first, then auto-login is turned off for the current app id, then
        // an AccountChangeEvent is broadcast; dismiss comes last.
        QwSdk.getInstance().onResult(8, "logout success");
        SPUtils.putForCurrentAppid(mContext, SPUtils.ISAUTOLOGIN, false);
        EventBus.getDefault().post(new AccountChangeEvent());
        dismiss();
    }
}
