/*
 * Shows a hint that the account needs a bound phone before it can be upgraded. Its button opens
 * BindingPhoneDialog and closes the hint, and the close icon just dismisses it. It is not
 * cancelable, so the back key and outside touches leave it open.
 */
package com.qw.sdk.dialog;

import android.annotation.TargetApi;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qw.connect.SdkManager;
import com.qw.sdk.utils.RUtils;

public class AccountUpgradeHintDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button bindPhoneButton;
    private ImageView closeIcon;
    private TextView hintText;

    @Override
    public String getLayoutId() {
        return "qw_dialog_account_upgrade_hint";
    }

    @TargetApi(16)
    @Override
    public void initView(View view) {
        bindPhoneButton = (Button) view.findViewById(RUtils.addRInfo("id","qw_btn_upgrade_account"));
        bindPhoneButton.setOnClickListener(this);
        SdkManager.isQwPlatform();

        closeIcon = (ImageView) view.findViewById(RUtils.addRInfo("id","qw_iv_close_dia"));
        closeIcon.setOnClickListener(this);
        hintText = (TextView) view.findViewById(RUtils.addRInfo("id","qw_tv_hint"));

        setCancelable(false);
        onInflateFinishReport(view, "220");
    }

    @Override
    public void onClick(View view) {
        // The binding dialog is shown before this one is dismissed, while this fragment's fragment
        // manager is still in use.
        if (view == bindPhoneButton){
            BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
            bindingPhoneDialog.show(getFragmentManager(),"bindingPhoneDialog");
            dismiss();
        }else if (view == closeIcon){
            dismiss();
        }
    }

}
