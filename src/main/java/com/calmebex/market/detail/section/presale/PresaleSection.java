/*
 * Fragment section for a presale detail page: it shows deposit, discount and balance prices, a
 * step row of presale stages, a countdown, count and left-number text, the shipment time, and a
 * help dialog with the delivery rule. onCreateView finds every view and wires the help button and
 * timer events. bindData then sets visibility and text from a PreSale bean, so it needs
 * onCreateView to have run first. Timer completion and refresh are passed on to the
 * SectionListener from DetailSection, and the timer is stopped in onDestroy.
 */
package com.calmebex.market.detail.section.presale;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.detail.bean.detail.PreSale;
import com.calmebex.market.detail.section.DetailSection;
import com.calmebex.market.detail.view.subsectionview.SubsectionView;
import com.calmebex.market.detail.view.timerview.BookingTimerView;
import com.calmebex.market.detail.view.timerview.TimerView;
import com.calmebex.market.utils.Utils;

/**
 *
 * ===========================================
 * <p/>
 * 本类主要用于： 预售详情的区段的section
 * ============================================
 */
public class PresaleSection extends DetailSection {

    /**
     * 定金
     */
    private TextView bookingPriceView;
    private TextView finalPriceView;
    private BookingTimerView presaleTimerView;
    private TextView lastCountView;
    private TextView shipmentTimeView;

    /**
     * The last bound bean; the help button reads its delivery rule and does nothing until bindData
     * has stored one.
     */
    private PreSale preSale;
    private View sectionView;
    private SubsectionView subsectionView;
    private TextView explainView;
    private TextView discountView;
    private TextView discountTitleView;
    /**
     * Row containers whose visibility bindData works out from payType and from which prices are
     * present.
     */
    private View bookingView,finalView,processView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment framework attaches the returned view.
        View view = inflater.inflate(R.layout.rtfn_fragment_merchandise_presale, null);

        bookingView = view.findViewById(R.id.view_booking);
        finalView = view.findViewById(R.id.view_final);
        processView = view.findViewById(R.id.view_process);

        // 定金
        bookingPriceView = (TextView) view.findViewById(R.id.price_booking);
        // 尾款
        finalPriceView = (TextView) view.findViewById(R.id.price_final);
        presaleTimerView = (BookingTimerView) view.findViewById(R.id.presale_timerview);
        presaleTimerView.setViewType(2);
        sectionView = view.findViewById(R.id.view_section);
        subsectionView = (SubsectionView) view.findViewById(R.id.subsection_view);
        explainView = (TextView) view.findViewById(R.id.presale_explain);
        discountView = (TextView) view.findViewById(R.id.price_discount);
        discountTitleView = (TextView) view.findViewById(R.id.price_discount_title);
        // 规则说明
        view.findViewById(R.id.presale_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preSale != null) {
                    showPresaleHelpDialog(getActivity(), preSale.getDeliveryRule());
                }
            }
        });
        // Both timer events are passed on only when a listener has been set.
        presaleTimerView.setTimerEventListener(new TimerView.TimerEventListener() {
            @Override
            public void onTimerComplete() {
                if (listener != null) {
                    listener.onTimerFinish();
                }
            }

            @Override
            public void onRefresh2() {
                if (listener != null) {
                    listener.onTimerRestart();
                }
            }
        });
        // 已有人数购买
        lastCountView = (TextView) view.findViewById(R.id.last_count);
        // 发货时间
        shipmentTimeView = (TextView) view.findViewById(R.id.shipment_time);
        return view;
    }

    @Override
    public void bindData(Object bean) {
        if (bean instanceof PreSale) {
            preSale = (PreSale) bean;
            if (preSale != null) {
                // Any payType other than 1 first shows all four rows. The checks below may hide
                // them again, and payType 1 hides all of them at the end, overriding every earlier
                // step.
                if(preSale.getPayType() != 1){
                    bookingView.setVisibility(View.VISIBLE);
                    finalView.setVisibility(View.VISIBLE);
                    processView.setVisibility(View.VISIBLE);
                    sectionView.setVisibility(View.VISIBLE);
                }
                // preSaleType 0 hides the step row; otherwise the statuses fill it and the
                // highlighted step is status minus one, so status 2 marks index 1.
                if (preSale.getPreSaleType() == 0) {
                    sectionView.setVisibility(View.GONE);
                } else {
                    sectionView.setVisibility(View.VISIBLE);
                    subsectionView.setStatusList(preSale.getStatusList());
                    subsectionView.setCheckStatue(preSale.getStatus() - 1);
                }
                // Each price row appears only when its value is non-empty; the discount value and
                // its title are toggled together.
                if (!Utils.isEmpty(preSale.getDeposit())) {
                    bookingView.setVisibility(View.VISIBLE);
                    setPriceText(bookingPriceView, preSale.getDeposit());
                }else{
                    bookingView.setVisibility(View.GONE);
                }
                if(!Utils.isEmpty(preSale.getDepositReduce())){
                    discountView.setVisibility(View.VISIBLE);
                    discountTitleView.setVisibility(View.VISIBLE);
                    setPriceText(discountView, preSale.getDepositReduce());
                }else{
                    discountView.setVisibility(View.GONE);
                    discountTitleView.setVisibility(View.GONE);
                }
                if (!Utils.isEmpty(preSale.getBalance())) {
                    finalView.setVisibility(View.VISIBLE);
                    setPriceText(finalPriceView, preSale.getBalance());
                }else{
                    finalView.setVisibility(View.GONE);
                }
                // This block must stay after the price checks, since for payType 1 it hides rows
                // those checks may have just shown.
                if(preSale.getPayType() == 1){
                    bookingView.setVisibility(View.GONE);
                    finalView.setVisibility(View.GONE);
                    processView.setVisibility(View.GONE);
                    sectionView.setVisibility(View.GONE);
                }
                explainView.setText(preSale.getTips());
                // Stop, set time, set title, release: the timer is reset on every bind, even when
                // leftTime is zero or less, unlike the booking section, which hides its countdown
                // in that case.
                presaleTimerView.stopTimer();
                presaleTimerView.setRemainingTime(preSale.getLeftTime());
                presaleTimerView.setTitle(getActivity().getString(R.string.rtfn_mer_booking_countdown_titile3));
                presaleTimerView.release();
                // Both numbers are wrapped in bold coloured font tags with a leading space, put
                // into the resource string and parsed as HTML.
                String lastCount = String.format(getString(R.string.rtfn_mer_presale_number_detail), "<font color='#db384c'><strong> " + preSale.getCountNum() + "</strong></font>","<font color='#db384c'><strong> " + preSale.getLeftNum()+"</strong></font>");
                lastCountView.setText(Html.fromHtml(lastCount));
                String shipmentTime = String.format(getString(R.string.rtfn_mer_presale_shipment_time),"<font color='#db384c'><strong> " + preSale.getDevliveryTime()+"</strong></font>");
                shipmentTimeView.setText(Html.fromHtml(shipmentTime));
            }
        }
    }


    /**
     * Formats the amount with Utils.formatCurrency and, when the result has a dot, sizes the part
     * before the first dot at 20sp and the dot and decimals at 16sp; for a formatted "99.50", "99"
     * gets 20sp and ".50" gets 16sp. Without a dot the text keeps the view's own size.
     */
    private void setPriceText(TextView priceView, String string) {
        //把价格的点设置不同的style
        String priceStr = Utils.formatCurrency(string,true,true);
        if (priceStr.contains(".")){
            SpannableString ss = new SpannableString(priceStr);
            ss.setSpan(new AbsoluteSizeSpan(Utils.sp2px(priceView.getContext(), 20)), 0, priceStr.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(Utils.sp2px(priceView.getContext(), 16)), priceStr.indexOf("."), priceStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(ss);
        }else{
            priceView.setText(priceStr);
        }
    }

    /**
     * 显示预售弹窗
     *
     * @param context
     */
    private void showPresaleHelpDialog(Context context, String text) {
        // The layout is inflated before the text check, so an empty rule returns without showing
        // any dialog.
        final View contentView = View.inflate(context, R.layout.rtfn_dialog_detail_presale_help, null);
        final ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.mscroll);
        final TextView contentTextView = (TextView) contentView.findViewById(R.id.dialog_content);
        if (text == null || Utils.isEmpty(text)) {
            return;
        }
        contentTextView.setText(text);
        contentTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 如果内容高度超过maxHeight（屏幕高度的2/3，不足240时取248）则限制scrollview高度为maxHeight，否则高度不变
                int maxHeight = Utils.getScreenHeight() * 2 / 3 <= 240 ? 248 : Utils.getScreenHeight() * 2 / 3;
                // With a screen height of 1920, maxHeight is 1280: text 1500 high pins the scroll
                // view to 1280 so the rest scrolls, while text 900 high leaves the layout alone.
                if (contentTextView.getHeight() > maxHeight) {
                    LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxHeight);
                    scrollView.setLayoutParams(lps1);
                }
                // The listener removes itself after the first pass so the height check runs once;
                // removeOnGlobalLayoutListener exists only from API 16, so the older call is used
                // below that level.
                if (Build.VERSION.SDK_INT < 16) {
                    removeLayoutListener(contentTextView.getViewTreeObserver(), this);
                } else {
                    removeLayoutListenerApi16(contentTextView.getViewTreeObserver(), this);
                }
            }
        });
        // With autoDismiss(false) the dialog stays open when the button is pressed, so onPositive
        // dismisses it itself.
        new MaterialDialog.Builder(context).customView(contentView, false)
                .backgroundColor(context.getResources().getColor(R.color.rtfn_color_white_ffffff))
                .positiveText("知道了")
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so no timer keeps running after the fragment is gone.
        presaleTimerView.stopTimer();
        super.onDestroy();
    }

    /**
     * Removal through the older method name, for devices below API 16.
     */
    private void removeLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener layoutListenerWrapper) {
        viewTreeObserver.removeGlobalOnLayoutListener(layoutListenerWrapper);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void removeLayoutListenerApi16(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener layoutListenerWrapper) {
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListenerWrapper);
    }
}
