/*
 * Builds and shows a dialog that lists the coupons, gifts or cards from a recharge result and
 * offers two buttons that navigate onward. The static show call constructs the object, and the
 * constructor runs init at once, so the dialog appears during construction. init inflates the
 * layout and sizes the window from the list length. It labels both buttons from the first list
 * entry alone and builds the MaterialDialog, which is kept in mInstance so dismiss can close it
 * later. When a button is clicked, clickGo reads the button's current text and matches it against
 * the label strings to choose the next screen. ItemAdapter draws one row per entry according to
 * its viewType.
 */
package com.calmebex.market.account.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.ApplicableMerListActivity;
import com.calmebex.market.account.activity.CouponQueryActivity;
import com.calmebex.market.account.activity.ShoppingCardActivity;
import com.calmebex.market.account.model.NetCardCouponRecharge;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.shopcart.activity.CartActivity;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.utils.Utils;

import java.util.List;

public class RechargeCouponResultDialog {

    private Context mContext;
    private NetCardCouponRecharge mData;
    /**
     * Stays null until init reaches the builder, so dismiss has to check it before use.
     */
    private MaterialDialog mInstance;

    /**
     * The returned object is only useful for a later dismiss call, because the dialog is already
     * showing, or was skipped, by the time this returns.
     */
    public static RechargeCouponResultDialog show(Context context, NetCardCouponRecharge data) {
        return new RechargeCouponResultDialog(context, data);
    }

    private RechargeCouponResultDialog(Context context, NetCardCouponRecharge data) {
        mContext = context;
        mData = data;
        init();
    }

    /**
     * Returns without showing anything when the data or its list is null or empty. Any exception
     * raised while building is caught and dropped, which also leaves no dialog on screen.
     */
    public void init() {
        if (StringUtils2.getInstance().isNull(mData)
                || StringUtils2.getInstance().isEmpty(mData.list)) {
            return;
        }
        try {
            // Closes a dialog that this instance built earlier, so calling init again does not
            // stack a second window on top of the first.
            dismiss();

            // Sizes are in dp and are only converted to pixels at setLayout. The width is fixed at
            // 340, and h is assigned exactly once in the size branch below.
            final int w = 340, h;

            //设置布局
            View customView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_dialog_recharge_card_coupon_result, null);

            //初始化点击区域
            LinearLayout ll_content = (LinearLayout) customView.findViewById(R.id.ll_main_content);
            ImageView iv_close = (ImageView) customView.findViewById(R.id.iv_close);
            TextView tv_main_title = (TextView) customView.findViewById(R.id.tv_main_title);
            TextView tv_sub_title = (TextView) customView.findViewById(R.id.tv_sub_title);
            ListView lv_content = (ListView) customView.findViewById(R.id.lv_content);

            final TextView tvBtnMian = (TextView) customView.findViewById(R.id.tv_btn_main);
            final TextView tvBtnSub = (TextView) customView.findViewById(R.id.tv_btn_sub);

            // The close icon only dismisses the dialog and starts no navigation.
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // When notice_msg is empty, the subtitle keeps whatever text the layout gives it.
            if (!StringUtils2.getInstance().isEmpty(mData.notice_msg)) {
                tv_sub_title.setText(mData.notice_msg);
            }

            //设置弹窗尺寸: 多于一项时加高弹窗并固定列表高度
            if (mData.list.size() <= 1) {
                // With zero or one entry the dialog is 370dp tall and the list keeps its layout
                // height.
                h = 10 + 360;
            } else {
                // With two or more entries the dialog grows to 450dp and the list is fixed at
                // 150dp, so extra rows scroll inside it instead of stretching the window.
                h = 10 + 440;
                LinearLayout.LayoutParams llparam = (LinearLayout.LayoutParams) lv_content.getLayoutParams();
                llparam.height = JsonConverter.getInstance().dip2px(mContext, 150);
                lv_content.setLayoutParams(llparam);
            }

            //加载数据
            ItemAdapter adapter = new ItemAdapter(mContext, mData.list);
            lv_content.setAdapter(adapter);


            //设置按钮事件
            final NetCardCouponRecharge.CouponInfo couponInfo = mData.list.get(0);

            // Only the first entry chooses the labels and click targets for both buttons, even
            // when the list mixes several kinds. The dialog is built inside this block, so a null
            // first entry means nothing is shown.
            if (!StringUtils2.getInstance().isNull(couponInfo)) {

                // 1. 见代金券页
                if ("1".equals(couponInfo.viewType)) {
                    // The main button starts with the home label and switches to the activity
                    // label when suitUrl is set. The sub button always leads to the user's
                    // coupons. Most of the branches below repeat this pattern.
                    tvBtnMian.setText(R.string.rtfn_recharge_warn_go_home);
                    if (!StringUtils2.getInstance().isEmpty(couponInfo.suitUrl)) {
                        tvBtnMian.setText(R.string.rtfn_recharge_warn_go_activity);
                    }
                    tvBtnSub.setText(R.string.rtfn_recharge_warn_go_my_counpon);
                }

                /**
                 * 2. 见折扣卷页;
                 */
                if ("2".equals(couponInfo.viewType)) {
                    // This switch is reached only for viewType 2. A voucherType not listed here
                    // leaves both buttons with the layout's text.
                    switch (couponInfo.voucherType) {
                        case 10:
                            // An empty vaRange returns from init before the builder runs, so no
                            // dialog appears at all. The same applies in cases 13, 20 and 21.
                            if (StringUtils2.getInstance().isEmpty(couponInfo.vaRange)) {
                                return;
                            }

                            // For type 10, vaRange "0" leads to the home label. Any other value
                            // leads to the shop label, which clickGo maps to the merchant list.
                            if ("0".equals(couponInfo.vaRange)) {
                                tvBtnMian.setText(R.string.rtfn_recharge_warn_go_home);
                                if (!StringUtils2.getInstance().isEmpty(couponInfo.suitUrl)) {
                                    tvBtnMian.setText(R.string.rtfn_recharge_warn_go_activity);
                                }
                                tvBtnSub.setText(R.string.rtfn_recharge_warn_go_my_counpon);
                            } else {
                                tvBtnMian.setText(R.string.rtfn_recharge_warn_go_shop);
                                if (!StringUtils2.getInstance().isEmpty(couponInfo.suitUrl)) {
                                    tvBtnMian.setText(R.string.rtfn_recharge_warn_go_activity);
                                }
                                tvBtnSub.setText(R.string.rtfn_recharge_warn_go_my_counpon);
                            }

                            break;
                        case 11:
                            tvBtnMian.setText(R.string.rtfn_recharge_warn_go_home);
                            if (!StringUtils2.getInstance().isEmpty(couponInfo.suitUrl)) {
                                tvBtnMian.setText(R.string.rtfn_recharge_warn_go_activity);
                            }
                            tvBtnSub.setText(R.string.rtfn_recharge_warn_go_my_counpon);
                            break;
                        case 12:
                            // Type 12 ignores suitUrl, so its main button always shows the home
                            // label.
                            tvBtnMian.setText(R.string.rtfn_recharge_warn_go_home);
                            tvBtnSub.setText(R.string.rtfn_recharge_warn_go_my_counpon);
                            break;
                        case 13:
                            if (StringUtils2.getInstance().isEmpty(couponInfo.vaRange)) {
                                return;
                            }

                            // With vaRange "0", type 13 hides both buttons, which leaves only the
                            // close icon or a cancel to close the dialog.
                            if ("0".equals(couponInfo.vaRange)) {
                                tvBtnMian.setVisibility(View.GONE);
                                tvBtnSub.setVisibility(View.GONE);
                            } else {
                                tvBtnMian.setText(R.string.rtfn_recharge_warn_go_shop);
                                if (!StringUtils2.getInstance().isEmpty(couponInfo.suitUrl)) {
                                    tvBtnMian.setText(R.string.rtfn_recharge_warn_go_activity);
                                }
                                tvBtnSub.setText(R.string.rtfn_recharge_warn_go_my_counpon);
                            }

                            break;
                        case 20:

                            if (StringUtils2.getInstance().isEmpty(couponInfo.vaRange)) {
                                return;
                            }

                            // For type 20 both branches set the same labels, so here vaRange only
                            // matters for the empty check. Later, clickGo reads it again to choose
                            // between the web page and the merchant list.
                            if ("0".equals(couponInfo.vaRange)) {
                                tvBtnMian.setText(R.string.rtfn_recharge_warn_go_shop);
                                if (!StringUtils2.getInstance().isEmpty(couponInfo.suitUrl)) {
                                    tvBtnMian.setText(R.string.rtfn_recharge_warn_go_activity);
                                }
                                tvBtnSub.setText(R.string.rtfn_recharge_warn_go_my_counpon);
                            } else {
                                tvBtnMian.setText(R.string.rtfn_recharge_warn_go_shop);
                                if (!StringUtils2.getInstance().isEmpty(couponInfo.suitUrl)) {
                                    tvBtnMian.setText(R.string.rtfn_recharge_warn_go_activity);
                                }
                                tvBtnSub.setText(R.string.rtfn_recharge_warn_go_my_counpon);
                            }
                            break;
                        case 21:

                            if (StringUtils2.getInstance().isEmpty(couponInfo.vaRange)) {
                                return;
                            }

                            if ("0".equals(couponInfo.vaRange)) {
                                // Type 21 also gets identical labels in both branches. Its shop
                                // action in clickGo always opens h5Url.
                                tvBtnMian.setText(R.string.rtfn_recharge_warn_go_shop);
                                if (!StringUtils2.getInstance().isEmpty(couponInfo.suitUrl)) {
                                    tvBtnMian.setText(R.string.rtfn_recharge_warn_go_activity);
                                }
                                tvBtnSub.setText(R.string.rtfn_recharge_warn_go_my_counpon);
                            } else {
                                tvBtnMian.setText(R.string.rtfn_recharge_warn_go_shop);
                                if (!StringUtils2.getInstance().isEmpty(couponInfo.suitUrl)) {
                                    tvBtnMian.setText(R.string.rtfn_recharge_warn_go_activity);
                                }
                                tvBtnSub.setText(R.string.rtfn_recharge_warn_go_my_counpon);
                            }
                            break;
                    }
                }

                /**
                 * 3. 见礼品页;
                 * 去购物车/我的优惠券
                 */
                if ("3".equals(couponInfo.viewType)) {
                    // Gift entries lead to the cart, and clickGo passes the entry's vcsSn into the
                    // cart model.
                    tvBtnMian.setText(R.string.rtfn_recharge_warn_go_cart);
                    tvBtnSub.setText(R.string.rtfn_recharge_warn_go_my_counpon);
                }

                /**
                 * 4. 见代金卡页;
                 * 返回主页/我的卡包
                 */
                if ("4".equals(couponInfo.viewType)) {
                    // Card entries offer the home screen and the card list instead of the coupon
                    // list.
                    tvBtnMian.setText(R.string.rtfn_recharge_warn_go_home);
                    tvBtnSub.setText(R.string.rtfn_recharge_warn_go_my_card);
                }

                // The label text is the only link between the setText calls above and the action
                // that clickGo takes. A new label must therefore also get a matching branch in
                // clickGo, or the click just dismisses the dialog.
                tvBtnMian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickGo(tvBtnMian, couponInfo);
                        dismiss();
                    }
                });

                tvBtnSub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickGo(tvBtnSub, couponInfo);
                        dismiss();
                    }
                });

                // Because cancelable is true, back or an outside tap can close the dialog. The
                // transparent background and divider mean only the inflated customView draws
                // visible content.
                mInstance = new MaterialDialog.Builder(mContext)
                        .cancelable(true)
                        .customView(customView, false)
                        .contentGravity(GravityEnum.CENTER)
                        .backgroundColor(ResourceUtils.getInstance().getResources2(mContext).getColor(android.R.color.transparent))
                        .dividerColor(ResourceUtils.getInstance().getResources2(mContext).getColor(android.R.color.transparent))
                        .build();
                // The window exists only after build, so the dim amount and the pixel size are
                // applied between build and show.
                mInstance.getWindow().setDimAmount(0.8f);
                mInstance.getWindow().setLayout(Utils.dip2px(mContext, w), Utils.dip2px(mContext, h));
                mInstance.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing before a dialog has been built or once it is already closed.
     */
    public void dismiss() {
        if (mInstance != null && mInstance.isShowing()) {
            mInstance.dismiss();
        }
    }

    /**
     * Compares the button text with each label string in turn, and the first match wins, so every
     * label must have distinct text. mContext is cast to Activity here, so show must be given an
     * Activity context.
     */
    private void clickGo(TextView tv, NetCardCouponRecharge.CouponInfo info) {
        String text = tv.getText().toString();

        if (text.equals(ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_recharge_warn_go_my_counpon))) {

            CouponQueryActivity.launch((Activity) mContext);
        } else if (text.equals(ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_recharge_warn_go_home))) {

            MainActivity.startHome((Activity) mContext);
        } else if (text.equals(ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_recharge_warn_go_shop))) {

            // Types 10 to 13 and 16 open the merchant list for this coupon. vtypeId is turned into
            // a String by appending it to an empty string.
            if (info.voucherType == 10 || info.voucherType == 11 || info.voucherType == 12 || info.voucherType == 13 || info.voucherType == 16) {
                ApplicableMerListActivity.startForSelf((Activity) mContext, info.coupon_id, info.discount_desc, info.vtypeId + "");
            }

            // For type 20, vaRange "0" opens h5Url in the web screen. Any other value opens the
            // merchant list filtered by cates and brandIds.
            if (info.voucherType == 20) {
                if ("0".equals(info.vaRange)) {
                    AppWebActivity.startWithContent((Activity) mContext, info.h5Url);
                } else {
                    ApplicableMerListActivity.startForCoupon((Activity) mContext, info.coupon_id, info.discount_desc, info.cates, info.brandIds);
                }

            }

            if (info.voucherType == 21) {

                AppWebActivity.startWithContent((Activity) mContext, info.h5Url);
            }
        } else if (text.equals(ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_recharge_warn_go_cart))) {

            // The ticket id is stored on the shared cart model before the cart screen starts, so
            // the cart can read it when it opens.
            ShopcartModel.oneInstance().setTicket_id(info.vcsSn);
            ActivityStack.getInstance().startActivity((Activity) mContext, CartActivity.class);
        } else if (text.equals(ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_recharge_warn_go_my_card))) {

            ShoppingCardActivity.start((Activity) mContext);
        } else if (text.equals(ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_recharge_warn_go_activity))) {
            // Opens suitUrl, the same URL whose presence made init choose this label.
            AppWebActivity.startWithContent((Activity) mContext, info.suitUrl);
        }
    }


    /**
     * Rows are built from the same list the dialog was created with. Each row shows either its
     * coupon block or its gift block, depending on viewType.
     */
    private static class ItemAdapter extends BaseAdapter {
        public Context mContext;
        public List<NetCardCouponRecharge.CouponInfo> mList;

        public ItemAdapter(Context context, List<NetCardCouponRecharge.CouponInfo> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                // Rows are inflated only when the ListView has no recycled view to hand back, so
                // every binding below must overwrite the state left by an earlier entry.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_item_recharge_result_dialog, null);
            }

            RelativeLayout rl_coupon = (RelativeLayout) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.rl_coupon);
            View v_line_coupon = ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.v_line_coupon);
            TextView tv_coupon_price = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_coupon_price);
            TextView tv_coupon_price_percent = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_coupon_price_percent);
            TextView tv_coupon_title = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_coupon_title);

            RelativeLayout rl_gift = (RelativeLayout) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.rl_gift);
            View v_line_gift = ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.v_line_gift);
            SimpleDraweeView sdv_gift_img = (SimpleDraweeView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.sdv_gift_img);
            TextView tv_gift_title = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_gift_title);

            TextView tv_time = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_time);

            // Both blocks are hidden and both accent lines are reset to the default colour on
            // every bind. This stops a recycled row from keeping the previous entry's layout.
            rl_coupon.setVisibility(View.GONE);
            rl_gift.setVisibility(View.GONE);
            v_line_coupon.setBackgroundResource(R.color.rtfn_color_ff3354);
            v_line_gift.setBackgroundResource(R.color.rtfn_color_ff3354);

            NetCardCouponRecharge.CouponInfo couponInfo = mList.get(position);

            // A colour of 0 means no custom colour. An empty or unparsable voucherColor leaves it
            // at 0, and "#00000000" also parses to 0, so it too gets the default look.
            int color = 0;

            try {
                if (!StringUtils2.getInstance().isEmpty(couponInfo.voucherColor)) {
                    color = Color.parseColor(couponInfo.voucherColor);
                }
            } catch (Exception e) {
            }

            // 见代金券页
            if ("1".equals(couponInfo.viewType)) {
                // ViewTypes 1 and 2 render identically: the amount goes through the Utils price
                // helper, tinted when a colour is set, followed by the threshold and the scope
                // text.
                rl_coupon.setVisibility(View.VISIBLE);
                tv_coupon_price_percent.setVisibility(View.VISIBLE);
                if (color != 0) {
                    v_line_coupon.setBackgroundColor(color);
                    Utils.setPriceText(tv_coupon_price, couponInfo.amount, 2, color);
                } else {
                    Utils.setPriceTextDefault(tv_coupon_price, couponInfo.amount, 2);
                }
                tv_coupon_price_percent.setText(couponInfo.threshold);
                tv_coupon_title.setText(couponInfo.scope_description);
            }

            // 见折扣卷页
            if ("2".equals(couponInfo.viewType)) {
                rl_coupon.setVisibility(View.VISIBLE);
                tv_coupon_price_percent.setVisibility(View.VISIBLE);
                if (color != 0) {
                    v_line_coupon.setBackgroundColor(color);
                    Utils.setPriceText(tv_coupon_price, couponInfo.amount, 2, color);
                } else {
                    Utils.setPriceTextDefault(tv_coupon_price, couponInfo.amount, 2);
                }
                tv_coupon_price_percent.setText(couponInfo.threshold);
                tv_coupon_title.setText(couponInfo.scope_description);
            }

            // 见礼品页
            if ("3".equals(couponInfo.viewType)) {
                // Gift rows take the custom colour only on their accent line, and they show the
                // image from smPic and the name from smName.
                rl_gift.setVisibility(View.VISIBLE);
                if (color != 0) {
                    v_line_gift.setBackgroundColor(color);
                }
                sdv_gift_img.setImageURI(couponInfo.smPic);
                tv_gift_title.setText(couponInfo.smName);
            }

            // 见代金卡页
            if ("4".equals(couponInfo.viewType)) {
                rl_coupon.setVisibility(View.VISIBLE);
                // Card rows reuse the coupon block but hide the threshold text.
                tv_coupon_price_percent.setVisibility(View.GONE);
                if (color != 0) {
                    v_line_coupon.setBackgroundColor(color);
                    Utils.setPriceText(tv_coupon_price, couponInfo.amount, 2, color);
                } else {
                    Utils.setPriceTextDefault(tv_coupon_price, couponInfo.amount, 2);
                }
                tv_coupon_title.setText(couponInfo.scope_description);
            }

            // The expiry text is set for every entry. For a viewType other than 1 to 4 both blocks
            // stay hidden, so this is the only content the row shows.
            tv_time.setText(couponInfo.expires);

            return convertView;
        }
    }

}
