/*
 * Shows a non-cancelable gift coupon popup whose list GiftCouponAdapter fills from the gift's
 * coupons. The constructor shows it at once, and create then stores the gift's bomb time in
 * PreferenceStore. A logged-in user sees an already-given message; anyone else gets a new-user
 * button that opens login, closes the dialog and reports a track event. The window height grows
 * with the coupon count, and a negative vertical offset moves the window. The caller's dismiss
 * listener is attached before the dialog is shown.
 */
package com.rt.market.fresh.home.view;

import android.content.Context;
import android.content.DialogInterface;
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
import com.rt.market.fresh.home.adapter.GiftCouponAdapter;
import com.rt.market.fresh.home.bean.NoviciateGift;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.ByteStreamSource;
import lib.core.util.PreferenceStore;
import lib.res.R;

public class GiftVoucherDialog {

    private Context mContext;
    private MaterialDialog mInstance;
    /**
     * Attached to the dialog built by showGiftDialog, so it is called whichever button closes the
     * dialog.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public static GiftVoucherDialog create(Context context, NoviciateGift noviciateGift, DialogInterface.OnDismissListener dismissListener) {
        GiftVoucherDialog dialog = new GiftVoucherDialog(context, noviciateGift, dismissListener);
        // Runs after the constructor has already shown the dialog; the time is stored as its
        // decimal string.
        PreferenceStore.getInstance().putString("app_gift_bomb_time", String.valueOf(noviciateGift.noviciateGiftBombTime));
        return dialog;
    }

    private GiftVoucherDialog(Context context, NoviciateGift noviciateGift, DialogInterface.OnDismissListener dismissListener) {
        this.mContext = context;
        this.dismissListener = dismissListener;
        showGiftDialog(noviciateGift);
    }

    /**
     * Any exception, for example from a null coupon list, is printed and swallowed; the dialog is
     * then not shown and the dismiss listener is never attached.
     */
    public void showGiftDialog(NoviciateGift noviciateGift) {
        try {
            // Closes a dialog left from an earlier call before mInstance is replaced.
            dismiss();
            FrameLayout contentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_home_gift_popup_dialog, null);
            ListView giftVoucherListView = (ListView) contentView.findViewById(R.id.list_gift_voucher);
            View btGetGiftVoucher = contentView.findViewById(R.id.v_close_btn);
            View imageBtnNewUser = contentView.findViewById(R.id.img_btn_new_user);
            TextView textGot = (TextView)contentView.findViewById(R.id.tv_got_git);
            AppSession appSession = AppSession.getInstance();
            // Login state is read once here; the button or message chosen does not change while
            // the dialog stays open.
            if (appSession.isLogin() ) {
                imageBtnNewUser.setVisibility(View.GONE);
                textGot.setVisibility(View.VISIBLE);
                textGot.setText(mContext.getString(R.string.home_gift_tip_already_given));
            } else {
                imageBtnNewUser.setVisibility(View.VISIBLE);
                textGot.setVisibility(View.GONE);
                imageBtnNewUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginActivity.launch(mContext);
                        // Login is launched before the dialog closes, and the track event is sent
                        // after both.
                        dismiss();
                        Track track = new Track();
                        track.setTrack_type("2")
                                .setPage_id("3")
                                .setPage_col("100055");
                        TrackReporter.send(track);
                    }
                });
            }

            // Heights in dp: 320 for zero or one coupon, 383 for two, and 396 for three or more,
            // where the list itself is held at 156 dp.
            int dialogHeight = 320;
            int couponsSize = noviciateGift.couponsList.size();
            if (couponsSize == 2) {
                dialogHeight = 383;
            } else if (couponsSize > 2) {
                dialogHeight = 396;
                giftVoucherListView.getLayoutParams().height = ByteStreamSource.getInstance().dipToPx(mContext, 156.0f);
            }
            float screenHeight = DeviceInfo.getInstance().getScreenHeight();
            // Distance from the screen's middle to a point 111 dp plus half the dialog height from
            // the top; at density 2 on a 1920 px screen with one coupon, 222 + 640 / 2 - 960 =
            // -418 px.
            int dialogYPosition = (int) (ByteStreamSource.getInstance().dipToPx(mContext, 111.0f) +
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
            // Set before show so dismissals from either button reach the caller.
            mInstance.setOnDismissListener(dismissListener);

            Window dialogWindow = mInstance.getWindow();
            dialogWindow.setDimAmount(0.5f);
            dialogWindow.setWindowAnimations(R.style.HomeFloatingDialogAnimation);
            dialogWindow.setLayout(ByteStreamSource.getInstance().dipToPx(mContext, 241),
                    ByteStreamSource.getInstance().dipToPx(mContext, dialogHeight));
            // The offset is applied only when negative; zero or positive values leave the window
            // at the dialog's default position.
            if (dialogWindow != null && dialogYPosition < 0) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.y = dialogYPosition;
                dialogWindow.setAttributes(lp);
            }
            mInstance.show();

            btGetGiftVoucher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes; unlike the new-user button it sends no track event.
                    GiftVoucherDialog.this.dismiss();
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
