/*
 * Shows a non-cancelable red-packet coupon popup whose list GiftCouponAdapter fills from the
 * gift's coupons. The constructor shows it at once, and create then stores the coupon bomb time,
 * the period and a show-window flag in PreferenceStore. Tapping see-detail closes the dialog, then
 * opens the coupon screen for a logged-in user or login carrying a refresh URL otherwise, and
 * sends a track event in both cases. The height and vertical offset come from the coupon count
 * exactly as in the gift dialog, with different dp values.
 */
package com.rt.market.fresh.home.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.center.activity.CouponActivity;
import com.rt.market.fresh.home.adapter.GiftCouponAdapter;
import com.rt.market.fresh.home.bean.NoviciateGift;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.ByteStreamSource;
import lib.core.util.PreferenceStore;
import lib.res.R;

public class RedPacketDialog {

    /**
     * Passed to login under the REFRESHURL key when a logged-out user taps see-detail.
     */
    public static final String individualCenterUrl="fnfresh://individualcenter?";
    private Activity mContext;
    private MaterialDialog mInstance;
    private DialogInterface.OnDismissListener dismissListener;

    public static RedPacketDialog create(Activity context, NoviciateGift noviciateGift, DialogInterface.OnDismissListener dismissListener) {
        RedPacketDialog dialog = new RedPacketDialog(context, noviciateGift, dismissListener);
        // Runs after the dialog is already on screen; time and period are stored as decimal
        // strings.
        PreferenceStore.getInstance().putString("app_coupon_bomb_time", String.valueOf(noviciateGift.commonCouponBombTime));
        PreferenceStore.getInstance().putString("app_coupon_bomb_period", String.valueOf(noviciateGift.commonCouponBombPeriods));
        // The show-coupon-window flag is written as 1 each time a dialog is created.
        PreferenceStore.getInstance().putInt("app_show_coupon_window", 1);
        return dialog;
    }

    private RedPacketDialog(Activity context, NoviciateGift noviciateGift, DialogInterface.OnDismissListener dismissListener) {
        this.mContext = context;
        this.dismissListener = dismissListener;
        showRedPacketDialog(noviciateGift);
    }

    /**
     * Any exception, for example from a null coupon list, is printed and swallowed; the dialog is
     * then not shown and the dismiss listener is never attached.
     */
    public void showRedPacketDialog(NoviciateGift noviciateGift) {
        try {
            // Closes a dialog left from an earlier call before mInstance is replaced.
            dismiss();
            FrameLayout contentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_home_dialog_red_packet, null);
            ListView giftVoucherListView = (ListView) contentView.findViewById(R.id.list_gift_voucher);
            TextView seeDetail = (TextView) contentView.findViewById(R.id.btn_see_detail);
            View btnClose = contentView.findViewById(R.id.v_close_btn);
            seeDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before navigating, and login state is checked at tap time
                    // rather than when the dialog was built.
                    dismiss();
                    AppSession appSession = AppSession.getInstance();
                    if (appSession.isLogin()) {
                        CouponActivity.start(mContext);
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putString("REFRESHURL", individualCenterUrl);
                        LoginActivity.startWithBundle(mContext, bundle);
                    }
                    Track track = new Track();
                    track.setTrack_type("2")
                            .setPage_id("3")
                            .setPage_col("104008");
                    TrackReporter.send(track);
                }
            });

            // Heights in dp: 310 for zero or one coupon, 370 for two, and 383 for three or more,
            // where the list itself is held at 160 dp.
            int dialogHeight = 310;
            int couponsSize = noviciateGift.couponsList.size();
            if (couponsSize == 2) {
                dialogHeight = 370;
            } else if (couponsSize > 2) {
                dialogHeight = 383;
                giftVoucherListView.getLayoutParams().height = ByteStreamSource.getInstance().dipToPx(mContext, 160.0f);
            }
            float screenHeight = DeviceInfo.getInstance().getScreenHeight();
            // Distance from the screen's middle to a point 160 dp plus half the dialog height from
            // the top; at density 2 on a 1920 px screen with two coupons, 320 + 740 / 2 - 960 =
            // -270 px.
            int dialogYPosition = (int) (ByteStreamSource.getInstance().dipToPx(mContext, 160.0f) +
                    ByteStreamSource.getInstance().dipToPx(mContext, dialogHeight) / 2 - screenHeight / 2);

            GiftCouponAdapter adapter = new GiftCouponAdapter(mContext, noviciateGift.couponsList);
            giftVoucherListView.setAdapter(adapter);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext)
                    .contentGravity(GravityEnum.CENTER)
                    .cancelable(false)
                    .customView(contentView, false)
                    .backgroundColor(mContext.getResources().getColor(android.R.color.transparent))
                    .dividerColor(mContext.getResources().getColor(android.R.color.transparent));
            mInstance = builder.build();
            // Set before show so dismissals from see-detail and the close button both reach the
            // caller.
            mInstance.setOnDismissListener(dismissListener);

            Window dialogWindow = mInstance.getWindow();
            dialogWindow.setDimAmount(0.5f);
            dialogWindow.setWindowAnimations(R.style.HomeFloatingDialogAnimation);
            dialogWindow.setLayout(ByteStreamSource.getInstance().dipToPx(mContext, 278),
                    ByteStreamSource.getInstance().dipToPx(mContext, dialogHeight));
            // The offset is applied only when negative; zero or positive values leave the window
            // at the dialog's default position.
            if (dialogWindow != null && dialogYPosition < 0) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.y = dialogYPosition;
                dialogWindow.setAttributes(lp);
            }
            mInstance.show();

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes; no track event is sent, unlike see-detail.
                    RedPacketDialog.this.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        if (mInstance != null && mInstance.isShowing()) {
            mInstance.dismiss();
        }
    }
}
