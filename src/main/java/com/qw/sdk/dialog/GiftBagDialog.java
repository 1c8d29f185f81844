/*
 * Shows the player's gift codes in a list dialog. initView wires the close icon and a ListView,
 * then attaches an adapter that renders each gift's name and code. It then posts a get_gift
 * request with a progress dialog and hands the returned list to the adapter. Layout and view ids
 * are looked up by name through RUtils.addRInfo.
 */
package com.qw.sdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.qw.sdk.adapter.CommonAdapter;
import com.qw.sdk.adapter.ViewHolder;
import com.qw.sdk.model.GiftBagResult;
import com.qw.sdk.net.http.CallBackAdapter;
import com.qw.sdk.utils.HttpUtils;
import com.qw.sdk.utils.RUtils;

/**
 * 描述:礼包
 */
public class GiftBagDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public String getLayoutId() {
        return "qw_dialog_gift_bag";
    }

    @Override
    public void initView(View view) {
        ImageView closeIcon = (ImageView) view.findViewById(RUtils.addRInfo("id", "qw_iv_close_dia"));
        closeIcon.setOnClickListener(this);
        ListView listView = (ListView) view.findViewById(RUtils.addRInfo("id", "qw_gift_lv"));
        // Declared final so the anonymous request callback below can refill it when the response
        // arrives.
        final CommonAdapter<GiftBagResult.Gift> adapter = new CommonAdapter<GiftBagResult.Gift>(mContext,
                RUtils.addRInfo("layout", "qw_item_gift")) {
            @Override
            public void convert(ViewHolder holder, GiftBagResult.Gift item, int position, View convertView) {
                holder.setText(RUtils.addRInfo("id", "qw_tv_gift_name"), item.getName());
                holder.setText(RUtils.addRInfo("id", "qw_tv_gift_code"), "礼包码: " + item.getCode());
            }
        };
        listView.setAdapter(adapter);
        // Failures go through CallBackAdapter, which toasts the message, so on error the list
        // keeps whatever it showed before.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_gift")
                .isShowprogressDia(mContext, true, "正在获取礼包")
                .build().execute(new CallBackAdapter<GiftBagResult>(GiftBagResult.class) {
            @Override
            protected void onNext(GiftBagResult o) {
                adapter.setDatas(o.getList());
            }
        });
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
