/*
 * Customer-service contact dialog that fills its two text views from the kf_info block of
 * BaseInfo.initialation and closes on any handled click.
 */
package com.qw.sdk.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qw.demo.eventbus.RedDotEvent;
import com.qw.sdk.model.Initialation;
import com.qw.sdk.net.status.BaseInfo;
import com.qw.sdk.utils.RUtils;

import de.greenrobot.event.EventBus;

/**
 * 描述:联系客服
 */
public class ContactCustomerServicesDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView closeIcon;

    @Override
    public String getLayoutId() {
        return "qw_dialog_contact_customer_services";
    }

    @Override
    public void initView(View view) {
        closeIcon = (ImageView) view.findViewById(RUtils.addRInfo("id", "qw_iv_close_dia"));
        closeIcon.setOnClickListener(this);
        // When the init data or its kf_info block is absent, both texts keep whatever the layout
        // defines.
        if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo().getKf_info() != null) {
            Initialation.InfoBean.KfInfoBean kfInfo = BaseInfo.initialation.getInfo().getKf_info();
            ((TextView) view.findViewById(RUtils.addRInfo("id", "qw_tv_kft"))).setText(kfInfo.getKft());
            ((TextView) view.findViewById(RUtils.addRInfo("id", "qw_tv_kfq"))).setText(kfInfo.getKfq());
        }
        // 打开即视为已读
        Bundle arguments = getArguments();
        // Arguments are optional; without them, or without isRedPoint set to true, no RedDotEvent
        // is sent.
        if (arguments != null && arguments.getBoolean("isRedPoint")) {
            EventBus.getDefault().post(new RedDotEvent());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close icon has this listener, so every click that reaches here is a close.
        dismiss();
    }
}
