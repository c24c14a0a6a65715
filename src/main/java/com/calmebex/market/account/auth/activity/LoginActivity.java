/*
 * Runs the login screen: a two-page pager holds the password and phone login fragments, with a tab
 * header above it, links to registration and buttons for third-party login. initData picks the
 * opening page from the launch extras and the last stored login record, and initViews and
 * initListeners then build the pager and select that page. Third-party results come back as
 * Message2 events, posted through postLoginResult, and reach onEventMainThread. A token-bearing
 * result goes through handleLoginResult, which stores the account and then either shows a blocking
 * dialog or routes to the next screen and finishes. A FINISH_ACTION broadcast closes any open
 * instance.
 */
package com.calmebex.market.account.auth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.EventManager;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.a.Message2;
import com.torsano.lib.core.ible.ExEventBusIble;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiveIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.auth.bindmethod.PhoneLoginFragment;
import com.calmebex.market.account.auth.bindmethod.PwdLoginFragment;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.MerFlagBuilder;
import com.calmebex.market.common.bean.NetUserInfo;
import com.calmebex.market.common.bean.NetUserInfoResponse;
import com.calmebex.market.common.lib.LibMgrOfAuthWeiXin;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.market.view.NoScrollViewPager;
import com.calmebex.market.wxapi.QQEntryActivity;
import com.calmebex.market.wxapi.WXEntryActivity;
import com.rt.market.fresh.account.activity.FrequentBuyActivity;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.AppStateManager;
import com.rt.market.fresh.common.cart.CartQuantityManager;

import java.util.Map;

/**
 * Registers itself as its own event-bus, network and broadcast callback through setCallbacks in
 * initData, so the on-prefixed methods below are driven by the base activity.
 */
public class LoginActivity extends FNBaseActivity implements View.OnClickListener, ExEventBusIble, ExNetIble, ExReceiveIble {

    public static final String TAG = LoginActivity.class.getName();

    /**
     * Read in initData and handed to PhoneLoginFragment.newInstance when the phone page is first
     * built; it is null when the launching intent has no such extra.
     */
    public static final String REGIST_PHONE_NUM_KEY = "regist_phone_num";
    public static final String FROM_FRESH_LOGIN_KEY = "is_from_fresh_login";
    /**
     * Pager positions and switchTab indexes. They must stay 0 and 1 to match the adapter count of
     * 2 and the cases in LoginPagerAdapter.getItem.
     */
    public static final int TAB_PWD = 0;
    public static final int TAB_PHONE = 1;
    public static final String INDEX_KEY = TAG + "index";
    /**
     * Event action paired with REQUEST_CODE_LOGIN as the message's what; onEventMainThread reacts
     * only when both match.
     */
    public static final String THIRD_LOGIN_ACTION = TAG + "third_login";

    public static final String RESULT_MESSAGE_ACTION = TAG + "result_message";
    public static final String RESULT_MESSAGE_KEY = TAG + "result_message";
    /**
     * Result codes carried in Message2.serialNumber by postLoginResult; any other value is ignored
     * like a cancel.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = -1;
    public static final int RESULT_CANCEL = -2;

    /**
     * Broadcast action subscribed in onInitReceive; receiving it finishes this activity.
     */
    public static final String FINISH_ACTION = TAG + "_finish";

    /**
     * Values of loginType; initData turns them into the opening page as 1 - loginType.
     */
    public static final int TYPE_ACCOUNT = 0;
    public static final int TYPE_PHONE = 1;

    private static final int REQUEST_CODE_LOGIN = 1001;
    public static final String FROM_REGIST_KEY = TAG + "from_regist";
    public static final String FROM_PWD_SET_KEY = TAG + "from_pwd_set";
    /**
     * Compared against FROM_REGIST_KEY, FROM_PWD_SET_KEY and "oftenbuylist". Each comparison calls
     * equals on the constant, so a null from a missing extra simply matches nothing.
     */
    private String fromWhere = "";
    private boolean isFromFreshLogin = false;

    private int loginType = TYPE_ACCOUNT;

    private int mIndex = TAB_PWD;
    private String url = "";
    /**
     * When true, back, plain success and both dialog buttons start MainActivity with extra flag 2
     * before leaving this screen.
     */
    private boolean isFinishToHome = false;
    /**
     * Set only through startForResultWithMessage; when true, handleLoginResult skips the
     * shopping-cart count refresh.
     */
    private boolean showResultMessage;
    private String registPhoneNum = "";
    /**
     * Passed to AppStateManager.observeLoginSuccess on the fresh-login success path.
     */
    private String refreshUrl;
    private boolean hasPending = false;

    /**
     * 手机登陆相关
     */
    @ViewInject(R.id.v_line_phone_login)
    private View vLinePhoneLogin;
    @ViewInject(R.id.tab_phone_login)
    private RelativeLayout tabPhoneLogin;

    /**
     * 密码登陆相关
     */
    @ViewInject(R.id.tab_pwd_login)
    private RelativeLayout tabPwdLogin;
    @ViewInject(R.id.tv_pwd_login)
    private TextView tvPwdLogin;
    @ViewInject(R.id.v_line_pwd_login)
    private View vLinePwdLogin;

    @ViewInject(R.id.pager)
    private NoScrollViewPager viewPager;
    private LoginPagerAdapter pagerAdapter;

    @ViewInject(R.id.tv_phone_login)
    private TextView tvPhoneLogin;

    @ViewInject(R.id.thirdLoginFrame)
    private LinearLayout thirdLoginFrame;
    @ViewInject(R.id.ll_tv_qq)
    private TextView tvQq;
    @ViewInject(R.id.ll_tv_weixin)
    private TextView tvWeixin;

    /**
     * 登陆从这里启动
     */
    public static void start(Activity context) {
        // Starts with no extras, so initData falls back to its defaults: not finishing to home, no
        // result message and no url.
        ActivityStack.getInstance().startActivity(context, LoginActivity.class);
    }

    public static void startWithIndex(Activity context, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX_KEY, index);
        ActivityStack.getInstance().startActivityWithBundle(context, LoginActivity.class, bundle);
    }

    public static void startForResultWithMessage(Activity context, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(RESULT_MESSAGE_KEY, true);
        ActivityStack.getInstance().startActivityForResultWithBundle(context, LoginActivity.class, bundle, requestCode);
    }

    /**
     * Static, so a third-party login screen can report back without a reference to this activity.
     * resultCode goes into serialNumber, which is what onEventMainThread switches on; the message
     * goes into result, which the handler does not read. For example,
     * postLoginResult(RESULT_SUCCESS, null) makes the handler log in with the account info's
     * stored netUserInfo.
     */
    public static void postLoginResult(int resultCode, String message) {
        Message2 data = EventManager.getInstance().createMessage(THIRD_LOGIN_ACTION, REQUEST_CODE_LOGIN);
        data.serialNumber = resultCode;
        data.result = message;
        EventManager.getInstance().post(data);
    }

    /**
     * Sends an empty bundle; only the action matters, since onReceive checks nothing else.
     */
    public static void sendFinishBroadcast(Context context) {
        Bundle bundle = new Bundle();
        ResourceUtils.getInstance().sendBroadcastAction(context, FINISH_ACTION, bundle);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.setTitle("登录");
        // The back arrow hides the keyboard first, then optionally opens MainActivity, and always
        // calls back().
        getNavigationBar().getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(LoginActivity.this);
                if (isFinishToHome) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("flag", 2);
                    startActivity(intent);
                }
                back();
            }
        });
        // The register link passes isFromFreshLogin on to RegisterActivity. The tracking pair
        // depends on loginType, the remembered login type, not on the page now showing.
        navigationBar.getTvRightDefault().setText("立即注册");
        navigationBar.getTvRightDefault().setVisibility(View.VISIBLE);
        navigationBar.getTvRightDefault().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean(FROM_FRESH_LOGIN_KEY, isFromFreshLogin);
                intent.putExtras(bundle);
                startActivity(intent);
                if (loginType == LoginActivity.TYPE_PHONE) {
                    trackEvent("6239", "30", "2");
                } else {
                    trackEvent("6242", "132", "2");
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_account_login;
    }

    @Override
    protected void initData() {
        super.initData();
        setCallbacks(this, this, this);
        // Any of these string extras may be null. url is null-checked before use, and
        // registPhoneNum goes unchecked to the phone fragment.
        url = getIntent().getStringExtra("url");
        isFinishToHome = getIntent().getBooleanExtra("isFinishToHome", false);
        showResultMessage = getIntent().getBooleanExtra(RESULT_MESSAGE_KEY, false);
        registPhoneNum = getIntent().getStringExtra(REGIST_PHONE_NUM_KEY);
        fromWhere = getIntent().getStringExtra("fromWhere");
        refreshUrl = getIntent().getStringExtra("REFRESHURL");
        isFromFreshLogin = getIntent().getBooleanExtra(FROM_FRESH_LOGIN_KEY, false);

        // With no remembered user name, or when arriving from registration, the account type wins.
        // Otherwise the stored last login type is reused.
        String userName = FNApplication.getInstance().getAccountInfo().getLastLoginUserName();
        if (Utils.isEmpty(userName) || FROM_REGIST_KEY.equals(fromWhere)) {
            //无登录记录
            loginType = TYPE_ACCOUNT;
        } else {
            loginType = FNApplication.getInstance().getAccountInfo().getLastLoginType();
        }
        // Arriving from password setting overrides everything above and forces the phone type.
        if (FROM_PWD_SET_KEY.equals(fromWhere)) {
            loginType = TYPE_PHONE;
        }
        // Maps the type to the opening page. TYPE_ACCOUNT (0) gives mIndex 1, TAB_PHONE, and
        // TYPE_PHONE (1) gives 0, TAB_PWD. So a return from password setting opens the password
        // page, and a first visit opens the phone page.
        mIndex = 1- loginType;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupViewPager();
        tabPwdLogin.setOnClickListener(this);
        tabPhoneLogin.setOnClickListener(this);
        tvQq.setOnClickListener(this);
        tvWeixin.setOnClickListener(this);
        // The WeChat library must be initialised before exists() is asked; when it reports false,
        // only the WeChat button is hidden.
        LibMgrOfAuthWeiXin.getInstance().init(this.activity);
        if (!LibMgrOfAuthWeiXin.getInstance().exists()) {
            tvWeixin.setVisibility(View.GONE);
        }
        // For the channel that Utils.isRtChannel detects, the whole third-party area is hidden, QQ
        // included.
        if (Utils.isRtChannel(this)) {
            thirdLoginFrame.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Uses the mIndex computed in initData. switchTab styles the header directly, so the tabs
        // match the page even if the pager reports no page change.
        switchTab(mIndex);
        viewPager.setCurrentItem(mIndex);
        pageId = "30";
        Track indexTrack = new Track(2);
        indexTrack.setEventID("35");
        TrackUtils.onTrack(indexTrack);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the back arrow, then still returns the base class's handling of the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFinishToHome) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
            }
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void handleResult(int what, Message msg) {
        super.handleResult(what, msg);
    }

    @Override
    public Map<String, String> onInitNet(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, Object putTag, boolean isCache, String json) {
        if (StringUtils2.getInstance().isEmpty(putTag)) {
        }
    }

    @Override
    public void onError(int what, int status, String json, String putTag) {
    }

    /**
     * A tab click styles the header and scrolls smoothly to the page; when the page actually
     * changes, onPageSelected runs switchTab again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_phone_login:
                switchTab(TAB_PHONE);
                viewPager.setCurrentItem(TAB_PHONE, true);
                break;
            case R.id.tab_pwd_login:
                switchTab(TAB_PWD);
                viewPager.setCurrentItem(TAB_PWD, true);
                break;
            case R.id.ll_tv_qq:
                // The button stays disabled until a THIRD_LOGIN_ACTION event arrives, which blocks
                // a second tap while the external login is in flight.
                tvQq.setEnabled(false);
                QQEntryActivity.startLogin(this);
                trackEvent("6074", "30", "2");
                break;
            case R.id.ll_tv_weixin:
                tvWeixin.setEnabled(false);
                // Any pending WeChat login is cancelled before a new one is started.
                LibMgrOfAuthWeiXin.getInstance().cancelLogin();
                WXEntryActivity.startLogin(this);
                trackEvent("6075", "30", "2");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onInitEventBus() {
        // Returning true subscribes this activity to Message2 events, which onEventMainThread
        // depends on.
        return true;
    }

    @Override
    public String[] onInitReceive() {
        return new String[] {FINISH_ACTION};
    }

    @Override
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        if (FINISH_ACTION.equals(action)) {
            finish();
        }
    }

    @Override
    public void onEventMainThread(Message2 data) {
        super.onEventMainThread(data);
        // Filters on both action and request code. data.action must be non-null here, because
        // equals is called on it.
        if (data != null && data.action.equals(THIRD_LOGIN_ACTION) && data.what == REQUEST_CODE_LOGIN) {
            // Both buttons are re-enabled for every result, cancel included, whichever one was
            // tapped.
            tvQq.setEnabled(true);
            tvWeixin.setEnabled(true);
            switch (data.serialNumber) {
                case RESULT_FAIL:
                    ToastManager.getInstance().show(this, R.string.rtfn_bind_tip_login_fail);
                    break;
                case RESULT_SUCCESS:
                    // Third-party success has no typed credentials, so it passes null name and
                    // password with remember and auto-login set. The user info comes from the
                    // account info's netUserInfo.
                    handleLoginResult(FNApplication.getInstance().getAccountInfo().netUserInfo, null, null, true, true);
                    ToastManager.getInstance().showShort(this, getString(R.string.rtfn_login_success_toast));
                    break;
                case RESULT_CANCEL:
                default:
                    break;

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogManager.getInstance().e(TAG + " ====> onActivityResult resultCode = " + resultCode + " / requestCode = " + requestCode);
    }

    private void setupViewPager() {
        // Passing false lets the user swipe between the two pages as well as tapping the tabs.
        viewPager.setNoScroll(false);
        // 预加载所有界面
        viewPager.setOffscreenPageLimit(2);
        // A count of 2 must match the TAB_PWD and TAB_PHONE positions.
        pagerAdapter = new LoginPagerAdapter(getSupportFragmentManager(), 2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Hides the keyboard on every page change. mIndex is updated so the drag tracking
                // below and later code see the current page.
                Utils.hideSoftInputState(LoginActivity.this);
                switchTab(position);
                mIndex = position;
                switch (position) {
                    case TAB_PHONE:
                        break;
                    case TAB_PWD:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // At drag start, mIndex still holds the page being left, so the event is
                // attributed to that page.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    switch (mIndex) {
                        case TAB_PWD:
                            trackEvent("225000", "30", "2");
                            break;
                        case TAB_PHONE:
                            trackEvent("225001", "132", "2");
                            break;
                        default:
                            break;
                    }
                }
            }
        });

    }

    /**
     * Resets both tabs to black text with hidden underlines, then highlights the chosen one. An
     * index other than 0 or 1 leaves both unhighlighted. Each highlighted call also fires one
     * tracking event.
     */
    private void switchTab(int index) {
        vLinePhoneLogin.setVisibility(View.INVISIBLE);
        tvPhoneLogin.setTextColor(ResourceUtils.getInstance().getResources(mContext).getColor(R.color.rtfn_color_black));
        tvPwdLogin.setTextColor(ResourceUtils.getInstance().getResources(mContext).getColor(R.color.rtfn_color_black));
        vLinePwdLogin.setVisibility(View.INVISIBLE);
        switch (index) {
            case TAB_PHONE:
                vLinePhoneLogin.setVisibility(View.VISIBLE);
                tvPhoneLogin.setTextColor(ResourceUtils.getInstance().getResources(mContext).getColor(R.color.rtfn_app_color_primary));
                trackEvent("6246", "132", "1");
                break;
            case TAB_PWD:
                vLinePwdLogin.setVisibility(View.VISIBLE);
                tvPwdLogin.setTextColor(ResourceUtils.getInstance().getResources(mContext).getColor(R.color.rtfn_app_color_primary));
                trackEvent("6031", "30", "1");
                break;
            default:
                break;
        }
    }

    /**
     * Builds a type-1 Track with the given column, page id and track type and hands it to
     * TrackUtils at once.
     */
    public void trackEvent(String eventId, String pageId, String trackType) {
        Track track = new Track(1);
        track.setPage_col(eventId).setPage_id(pageId).setTrack_type(trackType);
        TrackUtils.onTrack(track);
    }

    /**
     * 登录结果处理
     */
    public void handleLoginResult(NetUserInfo userInfo, String name, String pwd, boolean rememberMe, boolean autoLogin) {
        // A null user or an empty token makes the whole method do nothing: the screen stays open
        // and no message is shown.
        if (userInfo != null && StringUtils2.getInstance().isNotEmpty(userInfo.token)) {
            FNApplication.getInstance().getAccountInfo().login(userInfo, name, pwd, autoLogin);
            // A phone-number login name is saved as the verified registration phone, and is also
            // set on AppSession in built-in mode. Any other name clears the saved phone.
            if (Utils.isPhoneNumber(name)) {
                FNApplication.getInstance().getAccountInfo().saveRegVerPhone(name);
                if (AppConfig2.getInstance().isBuiltIn()) {
                    AppSession.getInstance().setMobile(name);
                }
            } else {
                FNApplication.getInstance().getAccountInfo().clearRegVerPhone();
            }

            // An empty msgID leaves msgCode at 0. Otherwise msgID must parse as an int; for
            // example, "3" gives 3.
            int msgCode = 0;
            if (!Utils.isEmpty(userInfo.msgID)) {
                msgCode = Integer.parseInt(userInfo.msgID);
            }
            // The dialog is shown when the user is flagged multiple or msgCode is positive. On
            // that path this method neither finishes nor refreshes counts; the dialog buttons
            // finish instead.
            if (userInfo.isMultiple == 1 || msgCode > 0) {
                showLoginDialog(userInfo.isMultiple, msgCode, userInfo.msgText);
            } else {
                //处理登录或注册成功，跳转详情页或主页
                if (isFinishToHome) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("flag", 2);
                    startActivity(intent);
                } else if (FROM_REGIST_KEY.equals(fromWhere)) {
                    if (isFromFreshLogin) {
                        com.rt.market.fresh.home.activity.MainActivity.startCenterTab(this);
                    } else {
                        MainActivity.startCenter(this);
                    }
                } else {
                    if (isFromFreshLogin) {
                        // Fresh-login callers get the login-state observer notified with
                        // refreshUrl and the cart quantity refetched before routing.
                        AppStateManager.getInstance().observeLoginSuccess(refreshUrl);
                        CartQuantityManager.getInstance().fetchQuantity();
                        // The "oftenbuylist" origin goes straight on to FrequentBuyActivity; any
                        // other origin just returns RESULT_OK without data.
                        if ("oftenbuylist".equals(fromWhere)) {
                            FrequentBuyActivity.startWithLoginCheck(LoginActivity.this, 0);
                        } else {
                            setResult(Activity.RESULT_OK);
                        }
                    } else {
                        // Echoes tabIndex (default 0), content and title from the launching intent
                        // back to the caller.
                        Intent intent = new Intent();
                        intent.putExtra("tabIndex", getIntent().getIntExtra("tabIndex", 0));
                        intent.putExtra("content", getIntent().getStringExtra("content"));
                        intent.putExtra("title", getIntent().getStringExtra("title"));
                        setResult(Activity.RESULT_OK, intent);
                        // A non-empty url also opens AppWebActivity with it as content, on top of
                        // returning the result.
                        if (url != null && url.length() > 0) {
                            Intent webIntent = new Intent(FNApplication.getContext(), AppWebActivity.class);
                            webIntent.putExtra("content", url);
                            startActivity(webIntent);
                        }
                    }
                }
                //更新购物车数量
                if (!showResultMessage) {
                    ShopcartModel.oneInstance().asyncCount();
                }
                // Asks listeners to refresh the message-centre count after any successful direct
                // login.
                EventManager.getInstance().post(new Message2("MSG_CENTER_REFRESH_MSG_COUNT", 2));

                Utils.hideSoftInputState(LoginActivity.this);
                // The progress dialog is dismissed only if it belongs to this context, before
                // finishing.
                ProgressDialogUtils.dismissIfSameContext(this);
                finish();
            }
        }
    }

    /**
     * The dialog is not cancelable, so the user must press a button, and both buttons finish the
     * activity. The positive label comes from NetUserInfoResponse.getQueryBtnName for the same
     * multiple and msgId pair.
     */
    private void showLoginDialog(final int multiple, final int msgId, String msg) {
        new MaterialDialog.Builder(LoginActivity.this)
                .title(null)
                .content(msg)
                .cancelable(false)
                .negativeText(R.string.rtfn_positive_button)
                .negativeColorRes(R.color.rtfn_color_blue_009688)
                .positiveText(NetUserInfoResponse.getQueryBtnName(multiple, msgId))
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .callback(
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                if (isFinishToHome) {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    intent.putExtra("flag", 2);
                                    startActivity(intent);
                                } else {
                                    // The dialog opens only when multiple is 1 or msgId is
                                    // positive, so multiple == 0 here means a positive msgId
                                    // caused it. That code is turned into a navigation intent; a
                                    // null intent just finishes.
                                    if (multiple == 0) {
                                        MerFlagBuilder builder = MerFlagBuilder.getInstance();
                                        Intent intent = builder.createNavigationIntent(LoginActivity.this, multiple, msgId);
                                        if (intent != null) {
                                            startActivity(intent);
                                        }
                                    } else {
                                        Intent intent = new Intent();
                                        setResult(Activity.RESULT_OK, intent);
                                    }
                                }
                                finish();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                // The negative button never navigates elsewhere. It only returns
                                // RESULT_OK with empty data, or goes home when finishing to home.
                                if (isFinishToHome) {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    intent.putExtra("flag", 2);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent();
                                    setResult(Activity.RESULT_OK, intent);
                                }
                                finish();
                            }
                        })
                .show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, once per gesture. A touch outside the focused EditText
        // hides the keyboard, and the event is always passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Utils.isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    private void hideKeyboard(IBinder token) {
        // A null token, such as one from a focused view that is not attached, skips the input
        // manager call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Caches one fragment per position in a fixed array, so getItem hands back the same instance
     * each time instead of building a new one.
     */
    private class LoginPagerAdapter extends FragmentStatePagerAdapter {

        private Fragment[] fragments;

        public LoginPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            fragments = new Fragment[count];
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are created lazily on the first request. Positions other than TAB_PHONE
            // and TAB_PWD stay null.
            if (fragments[position] == null) {
                switch (position) {
                    case TAB_PHONE:
                        fragments[position] = PhoneLoginFragment.newInstance(registPhoneNum);
                        break;
                    case TAB_PWD:
                        fragments[position] = PwdLoginFragment.newInstance();
                        break;
                    default:
                        break;
                }
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
         * pages are re-added through getItem, which returns the cached fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
