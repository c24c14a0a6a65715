/*
 * Shows the user's frequently bought items in a list loaded through FrequentBuyApi, and lets them
 * add an item to the cart or open its detail page. An add-to-cart tap opens GlobalAddCartFragment
 * as a dialog. Its onAdded callback starts a picture flight toward a cart icon, and when the
 * flight ends the fragment shows a toast if the item was added and refreshes the cart badge. The
 * cartAnimator field is shared state: a new tap is ignored while a flight is still running.
 * Scrolling swaps the cart button for a back-to-top button through backTopShown. The list reloads
 * from loadData and again each time the fragment is shown after being hidden.
 */
package com.rt.market.fresh.account.fragment;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.rt.market.fresh.account.activity.FrequentBuyActivity;
import com.rt.market.fresh.account.bean.FrequentBuyBean;
import com.rt.market.fresh.account.bean.FrequentBuyItem;
import com.rt.market.fresh.account.api.FrequentBuyApi;
import com.rt.market.fresh.account.frequentbuy.FrequentBuyAdapter;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.base.BaseFragment;
import com.rt.market.fresh.common.cart.CartAddListenerAdapter;
import com.rt.market.fresh.common.cart.CartQuantityManager;
import com.rt.market.fresh.common.cart.GlobalAddCartFragment;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.home.view.StatusBarUtils;
import com.rt.market.fresh.search.anim.RefreshAnimationHelper;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 我的——常购清单
 */
public class FrequentBuyFragment extends BaseFragment{

    /**
     * Badge text used once the cart count passes 99.
     */
    private static final String BADGE_OVERFLOW_TEXT = "99+";

    /**
     * The pending request on this object is cancelled in onDestroy.
     */
    private FrequentBuyApi frequentBuyRequest = new FrequentBuyApi();

	public RecyclerView mRecyclerView;
    public FrameLayout cartLayout;
    private LinearLayoutManager layoutManager;

    public TextView cartNumText;
    public ImageView cartImage;

    public LinearLayout noDataLayout;
    public TextView goHomeText;

    public LinearLayout netErrorLayout;
    public TextView netErrorRefreshText;

    private FrequentBuyAdapter adapter;

    // 动画处理
    public SimpleDraweeView animPicView; // 动画执行图片
    /**
     * Set from outside through setCartAnimViews; when non-null, this and cartAnimPicView replace
     * the fragment's own cartImage and animPicView as the flight target and flying picture.
     */
    private ImageView cartAnimImage; // 外部传入的购物车图片
    private SimpleDraweeView cartAnimPicView; // 外部传入的自定义购物车图片
    private RefreshAnimationHelper cartAnimHelper = new RefreshAnimationHelper();
    /**
     * Holds the most recent flight; while it is running, onItemAction returns at once.
     */
    private Animator cartAnimator;

    public ImageView backToTopImage;

    /**
     * Duration passed to every fade in showBackTop and hideBackTop.
     */
    private static final int ANIM_DURATION = 400;

    private FrequentBuyAdapter.OnItemActionListener addCartListener = new FrequentBuyAdapter.OnItemActionListener() {
        @Override
        public void onItemAction(final FrequentBuyItem item, final SimpleDraweeView picView) {

            // A tap during a running flight opens no dialog and sends no track event.
            if (item == null || (cartAnimator != null && cartAnimator.isRunning())) {
                return;
            }

            final int action = 5;
            GlobalAddCartFragment addCartFragment = GlobalAddCartFragment.newInstance(action, item.sm_seq, item);
            addCartFragment.showDialog(getChildFragmentManager(), new CartAddListenerAdapter() {
                @Override
                public void onAdded(final boolean added) {
                    // Runs when the dialog reports back, with added either true or false. The
                    // picture flies from the tapped row's picView to the cart icon, using the
                    // outer views when they were supplied.
                    cartAnimator = cartAnimHelper.startFly(2, mRecyclerView,
                            cartAnimPicView != null ? cartAnimPicView : animPicView,
                            cartAnimImage != null ? cartAnimImage : cartImage,
                            picView, item.sm_pic);
                    cartAnimator.addListener(new Animator.AnimatorListener(){
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // added only decides the toast; the badge is refreshed after every
                            // flight either way.
                            if (added) {
                                // Built once on first use and then reused, so repeated adds show
                                // the same Toast instance.
                                if (addCartToast == null) {
                                    addCartToast = new Toast(getContext());
                                    addCartToast.setGravity(Gravity.CENTER, 0, 0);
                                    addCartToast.setDuration(Toast.LENGTH_SHORT);
                                    addCartToast.setView(LayoutInflater.from(getContext()).inflate(R.layout.view_toast_add_cart_success, null));
                                }
                                addCartToast.show();
                            }
                            updateCartCount();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
            });

            //track
            Track track = new Track();
            // Sent as soon as the tap passes the guard, before the dialog reports whether anything
            // was added.
            track.setTrack_type("2").setPage_id("55").setPage_col("100028").setCol_pos_content(item.sm_seq);
            TrackReporter.send(track);
        }
    };
    private Toast addCartToast;

    private FrequentBuyAdapter.OnItemClickListener itemClickListener = new FrequentBuyAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(FrequentBuyItem item) {
            if (item == null) {
                return;
            }
            DetailActivity.startDetail(FrequentBuyFragment.this.getActivity(), item.sm_seq);

            //track
            Track track = new Track();
            track.setTrack_type("2").setPage_id("55").setPage_col("104023").setCol_pos_content(item.sm_seq);
            TrackReporter.send(track);
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Uses the first fully visible row. For example, a list scrolled so that row 5 is the
            // top full row shows the button, while row 4 or above hides it.
            // RecyclerView.NO_POSITION (-1), returned when no row is fully visible, also hides it.
            int firstPos = FrequentBuyFragment.this.layoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstPos > 4) {
                showBackTop();
            } else {
                hideBackTop();
            }
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_frequent_buy;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        // Only inside FrequentBuyActivity does the bar get the base setup and a back action; in
        // any other host only the shadow colour changes. The lines after this branch run in both
        // cases.
        if (getActivity() instanceof FrequentBuyActivity) {
            super.setupTitleBar(titleBar);
            titleBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        } else {
            titleBar.getToolbarShadow().setBackgroundColor(getResources().getColor(R.color.color_line));
        }
        titleBar.setVisibility(View.VISIBLE);
        titleBar.getToolbarShadow().setVisibility(View.VISIBLE);
        titleBar.setTitle(R.string.frequent_buy_title);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // When the host is MainActivity and the app is not built in, a status-bar view is added to
        // the grandparent of rootView. Each level of the parent chain is null-checked because the
        // view may not be attached yet.
        if (!AppConfig2.getInstance().isBuiltIn()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                // 在MainActivity中为外层布局添加状态栏视图
                ViewParent viewPager = rootView.getParent();
                if (viewPager != null) {
                    ViewParent mainFrameLayout = viewPager.getParent();
                    if (mainFrameLayout != null) {
                        StatusBarUtils.addStatusBarView(activity, (ViewGroup)mainFrameLayout);
                    }
                }
            }
        }

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_frequent_buy_list);

        cartLayout = (FrameLayout) rootView.findViewById(R.id.fl_frequent_cart);
        // MainActivity不显示购物车
        if (!(getActivity() instanceof FrequentBuyActivity)) {
            cartLayout.setVisibility(View.GONE);
        }
        cartImage = (ImageView)rootView.findViewById(R.id.iv_frequent_cart);
        cartNumText = (TextView)rootView.findViewById(R.id.tv_frequent_cart_num);
        backToTopImage = (ImageView) rootView.findViewById(R.id.iv_frequent_buy_back_top);
        animPicView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_frequent_anim_pic);

        netErrorLayout = (LinearLayout) rootView.findViewById(R.id.ll_frequent_net_error);
        netErrorRefreshText = (TextView) rootView.findViewById(R.id.tv_net_error_refresh);

        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_frequent_no_data);
        goHomeText = (TextView) rootView.findViewById(R.id.tv_frequent_buy_go_home);

        // The adapter calls back into addCartListener and itemClickListener for row actions.
        adapter = new FrequentBuyAdapter(getContext(), addCartListener, itemClickListener);
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(scrollListener);
        mRecyclerView.setAdapter(adapter);

        // setNoDataVisible later removes or replaces this listener.
        cartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入购物车
                CartActivity.start(getContext());
            }
        });

        backToTopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.scrollToPosition(0);
            }
        });

        netErrorRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryLoad();
            }
        });

        goHomeText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                MainActivity.startMain(getContext());
            }
        });

        trackPageView();
    }

    @Override
    protected void loadData() {
        // When offline, only the error layout is shown; neither the list nor the badge is loaded.
        if (DeviceInfo.isNetworkAvailable()) {
            loadFrequentBuyList();
            updateCartCount();
        } else {
            setNetErrorVisible(true);
        }
    }

    /**
     * Each field is filled only while it is still null, so once a view is stored, later calls keep
     * it.
     */
    public void setCartAnimViews(ImageView cartAnimImage, SimpleDraweeView cartAnimPicView) {
        if (this.cartAnimImage == null) {
            this.cartAnimImage = cartAnimImage;
        }
        if (this.cartAnimPicView == null) {
            this.cartAnimPicView = cartAnimPicView;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reshowing reloads the list and logs a page view but does not refresh the cart badge.
        if (!hidden) {
            if (DeviceInfo.isNetworkAvailable()) {
                loadFrequentBuyList();
            } else {
                setNetErrorVisible(true);
            }
            trackPageView();
        }
    }

    /**
     * Showing the empty state also removes the cart icon's click listener. Hiding the empty state
     * restores it.
     */
    private void setNoDataVisible(boolean visible) {
        if (visible) {
            noDataLayout.setVisibility(View.VISIBLE);
            cartImage.setOnClickListener(null);
        } else {
            noDataLayout.setVisibility(View.GONE);
            cartImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 进入购物车
                    CartActivity.start(getContext());
                }
            });
        }
    }

    private void setNetErrorVisible(boolean visible) {
        if (visible) {
            netErrorLayout.setVisibility(View.VISIBLE);
        } else {
            netErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The error layout stays up while offline; only a toast tells the user.
     */
    private void retryLoad() {
        if (DeviceInfo.isNetworkAvailable()) {
            setNetErrorVisible(false);
            loadFrequentBuyList();
        } else {
            ToastUtil.showShortToast(R.string.net_error_tip);
        }
    }

    private void loadFrequentBuyList() {
        // The loading dialog is dismissed in both the success and failure callbacks.
        LoadingDialogManager.getInstance().show(this, 1);
        frequentBuyRequest.requestFrequentBuy(new SimpleHttpListener<FrequentBuyBean>() {
            @Override
            public void onSucceed(int what, FrequentBuyBean result) {
                super.onSucceed(what, result);

                LoadingDialogManager.getInstance().dismissForFragment(FrequentBuyFragment.this, true);
                // Null or empty results show the empty state without calling setData, so the
                // adapter keeps whatever it held before. Success also hides the error layout.
                setNetErrorVisible(false);
                if (result == null || result.isEmpty()) {
                    setNoDataVisible(true);
                } else {
                    setNoDataVisible(false);
                    adapter.setData(result);
                }
            }

            @Override
            public void onFailed(int what, int statu, String error) {
                // On failure the no-data state and the adapter's current rows are left untouched.
                LoadingDialogManager.getInstance().dismissForFragment(FrequentBuyFragment.this, true);
                setNetErrorVisible(true);
                super.onFailed(what, statu, error);
            }
        });
    }

    /**
     * The badge is hidden for a count of 0 or less. A count of 1–9 uses the circle background and
     * 10–99 the mid-width one, and anything above 99 shows "99+" on the wide one. For example, 7
     * gives a circle with "7", 42 gives the mid-width background with "42", and 150 gives "99+".
     */
    private void updateCartCount() {
        int cartCount = CartQuantityManager.getInstance().getQuantity();
        if (cartCount > 0) {
            cartNumText.setVisibility(View.VISIBLE);
            if (cartCount > 99) {
                cartNumText.setBackgroundResource(R.drawable.shape_detail_num_bg_wide);
                cartNumText.setText(BADGE_OVERFLOW_TEXT);
            } else {
                cartNumText.setText(String.valueOf(cartCount));
                if (cartCount > 9) {
                    cartNumText.setBackgroundResource(R.drawable.shape_detail_num_bg_wide_mid);
                } else {
                    cartNumText.setBackgroundResource(R.drawable.shape_detail_num_bg_circle);
                }
            }
        }
        else {
            cartNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Records which of the cart layout and the back-to-top button is shown, so that fades run only
     * on a change and not on every scroll event.
     */
    private boolean backTopShown = false;

    private void showBackTop() {
        if (!backTopShown) {
            cartAnimHelper.fadeOutFall(cartLayout, ANIM_DURATION);
            // Made visible before the fade-in; hideBackTop does not set visibility itself, it only
            // runs the fades.
            if (backToTopImage.getVisibility() != View.VISIBLE) {
                backToTopImage.setVisibility(View.VISIBLE);
            }
            cartAnimHelper.fadeIn(backToTopImage, ANIM_DURATION);
            backTopShown = true;
        }
    }

    private void hideBackTop() {
        if (backTopShown) {
            cartAnimHelper.fadeInRise(cartLayout, ANIM_DURATION);
            cartAnimHelper.fadeOut(backToTopImage, ANIM_DURATION);
            backTopShown = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the list request that may still be pending when the fragment is destroyed.
        frequentBuyRequest.cancelRequest();
    }

    /**
     * Called from initView and each time the fragment becomes visible again.
     */
    private void trackPageView() {
        Track track = new Track();
        track.setTrack_type("1").setPage_id("55").setPage_col("104022");
        TrackReporter.send(track);
    }

}
