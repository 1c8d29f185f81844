/*
 * Keeps one floating button on the current game Activity's content frame, and the button opens the
 * user center dialog. showFloatView inflates and attaches the view the first time, or whenever
 * QwSdk returns a different Activity; otherwise it only makes the view visible, and hideFloatView
 * just hides it. A red dot inside the view is toggled by RedDotInFloatViewEvent through EventBus.
 * If the dot is showing when the button is clicked, isRedPoint is passed to the user center.
 */
package com.qw.sdk.floatView;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.qw.QwSdk;
import com.qw.demo.eventbus.RedDotInFloatViewEvent;
import com.qw.sdk.dialog.UserCenterDialog;
import com.qw.sdk.utils.RUtils;

import de.greenrobot.event.EventBus;

/**
 * 游戏界面上的悬浮球, 点击打开用户中心
 */
public class FloatViewManager {

    /**
     * Lazily created singleton. Its constructor registers it with EventBus, so red-dot events
     * reach it as soon as it exists.
     */
    private static FloatViewManager instance;
    private View floatView;
    private View redDot;
    private Activity attachedActivity;

    private FloatViewManager() {
        EventBus.getDefault().register(this);
    }

    public static FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    /**
     * 首次调用时加到当前 Activity 上, 之后只改为可见
     */
    public void showFloatView() {
        final Activity activity = QwSdk.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        // A view can belong to only one window, so a new Activity gets a newly inflated view. The
        // earlier view is left in the previous Activity's content.
        if (floatView == null || attachedActivity != activity) {
            floatView = LayoutInflater.from(activity).inflate(RUtils.addRInfo("layout", "qw_float_view"), null);
            redDot = floatView.findViewById(RUtils.addRInfo("id", "qw_iv_float_reddot"));
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the Activity this view was attached to, captured when the view was
                    // built.
                    openUserCenter(activity);
                }
            });
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            content.addView(floatView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
            attachedActivity = activity;
        }
        floatView.setVisibility(View.VISIBLE);
    }

    public void hideFloatView() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    private void openUserCenter(Activity activity) {
        UserCenterDialog dialog = new UserCenterDialog();
        // The dot's current visibility is the red-dot state, kept in sync by onEventMainThread.
        if (redDot.getVisibility() == View.VISIBLE) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRedPoint", true);
            dialog.setArguments(bundle);
        }
        dialog.show(activity.getFragmentManager(), "userCenterDialog");
    }

    /**
     * EventBus finds this method by its name and calls it on the main thread. Before the first
     * showFloatView, redDot is null and the event is ignored.
     */
    public void onEventMainThread(RedDotInFloatViewEvent event) {
        if (redDot != null) {
            redDot.setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
        }
    }
}
