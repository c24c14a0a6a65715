/*
 * Shows the shopping cart in a pull-to-refresh list, with a bottom bar for the total price,
 * select-all and checkout, and keeps it in step with the server through CartApi. Fetches and the
 * quantity, selection, delete and package changes all report to cartCallback. Its onSucceed stores
 * the new CartResponse, and its onResponseFinish redraws everything through refreshCart: login
 * banner, price bar, adapter and delete button. Row events come from CartAdapter through
 * itemListener, and quantity edits are first merged and delayed by scheduleUpdate. Destructive
 * actions go through confirmation dialogs that report back via DialogCallback. Coupon picking
 * chains showPromotion, requestCoupons, GetCouponActivity and onActivityResult.
 */
package com.rt.market.fresh.shopcart.cart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.base.BaseFragment;
import com.rt.market.fresh.common.AbstractRefreshable;
import com.rt.market.fresh.common.cart.CartQuantityManager;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.common.view.ptr.TextLoadingView;
import com.rt.market.fresh.common.web.WebBridge;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.home.view.StatusBarUtils;
import com.rt.market.fresh.order.activity.SubmitOrderActivity;
import com.rt.market.fresh.search.activity.MarketingActivity;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.shopcart.activity.GetCouponActivity;
import com.rt.market.fresh.shopcart.adapter.CartAdapter;
import com.rt.market.fresh.shopcart.api.CartApi;
import com.rt.market.fresh.shopcart.bean.AllSelectResponse;
import com.rt.market.fresh.shopcart.bean.CampDataInfo;
import com.rt.market.fresh.shopcart.bean.CartResponse;
import com.rt.market.fresh.shopcart.bean.PackageItem;
import com.rt.market.fresh.shopcart.bean.ShopCartCampItem;
import com.rt.market.fresh.shopcart.bean.ShopCartCoupon;
import com.rt.market.fresh.shopcart.bean.ShopCartCouponResponse;
import com.rt.market.fresh.shopcart.bean.ShopCartRequestBean;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseGift;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseItem;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseMain;
import com.rt.market.fresh.shopcart.listener.CartView;
import com.rt.market.fresh.shopcart.listener.ScrollListener;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import lib.core.bean.TitleBar;
import lib.core.callback.Refreshable;
import lib.core.request.SimpleHttpListener;
import lib.core.runtime.PooledExecutor;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * The code checks for two hosts, MainActivity and CartActivity. As the OnClickListener it handles
 * the login, submit, select-all and back-to-top views wired in initView.
 */
public class CartFragment extends BaseFragment implements OnClickListener {
    /**
     * Request codes passed to LoginActivity and GetCouponActivity and matched in onActivityResult.
     * REQUEST_LOGIN has no branch there, so coming back from that login only leads to the reload
     * in onResume.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_COUPON = 3;
    private static final int REQUEST_SUBMIT_LOGIN = 2;
    private static final int REQUEST_COUPON_LOGIN = 4;

    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView mRecyclerView;
    private RelativeLayout loginLayout;
    private ImageView backTopView;
    private RelativeLayout bottomBar;
    private TextView allText;
    private Button submitButton;
    private TextView totalText;
    private TextView priceText;
    private TextView subtotalText;
    private CheckBox allCheckBox;
    private TextView deleteButton;
    private PriceFormatter priceHelper;
    private CartAdapter adapter;

    /**
     * True while the back-to-top button is shown. The scroll callbacks start an animation only
     * when this flips, not on every scroll event.
     */
    private boolean scrolling = false;
    /**
     * Both animators are built on first use and then reused. Each one cancels the other before it
     * starts, so a quick change of direction does not leave two animations fighting over the
     * button.
     */
    private Animator showAnimator;
    private Animator hideAnimator;

    /**
     * Sent with every fetchCart. cartCallback resets it to empty after a successful fetch, so a
     * value set through setTicket_id applies to one cart response only.
     */
    private String ticket_id = "";
    /**
     * couponId and shopId come from the last showPromotion row event and are read later by
     * requestCoupons and by couponCallback when it opens GetCouponActivity.
     */
    private String couponId;
    /**
     * The coupon GetCouponActivity last returned. It is handed back to that screen the next time
     * it opens.
     */
    private ShopCartCoupon selectedCoupon;
    private String shopId;
    /**
     * Last cart returned by the server, or null before the first success. The price bar, delete
     * button and adapter are all redrawn from it.
     */
    private CartResponse cartResponse;

    /**
     * Passed to adapter.updateCart. Each show or resume sets it true, and showCount sets it false
     * once the adapter has redrawn, so later responses in the same visit pass false.
     */
    private boolean needsFullRefresh = true;

    // quantity changes are collected here and sent together after a short delay
    private Runnable pendingSync;
    /**
     * Holds at most one bean per id, because scheduleUpdate merges by id. refreshCart clears it
     * only while no send is queued.
     */
    private ArrayList<ShopCartRequestBean> pendingRequests = new ArrayList<>();
    /**
     * Set only for the body of scheduleUpdate. A call that finds it set returns at once and its
     * bean is dropped.
     */
    boolean updating = false;

    /**
     * The presenter is a fresh refresher from getRefresher, whose refresh() reloads the cart and
     * may show the loading dialog.
     */
    @Override
    protected Refreshable createPresenter() {
        return getRefresher();
    }

    /**
     * Only fetchCart reads this value, so it takes effect on the next loadCart, typically the one
     * in onResume or onHiddenChanged.
     */
    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    /**
     * Lets each dialog helper map its buttons onto confirm and cancel, whichever button carries
     * which label.
     */
    private interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_cart;
    }

    /**
     * Finds the views, wires the click targets to this fragment's onClick, and sets up
     * pull-to-refresh, the list and its scroll listener.
     */
    @Override
    protected void initView(View rootView) {
        // Outside the built-in config, and only under MainActivity, a status bar view is added to
        // the root view's grandparent. Each parent level is null-checked, and the step is skipped
        // if either is missing.
        if (!AppConfig2.getInstance().isBuiltIn()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ViewParent parent = rootView.getParent();
                if (parent != null) {
                    parent = parent.getParent();
                    if (parent != null) {
                        StatusBarUtils.addStatusBarView(activity, (ViewGroup) parent);
                    }
                }
            }
        }

        refreshLayout = (PullToRefreshRecyclerView) rootView.findViewById(R.id.prrv_cart);
        loginLayout = (RelativeLayout) rootView.findViewById(R.id.rl_login);
        rootView.findViewById(R.id.btn_login).setOnClickListener(this);
        bottomBar = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);
        allText = (TextView) rootView.findViewById(R.id.tv_all);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        totalText = (TextView) rootView.findViewById(R.id.tv_total);
        priceText = (TextView) rootView.findViewById(R.id.tv_total_price);
        subtotalText = (TextView) rootView.findViewById(R.id.tv_subtotal);
        allCheckBox = (CheckBox) rootView.findViewById(R.id.cb_all);
        backTopView = (ImageView) rootView.findViewById(R.id.back_top);
        submitButton.setOnClickListener(this);
        allCheckBox.setOnClickListener(this);
        backTopView.setOnClickListener(this);

        // Pull works only from the top, and the list may keep scrolling while a refresh runs. A
        // pull calls refreshListener, which reloads without the loading dialog because the pull
        // header already shows progress.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setScrollingWhileRefreshingEnabled(true);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setCustomHead(new TextLoadingView());

        // The adapter gets itemListener for all row events and the child fragment manager, so
        // fragments it adds are children of this one and are removed in onDestroyView.
        adapter = new CartAdapter(getActivity(), itemListener, getChildFragmentManager());
        mRecyclerView = refreshLayout.getRefreshableView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(scrollListener);

        // Used by updatePriceBar both to build the yen-prefixed total and to measure its width.
        priceHelper = new PriceFormatter(getActivity());
    }

    /**
     * Only under CartActivity does the bar get the base setup and a back arrow that calls
     * onBackPressed. In every host the bar is shown with title and shadow, and the menu's moreBtn
     * item is replaced by a plain text delete button.
     */
    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        if (getActivity() instanceof CartActivity) {
            super.setupTitleBar(titleBar);
            titleBar.setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        titleBar.setVisibility(View.VISIBLE);
        titleBar.getToolbarShadow().setVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.shopcart_title));
        titleBar.getToolbarShadow().setBackgroundColor(getResources().getColor(R.color.color_line));
        titleBar.inflateMenu(R.menu.menu_more);
        MenuItem item = titleBar.getMenu().findItem(R.id.moreBtn);
        String deleteStr = getString(R.string.shopcart_delete);
        // A 12 dp padding converted to pixels, so the delete text keeps a usable touch area on any
        // screen density.
        int p = ByteStreamSource.getInstance().dpToPx(getActivity(), 12);
        deleteButton = new TextView(getActivity());
        deleteButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        deleteButton.setText(deleteStr);
        deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        deleteButton.setTextColor(getResources().getColorStateList(R.color.shopcart_delete_btn_text_color));
        deleteButton.setPadding(p, p, p, p);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete does nothing until a cart is loaded and at least one item in it is
                // checked. refreshCart disables the button in the same cases, so this check also
                // covers taps before the first response.
                if (cartResponse != null && cartResponse.amount != null) {
                    if (cartResponse.amount.total_check_items > 0) {
                        Track track = new Track();
                        track.setPage_id("15")
                                .setTrack_type("2")
                                .setPage_col("100085");
                        TrackReporter.send(track);

                        // The server's delete_pop_info, when present, is appended to the standard
                        // tip on a new line. Confirming calls clearSelected; cancelling does
                        // nothing.
                        String tips = getString(R.string.shopcart_delete_tip2);
                        if (!StringUtils2.isEmpty(cartResponse.delete_pop_info)) {
                            tips = tips + "\n" + cartResponse.delete_pop_info;
                        }

                        showDeleteDialog(tips, new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                clearSelected();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                }
            }
        });
        item.setActionView(deleteButton);
    }

    @Override
    protected AbstractRefreshable getRefresher() {
        // Each refresh() first runs the base behaviour, then reloads the cart with the loading
        // dialog allowed.
        return new AbstractRefreshable() {
            @Override
            public void refresh() {
                super.refresh();
                loadCart(true);
            }
        };
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    /**
     * Fires when a fragment transaction shows or hides this fragment, while onResume covers
     * resuming while visible. Both run the same reload and impression track, so the cart is fresh
     * whichever way it becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Set before loadCart so the coming response redraws fully. updatePriceBar here still
            // draws the previous cartResponse until the new one arrives.
            needsFullRefresh = true;
            loadCart(true);
            updateLoginState();
            updatePriceBar();

            Track track = new Track();
            track.setPage_id("15")
                    .setTrack_type("1")
                    .setPage_col("100084");
            TrackReporter.send(track);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume while hidden skips the reload, and onHiddenChanged does it once the fragment is
        // shown.
        if (!isHidden()) {
            needsFullRefresh = true;
            loadCart(true);
            updateLoginState();
            updatePriceBar();

            Track track = new Track();
            track.setPage_id("15")
                    .setTrack_type("1")
                    .setPage_col("100084");
            TrackReporter.send(track);
        }
    }

    /**
     * The recommendations' fragment lives in a row of the list, which goes with this view: a tab
     * switch detaches this fragment, and its next view would have no row for the old one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // commitNowAllowingStateLoss runs each removal at once and does not throw if the activity
        // state was already saved.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            getChildFragmentManager().beginTransaction().remove(child).commitNowAllowingStateLoss();
        }
    }

    /**
     * Shows the login banner only while logged out. The null checks make it a no-op if called
     * before initView has found the layout.
     */
    private void updateLoginState() {
        if (AppSession.getInstance().isLogin()) {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.GONE);
            }
        } else {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The bar stays hidden unless the cart, its amount and its package_list are all present. An
     * empty cart therefore shows no total, checkbox or submit button.
     */
    private void updatePriceBar() {
        if (cartResponse == null) {
            bottomBar.setVisibility(View.GONE);
        } else if (cartResponse.amount == null) {
            bottomBar.setVisibility(View.GONE);
        } else if (cartResponse.package_list == null) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);

            // getResources throws on a fragment that is not attached, so a fixed colour stands in
            // when isAdded is false.
            final int color;
            if (isAdded()) {
                color = getResources().getColor(R.color.color_main);
            } else {
                color = Color.parseColor("#d7063b");
            }

            // The first draw uses size arguments 3 and 0. The layout listener below redraws with a
            // larger first argument when the text does not fit.
            priceText.setText(priceHelper.buildPriceSpannable(
                    priceHelper.getYenSign() + cartResponse.amount.total_price,
                    color, 3, 0));

            // shrink the price text step by step until it fits the view
            priceText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so it runs once per updatePriceBar call. Otherwise the setText
                    // below would trigger another layout pass and call it again. Each
                    // updatePriceBar call adds a new listener.
                    priceText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Tries arguments 3, 4 and 5 in turn and uses the first whose measured width
                    // fits the view, else 6. For example, in a 100 px view, 120 px at 3 and 95 px
                    // at 4 gives 4.
                    int widthSize = priceHelper.measureTextWidth(priceText, 3, 0);
                    int textViewWidth = priceText.getMeasuredWidth();
                    if (widthSize > textViewWidth) {
                        int size3 = priceHelper.measureTextWidth(priceText, 4, 0);
                        if (size3 > textViewWidth) {
                            int size4 = priceHelper.measureTextWidth(priceText, 5, 0);
                            if (size4 > textViewWidth) {
                                priceText.setText(priceHelper.buildPriceSpannable(
                                        priceHelper.getYenSign() + cartResponse.amount.total_price,
                                        color, 6, 0));
                            } else {
                                priceText.setText(priceHelper.buildPriceSpannable(
                                        priceHelper.getYenSign() + cartResponse.amount.total_price,
                                        color, 5, 0));
                            }
                        } else {
                            priceText.setText(priceHelper.buildPriceSpannable(
                                    priceHelper.getYenSign() + cartResponse.amount.total_price,
                                    color, 4, 0));
                        }
                    } else {
                        priceText.setText(priceHelper.buildPriceSpannable(
                                priceHelper.getYenSign() + cartResponse.amount.total_price,
                                color, 3, 0));
                    }
                }
            });

            subtotalText.setText(cartResponse.amount.total_info);
            // An is_all_selected of 1 checks the box and any other value clears it. Whether
            // checkout is possible, and its label, come straight from the server.
            allCheckBox.setChecked(cartResponse.is_all_selected == 1);
            submitButton.setEnabled(cartResponse.canSettlement);
            submitButton.setText(cartResponse.settlementDesc);
        }
    }

    /**
     * Applies cartResponse to every view. It runs after each cart response, after a failed
     * select-all, and when a selection prompt is cancelled, so the adapter redraws from the
     * unchanged cart.
     */
    private void refreshCart() {
        // A cart response drops the queued quantity changes only when no send is pending, so
        // changes made within the 500 ms window are kept.
        if (pendingSync == null) {
            pendingRequests.clear();
        }

        updateLoginState();
        updatePriceBar();
        // Receives null when no cart has loaded yet. The flag decides between a full redraw and a
        // partial one.
        adapter.updateCart(cartResponse, needsFullRefresh);
        if (cartResponse != null) {
            // The announcement impression is tracked once per response that carries one, so every
            // reload of such a cart reports it again.
            if (cartResponse.cart_announcement != null) {
                Track track = new Track();
                track.setPage_id("15")
                        .setTrack_type("6")
                        .setPage_col("100086");
                TrackReporter.send(track);
            }
            // pop_info opens a dialog and toast_info a toast once per response. A reload that
            // returns the same text shows it again.
            if (!StringUtils2.isEmpty(cartResponse.pop_info)) {
                showPopDialog(cartResponse.pop_info);
            }

            if (!StringUtils2.isEmpty(cartResponse.toast_info)) {
                ToastUtil.showLongToast(cartResponse.toast_info);
            }

            // The shared item count follows the server's total_items after every response, so
            // other screens see the count this cart last reported.
            CartQuantityManager.getInstance().setQuantity(cartResponse.total_items);

            // Delete is enabled only while at least one item is checked. A missing cart or amount
            // disables it.
            if (cartResponse.amount != null) {
                if (cartResponse.amount.total_check_items > 0) {
                    deleteButton.setEnabled(true);
                } else {
                    deleteButton.setEnabled(false);
                }
            } else {
                deleteButton.setEnabled(false);
            }
        } else {
            deleteButton.setEnabled(false);
        }

        // With no packages and no lose_product the list jumps to the top. loadCart uses the same
        // test to decide whether the loading dialog is worth showing.
        if (cartResponse == null ||
                (StringUtils2.isEmpty(cartResponse.package_list) && cartResponse.lose_product == null)) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Shared by fetchCart, updateCart, updateCartSelection and updateCartPackage. onSucceed only
     * stores the result and clears ticket_id. The redraw, the end of the pull refresh and the
     * dialog dismissal all sit in onResponseFinish.
     */
    SimpleHttpListener cartCallback = new SimpleHttpListener() {
        @Override
        public void onSucceed(int requestCode, Object result) {
            // Every request using this listener must deliver a CartResponse, or the cast throws.
            onCartSucceed(requestCode, (CartResponse) result);
        }

        public void onCartSucceed(int requestCode, CartResponse result) {
            super.onSucceed(requestCode, result);
            cartResponse = result;
            ticket_id = "";
        }

        @Override
        public void onFailed(int requestCode, int errorCode, String errorMessage) {
            super.onFailed(requestCode, errorCode, errorMessage);
            ToastUtil.showLongToast(errorMessage);
        }

        @Override
        public void onResponseFinish(int requestCode) {
            super.onResponseFinish(requestCode);
            if (refreshLayout != null) {
                refreshLayout.onRefreshComplete();
            }
            refreshCart();
            LoadingDialogManager.getInstance().dismissForFragment(CartFragment.this, false);
        }
    };

    /**
     * With loading true, the dialog appears only while the cart is still null or empty. The first
     * open shows it, and a reload of a filled cart does not. cartCallback dismisses it in every
     * case.
     */
    private void loadCart(boolean loading) {
        if (loading) {
            if (cartResponse == null ||
                    (StringUtils2.isEmpty(cartResponse.package_list) && cartResponse.lose_product == null)) {
                LoadingDialogManager.getInstance().show(this, 0);
            }
        }
        CartApi.getInstance().fetchCart(ticket_id, cartCallback);
    }

    /**
     * On success the server's pop_msg is toasted, then loadCart(false) reloads, and cartCallback
     * later dismisses the dialog selectAll opened. On failure this listener redraws the old cart
     * and dismisses the dialog itself.
     */
    SimpleHttpListener selectCallback = new SimpleHttpListener() {
        @Override
        public void onSucceed(int requestCode, Object result) {
            onAllSelectSucceed(requestCode, (AllSelectResponse) result);
        }

        public void onAllSelectSucceed(int requestCode, AllSelectResponse result) {
            super.onSucceed(requestCode, result);
            if (!StringUtils2.isEmpty(result.pop_msg)) {
                ToastUtil.showLongToast(result.pop_msg);
            }
            loadCart(false);
        }

        @Override
        public void onFailed(int requestCode, int errorCode, String errorMessage) {
            super.onFailed(requestCode, errorCode, errorMessage);
            ToastUtil.showLongToast(errorMessage);
            refreshCart();
            LoadingDialogManager.getInstance().dismissForFragment(CartFragment.this, false);
        }
    };

    /**
     * Called from cb_all with 1 when the box is now checked and 0 when not. The loading dialog
     * stays up until the reload or failure path ends it.
     */
    private void selectAll(int selected) {
        LoadingDialogManager.getInstance().show(this, 0);
        CartApi.getInstance().selectAll(selected, selectCallback);
    }

    /**
     * updateMain and updateBean wrap a single bean into a list for updateItems, which shows the
     * loading dialog and sends the list through updateCart.
     */
    private void updateMain(final ShopcartMerchandiseMain merchandise) {
        ArrayList<ShopCartRequestBean> beanList = new ArrayList<>();
        beanList.add(new ShopCartRequestBean(merchandise));
        updateItems(beanList);
    }

    private void updateBean(ShopCartRequestBean bean) {
        ArrayList<ShopCartRequestBean> beanList = new ArrayList<>();
        beanList.add(bean);
        updateItems(beanList);
    }

    private void updateItems(ArrayList<ShopCartRequestBean> beanList) {
        LoadingDialogManager.getInstance().show(this, 0);
        CartApi.getInstance().updateCart(beanList, cartCallback);
    }

    /**
     * deleteMain and deleteBean wrap one bean for deleteItems, which sends its beans through
     * updateCartSelection with 0.
     */
    private void deleteMain(ShopcartMerchandiseMain merchandise) {
        ArrayList<ShopCartRequestBean> beanList = new ArrayList<>();
        beanList.add(new ShopCartRequestBean(merchandise));
        deleteItems(beanList);
    }

    private void deleteBean(ShopCartRequestBean bean) {
        ArrayList<ShopCartRequestBean> beanList = new ArrayList<>();
        beanList.add(bean);
        deleteItems(beanList);
    }

    private void deleteItems(ArrayList<ShopCartRequestBean> beanList) {
        LoadingDialogManager.getInstance().show(this, 0);
        CartApi.getInstance().updateCartSelection(beanList, 0, cartCallback);
    }

    /**
     * Called by the title-bar delete. It sends an empty list with 1 through the same call
     * deleteItems uses with its rows and 0.
     */
    private void clearSelected() {
        LoadingDialogManager.getInstance().show(this, 0);
        CartApi.getInstance().updateCartSelection(new ArrayList<ShopCartRequestBean>(), 1, cartCallback);
    }

    /**
     * Fades in over 300 ms while sliding from its own height below its resting place to 34 % of
     * that height above it. For a height of 132 px it runs from 132 to about -44.9.
     */
    private void showBackTop() {
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        // Before the first layout, or while GONE, the measured height is 0 and 44 dp is used
        // instead. The animator is built once, so the first height found is kept for later shows.
        int btH = backTopView.getMeasuredHeight();
        if (btH == 0) {
            btH = ByteStreamSource.getInstance().dpToPx(getContext(), 44);
        }

        if (showAnimator == null) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", new float[]{0, 1});
            PropertyValuesHolder y = PropertyValuesHolder.ofFloat("translationY", new float[]{btH, -((float) (btH * 0.34))});
            showAnimator = ObjectAnimator.ofPropertyValuesHolder(backTopView, alpha, y).setDuration(300);
            showAnimator.setInterpolator(new DecelerateInterpolator());
        }
        if (backTopView.getVisibility() == View.GONE) {
            backTopView.setVisibility(View.VISIBLE);
        }
        showAnimator.start();
    }

    /**
     * Runs the reverse path using the measured height when the animator is first built. It leaves
     * the view VISIBLE with alpha 0, which is why onClick checks alpha.
     */
    private void hideBackTop() {
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (hideAnimator == null) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", new float[]{1, 0});
            PropertyValuesHolder y = PropertyValuesHolder.ofFloat("translationY", new float[]{-((float) (backTopView.getMeasuredHeight() * 0.34)), backTopView.getMeasuredHeight()});
            hideAnimator = ObjectAnimator.ofPropertyValuesHolder(backTopView, alpha, y).setDuration(300);
            hideAnimator.setInterpolator(new DecelerateInterpolator());
        }
        hideAnimator.start();
    }

    /**
     * A pull reloads without the loading dialog, and cartCallback ends the pull animation when the
     * response finishes.
     */
    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            loadCart(false);
        }
    };

    /**
     * Receives every row event from CartAdapter. Each handler either sends a cart change, opens
     * another screen, or changes only local views.
     */
    CartView itemListener = new CartView() {
        @Override
        public void updateSelected(ShopcartMerchandiseMain merchandise, boolean selected) {
            // The bean carries the new selected flag with the row's current quantities. Selecting
            // a row that has check_pop_info asks first, and cancelling redraws the unchanged cart.
            final ShopCartRequestBean bean = new ShopCartRequestBean(
                    merchandise.rowid,
                    selected ? 1 : 0,
                    merchandise.qty,
                    merchandise.other_qty,
                    merchandise.force_select);
            if (selected && !StringUtils2.isEmpty(merchandise.check_pop_info)) {
                showConfirmDialog(merchandise.check_pop_info, getString(R.string.shopcart_check_tip), new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        updateBean(bean);
                    }

                    @Override
                    public void onCancel() {
                        refreshCart();
                    }
                });
            } else {
                updateBean(bean);
            }
        }

        @Override
        public void updateQuantity(ShopcartMerchandiseMain merchandise, final int quantity) {
            final ShopCartRequestBean bean = new ShopCartRequestBean(
                    merchandise.rowid,
                    merchandise.selected_status,
                    quantity,
                    merchandise.other_qty,
                    merchandise.force_select);
            scheduleUpdate(bean);
        }

        @Override
        public void onMerchandiseDeleted(final ShopcartMerchandiseMain merchandise) {
            if (StringUtils2.isEmpty(merchandise.delete_pop_info)) {
                showDeleteDialog(getString(R.string.shopcart_delete_tip), new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        deleteMain(merchandise);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                showPopDialog(merchandise.delete_pop_info);
            }
        }

        @Override
        public void onMerchandiseChecked(final ShopcartMerchandiseMain merchandise) {
            showDeleteDialog(getString(R.string.shopcart_delete_tip), new DialogCallback() {
                @Override
                public void onConfirm() {
                    if (StringUtils2.isEmpty(merchandise.delete_pop_info)) {
                        deleteMain(merchandise);
                    } else {
                        showPopDialog(merchandise.delete_pop_info);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }

        @Override
        public void onMerchandiseRemoved(ShopcartMerchandiseMain merchandise) {
            DetailActivity.startDetailWithProcess(getActivity(), merchandise.sku_id, merchandise.service_id);

            Track track = new Track();
            track.setPage_id("15")
                    .setTrack_type("2")
                    .setPage_col("100090");
            TrackReporter.send(track);
        }

        @Override
        public void showCount(int count) {
            adapter.notifyDataSetChanged();
            needsFullRefresh = false;
        }

        @Override
        public void showTip(String tip) {
            ToastUtil.showLongToast(tip);
        }

        @Override
        public void showTotal(int total) {
            adapter.refreshItem(total);
        }

        @Override
        public void showGift(ShopcartMerchandiseGift gift) {
            // Opens the detail page for the gift's sku_id.
            DetailActivity.startDetail(getActivity(), gift.sku_id);
        }

        @Override
        public void showCampaign(CampDataInfo campDataInfo) {
            Track track = new Track();
            track.setPage_id("15")
                    .setTrack_type("2")
                    .setPage_col("100089")
                    .setCol_pos_content(campDataInfo.camp_seq);
            TrackReporter.send(track);

            MarketingActivity.start(getActivity(), campDataInfo.camp_seq);
        }

        @Override
        public void showLoading() {
            if (cartResponse != null) {
                if (cartResponse.lose_product != null) {
                    if (!StringUtils2.isEmpty(cartResponse.lose_product.lose_list)) {
                        final ArrayList<ShopCartRequestBean> beanList = new ArrayList<>();
                        for (ShopcartMerchandiseMain merchandise : cartResponse.lose_product.lose_list) {
                            beanList.add(new ShopCartRequestBean(merchandise));
                        }
                        // The swapped dialog puts the confirm label on the negative button, and
                        // the tracking runs whether or not the user confirms.
                        showSwappedDialog(getString(R.string.shopcart_clear_tip), new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                deleteItems(beanList);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });

                        Track track = new Track();
                        track.setPage_id("15")
                                .setTrack_type("2")
                                .setPage_col("100091");
                        TrackReporter.send(track);
                    }
                }
            }
        }

        @Override
        public void hideLoading() {
            // Opens the home tab through MainActivity.
            MainActivity.startHomeTab(getActivity());
        }

        @Override
        public void showStatus(int position) {
            mRecyclerView.scrollToPosition(position);
        }

        @Override
        public void showError(String href) {
            new WebBridge().handleUrl(href);
            Track track = new Track();
            track.setPage_id("15")
                    .setTrack_type("2")
                    .setPage_col("106024");
            TrackReporter.send(track);
        }

        @Override
        public void showPromotion(String couponId, String shopId) {
            CartFragment.this.couponId = couponId;
            CartFragment.this.shopId = shopId;
            requestCoupons();

            Track track = new Track();
            track.setPage_id("15")
                    .setTrack_type("2")
                    .setPage_col("106021");
            TrackReporter.send(track);
        }

        @Override
        public void updatePackageItem(int selected, PackageItem item) {
            ArrayList<ShopCartRequestBean> beanList = new ArrayList<>();
            ArrayList<ShopcartMerchandiseMain> mains = new ArrayList<>();
            int defaultSelectIndex = -1;
            if (!StringUtils2.isEmpty(item.group_list)) {
                for (ShopCartCampItem campItem : item.group_list) {
                    if (campItem != null) {
                        if (!StringUtils2.isEmpty(campItem.product_list)) {
                            for (ShopcartMerchandiseItem merchandiseItem : campItem.product_list) {
                                ShopcartMerchandiseMain merchandise = merchandiseItem.main;
                                if (merchandise != null) {
                                    if (merchandise.is_zero_goods == 1) {
                                        if (merchandise.selected_status != 2 &&
                                                merchandise.selected_status != 3) {
                                            mains.add(merchandise);
                                            if (merchandise.selected_status == 1) {
                                                defaultSelectIndex = mains.size() - 1;
                                            }
                                        }
                                    } else {
                                        ShopCartRequestBean bean = new ShopCartRequestBean(merchandise);
                                        bean.selected = selected;
                                        beanList.add(bean);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The chosen candidate is the last one with selected_status 1, or the first candidate
            // if none has it. Candidates A(0), B(1), C(1) send C, and A(0), B(0) send A.
            if (!StringUtils2.isEmpty(mains)) {
                if (defaultSelectIndex == -1) {
                    ShopCartRequestBean bean = new ShopCartRequestBean(mains.get(0));
                    bean.selected = selected;
                    beanList.add(bean);
                } else {
                    ShopCartRequestBean bean = new ShopCartRequestBean(mains.get(defaultSelectIndex));
                    bean.selected = selected;
                    beanList.add(bean);
                }
            }
            // When selecting a package that offers more than one candidate, a toast tells the user
            // that only one was taken.
            if (selected == 1) {
                if (!StringUtils2.isEmpty(mains)) {
                    if (mains.size() > 1) {
                        ToastUtil.showShortToast(getString(R.string.shopcart_gift_check_tip));
                    }
                }
            }
            LoadingDialogManager.getInstance().show(CartFragment.this, 0);
            // The response comes back through cartCallback, so it redraws and dismisses the dialog
            // like any other update.
            CartApi.getInstance().updateCartPackage(selected, item.package_id, item.shop_id, beanList, cartCallback);

            Track track = new Track();
            track.setPage_id("15")
                    .setTrack_type("2")
                    .setCol_position(selected == 1 ? "1" : "2")
                    .setPage_col("106023");
            TrackReporter.send(track);
        }

        @Override
        public void setAllSelected(boolean selected) {
            // Changes only the list background: white when selected, the default background
            // otherwise. It skips when the list is not built yet or the fragment is detached.
            if (mRecyclerView != null) {
                if (getActivity() == null) {
                    return;
                }
                if (selected) {
                    mRecyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_white));
                } else {
                    mRecyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_background));
                }
            }
        }
    };

    /**
     * Merges the bean into pendingRequests by id, overwriting qty and other_qty but keeping the
     * first bean's selection. It then restarts the 500 ms timer. Two edits to row X and one to row
     * Y within the window send two beans, X with its latest quantity, in one updateItems.
     */
    private void scheduleUpdate(ShopCartRequestBean bean) {
        if (bean == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (updating) {
            return;
        }
        updating = true;

        boolean matched = false;
        for (int i = 0; i < pendingRequests.size(); i++) {
            ShopCartRequestBean b = pendingRequests.get(i);
            if (bean.id.equals(b.id)) {
                b.qty = bean.qty;
                b.other_qty = bean.other_qty;
                matched = true;
                break;
            }
        }
        if (!matched) {
            pendingRequests.add(bean);
        }

        // Removing the old runnable before posting a new one means the send happens 500 ms after
        // the last edit, not after the first.
        if (pendingSync != null) {
            PooledExecutor.getInstance().removeMainThreadCallbacks(pendingSync);
            pendingSync = null;
        }
        pendingSync = new Runnable() {
            @Override
            public void run() {
                // Cleared before sending, so once the response arrives refreshCart sees no pending
                // send. pendingRequests itself is handed to updateItems, and refreshCart clears
                // that same list.
                pendingSync = null;
                if (pendingRequests != null) {
                    if (pendingRequests.size() > 0) {
                        updateItems(pendingRequests);
                    }
                }
            }
        };
        PooledExecutor.getInstance().postToMainThreadDelayed(pendingSync, 500);

        updating = false;
    }


    /**
     * Scrolling up shows the back-to-top button. Scrolling down or reaching the top hides it, and
     * the scrolling flag makes each fire only on a change.
     */
    ScrollListener scrollListener = new ScrollListener() {
        @Override
        public void onScrollUp() {
            super.onScrollUp();
            if (!scrolling) {
                scrolling = true;
                showBackTop();
            }
        }

        @Override
        public void onScrollDown() {
            super.onScrollDown();
            if (scrolling) {
                scrolling = false;
                hideBackTop();
            }
        }

        @Override
        public void onReachTop() {
            super.onReachTop();
            if (scrolling) {
                scrolling = false;
                hideBackTop();
            }
        }

        @Override
        public void onReachBottom() {
            super.onReachBottom();
        }
    };

    /**
     * Shows the loading dialog when the request starts and dismisses it when it finishes. Success
     * opens GetCouponActivity with the list and the current selection under REQUEST_COUPON.
     * Failure toasts and reloads the cart without a dialog.
     */
    SimpleHttpListener couponCallback = new SimpleHttpListener() {
        @Override
        public void onSucceed(int requestCode, Object result) {
            onCouponSucceed(requestCode, (ShopCartCouponResponse) result);
        }

        public void onCouponSucceed(int requestCode, ShopCartCouponResponse result) {
            super.onSucceed(requestCode, result);
            GetCouponActivity.startForResult(CartFragment.this, shopId, result.couponList, selectedCoupon, REQUEST_COUPON);
        }

        @Override
        public void onFailed(int requestCode, int errorCode, String errorMessage) {
            super.onFailed(requestCode, errorCode, errorMessage);
            ToastUtil.showLongToast(errorMessage);
            loadCart(false);
        }

        @Override
        public void onRequestStart(int requestCode) {
            super.onRequestStart(requestCode);
            LoadingDialogManager.getInstance().show(CartFragment.this, 0);
        }

        @Override
        public void onResponseFinish(int requestCode) {
            super.onResponseFinish(requestCode);
            LoadingDialogManager.getInstance().dismissForFragment(CartFragment.this, false);
        }
    };

    private void requestCoupons() {
        CartApi.getInstance().fetchCoupons(couponId, couponCallback);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_login) {
            LoginActivity.startFromFragment(this, REQUEST_LOGIN, LoginActivity.FROM_SHOP_CART);
        } else if (id == R.id.back_top) {
            // The hidden button keeps its place with alpha 0, so a tap counts only while it is at
            // least partly visible.
            if (backTopView.getAlpha() > 0) {
                mRecyclerView.scrollToPosition(0);

                Track track = new Track();
                track.setPage_id("15")
                        .setTrack_type("2")
                        .setPage_col("100092");
                TrackReporter.send(track);
            }
        } else if (id == R.id.btn_submit) {
            Track track = new Track();
            track.setPage_id("15")
                    .setTrack_type("2")
                    .setPage_col("100094");
            TrackReporter.send(track);

            // A logged-out user goes to login under REQUEST_SUBMIT_LOGIN, and onActivityResult
            // opens the order page once login returns RESULT_OK.
            if (AppSession.getInstance().isLogin()) {
                SubmitOrderActivity.start(getActivity());
            } else {
                LoginActivity.startFromFragment(this, REQUEST_SUBMIT_LOGIN, LoginActivity.FROM_SHOP_CART);
            }
        } else if (id == R.id.cb_all) {
            // A CheckBox toggles before its click listener runs, so isChecked already holds the
            // new state that is sent and tracked.
            selectAll(allCheckBox.isChecked() ? 1 : 0);

            Track track = new Track();
            track.setPage_id("15")
                    .setTrack_type("2")
                    .setPage_col("100093")
                    .setCol_position(allCheckBox.isChecked() ? "1" : "2");
            TrackReporter.send(track);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COUPON && resultCode == Activity.RESULT_OK) {
            selectedCoupon = data.getParcelableExtra("coupon");
            LoginActivity.startFromFragment(this, REQUEST_COUPON_LOGIN, LoginActivity.FROM_SHOP_CART);
        }
        if (requestCode == REQUEST_COUPON_LOGIN && resultCode == Activity.RESULT_OK) {
            requestCoupons();
        }
        if (requestCode == REQUEST_SUBMIT_LOGIN && resultCode == Activity.RESULT_OK) {
            SubmitOrderActivity.start(getActivity());
        }
    }

    /**
     * A single confirm button that only dismisses the dialog, used for server messages.
     */
    private void showPopDialog(String pop_info) {
        new MaterialDialog.Builder(getActivity()).
                content(pop_info).
                positiveText(getString(R.string.confirm)).
                positiveColorRes(R.color.color_009888).
                callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Positive runs onConfirm and negative runs onCancel. The dialog is dismissed before the
     * callback, and a null callback is allowed.
     */
    private void showConfirmDialog(String message, String positiveText, final DialogCallback callback) {
        new MaterialDialog.Builder(getActivity()).
                content(message).
                positiveText(positiveText).
                positiveColorRes(R.color.color_009888).
                negativeText(getString(R.string.cancel)).
                callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();

                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();

                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                }).show();
    }

    // the confirm text sits on the negative button, so the callbacks are swapped
    private void showSwappedDialog(String message, final DialogCallback callback) {
        new MaterialDialog.Builder(getActivity()).
                content(message).
                negativeText(getString(R.string.confirm)).
                positiveColorRes(R.color.color_009888).
                positiveText(getString(R.string.cancel)).
                callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();

                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();

                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                }).show();
    }

    /**
     * The cancel label sits on the positive button and the confirm label on the negative one, so
     * positive runs onCancel and negative runs onConfirm.
     */
    private void showDeleteDialog(String message, final DialogCallback callback) {
        new MaterialDialog.Builder(getActivity()).
                content(message).
                positiveText(getString(R.string.shopcart_delete_cancel)).
                positiveColorRes(R.color.color_009888).
                negativeText(getString(R.string.shopcart_delete_confirm)).
                callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();

                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();

                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                }).show();
    }
}
