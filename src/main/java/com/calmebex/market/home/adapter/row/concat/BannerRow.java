/*
 * Fills a two-slot banner module, left and right, from a list of HomeBanner given through setList.
 * Each slot gets a bold title in titleColor, an advert line whose color comes from the banner's
 * picTitle or falls back to advertColor, an image and an optional tag from the first of the
 * banner's tags. Each bound banner is stamped with the module code and handed to the listener
 * together with its slot's holder view.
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

/**
     * Banner
     */
public class BannerRow extends ConcatinationRow {
    /**
     * advertColor is the default for a banner whose picTitle color is missing or does not parse.
     */
    private int titleColor;
    private int advertColor;

    /**
     * Set by setList before bindView runs; only indexes 0 and 1 are displayed.
     */
    private List<HomeBanner> mList;

    public BannerRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);

        // The height is fixed at 105 through the base class's fixed-height setting.
        setFixedHeightEnabled(true);
        setFixedHeight(105f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.rtfn_home_free_concatination_module_banner;
    }

    @Override
    public void bindView(View view) {
        // banner left
        FrameLayout banner_left_holder = (FrameLayout) view.findViewById(R.id.banner_left_holder);
        LinearLayout banner_left_header_holder = (LinearLayout) view.findViewById(R.id.banner_left_header_holder);
        TextView banner_left_name = (TextView) view.findViewById(R.id.banner_left_name);
        TextView banner_left_advert = (TextView) view.findViewById(R.id.banner_left_advert);
        SimpleDraweeView banner_left = (SimpleDraweeView) view.findViewById(R.id.banner_left);
        // banner right
        FrameLayout banner_right_holder = (FrameLayout) view.findViewById(R.id.banner_right_holder);
        LinearLayout banner_right_header_holder = (LinearLayout) view.findViewById(R.id.banner_right_header_holder);
        TextView banner_right_name = (TextView) view.findViewById(R.id.banner_right_name);
        TextView banner_right_advert = (TextView) view.findViewById(R.id.banner_right_advert);
        SimpleDraweeView banner_right = (SimpleDraweeView) view.findViewById(R.id.banner_right);
        // line
        View v_line = view.findViewById(R.id.v_line);

        TextView mLeftTag = (TextView) view.findViewById(R.id.banner_left_tag);
        TextView mRightTag = (TextView) view.findViewById(R.id.banner_right_tag);

        List<HomeBanner> list = mList;

        applyLineStyle(null, v_line);

        // With a null or empty list no slot is touched, so the views keep whatever they showed
        // before.
        if (!StringUtils2.getInstance().isEmpty(list)) {
            for (int k = 0, length = list.size(); k < length; k++) {
                HomeBanner currentPosBanner = list.get(k);
                Title picTitle = currentPosBanner.getPicTitle();

                String advertName = "";
                // Each slot starts from advertColor and takes picTitle's color only if it is
                // non-empty and parses, such as #FF5000; without a picTitle the advert text is
                // empty.
                int bannerAdvertColor = advertColor;
                if (!StringUtils2.getInstance().isNull(picTitle)) {
                    String advertStyle = picTitle.getColor();
                    advertName = picTitle.getName();

                    // An unparsable color keeps the advertColor set by setAdvertColor.
                    try {
                        if (!StringUtils2.getInstance().isEmpty(advertStyle)) {
                            bannerAdvertColor = Color.parseColor(advertStyle);
                        }
                    } catch (Exception e) {
                    }
                }

                // Index 0 fills the left slot and index 1 the right; entries from index 2 on fall
                // through the switch and are ignored.
                switch (k) {
                    case 0:
                        banner_left_name.getPaint().setFakeBoldText(true);
                        bindText(banner_left_name, currentPosBanner.getTitle(), titleColor);
                        bindText(banner_left_advert, advertName, bannerAdvertColor);
                        loadImage(banner_left, currentPosBanner.getPicUrl());
                        // The tag is hidden first and shown again only when bindTag receives a
                        // non-null first tag, so a rebind without tags clears the old one.
                        mLeftTag.setVisibility(View.GONE);
                        if(!StringUtils2.getInstance().isEmpty(currentPosBanner.getTags())){
                           bindTag(mLeftTag, currentPosBanner.getTags().get(0));
                        }

                        // The module code is set on the banner before it is passed, with its
                        // slot's holder view, to onBannerClick.
                        currentPosBanner.setTrackDataModule("1024");
                        listener.onBannerClick(banner_left_holder, currentPosBanner);

                        break;
                    case 1:
                        banner_right_name.getPaint().setFakeBoldText(true);
                        bindText(banner_right_name, currentPosBanner.getTitle(), titleColor);
                        bindText(banner_right_advert, advertName, bannerAdvertColor);
                        loadImage(banner_right, currentPosBanner.getPicUrl());
                        mRightTag.setVisibility(View.GONE);
                        if(!StringUtils2.getInstance().isEmpty(currentPosBanner.getTags())){
                            bindTag(mRightTag, currentPosBanner.getTags().get(0));
                        }
                        currentPosBanner.setTrackDataModule("1024");
                        listener.onBannerClick(banner_right_holder, currentPosBanner);

                        break;
                }
            }
        }
    }

    /**
     * Color for the bold banner titles; it must be set before bindView to take effect.
     */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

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
     * Shows the tag only for a non-null Title. The text color comes from contentColor when it
     * parses and otherwise stays unchanged; the text is then bolded and set through bindText with
     * a color of 0.
     */
    private void bindTag(TextView textView, Title title) {
        if (!StringUtils2.getInstance().isNull(title)) {
            textView.setVisibility(View.VISIBLE);

            String tagStr = title.getName();
            title.getColor();
            String fontStyle = title.getContentColor();
            int fontColor;
            try {
                fontColor = Color.parseColor(fontStyle);
                textView.setTextColor(fontColor);
            } catch (Exception e) {
            }
            textView.getPaint().setFakeBoldText(true);
            bindText(textView, tagStr, 0);
        }
    }

}
