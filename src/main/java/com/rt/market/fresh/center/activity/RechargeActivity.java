/*
 * Hosts the recharge screen and picks its content from the session: when AppSession holds a card
 * number that StringUtils2 does not judge empty, RechargeBindFragment fills R.id.content,
 * otherwise RechargeUnbindFragment does. setupTitleBar keeps the TitleBar in a field, builds the
 * popup once, and hooks the menu item so that tapping it calls showMorePopup. showMorePopup then
 * places the popup relative to that stored bar. Each time the screen resumes, it sends a Track
 * page event.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.center.coupon2.RechargeBindFragment;
import com.rt.market.fresh.center.coupon2.RechargeUnbindFragment;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.util.AppContext;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * 余额充值界面
 */
public class RechargeActivity extends BaseActivity {
    /**
     * Set only in setupTitleBar; showMorePopup reads its screen position and height, so the popup
     * cannot be placed before the title bar has been set up.
     */
    private TitleBar titleBar;

    /**
     * Starts this screen with a plain explicit intent that carries no extras.
     */
    public static void start(Context c) {
        Intent i = new Intent(c, RechargeActivity.class);
        c.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        super.initView();
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // The card number is read once per initView, so a bind or unbind made elsewhere only
        // changes the fragment when the view is built again.
        String aCardNo = AppSession.getInstance().getCardNo();

        if (!StringUtils2.isEmpty(aCardNo)) {
            // replace rather than add keeps a single fragment in R.id.content even if initView
            // runs again on the same container.
            t.replace(R.id.content, new RechargeBindFragment());
        } else {
            t.replace(R.id.content, new RechargeUnbindFragment());
        }

        t.commit();
    }

    @Override
    protected void setupTitleBar(TitleBar bar) {
        titleBar = bar;
        super.setupTitleBar(bar);
        bar.setTitle(getString(R.string.my_recharge_title));
        bar.inflateMenu(R.menu.menu_more);

        // The popup is built before the click listener is attached, so morePopup already exists
        // when the item can first be tapped; showMorePopup still skips the call if it is null.
        initMorePopup();

        MenuItem mItem = bar.getMenu().findItem(R.id.moreBtn);
        mItem.setTitle(getString(R.string.my_recharge_query));
        mItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showMorePopup();
                return false;
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    private PopupWindow morePopup;


    private void initMorePopup() {
        View morePopView = LayoutInflater.from(this).inflate(R.layout.layout_recharge_more, null);

        LinearLayout btns = (LinearLayout) morePopView.findViewById(R.id.btns);

        // Starts false so no divider goes above the first entry; with two passes the result is
        // entry, divider, entry.
        boolean isNeedLine = false;
        for (int ix = 0; ix < 2; ix++) {
            View moreItem = View.inflate(this, R.layout.layout_recharge_more_item, null);
            ImageView iconImg = (ImageView) moreItem.findViewById(R.id.btn_pic);
            TextView textTxt = (TextView) moreItem.findViewById(R.id.btn_txt);

            if (ix == 0) {
                textTxt.setText(getString(R.string.my_recharge_coupon));
                iconImg.setImageResource(R.drawable.coupon_icon_pop_right);
                moreItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CouponActivity.start(RechargeActivity.this);
                    }
                });
            } else {
                textTxt.setText(getString(R.string.my_recharge_card));
                iconImg.setImageResource(R.drawable.card_icon_pop_right);
                moreItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardActivity.start(RechargeActivity.this);
                    }
                });
            }


            // A full-width divider 1 pixel high, built on every pass but attached only when
            // isNeedLine is already true.
            TextView tv = new TextView(this);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            tv.setLayoutParams(params);
            tv.setBackgroundDrawable(getResources().getDrawable(R.color.color_line));

            if (isNeedLine) {
                btns.addView(tv);
            }
            isNeedLine = true;

            btns.addView(moreItem);
        }

        // Sized to wrap its content; the final true makes the window focusable from the start.
        morePopup = new PopupWindow(morePopView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
    }

    private void showMorePopup() {
        if (morePopup != null) {
            morePopup.setFocusable(true); // 设置PopupWindow可获得焦点
            morePopup.setOutsideTouchable(true); // 设置PopupWindow外部区域是否可触摸
            // Gives the window a background, which PopupWindow needs before outside touches can
            // dismiss it.
            morePopup.setBackgroundDrawable(new BitmapDrawable());

            //数值尺寸，单位像素（pixel）
            int[] location = new int[2];
            titleBar.getLocationOnScreen(location);

            // Stays 0 if the display lookup throws, and then the x position below becomes
            // negative.
            int screenWidth = 0;
            try {
                DisplayMetrics metric = new DisplayMetrics();
                WindowManager manager = (WindowManager) AppContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                manager.getDefaultDisplay().getMetrics(metric);
                screenWidth = metric.widthPixels; // 屏幕宽度（像素）
            } catch (Exception e) {
                e.printStackTrace();
            }


            // NO_GRAVITY makes x and y screen coordinates of the popup's top-left corner. For
            // example, a bar at y=75 with height 144 gives y = 75 + 72 + dip2px(10), and x is the
            // screen width minus dip2px(20).
            morePopup.showAtLocation(titleBar,
                    Gravity.NO_GRAVITY,
                    screenWidth - ByteStreamSource.getInstance().dip2px(this, 20.0F), location[1] + titleBar.getHeight() / 2 + ByteStreamSource.getInstance().dip2px(this, 10.0F));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sent on every resume, so returning from the coupon or card screen reports the page
        // again.
        Track recharge = new Track();
        recharge.setPage_id("36").setTrack_type("1").setPage_col("100151");
        TrackReporter.send(recharge);
    }

}
