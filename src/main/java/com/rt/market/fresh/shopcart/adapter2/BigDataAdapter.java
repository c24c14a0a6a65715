package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rt.market.fresh.common.fragment.BigDataFragment;
import lib.res.R;

/**
 * Row that hosts BigDataFragment inside fl_big_data. Its visibility follows showBigData.
 */
public class BigDataAdapter extends BaseShopcartAdapter {

    private final FragmentManager fragmentManager;
    private final BigDataFragment fragment;
    private boolean showBigData;
    /**
     * This is the most recently bound holder. setShowBigData changes its container directly, so a
     * toggle shows without a rebind.
     */
    private BigDataViewHolder lastHolder;

    public BigDataAdapter(Context context, BigDataFragment fragment, FragmentManager fragmentManager,boolean showBigData) {
        super(context);
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;

        this.showBigData = showBigData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.shopcart_item_big_data,
                parent, false);
        return new BigDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        lastHolder = (BigDataViewHolder) holder;
        if (showBigData){
            lastHolder.container.setVisibility(View.VISIBLE);
        }else {
            lastHolder.container.setVisibility(View.GONE);
        }
    }

    public void setShowBigData(boolean showBigData){
        this.showBigData = showBigData;
        if (lastHolder != null) {
            if (this.showBigData){
                lastHolder.container.setVisibility(View.VISIBLE);
            }else {
                lastHolder.container.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getViewType() {
        return TYPE_BIG_DATA;
    }

    private class BigDataViewHolder extends RecyclerView.ViewHolder{
        private FrameLayout container;
        public BigDataViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.fl_big_data);

            // The fragment is attached when the holder's row first comes into the list (a row
            // made in a layout may leave the list in the next one, before a later commit would
            // find its container), not on bind. The isAdded check keeps a second holder from
            // adding it again. Nothing is attached if either the fragment or the manager is null.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (fragment != null && fragmentManager != null) {
                        FragmentTransaction f = fragmentManager.beginTransaction();
                        if (!fragment.isAdded()) {
                            f.add(R.id.fl_big_data, fragment);
                            f.commitNow();
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }
}
