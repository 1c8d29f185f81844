/*
 * Base for the SDK dialogs: onCreateView captures the host activity, removes the title bar,
 * inflates the layout named by getLayoutId through RUtils, then calls initView on the result.
 */
package com.qw.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.qw.logreport.LogReporter;
import com.qw.sdk.utils.RUtils;

/**
 * SDK 弹窗基类: 按布局名加载界面, 再交给子类初始化
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Activity mContext;

    /**
     * 布局名
     */
    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is set before initView runs, so subclasses can use it there and in their click
        // handlers.
        mContext = getActivity();
        // getDialog() is null when the fragment is embedded rather than shown as a dialog, hence
        // the check.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(RUtils.addRInfo(mContext, "layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }

    /**
     * 页面打点
     */
    protected void onInflateFinishReport(View view, String eventId) {
        // Queues an "event" record carrying eventId in LogReporter.
        LogReporter.getInstance().reportEvent(eventId);
    }
}
