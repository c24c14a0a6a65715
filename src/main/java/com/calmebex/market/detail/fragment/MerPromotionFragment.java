/*
 * Builds and refreshes the promotion area of a merchandise detail screen: a huaBei row, coupons,
 * promotions, points and service promises. One of the three bind or update methods stores the
 * merchandise and its product detail, then runs the five refresh methods in a fixed order. Coupons
 * do not come from the merchandise: refreshCoupons starts a MerCouponModel request, and the
 * observer callback update later shows or hides that row. Four visibility flags are shared by the
 * setters that decide which divider lines appear. Clicks send Track events and open other
 * activities; a gift spec choice comes back through onActivityResult with request code 173.
 */
package com.calmebex.market.detail.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.activity.ReceiveCouponActivity;
import com.calmebex.market.common.marketing.activity.MarketingActivity;
import com.calmebex.market.detail.activity.DiyActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.activity.MerHuaBeiActivity;
import com.calmebex.market.detail.activity.MerServicePromiseActivity;
import com.calmebex.market.detail.activity.SetActivity;
import com.calmebex.market.detail.activity.SpecificationActivity;
import com.calmebex.market.detail.adapter.CouponAdapter;
import com.calmebex.market.detail.bean.coupon.Coupon;
import com.calmebex.market.detail.bean.coupon.MerCoupon;
import com.calmebex.market.detail.bean.detail.GiftInfo;
import com.calmebex.market.detail.bean.detail.MarketService;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.MerchandiseDetail;
import com.calmebex.market.detail.bean.detail.MerchandiseItem;
import com.calmebex.market.detail.bean.detail.MerchandiseSpecVO;
import com.calmebex.market.detail.bean.detail.Promotion;
import com.calmebex.market.detail.bean.detail.PromotionDetail;
import com.calmebex.market.detail.bean.detail.ServicePromise;
import com.calmebex.market.detail.bean.detail.Shop;
import com.calmebex.market.detail.bean.detail.wrapper.MerSpecHelper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapperHelper;
import com.calmebex.market.detail.model.MerCouponModel;
import com.calmebex.market.detail.model.MerDetailModel;
import com.calmebex.market.detail.view.DetailFloatView;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.SlideDownView;

import com.rt.market.fresh.detail.view.custom.ItemClickListener;
import com.rt.market.fresh.detail.view.custom.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 促销 Fragment
 */
public class MerPromotionFragment extends BaseFragment implements Observer {
    /**
     * Set only by init. Click handlers and onActivityResult use it to find the merchandise entry,
     * first by sm_seqSpec and then by sm_seq, before launching the DIY, set or specification
     * screens, so init must run before any of those clicks.
     */
    private MerDetailModel detailModel;

    private Handler mHandler;

    /**
     * Reused by setWrappedText to measure single characters; its text size is reset from the
     * target TextView on every call.
     */
    private Paint paint = new Paint();

    /**
     * Set by setBaseMerchandise and bindMerchandiseWithBase but left untouched by bindMerchandise
     * and updateMerchandise. The gift spec click reads its product detail rather than the
     * currently shown merchandise.
     */
    private Merchandise baseMerchandise;
    /**
     * The merchandise being shown and its product detail; each refresh reads productDetail, and a
     * null detail hides the huaBei, coupon, promotion and point rows.
     */
    private Merchandise merchandise;
    private MerchandiseDetail productDetail;

    @ViewInject(R.id.ll_root_view)
    private LinearLayout rootLayout;

    // 花呗
    @ViewInject(R.id.rl_huaBei_frame)
    private RelativeLayout huaBeiFrame;
    @ViewInject(R.id.tv_mer_huaBei_label)
    private TextView huaBeiLabel;
    @ViewInject(R.id.tv_mer_huaBei_tip)
    private TextView huaBeiTip;
    @ViewInject(R.id.iv_mer_huaBei_arrow)
    private ImageView huaBeiArrow;
    @ViewInject(R.id.ll_coupon_frame)
    private LinearLayout couponFrame;
    @ViewInject(R.id.coupon_container)
    private CustomListView couponContainer;
    @ViewInject(R.id.coupon_more)
    private ImageView couponMore;
    /**
     * Shown only while both the huaBei and coupon rows are visible, as decided in
     * setCouponVisibility.
     */
    @ViewInject(R.id.line_coupon)
    private View couponLine;
    @ViewInject(R.id.ll_promotion_frame)
    private LinearLayout promotionFrame;
    /**
     * Holds a collapsed view that is always shown, plus optional expandable content built in
     * refreshPromotions.
     */
    @ViewInject(R.id.promotionSlideDownView)
    private SlideDownView promotionSlideDown;
    /**
     * Row of tag chips for distinct promotion titles, used only when more than two distinct tag
     * titles exist; it is hidden while the promotion view is expanded.
     */
    @ViewInject(R.id.ll_horizontal_labels)
    private LinearLayout promotionTagsLayout;
    /**
     * Shown only when the promotion row and at least one of the huaBei or coupon rows are visible.
     */
    @ViewInject(R.id.line_promotion)
    private View promotionLine;
    @ViewInject(R.id.ll_point_frame)
    private LinearLayout pointFrame;
    @ViewInject(R.id.tv_point)
    private TextView pointText;
    /**
     * Shown only when the point row and at least one of the huaBei, coupon or promotion rows are
     * visible.
     */
    @ViewInject(R.id.line_point)
    private View pointLine;
    @ViewInject(R.id.ll_service_promise)
    private LinearLayout servicePromiseFrame;

    /**
     * Forwarded unchanged to SpecificationActivity as the "merdetailFrom" extra.
     */
    private int from = 0;

    private MerCouponModel merCouponModel = new MerCouponModel();//获取该商品的优惠券列表

    /**
     * Replaced by the list from each successful coupon response in update; initCouponList builds
     * the adapter on this field.
     */
    private List<Coupon> coupons = new ArrayList<>();//该商品的所有优惠券
    private CouponAdapter couponAdapter;//优惠券适配器

    /**
     * Recreated for each gift promotion item that is built with icons shown. Holder positions
     * match gift positions in that item's gift list, and refreshGiftSpec looks a holder up by that
     * position.
     */
    private List<GiftViewHolder> giftViewHolders;

    /**
     * Both values are cached by refreshCoupons so that openCouponList and request code 175 reuse
     * them. merchantId is "-1" when the merchandise has no seller.
     */
    private String merchantId;  //商家店铺的id
    private String smSeq;   //商品smSeq

    /**
     * True when the channel type is 1, as set in refreshCoupons; it selects the page id for coupon
     * tracking and is passed to ReceiveCouponActivity.
     */
    private boolean isSpecialChannel = false;
    /**
     * Read from the host intent in initData. It switches the tracking events and is forwarded to
     * every activity this fragment starts.
     */
    private boolean isFast = false;

    /**
     * Set in refreshPromotions and read by the collapse callback, which restores the tag row only
     * when this is true.
     */
    private boolean hasPromotionOverflow = false;   //是否有超过两种促销标签

    /**
     * Mirror the visibility of the four rows, in the order huaBei, coupon, promotion, point. The
     * divider line of a row appears only when that row and at least one earlier row are visible.
     */
    private boolean huaBeiVisible = false;
    private boolean couponVisible = false;
    private boolean promotionVisible = false;
    private boolean pointVisible = false;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_promotion;
    }

    @Override
    protected void initData() {
        // Assumes the fragment is attached, since getActivity() is dereferenced directly.
        isFast = getActivity().getIntent().getBooleanExtra("isFast", false);
    }

    @Override
    protected void bindViews(View view) {

    }


    @Override
    protected void initListeners() {
        // Subscribes to coupon responses; onDestroy removes the subscription so the model no
        // longer calls update on a destroyed fragment.
        merCouponModel.addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        merCouponModel.deleteObserver(this);
    }

    /**
     * Must be called before any click that looks merchandise up in detailModel. The handler is
     * only stored.
     */
    public void init(Handler handler, MerDetailModel model) {
        mHandler = handler;
        detailModel = model;
    }

    /**
     * Changes only the merchandise used by gift spec clicks; nothing is redrawn.
     */
    public void setBaseMerchandise(Merchandise merchandise) {
        baseMerchandise = merchandise;
    }

    /**
     * Makes the given merchandise both the base and the shown one, then refreshes every row. The
     * order matters because each visibility setter reads the flags of earlier rows: huaBei first,
     * then coupons, promotions and points. The merchandise must be non-null, since it is
     * dereferenced here and again in refreshServicePromise.
     */
    public void bindMerchandiseWithBase(Merchandise merchandise) {
        baseMerchandise = merchandise;
        this.merchandise = merchandise;
        productDetail = merchandise.getProductDetail();

        refreshHuaBei();
        refreshCoupons();
        refreshPromotions();
        refreshPoints();
        refreshServicePromise();
    }

    /**
     * Same refresh sequence as bindMerchandiseWithBase, but keeps the earlier baseMerchandise.
     */
    public void bindMerchandise(Merchandise merchandise) {
        this.merchandise = merchandise;
        productDetail = merchandise.getProductDetail();
        refreshHuaBei();
        refreshCoupons();
        refreshPromotions();
        refreshPoints();
        refreshServicePromise();
    }

    /**
     * Same steps as bindMerchandise: it replaces the shown merchandise and redraws all rows.
     */
    public void updateMerchandise(Merchandise merchandise) {
        this.merchandise = merchandise;
        productDetail = merchandise.getProductDetail();
        refreshHuaBei();
        refreshCoupons();
        refreshPromotions();
        refreshPoints();
        refreshServicePromise();
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Picks one of three states. A non-zero huabeiFreeTop shows a deep red tip formatted with that
     * number; for example, 12 is passed into the no-interest string. Otherwise a non-empty huabei
     * list shows the plain black tip. Otherwise the row is hidden.
     */
    private void refreshHuaBei() {
        if (productDetail == null) {
            setHuaBeiVisibility(View.GONE);
            return;
        }

        if (productDetail.getHuabeiFreeTop() != 0) {
            setHuaBeiVisibility(View.VISIBLE);
            huaBeiTip.setTextColor(getResources().getColor(R.color.rtfn_color_deep_red));
            huaBeiTip.setText(getResources().getString(R.string.rtfn_mer_huaBei_tip_no_interest, productDetail.getHuabeiFreeTop()));
        } else if (!Utils.isEmpty(productDetail.getHuabei())) {
            setHuaBeiVisibility(View.VISIBLE);
            huaBeiTip.setTextColor(getResources().getColor(R.color.rtfn_color_black));
            huaBeiTip.setText(getResources().getString(R.string.rtfn_mer_huaBei_tip));
        } else {
            setHuaBeiVisibility(View.GONE);
        }

        // The listener is attached only when the row is visible. It reads the merchandise and
        // productDetail fields at click time, so it always uses the merchandise bound most
        // recently.
        if (huaBeiFrame.getVisibility() == View.VISIBLE) {
            huaBeiFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The debounce check stops rapid taps from tracking twice and opening the
                    // screen twice.
                    if (Utils.isOutsideDebounceWindow()) {
                        Track huaBeiDetailTrack = new Track(1);
                        huaBeiDetailTrack.setTrack_type("2");
                        // Channel type 1 uses one page id and column pair; every other channel
                        // type uses the other pair.
                        if(merchandise.getChannelType() == 1){
                            huaBeiDetailTrack.setPage_id("66").setPage_col("223202");
                        }else{
                            huaBeiDetailTrack.setPage_id("9").setPage_col("223200");
                        }
                        TrackUtils.onTrack(huaBeiDetailTrack);
                        Intent intent = new Intent(activity, MerHuaBeiActivity.class);
                        intent.putParcelableArrayListExtra("hua_bei", productDetail.getHuabei());
                        intent.putExtra("isFast", isFast);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Records the flag only. couponLine, which depends on this flag, is recomputed only when
     * setCouponVisibility runs later.
     */
    private void setHuaBeiVisibility(int visibility) {
        huaBeiVisible = (visibility == View.VISIBLE);
        huaBeiFrame.setVisibility(visibility);
    }

    /**
     * With a product detail present, this caches the ids and starts a new request. The coupon row
     * keeps its previous state until update receives the response and calls showCoupons. Without a
     * detail, the row is hidden at once.
     */
    private void refreshCoupons() {
        if (productDetail == null) {
            setCouponVisibility(View.GONE);
        } else {
            smSeq = productDetail.getSm_seq();
            Shop seller = merchandise.getSeller();
            merchantId = (seller != null) ? seller.getMerchantId() : "-1";
            isSpecialChannel = (merchandise.getChannelType() == 1);
            merCouponModel.cancel();
            // The response arrives through the observer registered in initListeners, not as a
            // return value.
            merCouponModel.asyncShow(smSeq, merchantId, merchandise.getUserSaleType());
        }
    }

    private void setCouponVisibility(int visibility) {
        couponVisible = (visibility == View.VISIBLE);
        couponFrame.setVisibility(visibility);

        // couponLine needs both the huaBei and coupon rows visible, because it sits between them
        // in the row order.
        if (huaBeiVisible && couponVisible) {
            couponLine.setVisibility(View.VISIBLE);
        } else {
            couponLine.setVisibility(View.GONE);
        }

        // Coupons arrive asynchronously, possibly after promotions and points were laid out.
        // Any change to the coupon section therefore recomputes their divider lines too.
        if (promotionVisible && (huaBeiVisible || couponVisible)) {
            promotionLine.setVisibility(View.VISIBLE);
        } else {
            promotionLine.setVisibility(View.GONE);
        }

        if (pointVisible && (huaBeiVisible || couponVisible || promotionVisible)) {
            pointLine.setVisibility(View.VISIBLE);
        } else {
            pointLine.setVisibility(View.GONE);
        }
    }

    /**
     * Observer callback for the coupon model. Error code 1000 shows a long toast and any other
     * non-zero code shows a short toast; both return without changing the coupon row. After that,
     * the argument must be non-null and its string form must parse as an integer: only 1 goes on
     * to display coupons, and any other value, or a missing MerCoupon, is ignored.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (observable == merCouponModel) {
            if (merCouponModel.getErrorCode() == 1000) {
                ToastUtils.showLongToast(merCouponModel.getErrorDesc());
                return;
            }

            if (merCouponModel.getErrorCode() != 0) {
                ToastUtils.showShortToast(merCouponModel.getErrorDesc());
                return;
            }

            MerCoupon tempMerCoupon = merCouponModel.getMerCoupon();
            if (tempMerCoupon == null || Integer.valueOf(o.toString()) != 1) {
                return;
            }
            // The field is replaced, not merged, so the adapter built next sees only this
            // response.
            coupons = tempMerCoupon.getCouponList();
            showCoupons(coupons);
        }
    }

    /**
     * The attached check matters because the response can arrive after the fragment has left its
     * activity. An empty list hides the coupon row, and its visibility setter also recomputes the
     * promotion and point dividers.
     */
    private void showCoupons(List<Coupon> coupons) {
        if (getActivity() != null) {
            if (Utils.isEmpty(coupons)) {
                setCouponVisibility(View.GONE);
            } else {
                setCouponVisibility(View.VISIBLE);
                // initCouponList creates a new adapter and new listeners on every non-empty
                // response; resetCouponList then loads the same list into it.
                initCouponList();
                couponAdapter.resetCouponList(coupons);
            }
        }
    }

    /**
     * Limits the coupon strip to one line with 10dp spacing. The container, each item and the
     * "more" icon all route to openCouponList.
     */
    private void initCouponList() {
        couponContainer.setMaxLines(1);
        couponContainer.setDividerHeight(Utils.dip2px(getActivity(), 10));
        couponContainer.setDividerWidth(Utils.dip2px(getActivity(), 10));
        couponContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCouponList();
            }
        });
        couponAdapter = new CouponAdapter(getActivity(), coupons);
        couponContainer.setAdapter(couponAdapter);
        couponContainer.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openCouponList();
            }
        });

        couponMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCouponList();
            }
        });
    }

    /**
     * Tracks the tap, then opens the receive-coupon screen. Fast mode uses its own page and column
     * with a remark flag; otherwise column 3078 is tracked on page 66 or 9 depending on
     * isSpecialChannel.
     */
    private void openCouponList() {
        if (Utils.isOutsideDebounceWindow()) {

            if (isFast){
                Track track = new Track(1);
                Map<String,String> trackMap = new HashMap<>();
                trackMap.put("kuaipei_flag", "1");
                track.setTrack_type("2");
                track.setPage_id("140");
                track.setPage_col("KP0025").setRemarks(trackMap)
                        .setCol_pos_content(merchandise.getProductDetail().getSm_seq());
                TrackUtils.onTrack(track);
            }else {
                Track couponTrack = new Track(1);
                couponTrack.setPage_col("3078").setTrack_type("2").setCol_pos_content(smSeq);
                if (isSpecialChannel) {
                    couponTrack.setPage_id("66");
                } else {
                    couponTrack.setPage_id("9");
                }
                TrackUtils.onTrack(couponTrack);
            }



            // The coupon list is read again from the model rather than from the coupons field. The
            // host must be a MerDetailActivity because of the cast, and the model must still hold
            // a MerCoupon.
            ReceiveCouponActivity.startDetail(activity, merCouponModel.getMerCoupon().getCouponList(), merchantId, smSeq, isSpecialChannel,((MerDetailActivity)activity).isFast());
        }

    }

    /**
     * Hides the row when there is no detail or no promotions. Otherwise it builds the collapsed
     * view and, when there are several promotions, the expandable content and tag chips. The
     * layout depends on the promotion count and on the number of distinct tag titles that
     * countPromotionTypes returns.
     */
    private void refreshPromotions() {
        if (productDetail == null) {
            setPromotionVisibility(View.GONE);
            return;
        }

        final ArrayList<Promotion> promotions = merchandise.getCampList();
        if (Utils.isEmpty(promotions)) {
            setPromotionVisibility(View.GONE);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);

        // The row is made visible and the slide view reset before the label is measured, so the
        // measured offset matches the current label.
        setPromotionVisibility(View.VISIBLE);
        promotionSlideDown.reset();
        promotionSlideDown.setVisibility(View.VISIBLE);

        // 显示内容，根据情况显示单个促销或者TagLayout
        int padding15 = Utils.dip2px(mContext, 15);
        // The offset is the value setLabelAndMeasure returns plus 14dp. It is used as the left
        // padding of every item and the left margin of the tag row, so content lines up after the
        // label.
        int labelTextOffset = promotionSlideDown.setLabelAndMeasure(getResources().getString(R.string.rtfn_mer_promotion_label))
                + Utils.dip2px(getContext(), 14);
        LinearLayout.LayoutParams tagLayoutParams = (LinearLayout.LayoutParams) promotionTagsLayout.getLayoutParams();
        tagLayoutParams.setMargins(labelTextOffset, 0, 0, 0);
        promotionTagsLayout.setLayoutParams(tagLayoutParams);
        promotionSlideDown.alignArrowWithLabel();

        // When the first entry is null, only the row and label are set up in this call; no
        // collapsed view or content is added.
        Promotion first = promotions.get(0);
        if (first != null) {
            // typeCount[0] is the number of distinct tag titles, and typeCount[1] and typeCount[2]
            // are the list positions of the first two distinct titles.
            int[] typeCount = countPromotionTypes(promotions);
            int promotionCount = promotions.size();

            boolean isIconShown = false;
            boolean isClickable = false;
            // The single-item collapsed layout is used when there is at most one promotion, or
            // when the distinct title count is anything other than 2. Only a lone promotion makes
            // that item clickable with icons; for example, titles [A, A, B, C] give count 4 and 3
            // distinct titles, so promotion 0 is shown but not clickable.
            if (promotionCount <= 1 || typeCount[0] != 2) {
                if (promotionCount == 1) {
                    isClickable = true;
                    isIconShown = true;
                }

                FrameLayout.LayoutParams firstParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                View firstView = createPromotionItem(inflater, first, isClickable, isIconShown);
                firstView.setPadding(labelTextOffset, 0, 0, 0);
                promotionSlideDown.setCollapsedView(firstView, firstParams);
            } else {
                // Reached with two or more promotions and exactly two distinct titles. The first
                // promotion of each title is stacked; for example, [A, A, B] gives typeCount {2,
                // 0, 2}, so positions 0 and 2 are shown.
                LinearLayout sumLayout = new LinearLayout(activity);
                sumLayout.setOrientation(LinearLayout.VERTICAL);

                // With exactly two promotions, everything is already visible in the collapsed
                // view: the arrow is hidden, a tips line is added and both items become clickable.
                if (promotionCount == 2) {
                    isClickable = true;
                    isIconShown = true;
                    promotionSlideDown.setArrowVisibility(View.GONE);

                    TextView tips = new TextView(activity);
                    tips.setText(productDetail.getCampTips());
                    tips.setSingleLine();
                    tips.setEllipsize(TextUtils.TruncateAt.END);
                    tips.setTextColor(getResources().getColor(R.color.rtfn_color_black));
                    tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tips.setPadding(labelTextOffset, Utils.dip2px(mContext, 1), 0,
                            Utils.dip2px(mContext, 10));

                    sumLayout.addView(tips);
                }

                View promotion1 = createPromotionItem(inflater, promotions.get(typeCount[1]),
                        isClickable, isIconShown);
                View promotion2 = createPromotionItem(inflater, promotions.get(typeCount[2]),
                        isClickable, isIconShown);

                // The first item always gets 15dp at the bottom. The second gets 15dp on top only
                // in the two-item case, where a divider sits between them.
                promotion1.setPadding(labelTextOffset, 0, 0, padding15);
                if (promotionCount == 2) {
                    promotion2.setPadding(labelTextOffset, padding15, 0, 0);
                } else {
                    promotion2.setPadding(labelTextOffset, 0, 0, 0);
                }

                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                sumLayout.addView(promotion1, itemLayoutParams);

                if (promotionCount == 2) {
                    LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    View divider = new View(activity);
                    divider.setBackgroundColor(getResources().getColor(R.color.rtfn_color_e5e5e5));
                    sumLayout.addView(divider, dividerLayoutParams);
                }

                sumLayout.addView(promotion2, itemLayoutParams);

                FrameLayout.LayoutParams firstLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                promotionSlideDown.setCollapsedView(sumLayout, firstLayoutParams);
            }

            // Clears any tag state left from the previous merchandise before deciding whether to
            // show tags again.
            if (promotionCount > 1) {
                // 展开详情（Labels + 促销详情）
                hasPromotionOverflow = false;
                promotionTagsLayout.setVisibility(View.GONE);

                // Expanded content is skipped only in the case of two promotions with two distinct
                // titles, which the collapsed view already shows in full.
                if (promotionCount != 2 || typeCount[0] != 2) {
                    List<Promotion> typeFirsts = new ArrayList<>();
                    LinearLayout sumLayout = new LinearLayout(activity);
                    sumLayout.setOrientation(LinearLayout.VERTICAL);

                    // Tip
                    TextView tips = new TextView(activity);
                    tips.setPadding(labelTextOffset, Utils.dip2px(mContext, 1), 0, 0);
                    tips.setSingleLine();
                    tips.setEllipsize(TextUtils.TruncateAt.END);
                    tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tips.setTextColor(getResources().getColor(R.color.rtfn_color_black));
                    tips.setText(productDetail.getCampTips());
                    sumLayout.addView(tips);

                    // Every promotion is listed as clickable with icons. The loop stops at the
                    // first null entry.
                    for (int i = 0; i < promotionCount; i++) {
                        Promotion promotion = promotions.get(i);
                        if (promotion == null) {
                            break;
                        }
                        View promotionItem = createPromotionItem(inflater, promotion, true, true);

                        // The first item gets 10dp on top to clear the tips line, the last gets
                        // padding only on top, and middle items get 15dp on both sides.
                        if (i == 0) {
                            promotionItem.setPadding(labelTextOffset, Utils.dip2px(mContext, 10), 0, padding15);
                        } else if (i == promotionCount - 1) {
                            promotionItem.setPadding(labelTextOffset, padding15, 0, 0);
                        } else {
                            promotionItem.setPadding(labelTextOffset, padding15, 0, padding15);
                        }

                        sumLayout.addView(promotionItem);

                        if (i != promotionCount - 1) {
                            View divider = new View(activity);
                            divider.setBackgroundColor(getResources().getColor(R.color.rtfn_color_e5e5e5));
                            FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    1);
                            sumLayout.addView(divider, dividerParams);
                        }

                        // Gathers, for the tag row, the first promotion of each title that differs
                        // from the first promotion's title, skipping titles already gathered. For
                        // [A, A, B, C] this yields B then C.
                        if (i != 0 && typeCount[0] > 2 && !first.getTagTitle().equals(promotion.getTagTitle())) {
                            boolean isReplicate = false;
                            for (Promotion temp : typeFirsts) {
                                if (temp.getTagTitle().equals(promotion.getTagTitle())) {
                                    isReplicate = true;
                                    break;
                                }
                            }
                            if (!isReplicate) {
                                typeFirsts.add(promotion);
                            }
                        }
                    }

                    // Tags appear only with more than two distinct titles, and the flag lets the
                    // collapse callback bring them back.
                    if (typeCount[0] > 2) {
                        hasPromotionOverflow = true;
                        promotionTagsLayout.setVisibility(View.VISIBLE);
                        showPromotionTags(typeFirsts);
                    }

                    promotionSlideDown.addContentView(sumLayout);

                    // The tag row is hidden while expanded and restored on collapse only when
                    // there is overflow. Fast mode also tracks each expansion.
                    promotionSlideDown.setExpandStateListener(new SlideDownView.ExpandStateListener() {
                        @Override
                        public void onExpandStarted(int collapsedHeight) {
                            promotionTagsLayout.setVisibility(View.GONE);

                            if(isFast){
                                Track track = new Track(1);
                                Map<String,String> trackMap = new HashMap<>();
                                trackMap.put("kuaipei_flag", "1");
                                track.setTrack_type("2");
                                track.setPage_id("140");
                                track.setPage_col("KP0027").setRemarks(trackMap)
                                        .setCol_pos_content(merchandise.getProductDetail().getSm_seq());
                                TrackUtils.onTrack(track);
                            }

                        }

                        @Override
                        public void onCollapseStarted() {
                            if (hasPromotionOverflow) {
                                promotionTagsLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            } else {
                // With a single promotion there is nothing to expand, so content is cleared and
                // tags are hidden.
                promotionSlideDown.addContentView(null);
                promotionTagsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates only the promotion divider. The point divider is updated by setPointVisibility,
     * which runs later in the refresh sequence.
     */
    private void setPromotionVisibility(int visibility) {
        promotionVisible = (visibility == View.VISIBLE);
        promotionFrame.setVisibility(visibility);

        if (promotionVisible && (huaBeiVisible || couponVisible)) {
            promotionLine.setVisibility(View.VISIBLE);
        } else {
            promotionLine.setVisibility(View.GONE);
        }
    }

    /**
     * Clears old chips and lays the new ones out in a DetailFloatView with 10dp horizontal and
     * vertical spacing. Each chip takes its text and font, border and background colours from its
     * promotion.
     */
    private void showPromotionTags(List<Promotion> promotions) {
        promotionTagsLayout.removeAllViews();

        DetailFloatView fl = new DetailFloatView(activity);
        int padding7 = Utils.dip2px(mContext, 10);
        fl.setHorizontalSpacing(padding7);
        fl.setVerticalSpacing(padding7);

        for (int i = 0; i < promotions.size(); i++) {
            Promotion promotion = promotions.get(i);

            TextView phrasePromotion = new TextView(activity);
            phrasePromotion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            phrasePromotion.setGravity(Gravity.CENTER);
            AppCleaner.applyColoredBorderText(mContext, phrasePromotion, promotion.getTagTitle(), promotion.getTagFontColor(),
                    promotion.getTagBorderColor(), promotion.getTagBackgroundColor());

            fl.addView(phrasePromotion);
        }

        promotionTagsLayout.addView(fl);
    }

    /**
     * Inflates one promotion row. The tag is styled, and the message is wrapped to the width left
     * after the tag. Thumbnails and the arrow are added according to the promotion kind, gated by
     * isIconShown and isClickable, and a click listener is attached that always tracks but
     * navigates only when isClickable is true.
     */
    private View createPromotionItem(LayoutInflater inflater, final Promotion promotion, boolean isClickable, boolean isIconShown) {

        View layout = inflater.inflate(R.layout.rtfn_promotion_show_item, null);
        TextView tag = (TextView) layout.findViewById(R.id.promotionLabel);
        TextView promotionMsg = (TextView) layout.findViewById(R.id.promotionMsg);
        ImageView arrow = (ImageView) layout.findViewById(R.id.iconArrow);
        LinearLayout thumbnail = (LinearLayout) layout.findViewById(R.id.thumbnail);

        AppCleaner.applyColoredBorderText(mContext, tag, promotion.getTagTitle(), promotion.getTagFontColor(),
                promotion.getTagBorderColor(), promotion.getTagBackgroundColor());
        setWrappedText(promotionMsg, promotion.getPromote(), Utils.measureViewWidth(tag));

        // 处理缩略图和箭头
        final ArrayList<MerchandiseItem> merList = promotion.getGiftList();
        // Gift promotions show a vertical gift list only when icons are shown. Resetting
        // giftViewHolders here means the holders always belong to the most recently built gift
        // item.
        if (promotion.isGift()) {
            // 赠品，显示赠品缩略图
            if (isIconShown) {
                giftViewHolders = new ArrayList<GiftViewHolder>();
                fillGiftItems(thumbnail, merList, promotion.getPromote());
            }
        } else {
            // Types 1 to 5, 8 and 9 show an arrow when an action URL exists and the row is
            // clickable, plus up to three gift pictures when icons are shown.
            switch (promotion.getType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 8:
                case 9:
                    if (!Utils.isEmpty(promotion.getActUrl()) && isClickable) {
                        // 跳到Web页
                        arrow.setVisibility(View.VISIBLE);
                    }

                    ArrayList<GiftInfo> giftInfoList = promotion.getCampGiftList();
                    if (!Utils.isEmpty(giftInfoList) && isIconShown) {
                        thumbnail.setVisibility(View.VISIBLE);
                        int giftCount = giftInfoList.size();
                        // Caps thumbnails at three; for example, five gifts give three pictures.
                        if (giftCount > 3) {
                            giftCount = 3;
                        }

                        for (int idx = 0; idx < giftCount; idx++) {
                            View giftView = LayoutInflater.from(getActivity()).inflate(R.layout.rtfn_detail_thumb, thumbnail, false);
                            // These thumbnails show only a picture, so the title view is hidden.
                            giftView.findViewById(R.id.title).setVisibility(View.GONE);
                            SimpleDraweeView icon = (SimpleDraweeView) giftView.findViewById(R.id.icon);
                            icon.setImageURI(giftInfoList.get(idx).getIt_pic());
                            LinearLayout.LayoutParams thumbnailLayoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            thumbnailLayoutParams.rightMargin = Utils.dip2px(mContext, 15);
                            thumbnail.addView(giftView, thumbnailLayoutParams);
                        }
                    }

                    break;
                // Types 6 and 7 use the merchandise list of the first comb entry. Arrow and
                // thumbnails depend on isClickable, not isIconShown.
                case 6:
                case 7:
                    final ArrayList<PromotionDetail> promotionDetailList = promotion.getCampCombList();
                    ArrayList<MerchandiseItem> merchandiseItemList = null;
                    if (!Utils.isEmpty(promotionDetailList)) {
                        merchandiseItemList = promotionDetailList.get(0).getMerchandiseList();
                    }
                    if (!Utils.isEmpty(merchandiseItemList) && isClickable) {
                        // DIY或套装
                        arrow.setVisibility(View.VISIBLE);
                        thumbnail.setVisibility(View.VISIBLE);

                        int merchandiseCount = merchandiseItemList.size();
                        if (merchandiseCount > 3) {
                            merchandiseCount = 3;
                        }

                        for (int idx = 0; idx < merchandiseCount; idx++) {
                            // This local productDetail belongs to the listed item and hides the
                            // field of the same name inside the loop.
                            MerchandiseDetail productDetail = merchandiseItemList.get(idx).getProductDetail();
                            LinearLayout.LayoutParams thumbnailLayoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            thumbnailLayoutParams.rightMargin = Utils.dip2px(mContext, 15);

                            View combView = LayoutInflater.from(activity).inflate(R.layout.rtfn_detail_thumb, null);
                            SimpleDraweeView icon = (SimpleDraweeView) combView.findViewById(R.id.icon);
                            TextView priceText = (TextView) combView.findViewById(R.id.title);

                            icon.setImageURI(productDetail.getIt_pic());
                            // Channel type 1 with type 7 shows it_mprice; every other combination
                            // shows sm_price.
                            if (merchandise.getChannelType() == 1
                                    && promotion.getType() == 7) {
                                priceText.setText(Utils.formatCurrency(productDetail.getIt_mprice(), true, true));
                            } else {
                                priceText.setText(Utils.formatCurrency(productDetail.getSm_price(), true, true));
                            }

                            thumbnail.addView(combView, thumbnailLayoutParams);
                        }
                    }

                    break;
            }
        }

        // Tracking runs on every tap, even for rows that are not clickable, before the activity
        // and isClickable checks.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFast){
                    Track track = new Track(1);
                    Map<String,String> trackMap = new HashMap<>();
                    trackMap.put("kuaipei_flag", "1");
                    track.setTrack_type("2");
                    track.setPage_id("140");
                    track.setPage_col("KP0028").setRemarks(trackMap)
                            .setCol_pos_content(merchandise.getProductDetail().getSm_seq());
                    TrackUtils.onTrack(track);
                }else {
                    Track promotionTrack = new Track(1);
                    promotionTrack.setPage_col("3077").setTrack_type
                            ("2").setCol_pos_content(merchandise.getProductDetail().getSm_seq());
                    if (merchandise.getChannelType() == 1) {
                        promotionTrack.setPage_id("66");
                    } else {
                        promotionTrack.setPage_id("9");
                    }
                    TrackUtils.onTrack(promotionTrack);
                }


                if (activity == null) {
                    return;
                }
                // The cast happens before the isClickable check, so the host must be a
                // MerDetailActivity for any tap that gets this far.
                final MerDetailActivity act = (MerDetailActivity) activity;
                if (!isClickable) {
                    return;
                }

                // Types 1 to 5 and 8 open the action URL in a web screen when one exists. The
                // "marketing_merch_detail" event is sent whether or not a URL is present.
                switch (promotion.getType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 8:
                        if (!Utils.isEmpty(promotion.getActUrl())) {
                            // 跳到Web页
                            Intent intent = new Intent(activity, AppWebActivity.class);
                            intent.putExtra("content", promotion.getActUrl());
                            activity.startActivity(intent);
                        }
                        Track promotionPopTrack = new Track();
                        promotionPopTrack.setEventID("marketing_merch_detail");
                        TrackUtils.onTrack(promotionPopTrack);
                        break;
                    // DIY: marks the model entry with currOP 2 and opens DiyActivity with the
                    // activity's toString() as cache key. Because the activity starts it, request
                    // 172 returns to the activity, not to this fragment.
                    case 6:
                        if (!Utils.isEmpty(promotion.getCampCombList())) {
                            // DIY
                            MerchandiseDetail detail = merchandise.getProductDetail();
                            // This local merchandise comes from the model and hides the field; the
                            // detail on the line above was read from the field before the local
                            // existed.
                            Merchandise merchandise = detailModel.getMerchandise(detail.getSm_seqSpec());
                            if (merchandise == null) {
                                merchandise = detailModel.getMerchandise(detail.getSm_seq());
                            }
                            if (merchandise != null) {
                                merchandise.setCurrOP(2);
                                Intent intent = new Intent(activity, DiyActivity.class);
                                intent.putExtra("sm_seqMain", detail.getSm_seq());
                                intent.putExtra("isFast", act.isFast());
                                intent.putExtra("isDelivery", act.isActive);

                                String key = activity.toString();
                                intent.putExtra("cacheKey", key);
                                activity.startActivityForResult(intent, 172);
                            }
                        }
                        break;
                    // Set: same lookup as the DIY case, but currOP 3 and SetActivity, with the
                    // same cache key and request code 172.
                    case 7:
                        if (!Utils.isEmpty(promotion.getCampCombList())) {
                            // 套装
                            MerchandiseDetail detail = merchandise.getProductDetail();
                            Merchandise merchandise = detailModel.getMerchandise(detail.getSm_seqSpec());
                            if (merchandise == null) {
                                merchandise = detailModel.getMerchandise(detail.getSm_seq());
                            }
                            if (merchandise != null) {
                                merchandise.setCurrOP(3);
                                Intent intent = new Intent(activity, SetActivity.class);
                                intent.putExtra("sm_seqMain", detail.getSm_seq());

                                String key = activity.toString();
                                intent.putExtra("cacheKey", key);
                                intent.putExtra("isFast", act.isFast());
                                intent.putExtra("isDelivery", act.isActive);
                                activity.startActivityForResult(intent, 172);
                            }
                        }
                        break;
                    // Type 9 treats the action URL as a marketing campaign sequence; fast mode
                    // starts it through MarketingActivity.startFastActivity.
                    case 9:
                        if (!Utils.isEmpty(promotion.getActUrl())) {
                            Intent intent = new Intent(activity, MarketingActivity.class);
                            intent.putExtra("marketing_camp_seq", promotion.getActUrl());
                            if(isFast) {
                                MarketingActivity.startFastActivity(activity, intent);
                            } else {
                                activity.startActivity(intent);
                            }
                        }
                        Track promotionDiyPopTrack = new Track();
                        promotionDiyPopTrack.setEventID("marketing_merch_detail");
                        TrackUtils.onTrack(promotionDiyPopTrack);
                        break;
                }
            }
        });
        return layout;
    }

    /**
     * Adds one row per gift to the vertical container and records each holder at the gift's index.
     * It stops at the first gift without a product detail, so only a leading run of gifts is
     * shown. The first gift hides its title; later gifts show their gift tips, or defaultText when
     * the tips are empty.
     */
    private void fillGiftItems(LinearLayout giftList, List<MerchandiseItem> gifts, String defaultText) {
        giftList.setVisibility(View.VISIBLE);
        giftList.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < gifts.size(); i++) {
            final MerchandiseItem giftItem = gifts.get(i);
            MerchandiseDetail giftDetail = giftItem.getProductDetail();
            if (giftDetail == null) {
                // 丢失必要的商品信息，不显示
                break;
            }

            View giftLayout = inflater.inflate(R.layout.rtfn_layout_mer_gift_item, giftList, false);
            final GiftViewHolder holder = new GiftViewHolder(giftLayout);
            giftViewHolders.add(holder);

            holder.giftIcon.setImageURI(giftDetail.getIt_pic());
            holder.giftName.setText(giftDetail.getItname());
            if (i == 0) {
                holder.giftTitle.setVisibility(View.GONE);
            } else {
                holder.giftTitle.setVisibility(View.VISIBLE);
                holder.giftTitle.setText((Utils.isEmpty(giftItem.getGiftTips())) ? defaultText : giftItem.getGiftTips());
            }

            // A gift with no spec list hides its spec row. Otherwise the previous selection is
            // cleared first, so each rebuild starts with nothing selected.
            if (Utils.isEmpty(giftItem.getMerchandiseSpecList())) {
                holder.specLayout.setVisibility(View.GONE);
            } else {
                giftItem.clearSpecSelected();
                // 有规格可选，显示规格
                holder.specLayout.setVisibility(View.VISIBLE);
                // The click marks the gift selected and stores it on the model entry with currOP
                // 4. It then launches SpecificationActivity through this fragment with request
                // code 173, so the result arrives in this fragment's onActivityResult.
                holder.specLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MerchandiseDetail detail = baseMerchandise.getProductDetail();
                        if (detail != null) {
                            giftItem.select(true);
                            Merchandise merchandise = detailModel.getMerchandise(detail.getSm_seqSpec());
                            if (merchandise == null) {
                                merchandise = detailModel.getMerchandise(detail.getSm_seq());
                            }
                            if (merchandise == null) {
                                return;
                            }
                            merchandise.setCurrOP(4);
                            merchandise.setCurrentGift(giftItem);
                            Intent intent = new Intent(activity, SpecificationActivity.class);
                            intent.putExtra("merdetailFrom", from);
                            intent.putExtra("sm_seqMain", detail.getSm_seq());
                            intent.putExtra("saleType", -1);
                            intent.putExtra("cityEnable", ((MerDetailActivity) getActivity()).isActive);
                            intent.putExtra("isFast",isFast);
                            intent.putExtra("cacheKey", getActivity().toString());
                            SpecificationActivity.startForResult(MerPromotionFragment.this, intent, 173);
                        }
                    }
                });
            }
            giftList.addView(giftLayout);
        }
    }

    /**
     * Request 173 finds the model entry again, first by sm_seqSpec and then by sm_seq, using the
     * shown merchandise's detail. It commits the chosen spec and item on the current gift, then
     * redraws that gift's row at the gift's position in getGiftListFromPromotion. Request 175
     * reruns the coupon request with the cached smSeq and merchantId.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 173:
                if (merchandise != null) {
                    MerchandiseDetail productDetail = merchandise.getProductDetail();
                    if (productDetail != null) {
                        Merchandise merchandise = detailModel.getMerchandise(productDetail.getSm_seqSpec());
                        if (merchandise == null) {
                            merchandise = detailModel.getMerchandise(productDetail.getSm_seq());
                        }
                        if (merchandise != null) {
                            MerchandiseItem gift = merchandise.getCurrentGift();
                            if (gift != null) {
                                List<MerchandiseItem> gifts = this.merchandise.getGiftListFromPromotion();
                                // indexOf relies on equals to find the stored gift; the resulting
                                // position must match the index used in giftViewHolders.
                                int index = gifts.indexOf(gift);
                                gift.applySelectedSpec();
                                gift.applySelectedItem();
                                refreshGiftSpec(gift, index);
                            }
                        }
                    }
                }
                break;
            case 175:
                merCouponModel.cancel();
                merCouponModel.asyncShow(smSeq, merchantId, merchandise.getUserSaleType());
                break;
        }
    }

    /**
     * Uses only the first wrapper and does nothing unless a colour is selected. When a spec VO
     * matches, the holder at the given position gets the VO's picture and name, and a summary
     * built from the colour alone or from colour and size.
     */
    private void refreshGiftSpec(MerchandiseItem item, int position) {
        ArrayList<MerWrapper> wrapperList = item.getMerWrapperList();
        if (!Utils.isEmpty(wrapperList)) {
            MerWrapper merWrapper = wrapperList.get(0);
            String selectedColor = MerWrapperHelper.getSelectedColor(merWrapper);
            if (Utils.isEmpty(selectedColor) == false) {
                String selectedSize = MerWrapperHelper.getSelectedSize(merWrapper);
                MerchandiseSpecVO selectSpecVO = MerSpecHelper.getSelectedVO(item, wrapperList, item.getSpecVOList(), merWrapper);
                if (selectSpecVO != null) {
                    GiftViewHolder holder = giftViewHolders.get(position);
                    holder.giftIcon.setImageURI(selectSpecVO.getPicURL());
                    holder.giftName.setText(selectSpecVO.getName());
                    if (Utils.isEmpty(selectedSize)) {
                        holder.specSelectText.setText(getResources().getString(R.string.rtfn_mer_specification_select_result_single, selectedColor));
                    } else {
                        holder.specSelectText.setText(getResources().getString(R.string.rtfn_mer_specification_select_result, selectedColor, selectedSize));
                    }
                }
            }
        }
    }

    /**
     * Caches the views of one gift row so refreshGiftSpec can update it after a spec is chosen.
     */
    private static class GiftViewHolder {
        public SimpleDraweeView giftIcon;
        public TextView giftTitle;
        public TextView giftName;
        public LinearLayout specLayout;
        public TextView specSelectText;

        public GiftViewHolder(View view) {
            giftIcon = (SimpleDraweeView) view.findViewById(R.id.icon);
            giftTitle = (TextView) view.findViewById(R.id.gift_title);
            giftName = (TextView) view.findViewById(R.id.title);
            specLayout = (LinearLayout) view.findViewById(R.id.ll_spec_gift_root);
            specSelectText = (TextView) view.findViewById(R.id.specSelect);
        }
    }

    /**
     * One pass that counts distinct tag titles and records the list positions of the first two.
     * cnt counts every entry, nulls included, so positions match the list. For example, [A, null,
     * A, B, C] gives {3, 0, 3}; with fewer than two distinct titles, slot 2 stays 0.
     */
    private int[] countPromotionTypes(ArrayList<Promotion> promotions) {
        List<String> types = new ArrayList<String>();
        int[] rv = new int[3];

        int i = 1, cnt = 0;
        for (Promotion p : promotions) {
            if (p != null && !types.contains(p.getTagTitle())) {
                types.add(p.getTagTitle());
                ++rv[0];
                if (i < 3) {
                    rv[i++] = cnt;
                }
            }
            ++cnt;
        }

        return rv;
    }

    /**
     * Inserts explicit line breaks so text fits within the screen width minus 90dp minus the tag
     * width, then sets maxLines to the line count. An existing '\n' starts a new line. An
     * overflowing digit or dot breaks before its whole number, an overflowing comma takes the
     * character before it onto the new line, and any other character breaks just before itself.
     */
    private void setWrappedText(TextView tv, String content, int tagLength) {
        paint.setTextSize(tv.getTextSize());

        int width = Utils.getScreenWidth() - Utils.dip2px(mContext, 90) - tagLength;
        float len = 0, c = 0;
        int num = 1, i = 0, s = 0;
        char[] ca = content.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (; i < ca.length; i++) {
            c = paint.measureText(ca, i, 1);
            if (ca[i] == '\n') {
                num++;
                len = 0;
            } else {
                if (width - len < c) {
                    // Start a new line
                    num++;
                    // With room for five equal-width characters, "Get 125" overflows at index 5.
                    // appendBreakAt walks back to index 4, where "125" begins, so the result is
                    // "Get \n125" with two lines.
                    if (isDigitOrDot(ca[i])) {
                        s = appendBreakAt(content, sb, ca, i, s);
                        len = 0;
                    } else if (isComma(ca[i])) {
                        // Breaking one character early carries the character before the comma onto
                        // the new line with it, so a line never starts with a bare comma.
                        sb.append(content.substring(s, i - 1)).append("\n");
                        s = i - 1;
                        len = 0;
                    } else {
                        sb.append(content.substring(s, i)).append("\n");
                        s = i;
                        len = 0;
                    }
                }
                len += c;
            }
        }
        sb.append(content.substring(s, ca.length));
        // A result with no breaks also becomes single-line.
        tv.setMaxLines(num);
        if (num == 1) {
            tv.setSingleLine();
        }
        tv.setText(sb.toString());
    }

    // Break line before current digitOrDot sequence
    private int appendBreakAt(String content, StringBuilder sb, char[] ca, int i, int s) {
        int digitEnd = 0;
        for (int k = i; k >= 0 && isDigitOrDot(ca[k]); k--) {
            digitEnd = k;
        }

        if (digitEnd < i) {
            sb.append(content.substring(s, digitEnd)).append("\n");
            s = digitEnd;
        } else {
            sb.append(content.substring(s, i)).append("\n");
            s = i;
        }
        return s;
    }

    /**
     * Matches ASCII digits and dot as well as their full-width forms.
     */
    private boolean isDigitOrDot(char c) {
        return ((c >= '0' && c <= '9') || c == '.'
                || (c >= '０' && c <= '９') || c == '．');
    }

    /**
     * Matches the ASCII comma and the full-width comma.
     */
    private boolean isComma(char c) {
        return c == ',' || c == '，';
    }

    /**
     * Non-empty score tips take priority. Otherwise a non-zero ticket value is formatted into the
     * send-points string, and otherwise the row is hidden. This runs after the promotion refresh
     * so the divider sees current flags.
     */
    private void refreshPoints() {
        if (productDetail != null && !Utils.isEmpty(productDetail.getScoreTips())) {
            setPointVisibility(View.VISIBLE);
            pointText.setText(productDetail.getScoreTips());
        } else if (productDetail != null && productDetail.getTicket() != 0) {
            setPointVisibility(View.VISIBLE);
            pointText.setText(getResources().getString(R.string.rtfn_mer_point_send_promotion, productDetail.getTicket()));
        } else {
            setPointVisibility(View.GONE);
        }
    }

    /**
     * Sets the last divider from the flags of all three earlier rows.
     */
    private void setPointVisibility(int visibility) {
        pointVisible = (visibility == View.VISIBLE);
        pointFrame.setVisibility(visibility);
        if (pointVisible && (huaBeiVisible || couponVisible || promotionVisible)) {
            pointLine.setVisibility(View.VISIBLE);
        } else {
            pointLine.setVisibility(View.GONE);
        }
    }

    /**
     * Depends on the merchandise service, not on productDetail, and sets no divider flag. The chip
     * layout is rebuilt from scratch each time; an icon is set only when its logo URL is
     * non-empty.
     */
    private void refreshServicePromise() {

        final MarketService marketService = merchandise.getService();
        if (marketService == null) {
            servicePromiseFrame.setVisibility(View.GONE);
            return;
        }
        ArrayList<ServicePromise> servicePromises = marketService.getServicePromise();

        if (Utils.isEmpty(servicePromises)) {
            servicePromiseFrame.setVisibility(View.GONE);
            return;
        }
        servicePromiseFrame.setVisibility(View.VISIBLE);
        servicePromiseFrame.removeAllViews();
        DetailFloatView detailFloatView = new DetailFloatView(activity);
        detailFloatView.setHorizontalSpacing(Utils.dip2px(mContext, 17));
        detailFloatView.setVerticalSpacing(Utils.dip2px(mContext, 8));

        LayoutInflater inflater = LayoutInflater.from(activity);

        for (int i = 0; i < servicePromises.size(); i++) {
            ServicePromise servicePromise = servicePromises.get(i);
            View item = inflater.inflate(R.layout.rtfn_mer_service_promise_item, null);
            TextView content = (TextView) item.findViewById(R.id.tv_service_promise_item_text);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) item.findViewById(R.id.iv_service_promise_item_icon);
            if (!Utils.isEmpty(servicePromise.getDefaultLog())) {
                simpleDraweeView.setImageURI(servicePromise.getDefaultLog());
            }
            content.setText(servicePromise.getContent());
            detailFloatView.addView(item);
        }
        servicePromiseFrame.addView(detailFloatView);
        // The listener keeps this call's marketService, so a tap opens the promise list that was
        // rendered. Fast mode and channel type 2 each send their own tracking event.
        servicePromiseFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isOutsideDebounceWindow()) {

                    openServicePromise(marketService);

                    if(isFast){
                        Track track = new Track(1);
                        Map<String,String> trackMap = new HashMap<>();
                        trackMap.put("kuaipei_flag", "1");
                        track.setTrack_type("2");
                        track.setPage_id("140");
                        track.setPage_col("KP0033").setRemarks(trackMap)
                                .setCol_pos_content(merchandise.getProductDetail().getSm_seq());
                        TrackUtils.onTrack(track);
                    }

                    if (merchandise.getChannelType() == 2) {
                        Track specialPri = new Track(1);
                        specialPri.setTrack_type("2")
                                .setPage_id("9").setPage_col("3075")
                                .setCol_pos_content(merchandise.getProductDetail().getSm_seq());
                        TrackUtils.onTrack(specialPri);
                    }
                }
            }
        });
    }

    /**
     * Passes both the standard and the custom promise data in a bundle, plus isFast; a null
     * service opens nothing.
     */
    private void openServicePromise(MarketService marketService) {
        if (marketService != null) {
            Intent intent = new Intent(activity, MerServicePromiseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("servicePromise", marketService.getServicePromise());
            bundle.putParcelable("customPromise", marketService.getCustomPromise());
            intent.putExtras(bundle);
            intent.putExtra("isFast",isFast);
            startActivity(intent);
        }
    }

}
