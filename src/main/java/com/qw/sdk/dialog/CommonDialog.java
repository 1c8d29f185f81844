/*
 * Generic message dialog configured through chainable setters and then shown. initView copies
 * title, content, title-click listener and button mode into the layout when the view is created,
 * so those setters have no effect on a dialog already shown; setDiaCancelable is the exception and
 * applies at once.
 */
package com.qw.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qw.sdk.utils.RUtils;

/**
 * 通用提示弹窗
 */
public class CommonDialog extends BaseDialogFragment implements View.OnClickListener {

    private String title;
    private String content;
    private boolean showOneBtn;
    private View.OnClickListener clickTitleListener;

    public static CommonDialog getInstance() {
        // Returns a new dialog on every call, not a shared one.
        return new CommonDialog();
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommonDialog setShowOneBtn(boolean showOneBtn) {
        this.showOneBtn = showOneBtn;
        return this;
    }

    public CommonDialog setDiaCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public CommonDialog setClickTitleListern(View.OnClickListener listener) {
        this.clickTitleListener = listener;
        return this;
    }

    @Override
    public String getLayoutId() {
        return "qw_dialog_common";
    }

    @Override
    public void initView(View view) {
        TextView titleText = (TextView) view.findViewById(RUtils.addRInfo("id", "qw_tv_title"));
        titleText.setText(title);
        titleText.setOnClickListener(clickTitleListener);
        ((TextView) view.findViewById(RUtils.addRInfo("id", "qw_tv_content"))).setText(content);
        Button confirm = (Button) view.findViewById(RUtils.addRInfo("id", "qw_btn_confirm"));
        confirm.setOnClickListener(this);
        Button cancel = (Button) view.findViewById(RUtils.addRInfo("id", "qw_btn_cancel"));
        cancel.setOnClickListener(this);
        // showOneBtn hides cancel with GONE and leaves confirm alone; e.g. setShowOneBtn(true)
        // gives a single-button notice.
        cancel.setVisibility(showOneBtn ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Confirm and cancel both just dismiss; no result is reported back to the caller.
        dismiss();
    }
}
