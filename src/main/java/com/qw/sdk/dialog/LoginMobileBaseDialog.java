/*
 * Hosts the phone-number login view in a dialog that can't be cancelled. On close it reports a
 * login to QwSdk only when the global session in BaseInfo was replaced while the dialog was open.
 * The snapshot taken in onCreate and the identity check in onDismiss keep a session that existed
 * before opening from being reported again.
 */
package com.qw.sdk.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.qw.QwSdk;
import com.qw.sdk.login.LoginByPhoneNunView_tencent;
import com.qw.sdk.model.LoginReturn;
import com.qw.sdk.net.status.BaseInfo;

/**
 * 手机号登录弹窗; 关闭时若已登录, 把登录结果交给 QwSdk
 */
public class LoginMobileBaseDialog extends DialogFragment {

    /**
     * 打开前的登录, 关闭时只有新的登录才回调
     */
    private LoginReturn previousSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Snapshot of the reference, compared by identity and not by content when the dialog
        // closes.
        previousSession = BaseInfo.gSessionObj;
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return new LoginByPhoneNunView_tencent(getActivity(), this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (BaseInfo.gSessionObj != null && BaseInfo.gSessionObj != previousSession) {
            QwSdk.getInstance().loginResult(BaseInfo.gSessionObj);
        }
    }
}
