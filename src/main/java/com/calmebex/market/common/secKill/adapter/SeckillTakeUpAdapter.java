/*
 * Shows one optional featured flash-sale item, then, when the merchandise list is non-empty, a
 * banner row, the merchandise in rows of two and a footer. rebuildItems turns the two inputs into
 * parallel lists of kinds and row data, which the base class reads by position. The count methods
 * repeat the same arithmetic so that getItemCount matches the list length. bindSecond styles the
 * featured row by its button_type, and bindThird fills one or two cells per row. Clicks report a
 * sequence string and an item number to the SeckillItemClickListener.
 */
package com.calmebex.market.common.secKill.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.secKill.bean.SeckillMerchandise;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

/**
 * Extends the base class as a raw type, so the create methods return plain RecyclerView.ViewHolder
 * and the binds cast to the concrete holders.
 */
public class SeckillTakeUpAdapter extends SeckillSectionAdapter {
    /**
     * itemTypes and itemData are index-aligned. Entry i of itemData is the data for the row whose
     * kind is entry i of itemTypes: a SeckillMerchandise, a list of up to two Merchandise, or
     * null.
     */
    private ArrayList<Integer> itemTypes;
    private SeckillMerchandise seckillBanner;
    private ArrayList<Merchandise> items;
    /**
     * Receives buy and add-to-cart clicks. Grid-cell clicks skip it when it is null.
     */
    private SeckillItemClickListener listener;
    private Context context;
    private ArrayList<Object> itemData;

    /**
     * Builds the row lists at once, so getItemCount is valid before the first layout.
     */
    public SeckillTakeUpAdapter(Context context, SeckillMerchandise seckillBanner, ArrayList<Merchandise>
            items, SeckillItemClickListener listener) {
        this.listener = listener;
        this.context = context;
        this.seckillBanner = seckillBanner;
        this.items = items;
        rebuildItems();
    }

    /**
     * Replaces both inputs and rebuilds the row lists. Nothing here notifies RecyclerView, so the
     * visible rows change only after the adapter is notified.
     */
    public void updateData(SeckillMerchandise seckillBanner, ArrayList<Merchandise> items) {
        this.seckillBanner = seckillBanner;
        this.items = items;
        rebuildItems();
    }

    /**
     * Example: a featured item plus five merchandise gives kinds SECOND, BANNER, THIRD, THIRD,
     * THIRD, FOOTER, with row data [0,1], [2,3], [4]. With no merchandise only the SECOND row
     * remains, and with seckillBanner also null the list is empty.
     */
    private void rebuildItems() {
        // The lists are created once and afterwards cleared and refilled, so getItemTypes keeps
        // returning the same list object.
        if (itemTypes == null) {
            itemTypes = new ArrayList<>();
            itemData = new ArrayList<>();
        } else {
            itemTypes.clear();
            itemData.clear();
        }
        if (seckillBanner != null) {
            itemTypes.add(TYPE_SECOND);
            itemData.add(seckillBanner);
        }
        if (!StringUtils2.getInstance().isEmpty(items)) {
            itemTypes.add(TYPE_BANNER);
            // Banner and footer rows carry null data, which their bind methods ignore.
            itemData.add(null);
            int endIndex = 0;
            int length = items.size();
            // each row shows up to two items
            int count = (int) Math.ceil(length / 2f);
            for (int i = 0; i < count; i++) {
                itemTypes.add(TYPE_THIRD);
                ArrayList<Merchandise> rowItems = new ArrayList<>();
                // The end index is clamped to length, so with an odd count the last row holds one
                // item. For example, length 5 and i 2 give the slice from 4 to 5.
                endIndex = i * 2 + 2 < length ? i * 2 + 2 : length;
                for (int j = i * 2; j < endIndex; j++) {
                    rowItems.add(items.get(j));
                }
                itemData.add(rowItems);
            }
            itemTypes.add(TYPE_FOOTER);
            itemData.add(null);
        }
    }

    /**
     * The count methods must agree with rebuildItems. The banner and footer each count 1 exactly
     * when merchandise is present, rows are ceil(n/2), and the second row counts 1 when
     * seckillBanner is set.
     */
    @Override
    public int getBannerCount() {
        return StringUtils2.getInstance().isEmpty(items) ? 0 : 1;
    }

    @Override
    public int getRowCount() {
        return StringUtils2.getInstance().isEmpty(items) ? 0 : (int) Math.ceil(items.size() / 2f);
    }

    @Override
    public int getSecondCount() {
        return seckillBanner == null ? 0 : 1;
    }

    /**
     * rebuildItems never adds kind 2, so the placeholder create and bind methods are not reached.
     */
    @Override
    public int getPlaceholderCount() {
        return 0;
    }

    @Override
    public int getFooterCount() {
        return StringUtils2.getInstance().isEmpty(items) ? 0 : 1;
    }

    /**
     * Inflated without a parent, and no data is bound to this row later.
     */
    @Override
    protected RecyclerView.ViewHolder createBannerHolder(ViewGroup parent, int viewType) {
        View bannerItem = View.inflate(parent.getContext(), R.layout.rtfn_seckill_takeup_banner_item, null);
        BannerHolder result = new BannerHolder(bannerItem);
        return result;
    }

    @Override
    protected RecyclerView.ViewHolder createPlaceholderHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createSecondHolder(ViewGroup parent, int viewType) {
        View secondItem = View.inflate(parent.getContext(), R.layout.rtfn_seckill_second_item, null);
        SecondItemHolder result = new SecondItemHolder(secondItem);
        return result;
    }

    @Override
    protected RecyclerView.ViewHolder createThirdHolder(ViewGroup parent, int viewType) {
        View thirdItem = View.inflate(parent.getContext(), R.layout.rtfn_seckill_takeup_third_item, null);
        ThirdItemHolder result = new ThirdItemHolder(thirdItem);
        return result;
    }

    /**
     * The footer has nothing to bind, so it reuses the view-less BannerHolder type.
     */
    @Override
    protected RecyclerView.ViewHolder createFooterHolder(ViewGroup parent, int viewType) {
        View footerItem = View.inflate(parent.getContext(), R.layout.rtfn_seckill_takeup_footer_item, null);
        // The view is inflated without a parent and so has no layout params. This sets it to full
        // width and wrap-content height.
        footerItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        BannerHolder result = new BannerHolder(footerItem);
        return result;
    }

    /**
     * Banner, placeholder and footer rows are static layouts, so their bind methods do nothing.
     */
    @Override
    protected void bindBanner(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void bindPlaceholder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Featured row: itemData at this position is the SeckillMerchandise that rebuildItems added
     * first. Its click reports item number 0, which grid cells never use because their numbers
     * start at 1.
     */
    @Override
    protected void bindSecond(RecyclerView.ViewHolder holder, int position) {
        SecondItemHolder secondHolder = (SecondItemHolder) holder;
        final SeckillMerchandise seckillItem = (SeckillMerchandise) itemData.get(position);
        secondHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBuyClick(seckillItem.getSm_seq(), 0);
            }
        });
        secondHolder.iconImage.setImageURI(Uri.parse(seckillItem.getSm_pic()));

        // The corner badge shows only when an icon URL is present.
        if (StringUtils2.getInstance().isEmpty(seckillItem.getIcon())) {
            secondHolder.iconDotImage.setVisibility(View.GONE);
        } else {
            secondHolder.iconDotImage.setVisibility(View.VISIBLE);
            secondHolder.iconDotImage.setImageURI(Uri.parse(seckillItem.getIcon()));
        }
        secondHolder.nameText.setText(seckillItem.getSm_name());
        secondHolder.goButton.setText(seckillItem.getSaleTypeName());

        // The original price appears struck through only when it parses higher than the sale
        // price. INVISIBLE keeps its space so the layout does not shift. Both strings go through
        // Double.parseDouble, so a non-numeric value throws NumberFormatException.
        if (StringUtils2.getInstance().isEmpty(seckillItem.getIt_mprice())) {
            secondHolder.originalPriceText.setVisibility(View.INVISIBLE);
        } else if (Double.parseDouble(seckillItem.getIt_mprice()) <= Double.parseDouble(seckillItem.getSm_price())) {
            secondHolder.originalPriceText.setVisibility(View.INVISIBLE);
        } else {
            secondHolder.originalPriceText.setVisibility(View.VISIBLE);
            Paint paint = secondHolder.originalPriceText.getPaint();
            paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            secondHolder.originalPriceText.setText("￥" + seckillItem.getIt_mprice());
        }
        // Digits after the decimal point are sized at 14sp. For "￥12.50" the point is at index 3,
        // so the span covers indexes 4 to 6, the "50". A price without a point keeps a single
        // size.
        String cuPrice = "￥" + seckillItem.getSm_price();
        SpannableString priceStr = new SpannableString(cuPrice);
        if (cuPrice.contains(".")) {
            priceStr.setSpan(new AbsoluteSizeSpan(Utils.sp2px(context, 14)), cuPrice.indexOf(".") + 1, cuPrice.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        secondHolder.priceText.setText(priceStr);

        // button_type picks one of four states: 0 is in progress with a progress bar, 1 is sold
        // out, and 2 and 3 show the reminder count and start time with different button styles.
        // Other values change none of these views.
        if (seckillItem.getButton_type() == 0) {
            secondHolder.goButton.setBackgroundResource(R.drawable.rtfn_seckill_btn_red_db384);
            secondHolder.goButton.setTextColor(context.getResources().getColor(R.color.rtfn_color_deep_red));
            secondHolder.dotText.setVisibility(View.GONE);
            secondHolder.robbedProgress.setVisibility(View.VISIBLE);
            secondHolder.robbedText.setVisibility(View.VISIBLE);
            secondHolder.robbedText.setText("已抢" + seckillItem.getGetted_per());
            secondHolder.surplusText.setText("已抢" + seckillItem.getGetted() + "件");
            // Progress comes from the text before '%', so "35%" gives 35. JsonConverter parses it
            // with 0 passed as the default.
            if (!StringUtils2.getInstance().isEmpty(seckillItem.getGetted_per())) {
                if (seckillItem.getGetted_per().contains("%")) {
                    String per = seckillItem.getGetted_per().substring(0, seckillItem.getGetted_per().indexOf("%"));
                    int i = JsonConverter.getInstance().parseInt(per, 0);
                    secondHolder.robbedProgress.setProgress(i);
                }
            }
        } else if (seckillItem.getButton_type() == 1) {
            secondHolder.goButton.setBackgroundResource(R.drawable.rtfn_bg_common_btn_grey);
            secondHolder.goButton.setTextColor(context.getResources().getColor(R.color.rtfn_color_white));
            // Replaces the label set from getSaleTypeName above.
            secondHolder.goButton.setText("已抢完");
            secondHolder.dotText.setVisibility(View.VISIBLE);
            secondHolder.robbedProgress.setVisibility(View.GONE);
            secondHolder.robbedText.setVisibility(View.GONE);
            secondHolder.dotText.setText("已抢完");
            secondHolder.surplusText.setText(seckillItem.getGetted() + "件抢光啦");
        } else if (seckillItem.getButton_type() == 2) {
            secondHolder.goButton.setBackgroundResource(R.drawable.rtfn_seckill_btn_green);
            secondHolder.goButton.setTextColor(Color.parseColor("#ffffff"));
            secondHolder.dotText.setVisibility(View.GONE);
            secondHolder.robbedProgress.setVisibility(View.GONE);
            secondHolder.robbedText.setVisibility(View.VISIBLE);
            secondHolder.surplusText.setText(seckillItem.getReminderNum() + "人已设置提醒");
            secondHolder.robbedText.setText(seckillItem.getBeginDateTime() + "准时开抢");
        } else if (seckillItem.getButton_type() == 3) {
            secondHolder.goButton.setBackgroundResource(R.drawable.rtfn_seckill_btn_white);
            secondHolder.goButton.setTextColor(Color.parseColor("#1fad5b"));
            secondHolder.dotText.setVisibility(View.GONE);
            secondHolder.robbedProgress.setVisibility(View.GONE);
            secondHolder.robbedText.setVisibility(View.VISIBLE);
            secondHolder.surplusText.setText(seckillItem.getReminderNum() + "人已设置提醒");
            secondHolder.robbedText.setText(seckillItem.getBeginDateTime() + "准时开抢");
        }

        // Screens reported 480 wide or less by Utils.getScreenWidth drop the original price. They
        // keep either the progress bar (state 0) or the surplus text (other states). This runs
        // after the state branch, so its visibility choices win.
        if (Utils.getScreenWidth() <= 480) {
            secondHolder.originalPriceText.setVisibility(View.GONE);
            if (seckillItem.getButton_type() == 0) {
                secondHolder.robbedProgress.setVisibility(View.VISIBLE);
                secondHolder.surplusText.setVisibility(View.GONE);
            } else {
                secondHolder.robbedProgress.setVisibility(View.GONE);
                secondHolder.robbedText.setVisibility(View.GONE);
                secondHolder.surplusText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holders are recycled, so both cells are hidden and both badges removed first. A one-item row
     * then leaves its second cell INVISIBLE, blank but still taking its space.
     */
    @Override
    protected void bindThird(RecyclerView.ViewHolder holder, int position) {
        final ThirdItemHolder thirdHolder = (ThirdItemHolder) holder;
        ArrayList<Merchandise> rowItem = (ArrayList<Merchandise>) itemData.get(position);
        thirdHolder.rootLayouts[0].setVisibility(View.INVISIBLE);
        thirdHolder.rootLayouts[1].setVisibility(View.INVISIBLE);
        thirdHolder.iconDotImages[0].setVisibility(View.GONE);
        thirdHolder.iconDotImages[1].setVisibility(View.GONE);
        // Row index among the item rows, found by skipping the featured and banner rows. Example:
        // with both present, the first row is position 2 with baseIndex 0, and its cells report
        // items 1 and 2. Position 3 reports items 3 and 4.
        final int baseIndex = position - getBannerCount() - getSecondCount();
        for (int i = 0; i < rowItem.size(); i++) {
            // Copied into finals so each click listener captures its own cell index and item.
            final int index = i;
            thirdHolder.rootLayouts[i].setVisibility(View.VISIBLE);
            final String seq = rowItem.get(i).getSm_seq();
            final Merchandise mer = rowItem.get(i);
            thirdHolder.rootLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBuyClick(seq, baseIndex * 2 + index + 1);
                    }
                }
            });
            thirdHolder.cartIcons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddToCartClick(mer, baseIndex * 2 + index + 1);
                    }
                }
            });
            thirdHolder.iconImages[i].setImageURI(Uri.parse(rowItem.get(i).getSm_pic()));
            thirdHolder.titleTexts[i].setText(rowItem.get(i).getSm_name());

            String cuPrice = "￥" + rowItem.get(i).getSm_price();
            SpannableString priceStr = new SpannableString(cuPrice);
            if (cuPrice.contains(".")) {
                priceStr.setSpan(new AbsoluteSizeSpan(Utils.sp2px(context, 14)), cuPrice.indexOf(".") + 1, cuPrice.length(), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            thirdHolder.priceTexts[i].setText(priceStr);

            // The original price is hidden when it is empty or exactly the string "0". The
            // strike-through was already set on its paint when the holder was created.
            if (!StringUtils2.getInstance().isEmpty(rowItem.get(i).getIt_mprice()) &&
                    !TextUtils.equals("0", rowItem.get(i).getIt_mprice())) {
                thirdHolder.originalPriceTexts[i].setVisibility(View.VISIBLE);
                Utils.setPriceTextDefault(thirdHolder.originalPriceTexts[i], rowItem.get(i).getIt_mprice(), 5);
            } else {
                thirdHolder.originalPriceTexts[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void bindFooter(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Returns the live list that rebuildItems refills, not a copy.
     */
    @Override
    protected ArrayList<Integer> getItemTypes() {
        return itemTypes;
    }

    /**
     * Holds no views and serves both the banner and the footer rows.
     */
    public class BannerHolder extends RecyclerView.ViewHolder {
        public BannerHolder(View itemView) {
            super(itemView);
        }
    }

    public class SecondItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public SimpleDraweeView iconImage;
        public SimpleDraweeView iconDotImage;
        public TextView nameText;
        public TextView priceText;
        public TextView originalPriceText;
        public TextView robbedText;
        public TextView surplusText;
        public TextView dotText;
        public ProgressBar robbedProgress;
        public Button goButton;

        /**
         * Looks up every view once per holder, so binding needs no further findViewById calls.
         */
        public SecondItemHolder(View itemView) {
            super(itemView);

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root);

            iconImage = (SimpleDraweeView) itemView.findViewById(R.id.img_icon);
            iconDotImage = (SimpleDraweeView) itemView.findViewById(R.id.img_icon_dot);

            dotText = (TextView) itemView.findViewById(R.id.txt_dot);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            priceText = (TextView) itemView.findViewById(R.id.txt_price);
            originalPriceText = (TextView) itemView.findViewById(R.id.txt_price1);
            robbedText = (TextView) itemView.findViewById(R.id.txt_robbed);
            surplusText = (TextView) itemView.findViewById(R.id.txt_surplus);

            robbedProgress = (ProgressBar) itemView.findViewById(R.id.pb_robbed);
            goButton = (Button) itemView.findViewById(R.id.btn_go);
        }
    }

    /**
     * Row holder with index-aligned arrays: slot 0 is the left item and slot 1 the right, matching
     * the item order in the row list.
     */
    public class ThirdItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootLayout;
        public TextView[] titleTexts = new TextView[2];
        public TextView[] priceTexts = new TextView[2];
        public TextView[] originalPriceTexts = new TextView[2];
        public ImageView[] cartIcons = new ImageView[2];
        public SimpleDraweeView[] iconImages = new SimpleDraweeView[2];
        public SimpleDraweeView[] iconDotImages = new SimpleDraweeView[2];
        private RelativeLayout[] rootLayouts = new RelativeLayout[2];

        public ThirdItemHolder(View itemView) {
            super(itemView);

            rootLayout = (LinearLayout) itemView.findViewById(R.id.root);

            rootLayouts[0] = (RelativeLayout) itemView.findViewById(R.id.ll_c_1);
            rootLayouts[1] = (RelativeLayout) itemView.findViewById(R.id.ll_c_2);

            // Side of the square images: half the screen width after a 5dp gap. For example, 1080
            // px wide with 5dp = 15 px gives (1080 - 15) / 2 = 532 after integer division.
            int width = (Utils.getScreenWidth() - Utils.dip2px(FNApplication.getContext(), 5)) / 2;

            titleTexts[0] = (TextView) itemView.findViewById(R.id.txt_title1);
            titleTexts[1] = (TextView) itemView.findViewById(R.id.txt_title2);

            priceTexts[0] = (TextView) itemView.findViewById(R.id.txt_price11);
            priceTexts[1] = (TextView) itemView.findViewById(R.id.txt_price21);

            originalPriceTexts[0] = (TextView) itemView.findViewById(R.id.txt_price12);
            originalPriceTexts[1] = (TextView) itemView.findViewById(R.id.txt_price22);

            iconImages[0] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon1);
            iconImages[1] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon2);

            iconDotImages[0] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon_dot1);
            iconDotImages[1] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon_dot2);

            cartIcons[0] = (ImageView) itemView.findViewById(R.id.btn_add2shopcart1);
            cartIcons[1] = (ImageView) itemView.findViewById(R.id.btn_add2shopcart2);

            iconImages[0].setLayoutParams(new RelativeLayout.LayoutParams(width, width));
            iconImages[1].setLayoutParams(new RelativeLayout.LayoutParams(width, width));

            // Set once here because the paint belongs to this holder's views and stays with them
            // across rebinds.
            originalPriceTexts[0].getPaint().setFlags(originalPriceTexts[0].getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceTexts[1].getPaint().setFlags(originalPriceTexts[1].getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * position is 0 for the featured item and the 1-based item number for grid cells.
     */
    public interface SeckillItemClickListener {
        void onBuyClick(String seq, int position);

        void onAddToCartClick(Merchandise mobj, int position);
    }
}
