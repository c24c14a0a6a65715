/*
 * Fills the main area of a product detail page from a Merchandise: a square picture carousel,
 * title, price, delivery promise, promotions, coupons, spec, properties, freight and a
 * recommendation child fragment. Callers run bindViews once on the inflated layout, then bindData,
 * and later refreshData, bindCoupons or updateCoupons. bindData calls the section binders in a
 * fixed order because each binder shows its top separator only when hasAnyContent says an earlier
 * section is already visible. bindCoupons can run before or after bindData, and it reads the has*
 * flags to switch on the separators of the sections it appears with. Tag images load
 * asynchronously, are scaled to the text line height, and the text is shifted right with leading
 * spaces so it clears the icon.
 */
package com.rt.market.fresh.detail.view.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmebex.market.view.AutoScrollViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.fragment.BigDataFragment;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.detail.adapter.CouponAdapter;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.detail.activity.DetailCouponActivity;
import com.rt.market.fresh.detail.activity.ImageScanActivity;
import com.rt.market.fresh.detail.activity.PriceExplainActivity;
import com.rt.market.fresh.detail.activity.SpecActivity;
import com.rt.market.fresh.detail.bean.CouponItem;
import com.rt.market.fresh.detail.bean.GiftDetail;
import com.rt.market.fresh.detail.bean.Merchandise;
import com.rt.market.fresh.detail.bean.ProcessSelect;
import com.rt.market.fresh.detail.bean.PromotionItem;
import com.rt.market.fresh.detail.bean.PropertyItem;
import com.rt.market.fresh.detail.data.DetailHelper;
import com.rt.market.fresh.detail.fragment.DetailMainFragment;
import com.rt.market.fresh.detail.view.PageControlView;
import com.rt.market.fresh.detail.view.custom.CustomListView;
import com.rt.market.fresh.detail.view.custom.ItemClickListener;
import com.rt.market.fresh.search.activity.MarketingActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.List;

import lib.core.request.ParsedListener;
import lib.core.util.AppContext;
import lib.core.util.DensityUtil;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * 商详主要View容器.
 */
public class DetailMainView {
    /**
     * Application context, used for resources, inflation and dp conversion; the activity field is
     * used for starting pages and image loading.
     */
    private Context mContext;
    /**
     * The constructor casts to this type, so it must be given a DetailActivity; its flyToCart is
     * used by the recommendation fragment.
     */
    private DetailActivity activity;
    /**
     * Last product passed to bindData or refreshData; it stays null until then, which
     * openCouponPage and getCurrentPicture check for.
     */
    private Merchandise merchandise;
    private PriceFormatter priceFormatter;
    /**
     * Created in bindCoupons only when the coupon list is non-empty; updateCoupons relies on it
     * already existing.
     */
    private CouponAdapter couponAdapter;

    /**
     * Section flags are set to true as each section binds. bindCoupons reads them to decide which
     * separators to show.
     */
    private boolean hasPromotion = false;
    private boolean hasCoupon = false;
    private boolean hasSpec = false;
    private boolean hasProperty = false;
    private boolean hasFreight = false;
    /**
     * Becomes true once any section (promotion, spec, property, freight or coupon) is shown. Later
     * sections use it to decide whether they need a separator line above them, and bindData hides
     * subRoot while it is still false.
     */
    private boolean hasAnyContent = false;

    /**
     * Holds coupons that arrive before bindData so that bindData can bind them once the other
     * sections have set their flags.
     */
    private ArrayList<CouponItem> couponItems;

    public RelativeLayout pictureRoot;
    public View serviceTimeLine, freightLine;
    public AutoScrollViewPager carousel;
    public PageControlView pageIndicator;
    public ImageView deliveryTomorrowIcon, titleTagIcon, priceTagIcon;
    public TextView titleText, subTitleText, priceText, biasText, unitText, referenceText, pricePerUnitDesc;
    public ImageView pricePerUnitIcon, serviceTimeIcon;
    public TextView serviceTimeContent, freightContent;
    public LinearLayout pricePerUnitRoot, serviceTimeRoot, freightRoot;
    public LinearLayout subRoot, promotionContent, propertyContainer;
    public RelativeLayout promotionRoot;
    public TextView promotionLabel;

    public LinearLayout couponRoot;
    public CustomListView couponList;
    public ImageView couponArrow;
    public View couponLine;

    public LinearLayout specRoot;
    public View specLine;
    public TextView specLabel, specItem;
    public ImageView specArrow;

    public View propertyLine;
    public FrameLayout bigDataRoot;
    /**
     * Recommendation list hosted in bigDataRoot; bindBigData creates it and adds it as a child of
     * the fragment.
     */
    private BigDataFragment bigDataFragment;

    /**
     * The constructor casts to this type; its child fragment manager hosts the recommendation
     * fragment.
     */
    private DetailMainFragment fragment;


    /**
     * Fails with ClassCastException unless the arguments are a DetailActivity and a
     * DetailMainFragment. The price formatter is built on the application context.
     */
    public DetailMainView(Activity activity, Fragment fragment) {
        this.activity = (DetailActivity)activity;
        this.fragment = (DetailMainFragment)fragment;
        this.mContext = AppContext.getApplicationContext();
        priceFormatter = new PriceFormatter(mContext);
    }

    /**
     * Must run before any bind method, because they all use the views looked up here. Every lookup
     * is cast straight to its widget type, so the layout must contain every listed id.
     */
    public void bindViews(View v) {
        pictureRoot = (RelativeLayout)v.findViewById(R.id.rl_detail_main_picture);
        carousel = (AutoScrollViewPager)v.findViewById(R.id.asv_detail_main_carousel);
        pageIndicator = (PageControlView)v.findViewById(R.id.pcv_detail_main_indicator);
        deliveryTomorrowIcon = (ImageView)v.findViewById(R.id.iv_detail_main_delivery_tomorrow);
        titleTagIcon = (ImageView)v.findViewById(R.id.iv_detail_main_title_tag);
        titleText = (TextView)v.findViewById(R.id.tv_detail_main_mer_title);
        subTitleText = (TextView)v.findViewById(R.id.tv_detail_main_mer_sub_title);

        priceText = (TextView)v.findViewById(R.id.tv_detail_main_price);
        biasText = (TextView)v.findViewById(R.id.tv_detail_main_bias);
        unitText = (TextView)v.findViewById(R.id.tv_detail_main_unit);
        referenceText = (TextView)v.findViewById(R.id.tv_detail_main_reference);
        priceTagIcon = (ImageView)v.findViewById(R.id.iv_detail_main_price_tag);
        pricePerUnitRoot = (LinearLayout)v.findViewById(R.id.ll_detail_main_price_per_unit_root);
        pricePerUnitDesc = (TextView)v.findViewById(R.id.tv_detail_main_price_per_unit_desc);
        pricePerUnitIcon = (ImageView)v.findViewById(R.id.iv_detail_main_price_per_unit_icon);

        subRoot = (LinearLayout)v.findViewById(R.id.ll_detail_sub_root);
        serviceTimeLine = v.findViewById(R.id.view_detail_service_time_line);
        serviceTimeRoot = (LinearLayout)v.findViewById(R.id.ll_detail_service_time_root);
        serviceTimeIcon = (ImageView)v.findViewById(R.id.iv_detail_service_time_icon);
        serviceTimeContent = (TextView)v.findViewById(R.id.tv_detail_service_time_content);

        promotionRoot = (RelativeLayout)v.findViewById(R.id.ll_detail_promotion);
        promotionLabel = (TextView)v.findViewById(R.id.tv_detail_promotion_label);
        promotionContent = (LinearLayout)v.findViewById(R.id.ll_detail_promotion_content);

        couponLine = v.findViewById(R.id.view_detail_sub_line_coupon);
        couponRoot = (LinearLayout)v.findViewById(R.id.ll_detail_coupon);
        couponList = (CustomListView)v.findViewById(R.id.clv_detail_coupon_content);
        couponArrow = (ImageView)v.findViewById(R.id.iv_detail_coupon_arrow);

        // 规格
        specLine = v.findViewById(R.id.view_detail_sub_line_spec);
        specRoot = (LinearLayout)v.findViewById(R.id.ll_detail_spec);
        specLabel = (TextView)v.findViewById(R.id.tv_detail_spec_label);
        specItem = (TextView)v.findViewById(R.id.tv_detail_spec_item);
        specArrow = (ImageView)v.findViewById(R.id.iv_detail_spec_arrow);

        propertyLine = v.findViewById(R.id.view_detail_sub_line_property);
        propertyContainer = (LinearLayout)v.findViewById(R.id.ll_detail_property_container);

        freightLine = v.findViewById(R.id.view_detail_sub_line_freight);
        freightRoot = (LinearLayout)v.findViewById(R.id.ll_detail_freight);
        freightContent = (TextView)v.findViewById(R.id.tv_detail_freight_content);

        bigDataRoot = (FrameLayout)v.findViewById(R.id.fl_detail_big_data_root);

        // 容器高度为屏幕宽度
        ViewGroup.LayoutParams params = pictureRoot.getLayoutParams();
        // Setting the picture container's height to the screen width makes the carousel square at
        // full width.
        params.height = (int)DeviceInfo.getInstance().getScreenWidth();
        pictureRoot.setLayoutParams(params);
        // The carousel does not loop, stops scrolling on touch and starts with auto scroll turned
        // off. The 2000 interval only matters if auto scroll is turned on later.
        carousel.setInfiniteLoop(false);
        carousel.setInterval(2000);
        carousel.setStopScrollWhenTouch(true);
        carousel.setCanAutoScroll(false);
        // The indicator receives page changes from the carousel so the highlighted dot follows the
        // visible picture.
        carousel.setOnScreenChangeListener(pageIndicator);
    }

    /**
     * Does nothing if the product or its productDetail is null. The call order matters: promotion
     * runs before spec, property and freight, so each can tell from hasAnyContent whether it needs
     * its separator. subRoot is hidden only after all of them have had a chance to show it.
     */
    public void bindData(Merchandise merchandise) {
        if (merchandise == null || merchandise.productDetail == null) {
            return;
        }
        this.merchandise = merchandise;

        // 图片轮播
        bindPictures();
        // 商品标题
        bindTitle();
        // 价格信息
        bindPrice();
        // 承诺时间
        bindServiceTime();

        bindPromotion(); // 促销
        // 规格  下面单独刷新
        bindSpec();
        // 详细信息
        bindProperties();
        // 运费信息
        bindFreight();

        // None of the binders set hasAnyContent, so the whole sub-section block is removed from
        // the layout.
        if (!hasAnyContent) {
            subRoot.setVisibility(View.GONE);
        }
        // 大数据推荐
        bindBigData();

        // Coupons stored by an earlier bindCoupons or updateCoupons call are bound again now, so
        // their separator logic sees the flags set above.
        if (!StringUtils2.isEmpty(couponItems)) {
            bindCoupons(couponItems);
        }
    }

    /**
     * 只刷新规格和加工方式.
     *
     * @param merchandise 商品
     */
    public void refreshData(Merchandise merchandise) {
        // Same guard as bindData; if it triggers, the stored product is left unchanged.
        if (merchandise == null || merchandise.productDetail == null) {
            return;
        }
        this.merchandise = merchandise;

        // 规格
        bindSpec();
    }

    /**
     * All carousel work, including the click handler and the delivery icon, happens only when the
     * picture list is non-empty. Otherwise the views keep their layout state.
     */
    private void bindPictures() {
        ArrayList<String> pictures = merchandise.productDetail.sm_pic_list;
        if (!StringUtils2.isEmpty(pictures)) {
            carousel.setImageList(activity, pictures);
            int size = pictures.size();

            // 指示器
            if (size == 1) {
                // INVISIBLE rather than GONE, so the indicator keeps its space when there is just
                // one picture.
                pageIndicator.setVisibility(View.INVISIBLE);
            } else {
                // Old dots are cleared before building one dot per picture, so binding again does
                // not pile up dots. For example, 4 pictures give 4 dots, one of them using the
                // focus drawable.
                pageIndicator.removeAllViews();
                pageIndicator.initDots(R.drawable.shape_detail_indicator_dot_focus, R.drawable.shape_detail_indicator_dot_normal, size);
                pageIndicator.setOnScreenChangeListener(new PageControlView.OnScreenChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                    }
                });
            }

            // 点击跳转到全图页
            carousel.setImageClickListener(new AutoScrollViewPager.ImageClickListener() {
                @Override
                public void onImageClick(int position) {
                    // The list is read from the product when the click happens, not when the
                    // handler is set. The full-screen viewer opens at the tapped index, with a
                    // fade-in transition.
                    ImageScanActivity.startImageScan(activity, merchandise.productDetail.sm_pic_list, position);
                    activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.self);
                }
            });

            // 次日达
            if (TextUtils.equals("1", merchandise.productDetail.sendStatus)) {
                // The icon is shown only when sendStatus is exactly "1"; null or any other value
                // hides it.
                deliveryTomorrowIcon.setVisibility(View.VISIBLE);
            } else {
                deliveryTomorrowIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the title text straight away. If there is a promotionTag URL, the tag icon stays hidden
     * until its bitmap loads; it is then scaled to the title line height and the title is re-set
     * with leading spaces so the first line clears the icon.
     */
    private void bindTitle() {
        // 商品标题
        String title = merchandise.productDetail.itName;
        StringUtils2.checkText(title);
        titleText.setText(title);

        // 商品副标题
        String subTitle = merchandise.productDetail.sellingPoint;
        // If there is no selling point, the subtitle row is removed rather than left showing empty
        // text.
        if (!StringUtils2.isEmpty(subTitle)) {
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setText(subTitle);
        } else {
            subTitleText.setVisibility(View.GONE);
        }

        // 商品运营标签
        String tagPic = merchandise.productDetail.promotionTag;
        if (!StringUtils2.isEmpty(tagPic)) {
            titleTagIcon.setVisibility(View.GONE);
            DetailHelper.loadImage(tagPic, new ParsedListener() {
                @Override
                public void onSucceed(int requestCode, Bitmap bitmap) {
                    // A null bitmap leaves the icon hidden and the title without indentation.
                    if (bitmap != null) {
                        titleTagIcon.setVisibility(View.VISIBLE);
                        // 图片缩放
                        int iconWidth = scaleImageToLine(bitmap, titleTagIcon, titleText.getLineHeight());

                        // 文字缩进
                        indentText(iconWidth, titleText, merchandise.productDetail.itName,
                                DensityUtil.getInstance().dpToPx(activity, 4.0F));
                    }
                }
            });

        } else {
            titleTagIcon.setVisibility(View.GONE);
        }
    }

    /**
     * For saleType 3, a numeric priceDisplay is shown with the currency sign and a separate unit.
     * Any other priceDisplay is shown as large plain text, with the slash and unit cleared. Every
     * other saleType shows sm_price with its unit.
     */
    private void bindPrice() {
        // 价格
        boolean setProperMargin = false;
        // setProperMargin records that the unit text was cleared, so the price tag icon needs its
        // own margin to sit correctly next to the large price text.
        if (merchandise.productDetail.saleType == 3) {
            // 如果价格为纯数字，价格、单位分别展示，否则大字展示
            if (DetailHelper.isNumeric(merchandise.productDetail.priceDisplay)) {
                setPriceText(merchandise.productDetail.priceDisplay, false);
                unitText.setText(merchandise.productDetail.priceUnit);
            } else {
                setPriceText(merchandise.productDetail.priceDisplay, true);
                biasText.setText("");
                unitText.setText("");
                setProperMargin = true;
            }
        } else {
            setPriceText(merchandise.productDetail.sm_price, false);
            unitText.setText(merchandise.productDetail.priceUnit);
        }

        // 原价
        if (!StringUtils2.isEmpty(merchandise.productDetail.originPrice)) {
            referenceText.setVisibility(View.VISIBLE);
            // The original price is prefixed with ¥ and fully struck through; for example "29.9"
            // is shown as a struck "¥29.9".
            setStrikethroughText(referenceText, "¥" + merchandise.productDetail.originPrice);
        } else {
            referenceText.setVisibility(View.GONE);
        }

        // 价格标签
        priceTagIcon.setVisibility(View.GONE);
        final String pictureUrl = merchandise.productDetail.goodsTag;
        if (!StringUtils2.isEmpty(pictureUrl)) {
            // The flag is copied into a final local so the anonymous listener can read it.
            final boolean shouldSetMargin = setProperMargin;
            DetailHelper.loadImage(pictureUrl, new ParsedListener() {
                @Override
                public void onSucceed(int requestCode, Bitmap bitmap) {
                    if (bitmap != null) {
                        priceTagIcon.setVisibility(View.VISIBLE);
                        // The icon gets 5dp of left margin and 3dp of bottom margin only in the
                        // large-text case. Its height then follows the unit text's line height, as
                        // scaleImageToLine works out.
                        if (shouldSetMargin) {
                            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)priceTagIcon.getLayoutParams();
                            p.setMargins(DensityUtil.getInstance().dpToPx(mContext, 5.0F), 0, 0,
                                    DensityUtil.getInstance().dpToPx(mContext, 3.0F));
                            priceTagIcon.setLayoutParams(p);
                        }
                        scaleImageToLine(bitmap, priceTagIcon, unitText.getLineHeight());
                    }
                }
            });
        }

        // 单位价格
        if (!StringUtils2.isEmpty(merchandise.productDetail.priceDesc)) {
            // This branch has no else, so a view shown by an earlier bind stays visible if a later
            // product has no priceDesc.
            pricePerUnitRoot.setVisibility(View.VISIBLE);
            pricePerUnitDesc.setText(merchandise.productDetail.priceDesc);

            pricePerUnitRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PriceExplainActivity.startPriceExplain(activity);
                }
            });
        }
    }

    private void bindServiceTime() {
        // Shows the delivery promise row and its separator only when sendTimeTip is non-empty;
        // nothing here hides them.
        if (!StringUtils2.isEmpty(merchandise.productDetail.sendTimeTip)) {
            serviceTimeLine.setVisibility(View.VISIBLE);
            serviceTimeRoot.setVisibility(View.VISIBLE);
            serviceTimeContent.setText(merchandise.productDetail.sendTimeTip);
        }
    }

    /**
     * Rebuilds one inflated row per campaign. Each row gets its text, an optional async tag icon
     * with text indent, an optional clickable arrow leading to the campaign, and up to three gift
     * thumbnails that open their own detail pages.
     */
    private void bindPromotion() {
        final List campList = merchandise.campList;
        RelativeLayout promotionItem;
        TextView promotionText;
        if (StringUtils2.isEmpty(campList)) {
            promotionRoot.setVisibility(View.GONE);
        } else {
            promotionRoot.setVisibility(View.VISIBLE);
            // subRoot is shown here as well, so the section block appears even if it was hidden by
            // an earlier bind.
            subRoot.setVisibility(View.VISIBLE);
            hasPromotion = true;
            hasAnyContent = true;

            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Old rows are removed first so that binding again does not duplicate promotions.
            promotionContent.removeAllViews();
            for (int idx = 0; idx < campList.size(); ++idx) {
                final PromotionItem item = (PromotionItem)campList.get(idx);
                promotionItem = (RelativeLayout)inflater.inflate(R.layout.view_detail_promotion_item, promotionContent, false);

                // The last row's margins are zeroed so no spacing is left below the final
                // promotion.
                if (idx == campList.size() - 1) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)promotionItem.getLayoutParams();
                    p.setMargins(0, 0, 0, 0);
                }

                promotionContent.addView(promotionItem);

                promotionText = (TextView)promotionItem.findViewById(R.id.tv_detail_promotion_item_text);
                promotionText.setText(item.promote);

                // 文字缩进  与图标错开
                if (!StringUtils2.isEmpty(item.tagPic)) {
                    // 活动标签图片
                    final ImageView tagIcon = (ImageView)promotionItem.findViewById(R.id.iv_detail_promotion_item_tag);
                    // promotionText is reassigned on every loop pass, so the listener needs its
                    // own final copy pointing to this row's view.
                    final TextView finalPromotionText = promotionText;

                    DetailHelper.loadImage(item.tagPic, new ParsedListener() {
                        @Override
                        public void onSucceed(int requestCode, Bitmap bitmap) {
                            if (bitmap != null) {
                                tagIcon.setVisibility(View.VISIBLE);
                                // 图片缩放
                                int iconWidth = scaleImageToLine(bitmap, tagIcon, finalPromotionText.getLineHeight());

                                // 文字缩进
                                indentText(iconWidth, finalPromotionText, item.promote,
                                        DensityUtil.getInstance().dpToPx(activity, 7.0F));
                            }
                        }
                    });
                }

                // 活动入口
                final ImageView promotionArrow = (ImageView)promotionItem.findViewById(R.id.iv_detail_promotion_item_arrow);
                // The arrow and the click action exist only for campaigns with a campId. A click
                // sends a track event carrying the campId and then opens the marketing page for
                // it.
                if (!StringUtils2.isEmpty(item.campId)) {
                    promotionArrow.setVisibility(View.VISIBLE);
                    promotionItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 上报埋点
                            Track track = new Track();
                            track.setTrack_type("2").setPage_id("14")
                                    .setPage_col("100077")
                                    .setCol_pos_content(item.campId);
                            TrackReporter.send(track);

                            MarketingActivity.start(activity, item.campId);
                        }
                    });
                }

                // 赠品
                if (!StringUtils2.isEmpty(item.giftList)) {
                    // There are three fixed thumbnail slots, so the loop stops at index 2 and any
                    // gifts after the third are not shown.
                    final SimpleDraweeView[] gifts = new SimpleDraweeView[3];
                    gifts[0] = (SimpleDraweeView)promotionItem.findViewById(R.id.iv_detail_promotion_item_pic0);
                    gifts[1] = (SimpleDraweeView)promotionItem.findViewById(R.id.iv_detail_promotion_item_pic1);
                    gifts[2] = (SimpleDraweeView)promotionItem.findViewById(R.id.iv_detail_promotion_item_pic2);
                    for (int j = 0; j < item.giftList.size() && j <= 2; ++j) {
                        final GiftDetail gift = item.giftList.get(j);
                        gifts[j].setVisibility(View.VISIBLE);
                        gifts[j].setImageURI(gift.sm_pic);
                        gifts[j].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 上报埋点
                                Track track = new Track();
                                track.setTrack_type("2").setPage_id("14")
                                        .setPage_col("100078")
                                        .setCol_pos_content(gift.goodsNo);
                                TrackReporter.send(track);

                                // Tapping a gift sends a track event with its goodsNo and then
                                // opens another detail page for that goodsNo.
                                DetailActivity.startDetail(activity, gift.goodsNo);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Scales the icon to the text's line height minus 5dp, keeping the bitmap's aspect ratio, and
     * returns the new pixel width. For example, a 60x30 bitmap with a 45px line height and 5dp
     * equal to 10px gives height 35 and width 60/30*35=70. If the bitmap height or the line height
     * is not positive, it returns 0 and leaves the view alone.
     */
    private int scaleImageToLine(Bitmap bitmap, ImageView iv, float maxHeight) {
        // 保持宽高比，按行高缩放图片
        float bmpHeight = bitmap.getHeight();
        float bmpWidth = bitmap.getWidth();
        int iconWidth = 0;

        // 一行文字为同行的标签图片显示留出空间
        if (bmpHeight > 0 && maxHeight > 0) {
            float scaleHeight = maxHeight - DensityUtil.getInstance().dpToPx(mContext, 5.0F);
            ViewGroup.LayoutParams params = iv.getLayoutParams();
            params.width = (int)(bmpWidth / bmpHeight * scaleHeight);
            params.height = (int)scaleHeight;
            // FIT_XY stretches the bitmap to exactly the computed size; since that size keeps the
            // bitmap's ratio, the image is not distorted.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(params);
            iv.setImageBitmap(bitmap);
            iconWidth = params.width;
        }
        return iconWidth;
    }

    /**
     * 设置首行缩进.
     */
    private void indentText(int iconWidth, TextView tv, String text, int interval) {
        // Prefixes the text with enough spaces to cover the icon width plus the gap. For example,
        // iconWidth 70 plus an 8px interval gives 78px; with a 10px space glyph, ceil(7.8) means 8
        // spaces. A width of 0 leaves the text unchanged.
        if (iconWidth > 0) {
            float padding = iconWidth + interval;
            // The space width is measured with the TextView's own paint, so the count matches the
            // font and size actually used.
            int cnt = (int)(Math.ceil(padding / tv.getPaint().measureText(" ")));
            StringBuilder sb = new StringBuilder();
            for (int idx = 0; idx < cnt; ++idx) {
                sb.append(" ");
            }
            sb.append(text);
            tv.setText(sb.toString());
        }
    }

    /**
     * The spec row appears only when saleType is 1. It shows specDesc and, if the product has
     * process options, appends the description of the first selected option using a formatted
     * string resource. Tapping the row opens the spec page for this goodsNo and sends a track
     * event.
     */
    private void bindSpec() {
        if (merchandise.productDetail.saleType != 1) {
            specRoot.setVisibility(View.GONE);
            specLine.setVisibility(View.GONE);
        } else {
            specRoot.setVisibility(View.VISIBLE);
            // The separator shows only if an earlier section already set hasAnyContent, so the
            // first visible section has no line above it.
            specLine.setVisibility(hasAnyContent ? View.VISIBLE : View.GONE);
            subRoot.setVisibility(View.VISIBLE);
            hasSpec = true;
            hasAnyContent = true;

            // 规格
            if (!StringUtils2.isEmpty(merchandise.productDetail.specDesc)) {
                specItem.setText(merchandise.productDetail.specDesc);
            } else {
                // The text is reset explicitly, so the process text appended below never stacks
                // onto text from an earlier bind.
                specItem.setText("");
            }

            // 加工方式
            if (merchandise.hasProcessSelect()) {
                String processDesc = null;
                // Only the first option with selected set is used; if none is selected,
                // processDesc stays null and nothing is appended.
                for (ProcessSelect item : merchandise.productDetail.dealManner) {
                    if (item.selected) {
                        processDesc = item.processDesc;
                        break;
                    }
                }
                if (!StringUtils2.isEmpty(processDesc)) {
                    Resources res = mContext.getResources();
                    String process = res.getString(R.string.detail_main_spec_content_weight_process, processDesc);
                    specItem.append(process);
                }
            }

            // 跳转到规格页面
            specRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpecActivity.startForResult(0, activity, 160,
                            merchandise.productDetail.goodsNo);

                    Track track = new Track();
                    track.setTrack_type("2").setPage_id("14")
                            .setPage_col("100079");
                    TrackReporter.send(track);
                }
            });
        }
    }

    private void bindProperties() {
        // Each property becomes one inflated name/value row. A divider row is added before every
        // item except the first, so three properties produce five children.
        List properties = merchandise.productDetail.property;
        if (StringUtils2.isEmpty(properties)) {
            propertyContainer.setVisibility(View.GONE);
            propertyLine.setVisibility(View.GONE);
        } else {
            // The container is cleared before filling so that binding again does not duplicate
            // rows.
            propertyContainer.removeAllViews();
            propertyContainer.setVisibility(View.VISIBLE);
            propertyLine.setVisibility(hasAnyContent ? View.VISIBLE : View.GONE);
            subRoot.setVisibility(View.VISIBLE);
            hasProperty = true;
            hasAnyContent = true;

            LayoutInflater inflater = LayoutInflater.from(activity);
            View focusGuideLine;
            for (int idx = 0; idx < properties.size(); ++idx) {
                if (idx > 0) { // 除第一项外，每项前加分割线
                    focusGuideLine = inflater.inflate(R.layout.view_detail_main_line, propertyContainer, false);
                    propertyContainer.addView(focusGuideLine);
                }

                PropertyItem p = (PropertyItem)properties.get(idx);
                View propertyItem = inflater.inflate(R.layout.view_detail_property_item, propertyContainer, false);
                TextView key = (TextView)propertyItem.findViewById(R.id.tv_detail_property_name);
                TextView value = (TextView)propertyItem.findViewById(R.id.tv_detail_property_value);
                key.setText(p.name);
                value.setText(p.value);

                propertyContainer.addView(propertyItem);
            }
        }
    }

    /**
     * Shows the freight text and its row; the separator follows the same hasAnyContent rule as the
     * sections before it.
     */
    private void bindFreight() {
        if (StringUtils2.isEmpty(merchandise.productDetail.freight)) {
            freightRoot.setVisibility(View.GONE);
            freightLine.setVisibility(View.GONE);
        } else {
            freightRoot.setVisibility(View.VISIBLE);
            freightLine.setVisibility(hasAnyContent ? View.VISIBLE : View.GONE);
            subRoot.setVisibility(View.VISIBLE);
            hasFreight = true;
            hasAnyContent = true;
            freightContent.setText(merchandise.productDetail.freight);
        }
    }

    /**
     * Can be called before bindData; the list is stored and bindData binds it again later. A
     * non-empty list shows the coupon row with a one-line list, a fresh adapter, and handlers on
     * both the items and the row that open the coupon page. It then switches on the separators for
     * promotion, spec, property and freight according to the flags.
     */
    public void bindCoupons(ArrayList<CouponItem> coupons) {
        couponItems = coupons;
        if (!StringUtils2.isEmpty(couponItems)) {
            couponRoot.setVisibility(View.VISIBLE);
            hasCoupon = true;
            hasAnyContent = true;

            // The list is limited to one line, with 10dp and 5dp dividers, so the coupons form a
            // single compact strip.
            couponList.setMaxLines(1);
            couponList.setDividerHeight(DensityUtil.getInstance().dpToPx(mContext, 10.0F));
            couponList.setDividerWidth(DensityUtil.getInstance().dpToPx(mContext, 5.0F));
            couponAdapter = new CouponAdapter(activity);
            couponList.setAdapter(couponAdapter);
            couponAdapter.setData(couponItems);
            // 跳转到优惠券列表页
            couponList.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The handler reads the field, not the parameter, so a later updateCoupons
                    // list is what gets passed to the coupon page.
                    openCouponPage(couponItems);
                }
            });
            couponRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCouponPage(couponItems);
                }
            });

            // The coupon separator depends only on whether promotions are shown; the other
            // sections' separators are turned on whenever coupons are shown.
            if (hasPromotion) {
                couponLine.setVisibility(View.VISIBLE);
            }

            if (hasSpec) {
                specLine.setVisibility(View.VISIBLE);
            }

            if (hasProperty) {
                propertyLine.setVisibility(View.VISIBLE);
            }

            if (hasFreight) {
                freightLine.setVisibility(View.VISIBLE);
            }

            // The section block is made visible here because bindData may have hidden it before
            // coupons arrived.
            subRoot.setVisibility(View.VISIBLE);
        } else {
            couponRoot.setVisibility(View.GONE);
            hasCoupon = false;
        }
    }

    /**
     * Always stores the list, but passes it to the adapter only when isFinish is true. It assumes
     * bindCoupons has already created the adapter; with isFinish false, the stored list is picked
     * up on the next bindData.
     */
    public void updateCoupons(ArrayList<CouponItem> coupons, boolean isFinish) {
        this.couponItems = coupons;
        if (isFinish) {
            couponAdapter.setData(this.couponItems);
        }
    }

    private void openCouponPage(ArrayList<CouponItem> coupons) {
        // Coupons can be bound before any product is, so this check keeps goodsNo from being read
        // off a null product.
        if (merchandise == null) {
            return;
        }
        // Opens the coupon list with this product's goodsNo and the current coupons, then sends a
        // track event.
        DetailCouponActivity.startCoupon(activity, merchandise.productDetail.goodsNo, coupons, 161);

        // 上报埋点
        Track track = new Track();
        track.setTrack_type("2").setPage_id("14")
                .setPage_col("106019");
        TrackReporter.send(track);
    }

    /**
     * A new recommendation fragment for this goodsNo is added to bigDataRoot on each call. Its
     * load callback shows the root on success and hides it on failure. Its cart callback sends a
     * successfully added item's image copy to the activity's fly-to-cart animation.
     */
    private void bindBigData() {
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        bigDataFragment = BigDataFragment.newInstance(0, merchandise.productDetail.goodsNo,
                new BigDataFragment.OnLoadResultListener() {
                    @Override
                    public void onLoadResult(boolean isSucceed) {
                        bigDataRoot.setVisibility(isSucceed ? View.VISIBLE : View.GONE);
                    }
                });
        bigDataFragment.addFragment(new BigDataFragment.OnCartAnimListener() {
            @Override
            public void onCartAnim(boolean isSucceed, ImageView clone, String goodsNo) {
                if (isSucceed) {
                    activity.flyToCart(clone, goodsNo);
                }
            }
        });
        transaction.add(R.id.fl_detail_big_data_root, bigDataFragment);
        transaction.commit();
        // The root starts hidden, so nothing shows until the fragment reports a successful load.
        bigDataRoot.setVisibility(View.GONE);
    }

    private void setStrikethroughText(TextView textView, String text) {
        SpannableString textAppend = new SpannableString(text);
        // The span covers the whole string, so every character including the currency sign is
        // struck through.
        textAppend.setSpan(new StrikethroughSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(textAppend);
    }

    /**
     * When big is true, the raw text is shown at the fc_B dimension size. Otherwise the
     * formatter's currency sign is prefixed and the formatter builds the span in the main color.
     */
    private void setPriceText(String text, boolean big) {
        Resources res = mContext.getResources();
        SpannableString spannablePrice;

        if (big) {
            // 大字展示非数字价格
            spannablePrice = new SpannableString(text);
            spannablePrice.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelOffset(R.dimen.fc_B)), 0, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.setText(spannablePrice);
        } else {
            text = priceFormatter.getYenSign() + text;
            int priceColor = res.getColor(R.color.color_main);
            spannablePrice = priceFormatter.buildPriceSpannable(text, priceColor, 1, 0);
        }

        priceText.setText(spannablePrice);
    }

    /**
     * Returns an empty string when there is no product or no picture list; otherwise it returns
     * the URL at the carousel's current page index.
     */
    public String getCurrentPicture() {
        return merchandise == null || StringUtils2.isEmpty(merchandise.productDetail.sm_pic_list) ? "" :
                merchandise.productDetail.sm_pic_list.get(carousel.getCurrentItem());
    }
}
