/*
 * Drives the bottom action bar of a merchandise detail screen. The bar has a chat entry opened
 * through MoumouHelper, a shop or fresh-food web entry, a collect toggle, a cart entry with a
 * count badge, and a main button whose label, color, background and click path follow the item's
 * sale type. A host calls setData with a MerDetailModel and a page constant, then showMerchandise
 * (and later updateMerchandise) to bind an item. applyMerchandise then picks which entries are
 * visible and sizes the main button by how many there are. Collect and cart results arrive
 * asynchronously: the fragment observes a per-fragment CollectModel and the shared ShopcartModel,
 * and update routes each notification to the badge or the collect result handler.
 */
package com.calmebex.market.detail.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.detail.activity.ArrivalNoticeActivity;
import com.calmebex.market.detail.activity.DiyActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.activity.OperatorConfirmPhoneActivity;
import com.calmebex.market.detail.activity.SetActivity;
import com.calmebex.market.detail.activity.SpecificationActivity;
import com.calmebex.market.detail.bean.collect.Collect;
import com.calmebex.market.detail.bean.detail.BottomBar;
import com.calmebex.market.detail.bean.detail.ChildComb;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.MerchandiseDetail;
import com.calmebex.market.detail.bean.detail.MoMoInfo;
import com.calmebex.market.detail.common.AddShopHelper;
import com.calmebex.market.detail.model.CollectModel;
import com.calmebex.market.detail.model.MerDetailModel;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.shopcart.a.ShopcartDialog;
import com.calmebex.market.shopcart.activity.CartActivity;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.MoumouHelper;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.FlipImageView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements java.util.Observer so that CollectModel and ShopcartModel can push results into
 * update. It registers with both in initListeners and unregisters in onDestroy, so those two calls
 * must stay paired.
 */
@SuppressLint({"ValidFragment"})
public class MerDetailBottomBarFragment extends BaseFragment implements Observer {
    // Page constants are passed to setData. They choose which tracking branch runs and how
    // getCacheKey builds its key; tracking in the click handlers mostly fires only for PAGE_MAIN.
    public static final int PAGE_MAIN = 0;
    public static final int PAGE_SET = 1;
    public static final int PAGE_DIY = 2;

    public static final int PAGE_SET_FLAG = 1;
    // initData compares this against the score_center intent extra; only an exact match sets
    // fromScoreCenter, which is then handed to ShopcartDialog.
    private static final String SCORE_CENTER_FLAG = "1";

    @ViewInject(R.id.rl_custom_service)
    private RelativeLayout customServiceLayout;
    @ViewInject(R.id.iv_custom_service_icon)
    private ImageView customServiceIcon;
    @ViewInject(R.id.tv_custom_service_text)
    private TextView customServiceText;
    @ViewInject(R.id.rl_shop)
    private RelativeLayout shopLayout;
    @ViewInject(R.id.iv_shop_icon)
    private ImageView shopIcon;
    @ViewInject(R.id.tv_shop_text)
    private TextView shopText;
    @ViewInject(R.id.rl_collect)
    private RelativeLayout collectLayout;
    @ViewInject(R.id.fiv_collect_icon)
    private FlipImageView collectIcon;
    @ViewInject(R.id.tv_collect_text)
    private TextView collectText;
    @ViewInject(R.id.rl_shopcart)
    private RelativeLayout shopcartLayout;
    @ViewInject(R.id.iv_shopcart_icon)
    private ImageView shopcartIcon;
    @ViewInject(R.id.tv_shopcart_text)
    private TextView shopcartText;
    @ViewInject(R.id.tv_add_shopcart)
    private TextView addShopcartButton;
    @ViewInject(R.id.tv_badge_shopcart)
    private TextView shopcartBadge;
    @ViewInject(R.id.tv_mer_bottom_no_interest)
    private TextView noInterestText;

    // Reassigned in applyMerchandise. The shop and fresh-food click listeners read this field at
    // click time rather than a captured copy.
    private BottomBar bottomBar;
    private Resources resources;
    // The collect state as shown. toggleCollect flips it before the server answers, and
    // onCollectResult either confirms it from the returned status or reverts it on error code
    // 1000.
    private boolean collected;
    // Set from a collect response whose favorite id is non-empty. asyncDelCollect needs it to
    // remove the item, so a delete relies on an earlier response having supplied it.
    private String favoriteId;
    // merchandise and selectedMerchandise are set to the same item by showMerchandise and
    // updateMerchandise. The add-button handler tests selectedMerchandise for spec, sale type and
    // tracking, but uses merchandise for the gift check, the prepare step and the arrival notice
    // data; applyMerchandise updates only merchandise.
    private Merchandise merchandise;
    private Merchandise selectedMerchandise;
    // Used by showMerchandise to look items up by id, so setData must run before showMerchandise
    // or the lookup dereferences null.
    private MerDetailModel merDetailModel;
    // Kept in a field so onActivityResult can open the chat for request 171 after the user returns
    // from logging in.
    private String momoLink;

    // Must be called before showMerchandise. page is fixed here and is read by every tracking
    // branch and by getCacheKey.
    public void setData(MerDetailModel data, int page) {
        this.merDetailModel = data;
        this.page = page;
    }

    // When false, updateAddButtonByType draws the unable background for sale types that would
    // otherwise be active. It also blocks both the add-to-cart path (through isEnable) and the
    // arrival notice path; setEnable and setCityEnable both write it.
    private boolean cityEnable = true;
    // When false, the add-to-cart path is skipped and isEnable shows a tip toast. The click then
    // falls through to the arrival notice check or the shake.
    private boolean specSelectEnable = true;
    // Derived from the sale type in updateAddButtonByType, or forced by setAddCartEnabled; the
    // next updateAddButtonByType call overwrites a forced value.
    private boolean addCartEnabled;
    // True only for sale type 4. It lets a click that cannot add to cart open the spec screen or
    // the arrival notice screen instead.
    private boolean arrivalNoticeEnabled = false;
    // True when the in-bar collect entry is hidden for a mall item with showFar3. The collect
    // state is then mirrored to MerDetailActivity after every toggle and result.
    private boolean collectOnActivity = false;
    // Cleared when toggleCollect sends a request and set again in onCollectResult. While false,
    // further toggles only resync the icon, so two requests never overlap.
    private boolean collectReady = true;
    // Created in initListeners. onDestroy calls removeObserver on it unconditionally, so
    // initListeners must have run before the fragment is destroyed.
    private AddShopHelper shopHelper;
    private int page = PAGE_MAIN;

    // collectModel belongs to this fragment, while shopcartModel is the shared oneInstance. Count
    // changes made elsewhere therefore also reach this badge through update.
    private CollectModel collectModel = new CollectModel();
    // Shared through oneInstance, so every count change sent by this model reaches update here and
    // refreshes the badge.
    private ShopcartModel shopcartModel = ShopcartModel.oneInstance();
    private boolean fromScoreCenter = false;
    private boolean isFast = false;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_merchandise_bottom_bar;
    }

    @Override
    protected void initData() {
        // Reads flags from the host activity's intent. A missing intent or missing extras leave
        // both flags false.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            fromScoreCenter = TextUtils.equals(SCORE_CENTER_FLAG, intent.getStringExtra("score_center"));
            isFast = intent.getBooleanExtra("isFast", false);
        }
    }

    @Override
    protected void bindViews(View view) {
        Utils.requestFocusable(addShopcartButton);
    }

    @Override
    protected void initListeners() {
        // Registering here means update can run before any merchandise is bound. The collect
        // branch then depends on resources, which is set at the end of this method.
        collectModel.addObserver(this);
        shopcartModel.addObserver(this);

        // Draws the badge from the model's current count at once, without waiting for an
        // asyncCount reply.
        refreshShopcartBadge();

        shopHelper = new AddShopHelper(getActivity());// 加购物车工具辅助类

        // onCollectResult and applyMerchandise read label strings through this field, so it must
        // be set before either runs.
        resources = mContext.getResources();
    }


    @Override
    public void onDestroy() {
        // Unregistering is needed because the models would otherwise keep calling update on a
        // destroyed fragment whose views are gone.
        collectModel.deleteObserver(this);
        shopcartModel.deleteObserver(this);
        shopHelper.removeObserver();
        super.onDestroy();
    }

    // Turns the cart count into the badge and re-enables clicking that refreshShopcartCount
    // disabled. For example, a count of 5 shows "5" on the circle background, 120 shows empty text
    // on the wide background, and 0 or less hides it. The pop animation replays on every refresh
    // with a positive count.
    private void refreshShopcartBadge() {
        shopcartBadge.setClickable(true);

        int cartCount = shopcartModel.getCount();
        if(cartCount > 0) {
            String text = "";
            if(cartCount > 99) {
                shopcartBadge.setBackgroundResource(R.drawable.rtfn_mer_num_bg_wide);
            } else {
                text = String.valueOf(cartCount);
                shopcartBadge.setBackgroundResource(R.drawable.rtfn_mer_num_bg_circle);
            }
            shopcartBadge.setText(text);
            shopcartBadge.setVisibility(View.VISIBLE);

            animateShopcartBadge();
        } else {
            shopcartBadge.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void update(Observable observable, Object data) {
        // Dispatches by the identity of the notifying model; any other Observable is ignored.
        if(observable == shopcartModel) {
            // Cart error code 9000 shows the host's kickout dialog with the model's error text,
            // provided the host is an FNBaseActivity. Any other outcome, including other error
            // codes, just redraws the badge.
            if(shopcartModel.getErrorCode() == 9000 && getActivity() instanceof FNBaseActivity) {
                ((FNBaseActivity) getActivity()).showKickoutDialog(shopcartModel.getErrorDesc());
            } else {
                refreshShopcartBadge();
            }
        } else if (observable == collectModel) {
            // data is the result code that CollectModel passed to notifyObservers; onCollectResult
            // parses it as an integer.
            onCollectResult(data);
        }
    }

    private void onCollectResult(Object resultCode) {
        // Reset first so that every outcome, success or failure, allows the next toggle.
        collectReady = true;

        Collect data = null;
        // The Collect payload is read only when the model reports error code 0; otherwise data
        // stays null and only the error branch can act.
        if(collectModel.getErrorCode() == 0){
            data = collectModel.getCollect();
        }

        // Only a non-empty id overwrites favoriteId, so a response without one keeps the id needed
        // for a later delete.
        if(data != null && !Utils.isEmpty(data.getFavorite_id())){
            favoriteId = data.getFavorite_id();
        }

        // With a payload and result code 0 or 4, the server's status decides the state: 0 means
        // not collected and anything else means collected. The icon is toggled only when its flip
        // differs, so a matching state does not animate again. The code's toString must parse as
        // an integer, or Integer.valueOf throws.
        if (data != null && (Integer.valueOf(resultCode.toString()) == 0
                || Integer.valueOf(resultCode.toString()) == 4)) {
            if (data.getStatus() == 0) {
                if (collectIcon.isFlipped()) {
                    collectIcon.toggleFlip();
                }
                collectText.setText(resources.getString(R.string.rtfn_mer_collect_label));
                collected = false;
            } else {
                if (!collectIcon.isFlipped()) {
                    collectIcon.toggleFlip();
                }
                collectText.setText(resources.getString(R.string.rtfn_mer_collected_label));
                collected = true;
            }
        } else {
            // Error 1000 shows the server message and inverts collected back. For example, a tap
            // that set collected to true in toggleCollect is set back to false here, and the icon
            // and label follow.
            if (collectModel.getErrorCode() == 1000) {
                ToastUtils.showLongToast(collectModel.getErrorDesc());
                collected = collected ? false : true;
                collectIcon.setFlipped(collected);
                if (collected) {
                    collectText.setText(resources.getString(R.string.rtfn_mer_collected_label));
                } else {
                    collectText.setText(resources.getString(R.string.rtfn_mer_collect_label));
                }
            }

            // For a payload that came with a result code other than 0 or 4, the toast reports
            // whichever state collected now holds.
            if (data != null) {
                if (collected) {
                    ToastManager.getInstance().show(mContext, R.string.rtfn_mer_collect_success);
                } else {
                    ToastManager.getInstance().show(mContext, R.string.rtfn_mer_collect_cancel);
                }
            }
        }

        // Keeps the activity's collect control in step when the bar's own entry is hidden.
        if(collectOnActivity) {
            ((MerDetailActivity) activity).setCollected(collected);
        }
    }

    // Always asks the server for the current status when an item is bound. With statisticsType
    // other than 4 and collected true, it also flips the icon and sets the field to false so that
    // toggleCollect turns it back to true and sends an add. For example, (1, true) ends with
    // asyncAddCollect, while applyMerchandise's (0, false) only queries.
    public void requestCollectStatus(int statisticsType, boolean collected) {
        if (merchandise != null) {
            collectModel.asyncIsCollect(
                    statisticsType,
                    merchandise.getProductDetail().getSm_seq(),
                    merchandise.getChannelType());
            if (statisticsType != 4 && collected) {
                this.collectIcon.setFlipped(collected);
                this.collected = !collected;
                toggleCollect();
            }
        }
    }

    // Disables badge clicks until the count reply comes back through update, where
    // refreshShopcartBadge re-enables them.
    public void refreshShopcartCount() {
        shopcartBadge.setClickable(false);
        shopcartModel.asyncCount();
    }

    // Resolves the item by id and prefers the item named by getSm_seqSpec when the model has it;
    // mainMerchandise must exist or this throws. Label, text color and background are set from the
    // sale type before the listeners are attached, then applyMerchandise lays out the rest of the
    // bar.
    public void showMerchandise(final String merchandiseId, final String fromType) {
        Merchandise mainMerchandise = merDetailModel.getMerchandise(merchandiseId);
        Merchandise specialMer = merDetailModel.getMerchandise(mainMerchandise.getProductDetail().getSm_seqSpec());
        this.merchandise = specialMer != null ? specialMer : mainMerchandise;
        this.selectedMerchandise = this.merchandise;
        final MerchandiseDetail merchandiseDetail = this.merchandise.getProductDetail();
        addShopcartButton.setText(merchandiseDetail.getSaleTypeName());
        setAddButtonTextColor(merchandiseDetail.getSaleType());
        updateAddButtonByType(merchandiseDetail.getSaleType());
        addShopcartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Click tracking runs only on the main page. Mall items send a remarks map with
                // goods and merchant ids; other items send the sm_seq as column content.
                if (page == PAGE_MAIN) {
                    Track track = new Track(1);
                    track.setPage_col("3010").setTrack_type("2");
                    if (selectedMerchandise.isMall()) {
                        HashMap<String, String> maps = new HashMap<String, String>();
                        maps.put("", merchandiseDetail.getSm_seq());
                        maps.put("goods_id", merchandiseDetail.getItno());// 此次传goods_id
                        if (selectedMerchandise.getSeller() != null) {
                            maps.put("merchant_id", selectedMerchandise.getSeller().getMerchantId());
                        } else {
                            maps.put("merchant_id", "");
                        }

                        track.setPage_id("66").setRemarks(maps);
                    } else {
                        track.setPage_id("9").setCol_pos_content(merchandiseDetail.getSm_seq());
                    }
                    TrackUtils.onTrack(track);
                }

                // Tries the following in order: a spec or contract item opens the spec screen;
                // sale type 12 opens operator phone confirmation; otherwise the item goes through
                // the gift check and is added to the cart. If adding is blocked, an arrival notice
                // may open, and failing that the button shakes.
                if (isEnable() && specSelectEnable) {
                    if (selectedMerchandise.needSpec() || selectedMerchandise.needContract()) {
                        FragmentActivity activity = getActivity();
                        Intent intent = new Intent(activity, SpecificationActivity.class);
                        intent.putExtra("sm_seqMain", selectedMerchandise.getProductDetail().getSm_seq());
                        intent.putExtra("saleType", selectedMerchandise.getProductDetail().getSaleType());
                        intent.putExtra("cityEnable", cityEnable);
                        intent.putExtra("isFast", isFast);
                        intent.putExtra("cacheKey", getCacheKey());

                        // Item types 2, 4, 5 and 6 use request code 162 and type 3 uses 163; any
                        // other item type starts nothing.
                        switch (selectedMerchandise.getItType()) {
                            case 2:
                            case 4:
                            case 5:
                            case 6:
                                SpecificationActivity.startForResult(activity, intent, 162);
                                break;
                            case 3:
                                SpecificationActivity.startForResult(activity, intent, 163);
                                break;
                        }
                    } else if (selectedMerchandise.getProductDetail().getSaleType() == 12) {
                        MerchandiseDetail merchandiseDetail = selectedMerchandise.getProductDetail();
                        if (merchandiseDetail != null) {
                            int itemType = selectedMerchandise.isMall() ? 1 : 0;
                            ChildComb mainComb = new ChildComb();
                            mainComb.setColor(merchandiseDetail.getColor());
                            mainComb.setIt_mprice(merchandiseDetail.getIt_mprice());
                            mainComb.setIt_name(merchandiseDetail.getItname());
                            mainComb.setIt_saleqty(merchandiseDetail.getIt_saleqty());
                            mainComb.setIt_size(merchandiseDetail.getIt_size());
                            mainComb.setItno(merchandiseDetail.getItno());
                            mainComb.setKind(merchandiseDetail.getKind());
                            mainComb.setSm_seq(merchandiseDetail.getSm_seq());
                            mainComb.setSm_price(merchandiseDetail.getSm_price());
                            ChildComb childComb = selectedMerchandise.getChildComb();

                            // Opens the confirmation only when Utils.checkLoginForResult returns
                            // true for request code 165.
                            if (Utils.checkLoginForResult(getActivity(), 165)) {
                                OperatorConfirmPhoneActivity.start(getActivity(),
                                        1,
                                        "28", itemType, mainComb, childComb);
                            }

                        }
                    } else if (!merchandise.checkGiftSelect(mHandler)) {
                        // When AddShopHelper reports that preparation is needed, the add happens
                        // in its callback rather than right away.
                        if (shopHelper.isNeedPrepare(merchandise)) {
                            shopHelper.addCartPrepare(merchandise, new AddShopHelper.OnAddShopListener() {
                                @Override
                                public void goAddShop(boolean isPrepare) {
                                    addToShopcart(selectedMerchandise, selectedMerchandise.getProductDetail(), merchandiseId, fromType);
                                }
                            });
                        } else {
                            addToShopcart(selectedMerchandise, selectedMerchandise.getProductDetail(), merchandiseId, fromType);
                        }
                    }
                } else if (arrivalNoticeEnabled && cityEnable) {
                    if (selectedMerchandise.needSpec()) {
                        FragmentActivity activity = getActivity();
                        Intent intent = new Intent(activity, SpecificationActivity.class);
                        intent.putExtra("sm_seqMain", selectedMerchandise.getProductDetail().getSm_seq());
                        intent.putExtra("saleType", selectedMerchandise.getProductDetail().getSaleType());
                        intent.putExtra("cityEnable", cityEnable);
                        intent.putExtra("isFast", isFast);
                        intent.putExtra("cacheKey", getCacheKey());
                        switch (selectedMerchandise.getItType()) {
                            case 2:
                            case 4:
                            case 5:
                            case 6:
                                SpecificationActivity.startForResult(activity, intent, 162);
                                break;
                            case 3:
                                SpecificationActivity.startForResult(activity, intent, 163);
                                break;
                        }
                    } else {
                        if (Utils.checkLoginForResult(getActivity(), 167)) {
                            String iconUrl = merchandise.getProductDetail().getIt_pic();
                            String name = merchandise.getProductDetail().getItname();
                            String price = merchandise.getProductDetail().getPriceForNotice();
                            String colorSize = merchandise.getProductDetail().getColorSizeForNotice();
                            String sm_seq = merchandise.getProductDetail().getSm_seq();
                            String shareUrl = merchandise.getShare_url();
                            String smPrice = merchandise.getProductDetail().getSm_price();
                            int itType = merchandise.getItType();
                            ArrivalNoticeActivity.start(getActivity(), iconUrl, name, price, colorSize, sm_seq, shareUrl, smPrice, itType, 168);

                            Track track = new Track(1);
                            track.setPage_id("9").setPage_col("3040").setTrack_type("2").setCol_pos_content(selectedMerchandise.getProductDetail().getSm_seq());
                            TrackUtils.onTrack(track);
                        }
                    }
                } else {
                    // Visual feedback when neither adding nor an arrival notice is possible, for
                    // example for sold-out or city-disabled items.
                    shakeAddShopcartButton();
                }
            }
        });

        // The cart entry tracks on the main page, choosing the page id by whether channelType is
        // 1, then always opens CartActivity.
        shopcartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(page == PAGE_MAIN) {
                    Track track = new Track(1);
                    track.setPage_col("3074").setTrack_type("2").setCol_pos_content(merchandiseDetail.getSm_seq());
                    if (merchandise.getChannelType() == 1) {
                        // 商城商品
                        track.setPage_id("66");
                    } else {
                        // 普通商品
                        track.setPage_id("9");
                    }
                    TrackUtils.onTrack(track);
                }
                Intent cartIntent = new Intent(getActivity(), CartActivity.class);
                startActivity(cartIntent);
            }
        });

        // Runs last so that visibility and sizing use the item just chosen, which may be the spec
        // item rather than the one named by merchandiseId.
        applyMerchandise(this.merchandise);
    }

    // A null item is ignored. Unlike showMerchandise, it does not reattach the add or cart
    // listeners, so those keep the merchandiseDetail captured at showMerchandise for tracking
    // while their decisions read the updated selectedMerchandise.
    public void updateMerchandise(Merchandise mer) {
        if (mer != null) {
            merchandise = mer;
            selectedMerchandise = mer;
            MerchandiseDetail detail = merchandise.getProductDetail();
            addShopcartButton.setText(detail.getSaleTypeName());
            setAddButtonTextColor(detail.getSaleType());
            updateAddButtonByType(detail.getSaleType());
            applyMerchandise(merchandise);
        }
    }

    // Rebuilds visibility and listeners for the bar entries and counts the visible ones in
    // entryCount, which decides the main button's width at the end.
    private void applyMerchandise(final Merchandise merchandise) {
        if (merchandise != null) {
            this.merchandise = merchandise;
            final MerchandiseDetail merchandiseDetail = merchandise.getProductDetail();

            // showFar3 needs all three: the main page, a non-zero getHuabeiFreeTop, and
            // isNoInterestEnable.
            boolean showFar3 = page == PAGE_MAIN && merchandiseDetail.getHuabeiFreeTop() != 0 && merchandise.isNoInterestEnable();
            int entryCount = 0;

            boolean isMall = merchandise.getChannelType() == 1;

            if (showFar3) {
                noInterestText.setVisibility(View.VISIBLE);
                noInterestText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNoInterestSpec();
                    }
                });
            } else {
                noInterestText.setVisibility(View.GONE);
            }

            // For a mall item with showFar3, the collect entry moves to the activity and counts as
            // 1. Otherwise it stays in the bar, gets fresh listeners and counts as 2.
            if (showFar3 && isMall) {
                collectLayout.setVisibility(View.GONE);
                collectOnActivity = true;
                entryCount++;
            } else {
                collectLayout.setVisibility(View.VISIBLE);
                collectOnActivity = false;
                // onFlipStart unflips the icon at once when no one is logged in, so a tap never
                // leaves it showing collected. onClick tracks the tap and toggles only after the
                // login check for 164.
                collectIcon.setOnFlipListener(new FlipImageView.OnFlipListener() {
                    @Override
                    public void onFlipStart(FlipImageView view) {
                        if (!FNApplication.getInstance().getAccountInfo().isLogin()) {
                            collectIcon.setFlipped(false);
                        }
                    }

                    @Override
                    public void onClick(FlipImageView view) {
                        trackCollect(merchandiseDetail.getSm_seq(), merchandise.getChannelType() == 1);
                        if (Utils.checkLoginForResult(activity, 164)) {
                            toggleCollect();
                        }
                    }

                    @Override
                    public void onFlipEnd(FlipImageView view) {
                    }
                });
                // A tap on the label does not flip the icon by itself, so after toggling the icon
                // is set to match collected.
                collectText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackCollect(merchandiseDetail.getSm_seq(), merchandise.getChannelType() == 1);
                        if (Utils.checkLoginForResult(activity, 164)) {
                            toggleCollect();
                            collectIcon.setFlipped(collected);
                        }
                    }
                });
                entryCount += 2;
            }

            // The activity is told to show its own collect control only on the main page.
            if (collectOnActivity && page == PAGE_MAIN) {
                ((MerDetailActivity) activity).setCollectVisible(collectOnActivity);
            }

            // The shop and fresh-food entries share one layout. When both URLs are present, the
            // fresh-food block runs second and wins for label, icon and click target, while
            // entryCount still grows by 2.
            bottomBar = merchandise.getBottomBar();
            if (bottomBar != null) {
                if (!Utils.isEmpty(bottomBar.getShopUrl())) {
                    shopLayout.setVisibility(View.VISIBLE);
                    shopText.setText(resources.getString(R.string.rtfn_mer_bottom_shop));
                    entryCount++;
                    shopIcon.setImageResource(R.drawable.rtfn_icon_dianpu);
                    shopLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (page == PAGE_MAIN && merchandise.getChannelType() == 1) {
                                Track track = new Track(1);
                                track.setPage_col("3073").setPage_id("66").setTrack_type("2").setCol_pos_content(merchandiseDetail.getSm_seq());
                                TrackUtils.onTrack(track);
                            }

                            Activity ctx = getActivity();
                            if (ctx != null) {
                                Intent i = new Intent(getActivity(), AppWebActivity.class);
                                i.putExtra("content", bottomBar.getShopUrl());
                                ctx.startActivity(i);
                            }
                        }
                    });
                }

                if (!Utils.isEmpty(bottomBar.getFrozenFoodURL())) {
                    shopLayout.setVisibility(View.VISIBLE);
                    shopText.setText(resources.getString(R.string.rtfn_mer_bottom_fresh));
                    entryCount++;
                    shopIcon.setImageResource(R.drawable.rtfn_icon_mer_fresh);
                    shopLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (page == PAGE_MAIN) {
                                Track track = new Track(1);
                                track.setPage_id("9").setPage_col("3071").setTrack_type("2").setCol_pos_content(merchandiseDetail.getSm_seq());
                                TrackUtils.onTrack(track);
                            }

                            Activity ctx = getActivity();
                            if (ctx != null) {
                                Intent i = new Intent(getActivity(), AppWebActivity.class);
                                i.putExtra("content", bottomBar.getFrozenFoodURL());
                                ctx.startActivity(i);
                            }
                        }
                    });
                }


                // The chat entry is shown only for a non-empty link. Status "1" selects the on
                // icon and any other value selects the off icon.
                MoMoInfo momoInfo = bottomBar.getMomoInfo();

                if (momoInfo != null) {
                    momoLink = momoInfo.getLink();

                    if (!Utils.isEmpty(momoLink)) {
                        customServiceLayout.setVisibility(View.VISIBLE);
                        entryCount++;
                        String status = momoInfo.getStatus();
                        if ("1".equals(status)) {
                            customServiceIcon.setImageResource(R.drawable.rtfn_icon_fnbar_on);
                        } else {
                            customServiceIcon.setImageResource(R.drawable.rtfn_icon_fnbar_off);
                        }

                        customServiceLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (page == PAGE_MAIN) {
                                    if (merchandise.getChannelType() == 1) {
                                        Track track = new Track(1);
                                        track.setPage_col("4035").setPage_id("66").setTrack_type("2").setCol_pos_content("2");
                                        TrackUtils.onTrack(track);
                                    } else {
                                        Track track = new Track(1);
                                        track.setPage_id("9").setPage_col("6086").setTrack_type("2");
                                        TrackUtils.onTrack(track);
                                    }
                                }

                                // When login is required, the chat opens later from
                                // onActivityResult with request 171.
                                if (Utils.checkLoginForFragment(MerDetailBottomBarFragment.this, 171)) {
                                    openMomoLink(momoLink);
                                }
                            }
                        });
                    }
                }
            }

            // Showing the no-interest button splits the space into two 94dp buttons. With more
            // than two entries the main button is 140dp; otherwise weight 1 fills what is left.
            // For example, shop plus in-bar collect gives 1 + 2 = 3 and 140dp, while collect alone
            // gives 2 and the weighted width.
            if (showFar3) {
                noInterestText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContext, 94), LinearLayout.LayoutParams.MATCH_PARENT));
                addShopcartButton.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContext, 94), LinearLayout.LayoutParams.MATCH_PARENT));
            } else if (entryCount > 2) {
                addShopcartButton.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContext, 140), LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                addShopcartButton.setLayoutParams(params);
            }

            // The server collect state is fetched only for a logged-in user; the arguments (0,
            // false) never trigger a toggle.
            if (FNApplication.getInstance().getAccountInfo().isLogin()) {
                requestCollectStatus(0, false);
            }
        }
    }


    // Shakes the button sideways through 0, 50, -50, 30, -30 and back to 0 pixels over 600ms,
    // slowing toward the end.
    @SuppressWarnings("deprecation")
    private void shakeAddShopcartButton() {
        if (addShopcartButton != null) {
            ObjectAnimator animator = ObjectAnimator
                    .ofFloat(addShopcartButton, "translationX", 0, 50,
                            -50, 30, -30, 0);
            animator.setDuration(600);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
    }

    // Sale type 8 takes a separately parsed color; every other sale type gets white text.
    private void setAddButtonTextColor(int saleType) {
        if (saleType == 8) {
            addShopcartButton.setTextColor(Color.parseColor(""));
        } else {
            addShopcartButton.setTextColor(Color.WHITE);
        }
    }

    // A public entry that follows the same steps as tapping the collect icon: track, check login
    // with 164, then toggle. It does nothing until an item with detail is bound.
    public void triggerCollect() {
        if (merchandise != null && merchandise.getProductDetail() != null) {
            trackCollect(merchandise.getProductDetail().getSm_seq(), merchandise.getChannelType() == 1);

            if (Utils.checkLoginForResult(activity, 164)) {
                toggleCollect();
            }
        }
    }

    // Opens the spec screen with the noInterest extra set. Item types 1, 2, 4, 5 and 6 use request
    // 162; type 3 and all others start nothing here, unlike the add button.
    private void openNoInterestSpec() {
        if (merchandise != null) {
            Track track = new Track(1);
            track.setTrack_type("2");
            if (merchandise.getChannelType() == 1) {
                track.setPage_id("66").setPage_col("");
            } else {
                track.setPage_id("9").setPage_col("");
            }
            TrackUtils.onTrack(track);

            MerchandiseDetail detail = merchandise.getProductDetail();
            if (detail != null) {
                Intent intent = new Intent(activity, SpecificationActivity.class);
                intent.putExtra("sm_seqMain", detail.getSm_seq());
                intent.putExtra("saleType", detail.getSaleType());
                intent.putExtra("cityEnable", cityEnable);
                intent.putExtra("noInterest", true);
                intent.putExtra("isFast", isFast);
                intent.putExtra("cacheKey", getCacheKey());

                switch (merchandise.getItType()) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                        SpecificationActivity.startForResult(getActivity(), intent, 162);
                        break;
                }
            }

        }
    }

    // Collect taps are tracked only on the main page, with page id 66 for mall items and 9
    // otherwise.
    private void trackCollect(String smSeq, boolean isMall) {
        if (page == PAGE_MAIN) {
            Track track = new Track(1);
            track.setPage_col("3072").setTrack_type("2").setCol_pos_content(smSeq);
            if (isMall) {
                track.setPage_id("66");
            } else {
                track.setPage_id("9");
            }
            TrackUtils.onTrack(track);
        }
    }

    // Request 171 comes from the chat entry's login check. The chat opens only when the login
    // result is OK and a link is known; all other codes go to the base class.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 171:
                if (resultCode == Activity.RESULT_OK && !Utils.isEmpty(momoLink)) {
                    openMomoLink(momoLink);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    // Passes the currently bound merchandise, so the chat carries whichever item applyMerchandise
    // set last.
    private void openMomoLink(String link) {
        MoumouHelper.openChatWithMerchandise(getActivity(), link, merchandise);
    }

    // While a request is in flight, the icon is only snapped back to collected. Otherwise
    // collected flips at once, any pending model work is cancelled, and an add or a delete is
    // sent. The label changes right away, and onCollectResult later confirms or reverts the
    // change. The delete depends on favoriteId from an earlier response.
    private void toggleCollect() {
        if (!collectReady) {
            collectIcon.setFlipped(collected);
            return;
        }

        if (merchandise != null) {

            MerchandiseDetail data = merchandise.getProductDetail();
            if (data != null) {
                collectReady = false;
                collected = !collected ? true : false;

                collectModel.cancel();

                if (collected) {
                    collectModel.asyncAddCollect(data.getSm_seq(), merchandise.getChannelType(), data.getIs_cross(), merchandise.getItType(), data.getSm_price());
                    collectText.setText(resources.getString(R.string.rtfn_mer_collected_label));
                } else {
                    collectModel.asyncDelCollect(favoriteId);
                    collectText.setText(resources.getString(R.string.rtfn_mer_collect_label));
                }

                if(collectOnActivity) {
                    ((MerDetailActivity) activity).setCollected(collected);
                }

                // 埋点统计
                Track track = new Track(2);
                track.setEventID("collect_merch_detail");

                TrackUtils.onTrack(track);
            }

        }
    }

    // Shows the cart dialog for merchandiseId with the page's cache key and the caller's fromType.
    // The callback tracks by page only when an item was actually added.
    private void addToShopcart(final Merchandise merchandise, final MerchandiseDetail merchandiseDetail, final String merchandiseId, String fromType) {
        ShopcartDialog dialog = ShopcartDialog.newInstanceWithOptions(2, merchandiseId, "", fromScoreCenter, false);

        if (dialog != null) {
            dialog.setCacheKey(getCacheKey());
            dialog.setFromType(fromType);
            dialog.showWithListener(getActivity().getSupportFragmentManager(), new DefaultCartCallback() {
                @Override
                public void onSuccess(boolean isAdded) {
                    // A false isAdded sends no tracking; onError does nothing.
                    if (isAdded) {
                        switch (page) {
                            case PAGE_MAIN:
                                Track track = new Track(1);
                                track.setPage_col("3094").setTrack_type("2");
                                if (merchandise.isMall()) {
                                    HashMap<String, String> maps = new HashMap<String, String>();
                                    maps.put("", merchandiseDetail.getSm_seq());
                                    maps.put("goods_id", merchandiseDetail.getItno());// 此次传goods_id
                                    if (merchandise.getSeller() != null) {
                                        maps.put("merchant_id", merchandise.getSeller().getMerchantId());
                                    } else {
                                        maps.put("merchant_id", "");
                                    }

                                    track.setPage_id("66").setRemarks(maps);
                                } else {
                                    track.setPage_id("9").setCol_pos_content(merchandiseDetail.getSm_seq());
                                }
                                TrackUtils.onTrack(track);
                                break;
                            case PAGE_SET:
                                Track track2 = new Track(1);
                                track2.setPage_col("3010").setPage_id("127").setTrack_type("2");
                                TrackUtils.onTrack(track2);
                                break;
                            case PAGE_DIY:
                                Track track3 = new Track(1);
                                track3.setTrack_type("2")
                                        .setPage_id("121")
                                        .setPage_col("3010")
                                        .setCol_pos_content(merchandiseDetail.getSm_seq());
                                TrackUtils.onTrack(track3);
                                break;
                        }
                    }
                }

                @Override
                public void onProgress(int num) {
                    // Quantities reported by the dialog are written back into the detail object
                    // that was passed in.
                    merchandiseDetail.setBuyQty(num);
                }

                @Override
                public void onError(int errorCode, String msg) {
                }
            });
        }
    }

    // Only message 513 is handled; any other what value is dropped.
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 513:
                    ToastUtils.showLongToast(getResources().getString(R.string.rtfn_mer_gift_select_tip));
                    break;
            }
        }
    };


    // The toast appears whenever spec selection is disabled, but the result ignores that flag, so
    // the caller tests specSelectEnable separately.
    private boolean isEnable() {
        if (!specSelectEnable) {
            ToastUtils.showShortToastRes(R.string.rtfn_mer_increase_specification_select_tip);
        }
        return cityEnable && addCartEnabled;
    }

    // Sale types 0–3, 9 and 12 allow adding to the cart; 4 allows only the arrival notice; 5–7, 10
    // and 11 disable both; 8 gets the sold-out background. Any other type leaves the flags and
    // background as they were. cityEnable is read only at call time, so changing it later does not
    // redraw until this runs again.
    public void updateAddButtonByType(int addCartType) {
        switch (addCartType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 9:
            case 12:
                addCartEnabled = true;
                arrivalNoticeEnabled = false;
                if (cityEnable) {
                    addShopcartButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rtfn_detail_bottom_add_shopcart_btn_bg));
                } else {
                    addShopcartButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rtfn_detail_bottom_add_shopcart_unable_btn_bg));
                }
                break;
            case 4:
                addCartEnabled = false;
                arrivalNoticeEnabled = true;
                if (cityEnable) {
                    addShopcartButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rtfn_detail_bottom_add_shopcart_arrival_notice));
                } else {
                    addShopcartButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rtfn_detail_bottom_add_shopcart_unable_btn_bg));
                }
                break;
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
                addCartEnabled = false;
                arrivalNoticeEnabled = false;
                addShopcartButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rtfn_detail_bottom_add_shopcart_unable_btn_bg));
                break;
            case 8:
                addCartEnabled = false;
                arrivalNoticeEnabled = false;
                addShopcartButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rtfn_detail_bottom_add_shopcart_sold_out));
                break;
        }

    }

    // Writes the same field as setCityEnable.
    public void setEnable(boolean enable) {
        this.cityEnable = enable;
    }

    // This override lasts only until the next updateAddButtonByType call recomputes the flag.
    public void setAddCartEnabled(boolean addCartEnabled) {
        this.addCartEnabled = addCartEnabled;
    }

    public void setCityEnable(boolean enable) {
        this.cityEnable = enable;
    }

    // Pops the badge in, scaling from 0 to 1.2 and settling at 1, while it slides from (-20, 20)
    // to its place over 600ms.
    @SuppressWarnings("deprecation")
    private void animateShopcartBadge() {
        PropertyValuesHolder sx1  = PropertyValuesHolder.ofFloat("scaleX", 0, 1.2f, 1);
        PropertyValuesHolder sy1  = PropertyValuesHolder.ofFloat("scaleY", 0, 1.2f, 1);
        PropertyValuesHolder tx1 = PropertyValuesHolder.ofFloat("translationX", -20, 0);
        PropertyValuesHolder ty1 = PropertyValuesHolder.ofFloat("translationY", 20, 0);
        ObjectAnimator animator = ObjectAnimator
                .ofPropertyValuesHolder(shopcartBadge, sx1, sy1, tx1, ty1);

        animator.setDuration(600);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public void setSpecSelectEnable(boolean specSelectEnable) {
        this.specSelectEnable = specSelectEnable;
    }

    // Runs the full click path, including tracking and the login checks, as if the user had
    // tapped.
    public void performAddClick() {
        addShopcartButton.performClick();
    }

    // The key passed to the spec screens and the cart dialog. On the main page it is the
    // activity's toString, so each activity instance gets its own key. The set and DIY pages ask
    // the host, which must then be a SetActivity or DiyActivity or the cast throws.
    private String getCacheKey() {
        FragmentActivity activity = getActivity();
        String key = null;
        switch (page) {
            case PAGE_MAIN:
                key = activity.toString();
                break;
            case PAGE_SET:
                key = ((SetActivity)activity).getCacheKey();
                break;
            case PAGE_DIY:
                key = ((DiyActivity)activity).getCacheKey();
                break;
            default:
                key = activity.toString();
        }

        return key;
    }

    /** Hides the bar: MerDetailFragment calls it when the product cannot be shown. */
    public void dismiss() {
        // getFragmentManager is null while the fragment is detached. commitAllowingStateLoss lets
        // the hide go through even after the host has saved its state, where commit would throw.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }
}
