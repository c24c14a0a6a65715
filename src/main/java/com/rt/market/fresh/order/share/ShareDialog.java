/*
 * Builds and immediately shows a non-cancellable share prompt for the pay-success screen; create
 * is the only way in, and construction itself displays the dialog. The custom layout's views are
 * looked up in the show listener, once the dialog's view exists, where the share count is filled
 * in from the share data and both buttons are wired. Each button sends a tracking event tagged
 * with the caller's position content before dismissing; only the share button then calls the
 * listener.
 */
package com.rt.market.fresh.order.share;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.order.bean.FMNetPaySuccessShare;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.res.R;

public class ShareDialog {

    public interface ShareListener {
        void share();
    }
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 优惠数据
     */
    private FMNetPaySuccessShare shareData;
    /**
     * 分享回调
     */
    private ShareListener shareListener;
    /**
     * Passed through unchanged as the position content of both tracking events.
     */
    private String posContent;

    /**
     * 初始化
     *
     * @param context       上下文
     * @param shareData     优惠数据
     * @param shareListener 分享回调
     */
    public static ShareDialog create(Context context, FMNetPaySuccessShare shareData, String posContent, ShareListener shareListener) {
        // Returns an instance whose dialog is already on screen; the caller does not need to call
        // show.
        return new ShareDialog(context, shareData, posContent, shareListener);
    }

    /**
     * @param mContext      上下文
     * @param shareData     优惠数据
     * @param shareListener 分享回调
     */
    private ShareDialog(Context mContext, FMNetPaySuccessShare shareData, String posContent, ShareListener shareListener) {
        this.mContext = mContext;
        this.shareData = shareData;
        this.shareListener = shareListener;
        this.posContent = posContent;
        // init reads mContext to build the dialog, so it must run after the fields are assigned.
        init();
    }

    private void init() {
        // Back presses and outside touches cannot cancel the dialog, so only the two buttons in
        // the custom view dismiss it.
        MaterialDialog shareDialog = new MaterialDialog.Builder(mContext)
                .customView(R.layout.dialog_pay_success_share, false)
                .cancelable(false)
                .showListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (dialog instanceof MaterialDialog) {
                            final MaterialDialog dialogView = (MaterialDialog) dialog;
                            View view = dialogView.getCustomView();
                            // Views are bound only when the custom view is present; otherwise the
                            // dialog shows without button handlers.
                            if (null != view) {
                                TextView shareTv = view.findViewById(R.id.tv_share_count);
                                TextView sureTv = view.findViewById(R.id.tv_share);
                                FrameLayout closeFl = view.findViewById(R.id.fl_close);
                                // shareData.count fills the placeholder of the count string, so
                                // shareData must be non-null by the time the dialog shows.
                                shareTv.setText(mContext.getString(R.string.payment_share_count, shareData.count));
                                sureTv.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Track track = new Track();
                                        track.setPage_id("20").setPage_col("106017").setCol_pos_content(posContent).setTrack_type("2");
                                        TrackReporter.send(track);
                                        // Dismisses before calling the listener, so the share flow
                                        // starts with the dialog already closed; a null listener
                                        // just closes it.
                                        dialogView.dismiss();
                                        if (shareListener != null)
                                            shareListener.share();
                                    }
                                });
                                closeFl.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Track track = new Track();
                                        track.setPage_id("20").setPage_col("106018").setCol_pos_content(posContent).setTrack_type("2");
                                        TrackReporter.send(track);
                                        dialogView.dismiss();
                                    }
                                });
                            }
                        }
                    }
                }).build();
        // Dims the content behind the dialog to half strength before it is shown.
        shareDialog.getWindow().setDimAmount(0.5f);
        shareDialog.show();
    }

}
