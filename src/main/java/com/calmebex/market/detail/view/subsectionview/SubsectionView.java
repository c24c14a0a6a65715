/*
 * Shows up to three presale group-buy tiers side by side. Each tier is a price title paired with a
 * checkbox that carries the required number of people. setStatusList writes the texts and keeps
 * the list. Checking a box, by the user or through setCheckStatue, reaches onCheckedChanged, which
 * restyles all three titles and re-reads their prices from the kept list. Styling changes only
 * when a box becomes checked, so titles keep the 14/10 sp size from setStatusList until then.
 */
package com.calmebex.market.detail.view.subsectionview;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.bean.detail.PreSale;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

/**
 * 货架详情——预售团购档数选择按钮
 */
public class SubsectionView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    /**
     * Fixed to three tiers. setStatusList fills at most the first three entries, and
     * onCheckedChanged reads indices 0, 1 and 2 only where the list holds them.
     */
    private TextView[] titleViews = new TextView[3];
    /**
     * Index i of contentViews pairs with titleViews[i]; init fills both from the inflated layout.
     */
    private CheckBox[] contentViews = new CheckBox[3];
    /**
     * Starts as an empty list rather than null, so a check event before setStatusList finds no
     * tier, and setTierPrice leaves every price unchanged.
     */
    private ArrayList<PreSale.StatusDetail> statusList = new ArrayList<>();

    public SubsectionView(Context context) {
        super(context);
        init(context, null);
    }

    public SubsectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(11)
    public SubsectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 初始化view
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {

        // Inflates into this layout itself, so the ids looked up next resolve among its own
        // children; the lookups only work after this call.
        inflate(context, R.layout.rtfn_view_merchandise_presale_subsection, this);

        titleViews[0] = (TextView) findViewById(R.id.subsection_title1);
        titleViews[1] = (TextView) findViewById(R.id.subsection_title2);
        titleViews[2] = (TextView) findViewById(R.id.subsection_title3);

        contentViews[0] = (CheckBox) findViewById(R.id.subsection_content1);
        contentViews[1] = (CheckBox) findViewById(R.id.subsection_content2);
        contentViews[2] = (CheckBox) findViewById(R.id.subsection_content3);

        // Every box reports to this view, and onCheckedChanged tells them apart by view id.
        contentViews[0].setOnCheckedChangeListener(this);
        contentViews[1].setOnCheckedChangeListener(this);
        contentViews[2].setOnCheckedChangeListener(this);
    }

    /**
     * 设置价格和团购人数
     * @param statusList
     */
    public void setStatusList(ArrayList<PreSale.StatusDetail> statusList) {
        // The reference itself is kept. onCheckedChanged later reads entries 0 to 2 from it,
        // skipping any tier the list does not hold.
        this.statusList = statusList;
        // Entries past the third are skipped. A list shorter than three leaves the remaining
        // titles and boxes with their layout text. Each price starts at the unselected size: 14 sp
        // for the whole part and 10 sp for the fraction.
        for (int i = 0; i < statusList.size(); i++) {
            if (i < 3) {
                PreSale.StatusDetail status = statusList.get(i);
                setPriceText(titleViews[i], status.getPrice(), 14, 10);
                // The booking-people string resource serves as a format pattern that is filled
                // with the tier's number.
                contentViews[i].setText(String.format(getResources().getString(R.string.rtfn_mer_booking_people_num), status.getNumber()));
            }
        }
    }

    /**
     * 设置价格样式
     *
     * @param textView
     * @param price
     * @param intSize      整数size
     * @param decimalsSize 小数size
     */
    private void setPriceText(TextView textView, String price, int intSize, int decimalsSize) {

        // The price is first reformatted by Utils.formatCurrency, and the split below works on
        // that result, not on the raw string.
        price = Utils.formatCurrency(price, true, true);
        // Without a dot there is no fraction to shrink, so the whole text keeps the view's own
        // size.
        if (!price.contains(".")) {
            textView.setText(price);
            return;
        }
        SpannableString priceSpan = new SpannableString(price);
        // Sizes are given in sp and converted to pixels. For formatted text 12.50 with sizes 14
        // and 10, indexOf gives 2, so 12 is drawn at 14 sp and .50, dot included, at 10 sp. The
        // first dot decides the split.
        priceSpan.setSpan(new AbsoluteSizeSpan(Utils.sp2px(textView.getContext(), intSize)), 0, price.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpan.setSpan(new AbsoluteSizeSpan(Utils.sp2px(textView.getContext(), decimalsSize)), price.indexOf("."), price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(priceSpan);
    }

    /**
     * 设置选择切椐
     * @param index
     */
    public void setCheckStatue(int index) {
        // Out-of-range indices are clamped rather than rejected: -1 selects the first tier and 5
        // selects the third.
        if (index < 0) index = 0;
        if (index >= 2) index = 2;
        // Only the chosen box is set checked and the others are cleared. Clearing fires
        // onCheckedChanged with false, which is ignored. CompoundButton notifies only on a real
        // change, so re-selecting the tier that is already checked does not restyle anything.
        for (int i = 0; i < 3; i++) {
            if (i == index) {
                contentViews[i].setChecked(true);
            } else {
                contentViews[i].setChecked(false);
            }
        }
    }

    private void setTierPrice(int i, int intSize, int decimalsSize) {
        // Guards against a list that is null or shorter than i+1. A tier without data keeps its
        // current price text, while its color still changes in onCheckedChanged.
        if (statusList != null && i < statusList.size()) {
            setPriceText(titleViews[i], statusList.get(i).getPrice(), intSize, decimalsSize);
        }
    }

    /**
     * Styling depends on which box became checked; unchecking is ignored. The selected title
     * becomes black at 16/12 sp, and the other two become light grey at 14/10 sp.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only the newly checked box drives the styling.
        if (!isChecked) return;
        // Box ids map to tiers 0, 1 and 2; any other id falls to default and changes nothing.
        switch (buttonView.getId()) {
            case R.id.subsection_content1:
                titleViews[0].setTextColor(getResources().getColor(R.color.rtfn_color_black));
                titleViews[1].setTextColor(getResources().getColor(R.color.rtfn_color_light_grey));
                titleViews[2].setTextColor(getResources().getColor(R.color.rtfn_color_light_grey));
                setTierPrice(1, 14, 10);
                setTierPrice(0, 16, 12);
                setTierPrice(2, 14, 10);
                break;
            case R.id.subsection_content2:
                titleViews[1].setTextColor(getResources().getColor(R.color.rtfn_color_black));
                titleViews[0].setTextColor(getResources().getColor(R.color.rtfn_color_light_grey));
                titleViews[2].setTextColor(getResources().getColor(R.color.rtfn_color_light_grey));
                setTierPrice(0, 14, 10);
                setTierPrice(1, 16, 12);
                setTierPrice(2, 14, 10);
                break;
            case R.id.subsection_content3:
                titleViews[2].setTextColor(getResources().getColor(R.color.rtfn_color_black));
                titleViews[1].setTextColor(getResources().getColor(R.color.rtfn_color_light_grey));
                titleViews[0].setTextColor(getResources().getColor(R.color.rtfn_color_light_grey));
                setTierPrice(1, 14, 10);
                setTierPrice(2, 16, 12);
                setTierPrice(0, 14, 10);
                break;
            default:
                break;
        }
    }
}
