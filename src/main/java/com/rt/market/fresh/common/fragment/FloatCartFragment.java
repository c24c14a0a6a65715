/*
 * Shows a floating cart icon with a count badge that follows the cart quantity. initView takes the
 * icon and the badge from the layout's first two children. loadData registers the fragment as an
 * Observer of CartQuantityManager, and onDestroy removes it again. refreshCount runs on resume, on
 * manager updates while not hidden, and when setHidden clears the hidden flag. It resizes the
 * badge only when the number of characters shown changes.
 */
package com.rt.market.fresh.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rt.market.fresh.base.BaseFragment;
import com.rt.market.fresh.common.cart.CartQuantityManager;
import com.rt.market.fresh.shopcart.activity.CartActivity;

import java.util.Observable;
import java.util.Observer;

import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * 购物车悬浮图标
 */

public class FloatCartFragment extends BaseFragment implements Observer {
    /**
     * Counts above this show "99+" instead of the number.
     */
    public static final int MAX_COUNT = 99;
    /**
     * 购物车按钮
     */
    private ImageView cartIcon;
    private TextView countText;

    /**
     * 点击购物车跳转指定界面的埋点打点key
     */
    private String cartKeyword = null;

    /**
     * 自定义点击事件
     */
    private View.OnClickListener cartClickListener = null;

    private boolean hidden = false;

    public FloatCartFragment() {
    }

    public static FloatCartFragment newInstance() {
        return new FloatCartFragment();
    }

    /**
     * The listener is bound to the icon in initView, so setting it later does not change what a
     * tap does; the keyword is read only when the default listener fires.
     */
    public static FloatCartFragment newInstance(String cartKeyword, View.OnClickListener cartClickListener) {
        FloatCartFragment f = new FloatCartFragment();
        f.cartKeyword = cartKeyword;
        f.cartClickListener = cartClickListener;
        return f;
    }

    public void setCartKeyword(String cartKeyword) {
        this.cartKeyword = cartKeyword;
    }

    public void setCartClickListener(View.OnClickListener onClickListener) {
        this.cartClickListener = onClickListener;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_float_cart;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);

        if (root != null) {
            // The layout root must be a ViewGroup whose child 0 is the ImageView and child 1 is
            // the TextView; the casts fail if that order changes.
            ViewGroup viewGroup = (ViewGroup) root;
            cartIcon = (ImageView) viewGroup.getChildAt(0);
            countText = (TextView) viewGroup.getChildAt(1);
            if (cartClickListener != null) { // 自定义点击事件
                cartIcon.setOnClickListener(cartClickListener);
            } else { // 默认跳转购物车
                cartIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CartActivity.start(getContext());
                        if (!StringUtils2.isEmpty(cartKeyword)) {

                        }
                    }
                });
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Observation starts here rather than in initView, so update calls begin only after
        // loadData.
        CartQuantityManager.getInstance().addObserver(this);
    }

    /**
     * 获取购物车图标
     *
     * @return 购物车图标
     */
    public ImageView getCartIcon() {
        return cartIcon;
    }

    /**
     * 设置隐藏状态, 隐藏时不随购物车数量变化刷新, 取消隐藏时立即刷新数量
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (!this.hidden) {
            refreshCount();
        }
    }

    @Override public void onResume() {
        super.onResume();

        refreshCount();
    }

    @Override public void update(Observable observable, Object data) {
        // Updates from any other Observable are ignored, and while hidden the badge keeps its last
        // value.
        if (observable == CartQuantityManager.getInstance() && !hidden) {
            refreshCount();
        }
    }

    /**
     * The badge size follows the length of the current text. After "12", a count of 5 switches to
     * the small badge, and a count of 150 switches to the large one and shows "99+". A count of 0
     * or less hides the badge without resizing it.
     */
    public void refreshCount() {
        int count = CartQuantityManager.getInstance().getQuantity();
        if (count > 0) {
            if (count > MAX_COUNT) {
                if (countText.length() < 3) {
                    applyLargeBadge();
                }
                countText.setText("99+");
            } else if (count > 9) {
                if (countText.length() != 2) {
                    applyMediumBadge();
                }
                countText.setText(String.valueOf(count));
            } else {
                if (countText.length() > 1) {
                    applySmallBadge();
                }
                countText.setText(String.valueOf(count));
            }

            if (countText.getVisibility() != View.VISIBLE) {
                countText.setVisibility(View.VISIBLE);
            }
        } else {
            countText.setVisibility(View.GONE);
        }
    }

    /**
     * Taken once, on the first resize; later resizes change this same object and set it back on
     * the badge.
     */
    private FrameLayout.LayoutParams countParams;

    private void applyLargeBadge() {
        if (countParams == null) {
            countParams = (FrameLayout.LayoutParams) countText.getLayoutParams();
        }
        // Large badge: 29dp wide with no right margin. The medium and small badges use 23dp/5dp
        // and 17dp/10dp.
        countParams.width = ByteStreamSource.getInstance().dpToPx(getContext(), 29);
        countParams.rightMargin = 0;
        countText.setLayoutParams(countParams);
    }

    private void applyMediumBadge() {
        if (countParams == null) {
            countParams = (FrameLayout.LayoutParams) countText.getLayoutParams();
        }
        countParams.width = ByteStreamSource.getInstance().dpToPx(getContext(), 23);
        countParams.rightMargin = ByteStreamSource.getInstance().dpToPx(getContext(), 5);
        countText.setLayoutParams(countParams);
    }

    private void applySmallBadge() {
        if (countParams == null) {
            countParams = (FrameLayout.LayoutParams) countText.getLayoutParams();
        }
        countParams.width = ByteStreamSource.getInstance().dpToPx(getContext(), 17);
        countParams.rightMargin = ByteStreamSource.getInstance().dpToPx(getContext(), 10);
        countText.setLayoutParams(countParams);
    }

    @Override public void onDestroy() {
        // Removed before the base teardown, so the manager no longer notifies this fragment once
        // it is destroyed.
        CartQuantityManager.getInstance().deleteObserver(this);

        super.onDestroy();
    }
}
