/*
 * Fills a five-slot home-page module in which each slot shows a title, a description and an image
 * taken from one banner of the block. The constructor turns on dividers and sets the row height.
 * fillView looks up the views for every slot, passes the four line views to setDividers, and walks
 * the banner list by position, so banner 0 fills slot one, banner 1 fills slot two, and so on.
 * Each banner gets its tracking index, flag and module before its slot container goes to the
 * listener's onBannerClick, so those values are already set when the listener sees them.
 * setTextWithColor applies an optional colour and optional text to one view.
 */
package com.calmebex.market.home.adapter.row.miscellaneous;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;

import java.util.List;

/**
 * 五图文版式
 * <p/>
 *
 */
public class FiveTextImageRow extends MiscModuleRow
{

    public FiveTextImageRow(Context context, HomeBlock block, HomeRowListener listener)
    {
        // The superclass receives the block and the listener, and fillView later reads them as the
        // inherited block and listener fields.
        super(context, block, listener);
        setDividerEnabled(true);
        // This is the height value for this five-slot layout; the three-image rows pass 180.0F and
        // 198.0F instead.
        setItemHeight(264.0F);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.rtfn_home_miscellaneous_module_body_12;
    }

    @Override
    public void fillView(View view)
    {
        // picUrl is declared once and reassigned in each case, so it only ever holds the current
        // banner's image URL.
        String picUrl;
        RelativeLayout mRlOneContent = (RelativeLayout) view.findViewById(R.id.rl_one_content);
        TextView mTvOneTitle = (TextView) view.findViewById(R.id.tv_one_title);
        TextView mTvOneDesc = (TextView) view.findViewById(R.id.tv_one_desc);
        SimpleDraweeView mSdvOneImg = (SimpleDraweeView) view.findViewById(R.id.sdv_one_img);
        RelativeLayout mRlTwoContent = (RelativeLayout) view.findViewById(R.id.rl_two_content);
        TextView mTvTwoTitle = (TextView) view.findViewById(R.id.tv_two_title);
        TextView mTvTwoDesc = (TextView) view.findViewById(R.id.tv_two_desc);
        SimpleDraweeView mSdvTwoImg = (SimpleDraweeView) view.findViewById(R.id.sdv_two_img);
        RelativeLayout mRlThreeContent = (RelativeLayout) view.findViewById(R.id.rl_three_content);
        TextView mTvThreeTitle = (TextView) view.findViewById(R.id.tv_three_title);
        TextView mTvThreeDesc = (TextView) view.findViewById(R.id.tv_three_desc);
        SimpleDraweeView mSdvThreeImg = (SimpleDraweeView) view.findViewById(R.id.sdv_three_img);
        RelativeLayout mRlFourContent = (RelativeLayout) view.findViewById(R.id.rl_four_content);
        TextView mTvFourTitle = (TextView) view.findViewById(R.id.tv_four_title);
        TextView mTvFourDesc = (TextView) view.findViewById(R.id.tv_four_desc);
        SimpleDraweeView mSdvFourImg = (SimpleDraweeView) view.findViewById(R.id.sdv_four_img);
        RelativeLayout mRlFiveContent = (RelativeLayout) view.findViewById(R.id.rl_five_content);
        TextView mTvFiveTitle = (TextView) view.findViewById(R.id.tv_five_title);
        TextView mTvFiveDesc = (TextView) view.findViewById(R.id.tv_five_desc);
        SimpleDraweeView mSdvFiveImg = (SimpleDraweeView) view.findViewById(R.id.sdv_five_img);
        View mLineOne = view.findViewById(R.id.v_line_1);
        View mLineTwo = view.findViewById(R.id.v_line_2);
        View mLineThree = view.findViewById(R.id.v_line_3);
        View mLineFour = view.findViewById(R.id.v_line_4);
        List<HomeBanner> bannerList = block.getBannerList();
        // The first divider argument is null, and the line views v_line_1 to v_line_4 follow it in
        // order.
        setDividers(null, mLineOne, mLineTwo, mLineThree, mLineFour);
        // If StringUtils2 judges the list empty or absent, nothing is filled and every slot keeps
        // whatever state the layout gives it.
        if (!StringUtils2.getInstance().isEmpty(bannerList))
        {
            // size is read once before the loop starts, so the list must not change while the row
            // is being filled.
            for (int i = 0, size = bannerList.size(); i < size; i++)
            {
                HomeBanner banner = bannerList.get(i);
                String title = banner.getTitle();
                String titleColor = banner.getTitleColor();
                String imgTitle = banner.getImgTitle();
                String imgTitleColor = banner.getImgTitleColor();
                // The position picks the slot. There is no default branch, so banners past index 4
                // are ignored, and with fewer than five banners the later slots stay unfilled; a
                // list of 3 fills only slots one to three.
                switch (i)
                {
                    case 0:
                        // title and imgTitle go to the title view and the description view, and
                        // each uses its own colour string.
                        setTextWithColor(mTvOneTitle, title, titleColor);
                        setTextWithColor(mTvOneDesc, imgTitle, imgTitleColor);
                        picUrl = banner.getPicUrl();
                        loadImage(mSdvOneImg, picUrl);
                        // The track index equals the list position, so slot one reports 0 and slot
                        // five reports 4.
                        banner.setTrackIndex(i);
                        // All five slots carry track flag 23.
                        banner.setTrackFlag(23);
                        banner.setTrackDataModule("1034");
                        // The listener gets the slot's RelativeLayout container, not the image, so
                        // the whole slot area is what is tied to this banner.
                        listener.onBannerClick(mRlOneContent, banner);
                        break;
                    case 1:
                        setTextWithColor(mTvTwoTitle, title, titleColor);
                        setTextWithColor(mTvTwoDesc, imgTitle, imgTitleColor);
                        picUrl = banner.getPicUrl();
                        loadImage(mSdvTwoImg, picUrl);
                        banner.setTrackIndex(i);
                        banner.setTrackFlag(23);
                        banner.setTrackDataModule("1034");
                        listener.onBannerClick(mRlTwoContent, banner);
                        break;
                    case 2:
                        setTextWithColor(mTvThreeTitle, title, titleColor);
                        setTextWithColor(mTvThreeDesc, imgTitle, imgTitleColor);
                        picUrl = banner.getPicUrl();
                        loadImage(mSdvThreeImg, picUrl);
                        banner.setTrackIndex(i);
                        banner.setTrackFlag(23);
                        banner.setTrackDataModule("1034");
                        listener.onBannerClick(mRlThreeContent, banner);
                        break;
                    case 3:
                        setTextWithColor(mTvFourTitle, title, titleColor);
                        setTextWithColor(mTvFourDesc, imgTitle, imgTitleColor);
                        picUrl = banner.getPicUrl();
                        loadImage(mSdvFourImg, picUrl);
                        banner.setTrackIndex(i);
                        banner.setTrackFlag(23);
                        banner.setTrackDataModule("1034");
                        listener.onBannerClick(mRlFourContent, banner);
                        break;
                    case 4:
                        setTextWithColor(mTvFiveTitle, title, titleColor);
                        setTextWithColor(mTvFiveDesc, imgTitle, imgTitleColor);
                        picUrl = banner.getPicUrl();
                        loadImage(mSdvFiveImg, picUrl);
                        banner.setTrackIndex(i);
                        banner.setTrackFlag(23);
                        banner.setTrackDataModule("1034");
                        listener.onBannerClick(mRlFiveContent, banner);
                        break;
                }
            }
        }
    }

    /**
     * Colour is applied before text, and the two are independent: a missing colour keeps the
     * view's current colour, and missing text keeps its current text.
     */
    private void setTextWithColor(TextView textView, String text, String color)
    {
        if (!StringUtils2.getInstance().isEmpty(color))
        {
            try
            {
                // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB". A malformed
                // string such as "#12" throws, the exception is swallowed, and only the colour
                // step is skipped; the text below is still set.
                textView.setTextColor(Color.parseColor(color));
            }
            catch (Exception e)
            {
                // do nothing
            }
        }
        if (!StringUtils2.getInstance().isEmpty(text))
        {
            textView.setText(text);
        }
    }

}
