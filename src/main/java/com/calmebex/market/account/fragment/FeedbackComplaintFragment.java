/*
 * Shows the complaint page of the feedback screen; tapping its phone row records a tracking event
 * and opens a dialog with the service center number, which is dialed if the user confirms.
 */
package com.calmebex.market.account.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;

public class FeedbackComplaintFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_feed_complaint_title)
    private TextView titleView;
    @ViewInject(R.id.ll_feed_complaint_tel)
    private LinearLayout telLayout;

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read in this class.
     */
    public static FeedbackComplaintFragment newInstance() {
        FeedbackComplaintFragment fragment = new FeedbackComplaintFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_feedback_complaint;
    }


    @Override
    protected void bindViews(View baseView) {
        super.bindViews(baseView);
        // telLayout is only assigned through its ViewInject annotation, never in this class, so
        // the listener is set after super.bindViews has run.
        telLayout.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    public void onClick(View v) {
        // Only the phone row is handled; other ids are ignored.
        switch (v.getId()) {
            case R.id.ll_feed_complaint_tel:
                showDialog();
                break;
        }
    }

    private void showDialog() {
        // track: 意见反馈 投诉电话
        Track track = new Track(1);
        track.setPage_id("97")
                .setPage_col("6176")
                .setTrack_type("2");
        TrackUtils.onTrack(track);

        // The dialog text and the dialed number come from the same string resource, so changing
        // that string changes both.
        new MaterialDialog.Builder(getActivity())
                .content(getString(R.string.rtfn_calmebex_service_center_tel_no))
                .positiveText(getResources().getString(R.string.rtfn_feed_dialog_call))
                .negativeText(getResources().getString(R.string.rtfn_cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // 拨打客服
                        Utils.dialPhone(getActivity(), getString(R.string.rtfn_calmebex_service_center_tel_no));
                    }
                })
                .show();
    }
}
