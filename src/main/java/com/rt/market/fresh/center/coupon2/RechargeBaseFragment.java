/*
 * Base class for the recharge screens. Subclasses override validate, updateButtonState and
 * onConfirm, and this class supplies the confirmation dialog, the result dialogs and a TextWatcher
 * that calls updateButtonState after every edit. showConfirmDialog calls onConfirm only from its
 * positive button, and once the message view has been laid out it rewraps the message to fit.
 * showRechargeResult opens a voucher dialog when the response has vouchers and a card dialog when
 * it has a card, so one response can open both. The subclass assigns dialogHelper: the card dialog
 * formats its price with it, and the voucher list adapter receives it.
 */
package com.rt.market.fresh.center.coupon2;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.base.BaseFragment;
import com.rt.market.fresh.center.activity.CardActivity;
import com.rt.market.fresh.center.activity.CouponActivity;
import com.rt.market.fresh.center.coupon.CouponListAdapter;
import com.rt.market.fresh.center.bean.RechargeResponse;
import com.rt.market.fresh.center.bean.SingleCard;
import com.rt.market.fresh.center.bean.SingleCoupon;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.shopcart.activity.CartActivity;

import lib.core.util.StringUtils2;
import lib.res.R;

import java.util.ArrayList;

public class RechargeBaseFragment extends BaseFragment {
    /**
     * Left unset here. The card dialog calls it directly, so it must be assigned before a card
     * result arrives.
     */
    public PriceFormatter dialogHelper;


    /**
     * These three hooks do nothing here. textWatcher calls updateButtonState, the positive button
     * of showConfirmDialog calls onConfirm, and subclasses call validate from their own handlers.
     */
    public void validate(){

    }

    public void updateButtonState() {

    }

    public void onConfirm() {

    }

    public void showConfirmDialog(String msg) {
        final MaterialDialog mDialog = new MaterialDialog.Builder(getActivity())
                .content(msg)
                .positiveText(getString(R.string.confirm))
                .positiveColorRes(R.color.color_009888)
                .negativeText(getString(R.string.cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                        onConfirm();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                })
                .show();

        // Wrapping has to wait for layout because wrapText needs the TextView's real width. The
        // listener removes itself first so the layout that setText causes does not run it again.
        mDialog.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDialog.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                String result = wrapText(mDialog.getContentView());
                // An empty message wraps to an empty string, so in that case the original text is
                // left as it is.
                if (!TextUtils.isEmpty(result)) {
                    mDialog.getContentView().setText(result);
                }
            }
        });
    }

    /**
     * Inserts explicit line breaks so each line fits the drawable width, breaking at any character
     * rather than at spaces. Example: with a width of 100 px and characters 30 px wide, "abcd"
     * measures 120 px; a, b and c fill 90 px, d would reach 120 px, so a newline is added and d is
     * tried again on the new line, giving "abc\nd".
     */
    private String wrapText(TextView tv) {
        String text = tv.getText().toString();//默认从 TextView 中取TEXT
        Paint p = tv.getPaint();//获取画笔
        float textWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();//TextView 的可绘制文字区域宽度
        // Removing \r lets CRLF text split into the same paragraphs as LF text.
        String[] paragraphs = text.replaceAll("\r", "").split("\n");//拆分文本
        StringBuilder fitTextBuilder = new StringBuilder();
        for (String paragraph : paragraphs) {
            if (p.measureText(paragraph) <= textWidth) {//判断宽度是否足够
                fitTextBuilder.append(paragraph);//如果足够，直接绘制。
            } else {//如果不足够：
                float width = 0;//当前行中已有的文字宽度
                char[] chars = paragraph.toCharArray();//字符数组。
                for (int i = 0; i != chars.length; i++) {//遍历字符
                    char c = chars[i];
                    width += p.measureText(String.valueOf(c));//加上该字符的宽度
                    // A character is always placed at the start of a line, even if it is wider
                    // than the whole line by itself. Without that, the i-- retry would loop on it
                    // forever.
                    if (width <= textWidth || fitTextBuilder.length() == 0
                            || fitTextBuilder.charAt(fitTextBuilder.length() - 1) == '\n') {//如果没有填满宽度，直接绘制
                        fitTextBuilder.append(c);
                    } else {//如果填满宽度，从这个字符另起一行
                        fitTextBuilder.append("\n");
                        i--;
                        width = 0;
                    }
                }
            }
            fitTextBuilder.append("\n");
        }
        // Example: "a\nb" builds "a\nb\n" and loses the final newline. split drops trailing empty
        // pieces, so "a\n" builds "a\n", which is kept. Empty text builds "\n" and returns "".
        if (!text.endsWith("\n")) {//文本不是以\n结尾，需要去掉多加的最后一个\n
            fitTextBuilder.deleteCharAt(fitTextBuilder.length() - 1);
        }
        return fitTextBuilder.toString();
    }

    /**
     * The two checks are independent. A response with vouchers and a card opens the voucher dialog
     * first and then the card dialog.
     */
    public void showRechargeResult(RechargeResponse response) {
        if (!StringUtils2.isEmpty(response.vouchers)){
             float density = getActivity().getResources().getDisplayMetrics().density;
             MaterialDialog voucherDialog = new MaterialDialog.Builder(getActivity())
                        .cancelable(true)
                        .customView(R.layout.recharge_layout_voucher, false)
                        .backgroundColor(  getActivity().getResources().getColor(android.R.color.transparent))
                        .dividerColor( getActivity().getResources().getColor(android.R.color.transparent))
                        .build();
             voucherDialog.getWindow().setDimAmount(0.5f);
             voucherDialog.getWindow().setWindowAnimations(R.style.HomeFloatingDialogAnimation);
             // Dialog size is given in dp and converted to pixels with +0.5 for rounding. At
             // density 2.0 this is 280×380 dp, which becomes 560×760 px.
             voucherDialog.getWindow().setLayout((int) (280 * density + 0.5f), (int) (380 * density + 0.5f));
             voucherDialog.show();
             buildVoucherDialogView(
                voucherDialog,
                    response.noticeMsg,
                    response.vouchers
            );

        }
        if (response.card!=null){
            float density = getActivity().getResources().getDisplayMetrics().density;
            MaterialDialog cardDialog = new MaterialDialog.Builder(getActivity())
                            .cancelable(true)
                            .customView(R.layout.recharge_layout_coupon, false)
                            .contentGravity(GravityEnum.CENTER)
                            .backgroundColor(  getActivity().getResources().getColor(android.R.color.transparent))
                            .dividerColor( getActivity().getResources().getColor(android.R.color.transparent))
                            .build();
            cardDialog.getWindow().setDimAmount(0.5f);
            cardDialog.getWindow().setWindowAnimations(R.style.HomeFloatingDialogAnimation);
            // The card dialog is shorter. At density 2.0, 346 dp becomes 692 px, and the width is
            // 560 px as for the voucher dialog.
            cardDialog.getWindow().setLayout((int) (280 * density + 0.5f), (int) (346 * density + 0.5f));
            cardDialog.show();
            buildCardDialogView(
                    cardDialog,
                    response.noticeMsg,
                    response.card
            );
        }

    }

    /**
     * Fills the custom layout already created by build() and returns it. Every button dismisses
     * the dialog after acting. btn_go_coupon opens the coupon list, and btn_close only dismisses.
     */
    public View buildVoucherDialogView(final MaterialDialog dialog, String msg, final ArrayList<SingleCoupon> beans) {
         RelativeLayout customView = (RelativeLayout) dialog.getCustomView();
        TextView tv_tip = (TextView) customView.findViewById(R.id.tv_tip);
        RecyclerView rv_coupon_list = (RecyclerView) customView.findViewById(R.id.rv_coupon_list);
        rv_coupon_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_coupon_list.setAdapter( new CouponListAdapter(getActivity(),beans,dialogHelper));
        tv_tip.setText(msg);
        Button btn_go_home = (Button) customView.findViewById(R.id.btn_go_home);

        // The first three branches set the same text and the same home-tab action. Only a single
        // voucher whose type is not "0" gets the go-to-cart text.
        if (StringUtils2.isEmpty(beans)) {
            btn_go_home.setText(getString(R.string.my_recharge_go_home));
            btn_go_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.startHomeTab(getActivity());
                    dialog.dismiss();

                }
            });
        } else if (beans.size() > 1) {
            btn_go_home.setText(getString(R.string.my_recharge_go_home));
            btn_go_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.startHomeTab(getActivity());
                    dialog.dismiss();

                }
            });
        } else if ("0".equals( beans.get(0).voucherType)) {
            btn_go_home.setText(getString(R.string.my_recharge_go_home));
            btn_go_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.startHomeTab(getActivity());
                    dialog.dismiss();
                }
            });
        } else {
            btn_go_home.setText(getString(R.string.my_recharge_go_cart));
            btn_go_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the first voucher's serial number when the button is tapped. This
                    // works because beans is final and captured by the listener.
                    CartActivity.startWithVoucher(getActivity(), beans.get(0).voucherSn);
                    dialog.dismiss();
                }
            });
        }

        customView.findViewById(R.id.btn_go_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponActivity.start(getActivity());
                dialog.dismiss();
            }
        });

        customView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return customView;
    }



    /**
     * The tip text is set in every case. When bean is null, the price, limit and time views keep
     * whatever the layout holds. btn_go_coupon opens the card list here, not the coupon list.
     */
    public View buildCardDialogView(final MaterialDialog dialog, String msg, SingleCard bean) {
        RelativeLayout customView = (RelativeLayout) dialog.getCustomView();
        TextView tv_tip = (TextView) customView.findViewById(R.id.tv_tip);
        TextView tv_price = (TextView) customView.findViewById(R.id.tv_price);
        TextView tv_price_limit = (TextView) customView.findViewById(R.id.tv_price_limit);
        TextView tv_limit = (TextView) customView.findViewById(R.id.tv_limit);
        TextView tv_time = (TextView) customView.findViewById(R.id.tv_time);

         tv_tip.setText(msg);

        if (bean!=null){
            Typeface mtypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/Helvetica.ttf");
            tv_price.setTypeface(mtypeface);
             // The price is the yen sign from dialogHelper followed by bean.remain, colored with
             // color_main. The two numeric arguments are passed to buildPriceSpannable unchanged.
             tv_price.setText(dialogHelper.buildPriceSpannable(dialogHelper.getYenSign() + bean.remain, getResources().getColor(R.color.color_main), 1, 0));
            tv_price_limit.setVisibility(View.GONE);
            tv_limit.setText(bean.desc);
            // Shows the validity range as effectDt and deadline joined by a hyphen.
            tv_time.setText(bean.effectDt +"-"+ bean.deadline);
        }

        customView.findViewById(R.id.btn_go_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.startHomeTab(getActivity());
                dialog.dismiss();
            }
        });

        customView.findViewById(R.id.btn_go_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardActivity.start(getActivity());
                dialog.dismiss();
            }
        });


        customView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        return customView;
    }



    /**
     * Subclasses attach this one watcher to each input. Only afterTextChanged does anything, so
     * the button state is rechecked after every edit to any watched field.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateButtonState();
        }
    };
}
