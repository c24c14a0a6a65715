/*
 * Fills a four-slot item module (left, middle, right, last) from a list of HomeBanner given
 * through setList. Each slot gets a bold title in titleColor and an advert line colored from its
 * picTitle or from advertColor. It also gets an image shown only when picUrl is non-empty, and an
 * optional tag built from the first of its tags. Each bound banner is stamped with the module code
 * and handed to the listener with its slot's holder view; entries past index 3 are ignored.
 */
package com.calmebex.market.home.adapter.row.concat;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.bean.Title;

import java.util.List;

public class ItemRow extends ConcatinationRow {

    /**
     * Set through setList; bindView reads entries 0 to 3 from it.
     */
    private List<HomeBanner> mList;
    /**
     * Color applied to every slot's bold title.
     */
    private int titleColor;
    /**
     * The default for a slot whose picTitle color is missing or does not parse.
     */
    private int advertColor;

    public ItemRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);

        setFixedHeightEnabled(true);
        // The height is fixed at 120 through the base class's fixed-height setting.
        setFixedHeight(120f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.rtfn_home_free_concatination_module_item;
    }

    @Override
    public void bindView(View viewholder) {
        FrameLayout item_left_holder, item_middle_holder, item_right_holder, item_last_holder;
        LinearLayout item_left_header_holder, item_middle_header_holder, item_right_header_holder, item_last_header_holder;
        TextView item_left_name, item_left_advert, item_middle_name, item_middle_advert;
        TextView item_right_name, item_right_advert, item_last_name, item_last_advert;
        SimpleDraweeView item_left, item_middle, item_right, item_last;
        View v_line_1, v_line_2, v_line_3;
        TextView item_left_tag;
        TextView item_middle_tag;
        TextView item_right_tag;
        TextView item_last_tag;
        List<HomeBanner> list;

        // item left
        item_left_holder = (FrameLayout) viewholder.findViewById(R.id.item_left_holder);// 包含第一个item所有的view
        item_left_header_holder = (LinearLayout) viewholder.findViewById(R.id.item_left_header_holder);
        item_left_name = (TextView) viewholder.findViewById(R.id.item_left_name);
        item_left_advert = (TextView) viewholder.findViewById(R.id.item_left_advert);
        item_left = (SimpleDraweeView) viewholder.findViewById(R.id.item_left);
        item_left_tag = (TextView) viewholder.findViewById(R.id.item_left_tag);

        // item middle
        item_middle_holder = (FrameLayout) viewholder.findViewById(R.id.item_middle_holder);
        item_middle_header_holder = (LinearLayout) viewholder.findViewById(R.id.item_middle_header_holder);
        item_middle_name = (TextView) viewholder.findViewById(R.id.item_middle_name);
        item_middle_advert = (TextView) viewholder.findViewById(R.id.item_middle_advert);
        item_middle = (SimpleDraweeView) viewholder.findViewById(R.id.item_middle);
        item_middle_tag = (TextView) viewholder.findViewById(R.id.item_middle_tag);

        // item right
        item_right_holder = (FrameLayout) viewholder.findViewById(R.id.item_right_holder);
        item_right_header_holder = (LinearLayout) viewholder.findViewById(R.id.item_right_header_holder);
        item_right_name = (TextView) viewholder.findViewById(R.id.item_right_name);
        item_right_advert = (TextView) viewholder.findViewById(R.id.item_right_advert);
        item_right = (SimpleDraweeView) viewholder.findViewById(R.id.item_right);
        item_right_tag = (TextView) viewholder.findViewById(R.id.item_right_tag);

        // item last
        item_last_holder = (FrameLayout) viewholder.findViewById(R.id.item_last_holder);
        item_last_header_holder = (LinearLayout) viewholder.findViewById(R.id.item_last_header_holder);
        item_last_name = (TextView) viewholder.findViewById(R.id.item_last_name);
        item_last_advert = (TextView) viewholder.findViewById(R.id.item_last_advert);
        item_last = (SimpleDraweeView) viewholder.findViewById(R.id.item_last);
        item_last_tag = (TextView) viewholder.findViewById(R.id.item_last_tag);

        v_line_1 = viewholder.findViewById(R.id.v_line_1);
        v_line_2 = viewholder.findViewById(R.id.v_line_2);
        v_line_3 = viewholder.findViewById(R.id.v_line_3);

        // 填充数据
        list = this.mList;

        applyLineStyle(null, v_line_1, v_line_2, v_line_3);

        // A null or empty list leaves all four slots as they were.
        if (!StringUtils2.getInstance().isEmpty(list)) {
            for (int k = 0, length = list.size(); k < length; k++) {
                HomeBanner currentPosBanner = list.get(k);

                Title picTitle = currentPosBanner.getPicTitle();
                String advertName = "";
                // The slot color starts at advertColor and is replaced only by a non-empty
                // picTitle color that parses; a missing picTitle leaves the advert text empty.
                int itemAdvertColor = advertColor;
                if (!StringUtils2.getInstance().isNull(picTitle)) {
                    String advertStyle = picTitle.getColor();
                    advertName = picTitle.getName();
                    // A parse failure keeps the advertColor set by setAdvertColor.
                    try {
                        if (!StringUtils2.getInstance().isEmpty(advertStyle)) {
                            itemAdvertColor = Color.parseColor(advertStyle);
                        }
                    } catch (Exception e) {
                    }
                }
                // k selects the slot: 0 left, 1 middle, 2 right, 3 last.
                switch (k) {
                    case 0:
                        item_left_name.getPaint().setFakeBoldText(true);
                        bindText(item_left_name, currentPosBanner.getTitle(), titleColor);
                        bindText(item_left_advert, advertName, itemAdvertColor);
                        // The image is hidden first and shown only with a non-empty picUrl, so a
                        // rebound slot without a picture does not keep an old image visible.
                        item_left.setVisibility(View.GONE);
                        if (!StringUtils2.getInstance().isEmpty(currentPosBanner.getPicUrl())) {
                            item_left.setVisibility(View.VISIBLE);
                            loadImage(item_left, currentPosBanner.getPicUrl());
                        }
                        // The tag is hidden and then re-shown only if the first tag is non-null,
                        // which clears a stale tag on rebind.
                        item_left_tag.setVisibility(View.GONE);
                        if(!StringUtils2.getInstance().isEmpty(currentPosBanner.getTags())){
                            bindTag(item_left_tag, currentPosBanner.getTags().get(0));
                        }
                        // The module code is set before the banner and its slot holder are handed
                        // to onBannerClick.
                        currentPosBanner.setTrackDataModule("1024");
                        listener.onBannerClick(item_left_holder, currentPosBanner);

                        break;
                    case 1:
                        item_middle_name.getPaint().setFakeBoldText(true);
                        bindText(item_middle_name, currentPosBanner.getTitle(), titleColor);
                        bindText(item_middle_advert, advertName, itemAdvertColor);
                        item_middle.setVisibility(View.GONE);
                        if (!StringUtils2.getInstance().isEmpty(currentPosBanner.getPicUrl())) {
                            item_middle.setVisibility(View.VISIBLE);
                            loadImage(item_middle, currentPosBanner.getPicUrl());
                        }
                        item_middle_tag.setVisibility(View.GONE);
                        if(!StringUtils2.getInstance().isEmpty(currentPosBanner.getTags())){
                            bindTag(item_middle_tag, currentPosBanner.getTags().get(0));
                        }
                        currentPosBanner.setTrackDataModule("1024");
                        listener.onBannerClick(item_middle_holder, currentPosBanner);

                        break;
                    case 2:
                        item_right_name.getPaint().setFakeBoldText(true);
                        bindText(item_right_name, currentPosBanner.getTitle(), titleColor);
                        bindText(item_right_advert, advertName, itemAdvertColor);
                        item_right.setVisibility(View.GONE);
                        if (!StringUtils2.getInstance().isEmpty(currentPosBanner.getPicUrl())) {
                            item_right.setVisibility(View.VISIBLE);
                            loadImage(item_right, currentPosBanner.getPicUrl());
                        }
                        item_right_tag.setVisibility(View.GONE);
                        if(!StringUtils2.getInstance().isEmpty(currentPosBanner.getTags())){
                            bindTag(item_right_tag, currentPosBanner.getTags().get(0));
                        }
                        currentPosBanner.setTrackDataModule("1024");
                        listener.onBannerClick(item_right_holder, currentPosBanner);

                        break;
                    case 3:
                        item_last_name.getPaint().setFakeBoldText(true);
                        bindText(item_last_name, currentPosBanner.getTitle(), titleColor);
                        bindText(item_last_advert, advertName, itemAdvertColor);
                        item_last.setVisibility(View.GONE);
                        if (!StringUtils2.getInstance().isEmpty(currentPosBanner.getPicUrl())) {
                            item_last.setVisibility(View.VISIBLE);
                            loadImage(item_last, currentPosBanner.getPicUrl());
                        }
                        item_last_tag.setVisibility(View.GONE);
                        if(!StringUtils2.getInstance().isEmpty(currentPosBanner.getTags())){
                            bindTag(item_last_tag, currentPosBanner.getTags().get(0));
                        }
                        currentPosBanner.setTrackDataModule("1024");
                        listener.onBannerClick(item_last_holder, currentPosBanner);

                        break;
                }
            }
        }
    }

    /**
     * Color for the bold titles, read at bind time.
     */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Fallback color for advert lines without a usable picTitle color.
     */
    public void setAdvertColor(int advertColor) {
        this.advertColor = advertColor;
    }

    /**
     * Replaces the list that the next bindView reads; it is kept by reference.
     */
    public void setList(List<HomeBanner> mList) {
        this.mList = mList;
    }



    /**
     * Shows a non-null tag; bold text goes through bindText with a color of 0.
     */
    private void bindTag(TextView textView, Title title) {
        if (!StringUtils2.getInstance().isNull(title)) {
            textView.setVisibility(View.VISIBLE);

            String tagStr = title.getName();
            String bgStyle = title.getColor();
            String fontStyle = title.getContentColor();
            int fontColor, bgColor;
            // Both colors are parsed before either is applied, so if one fails neither is set: a
            // valid contentColor with an unparsable color leaves both text and background
            // unchanged.
            try {
                fontColor = Color.parseColor(fontStyle);
                bgColor = Color.parseColor(bgStyle);
                textView.setBackgroundColor(bgColor);
                textView.setTextColor(fontColor);
            } catch (Exception e) {
            }
            textView.getPaint().setFakeBoldText(true);
            bindText(textView, tagStr, 0);
        }
    }
}
