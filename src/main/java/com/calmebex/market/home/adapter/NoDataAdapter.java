/*
 * Fills the home list with a single placeholder cell when there is no data, sized to the full
 * width and to the screen height minus the bottom tab bar.
 */
package com.calmebex.market.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torsano.lib.core.app.DeviceInfo;
import com.calmebex.market.R;

/**
 * 无数据的首页 Adapter.
 */
public class NoDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    public NoDataAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view is inflated with a null parent, so its layout parameters are set explicitly
        // right after.
        View view = LayoutInflater.from(mContext).inflate(R.layout.rtfn_nodata_home, null);

        // The cast requires the constructor's context to be an Activity, or creating the holder
        // throws ClassCastException. With a 1920-pixel screen and a 150-pixel tab height, the cell
        // is 1770 pixels tall.
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DeviceInfo.getInstance().getScreenHeight((Activity) mContext) - (int) mContext.getResources().getDimension(R.dimen.rtfn_bottom_tab_height)));

        return new NoDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * 永远只有1个
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * No data ViewHolder.
     */
    private static class NoDataViewHolder extends RecyclerView.ViewHolder {
        public NoDataViewHolder(View itemView) {
            super(itemView);
        }
    }

}
