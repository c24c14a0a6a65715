/*
 * Shows a small "more" menu just below an anchor view on the balance screen. The constructor
 * builds the popup straight away and show displays it. Every click inside it runs onClick and then
 * closes the popup, whether it lands on one of the two items or on the popup's own background.
 */
package com.rt.market.fresh.center.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rt.market.fresh.center.activity.BalanceActivity;
import com.rt.market.fresh.common.activity.FMWebActivity;
import com.rt.market.fresh.home.activity.MainActivity;

import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * 余额详情页面"更多"弹窗
 */
public class BalanceMorePopup implements View.OnClickListener {

    private Context mContext;

    private View anchorView;
    private PopupWindow popupWindow;

    public BalanceMorePopup(Context context, View anchorView) {
        mContext = context;
        this.anchorView = anchorView;
        initPopup();
    }

    private void initPopup() {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_balance_more, null);
        popupView.findViewById(R.id.tv_bm_jump_home).setOnClickListener(this);
        popupView.findViewById(R.id.tv_bm_jump_info).setOnClickListener(this);
        popupView.setOnClickListener(this);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The empty BitmapDrawable background, focus and outside-touch settings together let a tap
        // outside the popup or the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void show() {
        // The negative vertical offset of 25dp lifts the popup so it overlaps the bottom of the
        // anchor instead of sitting fully below it.
        popupWindow.showAsDropDown(anchorView, 0, ByteStreamSource.getInstance().dpToPx(mContext, -25));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_bm_jump_home) {
            MainActivity.startHomeTab(mContext);
        } else if (id == R.id.tv_bm_jump_info) {
            // The info item opens FMWebActivity only when the shared BalanceInfo holds a non-empty
            // explain URL; otherwise the click just closes the popup.
            if (!StringUtils2.isEmpty(BalanceActivity.BalanceInfo.getInstance().explain)) {
                Intent intent = new Intent(mContext, FMWebActivity.class);
                intent.putExtra("URL", BalanceActivity.BalanceInfo.getInstance().explain);
                mContext.startActivity(intent);
            }
        }
        popupWindow.dismiss();
    }
}
