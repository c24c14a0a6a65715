/*
 * Shows a paged grid of home icons, ten per page in two rows of five, as one RecyclerView row
 * whose ViewPager loops from the last page back to the first. bindViewHolder splits the block's
 * banner list into pages with createPage, which fills each slot through bindIcon. When there is
 * more than one page, it adds a copy of the last page at the front and a copy of the first page at
 * the end. IconPageListener notices when a swipe lands on one of those copies and, once scrolling
 * goes idle, jumps without animation to the matching real page, while setCurrentPage moves the
 * indicator. All sizes are scaled from the screen width against a 750-unit design width.
 */
package com.calmebex.market.home.adapter.row;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.BannerPagerAdapter2;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.bean.Pic;
import com.calmebex.market.home.view.HomeBannerIndicatorView;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 5x2的icon行
 */
public class IconPageRow extends BaseHomeRow {

    /**
     * Pager from the last bound holder; setCurrentPage reads its adapter.
     */
    private ViewPager viewPager;
    private BannerPagerAdapter2 pagerAdapter;
    /**
     * Built on the first bind that has banners and reused afterwards. It holds the real pages in
     * order, plus the two wrap copies when there is more than one page.
     */
    private ArrayList<View> pageViews;
    /**
     * Zero-based real page shown by the indicator. IconPageListener has its own one-based field
     * with the same name, which hides this one inside the listener.
     */
    private int currentPage;

    public static IconPageRow create(Context context, HomeBlock block, HomeRowListener clickListener) {
        return new IconPageRow(context, block, clickListener);
    }

    private IconPageRow(Context context, HomeBlock block, HomeRowListener clickListener) {
        super(context, block, clickListener);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        inflateLayout(R.layout.rtfn_home_block_iconpage, parent);
        final IconHolder holder = new IconHolder(rootView);
        // Row height is screen width × 322 / 750, e.g. a 750 px screen gives 322 px.
        holder.itemView.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        DeviceInfo.getInstance().getScreenWidth( (Activity) mContext ) * 322 / 750
                )
        );
        
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || !(holder instanceof IconHolder) || !bindEnabled)
            return;

        final IconHolder iconHolder = (IconHolder) holder;
        final List<HomeBanner> bannerList = block.getBannerList();

        viewPager = iconHolder.viewPager;
        WindowManager windowsmanager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // The pager is slightly shorter than the row, at 312/750 of display width: 449 px against
        // 463 px on a 1080 px screen.
        FrameLayout.LayoutParams vpLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                windowsmanager.getDefaultDisplay().getWidth() * 312 / 750);
        viewPager.setLayoutParams(vpLayoutParams);

        // An empty list returns after sizing, without building pages.
        if (StringUtils2.getInstance().isEmpty(bannerList)) {
            return;
        }
        //分页数
        int pageCount = 0;
        int bannerListSize = bannerList.size();
        // Ceiling division: 23 banners give 2 full pages plus 1, so 3 pages; 20 banners give
        // exactly 2.
        if ((bannerListSize % 10) > 0) {
            pageCount = (bannerListSize / 10) + 1;
        } else {
            pageCount = bannerListSize / 10;
        }
        // The background is loaded on every bind, even when the pages are reused.
        loadImage2(iconHolder.backgroundView, block.getBackgroundImg());
        // Pages are built only when none exist yet; later binds reuse them, even if the banner
        // list has changed.
        if (StringUtils2.getInstance().isEmpty(pageViews)) {
            pageViews = new ArrayList<View>();

            for (int i = 0; i < pageCount; i++) {
                View temp;
                //添加该页图标
                if (i == pageCount - 1) {
                    // The last page takes the remainder: with 23 banners, page 2 gets indices 20
                    // to 22.
                    temp = createPage(i, bannerList.subList(i * 2 * 5,
                            bannerListSize), windowsmanager);
                    if (null != temp)
                        pageViews.add(temp);
                } else {
                    temp = createPage(i, bannerList.subList(i * 2 * 5, (i + 1) * 2
                            * 5), windowsmanager);
                    if (null != temp)
                        pageViews.add(temp);
                }

            }
            // The wrap copies are separate inflations, because an Android view can have only one
            // parent. With 3 pages the list becomes [copy of page 2, page 0, page 1, page 2, copy
            // of page 0]. subList(0, 10) has enough items because more than one page means at
            // least 11 banners.
            if (pageCount > 1) {
                //放入新的倒数第一页
                View topPage = createPage(pageCount - 1,
                        bannerList.subList((pageCount - 1) * 2 * 5, bannerListSize),
                        windowsmanager);
                if (null != topPage) {
                    pageViews.add(0, topPage);
                }
                //放入新的正数第一页
                View bottomPage = createPage(0,
                        bannerList.subList(0, 10), windowsmanager);
                if (null != bottomPage) {
                    pageViews.add(pageViews.size(), bottomPage);
                }
            }
            // The adapter is created once with the page views and the indicator.
            pagerAdapter = new BannerPagerAdapter2(pageViews, iconHolder.indicatorView);
        }

        // The indicator gets the real page count, not the view count that includes the copies.
        if (pageCount > 1) {
            iconHolder.indicatorView.setCount(pageCount);
        }

        // A fresh pager gets the adapter; a pager that already has one receives the current page
        // list and is refreshed.
        if (StringUtils2.getInstance().isNull(viewPager.getAdapter())) {
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setViews(pageViews);
            pagerAdapter.notifyDataSetChanged();
        }
        // The listener gets the real page count so it can tell the wrap copies from real pages.
        viewPager.setOnPageChangeListener(new IconPageListener(pageCount));
        // currentPage + 1 skips the leading copy: a stored page 0 selects item 1, the first real
        // page.
        if (pagerAdapter.getCount() > 1) {
            //从第二页开始
            viewPager.setCurrentItem(currentPage + 1);
            pagerAdapter.setIndicatorFlags(currentPage);
        }
    }

    @Override
    public int getType() {
        return Type.HOME_BLOCK_ICON.getValue();
    }

    private View createPage(int page, List<HomeBanner> items,
                            WindowManager windowsmanager) {
        // Null or empty items give null, and callers then add no page.
        if (items == null) {
            return null;
        }
        int size = items.size();
        if (size == 0) {
            return null;
        }
        View pageLayout = inflater.inflate(
                R.layout.rtfn_home_block_icon_layout, null);
        LinearLayout layoutIconLineOne = (LinearLayout) pageLayout
                .findViewById(R.id.layout_icon_line_one);
        LinearLayout layoutIconLineTwo = (LinearLayout) pageLayout
                .findViewById(R.id.layout_icon_line_two);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                windowsmanager.getDefaultDisplay().getWidth() * 146 / 750);
        DisplayMetrics metrics = new DisplayMetrics();
        windowsmanager.getDefaultDisplay().getMetrics(metrics);
        // 两边剩余空白
        int edigeSpace = (int) (metrics.widthPixels * 6.25 / 750);
        // The cast applies to the difference before integer division by 5: 1080 gives 1062 / 5 =
        // 212, so 9 + 5 × 212 + 9 = 1078 px.
        int itemWidth = (int) (metrics.widthPixels - metrics.widthPixels * 12.5 / 750.0) / 5;
        layoutIconLineOne.setLayoutParams(lineLayoutParams);
        layoutIconLineOne.setPadding(edigeSpace, 0, edigeSpace, 0);
        layoutIconLineTwo.setLayoutParams(lineLayoutParams);
        layoutIconLineTwo.setPadding(edigeSpace, 0, edigeSpace, 0);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        // Items beyond the tenth fall to the default branch and are not shown; slots without an
        // item are not touched here.
        for (int i = 0; i < size; i++) {
            HomeBanner banner = items.get(i);
            //Track Img element search from type .
            switch (banner.getType()) {
                case 6:
                    banner.setTrackSearchFromType( "4" );
                    break;

                case 7:
                    banner.setTrackSearchFromType( "7" );
                    break;
            }

            // i selects the slot: 0 to 4 are children of row one, and 5 to 9 are children 0 to 4
            // of row two.
            switch (i) {
                case SLOT_0:
                    View icon_one = layoutIconLineOne.getChildAt(SLOT_0);
                    icon_one.setVisibility(View.VISIBLE);
                    icon_one.setLayoutParams(itemLayoutParams);
                    // page × 10 + i is the banner's index in the whole list, e.g. page 2, slot 3
                    // gives 23. Wrap copies are built with the same page numbers, so they reuse
                    // the indices of the pages they mirror.
                    bindIcon(icon_one, page * 2 * 5 + i, banner, metrics);
                    break;
                case SLOT_1:
                    View icon_two = layoutIconLineOne.getChildAt(SLOT_1);
                    icon_two.setLayoutParams(itemLayoutParams);
                    icon_two.setVisibility(View.VISIBLE);
                    bindIcon(icon_two, page * 2 * 5 + i, banner, metrics);
                    break;
                case SLOT_2:
                    View icon_three = layoutIconLineOne.getChildAt(SLOT_2);
                    icon_three.setLayoutParams(itemLayoutParams);
                    icon_three.setVisibility(View.VISIBLE);
                    bindIcon(icon_three, page * 2 * 5 + i, banner, metrics);
                    break;
                case SLOT_3:
                    View icon_four = layoutIconLineOne.getChildAt(SLOT_3);
                    icon_four.setLayoutParams(itemLayoutParams);
                    icon_four.setVisibility(View.VISIBLE);
                    bindIcon(icon_four, page * 2 * 5 + i, banner, metrics);
                    break;
                case SLOT_4:
                    View icon_five = layoutIconLineOne.getChildAt(SLOT_4);
                    icon_five.setLayoutParams(itemLayoutParams);
                    icon_five.setVisibility(View.VISIBLE);
                    bindIcon(icon_five, page * 2 * 5 + i, banner, metrics);
                    break;
                case SLOT_5:
                    View icon_six = layoutIconLineTwo.getChildAt(0);
                    icon_six.setLayoutParams(itemLayoutParams);
                    icon_six.setVisibility(View.VISIBLE);
                    bindIcon(icon_six, page * 2 * 5 + i, banner, metrics);
                    break;
                case SLOT_6:
                    View icon_seven = layoutIconLineTwo.getChildAt(1);
                    icon_seven.setLayoutParams(itemLayoutParams);
                    icon_seven.setVisibility(View.VISIBLE);
                    bindIcon(icon_seven, page * 2 * 5 + i, banner, metrics);
                    break;
                case SLOT_7:
                    View icon_eight = layoutIconLineTwo.getChildAt(2);
                    icon_eight.setLayoutParams(itemLayoutParams);
                    icon_eight.setVisibility(View.VISIBLE);
                    bindIcon(icon_eight, page * 2 * 5 + i, banner, metrics);
                    break;
                case SLOT_8:
                    View icon_nine = layoutIconLineTwo.getChildAt(3);
                    icon_nine.setLayoutParams(itemLayoutParams);
                    icon_nine.setVisibility(View.VISIBLE);
                    bindIcon(icon_nine, page * 2 * 5 + i, banner, metrics);
                    break;
                case SLOT_9:
                    View icon_ten = layoutIconLineTwo.getChildAt(4);
                    icon_ten.setLayoutParams(itemLayoutParams);
                    icon_ten.setVisibility(View.VISIBLE);
                    bindIcon(icon_ten, page * 2 * 5 + i, banner, metrics);
                    break;
                default:
                    break;
            }
        }

        return pageLayout;
    }

    /**
     * 绑定icon数据
     */
    private void bindIcon(View icon, int position, HomeBanner banner, DisplayMetrics metrics) {
        SimpleDraweeView iconImg = (SimpleDraweeView) icon.findViewById( R.id.icon_pic );
        LinearLayout.LayoutParams iconImgParams = (LinearLayout.LayoutParams) iconImg.getLayoutParams();
        // Sizes follow the 750 design width: on a 750 px screen the icon is 80 px high with a 24
        // px top margin.
        iconImgParams.height = metrics.widthPixels * 80 / 750;
        iconImgParams.topMargin = metrics.widthPixels * 24 / 750;

        // The tracking index is one-based, so list index 23 is tracked as 24.
        banner.setTrackIndex(position+1);
        banner.setTrackDataModule("1005");
        // The listener receives the image view and its banner at bind time, not when the icon is
        // clicked.
        clickListener.onBannerClick(iconImg, banner);

        Pic pic = banner.getPic();
        if (null != pic) {
            loadImage2(iconImg, pic.getNormal());
        }
        TextView iconTitle = (TextView) icon.findViewById(R.id.icon_title);
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) iconTitle.getLayoutParams();
        titleParams.height = metrics.widthPixels * 24 / 750;
        titleParams.topMargin = metrics.widthPixels * 12 / 750;
        iconTitle.setText(banner.getTitle());
        try{
            // An empty color uses the medium grey resource. A string Color.parseColor cannot read
            // throws IllegalArgumentException, which is caught here, leaving the text color
            // unchanged.
            iconTitle.setTextColor(Utils.isEmpty(banner.getColor())?mContext.getResources().getColor( R.color.rtfn_color_medium_grey ):Color.parseColor(banner.getColor()));
        }catch (Exception e){}
        String dot = banner.getSuperscript();
        // The dot is shown only for a non-empty superscript; otherwise the dot view is not
        // touched.
        if (!Utils.isEmpty(dot)) {
            SimpleDraweeView dotImg = (SimpleDraweeView) icon.findViewById(R.id.iv_icon_dot);
            dotImg.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams dotParams = (FrameLayout.LayoutParams) dotImg.getLayoutParams();
            // The dot is a square of 104/750 of width, with a left margin of 33.75/750: 149 px and
            // 48 px on a 1080 px screen.
            dotParams.height = metrics.widthPixels * 104 / 750;
            dotParams.width = metrics.widthPixels * 104 / 750;
            dotParams.leftMargin = (int) (metrics.widthPixels * 33.75 / 750.0);
            loadImage2( dotImg ,dot );
        }
    }

    /**
     * 设置指示器翻页到第几页（positon从1开始）
     */
    private void setCurrentPage(int positon) {
        BannerPagerAdapter2 pagerAdapter = (BannerPagerAdapter2) viewPager.getAdapter();
        if (pagerAdapter != null) {
            // The upper bound is the adapter count minus one, which includes the wrap copies, so
            // it only rejects negatives and indexes past every view.
            int count = pagerAdapter.getCount() - 1;
            int currentpage = positon - 1;
            if (currentpage < 0 || currentpage > count) {
                return;
            }
            // The indicator updates only when the page changes, and the stored page is what the
            // next bind starts from.
            if (currentPage != currentpage) {
                pagerAdapter.setIndicatorFlags(currentpage);
                currentPage = currentpage;
            }
        }
    }

    /**
     * viewpager监听器
     */
    private class IconPageListener implements ViewPager.OnPageChangeListener {
        /**
         * Real pages occupy items 1 to size; item 0 and item size + 1 are the wrap copies.
         */
        private static final int FIRST_PAGE = 1;
        private int size = 0;
        private int currentPage = 1;
        /**
         * True while the selected item is a wrap copy waiting for the jump.
         */
        private boolean currentIsFake = false;

        public IconPageListener(int size) {
            super();
            this.size = size;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Waiting for IDLE lets the swipe onto the copy finish before the instant jump.
            if ((state == ViewPager.SCROLL_STATE_IDLE) && currentIsFake) {// 无交互情况下，并且当前页是假的，则需要在滑到下一页或者上一页时，设置真实的页面
                currentIsFake = false;
                // Jumping without animation shows no change, because the copy looks the same as
                // the real page. The jump triggers onPageSelected again with a real position,
                // which clears the flag.
                viewPager.setCurrentItem(currentPage, false);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            currentIsFake = false;
            // With 3 pages, item 4 maps to page 1, item 0 maps to page 3, and items 1 to 3 map to
            // themselves.
            if (position > size) {// 如果需要跳转到的第一个广告，那么滑到了末尾的位置，即真实的第一页，跳转到假图上，showindex为第一页,再跳转到真实的第一页
                currentPage = FIRST_PAGE;
                currentIsFake = true;
            } else if (position < 1) {
                currentPage = size;
                currentIsFake = true;
            } else {//将当前页赋值，方便跳转到不同的页面
                currentPage = position;
            }
            // Passes the one-based page; setCurrentPage converts it to the zero-based indicator
            // index.
            setCurrentPage(currentPage);// 指示器定位到第几页
        }
    }

    private static class IconHolder extends RecyclerView.ViewHolder {

        public ViewPager viewPager;
        public HomeBannerIndicatorView indicatorView;
        public SimpleDraweeView backgroundView;

        public IconHolder(View rootView) {
            super(rootView);
            this.viewPager = (ViewPager) rootView.findViewById(R.id.icon_view_pager);
            this.indicatorView = (HomeBannerIndicatorView) rootView.findViewById(R.id.icon_dot_box_ext);
            this.backgroundView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_icon_page_bg);

        }
    }

    /**
     * Slot index within a page: 0 to 4 fill the first row and 5 to 9 the second.
     */
    private static final int SLOT_0 = 0, SLOT_1 = 1, SLOT_2 = 2,
            SLOT_3 = 3, SLOT_4 = 4, SLOT_5 = 5,
            SLOT_6 = 6, SLOT_7 = 7, SLOT_8 = 8,
            SLOT_9 = 9;

    private void loadImage2(SimpleDraweeView simpleDraweeView, String url) {
        // Below SDK 17, a URL ending in ".png.webp" is rewritten, e.g. "a.png.webp" becomes
        // "a.png". replace swaps every occurrence in the URL, not just the ending.
        if (DeviceInfo.getInstance().getSdkVersion() < 17
                && url.endsWith(".png.webp")) {
            url = url.replace(".png.webp", ".png");
        }
        loadImage(simpleDraweeView, url);

    }

}
