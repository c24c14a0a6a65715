/*
 * Builds a title bar with back button, title, optional action button, coupon dot and bottom line.
 * Constructor arguments are held in fields, and each longer constructor chains to the shorter one
 * and adds one setting. bindViews applies the stored settings after inflation, and later setters
 * touch views only where they check for them.
 */
package com.calmebex.market.common.category;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.base.FNBaseActivity;

/**
 * Lint's ValidFragment check is suppressed because of the argument constructors; settings given
 * that way live only in fields, not in arguments.
 */
@SuppressLint("ValidFragment")
public class TitleBarFragment extends BaseFragment {

    private TextView backView;
    private TextView actionView;
    private TextView titleView;
    private ImageView couponDot;
    private ImageView bottomLine;

    private int titleResId = 0;
    private int backTextRes = 0;
    /**
     * Replaced only when a constructor gets both a back text and a listener.
     */
    private View.OnClickListener backListener = new BackClickListener();
    private int actionTextRes = 0;
    private View.OnClickListener actionListener;
    private boolean couponDotVisible;
    private int bottomLineBgRes;

    public TitleBarFragment() {
        super();
    }

    public TitleBarFragment(int titleResId) {
        this.titleResId = titleResId;
    }

    public TitleBarFragment(int titleResId, int backTextRes, View.OnClickListener backListener, int actionTextRes, View.OnClickListener actionListener) {
        this.titleResId = titleResId;
        // Text and listener are taken as a pair. A zero text or a null listener drops both, which
        // keeps the default back handler and the layout's text.
        if (backTextRes != 0 && backListener != null) {
            this.backTextRes = backTextRes;
            this.backListener = backListener;
        }
        if (actionTextRes != 0 && actionListener != null) {
            this.actionTextRes = actionTextRes;
            this.actionListener = actionListener;
        }
    }

    public TitleBarFragment(int titleResId, int backTextRes, boolean couponDotVisible, View.OnClickListener backListener, int actionTextRes, View.OnClickListener actionListener) {
        this(titleResId, backTextRes, backListener, actionTextRes, actionListener);
        this.couponDotVisible = couponDotVisible;
    }


    public TitleBarFragment(int titleResId, int backTextRes, boolean couponDotVisible, View.OnClickListener backListener, int actionTextRes, View.OnClickListener actionListener, int bottomLineBgRes) {
        this(titleResId, backTextRes, couponDotVisible, backListener, actionTextRes, actionListener);
        this.bottomLineBgRes = bottomLineBgRes;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_titlebar_normal;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        backView = (TextView) view.findViewById(R.id.back);
        titleView = (TextView) view.findViewById(R.id.title);
        actionView = (TextView) view.findViewById(R.id.action);
        couponDot = (ImageView) view.findViewById(R.id.coupon_dot);
        bottomLine = (ImageView) view.findViewById(R.id.bottom_line);
        if (couponDotVisible) {
            showCouponDot();
        } else {
            hideCouponDot();
        }
        if (backTextRes != 0) {
            backView.setText(backTextRes);
        }
        backView.setOnClickListener(backListener);
        if (titleResId != 0) {
            titleView.setText(titleResId);
        }
        if (actionTextRes != 0 && actionListener != null) {
            actionView.setText(actionTextRes);
            actionView.setOnClickListener(actionListener);
        } else {
            // Without both text and listener, the action view is hidden rather than shown blank or
            // inert.
            actionView.setVisibility(View.GONE);
        }
        // Zero keeps the background from the layout.
        if (bottomLineBgRes != 0) {
            bottomLine.setBackgroundResource(bottomLineBgRes);
        }
    }

    public void showCouponDot() {
        // Does nothing before bindViews. couponDotVisible is not changed here, so bindViews still
        // applies the constructor value.
        if (couponDot != null && couponDot.getVisibility() != View.VISIBLE) {
            couponDot.setVisibility(View.VISIBLE);
        }
    }

    public void hideCouponDot() {
        if (couponDot != null && couponDot.getVisibility() == View.VISIBLE) {
            couponDot.setVisibility(View.GONE);
        }
    }

    protected void setTitle(int titleResId) {
        this.titleResId = titleResId;
        // Before bindViews only the id is stored, and bindViews shows it if it is not 0.
        if (titleView != null) {
            titleView.setText(this.titleResId);
        }
    }

    /**
     * Only stores the listener. It reaches the view only when set before bindViews with a nonzero
     * action text.
     */
    protected void setActionListener(View.OnClickListener actionListener) {
        this.actionListener = actionListener;
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            FragmentActivity activity = getActivity();
            // The host must be an FNBaseActivity, since it is cast without a check.
            if (activity != null) {
                ((FNBaseActivity) activity).back();
            }
        }
    }

}
