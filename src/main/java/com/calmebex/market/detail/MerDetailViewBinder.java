/*
 * Binds a merchandise record to the product detail screen's views: the image pager, tags, title,
 * prices, booking and pre-sale labels, group-buy and seckill countdowns, buy points and the
 * combination list. A caller creates the binder, has xUtils inject the annotated views, then calls
 * init(), then setActivity(), and then bindMerchandise or bindMerchandiseAlt for each record.
 * Binding stores the merchandise and its detail in fields, and later calls such as refreshTitle,
 * updateCombinationSelection and getCombMinPrice read them. User actions are not handled here:
 * they become Message objects on the shared Handler, each told apart by its what and arg1 values.
 * The two countdown timers keep running until destroy() stops them.
 */
package com.calmebex.market.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.adapter.LabelAdapter;
import com.calmebex.market.detail.adapter.SaleTagAdapter;
import com.calmebex.market.detail.adapter.TagAdapter;
import com.calmebex.market.detail.bean.detail.Booking;
import com.calmebex.market.detail.bean.detail.GroupBuy;
import com.calmebex.market.detail.bean.detail.HuaBeiTag;
import com.calmebex.market.detail.bean.detail.LimitTimePromotion;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.MerchandiseDetail;
import com.calmebex.market.detail.bean.detail.MerchandiseSpecVO;
import com.calmebex.market.detail.bean.detail.Seckill;
import com.calmebex.market.detail.bean.detail.Tag;
import com.calmebex.market.detail.bean.detail.WorldBuyInfo;
import com.calmebex.market.detail.bean.detail.wrapper.MerSpecHelper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapperHelper;
import com.calmebex.market.detail.common.view.LongPressDialog;
import com.calmebex.market.detail.model.MerDetailModel;
import com.calmebex.market.detail.view.timerview.GroupTimerView;
import com.calmebex.market.detail.view.timerview.SeckillTimerView;
import com.calmebex.market.detail.view.timerview.TimerView;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.EmptyUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.AutoScrollViewPager;
import com.calmebex.market.view.LabelView;
import com.calmebex.market.view.PageControlView;
import com.calmebex.market.view.SlideDownView;
import com.lidroid.xutils.view.annotation.ViewInject;

import com.rt.market.fresh.detail.view.custom.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

 /**
  * Holds one screen's view references plus the last bound merchandise; every public update assumes
  * view injection has already filled the annotated fields.
  */
 public class MerDetailViewBinder {

    /**
     * Annotated fields are filled by xUtils ViewInject from the matching layout ids and stay null
     * until that injection runs.
     */
    @ViewInject(R.id.viewPager)
    private AutoScrollViewPager viewPager;
    @ViewInject(R.id.pageControlView)
    private PageControlView pageControl;
    @ViewInject(R.id.pagerFrame)
    private View pagerFrame;
    @ViewInject(R.id.tvFastDeliveryTip)
    private TextView fastDeliveryTipText;
    @ViewInject(R.id.tvFastDeliveryTimeTip)
    private TextView fastDeliveryTimeTipText;

    @ViewInject(R.id.mainFrame)
    private RelativeLayout mainFrame;
    @ViewInject(R.id.title)
    private TextView titleText;
    @ViewInject(R.id.merchandiseLabel)
    private LabelView merchandiseLabel;
    @ViewInject(R.id.subTitle)
    private TextView subTitleText;
    @ViewInject(R.id.bPrice)
    private TextView bPriceText;
    @ViewInject(R.id.price)
    private TextView priceText;
    @ViewInject(R.id.seckill_price)
    private TextView seckillPriceText;
    @ViewInject(R.id.seckill_timer_title)
    private TextView seckillTimerTitleText;
    @ViewInject(R.id.seckill_timer)
    private SeckillTimerView seckillTimer;
    @ViewInject(R.id.price_notice)
    private TextView priceNoticeText;
    /**
     * Set through setActivity; updatePrice reads its selection state, so it must be set before the
     * first bind.
     */
    private MerDetailActivity merDetailActivity;
    /**
     * Created on the first bind that has title tags, then reused with new tags on later binds.
     */
    private TagAdapter tagAdapter;
    private LabelAdapter priceTagAdapter;
    @ViewInject(R.id.ll_tag_after_price_container)
    private LinearLayout tagAfterPriceContainer;
    @ViewInject(R.id.onlyPhonePrice)
    private TextView onlyPhonePriceText;
    @ViewInject(R.id.tv_mer_onlyBabyMember)
    private TextView onlyBabyMemberText;
    @ViewInject(R.id.tv_mer_limit_time_promotion)
    private TextView limitTimePromotionText;
    @ViewInject(R.id.referencePrice)
    private TextView referencePriceText;
    @ViewInject(R.id.duty)
    private TextView dutyText;
    @ViewInject(R.id.duty_view)
    private View dutyView;
    @ViewInject(R.id.ll_cross_distribution)
    private LinearLayout crossDistributionContainer;
    @ViewInject(R.id.national_flag)
    private SimpleDraweeView nationalFlagImage;
    @ViewInject(R.id.distribution)
    private TextView distributionText;
    @ViewInject(R.id.iv_mer_banner)
    private SimpleDraweeView bannerImage;

    @ViewInject(R.id.label_price_right)
    private LabelView priceRightLabel;
    @ViewInject(R.id.tv_mer_buyPoint)
    private TextView buyPointText;
    @ViewInject(R.id.combFrame)
    private LinearLayout combFrame;
    @ViewInject(R.id.combSlideDownView)
    private SlideDownView combSlideDownView;

    @ViewInject(R.id.preSaleFrame)
    private FrameLayout preSaleFrame;
    @ViewInject(R.id.bookingFrame)
    private FrameLayout bookingFrame;
    @ViewInject(R.id.group_purchase_title)
    private View groupPurchaseTitle;
    @ViewInject(R.id.group_show)
    private View groupShow;
    @ViewInject(R.id.group_price_main)
    private TextView groupPriceMainText;
    @ViewInject(R.id.group_price_ref)
    private TextView groupPriceRefText;
    @ViewInject(R.id.group_number)
    private TextView groupNumberText;
    @ViewInject(R.id.group_timer)
    private GroupTimerView groupTimer;
    @ViewInject(R.id.group_mark)
    private CustomListView groupMarkList;
    @ViewInject(R.id.seckill_title)
    private View seckillTitle;
    @ViewInject(R.id.seckill_price_title)
    private TextView seckillPriceTitleText;
    private Context context;
    private Merchandise merchandise;
    private MerchandiseDetail productDetail;
    private Handler mHandler;
    private Resources resources;
    /**
     * Fast-delivery mode: it switches indicator drawables and primary colors, adds tracking events
     * and changes how combination items open.
     */
    private boolean isFast = false;
    /**
     * Set once a zero price with buy points has hidden the price and re-anchored the tag
     * container; updateBuyPoint reads it to undo that anchoring when a non-zero price arrives.
     */
    private boolean priceHiddenByPoints = false;

    public MerDetailViewBinder(Context context,
                               Handler mHandler,
                               MerDetailModel model,
                               boolean isFast) {
        this.context = context;
        this.mHandler = mHandler;
        this.model = model;
        resources = context.getResources();
        this.isFast = isFast;
    }

    /**
     * One-time setup of listeners and layout rules; it must run after view injection and before
     * onContentScroll, because it records the pager's original height.
     */
    public void init() {

        // The pager neither loops nor auto-scrolls; the 2000 ms interval and stop-on-touch only
        // matter if auto-scroll is switched on later.
        viewPager.setInfiniteLoop(false);
        viewPager.setInterval(2000);
        viewPager.setStopScrollWhenTouch(true);
        viewPager.setCanAutoScroll(false);
        viewPager.setOnScreenChangeListener(pageControl);
        viewPager.setImageClickListener(new AutoScrollViewPager.ImageClickListener() {
            @Override
            public void onImageClick(int index) {
                if (isFast) {
                    Track track = new Track(1);
                    Map<String, String> remark = new HashMap<>();
                    remark.put("kuaipei_flag", "1");
                    track.setTrack_type("2")
                            .setPage_id("140")
                            .setPage_col("KP0019")
                            .setRemarks(remark);
                    TrackUtils.onTrack(track);

                }
                // what=0 carries the tapped index in arg1 and the full picture list in obj, so the
                // handler can open the gallery at that image.
                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                msg.arg1 = index;
                msg.obj = getPicList();
                mHandler.sendMessage(msg);
            }

        });

        mainFrame.setBackgroundColor(resources.getColor(android.R.color.white));
        combFrame.setBackgroundColor(resources.getColor(android.R.color.white));

        titleText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // The dialog gets the current scrollY, which the activity keeps up to date through
                // setScrollY.
                final LongPressDialog dialog = new LongPressDialog(context, scrollY);
                dialog.setOnDialogClickListner(new LongPressDialog.OnClickListener() {

                    @Override
                    public void onClick() {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // trim() strips the leading spaces that refreshTitle adds to make room for
                        // the tag label, so only the product name is copied.
                        cmb.setText(("" + titleText.getText()).trim());
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // 记录pager的原始高度
        pagerFrameHeight = pagerFrame.getLayoutParams().height;

        priceNoticeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // what=15 with no payload tells the handler that the price-decline notice was
                // tapped.
                Message msg = mHandler.obtainMessage();
                msg.what = 15;
                mHandler.sendMessage(msg);

            }
        });


        // Bottom-aligns the booking/pre-sale label with the main price so both share a baseline.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bPriceText.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.price);
        bPriceText.setLayoutParams(lp);

        // Below Lollipop the subtitle gets an extra 3 dp top margin.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams priceLp = (RelativeLayout.LayoutParams) subTitleText.getLayoutParams();
            priceLp.topMargin = Utils.dip2px(getContext(), 3f);
            subTitleText.setLayoutParams(priceLp);
        }
    }

    public void setActivity(MerDetailActivity merDetailActivity) {
        this.merDetailActivity = merDetailActivity;
    }

    /**
     * Order matters: tags come before updateDetail because refreshTitle measures the title label's
     * width, and the merchandise and detail fields must be set before getPicList and the update
     * steps read them.
     */
    public void bindMerchandise(Merchandise merchandise) {

         this.merchandise = merchandise;
        productDetail = merchandise.getProductDetail();

         updateTags(merchandise);
         updateWorldBuy(merchandise);
         // This variant calls updateBannerDots, which does not clear the page control's old
         // indicators before adding new ones.
         updateBannerDots(getPicList());
         updateFastSendTip(productDetail.getFastsendtips());
         updateDetail(productDetail);
         notifyActivity(merchandise);
    }

    /**
     * Same as bindMerchandise except that it uses updateBanner, which removes existing indicator
     * views first, so it suits rebinding an already-populated pager.
     */
    public void bindMerchandiseAlt(Merchandise merchandise){
        this.merchandise = merchandise;
        productDetail = merchandise.getProductDetail();

        updateTags(merchandise);
        updateWorldBuy(merchandise);
        updateBanner(getPicList());
        updateFastSendTip(productDetail.getFastsendtips());
        updateDetail(productDetail);
        notifyActivity(merchandise);
    }
    /**
     * Shows the cross-border row only when the description is non-empty; a null info object or an
     * empty description hides the whole row, and the flag image is shown only when an image URL is
     * present.
     */
    private void updateWorldBuy(Merchandise merchandise) {

        WorldBuyInfo worldBuyInfo = merchandise.getWorldBuyInfo();
        if (worldBuyInfo != null) {
            if (!Utils.isEmpty(worldBuyInfo.getDesc())) {
                crossDistributionContainer.setVisibility(View.VISIBLE);
                distributionText.setText(worldBuyInfo.getDesc());
                if (!Utils.isEmpty(worldBuyInfo.getImg())) {
                    nationalFlagImage.setVisibility(View.VISIBLE);
                    nationalFlagImage.setImageURI(worldBuyInfo.getImg());
                } else {
                    nationalFlagImage.setVisibility(View.GONE);
                }
            } else {
                crossDistributionContainer.setVisibility(View.GONE);
            }
        } else {
            crossDistributionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 标题前、价格右侧标签及Banner标签
     */
    private void updateTags(Merchandise merchandise) {
        // Sorts type tags by position: 1 goes before the title, 2 becomes the banner image (the
        // last one wins if several exist) and 3 goes to the right of the price; other positions
        // are ignored.
        if (merchandise != null) {
            MerchandiseDetail detail = merchandise.getProductDetail();
            ArrayList<Tag> typeTags = merchandise.getType_tags();
            ArrayList<Tag> titleTags = new ArrayList<>();
            ArrayList<Tag> priceTags = new ArrayList<>();
            Tag bannerTag = null;
            if (typeTags != null) {
                for (Tag tag : typeTags) {
                    if (tag.getPosition() == 1) {
                        titleTags.add(tag);
                    } else if (tag.getPosition() == 2) {
                        bannerTag = tag;
                    } else if (tag.getPosition() == 3) {
                        priceTags.add(tag);
                    }
                }
            }
            // Adds a synthetic title tag built from the HuaBei tag styling when the top-free count
            // is non-zero and the merchandise is marked interest-free; a null HuaBeiTag adds
            // nothing.
            if (detail.getHuabeiFreeTop() != 0 && merchandise.isNoInterest()) {
                HuaBeiTag huabeiTag = detail.getHuabeiTag();
                if (huabeiTag != null) {
                    Tag huabei = new Tag();
                    huabei.setForm(3);
                    huabei.setName(huabeiTag.getTagTitle());
                    huabei.setColor(huabeiTag.getTagFontColor());
                    huabei.setBordercolor(huabeiTag.getTagBorderColor());
                    huabei.setBgColor(huabeiTag.getTagBackgroundColor());
                    titleTags.add(huabei);
                }
            }
            if (!Utils.isEmpty(titleTags)) {
                merchandiseLabel.setVisibility(View.VISIBLE);
                merchandiseLabel.setAlignCenterVertical(true);
                // The adapter is reused and re-set on the label view so it redraws with the new
                // tags; titleRefreshHandler lets the adapter trigger refreshTitle once label sizes
                // change.
                if (tagAdapter != null) {
                    tagAdapter.setTags(titleTags);
                    merchandiseLabel.setAdapter(tagAdapter);
                } else {
                    merchandiseLabel.setDividerWidth(Utils.dip2px(context, 4));
                    tagAdapter = new TagAdapter(context, titleTags, titleRefreshHandler);
                    merchandiseLabel.setAdapter(tagAdapter);
                }
            } else {
                merchandiseLabel.setVisibility(View.GONE);
            }
            if (bannerTag != null) {
                bannerImage.setVisibility(View.VISIBLE);
                bannerImage.setImageURI(bannerTag.getRlink());
            } else {
                bannerImage.setVisibility(View.GONE);
            }
            // Price-side tags appear only when there are tags, no phone-only price text and no buy
            // points, because those two occupy the same area next to the price.
            if (!Utils.isEmpty(priceTags) && Utils.isEmpty(detail.getOnlyPhone()) && detail.getBuyPoint() == 0) {
                priceRightLabel.setVisibility(View.VISIBLE);
                if (priceTagAdapter != null) {
                    priceTagAdapter.setTags(priceTags);
                } else {
                    priceRightLabel.setDividerWidth(Utils.dip2px(context, 4));
                    priceTagAdapter = new LabelAdapter(context, priceTags, titleRefreshHandler);
                    priceRightLabel.setAdapter(priceTagAdapter);
                }
            } else {
                priceRightLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns an empty list when no detail is bound, so the pager and the click message never
     * receive null.
     */
    private ArrayList<String> getPicList() {
        return productDetail != null ? productDetail.getSm_pic_list() : new ArrayList<String>();
    }

    /**
     * One image or none hides the dots but keeps their space (INVISIBLE); with more, stale
     * indicators are removed before count new ones are created.
     */
    private void updateBanner(ArrayList<String> picList){
        if(context != null){
            viewPager.setImageList(context, picList);
            int count = picList.size();
            if(count <= 1){
                pageControl.setVisibility(View.INVISIBLE);
            } else {
                pageControl.setVisibility(View.VISIBLE);
                pageControl.removeAllViews();
                pageControl.setupIndicators(
                        isFast ? R.drawable.rtfn_dot_focused_fast : R.drawable.rtfn_dot_focused,
                        R.drawable.rtfn_detail_dot_normal, count);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler titleRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshTitle();
        }
    };

    /**
     * resetPriceViews must run first: the later booking, group-buy, seckill and buy-point steps
     * each hide or show price views, and without the reset a previous product's visibility would
     * carry over.
     */
    public void updateDetail(MerchandiseDetail productDetail) {

        if (productDetail != null) {

            refreshTitle();

            resetPriceViews();
            updateDeclineNotice(productDetail.getDeclineNoticeInfo());
            updateTaxTip(productDetail.getTax_tip());
            updateSubTitle(productDetail.getSubTitle());
            updatePrice(productDetail);
            updateFastSendTime(productDetail.getFastsendtimetips());
            updateBooking(productDetail);
            updateGroupOrSeckill(productDetail);
            updateBuyPoint(productDetail.getSm_price(), productDetail.getBuyPoint());
            updateOnlyPhone(productDetail.getOnlyPhone());
            updateOnlyBabyMember(productDetail.getOnlyBabyMember());
            // Reads the limit-time tag from the stored merchandise field, not from the detail
            // argument.
            updateLimitTimePromotion(merchandise.getLimitTimeTag());
        }
    }

    /**
     * Prefixes the product name with enough spaces to span the title-front label. Example: a label
     * 100 px wide and a space 7 px wide give ceil(14.29) = 15 spaces, plus 1 when score tips are
     * empty, so 16 spaces.
     */
    private void refreshTitle() {
        int length = (int) Math.ceil(merchandiseLabel.getLabelWidth() / titleText.getPaint().measureText(" "));
        if (Utils.isEmpty(productDetail.getScoreTips())) length++;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(" ");
        }
        String title = sb.append(productDetail.getItname()).toString();
        titleText.setText(title);
    }

    /**
     * Restores the baseline state: booking label hidden and grey, main price visible at the
     * 18-size dimension.
     */
    private void resetPriceViews() {
        bPriceText.setVisibility(View.GONE);
        bPriceText.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));
        priceText.setVisibility(View.VISIBLE);
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.rtfn_font_size_18));
    }

    private void updateDeclineNotice(MerchandiseDetail.DeclineNoticeInfo declineNoticeInfo) {
        if (declineNoticeInfo != null) {
            priceNoticeText.setVisibility(View.VISIBLE);
            priceNoticeText.setText(declineNoticeInfo.getTitle());
        } else {
            priceNoticeText.setVisibility(View.GONE);
        }
    }

    private void updateTaxTip(String text) {
        if (!Utils.isEmpty(text)) {
            dutyView.setVisibility(View.VISIBLE);
            dutyText.setText(text);
        } else {
            dutyView.setVisibility(View.GONE);
        }
    }

    private void updateSubTitle(String text) {
        if (!Utils.isEmpty(text)) {
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setText(text);
        } else {
            subTitleText.setVisibility(View.GONE);
        }
    }

    private void updateFastSendTime(String fasttips) {
        if (!Utils.isEmpty(fasttips)) {
            fastDeliveryTimeTipText.setVisibility(View.VISIBLE);
            fastDeliveryTimeTipText.setText(fasttips);
        } else {
            fastDeliveryTimeTipText.setVisibility(View.GONE);
        }
    }

    /**
     * A reservation shows the booking label. With no sale price, the main price shows the no-price
     * text at 20 sp; otherwise the label reads panic text when the status is 3 and reserve text
     * for any other status.
     */
    private void updateBooking(MerchandiseDetail productDetail) {
        if (productDetail.getReservation() != null) {
            bPriceText.setVisibility(View.VISIBLE);
            Booking booking = productDetail.getReservation();

            if (Utils.isEmpty(productDetail.getSm_price())) {
                bPriceText.setVisibility(View.GONE);
                priceText.setVisibility(View.VISIBLE);
                String noPriceText = resources.getString(R.string.rtfn_no_book_price);
                SpannableString bookPrice = new SpannableString(noPriceText);
                bookPrice.setSpan(new AbsoluteSizeSpan(Utils.sp2px(priceText.getContext(), 20)),
                        0, noPriceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceText.setText(bookPrice);
            } else {
                bPriceText.setText(booking.getStatus() == 3 ? resources
                        .getString(R.string.rtfn_mer_price_panic)
                        : resources.getString(R.string.rtfn_mer_price_reserve));
            }

            updateReferencePrice(productDetail.getMPriceTitle(), productDetail.getMPrice(), productDetail.getSm_price());
        }
        // Pre-sale runs after the reservation step, so when both exist the advance label text
        // replaces the reserve or panic text.
        if (productDetail.getPreSale() != null) {
            bPriceText.setVisibility(View.VISIBLE);
            bPriceText.setText(resources.getString(R.string.rtfn_mer_price_advance));
        }

    }

    /**
     * addRule(ALIGN_LEFT, 0) removes the anchor that a previous zero-price bind attached to the
     * price view, so the tag container returns to its normal position.
     */
    private void updateBuyPoint(String price, int buyPoint) {
        if (priceHiddenByPoints && !isZeroPrice(price)) {
            RelativeLayout.LayoutParams tagAfterPriceParams = (RelativeLayout.LayoutParams) tagAfterPriceContainer.getLayoutParams();
            tagAfterPriceParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            tagAfterPriceContainer.setLayoutParams(tagAfterPriceParams);
        }
        if (buyPoint != 0) {
            buyPointText.setVisibility(View.VISIBLE);
            String buyPointStr = String.valueOf(buyPoint);
            String buyPointIntro;
            int start = 0;
            // With a zero price, the price view is hidden and the tag container is aligned to its
            // left edge so it takes over the price's slot.
            if (isZeroPrice(price)) {        // 0元多积分
                buyPointIntro = resources.getString(R.string.rtfn_mer_buy_point_empty, buyPointStr);
                priceText.setVisibility(View.INVISIBLE);

                RelativeLayout.LayoutParams tagAfterPriceParams = (RelativeLayout.LayoutParams) tagAfterPriceContainer.getLayoutParams();
                tagAfterPriceParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.price);
                tagAfterPriceContainer.setLayoutParams(tagAfterPriceParams);
                priceHiddenByPoints = true;
            } else {                        // 非0元，价格加多积分
                buyPointIntro = resources.getString(R.string.rtfn_mer_buy_point, buyPointStr);
                // The highlighted range starts just after the first '+'. If the text has no '+',
                // indexOf gives -1, so start becomes 0.
                start = buyPointIntro.indexOf("+") + 1;
            }
            // The span covers the digits plus one following character. Example: '+' at index 5 and
            // points 200 give start 6 and end 6 + 3 + 1 = 10.
            int end = start + buyPointStr.length() + 1;
            SpannableString pointSp = new SpannableString(buyPointIntro);
            pointSp.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, 18)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pointSp.setSpan(new ForegroundColorSpan(resources.getColor(R.color.rtfn_color_deep_red)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buyPointText.setText(pointSp);
        } else {
            buyPointText.setVisibility(View.GONE);
        }
    }

    /**
     * Empty or null counts as zero and unparseable text counts as non-zero. Examples: "0" and "-1"
     * return true, "0.01" and "abc" return false.
     */
    private boolean isZeroPrice(String price) {
        boolean isZero = true;
        if (!Utils.isEmpty(price)) {
            try {
                isZero = Double.parseDouble(price) <= 0;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                isZero = false;
            }
        }
        return isZero;
    }

    private void updateOnlyPhone(String onlyPhone) {
        if (!Utils.isEmpty(onlyPhone)) {
            onlyPhonePriceText.setVisibility(View.VISIBLE);
            // Color ints become "#" plus hex, e.g. 0xFFFFFFFF gives "#ffffffff"; the border and
            // fill use the same primary color, chosen by fast mode.
            String textColor = String.format("#%s",
                    Integer.toHexString(context.getResources().getColor(R.color.rtfn_color_white)));
            String fillColor = String.format("#%s",
                    Integer.toHexString(context.getResources().getColor(R.color.rtfn_app_color_primary)));
            String fastfillColor = String.format("#%s",
                    Integer.toHexString(context.getResources().getColor(R.color.rtfn_app_color_primary_fast)));
            if (isFast) {
                AppCleaner.applyColoredBorderText(context, onlyPhonePriceText, onlyPhone, fastfillColor, fastfillColor, textColor);
            }else
            {
                AppCleaner.applyColoredBorderText(context, onlyPhonePriceText, onlyPhone, fillColor, fillColor, textColor);
            }
        } else {
            onlyPhonePriceText.setVisibility(View.GONE);
        }
    }

    private void updateOnlyBabyMember(String memberOnly) {
        if (!Utils.isEmpty(memberOnly)) {
            onlyBabyMemberText.setVisibility(View.VISIBLE);
            onlyBabyMemberText.setText(memberOnly);
        } else {
            onlyBabyMemberText.setVisibility(View.GONE);
        }
    }

    /**
     * Title, font, border and background colors come directly from the promotion object; null
     * hides the view.
     */
    private void updateLimitTimePromotion(LimitTimePromotion limitTimePromotiomn) {
        if (limitTimePromotiomn != null) {
            limitTimePromotionText.setVisibility(View.VISIBLE);
            AppCleaner.applyColoredBorderText(context, limitTimePromotionText, limitTimePromotiomn.getTagTitle(),
                    limitTimePromotiomn.getTagFontColor(), limitTimePromotiomn.getTagBorderColor(),
                    limitTimePromotiomn.getTagBackgroundColor());
        } else {
            limitTimePromotionText.setVisibility(View.GONE);
        }
    }

    private MerDetailModel model;

    /**
     * 更新价格
     */
    private void updatePrice(MerchandiseDetail productDetail) {

        // Item type 2 with no spec chosen in the activity shows the min to max range price. The
        // single-price path runs only when min equals max; getSsm_price_min must be non-null here
        // because equals is called on it.
        if (merchandise.getItType() == 2
                && !merDetailActivity.isSelected()) {
            updateReferencePrice(productDetail.getMPriceTitle(), productDetail.getMPrice(), merchandise.getSsm_price_min());
            if (merchandise.getSsm_price_min().equals(merchandise.getSsm_price_max())) {
                // A non-empty value that Utils.isDecimal rejects is shown verbatim at 20 sp, not
                // formatted as currency.
                if (!Utils.isEmpty(merchandise.getSsm_price_min())&&!Utils.isDecimal(merchandise.getSsm_price_min())) {
                    String priceNoUnitTemp = merchandise.getSsm_price_min();
                       SpannableString bookPrice = new SpannableString(priceNoUnitTemp);
                    bookPrice.setSpan(new AbsoluteSizeSpan(Utils.sp2px(priceText.getContext(), 20)),
                                0, priceNoUnitTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    priceText.setText(bookPrice);
                } else
                    Utils.buildPriceSpanSized(priceText, merchandise.getSsm_price_min(), 0, true);
            } else {
                // Different min and max values are formatted separately and joined by
                // setRangePrice into one range.
                String minPrice = Utils.formatMinusAmount(context, merchandise.getSsm_price_min(), false, true);
                String maxPrice = Utils.formatMinusAmount(context, merchandise.getSsm_price_max(), false, true);
                setRangePrice(priceText, minPrice, maxPrice);
            }
        } else {
            // For other types, or once a spec is selected, the detail's own sale price is used,
            // and the reference price is compared against it.
            if (!Utils.isEmpty(productDetail.getSm_price())&&!Utils.isDecimal(productDetail.getSm_price())) {
                String priceNoUnitTemp = productDetail.getSm_price();
                SpannableString bookPrice = new SpannableString(priceNoUnitTemp);
                bookPrice.setSpan(new AbsoluteSizeSpan(Utils.sp2px(priceText.getContext(), 20)),
                        0, priceNoUnitTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceText.setText(bookPrice);
            }else {
                Utils.buildPriceSpanSized(priceText, productDetail.getSm_price(), 0, true);
            }
            updateReferencePrice(productDetail.getMPriceTitle(), productDetail.getMPrice(), productDetail.getSm_price());
        }
    }

    /**
     * 群抢 秒杀 相关数据加载
     *
     * @param productDetail
     */
    private void updateGroupOrSeckill(MerchandiseDetail productDetail) {

        /**
         * 加载之前 检查可见性 重置所有控件为不可见
         */
        groupShow.setVisibility(View.GONE);
        // Every section is hidden first, so a product without group buy or seckill leaves none of
        // a previous product's sections showing.
        groupPurchaseTitle.setVisibility(View.GONE);
        seckillTitle.setVisibility(View.GONE);
        if (!Utils.isEmpty(productDetail.getGroupBuy()) && productDetail.getGroupBuy().isGroupBuy()) {
            //---------------------群抢----------------------------------
            groupShow.setVisibility(View.VISIBLE);
            groupPurchaseTitle.setVisibility(View.VISIBLE);
            // During a group buy the group section's own price replaces the main and reference
            // prices.
            priceText.setVisibility(View.GONE);
            referencePriceText.setVisibility(View.GONE);
            GroupBuy groupTO = productDetail.getGroupBuy();
            //人数
            String groupNumber = String.format(resources.getString(R.string.rtfn_customer_number_groupbuy),groupTO.getCountNum());
            groupNumberText.setText(groupNumber);
            //原价
            groupPriceRefText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            if (isPriceHigher(productDetail.getMPrice(), productDetail.getSm_price())) {
                groupPriceRefText.setVisibility(View.VISIBLE);
                groupPriceRefText.setText(Utils.formatCurrency(productDetail.getMPrice(), true, true));
            } else {
                groupPriceRefText.setVisibility(View.INVISIBLE);
            }
            setPriceText(groupPriceMainText, productDetail.getSm_price());
            //群抢倒计时
            long residue_time = groupTO.getLeftTime();
            // The timer is reset only when time remains; with zero or negative time it keeps its
            // previous state, but the completion listener is still replaced.
            if (residue_time > 0) {
                groupTimer.stopTimer();
                groupTimer.setRemainingTime(residue_time);
                groupTimer.release();
            }

            groupTimer.setTimerEventListener(new TimerView.TimerEventListener() {
                @Override
                public void onTimerComplete() {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 7;
                    // what=7 is shared by both countdowns; arg1 418 marks the group-buy finish and
                    // 417 the seckill finish.
                    msg.arg1 = 418;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onRefresh2() {

                }
            });

            /**
             * 标签信息
             */
            groupMarkList.setVisibility(View.GONE);
            List<String> tags = groupTO.getSaleTags();
            if (context!=null&&tags != null && tags.size() !=0) {
                groupMarkList.setVisibility(View.VISIBLE);
                groupMarkList.setDividerWidth(Utils.dip2px(context,10));
                SaleTagAdapter adapter = new SaleTagAdapter(context, tags);
                groupMarkList.setAdapter(adapter);
            }


        } else if (!Utils.isEmpty(productDetail.getSeckill())) {
            //---------------------秒杀----------------------------------
            seckillTitle.setVisibility(View.VISIBLE);
            Seckill seckill = productDetail.getSeckill();
            seckillPriceTitleText.getPaint().setFakeBoldText(true);

            //秒杀
            if (seckill.getAct_flag() == 1) {
                // 秒杀未开始
                seckillPriceTitleText.setText(resources.getString(R.string.rtfn_mer_price_second_kill_advance));
                // act_flag 1 means not started: the price comes from the seckill object, the
                // header uses the green color and the timer counts down to the start.
                setPriceText(seckillPriceText, seckill.getSm_price());
                seckillTitle.setBackgroundColor(context.getResources().getColor(R.color.rtfn_color_1fad5b));

                seckillTimerTitleText.setText(resources.getString(R.string.rtfn_mer_time_to_second_kill));
            } else {
                // 秒杀已开始
                seckillPriceTitleText.setText(resources.getString(R.string.rtfn_mer_price_second_kill));
                // Any other flag means started: the detail's sale price is used and the main and
                // booking prices are hidden, so the seckill header is the only price shown.
                setPriceText(seckillPriceText, productDetail.getSm_price());
                seckillTitle.setBackgroundColor(context.getResources().getColor(R.color.rtfn_app_color_primary));
                seckillTimerTitleText.setText(resources.getString(R.string.rtfn_mer_time_to_second_kill_end));
                bPriceText.setVisibility(View.GONE);
                priceText.setVisibility(View.GONE);
                updateReferencePrice(productDetail.getMPriceTitle(), productDetail.getMPrice(), productDetail.getSm_price());
            }

            long residue_time = seckill.getResidue_time();
            if (residue_time != 0) {
                seckillTimer.stopTimer();
                // Any non-zero residue time restarts the countdown; its sign is dropped with
                // Math.abs, so -300 and 300 both give 300.
                seckillTimer.setRemainingTime(Math.abs(residue_time));
                seckillTimer.release();
            }

            seckillTimer.setTimerEventListener(new TimerView.TimerEventListener() {
                @Override
                public void onTimerComplete() {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 7;
                    msg.arg1 = 417;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onRefresh2() {

                }
            });
        }
    }

    /**
     * 特殊设置此处的特殊价格（群抢 秒杀价格）
     *
     * @param priceText 控件
     * @param price     价格
     */
    private void setPriceText(TextView priceText, String price) {
        // A non-empty value that Utils.isDecimal rejects is shown whole at 24 sp; otherwise it is
        // formatted as currency and split into a first character, an integer part and an optional
        // decimal part.
        priceText.getPaint().setFakeBoldText(true);
        if (!Utils.isEmpty(price) && !Utils.isDecimal(price)) {
            SpannableString priceSp = new SpannableString(price);
            priceSp.setSpan(new AbsoluteSizeSpan(Utils.sp2px(priceText.getContext(), 24)),
                    0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.setText(priceSp);
        } else {
            String formattedPrice = Utils.formatCurrency(price, true, true);

            // Short prices get the larger sizes: a raw length of 4 or less, or 5 or less when the
            // formatted text has a dot. Examples: "99.5" and "129.9" are large; "1299.9" is small.
            boolean largePrice = (price.length() <= 4 || (formattedPrice.contains(".") && price.length() <= 5));
            if (!formattedPrice.contains(".")) {
                SpannableString priceSp = new SpannableString(formattedPrice);
                priceSp.setSpan(new AbsoluteSizeSpan(largePrice ? Utils.sp2px(priceText.getContext(), 24)
                                : Utils.sp2px(priceText.getContext(), 18)),
                        0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // With no dot, everything after the first character is drawn at 36 or 26 sp.
                priceSp.setSpan(new AbsoluteSizeSpan(largePrice ? Utils.sp2px(priceText.getContext(), 36)
                                : Utils.sp2px(priceText.getContext(), 26)),
                        1, formattedPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceText.setText(priceSp);
            } else {
                SpannableString priceSp = new SpannableString(formattedPrice);
                priceSp.setSpan(new AbsoluteSizeSpan(largePrice ? Utils.sp2px(priceText.getContext(), 24)
                                : Utils.sp2px(priceText.getContext(), 18)),
                        0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // With a dot, the integer part after the first character is 36 or 26 sp, and the
                // dot and decimals return to the 24 or 18 sp of the first character.
                priceSp.setSpan(new AbsoluteSizeSpan(largePrice ? Utils.sp2px(priceText.getContext(), 36)
                                : Utils.sp2px(priceText.getContext(), 26)),
                        1, formattedPrice.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceSp.setSpan(new AbsoluteSizeSpan(largePrice ? Utils.sp2px(priceText.getContext(), 24)
                                : Utils.sp2px(priceText.getContext(), 18)),
                        formattedPrice.indexOf("."), formattedPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceText.setText(priceSp);
            }
        }
    }

    /**
     * 更新市场价
     *
     * @param title     市场价提示
     * @param mPrice    原价
     * @param smPrice   现价
     */
    private void updateReferencePrice(String title, String mPrice, String smPrice) {
        // Shown only when the reference price parses higher than the sale price and a title
        // exists; either failing hides the line.
        boolean isPriceHigher = isPriceHigher(mPrice, smPrice);
        // 市场价不高于现价或标题为空则不显示市场价
        boolean show = isPriceHigher;
        if(Utils.isEmpty(title)){
            show = false;
        }
        if (show) {
            referencePriceText.setVisibility(View.VISIBLE);
            String priceTip = resources.getString(R.string.rtfn_mer_reference_price_content,
                    title, Utils.formatCurrency(mPrice, true, true));
            // The strike-through starts two characters past the title's end, so this offset must
            // match how the rtfn_mer_reference_price_content format places text between the title
            // and the amount.
            EmptyUtils.strikethroughRange(referencePriceText, priceTip, title.length() + 2, priceTip.length());
        } else {
            referencePriceText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "min～max": the min part is set at 20 sp up to its dot and 16 sp after it; span
     * indices come from minPriceStr while the text comes from the formatted string.
     */
    private void setRangePrice(TextView priceView, String minPriceStr, String maxPriceStr) {
        SpannableString sbMin = new SpannableString(Utils.formatCurrency(minPriceStr, false, true));
        if (minPriceStr.contains(".")) {
            sbMin.setSpan(new AbsoluteSizeSpan(Utils.sp2px(priceView.getContext(), 20)), 0, minPriceStr.indexOf("."),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbMin.setSpan(new AbsoluteSizeSpan(Utils.sp2px(priceView.getContext(), 16)), minPriceStr.indexOf("."),
                    minPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sbMin.setSpan(new AbsoluteSizeSpan(Utils.sp2px(priceView.getContext(), 20)), 0, minPriceStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Replaces the first character of the max string with a full-width tilde, which joins the
        // two amounts into a range.
        maxPriceStr = "～" + maxPriceStr.substring(1);
        SpannableString sbMax = new SpannableString(maxPriceStr);
        if (maxPriceStr.contains(".")) {
            sbMax.setSpan(new AbsoluteSizeSpan(Utils.sp2px(priceView.getContext(), 20)), 0,
                    maxPriceStr.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbMax.setSpan(new AbsoluteSizeSpan(Utils.sp2px(priceView.getContext(), 16)),
                    maxPriceStr.indexOf("."), maxPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sbMax.setSpan(new AbsoluteSizeSpan(Utils.sp2px(priceView.getContext(), 20)), 0, maxPriceStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The text is cleared and then appended to, so the two separately styled spannables stay
        // in one view.
        priceView.setText("");
        priceView.append(sbMin);
        priceView.append(sbMax);
    }

    /**
     * Casts the context, so the binder must be built with a MerDetailActivity; a different context
     * fails here.
     */
    private void notifyActivity(Merchandise merchandise) {
        ((MerDetailActivity) context).bindShareButton(merchandise);
    }

    private void updateFastSendTip(String fastsendtips) {
        if (!Utils.isEmpty(fastsendtips)) {
            fastDeliveryTipText.setVisibility(View.VISIBLE);
            fastDeliveryTipText.setText(fastsendtips);
        } else {
            fastDeliveryTipText.setVisibility(View.GONE);
        }
    }

    /**
     * 更新Banner 小圆点
     *
     * @param screens 大图集合
     */
    private void updateBannerDots(ArrayList<String> screens) {

        if (context != null) {
            viewPager.setImageList(context, screens);

            int count = screens.size();
            if (count <= 1) {
                pageControl.setVisibility(View.INVISIBLE);
            } else {
                pageControl.setVisibility(View.VISIBLE);
                pageControl.setupIndicators(
                        isFast ? R.drawable.rtfn_dot_focused_fast : R.drawable.rtfn_dot_focused,
                        R.drawable.rtfn_detail_dot_normal, count);
            }
        }
    }

    /**
     * Builds a vertical list with a tip line as child 0 and then one row per spec; building stops
     * at the first null entry, so later entries are dropped. An empty or null list leaves the
     * frame unchanged.
     */
    public void updateCombination(final ArrayList<MerchandiseSpecVO> combinationSpecList) {

        if (!Utils.isEmpty(combinationSpecList)) {
            combFrame.setVisibility(View.VISIBLE);
            LinearLayout parentContentView = new LinearLayout(context);
            parentContentView.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvTipContents = new TextView(context);
            tvTipContents.setTextColor(resources.getColor(R.color.rtfn_color_black));
            tvTipContents.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvTipContents.setText(resources.getString(R.string.rtfn_mer_comb_tip));
            parentContentView.addView(tvTipContents, contentParams);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 0; i < combinationSpecList.size(); i++) {
                final MerchandiseSpecVO ms = combinationSpecList.get(i);
                if (ms != null) {
                    View v = inflater.inflate(R.layout.rtfn_layout_mer_combination_item,
                            parentContentView, false);
                    // Only the first row gets 15 dp top padding, which separates it from the tip
                    // text.
                    if (i == 0) {
                        v.setPadding(0, Utils.dip2px(context, 15), 0, 0);
                    }
                    SimpleDraweeView merIcon = (SimpleDraweeView) v.findViewById(R.id.icon);
                    TextView merTitle = (TextView) v.findViewById(R.id.title);
                    LinearLayout llSpecCombRoot = (LinearLayout) v.findViewById(R.id.ll_spec_comb_root);
                    merIcon.setImageURI(ms.getPicURL());
                    merTitle.setText(ms.getName());
                    if (Utils.isEmpty(ms.getMerchandiseSpecList())) {
                        llSpecCombRoot.setVisibility(View.GONE);
                    } else {
                        llSpecCombRoot.setVisibility(View.VISIBLE);
                        // Rows with sub-specs send what=6, asking the handler to open spec
                        // selection; rows without sub-specs hide that area.
                        llSpecCombRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 6;
                                mHandler.sendMessage(msg);
                            }
                        });
                    }

                    v.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // A row tap opens that spec's own detail page; fast mode passes the id
                            // as a "merchandiseId" extra through startFastDetail, and normal mode
                            // uses startDetail.
                            if (isFast) {
                                Intent intent = new Intent(context, MerDetailActivity.class);
                                intent.putExtra("merchandiseId", ms.getSm_seq());
                                MerDetailActivity.startFastDetail((Activity) context, intent);
                            } else {
                                MerDetailActivity.startDetail((Activity) context, ms.getSm_seq());
                            }
                        }
                    });
                    parentContentView.addView(v);
                } else {
                    break;
                }
            }

            ViewGroup.LayoutParams headParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView tvTip = new TextView(context);
            tvTip.setTextColor(resources.getColor(R.color.rtfn_color_black));
            tvTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvTip.setText(resources.getString(R.string.rtfn_mer_comb_tip));
            combSlideDownView.setVisibility(View.VISIBLE);
            // reset() runs before the new content is added, so a repeated call replaces the old
            // views instead of stacking them.
            combSlideDownView.reset();
            combSlideDownView.setCollapsedView(tvTip, headParams);
            combSlideDownView.addContentView(parentContentView);
            combSlideDownView.alignArrowWithCollapsedView();
            // Expand and collapse are tracked only in fast mode, both under the same column id
            // with the current product's sm_seq.
            if (isFast) {
                combSlideDownView.setExpandStateListener(new SlideDownView.ExpandStateListener() {
                    @Override
                    public void onExpandStarted(int expandState) {
                        Track track = new Track(1);
                        Map<String, String> remark = new HashMap<>();
                        remark.put("kuaipei_flag", "1");

                        track.setTrack_type("2")
                                .setPage_id("140")
                                .setPage_col("KP0020")
                                .setRemarks(remark)
                                .setCol_pos_content(merchandise.getProductDetail().getSm_seq());
                        TrackUtils.onTrack(track);
                    }

                    @Override
                    public void onCollapseStarted() {
                        Track track = new Track(1);
                        Map<String, String> remark = new HashMap<>();
                        remark.put("kuaipei_flag", "1");

                        track.setTrack_type("2")
                                .setPage_id("140")
                                .setPage_col("KP0020")
                                .setRemarks(remark)
                                .setCol_pos_content(merchandise.getProductDetail().getSm_seq());
                        TrackUtils.onTrack(track);
                    }
                });
            }
        }
    }

    /**
     * Child 1 of the contextView frame is taken to be the list built in updateCombination, and row
     * i sits at child i + 1 because child 0 is the tip text; this only lines up if the wrapper
     * list and the built rows share the same order and count.
     */
    public void updateCombinationSelection(Merchandise merchandise) {
        ArrayList<MerWrapper> merWrapperList = merchandise.getMerWrapperList();
        LinearLayout contextView = (LinearLayout) ((FrameLayout) combSlideDownView.findViewById(R.id.contextView)).getChildAt(1);
        for (int i = 0; i < merWrapperList.size(); i++) {
            MerWrapper mer = merWrapperList.get(i);
            String selectedColor = MerWrapperHelper.getSelectedColor(mer);
            // Rows with no selected color keep their initial icon and name; a selected size
            // switches the text to the two-value format.
            if (!Utils.isEmpty(selectedColor)) {
                String selectedSize = MerWrapperHelper.getSelectedSize(mer);
                MerchandiseSpecVO merSpec = MerSpecHelper.getSelectedVO(
                        merchandise,
                        merWrapperList,
                        merchandise.getSpecVOList(),
                        merWrapperList.get(i));
                if (merSpec != null) {
                    View v = contextView.getChildAt(i + 1);
                    SimpleDraweeView merIcon = (SimpleDraweeView) v.findViewById(R.id.icon);
                    TextView merTitle = (TextView) v.findViewById(R.id.title);
                    TextView merSelInfo = (TextView) v.findViewById(R.id.specSelect);
                    merIcon.setImageURI(merSpec.getPicURL());
                    merTitle.setText(merSpec.getName());
                    if (Utils.isEmpty(selectedSize)) {
                        merSelInfo.setText(
                                String.format(resources.getString(
                                                R.string.rtfn_mer_specification_select_result_single),
                                        selectedColor));
                    } else {
                        merSelInfo.setText(
                                String.format(resources.getString(
                                                R.string.rtfn_mer_specification_select_result),
                                        selectedColor, selectedSize));
                    }
                }
            }
        }
    }

    /**
     * Updated by the activity as the content scrolls and passed to the long-press dialog.
     */
    private int scrollY = 0;

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public int getScrollY() {
        return scrollY;
    }

    /**
     * Fetches the current product again from the model by sm_seq, so the model must hold that id
     * or tm is null.
     */
    public String getCombMinPrice() {
        Merchandise tm = model.getMerchandise(productDetail.getSm_seq());
        return tm.getSsm_price_min();
    }

    private int pagerFrameHeight = 0;

    /**
     * Grows the pager by the scroll amount until y reaches the screen height minus the top-picture
     * height. Example: a 1920 px screen and a 600 px dimen allow growth while y < 1320.
     */
    public void onContentScroll(int y) {
        if (y < Utils.getScreenHeight() - getContext().getResources().getDimension(R.dimen.rtfn_detail_top_show_pic_height)) {
            pagerFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    pagerFrameHeight + y));
        }
    }

    /**
     * Restores the height recorded in init().
     */
    public void resetPagerHeight() {
        pagerFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pagerFrameHeight));
    }

    /**
     * Pre-sale and booking frames are mutually exclusive: each show method hides the other.
     */
    public void showPreSale() {
        preSaleFrame.setVisibility(View.VISIBLE);
        bookingFrame.setVisibility(View.GONE);
    }

    public void showBooking() {
        bookingFrame.setVisibility(View.VISIBLE);
        preSaleFrame.setVisibility(View.GONE);
    }

    public void hideBottomFrames() {
        bookingFrame.setVisibility(View.GONE);
        preSaleFrame.setVisibility(View.GONE);
    }

    /**
     * Falls back to the application context when none was given, so resource lookups here still
     * work.
     */
    private Context getContext() {
        return this.context == null ? FNApplication.getContext() : this.context;
    }

    /**
     * A comparison happens only when Utils.isDecimal accepts the sale price; a side that fails to
     * parse counts as 0. Example: "59.9" against "49.9" returns true, and an unparseable reference
     * price returns false for any positive sale price.
     */
    private boolean isPriceHigher(String referencePrice, String salePriceStr) {
        boolean higher = false;
        if (Utils.isDecimal(salePriceStr)) {
            Double referencePriceDouble = 0d;
            Double salePrice = 0d;
            try {
                referencePriceDouble = Double.parseDouble(referencePrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                salePrice = Double.parseDouble(salePriceStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            higher = referencePriceDouble > salePrice;
        }
        return higher;
    }

    /**
     * Re-renders only the price-related parts for a new detail, such as after a spec change;
     * unlike updateDetail it skips resetPriceViews and the title, tags and booking steps.
     */
    public void refreshPrice(MerchandiseDetail detail) {
        if (!Utils.isEmpty(detail.getSm_price())&&!Utils.isDecimal(detail.getSm_price())) {
            String priceNoUnitTemp = detail.getSm_price();
            SpannableString bookPrice = new SpannableString(priceNoUnitTemp);
            bookPrice.setSpan(new AbsoluteSizeSpan(Utils.sp2px(priceText.getContext(), 20)),
                    0, priceNoUnitTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.setText(bookPrice);
        } else {
            Utils.buildPriceSpanSized(priceText, detail.getSm_price(), 0, true);
        }
        updateReferencePrice(detail.getMPriceTitle(), detail.getMPrice(), detail.getSm_price());
        updateGroupOrSeckill(detail);
        updateBuyPoint(detail.getSm_price(), detail.getBuyPoint());
    }

    /**
     * Stops both countdowns so they don't keep running after the screen is gone; the null checks
     * cover a binder that was never injected.
     */
    public void destroy() {
        if (seckillTimer != null)
            seckillTimer.stopTimer();

        if (groupTimer != null)
            groupTimer.stopTimer();
    }

}
