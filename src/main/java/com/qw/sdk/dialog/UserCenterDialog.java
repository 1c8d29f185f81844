/*
 * Shows the in-game user center as a dialog fragment listing account actions, and sends each
 * tapped row to its own sub-dialog or request. initView registers with EventBus, builds the menu
 * from the shared BaseInfo init and session data, and binds it to a list; onDestroyView posts a
 * float-view dot event and unregisters. Showing the dialog hides the floating view and dismissing
 * brings it back, except when the account dialog's change callback closed it. The hasRedPoint flag
 * is seeded from the "isRedPoint" argument and cleared by RedDotEvent; it controls the dot on the
 * customer service row and is forwarded to that row's dialog.
 */
package com.qw.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qw.QwSdk;
import com.qw.demo.eventbus.AccountChangeEvent;
import com.qw.demo.eventbus.AccountUpgradeEvent;
import com.qw.demo.eventbus.RedDotEvent;
import com.qw.demo.eventbus.RedDotInFloatViewEvent;
import com.qw.demo.eventbus.RedPointShowEvent;
import com.qw.logreport.LogReporter;
import com.qw.sdk.activity.CommonWebActivity;
import com.qw.sdk.adapter.CommonAdapter;
import com.qw.sdk.adapter.ViewHolder;
import com.qw.sdk.dialog.listener.AccountChangeListener;
import com.qw.sdk.floatView.FloatViewManager;
import com.qw.sdk.log.Log;
import com.qw.sdk.model.Initialation;
import com.qw.sdk.model.LoginReturn;
import com.qw.sdk.model.NoticeBean;
import com.qw.sdk.net.http.CallBackAdapter;
import com.qw.sdk.net.status.BaseInfo;
import com.qw.sdk.utils.HttpUtils;
import com.qw.sdk.utils.RUtils;
import com.qw.sdk.utils.SPUtils;
import com.qw.sdk.widget.TitleView;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class UserCenterDialog extends BaseDialogFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView accountTextView;
    private ListView listView;
    /**
     * Set only by the account dialog's change callback just before dismiss, so onDismiss knows not
     * to restore the float view.
     */
    private boolean accountDialogDismissed = false;
    /**
     * Row labels in display order; onItemClick matches on these exact strings, so a label changed
     * here must change there too.
     */
    private ArrayList<String> menuItems = new ArrayList<String>();
    private CommonAdapter<String> adapter;
    private TitleView titleView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window animation can only be set once the dialog and its window exist, so both are
        // null-checked first.
        if (getDialog() != null && getDialog().getWindow() != null) {
            /**
             * 添加动画
             */
            getDialog().getWindow().getAttributes().windowAnimations = RUtils
                    .addRInfo(mContext, "style",
                            "FragmentDialogAnimation");
        }

    }

    @Override
    public String getLayoutId() {
        return "qw_dialog_user_center_n";
    }

    @Override
    public void initView(View view) {
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);

        accountTextView = (TextView) view.findViewById(RUtils.addRInfo("id",
                "qw_user_center_account"));
        // With no user yet, the account label keeps the layout's own text.
        if (QwSdk.getInstance().getUser() != null)
            accountTextView.setText("账号: "
                    + QwSdk.getInstance().getUser().getUsername());

        // Menu order is fixed: account, then customer service and gift bag when their config flags
        // equal 1, then logout, then the circle entry. With both flags at 1 and a club string
        // present the list has five rows; with neither flag and no club string it has two.
        menuItems.add("账号");
        if (BaseInfo.initialation != null) {
            Initialation mInitialation = BaseInfo.initialation;
            if (mInitialation.getInfo().getConfig().getSCus() == 1)
                menuItems.add("客服");
            if (mInitialation.getInfo().getConfig().getSPac() == 1)
                menuItems.add("礼包");
        }
        menuItems.add("注销");

        // Unlike the init config above, gSessionObj is read without a null check, so a session
        // must exist before this dialog is built.
        if ((BaseInfo.gSessionObj.getInfo().getIsClub() == 1)
                && (!TextUtils.isEmpty(BaseInfo.gSessionObj.getInfo()
                .getClubStr())))
            menuItems.add("圈子");

        listView = (ListView) view.findViewById(RUtils.addRInfo("id",
                "qw_user_center_lv"));
        // Without arguments hasRedPoint stays false.
        Bundle arguments = getArguments();
        if (arguments != null) {
            hasRedPoint = arguments.getBoolean("isRedPoint");
        }

        adapter = new CommonAdapter<String>(mContext,
                RUtils.addRInfo("layout", "qw_item_account")) {

            // Only the customer service row changes the red dot visibility; it follows
            // hasRedPoint, which RedDotEvent clears before refreshing the list.
            @Override
            public void convert(ViewHolder holder, String item, int position, View convertView) {
                holder.setText(
                        RUtils.addRInfo("id", "qw_account_tv"), item);

                /**
                 * 显示到底有没有新的信息
                 */
                if (!TextUtils.isEmpty(item) && item.equals("客服")) {
                    if (hasRedPoint) {
                        holder.setVisible(RUtils.addRInfo("id", "qw_account_reddot_iv"), true);
                    } else {
                        holder.setVisible(RUtils.addRInfo("id", "qw_account_reddot_iv"), false);
                    }
                }
            }
        };
        adapter.setDatas(menuItems);
        listView.setAdapter(adapter);
        listView.setDivider(new ColorDrawable(0xffdddddd));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rows are matched by label rather than position because optional entries shift positions;
        // for example logout is row 1 with no optional rows but row 3 when customer service and
        // gift bag are both shown.
        TextView textView = (TextView) view.findViewById(RUtils.addRInfo("id", "qw_account_tv"));
        if (textView == null)
            return;
        String tvText = textView.getText().toString();
        if (TextUtils.isEmpty(tvText))
            return;
        if (tvText.equals("账号")) {
            LogReporter.getInstance().reportEvent("190");
            AccountDialog dialog = new AccountDialog();
            dialog.setListener(new AccountChangeListener() {
                @Override
                public void onAccountChanged() {
                    // Setting the flag before dismiss keeps onDismiss from showing the float view
                    // again after an account change.
                    accountDialogDismissed = true;
                    dismiss();
                }
            });
            dialog.show(getFragmentManager(), "accountDialog");
        } else if (tvText.equals("客服")) {
            LogReporter.getInstance().reportEvent("530");

            ContactCustomerServicesDialog dialog = new ContactCustomerServicesDialog();
            // The bundle stays null when there is no red point, so the sub-dialog then gets no
            // arguments at all.
            Bundle bundle = null;
            if (hasRedPoint) {
                bundle = new Bundle();
                bundle.putBoolean("isRedPoint", true);
            }
            dialog.setArguments(bundle);
            // Shown through the activity's fragment manager, while the other sub-dialogs use this
            // fragment's getFragmentManager.
            dialog.show(mContext.getFragmentManager(), "contactCustomerServicesDialog");
        } else if (tvText.equals("礼包")) {
            LogReporter.getInstance().reportEvent("400");

            new GiftBagDialog().show(getFragmentManager(), "giftBagDialog");
        } else if (tvText.equals("注销")) {
            LogReporter.getInstance().reportEvent("370");
            // Logout posts the unlogin action behind a progress dialog; only a successful response
            // notifies the game with code 8, turns off auto login for the current app id and
            // closes this dialog.
            HttpUtils.getInstance().postBASE_URL().addDo("unlogin").isShowprogressDia(mContext, true, "正在注销")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn loginReturn) {
                            QwSdk.getInstance().onResult(
                                    8,
                                    "logout success");
                            SPUtils.putForCurrentAppid(mContext,SPUtils.ISAUTOLOGIN,false);
                            dismiss();
                        }
                    });

        }
    }

    /**
     * Requests notices of type 0 and only logs the returned count; it is called when a
     * RedPointShowEvent arrives with read equal to "0".
     */
    private void fetchUnreadCount() {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_gg")
                .addParams("type", "0")
                .build()
                .execute(new CallBackAdapter<NoticeBean>(NoticeBean.class) {

                    @Override
                    protected void onNext(NoticeBean bean) {
                        Log.e("未读消息数量:" + bean.getNums());
                    }
                });
    }

    /**
     * Opens the url in CommonWebActivity, passed as the "url" extra and started from mContext.
     */
    private void openUrl(String title, String url) {
        Intent intent = new Intent(mContext, CommonWebActivity.class).
                putExtra("url", url);
        mContext.startActivity(intent);

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Hides the floating view while the user center is on screen; onDismiss reverses this.
        super.show(manager, tag);
        FloatViewManager.getInstance().hideFloatView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!accountDialogDismissed) {
            FloatViewManager.getInstance().showFloatView();
        }
    }

    boolean hasRedPoint = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When no red point remains for this dialog, the float view is told to drop its dot as
        // well.
        if (!hasRedPoint) {
            EventBus.getDefault().post(new RedDotInFloatViewEvent(false));
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * In greenrobot EventBus, onEvent methods run on the posting thread and onEventMainThread
     * methods on the main thread.
     */
    public void onEvent(RedPointShowEvent event) {
        String read = event.getRead();
        if (read.equals("0")) {
            fetchUnreadCount();
        }
    }

    /**
     * Account upgrade and account change both just close the dialog; the change handler runs on
     * the main thread.
     */
    public void onEvent(AccountUpgradeEvent event) {
        dismiss();
    }

    public void onEventMainThread(AccountChangeEvent event) {
        dismiss();
    }

    /**
     * Clears the dot flag and redraws the rows so the customer service dot hides; it runs on the
     * main thread because it touches the list.
     */
    public void onEventMainThread(RedDotEvent event) {
        hasRedPoint = false;
        this.adapter.notifyDataSetChanged();
    }
}
