/*
 * Drives a two-page product detail screen: page one is a scroll view filled with child fragments
 * for the main info, promotion, specification, service, shop, comments, cross-border notes,
 * booking and presale, and page two hosts the description tabs. The fragment owns one
 * MerDetailModel and observes it, AddressManager and, once loaded, a similarity model; update()
 * turns model notifications into a first bind, a refresh or a switch to another main item, and
 * turns address changes into a refresh with the previous area code. onCreate must run before the
 * rest because it creates the model and the bottom bar, and initListeners relies on the child
 * fragments that bindViews creates. Intent extras choose fast mode, which swaps the bottom bar and
 * drops the service section, and carry push and share area codes that lead to dialogs. A Handler
 * and onActivityResult let child fragments and other screens send requests back through here.
 */
package com.calmebex.market.detail.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.JsonConverter;
import com.rt.market.fresh.detail.view.pull.ObservableScrollView;
import com.calmebex.flippage.BaseGroupView;
import com.calmebex.flippage.PageListener;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.detail.PullObLineGroupView;
import com.calmebex.market.detail.PullObScrollview;
import com.calmebex.market.detail.activity.ArrivalNoticeActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.activity.PriceNoticeActivity;
import com.calmebex.market.detail.bean.detail.Booking;
import com.calmebex.market.detail.bean.detail.MarketService;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.MerchandiseDetail;
import com.calmebex.market.detail.bean.detail.PreSale;
import com.calmebex.market.detail.bean.detail.Shop;
import com.calmebex.market.detail.model.MerDetailModel;
import com.calmebex.market.detail.model.MerSimilarityModel;
import com.calmebex.market.detail.section.DetailSection;
import com.calmebex.market.detail.section.booking.BookingSection;
import com.calmebex.market.detail.section.presale.PresaleSection;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.FadeScaleAnimator;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MerDetailFragment extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener, Observer {

    /**
     * Message codes read by the handler below; the handler is passed to the promotion and main
     * fragments, so these what values can arrive from outside this class.
     */
    private static final int MSG_VIEW_REFRESH = 424;
    private static final int MSG_STOP_LOADING = 428;
    private static final int MSG_SHOW_CROSS_TIP = 429;
    private static final int MSG_GO_DESCRIPTION = 430;

    private View rootView;
    private ImageView defaultIconBg;
    private ImageView backBtn;
    private PullObLineGroupView pageGroupView;
    private PullObScrollview pageOneScrollView;
    private LinearLayout pageTwoLayout;
    private DescriptionTabsFragment secondPageFragment;

    private FrameLayout shopContainer;
    private FrameLayout crossContainer;
    private RelativeLayout crossTipLayout;
    private TextView crossTipContent;

    private MerchandiseMainFragment mainFragment;
    private MerPromotionFragment promotionFragment;
    private SpecificationFragment specificationFragment;
    private ServiceFragment serviceFragment;
    private ShopInfoFragment shopFragment;
    private CommentFragment commentFragment;
    private CrossFragment crossFragment;

    private BookingSection bookingFragment;
    private PresaleSection preSaleFragment;

    private MerDetailBottomBarFragment bottomFragment;
    private MerFastBottomBarFragment fastBottomFragment;
    /**
     * Read from the "isFast" intent extra in onCreate; exactly one of bottomFragment and
     * fastBottomFragment is created, and serviceFragment exists only when this is false.
     */
    private boolean isFast = false;

    private MerDetailModel merDetailModel;
    private MerSimilarityModel similarityModel;
    /**
     * Starts as the intent value, then follows the sm_seq of each shown item and takes
     * getSm_seqMain on update action 3, so model lookups by this id hit the bound item;
     * lastMerchandiseId keeps the original intent value.
     */
    private String merchandiseId;
    public String lastMerchandiseId = "";
    private String rowId;
    private String fromType;
    private String remarks;
    /**
     * Area code at launch; passed to asyncRefresh on address changes and replaced with the current
     * code only after such a refresh starts.
     */
    private String oldAreaCode;

    /**
     * Filled only for channel type 1 items in update(); trackSent turns true after the first page
     * "66" view event, which gates the re-sends in onResume, and priceTracked makes the price
     * event fire at most once per fragment.
     */
    private Map<String, String> trackParams = new HashMap<>();
    private boolean trackSent = false;
    private boolean priceTracked = false;
    private boolean isMallItem;
    /**
     * Stays empty until a channel type 1 item arrives, then becomes "66".
     */
    public String pageId = "";

    private Merchandise merchandise;
    /**
     * Set when an address change arrives while the activity is not resumed; refreshIfPending
     * consumes it.
     */
    private boolean pendingRefresh = false;
    /**
     * Whether the cross-border limit tip applies, computed in bindCrossInfo and toggled by
     * MSG_SHOW_CROSS_TIP; page switches hide the tip view without clearing this flag.
     */
    private boolean crossTipVisible = false;
    /**
     * Set in initListeners when a share area code exists; cleared after the first notification
     * that carries a merchandise, so the share dialog is checked once.
     */
    private boolean shareToastPending = false;

    private String sendType;
    private boolean isPush = false;
    private String pushAreaCode;
    private String pushProvinceName;
    private String pushCityName;
    private String pushAreaName;

    private String shareAreaCode;

    private FadeScaleAnimator animationHelper = new FadeScaleAnimator();

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_VIEW_REFRESH:
                    // A null area code makes refreshData use the plain asyncRefresh overload.
                    refreshData(null);
                    break;
                case MSG_STOP_LOADING:
                    pageGroupView.resetScroll();
                    break;
                case MSG_SHOW_CROSS_TIP:
                    // arg1 == 1 asks to show the tip and any other value to hide it; the view
                    // changes only on a real transition, e.g. hidden plus arg1 1 shows it, a
                    // second arg1 1 does nothing, then arg1 0 hides it.
                    if (crossTipVisible) {
                        if (msg.arg1 != 1) {
                            crossTipVisible = false;
                            crossTipLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (msg.arg1 == 1) {
                            crossTipVisible = true;
                            crossTipLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case MSG_GO_DESCRIPTION:
                    // The tab index is set before the pager moves, so it is in place when the
                    // page-two shown callback calls selectPendingTab.
                    secondPageFragment.setTabIndex(2);
                    showPageOne();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        merDetailModel = new MerDetailModel();
        // The activity's toString differs per activity instance, giving each detail screen its own
        // cache key in the model.
        merDetailModel.setCacheKey(getActivity().toString());

        Intent intent = getActivity().getIntent();
        isFast = intent.getBooleanExtra("isFast", false);

        // The bottom bar goes into the activity's fragment manager at R.id.bottomBar, not the
        // child manager used for the page sections.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if (isFast) {
            merDetailModel.setFast(true);
            fastBottomFragment = new MerFastBottomBarFragment();
            // Both bars receive the same model as every page section, so they all read one shared
            // state.
            fastBottomFragment.setModel(merDetailModel, 0);
            transaction.add(R.id.bottomBar, fastBottomFragment);
        } else {
            bottomFragment = new MerDetailBottomBarFragment();
            bottomFragment.setData(merDetailModel, 0);
            transaction.add(R.id.bottomBar, bottomFragment);
        }

        transaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_detail_fragment_one;
    }

    @Override
    protected void initData() {
        Intent intent = getActivity().getIntent();
        merchandiseId = intent.getStringExtra("merchandiseId");
        lastMerchandiseId = merchandiseId;
        rowId = intent.getStringExtra("rowId");
        fromType = intent.getStringExtra("fromType");
        remarks = intent.getStringExtra("remarks");
        // Snapshot of the area code before any address change, later handed to refreshData as the
        // previous code.
        oldAreaCode = FNApplication.getInstance().getAccountInfo().areaCode;

        isPush = intent.getBooleanExtra("isPush", false);
        // Push extras are read only for push launches; otherwise they stay null and showPushDialog
        // is never called.
        if (isPush) {
            sendType = intent.getStringExtra("sendType");
            pushAreaCode = intent.getStringExtra("areaCode");
            pushProvinceName = intent.getStringExtra("provinceName");
            pushCityName = intent.getStringExtra("cityName");
            pushAreaName = intent.getStringExtra("areaName");
        }

        // May be null; initListeners tests it with Utils.isEmpty before arming the share dialog.
        shareAreaCode = intent.getStringExtra("shareAreaCode");
    }

    @Override
    protected void bindViews(View view) {
        rootView = view;
        // Must run first: it inflates the page layouts that contain the frame ids targeted below
        // and finds backBtn, which gets its listener at the end of this method.
        initPagerViews(view);

        mainFragment = new MerchandiseMainFragment(merDetailModel, isFast);

        promotionFragment = new MerPromotionFragment();
        promotionFragment.init(handler, merDetailModel);

        specificationFragment = new SpecificationFragment();
        specificationFragment.setModel(merDetailModel);

        shopFragment = new ShopInfoFragment();
        commentFragment = new CommentFragment();
        crossFragment = new CrossFragment();
        secondPageFragment = new DescriptionTabsFragment();
        bookingFragment = new BookingSection();
        preSaleFragment = new PresaleSection();

        // Section fragments use the child fragment manager, because their frames live inside this
        // fragment's inflated pages.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction.add(R.id.merMainFrame, mainFragment);
        transaction.add(R.id.promotionFrame, promotionFragment);

        transaction.add(R.id.specificationFrame, specificationFragment);
        transaction.add(R.id.shopFrame, shopFragment);
        transaction.add(R.id.commentFrame, commentFragment);
        transaction.add(R.id.crossFrame, crossFragment);
        transaction.add(R.id.secondPage, secondPageFragment);

        transaction.add(R.id.bookingFrame, bookingFragment);
        transaction.add(R.id.preSaleFrame, preSaleFragment);

        // In fast mode serviceFragment stays null and its frame is hidden; bindServiceInfo and
        // openAddressSelect check isFast before touching it.
        if (!isFast) {
            serviceFragment = new ServiceFragment();
            transaction.add(R.id.serviceFrame, serviceFragment);
        } else {
            pageOneScrollView.findViewById(R.id.serviceFrame).setVisibility(View.GONE);
        }

        transaction.commit();

        // Resetting the pager scroll is how the back button leaves page two.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageGroupView.resetScroll();
            }
        });
    }

    @Override
    protected void initListeners() {
        // Registered before the detail request starts, so the result notification reaches
        // update().
        merDetailModel.addObserver(this);

        // From is 0 by default, 1 when a "seckill" extra is present and 2 when detailFrom is "1";
        // later checks overwrite earlier ones, so both extras together give 2.
        merDetailModel.setFrom(0);
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle.getSerializable("seckill") != null)
            merDetailModel.setFrom(1);
        String detailFrom = getActivity().getIntent().getStringExtra("detailFrom");
        if (detailFrom != null) {
            if (detailFrom.equals("1")) {
                merDetailModel.setFrom(2);
            }
        }
        mainFragment.setFrom(merDetailModel.getFrom());
        specificationFragment.setFrom(merDetailModel.getFrom());
        promotionFragment.setFrom(merDetailModel.getFrom());

        // The progress dialog, with a 5000 ms timeout, is shown only when the model reports that
        // it started a request; update() fades it out on the next notification.
        if (merDetailModel.asyncDetailWithoutCatch(
                merchandiseId, "", getActivity().getIntent().getStringExtra("detailFrom"),
                remarks,
                fromType, bundle.getSerializable("seckill"), true))
            ProgressDialogUtils.showCancelableWithTimeout(getActivity(), 5000L);

        // AddressManager is a shared instance, so onDestroy must remove this observer or it keeps
        // a reference to the fragment.
        AddressManager.getInstance().addObserver(this);

        ((MerDetailActivity) getActivity()).setMerDetailModel(merDetailModel);

        if (isPush) {
            showPushDialog();
        }

        if (!Utils.isEmpty(shareAreaCode))
            shareToastPending = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // merchandise can be a spec copy taken in the request 162 branch, so the model's own entry
        // for merchandiseId is marked as well.
        if (merchandise != null) {
            merchandise.setCurrOP(1);
        }
        Merchandise mer = merDetailModel.getMerchandise(merchandiseId);
        if (mer != null){
            mer.setCurrOP(1);
        }
        // A type 2 event with id "8888" is sent on every resume, before any detail has loaded.
        Track t1 = new Track(2);
        t1.setEventID("8888");
        TrackUtils.onTrack(t1);

        // Nothing is re-sent until update() has sent the first view event; after that a resume
        // repeats the page "66" event with the stored params, or otherwise sends a page "9" view
        // carrying merchandiseId.
        if (trackSent) {
            if (trackParams.size() > 0 && pageId.equals("66")) {
                Track t2 = new Track(1);
                t2.setPage_col("4011").setPage_id(pageId).setTrack_type("1").
                        setRemarks(JsonConverter.getInstance().toJson(trackParams));
                TrackUtils.onTrack(t2);
            } else {
                Track trackView = new Track(1);
                trackView.setPage_id("9").setPage_col("3036").setTrack_type("1").setEntry_method("1")
                        .setCol_pos_content(merchandiseId);
                TrackUtils.onTrack(trackView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Observers are removed from all three sources and the model's pending work is cancelled,
        // so no notification reaches a destroyed fragment.
        if (similarityModel != null) {
            similarityModel.deleteObserver(this);
        }
        merDetailModel.clearBody();
        merDetailModel.deleteObserverAndCancel(this, getActivity());
        AddressManager.getInstance().deleteObserver(this);
    }

    /**
     * Stricter than isOnSecondPageState: it also needs the description fragment to report its
     * attribute view as shown.
     */
    public boolean isOnSecondPage(){
        return pageGroupView != null &&
                pageGroupView.getState() == BaseGroupView.State.PAGE2 &&
                secondPageFragment != null && secondPageFragment.isDetailAttributeShown();
    }

    public void resetSecondPage(){
        if (secondPageFragment != null){
            secondPageFragment.goBackInDetail();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes from child screens are routed to the right section; unknown codes go to
        // the base class and then the main fragment.
        switch (requestCode) {
            case 162:
                if (data != null) {
                    // A spec copy of the item is used, so the model's main entry stays as it was.
                    Merchandise cloneMerchandise =
                            merDetailModel.getMerchandiseSpec(merchandiseId);
                    if (cloneMerchandise != null) {
                        // The saleType extra is optional; without it the copy keeps its current
                        // user sale type.
                        if (data.hasExtra("saleType"))
                            cloneMerchandise.setUserSaleType(
                                    data.getIntExtra("saleType", 0));
                        merchandise = cloneMerchandise;
                        // itType 1 only rebinds the selected-spec text and warranty; other types
                        // also refresh the main section, bottom bar, delivery bar and similar
                        // items.
                        if (cloneMerchandise.getItType() == 1) {
                            specificationFragment.bindSelectedText(null, cloneMerchandise);
                            specificationFragment.bindWarranty(cloneMerchandise);
                        } else {
                            updateMerchandiseSpec(cloneMerchandise);
                            specificationFragment.bindSelectedText(null, cloneMerchandise);
                            specificationFragment.bindWarranty(cloneMerchandise);

                            updateDeliveryButton(cloneMerchandise);
                            updateSimilarSection(cloneMerchandise);

                            // With result code 2 the logged-in user's collect status is requested
                            // again with (4, true); skipped in fast mode.
                            if (resultCode == 2) {
                                if (!isFast && FNApplication.getInstance().getAccountInfo().isLogin())
                                    bottomFragment.requestCollectStatus(4, true);
                            }
                        }
                    }
                }
                break;
            case 163:
                // Rebinds the bottom bar and the main section with the model's entry for
                // merchandiseId; nothing happens if that entry is missing.
                Merchandise mer = merDetailModel.getMerchandise(merchandiseId);
                if (mer != null) {
                    if (isFast) {
                        fastBottomFragment.updateMerchandise(mer);
                    } else {
                        bottomFragment.updateMerchandise(mer);
                    }
                    mainFragment.refreshMerchandise(mer);

                    if (resultCode == 2) {
                        if (FNApplication.getInstance().getAccountInfo().isLogin()) {
                            if (!isFast) {
                                bottomFragment.requestCollectStatus(4, true);
                            }
                        }
                    }
                }
                break;
            case 164:
                if (!isFast && FNApplication.getInstance().getAccountInfo().isLogin()) {
                    bottomFragment.requestCollectStatus(0, true);
                }
                break;
            // Consumed without action, so it does not reach the default branch.
            case 165:
                break;
            case 166:
                if (resultCode == Activity.RESULT_OK) {
                    bottomFragment.performAddClick();
                }
                break;

            // On success an arrival notice screen opens with item fields from the model, using
            // request code 168 so its result is handled by the case below.
            case 167:
                if (resultCode == Activity.RESULT_OK) {
                    Merchandise merchandise = merDetailModel
                            .getMerchandise(merchandiseId);
                    if (merchandise != null) {
                        String itPic = merchandise.getProductDetail().getIt_pic();
                        String itname = merchandise.getProductDetail().getItname();
                        String priceForNotice = merchandise.getProductDetail().getPriceForNotice();
                        String color_size_for_notice = merchandise.getProductDetail().getColorSizeForNotice();
                        String sm_seq = merchandise.getProductDetail().getSm_seq();
                        String share_url = merchandise.getShare_url();
                        String sm_price = merchandise.getProductDetail().getSm_price();
                        int itType = merchandise.getItType();
                        ArrivalNoticeActivity.start(getActivity(),
                                itPic, itname, priceForNotice, color_size_for_notice,
                                sm_seq, share_url, sm_price, itType,
                                168);
                    }
                }
                break;
            case 168:
                if (resultCode == Activity.RESULT_OK) {
                    if (FNApplication.getInstance().getAccountInfo().isLogin()) {
                        bottomFragment.requestCollectStatus(4, true);
                    }
                }
                break;

            // Opens the price notice screen from the activity with the same request code 168 as
            // the arrival notice.
            case 169:
                if (resultCode == Activity.RESULT_OK) {
                    Merchandise merchandise = merDetailModel
                            .getMerchandise(merchandiseId);
                    if (merchandise != null){
                        Intent intent = new Intent(getActivity(), PriceNoticeActivity.class);
                        MerchandiseDetail productDetail =  merchandise.getProductDetail();
                        intent.putExtra("goods_image", productDetail.getIt_pic());
                        intent.putExtra("goods_price", productDetail.getPriceForNotice());
                        intent.putExtra("goods_name", productDetail.getItname());
                        intent.putExtra("sm_seq", productDetail.getSm_seq());
                        intent.putExtra("color_size", productDetail.getColorSizeForNotice());
                        intent.putExtra("share_url", merchandise.getShare_url());
                        getActivity().startActivityForResult(intent,
                                168);
                    }
                }
                break;

            // Passed unchanged to the bottom bar.
            case 171:
                bottomFragment.onActivityResult(requestCode, resultCode, data);
                break;
            // Unlike 164, this asks for collect status with false as the second argument.
            case 172:
                if (FNApplication.getInstance().getAccountInfo().isLogin()) {
                    if (!isFast) {
                        bottomFragment.requestCollectStatus(0, false);
                    }
                }
                break;
            // Codes 173 and 175 both belong to the promotion section and are passed on unchanged.
            case 173:
                if (promotionFragment != null)
                    promotionFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 175:
                if (promotionFragment != null)
                    promotionFragment.onActivityResult(requestCode, resultCode, data);
                break;
            // The base class sees the result first, then the main section.
            default:
                super.onActivityResult(requestCode, resultCode, data);
                if (mainFragment != null)
                    mainFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Compares the first three dash-separated parts of the current and pushed area codes, e.g.
     * "11-22-33" against "11-22-44" differs and leads to a dialog. A code with fewer than three
     * parts, or a null one, throws inside the try, is caught and leaves areaChanged false, so no
     * dialog appears.
     */
    private void showPushDialog(){
        boolean areaChanged = false;
        try{
            String nowAreaCode = FNApplication.getInstance().getAccountInfo().areaCode;
            String[] nowCodes = nowAreaCode.split("-");
            String[] pushCodes = pushAreaCode.split("-");
            if (nowCodes.length > 0 && pushCodes.length > 0
                    && !TextUtils.equals(nowCodes[0]+nowCodes[1]+nowCodes[2], pushCodes[0]+pushCodes[1]+pushCodes[2])){
                areaChanged = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (areaChanged){
            // The province code is the part before the first dash; an empty result skips the
            // dialog.
            final String provinceCode = getAreaCodePrefix(pushAreaCode);
            if (!Utils.isEmpty(provinceCode) && activity != null){
                String sendTypeName = "";
                // sendType "1" selects the price text and "2" the arrival text; any other value
                // returns without a dialog.
                if (TextUtils.equals(sendType, "1")){
                    sendTypeName = getString(R.string.rtfn_mer_push_content_price);
                }else if (TextUtils.equals(sendType, "2")){
                    sendTypeName = getString(R.string.rtfn_mer_push_content_arrive);
                }else{
                    return;
                }

                // The format gets the pushed city name, area name and send type text, and the
                // result is parsed as HTML.
                Spanned message = Html.fromHtml(String.format(getString(R.string.rtfn_mer_push_content),
                        pushCityName, pushAreaName, sendTypeName));
                new MaterialDialog.Builder(activity)
                        .title(R.string.rtfn_mer_push_tip)
                        .iconRes(R.drawable.rtfn_icon_push_address)
                        .content(message)
                        .positiveText(getResources().getString(R.string.rtfn_mer_push_button_go, pushAreaName))
                        .negativeText(R.string.rtfn_mer_push_button_cancel)
                        .positiveColorRes(R.color.rtfn_color_blue_009788)
                        .negativeColorRes(R.color.rtfn_color_blue_009788)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog materialDialog) {
                                // The stored address is cleared before switching to the pushed
                                // province and area.
                                AddressManager.getInstance().clearAddress();
                                AddressManager.getInstance().updateCity(pushProvinceName,
                                        provinceCode, pushAreaCode, true);
                            }

                            @Override
                            public void onNegative(MaterialDialog materialDialog) {

                            }
                        }).show();
            }
        }
    }

    /**
     * Uses the same three-part comparison as showPushDialog, but only shows an information dialog
     * with one button; a short or null code is caught and shows nothing.
     */
    private void showShareToast(){
        boolean areaChanged = false;
        try{
            String nowAreaCode = FNApplication.getInstance().getAccountInfo().areaCode;
            String[] nowCodes = nowAreaCode.split("-");
            String[] shareCodes = shareAreaCode.split("-");
            if (nowCodes.length <= 0 || shareCodes.length <= 0
                    || TextUtils.equals(nowCodes[0]+nowCodes[1]+nowCodes[2], shareCodes[0]+shareCodes[1]+shareCodes[2])){
                areaChanged = false;
            }else{
                areaChanged = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (areaChanged){
            new MaterialDialog.Builder(activity)
                    .title(R.string.rtfn_mer_share_toast_tip)
                    .content(R.string.rtfn_mer_share_toast_content)
                    .negativeText(R.string.rtfn_mer_share_toast_btn)
                    .show();
        }
    }

    /**
     * Returns the part before the first dash, e.g. "11-22-33" gives "11" and a code with no dash
     * is returned whole; a null code throws inside the try and gives "".
     */
    private String getAreaCodePrefix(String code){
        String provinceCode = "";
        try{
            provinceCode = code.split("-")[0];
        }catch (Exception e){
            e.printStackTrace();
        }
        return provinceCode;
    }

    /**
     * Both the root and page two get bottom padding equal to the similarity height;
     * removeBottomPadding sets both back to zero.
     */
    public void addBottomPadding() {
        rootView.setPadding(0, 0, 0, getResources().
                getDimensionPixelSize(R.dimen.rtfn_detail_similarity_height));
        pageTwoLayout.setPadding(0, 0, 0, getResources().
                getDimensionPixelSize(R.dimen.rtfn_detail_similarity_height));
    }

    public void removeBottomPadding() {
        rootView.setPadding(0, 0, 0, 0);
        pageTwoLayout.setPadding(0, 0, 0, 0);
    }

    /**
     * Page one's scroll content receives the page-one layout as a child view, while the page-two
     * layout is inflated straight into the page-two container; the shop and cross frames are then
     * looked up inside page one.
     */
    private void initPagerViews(View view) {
        pageGroupView = (PullObLineGroupView) view.findViewById(R.id.pager);
        pageOneScrollView = (PullObScrollview) pageGroupView.getPage1();
        pageTwoLayout = (LinearLayout) pageGroupView.getPage2();

        ObservableScrollView scrollView = (ObservableScrollView) pageOneScrollView.getContentView();
        scrollView.addView(View.inflate(getActivity(), R.layout.rtfn_detail_page_one, null));
        View.inflate(getActivity(), R.layout.rtfn_detail_page_two, pageTwoLayout);

        shopContainer = (FrameLayout) pageOneScrollView.findViewById(R.id.shopFrame);
        crossContainer = (FrameLayout) pageOneScrollView.findViewById(R.id.crossFrame);

        pageGroupView.setPageListener(new PageListener() {
            // The activity title is hidden while page two is active and shown again on page one.
            @Override
            public void onScrollToPage2() {
                ((MerDetailActivity)getActivity()).hideDetailTitle();
            }

            @Override
            public void onScrollToPage1() {
                ((MerDetailActivity)getActivity()).showDetailTitle();
            }

            @Override
            public void onLoadPage2Start() {
            }

            // The cross tip comes back only for cross items whose flag is set; paging is disabled,
            // the back button scales out over 200 ms and page two is scrolled to the top for the
            // next visit.
            @Override
            public void onPage1Shown() {
                if (merchandise.getProductDetail().getIs_cross() && crossTipVisible) {
                    crossTipLayout.setVisibility(View.VISIBLE);
                }

                ((MerDetailActivity)getActivity()).setPagingDisabled(true);
                animationHelper.scaleOut(backBtn, 200);
                secondPageFragment.scrollToTop();
            }

            // The tip view is hidden but crossTipVisible is kept, so page one can restore it;
            // paging is enabled and the back button fades in over 200 ms.
            @Override
            public void onPage2Shown() {
                if (crossTipVisible) {
                    crossTipLayout.setVisibility(View.GONE);
                }

                ((MerDetailActivity)getActivity()).setPagingDisabled(false);
                animationHelper.fadeIn(backBtn, 200);
                if (secondPageFragment != null)
                    secondPageFragment.selectPendingTab();

                // Fast mode sends a visit event for page "140" with a "kuaipei_flag" remark and
                // the current sm_seq.
                if (isFast && merDetailModel.getMerchandise() != null){
                    String sm_seq = merDetailModel.getMerchandise().getProductDetail().getSm_seq();
                    Track trackVisitCount = new Track(1);
                    Map<String, String> remarks = new HashMap<String, String>();
                    remarks.put("kuaipei_flag", "1");
                    trackVisitCount.setTrack_type("2").setPage_id("140")
                            .setPage_col("KP0036")
                            .setRemarks(remarks)
                            .setCol_pos_content(sm_seq);

                    TrackUtils.onTrack(trackVisitCount);
                }
            }
        });

        ((ObservableScrollView) pageOneScrollView.getContentView()).setOnPullListener(new ObservableScrollView.PullListener() {
            // Pull distance can be negative, so its absolute value is passed to the main section.
            @Override
            public void onPull(int distance) {
                mainFragment.scrollToSection(Math.abs(distance));
            }

            @Override
            public void reset() {
                mainFragment.showDescription();
            }
        });

        // Page one's vertical offset t is forwarded so the main section can follow the scroll.
        pageGroupView.setOnPageOneScrollChangeListener(
                new PullObLineGroupView.ScrollListener() {
                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
                        mainFragment.setScrollY(t);
                    }
                });

        // These lookups use the fragment root, not page one; backBtn must be found here because
        // bindViews sets its listener right after this method returns.
        defaultIconBg = (ImageView) view.findViewById(R.id.defaultIconBg);
        backBtn = (ImageView) view.findViewById(R.id.backBtn);
        crossTipLayout = (RelativeLayout) view.findViewById(R.id.crossTip);
        crossTipContent = (TextView) view.findViewById(R.id.crossTipContent);
    }

    /**
     * Full first bind of every section; unlike refreshMerchandise it hands the handler to the main
     * section, binds the promotion base and passes rowId to the specification section. A null item
     * does nothing.
     */
    private void showMerchandise(Merchandise merchandise) {
        if (merchandise != null) {
            this.merchandise = merchandise;
            // merchandiseId follows the bound item, so later model lookups and bottom bar calls
            // use the same id.
            merchandiseId = merchandise.getProductDetail().getSm_seq();

            defaultIconBg.setVisibility(View.GONE);
            pageGroupView.setVisibility(View.VISIBLE);

            mainFragment.bindMerchandise(merchandise, handler);
            mainFragment.setSpecList(merchandise.getCombList());
            handleSaleTypes(merchandise);

            promotionFragment.bindMerchandiseWithBase(merchandise);
            specificationFragment.bindSpecification(merchandise, rowId);

            if (isFast) {
                fastBottomFragment.setEnable(merchandise.isDeliveryEnable());
                fastBottomFragment.bindMerchandise(merchandiseId, fromType);
            } else {
                bottomFragment.setEnable(merchandise.isDeliveryEnable());
                bottomFragment.showMerchandise(merchandiseId, fromType);
            }

            bindServiceInfo(merchandise);
            bindCrossInfo(merchandise);
        }
    }

    /**
     * Rebinds after a refresh: the main section shows the new data instead of binding the handler
     * again, and the specification section takes a spec rebind plus warranty.
     */
    private void refreshMerchandise(Merchandise merchandise) {
        if (merchandise != null) {
            this.merchandise = merchandise;
            merchandiseId = merchandise.getProductDetail().getSm_seq();

            defaultIconBg.setVisibility(View.GONE);
            pageGroupView.setVisibility(View.VISIBLE);

            mainFragment.showMerchandise(merchandise);
            mainFragment.setSpecList(merchandise.getCombList());
            handleSaleTypes(merchandise);

            // A non-empty rowId preselects the item's own item number and asks the specification
            // section to show its specs.
            boolean showSpecs = !Utils.isEmpty(rowId);
            if(showSpecs){
                String selectedId = merchandise.getProductDetail().getItno();
                merchandise.getProductDetail().setSelectItno(selectedId);
            }
            promotionFragment.bindMerchandise(merchandise);
            specificationFragment.bindMerchandiseSpec(merchandise, showSpecs);
            specificationFragment.bindWarranty(merchandise);

            if (isFast) {
                fastBottomFragment.setEnable(merchandise.isDeliveryEnable());
                fastBottomFragment.bindMerchandise(merchandiseId, fromType);
            } else {
                bottomFragment.setEnable(merchandise.isDeliveryEnable());
                bottomFragment.showMerchandise(merchandiseId, fromType);
            }

            bindServiceInfo(merchandise);
            bindCrossInfo(merchandise);
        }
    }

    /**
     * Lighter rebind after a spec choice; the caller binds the specification texts, and neither
     * the cross section nor merchandiseId is touched.
     */
    private void updateMerchandiseSpec(Merchandise merchandise) {
        this.merchandise = merchandise;

        mainFragment.showMerchandise(merchandise);
        handleSaleTypes(merchandise);

        promotionFragment.updateMerchandise(merchandise);
        if (isFast) {
            fastBottomFragment.setEnable(merchandise.isDeliveryEnable());
            fastBottomFragment.updateMerchandise(merchandise);
        } else {
            bottomFragment.setEnable(merchandise.isDeliveryEnable());
            bottomFragment.updateMerchandise(merchandise);
        }
        bindServiceInfo(merchandise);
    }

    /**
     * Recommendations are always shown first; a reservation sets user sale type 1 and a presale
     * sets 2, so if both exist the presale value wins. With neither, the sale type is left as it
     * was.
     */
    private void handleSaleTypes(Merchandise merchandise){
        mainFragment.showRecommend();
        if (merchandise.getProductDetail().getReservation() != null) {
            showBooking(merchandise.getProductDetail().getReservation());
            merchandise.setUserSaleType(1);
        }

        if (merchandise.getProductDetail().getPreSale() != null) {
            showPreSale(merchandise.getProductDetail().getPreSale());
            merchandise.setUserSaleType(2);
        }
    }

    /**
     * For channel type 1 the service data gets the item's sm_seq and, when the seller has a
     * non-empty shop id, that id.
     */
    private void bindServiceInfo(Merchandise merchandise){
        MarketService marketService = merchandise.getService();

        marketService.setChannelType(merchandise.getChannelType());
        if (merchandise.getChannelType() == 1){
            marketService.setSm_seq(merchandise.getProductDetail().getSm_seq());
            Shop merchantInfo = merchandise.getSeller();
            if (merchantInfo != null && !Utils.isEmpty(merchantInfo.getShopId())){
                marketService.setShopId(merchantInfo.getShopId());
            }
        }

        // The shop section needs a seller for channel type 1 and merchant info for other types; it
        // is hidden otherwise.
        if (merchandise.getChannelType() == 1){
            if (merchandise.getSeller() != null){
                shopContainer.setVisibility(View.VISIBLE);
                shopFragment.bindMerchandise(merchandise);
            }else{
                shopContainer.setVisibility(View.GONE);
            }
        }else{
            if (merchandise.getMerchantInfo() != null){
                shopContainer.setVisibility(View.VISIBLE);
                shopFragment.bindMerchandise(merchandise);
            }else{
                shopContainer.setVisibility(View.GONE);
            }
        }
        // Comments are loaded with the main section's cache key, and page two gets the detail,
        // specification and service URLs before its pending tab is selected.
        commentFragment.loadComments(merchandise, mainFragment.getCacheKey());
        secondPageFragment.setUrls(merchandise.getItDetailsUrl(), merchandise.getItSpecificatUrl(),
                merchandise.getItServiceUrl(), merchandise.isMall());
        secondPageFragment.selectPendingTab();
        ((MerDetailActivity)getActivity()).refreshParamFragment();

        if (!isFast) {
            serviceFragment.bindService(merchandise.getService(),
                    merchandise.getProductDetail().getSm_seq());
        }
    }

    /**
     * A cross item shows its promise and tip text; the tip applies when price times quantity
     * exceeds price_top, with a minimum order of 0 counted as 1. E.g. price "30.5", minimum 0 and
     * top 30 gives 30.5 > 30, so the flag is true, and the tip view shows unless buyQty is 1.
     */
    private void bindCrossInfo(Merchandise merchandise){
        if (merchandise.getProductDetail().getIs_cross()) {
            crossContainer.setVisibility(View.VISIBLE);
            crossFragment.bindPromise(merchandise.getService().getCrossPromise());
            crossTipContent.setText(merchandise.getProductDetail().getTotal_over_tip());

            int buyNum = merchandise.getProductDetail().getMin_ord_qty();
            if (buyNum == 0) buyNum = 1;
            crossTipVisible =
                    Double.parseDouble(merchandise.getProductDetail().getSm_price()) * buyNum
                            > merchandise.getProductDetail().getPrice_top();
            if (crossTipVisible && merchandise.getProductDetail().getBuyQty() != 1) {
                crossTipLayout.setVisibility(View.VISIBLE);
            } else {
                crossTipLayout.setVisibility(View.GONE);
            }
        }else{
            crossContainer.setVisibility(View.GONE);
            crossTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When the booking countdown ends the detail is refreshed so the new sale state is loaded; a
     * restart needs no action.
     */
    private void showBooking(Booking booking) {
        mainFragment.showComments();
        bookingFragment.bindData(booking);
        bookingFragment.setListener(new DetailSection.SectionListener() {
            @Override
            public void onTimerFinish() {
                refreshData(null);
            }

            @Override
            public void onTimerRestart() {

            }
        });
    }

    /**
     * Same timer handling as booking, but the main section switches to showParams instead of
     * showComments.
     */
    private void showPreSale(PreSale preSale) {
        mainFragment.showParams();
        preSaleFragment.bindData(preSale);
        preSaleFragment.setListener(new DetailSection.SectionListener() {
            @Override
            public void onTimerFinish() {
                refreshData(null);
            }

            @Override
            public void onTimerRestart() {

            }
        });
    }

    /**
     * Does nothing until the model holds an item for merchandiseId. The refresh id prefers the
     * selected spec's sm_seqSpec and falls back to merchandiseId when that is empty. With an area
     * code, a started refresh also moves oldAreaCode to the current code; in both paths, errors
     * from showing the progress dialog are caught.
     */
    public void refreshData(@Nullable String lastAreaCode) {
        Merchandise merchandise = merDetailModel.getMerchandise(merchandiseId);
        if (merchandise != null) {
            String refreshId = merchandise.getProductDetail().getSm_seqSpec();
            if (Utils.isEmpty(refreshId)) refreshId = merchandiseId;
            if (lastAreaCode != null){
                if (merDetailModel.asyncRefresh(refreshId, lastAreaCode))
                {
                    oldAreaCode = FNApplication.getInstance().getAccountInfo().areaCode;
                    try {
                        ProgressDialogUtils.showCancelableWithTimeout(getActivity(),
                                5000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else{
                if (merDetailModel.asyncRefresh(refreshId))
                {
                    try {
                        ProgressDialogUtils.showCancelableWithTimeout(getActivity(),
                                5000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void refreshBottomBar(){
        bottomFragment.triggerCollect();
    }

    /**
     * The flag is cleared whether or not a refresh ran, so one address change triggers at most one
     * deferred refresh.
     */
    public void refreshIfPending() {
        if (pendingRefresh) {
            refreshData(oldAreaCode);
        }
        pendingRefresh = false;
    }

    /**
     * Every notification first fades out the progress dialog, whichever source sent it.
     */
    @Override
    public void update(Observable observable, Object data) {
        ProgressDialogUtils.fadeOut();
        if (merDetailModel != null) {

            // An address change refreshes at once while the activity is resumed; otherwise it is
            // deferred until refreshIfPending.
            if(observable instanceof AddressManager) {
                if(activity == null)
                    return;
                if(((MerDetailActivity)activity).isResumed){
                    refreshData(oldAreaCode);
                }else{
                    pendingRefresh = true;
                }
            }

            if (observable == merDetailModel) {

                // Error codes are checked in order: 9000 shows the kick-out dialog and 8001 the
                // no-data state, each stopping before any binding; then any other API failure
                // shows a toast and stops.
                if (merDetailModel.getErrorCode() == 9000){
                    ((FNBaseActivity)getActivity()).showKickoutDialog(merDetailModel.getErrorDesc());
                    return;
                }

                if (merDetailModel.getErrorCode() == 8001) {
                    showErrorState(merDetailModel.getSm_seqMain());
                    return;
                }

                if (ToastUtils.showErrorIfApiFailed(observable))
                    return;

                if (merDetailModel.getMerchandise() != null){
                    if (shareToastPending){
                        showShareToast();
                        shareToastPending = false;
                    }

                    MerchandiseDetail merchandiseDetail = merDetailModel.getMerchandise().getProductDetail();
                    int channelType = merDetailModel.getMerchandise().getChannelType();
                    // Channel type 1 marks a mall item and sets pageId "66"; the merchant id can
                    // be null when there is no seller.
                    isMallItem = channelType == 1;
                    if (isMallItem) {
                        pageId = "66";
                        if (merchandiseDetail != null) {
                            String itno = merchandiseDetail.getItno();
                            String sm_seq = merchandiseDetail.getSm_seq();
                            Shop seller = merDetailModel.getMerchandise().getSeller();
                            String merchant_id = seller != null ? seller.getMerchantId() : null;
                            trackParams.put("merchant_id", merchant_id);
                            trackParams.put("goods_id", itno);
                            trackParams.put("sku_id", sm_seq);
                            if (!trackSent) {
                                Track trackView = new Track(1);
                                trackView.setPage_col("4011").setPage_id(pageId).setTrack_type("1").
                                        setRemarks(JsonConverter.getInstance().toJson(trackParams));
                                TrackUtils.onTrack(trackView);
                                trackSent = true;
                            }
                        }
                    }
                    // The price view event carries retail and current price and is sent at most
                    // once.
                    if (!priceTracked && merchandiseDetail != null)
                    {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("retail_price", merchandiseDetail.getIt_mprice());
                        param.put("current_price", merchandiseDetail.getSm_price());
                        Track trackView = new Track(1);
                        trackView.setPage_col("3036").setPage_id("9").setTrack_type("1").setCol_pos_content(merchandiseId)
                                .setRemarks(JsonConverter.getInstance().toJson(param));
                        TrackUtils.onTrack(trackView);
                        priceTracked = true;
                    }
                }

                try {
                    // Action 2 refreshes the current item; action 3 switches merchandiseId to the
                    // main sm_seq, resets the warranty and updates the base item in the main and
                    // promotion sections; anything else does a full first bind. Exceptions in
                    // binding are caught so they stop here.
                    int actionCode = merDetailModel.getUpdateAction(data);
                    if (actionCode == 2) {
                        refreshMerchandise(merDetailModel.getMerchandise());
                    } else if (actionCode == 3) {
                        merchandiseId = merDetailModel.getSm_seqMain();
                        specificationFragment.resetWarranty();
                        refreshMerchandise(merDetailModel.getMerchandise());
                        mainFragment.setMerchandise(merDetailModel.getMerchandise());
                        promotionFragment.setBaseMerchandise(merDetailModel.getMerchandise());
                    } else {
                        showMerchandise(merDetailModel.getMerchandise());
                    }

                    updateDeliveryButton(merDetailModel.getMerchandise());
                    updateSimilarSection(merDetailModel.getMerchandise());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Similar items are shown only when the similarity model has a non-empty list.
            if (observable == similarityModel && !Utils.isEmpty(similarityModel)
                    && !Utils.isEmpty(similarityModel.getSimilarItems())) {
                ((MerDetailActivity) activity).showSimilarity(merchandiseId, similarityModel);
            }
        }
    }

    /**
     * The address bar is shown exactly when delivery is not enabled for the item.
     */
    private void updateDeliveryButton(Merchandise merchandise){
        ((MerDetailActivity)activity).setAddressBarVisible(!merchandise.isDeliveryEnable());
    }

    /**
     * Runs only outside fast mode and with product detail present; sale type 4 or 8 with an id
     * loads similar items, any other case hides the section.
     */
    private void updateSimilarSection(Merchandise merchandise){
        if (!isFast && merchandise != null){
            MerchandiseDetail detail = merchandise.getProductDetail();
            if (detail != null){
                if ((detail.getSaleType() == 4
                        || detail.getSaleType() == 8)
                        && !TextUtils.isEmpty(merchandiseId)){
                    loadSimilarItems(merchandiseId);
                }else{
                    ((MerDetailActivity)activity).hideSimilarity();
                }
            }
        }
    }

    /**
     * The shared similarity model is fetched and observed once; its results come back through
     * update().
     */
    private void loadSimilarItems(String merchandiseId){
        if (similarityModel == null){
            similarityModel = MerSimilarityModel.getInstance();
            similarityModel.addObserver(this);
        }
        similarityModel.asyncGetSimilarItems(merchandiseId);
    }

    public void setDetail(MerchandiseDetail model) {
        mainFragment.updateDetail(model);
    }

    public boolean isSelected() {
        return specificationFragment.isSelected();
    }

    public void openAddressSelect() {
        if (!isFast)
            serviceFragment.openAddressSelect();
    }

    /**
     * Only checked events act, so switching a tab group runs one selection; the three tab ids map
     * to indexes 0, 1 and 2.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.detailTab:
                    secondPageFragment.selectTab(0);
                    break;
                case R.id.packagingTab:
                    secondPageFragment.selectTab(1);
                    break;
                case R.id.serviceTab:
                    secondPageFragment.selectTab(2);
                    break;
            }
        }
    }

    /**
     * Scrolls the pager to its bottom; MSG_GO_DESCRIPTION calls this after setting the tab index.
     */
    public void showPageOne() {
        pageGroupView.scrollToBottom();
    }

    /**
     * The active bottom bar is dismissed and the placeholder image hidden before the activity
     * shows its no-data view for the id.
     */
    private void showErrorState(String merchandiseId){
        if (isFast)
            fastBottomFragment.dismiss();
        else
            bottomFragment.dismiss();
        defaultIconBg.setVisibility(View.GONE);
        ((MerDetailActivity)activity).showNoData(merchandiseId);
    }

    /**
     * Returns true when there is no comment fragment or while it is still loading.
     */
    public boolean isCommentAtTop(){
        return commentFragment == null || commentFragment.isLoading();
    }

    public void setPageTwoScrollTop(boolean scrollTop){
        pageGroupView.setPageTwoScrollTop(scrollTop);
    }

    public boolean isOnSecondPageState(){
        return pageGroupView != null &&
                pageGroupView.getState() == BaseGroupView.State.PAGE2;
    }

    /**
     * Retry restores the default content; show and hide need no work here.
     */
    @Override
    public LoadingController.Callback getLoadingState() {
        return new LoadingController.Callback() {
            @Override
            public void show() {}

            @Override
            public void onRetry() {
                showDefaultContent();
            }

            @Override
            public void hide() {}
        };
    }
}
