/*
 * Renders the footer row of the wallet detail list, showing either a loading indicator or an
 * all-loaded message depending on the flag given at construction. When bound in the loading state,
 * it starts an endless 1.5-second linear rotation on the spinner and calls the callback's
 * deactivate. Binding this footer is therefore what signals the caller. The flag has no setter, so
 * switching states needs a new instance.
 */
package com.rt.market.fresh.center.balance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.rt.market.fresh.center.listener.ActivationCallback;

import lib.res.R;

/**
 * 钱包明细列表页底部加载更多或全部展示完毕 Adapter
 */
public class BalanceFooterAdapter extends BaseBalanceAdapter {
    /**
     * Fixed at construction; it decides which of the two footer views is shown.
     */
    private boolean loading;
    private ActivationCallback listener;

    public BalanceFooterAdapter(Context context, boolean loading, ActivationCallback listener) {
        super(context);
        this.loading = loading;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_balance_footer, parent, false);

        return new FooterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FooterHolder footerHolder = (FooterHolder) holder;

        footerHolder.hasMoreView.setVisibility(loading ? View.VISIBLE : View.GONE);
        footerHolder.noMoreView.setVisibility(!loading ? View.VISIBLE : View.GONE);

        if (loading) {
            // Rotates from 0 to 359 degrees about the view's own centre, using relative pivots of
            // 0.5 and 0.5.
            final RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
            animation.setDuration(1500);  // 设置动画持续时间
            animation.setRepeatCount(RotateAnimation.INFINITE);  //设置重复次数

            footerHolder.loadingView.setAnimation(animation);

            // This runs on every bind in the loading state, so rebinding the same footer calls
            // deactivate again.
            listener.deactivate();
        }
    }

    @Override
    public int getViewType() {
        return TYPE_FOOTER;
    }

    class FooterHolder extends RecyclerView.ViewHolder {
        View hasMoreView;
        View loadingView;
        View noMoreView;

        public FooterHolder(View itemView) {
            super(itemView);

            hasMoreView = itemView.findViewById(R.id.ll_bf_has_more);
            loadingView = itemView.findViewById(R.id.iv_bf_loading);
            noMoreView = itemView.findViewById(R.id.ll_bf_no_more);
        }
    }
}
