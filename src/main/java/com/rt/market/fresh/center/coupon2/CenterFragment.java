/*
 * Drives the personal-center screen: it binds the views, fetches account data on every resume and
 * each time the fragment is shown again, and redraws the screen from the response. The redraw
 * covers login state, order badges, the recent-order pager, the coupon, card and balance texts,
 * and the menu labels. Clicks arrive at a single onClick. A few items act at once, and the rest
 * get a stable request code and pass a login check. handleItemClick then navigates either
 * immediately or later, when onActivityResult reports RESULT_OK for that code. The last response
 * is kept in accountBean for the help, share and member-code actions, and every analytics event
 * goes through sendTrack with page id "21".
 */
package com.rt.market.fresh.center.coupon2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.account.activity.FrequentBuyActivity;
import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.account.activity.SetLoginPwdActivity;
import com.rt.market.fresh.address.activity.AddressListActivity;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.BaseFragment;
import com.rt.market.fresh.center.activity.BalanceActivity;
import com.rt.market.fresh.center.activity.CardActivity;
import com.rt.market.fresh.center.activity.CouponActivity;
import com.rt.market.fresh.center.activity.FeedbackActivity;
import com.rt.market.fresh.center.activity.MemberCodeActivity;
import com.rt.market.fresh.center.activity.SettingActivity;
import com.rt.market.fresh.center.activity.StoreActivity;
import com.rt.market.fresh.center.orderpreview.OrderPreviewPagerAdapter;
import com.rt.market.fresh.center.bean.AccountBean;
import com.rt.market.fresh.center.bean.MyOrderBean;
import com.rt.market.fresh.center.bean.OrderInfoBean;
import com.rt.market.fresh.common.activity.ChangeEnvironmentActivity;
import com.rt.market.fresh.common.activity.FMWebActivity;
import com.rt.market.fresh.common.view.BadgeView;
import com.rt.market.fresh.home.view.BannerIndicatorView;
import com.rt.market.fresh.home.view.StatusBarUtils;
import com.rt.market.fresh.order.activity.OrderDetailActivity;
import com.rt.market.fresh.order.activity.OrderListActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import coverflow.CoverFlow;
import coverflow.PageItemClickListener;
import coverflow.PageItemSelectedListener;
import coverflow.PagerContainer;

import java.util.ArrayList;

import lib.core.request.SimpleHttpListener;
import lib.core.util.PreferenceStore;
import lib.core.util.ToastUtil;
import lib.resources.R;

import static lib.core.util.StringUtils2.isEmpty;
import static lib.core.util.StringUtils2.isNull;

/**
 * The fragment is its own OnClickListener, so every view registered in setupListeners is
 * dispatched by id through one onClick method, except the settings long-press.
 */
public class CenterFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = CenterFragment.class.getSimpleName();

    private TextView tvOrderHasDistribution;
    private TextView tvOrderWaitingPayment;
    private TextView tvOrderWaitingDistribution;
    private TextView tvOrderRefund;
    private SimpleDraweeView orderWaitingPaymentImg;
    private SimpleDraweeView orderWaitingDistributionImg;
    private SimpleDraweeView orderHasDistributionImg;
    private SimpleDraweeView orderRefundImg;
    private View rlCenterOftenBuyList;
    private View rlCenterCoupon;
    private ImageView ivCouponRedhot;
    private TextView tvCouponNumber;
    private View rlCenterShopcart;
    private TextView tvShopcartStatus;
    private View rlCenterBalance;
    private TextView tvBalanceStatus;
    private View rlCenterAddress;
    private View rlCenterDistribution;
    private View rlCenterHelp;
    private View rlCenterFeedback;
    private PagerContainer pagerContainer;
    private ViewPager orderPreviewPager;
    private BannerIndicatorView centerOrderDotBox;
    private View flCenterTipsPwd;
    private View ivCenterTipDelete;
    private TextView tvCenterTipsPwd;
    private ImageView ivSetting;
    private LinearLayout llUserAvatar;
    private SimpleDraweeView imgUserImg;
    private SimpleDraweeView imgUserImgLogout;
    private TextView tvLogin;
    private RelativeLayout rlMyOrder;
    private LinearLayout orderWaitingPaymentView;
    private LinearLayout orderWaitingDistributionView;
    private LinearLayout orderHasDistributionView;
    private LinearLayout orderRefundView;
    private OrderPreviewPagerAdapter orderPreviewAdapter;
    private View rlCenterShare;
    private TextView tvShareTip;
    private LinearLayout llCenterMemberCode;
    private TextView tvCoupon;
    private TextView tvShopcart;
    private TextView tvBalance;
    private TextView tvAddress;
    private TextView tvShare;
    private TextView tvDistribution;
    private TextView tvHelp;
    private TextView tvFeedback;
    private View viewLineCoupon;
    private View viewLineShopcard;
    private View viewLineBalance;
    private View viewLineShare;
    private View viewLineHelp;

    private BadgeView badgeToPayment;//待付款
    private BadgeView badgeToDistribution;//待配送
    private BadgeView badgeInDistribution;//配送中

    /**
     * Last bean passed to updateAccountUi, replaced on every redraw and possibly null after a
     * failed request. The help, share and member-code actions read it, so they act on whatever the
     * most recent refresh delivered.
     */
    private AccountBean accountBean;

    /**
     * Maps a clicked view id to the request code it received on its first click. viewIds holds the
     * reverse mapping, so onActivityResult can turn a returned code back into the view that was
     * tapped.
     */
    private SparseIntArray requestCodes = new SparseIntArray();
    private SparseIntArray viewIds = new SparseIntArray();
    /**
     * Next request code to hand out. It starts at 0x00001000 (4096) and rises by one for each new
     * view id, so every gated view keeps one distinct code for the fragment's lifetime.
     */
    private int requestCodeCount = 0x00001000;
    /**
     * Recent orders last given to the pager; replaced only when a logged-in response carries a
     * non-empty list.
     */
    private ArrayList<OrderInfoBean> orderInfos = new ArrayList<>();
    // Fragment当前是否隐藏
    private boolean hiddenState = true;
    /**
     * Overwritten from serviceCentre.url on a help click when the account has one; otherwise the
     * last assigned value is sent to the web page again.
     */
    private String helpUrl = "";

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_center;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Outside built-in mode, a status-bar spacer is added to the inflated view's grandparent.
        // It is skipped when either parent level is null, which keeps the cast and the call from
        // running on a missing container.
        if (!AppConfig2.getInstance().isBuiltIn()) {
            // set center fragment status height
            ViewParent paramViewParent = view.getParent();
            if (paramViewParent != null) {
                paramViewParent = paramViewParent.getParent();
                if (paramViewParent != null) {
                    StatusBarUtils.addStatusBarView(getActivity(), (ViewGroup) paramViewParent);
                }
            }
        }

        // The casts must match the widget types in the layout, or a ClassCastException is thrown
        // during view setup.
        ivSetting = (ImageView) view.findViewById(R.id.iv_center_setting);
        llUserAvatar = (LinearLayout) view.findViewById(R.id.ll_user_avatar);
        imgUserImg = (SimpleDraweeView) view.findViewById(R.id.img_center_user_img);
        imgUserImgLogout = (SimpleDraweeView) view.findViewById(R.id.img_center_user_img_logout);
        tvLogin = (TextView) view.findViewById(R.id.tv_center_login);
        rlMyOrder = (RelativeLayout) view.findViewById(R.id.rl_myorder);
        orderWaitingPaymentView = (LinearLayout) view.findViewById(R.id.order_waiting_payment_view);
        orderWaitingDistributionView = (LinearLayout) view.findViewById(R.id.order_waiting_distribution_view);
        orderHasDistributionView = (LinearLayout) view.findViewById(R.id.order_has_distribution_view);
        orderRefundView = (LinearLayout) view.findViewById(R.id.order_refund_view);
        tvOrderHasDistribution = (TextView) view.findViewById(R.id.tv_order_has_distribution);
        tvOrderWaitingPayment = (TextView) view.findViewById(R.id.tv_order_wating_payment);
        tvOrderWaitingDistribution = (TextView) view.findViewById(R.id.tv_order_wating_distribution);
        tvOrderRefund = (TextView) view.findViewById(R.id.tv_order_refund);
        orderWaitingPaymentImg = (SimpleDraweeView) view.findViewById(R.id.order_waiting_payment_img);
        orderWaitingDistributionImg = (SimpleDraweeView) view.findViewById(R.id.order_waiting_distribution_img);
        orderHasDistributionImg = (SimpleDraweeView) view.findViewById(R.id.order_has_distribution_img);
        orderRefundImg = (SimpleDraweeView) view.findViewById(R.id.order_refund_img);
        rlCenterOftenBuyList = view.findViewById(R.id.rl_center_often_buy_list);
        rlCenterCoupon = view.findViewById(R.id.rl_center_coupon);
        ivCouponRedhot = (ImageView) view.findViewById(R.id.iv_coupon_redhot);
        tvCouponNumber = (TextView) view.findViewById(R.id.tv_coupon_number);
        rlCenterShopcart = view.findViewById(R.id.rl_center_shopcart);
        tvShopcartStatus = (TextView) view.findViewById(R.id.tv_shopcart_status);
        rlCenterBalance = view.findViewById(R.id.rl_center_balance);
        tvBalanceStatus = (TextView) view.findViewById(R.id.tv_balance_status);
        rlCenterAddress = view.findViewById(R.id.rl_center_address);
        rlCenterDistribution = view.findViewById(R.id.rl_center_distribution);
        rlCenterHelp = view.findViewById(R.id.rl_center_help);
        rlCenterFeedback = view.findViewById(R.id.rl_center_feedback);
        pagerContainer = (PagerContainer) view.findViewById(R.id.pager_container);
        // This reference is replaced in setupPager by the pager that pagerContainer owns, so the
        // cover-flow effect and the adapter always target the container's pager.
        orderPreviewPager = (ViewPager) view.findViewById(R.id.order_preview_pager);
        centerOrderDotBox = (BannerIndicatorView) view.findViewById(R.id.center_order_dot_box);
        flCenterTipsPwd = view.findViewById(R.id.fl_center_tips_pwd);
        ivCenterTipDelete = view.findViewById(R.id.iv_center_tip_delete);
        tvCenterTipsPwd = (TextView) view.findViewById(R.id.tv_center_tips_pwd);
        rlCenterShare = view.findViewById(R.id.rl_center_share);
        tvShareTip = (TextView) view.findViewById(R.id.tv_share_tip);
        llCenterMemberCode = (LinearLayout) view.findViewById(R.id.ll_center_member_code);
        tvCoupon = (TextView) view.findViewById(R.id.tv_coupon);
        tvShopcart = (TextView) view.findViewById(R.id.tv_shopcart);
        tvBalance = (TextView) view.findViewById(R.id.tv_balance);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        tvShare = (TextView) view.findViewById(R.id.tv_share);
        tvDistribution = (TextView) view.findViewById(R.id.tv_distribution);
        tvHelp = (TextView) view.findViewById(R.id.tv_help);
        tvFeedback = (TextView) view.findViewById(R.id.tv_feedback);
        viewLineCoupon = view.findViewById(R.id.view_line_coupon);
        viewLineShopcard = view.findViewById(R.id.view_line_shopcard);
        viewLineBalance = view.findViewById(R.id.view_line_balance);
        viewLineShare = view.findViewById(R.id.view_line_share);
        viewLineHelp = view.findViewById(R.id.view_line_help);
        // Must run after every lookup above, because listeners, badges and pager setup dereference
        // these fields.
        initView();
    }

    private void initView() {
        setupListeners();
        // Only the three status icons get a count badge; the refund icon has none, matching the
        // three counts that updateAccountUi reads.
        badgeToPayment = new BadgeView(getContext(), orderWaitingPaymentImg);
        badgeToDistribution = new BadgeView(getContext(), orderWaitingDistributionImg);
        badgeInDistribution = new BadgeView(getContext(), orderHasDistributionImg);
        badgeToPayment.setBadgeBackgroundColor(R.color.color_main);
        badgeToDistribution.setBadgeBackgroundColor(R.color.color_main);
        badgeInDistribution.setBadgeBackgroundColor(R.color.color_main);

        setupPager();

        // Built-in mode hides the settings, feedback, member-code and share rows and two dividers.
        // updateAccountUi later shows the member-code row only when not built in, so the row stays
        // hidden here in every state.
        if (AppConfig2.getInstance().isBuiltIn()) {
            ivSetting.setVisibility(View.GONE);
            rlCenterFeedback.setVisibility(View.GONE);
            llCenterMemberCode.setVisibility(View.GONE);
            rlCenterShare.setVisibility(View.GONE);
            viewLineShare.setVisibility(View.GONE);
            viewLineHelp.setVisibility(View.GONE);
        }

        //yuanqu版本
        if (AppConfig2.getInstance().isActogoApp()) {
            // This flavor also removes the gift-card, balance and share rows with their dividers.
            // Share is hidden by either flag, so enabling both is harmless.
            rlCenterShopcart.setVisibility(View.GONE);
            viewLineShopcard.setVisibility(View.GONE);
            rlCenterBalance.setVisibility(View.GONE);
            viewLineBalance.setVisibility(View.GONE);
            rlCenterShare.setVisibility(View.GONE);
            viewLineShare.setVisibility(View.GONE);
        }
    }

    private void setupPager() {
        // Swaps in the container's own pager. Child clipping is turned off and up to 15 offscreen
        // pages are kept, so the neighbouring cards that the cover-flow layout draws beside the
        // current page stay instantiated.
        orderPreviewPager = pagerContainer.getViewPager();
        orderPreviewPager.setClipChildren(false);
        orderPreviewPager.setOffscreenPageLimit(15);

        // Keeps the dot indicator in step with the pager. showOrderPreview resets the dots to
        // position 0 whenever it installs a new adapter.
        pagerContainer.setPageItemSelectedListener(new PageItemSelectedListener() {
            @Override
            public void onPageItemSelected(ViewPager viewpager, int pos) {
                centerOrderDotBox.setDotSelected(pos);
            }
        });

        // Applies a cover-flow effect with 0.1 scale and the pager_margin dimension. The builder's
        // result is not stored, so the effect lives only on the pager it was given.
        new CoverFlow.Builder()
                .with(orderPreviewPager)
                .scale(0.1f)
                .pagerMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin))
                .spaceSize(0)
                .build();
    }


    private void setupListeners() {
        tvLogin.setOnClickListener(this);
        llUserAvatar.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        // The long-press opens the environment switcher unless currentEnv is "Online". In Online
        // it returns false, so the long-press is reported as not consumed.
        ivSetting.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean result = false;
                if (!"Online".equals(AppConfig2.currentEnv)) {
                    Intent intent = new Intent(getActivity(), ChangeEnvironmentActivity.class);
                    startActivity(intent);
                    result = true;
                }
                return result;
            }
        });

        // The order rows and menu rows share onClick, and any id without its own branch there
        // takes the login-gated path.
        rlMyOrder.setOnClickListener(this);
        orderWaitingPaymentView.setOnClickListener(this);
        orderWaitingDistributionView.setOnClickListener(this);
        orderHasDistributionView.setOnClickListener(this);
        orderRefundView.setOnClickListener(this);


        rlCenterOftenBuyList.setOnClickListener(this);
        rlCenterCoupon.setOnClickListener(this);
        rlCenterShopcart.setOnClickListener(this);
        rlCenterBalance.setOnClickListener(this);
        rlCenterAddress.setOnClickListener(this);
        rlCenterDistribution.setOnClickListener(this);
        rlCenterHelp.setOnClickListener(this);
        rlCenterFeedback.setOnClickListener(this);
        flCenterTipsPwd.setOnClickListener(this);
        ivCenterTipDelete.setOnClickListener(this);
        rlCenterShare.setOnClickListener(this);
        llCenterMemberCode.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    private void refreshAccount() {
        // Requests the member index endpoint and parses the reply into AccountBean. A successful,
        // non-null body is redrawn normally. A failure always shows the server's message as a long
        // toast, and error code 9000 also triggers a redraw.
        ImageLoader.ImageLoadRequest imageRequest = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.miscMemberIndex);
        imageRequest.setResponseClass(AccountBean.class);
        imageRequest.setListener(new SimpleHttpListener() {
            @Override
            public void onSucceed(int requestCode, Object obj) {
                handleSuccess(requestCode, (AccountBean) obj);
            }

            @Override
            public void onFailed(int requestCode, int errorCode, String errorMsg, Object obj) {
                handleFailure(requestCode, errorCode, errorMsg, (AccountBean) obj);
            }

            public void handleSuccess(int requestCode, AccountBean accountBean) {
                super.onSucceed(requestCode, accountBean);
                if (!isNull(accountBean)) {
                    updateAccountUi(accountBean, false);
                }
            }

            public void handleFailure(int requestCode, int errorCode, String errorMsg, AccountBean accountBean) {
                super.onFailed(requestCode, errorCode, errorMsg, accountBean);
                // With hasNoLoginPassword true, updateAccountUi takes its logged-out branch even
                // when islogin is 1. If the cast bean is null, only the stored accountBean is
                // cleared and the screen is left unchanged.
                if (errorCode == 9000) {
                    updateAccountUi(accountBean, true);
                }
                ToastUtil.showLongToast(errorMsg);
            }
        });
        imageRequest.build().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the account and logs a page view on every resume. The position value is "2"
        // while logged in and "1" otherwise.
        refreshAccount();
        trackClick("1", "100119", AppSession.getInstance().isLogin() ? "2" : "1");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Five branches act without the login gate: login/avatar (opens login only when logged
        // out), distribution, the password tip, the tip's close icon, and help. Every other id
        // falls to the gated path at the end.
        int id = v.getId();
        if (id == R.id.tv_center_login || id == R.id.ll_user_avatar) {
            if (!AppSession.getInstance().isLogin()) {
                LoginActivity.launch(getActivity());
            }
        } else if (id == R.id.rl_center_distribution) {
            trackClick("2", "100123", "2");
            StoreActivity.start(getActivity());
        } else if (id == R.id.fl_center_tips_pwd) {
            // Opens password setup with type 0 and the session's bound phone number.
            Bundle data = new Bundle();
            data.putInt("type", 0);
            data.putString("bindPhone", AppSession.getInstance().getBindPhone());
            SetLoginPwdActivity.start(getActivity(), data);
        } else if (id == R.id.iv_center_tip_delete) {
            // Closing is persisted in the session, so later redraws keep the tip hidden even when
            // the account still reports isLoginPassword 0.
            flCenterTipsPwd.setVisibility(View.GONE);
            AppSession.getInstance().setPwdTipClosed(true);
        } else if (id == R.id.rl_center_help) {
            trackClick("2", "100123", "3");
            // The help page opens even without account data, using whatever helpUrl last held.
            if (!isNull(accountBean) && !isNull(accountBean.serviceCentre)) {
                helpUrl = accountBean.serviceCentre.url;
            }
            Intent intent = new Intent(getActivity(), FMWebActivity.class);
            intent.putExtra("URL", helpUrl);
            startActivity(intent);
        } else {
            // The first click on a view assigns it the next code and records the reverse mapping;
            // later clicks reuse that code. For example, if coupon is clicked first it gets 4096,
            // and the next new view gets 4097. A RESULT_OK for 4097 then replays that second view.
            if (!isNull(requestCodes)) {
                if (requestCodes.indexOfKey(v.getId()) < 0) {
                    requestCodes.put(v.getId(), requestCodeCount);
                    viewIds.put(requestCodeCount, v.getId());
                    requestCodeCount++;
                }
            }
            // checkLogin receives the view's code. When it returns true, the action runs now.
            // Otherwise the action runs only if a RESULT_OK for that code reaches
            // onActivityResult. Tracking happens in both cases, at the time of the click.
            if (AppSession.getInstance().checkLogin(this, requestCodes.get(v.getId()))) {
                handleItemClick(v.getId(), false);
            }
            trackItemClick(v);
        }
    }

    /**
     * Performs the navigation for gated ids, whether called directly from onClick or replayed from
     * onActivityResult. Order rows open one list activity with a type from 0 to 4.
     */
    private void handleItemClick(int vid, boolean isFromLogin) {
        if (vid == R.id.iv_center_setting) {
            SettingActivity.start(getActivity());
        } else if (vid == R.id.rl_myorder) {//全部订单
            OrderListActivity.startWithType(getActivity(), 0);
        } else if (vid == R.id.order_waiting_payment_view) {//待付款
            OrderListActivity.startWithType(getActivity(), 1);
        } else if (vid == R.id.order_waiting_distribution_view) {//待配送
            OrderListActivity.startWithType(getActivity(), 2);
        } else if (vid == R.id.order_has_distribution_view) {//已配送
            OrderListActivity.startWithType(getActivity(), 3);
        } else if (vid == R.id.order_refund_view) {//退款/售后
            OrderListActivity.startWithType(getActivity(), 4);
        } else if (vid == R.id.rl_center_often_buy_list) {
            Intent intent = new Intent(getActivity(), FrequentBuyActivity.class);
            startActivity(intent);
        } else if (vid == R.id.rl_center_coupon) {//立即兑换
            // The red dot is cleared once. The stored preference flag keeps updateAccountUi from
            // showing it again until a logged-out redraw resets the flag.
            if (ivCouponRedhot.getVisibility() == View.VISIBLE) {
                PreferenceStore.getInstance().putBoolean("app_center_coupon_clicked", true);
                ivCouponRedhot.setVisibility(View.GONE);
                tvCouponNumber.setText("兑换");
            }
            CouponActivity.start(getActivity());
        } else if (vid == R.id.rl_center_shopcart) {//去带金额的礼品卡
            CardActivity.start(getActivity());
        } else if (vid == R.id.rl_center_balance) {
            BalanceActivity.start(getActivity());//余额
        } else if (vid == R.id.rl_center_address) {
            AddressListActivity.start(getActivity());
        } else if (vid == R.id.rl_center_feedback) {
            FeedbackActivity.start(getActivity());
        } else if (vid == R.id.rl_center_share) {//分享
            // Without share data in the current account, the click does nothing.
            if (!isNull(accountBean) && !isNull(accountBean.appShare)) {
                Intent intent = new Intent(getActivity(), FMWebActivity.class);
                intent.putExtra("URL", accountBean.appShare.share_url);
                startActivity(intent);
            }
        } else if (vid == R.id.ll_center_member_code) {//会员码
            // The member-code page gets avatar, name and guid image only as far as accountBean
            // provides them; with no account an empty bundle is passed.
            Bundle bundle = new Bundle();
            if (accountBean != null) {
                if (accountBean.userInfo != null) {
                    bundle.putString("user_avtar", accountBean.userInfo.headPortrait);
                    bundle.putString("user_name", accountBean.userInfo.nickName);
                }
                bundle.putString("user_guid", accountBean.guidPng);
            }
            MemberCodeActivity.start(getActivity(), bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK results whose code is present in viewIds replay a click; any other
        // request code passes through untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (viewIds != null && viewIds.indexOfKey(requestCode) >= 0) {
                handleItemClick(viewIds.get(requestCode), true);
            }
        }
    }

    /**
     * Stores the bean, then redraws labels and icons whatever the login state. It shows the
     * logged-in layout only when islogin is 1 and hasNoLoginPassword is false, and the logged-out
     * layout otherwise. A null bean only clears the stored reference.
     */
    private void updateAccountUi(AccountBean accountBean, boolean hasNoLoginPassword) {
        this.accountBean = accountBean;
        if (accountBean != null) {
            updateMenuTexts(accountBean);

            if (accountBean.islogin == 1 && !hasNoLoginPassword) {
                //带头像的用户名信息
                if (!isNull(accountBean.userInfo)) {
                    tvLogin.setText(accountBean.userInfo.nickName);

                    updateAvatar(true, accountBean.userInfo.headPortrait);
                    // The password tip appears only when the account has no login password and the
                    // user has not closed the tip; its text comes from the server.
                    if (accountBean.userInfo.isLoginPassword == 0 && !AppSession.getInstance().isPwdTipClosed()) {
                        flCenterTipsPwd.setVisibility(View.VISIBLE);
                        tvCenterTipsPwd.setText(accountBean.userInfo.noLoginPassword);
                    } else {
                        flCenterTipsPwd.setVisibility(View.GONE);
                    }
                } else {
                    // Without userInfo the name is blanked, but the avatar views keep their
                    // previous state.
                    tvLogin.setText("");
                }
                //我的订单
                MyOrderBean myOrderBean = accountBean.myOrder;
                if (!isNull(myOrderBean)) {
                    //待付款
                    if (!isNull(myOrderBean.toPayment) && !isEmpty(myOrderBean.toPayment.number) && !"0".equals(myOrderBean.toPayment.number)) {
                        badgeToPayment.show();
                        badgeToPayment.setTextCount(myOrderBean.toPayment.number);
                    } else {
                        badgeToPayment.hide();
                    }
                    //待配送
                    if (!isNull(myOrderBean.toDistribution) && !isEmpty(myOrderBean.toDistribution.number) && !"0".equals(myOrderBean.toDistribution.number)) {
                        badgeToDistribution.show();
                        badgeToDistribution.setTextCount(myOrderBean.toDistribution.number);
                    } else {
                        badgeToDistribution.hide();
                    }
                    //配送中
                    if (!isNull(myOrderBean.inDistribution) && !isEmpty(myOrderBean.inDistribution.number) && !"0".equals(myOrderBean.inDistribution.number)) {
                        badgeInDistribution.show();
                        badgeInDistribution.setTextCount(myOrderBean.inDistribution.number);
                    } else {
                        badgeInDistribution.hide();
                    }
                }
                //最近订单
                if (!isEmpty(accountBean.orderInfos)) {
                    orderInfos = accountBean.orderInfos;
                    showOrderPreview(orderInfos);
                    pagerContainer.setVisibility(View.VISIBLE);
                } else {
                    pagerContainer.setVisibility(View.GONE);
                }
                //优惠券
                AccountBean.MyCoupon myCoupon = accountBean.myCoupon;
                if (!isNull(myCoupon)) {
                    // rightExplain is shown first, then replaced by the fixed label when the red
                    // dot isn't due, that is, when show isn't "1" or the coupon row has already
                    // been clicked.
                    boolean isCoupClicked = PreferenceStore.getInstance().getBoolean("app_center_coupon_clicked");
                    tvCouponNumber.setText(myCoupon.rightExplain);
                    if ("1".equals(myCoupon.show) && !isCoupClicked) {
                        ivCouponRedhot.setVisibility(View.VISIBLE);
                    } else {
                        ivCouponRedhot.setVisibility(View.GONE);
                        tvCouponNumber.setText("兑换");
                    }
                }
                //礼品卡
                AccountBean.MyCard myCard = accountBean.myCard;
                if (!isNull(myCard)) {
                    tvShopcartStatus.setText(myCard.rightExplain);
                }
                //余额
                AccountBean.MyBalance myBalance = accountBean.myBalance;
                if (!isNull(myBalance)) {
                    tvBalanceStatus.setText(myBalance.rightExplain);
                }
                //会员码
                if (!AppConfig2.getInstance().isBuiltIn()) {
                    llCenterMemberCode.setVisibility(View.VISIBLE);
                } else {
                    llCenterMemberCode.setVisibility(View.GONE);
                }
            } else {
                // The logged-out avatar uses the bean's portrait when userInfo exists. Badges,
                // pager, tip, red dot and member code are hidden, and the login prompt text
                // depends on the app flavor.
                if (!isNull(accountBean.userInfo)) {
                    updateAvatar(false, accountBean.userInfo.headPortrait);
                } else {
                    updateAvatar(false, null);
                }
                tvLogin.setText(getResources().getString(AppConfig2.getInstance().isActogoApp() ? R.string.center_text_login : R.string.center_text_login_reg));
                badgeToPayment.hide();
                badgeToDistribution.hide();
                badgeInDistribution.hide();
                pagerContainer.setVisibility(View.GONE);
                flCenterTipsPwd.setVisibility(View.GONE);
                tvCouponNumber.setText("兑换");
                //未登录不显示会员码
                llCenterMemberCode.setVisibility(View.GONE);
                ivCouponRedhot.setVisibility(View.GONE);
                //只要退出登录或者没有登录过，则显示红点
                PreferenceStore.getInstance().putBoolean("app_center_coupon_clicked", false);
                llCenterMemberCode.setVisibility(View.GONE);
            }
            // The share tip is updated in both branches whenever share data is present.
            if (!isNull(accountBean.appShare)) {
                tvShareTip.setText(accountBean.appShare.rightExplain);
            }
        }
    }


    /**
     * Order sections set both icon and name whenever the section exists. The other rows change
     * only when their section has a non-empty name, and otherwise keep their current text.
     */
    private void updateMenuTexts(AccountBean accountBean) {
        //订单
        if (!isNull(accountBean.myOrder)) {
            //待付款
            if (!isNull(accountBean.myOrder.toPayment)) {
                orderWaitingPaymentImg.setImageURI(Uri.parse(accountBean.myOrder.toPayment.icon));
                tvOrderWaitingPayment.setText(accountBean.myOrder.toPayment.name);
            }
            //待配送
            if (!isNull(accountBean.myOrder.toDistribution)) {
                orderWaitingDistributionImg.setImageURI(Uri.parse(accountBean.myOrder.toDistribution.icon));
                tvOrderWaitingDistribution.setText(accountBean.myOrder.toDistribution.name);
            }
            //配送中
            if (!isNull(accountBean.myOrder.inDistribution)) {
                orderHasDistributionImg.setImageURI(Uri.parse(accountBean.myOrder.inDistribution.icon));
                tvOrderHasDistribution.setText(accountBean.myOrder.inDistribution.name);
            }
            //退款/售后
            if (!isNull(accountBean.myOrder.refund)) {
                orderRefundImg.setImageURI(Uri.parse(accountBean.myOrder.refund.icon));
                tvOrderRefund.setText(accountBean.myOrder.refund.name);
            }
        }
        //优惠券
        if (!isNull(accountBean.myCoupon) && !isEmpty(accountBean.myCoupon.name)) {
            tvCoupon.setText(accountBean.myCoupon.name);
        }
        //礼品卡
        if (!isNull(accountBean.myCard)
                && !isEmpty(accountBean.myCard.name)) {
            tvShopcart.setText(accountBean.myCard.name);
        }
        //余额
        if (!isNull(accountBean.myBalance)
                && !isEmpty(accountBean.myBalance.name)) {
            tvBalance.setText(accountBean.myBalance.name);
        }
        //地址管理
        if (!isNull(accountBean.myAddress)
                && !isEmpty(accountBean.myAddress.name)) {
            tvAddress.setText(accountBean.myAddress.name);
        }
        //分享
        if (!isNull(accountBean.appShare)
                && !isEmpty(accountBean.appShare.name)) {
            tvShare.setText(accountBean.appShare.name);
        }
        //配送
        if (!isNull(accountBean.distributionArea)
                && !isEmpty(accountBean.distributionArea.name)) {
            tvDistribution.setText(accountBean.distributionArea.name);
        }
        //在线客服
        if (!isNull(accountBean.serviceCentre)
                && !isEmpty(accountBean.serviceCentre.name)) {
            tvHelp.setText(accountBean.serviceCentre.name);
        }
        //意见反馈
        if (!isNull(accountBean.suggestion)
                && !isEmpty(accountBean.suggestion.name)) {
            tvFeedback.setText(accountBean.suggestion.name);
        }
    }

    //行为统计
    private void trackItemClick(View v) {
        // Each gated id maps to one track, with the settings icon left untracked. Resource ids are
        // distinct, so at most one of these independent checks fires per click.
        final int vid = v.getId();
        if (vid == R.id.rl_myorder) {//全部订单
            trackClick("2", "100121", "1");
        }
        if (vid == R.id.order_waiting_payment_view) {//待付款
            trackClick("2", "100121", "2");
        }
        if (vid == R.id.order_waiting_distribution_view) {//待配送
            trackClick("2", "100121", "3");
        }
        if (vid == R.id.order_has_distribution_view) {//已配送
            trackClick("2", "100121", "4");
        }
        if (vid == R.id.order_refund_view) {//退款/售后
            trackClick("2", "100121", "5");
        }
        if (vid == R.id.rl_center_often_buy_list) {
            //常购清单
            trackEvent("2", "101001");
        }
        if (vid == R.id.rl_center_coupon) {//立即兑换
            trackClick("2", "100122", "1");
        }
        if (vid == R.id.rl_center_shopcart) {//去带金额的礼品卡
            trackClick("2", "100122", "2");
        }
        if (vid == R.id.rl_center_balance) {//余额
            trackClick("2", "100122", "3");
        }
        if (vid == R.id.rl_center_address) {
            //地址
            trackClick("2", "100123", "1");
        }
        if (vid == R.id.rl_center_feedback) {
            //意见反馈
            trackClick("2", "100123", "4");
        }
        if (vid == R.id.rl_center_share) {//分享
            trackEvent("2", "104026");
        }
        if (vid == R.id.ll_center_member_code) {//会员码
            // The member-code track carries the session guid as its content value.
            sendTrack("2", "106001", "", AppSession.getInstance().getGuid());
        }
    }

    /**
     * Sends a track with no position and no content.
     */
    private void trackEvent(String trackType, String colId) {
        sendTrack(trackType, colId, "", "");
    }

    private void trackClick(String trackType, String colId, String colPosition) {
        sendTrack(trackType, colId, colPosition, "");
    }

    /**
     * Every track from this screen uses page id "21". Callers fill the fields they don't use with
     * empty strings.
     */
    private void sendTrack(String trackType, String colId, String colPosition, String colContent) {
        Track track = new Track();
        track.setTrack_type(trackType)
                .setPage_id("21")
                .setPage_col(colId)
                .setCol_position(colPosition)
                .setCol_pos_content(colContent);
        TrackReporter.send(track);
    }

    /**
     * Builds a new adapter on each refresh that has orders. The click listener captures this list,
     * so a tapped position indexes the same orders that are displayed. Dots appear only for two or
     * more orders; a single order hides them.
     */
    private void showOrderPreview(final ArrayList<OrderInfoBean> orderInfos) {
        if (!isEmpty(orderInfos)) {
            orderPreviewAdapter = new OrderPreviewPagerAdapter(getActivity(), orderInfos);
            orderPreviewPager.setAdapter(orderPreviewAdapter);
            orderPreviewAdapter.setClickListener(new PageItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    sendTrack("2", "100120", "", orderInfos.get(pos).orderId);
                    OrderDetailActivity.start(getActivity(), orderInfos.get(pos).orderId);
                }
            });
            if (orderInfos.size() > 1) {
                centerOrderDotBox.setVisibility(View.VISIBLE);
                centerOrderDotBox.setCount(orderInfos.size());
                centerOrderDotBox.setDotSelected(0);
            } else {
                centerOrderDotBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again logs a page view and refreshes the account, as onResume does;
        // hiding it only records the flag.
        if (hidden) {
            hiddenState = true;
        } else {
            hiddenState = false;
            trackClick("1", "100119", AppSession.getInstance().isLogin() ? "2" : "1");
            refreshAccount();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * An empty or null url gives a null Uri, which is passed to the view unchanged. Exactly one of
     * the logged-in and logged-out avatar views is visible after each call.
     */
    private void updateAvatar(boolean isLogin, String url) {
        Uri uri = null;
        if (!isEmpty(url)) {
            uri = Uri.parse(url);
        }

        if (isLogin) {
            imgUserImg.setImageURI(uri);
            imgUserImg.setVisibility(View.VISIBLE);
            imgUserImgLogout.setVisibility(View.GONE);
        } else {
            imgUserImgLogout.setImageURI(uri);
            imgUserImgLogout.setVisibility(View.VISIBLE);
            imgUserImg.setVisibility(View.GONE);
        }
    }
}
