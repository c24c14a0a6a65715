/*
 * Drives the login screen: depending on AppConfig2's built-in flag, it shows either a single
 * phone-captcha fragment, or a two-tab pager (phone captcha and password) with third-party login
 * icons. The fragments call loginWithPassword or loginWithPhoneCaptcha, and both go through
 * doLogin. Its network reply either completes the login in onLoginSuccess or, when the account has
 * no phone, detours through BindPhoneActivity and resumes in onActivityResult. Third-party results
 * arrive through an EventBus2 receiver registered in initView and unregistered in onDestroy. The
 * userInfo and userName fields carry the pending login across the bind-phone round trip.
 */
package com.rt.market.fresh.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.rt.market.fresh.account.AccountCallback;
import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.account.fragment.LoginPhoneFragment;
import com.rt.market.fresh.account.fragment.LoginPwdFragment;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.AppStateManager;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.center.activity.BalanceActivity;
import com.rt.market.fresh.common.AbstractRefreshable;
import com.rt.market.fresh.common.CommonBean;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.cart.CartQuantityManager;
import com.rt.market.fresh.common.umeng.LibMgrOfAuthTencent;
import com.rt.market.fresh.common.umeng.LibMgrOfAuthWeiXin;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;
import com.rt.market.fresh.wxapi.QQEntryActivity;
import com.rt.market.fresh.wxapi.WXEntryActivity;

import lib.core.bean.TitleBar;
import lib.core.callback.Refreshable;
import lib.core.request.SimpleHttpListener;
import lib.core.util.AppContext;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.core.runtime.EventBus2;
import lib.res.R;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, AccountCallback {
    /**
     * 快速登陆
     */
    public static final int TAB_PHONE = 0;

    /**
     * 密码登陆
     */
    public static final int TAB_PASSWORD = 1;

    /**
     * Intent key; nothing in this class reads or writes it.
     */
    public static final String IS_FROM_FRESH_LOGIN_KEY = "is_from_fresh_login";

    /**
     * 登陆来源 匹配 {@link AppSession} 模块的登陆
     */
    public static final int LOGIN_FROM_PHONE = 0;       //登陆来源：手机
    /**
     * Passed to AppSession.saveLoginType by onLoginSuccess, so the stored login type uses these
     * values.
     */
    public static final int LOGIN_FROM_PASSWORD = 1;    //登陆来源：密码
    /**
     * Used for logins delivered by the THIRD_LOGIN_RESULT_TAG receiver registered in initView.
     */
    public static final int LOGIN_FROM_THIRD_PARTY = 2; //登陆来源：第三方应用

    /**
     * Not referenced by any login path in this class.
     */
    public static final int LOGIN_FROM_SHOP = 3;

    /**
     * 注册来源
     */
    public static final int LOGIN_FROM_REGISTER = 1; //登陆来源：注册

    /**
     * Extra read in parseIntent; the value is forwarded to registration and to
     * AppStateManager.observeLoginSuccess.
     */
    public static final String REFRESH_URL_KEY = "REFRESHURL";

    /**
     * Extra naming the caller; onLoginSuccess matches it to choose where to go next, and initData
     * checks it to pick the starting tab.
     */
    public static final String FROM_WHERE_KEY = "fromWhere";
    public static final String REG_PHONE_KEY = "regPhone";

    /**
     * Request id attached to the login HTTP request; it comes back as the tag in the listener
     * callbacks.
     */
    private static final int REQUEST_LOGIN = 102;

    public static final String ACTION_LOGIN = "com.calmebex.market.ACTION_LOGIN";

    /**
     * One minute: 1 * 60 * 1000 = 60000 ms.
     */
    public static final long CAPTCHA_INTERVAL_MILLIS = 1 * 60 * 1000;

    private static final String TAG = LoginActivity.class.getName();

    /**
     * Built from the fully qualified class name plus a suffix, so the value is
     * "com.rt.market.fresh.account.activity.LoginActivityfrom_regist".
     */
    public static final String FROM_REGIST = TAG + "from_regist";

    public static final String FROM_PWD_SET = TAG + "from_pwd_set";

    public static final String FROM_BIND_PHONE = TAG + "from_bind_phone";

    public static final String FROM_SHOP_CART = TAG + "from_shop_cart";

    /**
     * Index of the selected tab, TAB_PHONE or TAB_PASSWORD; it is kept in step with the pager by
     * onPageSelected.
     */
    private int mIndex = 0;
    public FrameLayout phoneLoginTab;
    public TextView pwdLoginText;
    public View pwdLoginLine;
    private LoginActivity.LoginPagerAdapter pagerAdapter;
    private LoginPhoneFragment phoneLoginFragment;
    private LoginPwdFragment pwdLoginFragment;
    /**
     * Starts as "", but parseIntent may replace it with null when the extra is absent; comparisons
     * therefore call equals on the constant side.
     */
    private String fromWhere = "";

    public FrameLayout fragmentContent;
    private String refreshUrl;

    /**
     * Last login response body, kept so that onActivityResult can finish the login after phone
     * binding.
     */
    private UserInfoBean userInfo;
    /**
     * Set only after a successful (errorCode 0) login reply; the phone tab fragment is pre-filled
     * from it.
     */
    private String userName = "";

    public String regPhone = "";

    public FrameLayout pwdLoginTab;
    public TextView phoneLoginText;
    public View phoneLoginLine;
    public ViewPager viewPager;
    public ImageView partnerAppLoginIcon;
    public ImageView qqLoginIcon;
    public ImageView weixinLoginIcon;
    public LinearLayout fastLoginTitle;

    /**
     * Receiver for third-party login results; it is assigned only in the non-built-in branch of
     * initView.
     */
    private CommonBean thirdLoginBean;

    /**
     * All the static entry points delegate to AppSession, which builds and starts the intent.
     */
    public static void launch(Context context) {
        AppSession.getInstance().openLogin(context);
    }

    public static void startWithBundle(Activity activity, Bundle bundle) {
        AppSession.getInstance().startLoginWithBundle(activity, bundle);
    }

    public static void startForResult(Activity activity, int requestCode) {
        AppSession.getInstance().startLoginForResult(activity, requestCode);
    }

    public static void startFromFragment(Fragment fragment, int requestCode, String mRefreshUrl) {
        AppSession.getInstance().startLoginFromFragment(fragment, requestCode, mRefreshUrl, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected Refreshable createPresenter() {
        return getRefresher();
    }

    @Override
    protected AbstractRefreshable getRefresher() {
        return super.getRefresher();
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        // getStringExtra returns null for a missing key, so these fields can become null here.
        if (!StringUtils2.isNull(intent)) {
            fromWhere = intent.getStringExtra(FROM_WHERE_KEY);
            refreshUrl = intent.getStringExtra(REFRESH_URL_KEY);
            regPhone = intent.getStringExtra(REG_PHONE_KEY);
        }
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle("登录");
        // 只有手机登录的版本没有注册入口
        if (!AppConfig2.getInstance().isBuiltIn()) {
            titleBar.inflateMenu(R.menu.menu_more);
            MenuItem menuItem = titleBar.getMenu().findItem(R.id.moreBtn);
            menuItem.setTitle("注册");
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Passes refreshUrl and fromWhere on, so registration can return the user to
                    // the same destination.
                    Bundle bundle = new Bundle();
                    bundle.putString(REFRESH_URL_KEY, refreshUrl);
                    bundle.putString(FROM_WHERE_KEY, fromWhere);
                    RegisterActivity.startWithBundle(LoginActivity.this, bundle);
                    return false;
                }
            });
        }
    }

    @Override
    protected void initView() {
        super.initView();
        fragmentContent = (FrameLayout) findViewById(R.id.fragment_content);
        // The built-in variant uses only the single fragment container; none of the pager, tab or
        // icon fields are assigned, so later code guards every use of them with the same flag.
        if (AppConfig2.getInstance().isBuiltIn()) {
            fragmentContent.setVisibility(View.VISIBLE);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_content, LoginPhoneFragment.newInstance());
            ft.commit();
        } else {
            viewPager = (ViewPager) findViewById(R.id.login_view_pager);
            pwdLoginTab = (FrameLayout) findViewById(R.id.tab_pwd_login);
            pwdLoginText = (TextView) findViewById(R.id.tv_pwd_login);
            pwdLoginLine = findViewById(R.id.v_line_pwd_login);
            phoneLoginTab = (FrameLayout) findViewById(R.id.tab_phone_login);
            phoneLoginText = (TextView) findViewById(R.id.tv_phone_login);
            phoneLoginLine = findViewById(R.id.v_line_phone_login);
            partnerAppLoginIcon = (ImageView) findViewById(R.id.iv_login_calmebex);
            qqLoginIcon = (ImageView) findViewById(R.id.iv_login_qq);
            weixinLoginIcon = (ImageView) findViewById(R.id.iv_login_weixin);
            fastLoginTitle = (LinearLayout) findViewById(R.id.ll_fast_login_title);

            // The click listeners must be attached after the icon views are looked up above.
            bindViews();

            initViewPager();
            // Both auth helpers are initialised before the installed check and before any icon
            // click can start a login.
            LibMgrOfAuthWeiXin.getInstance().init();
            LibMgrOfAuthTencent.getInstance().init();

            // 微信是否已安装
            if (!LibMgrOfAuthWeiXin.getInstance().exists()) {
                weixinLoginIcon.setVisibility(View.GONE);
            } else {
                weixinLoginIcon.setVisibility(View.VISIBLE);
            }

            // 第三方登录区域
            if (weixinLoginIcon.getVisibility() == View.GONE) {
                fastLoginTitle.setVisibility(View.INVISIBLE);
            } else {
                fastLoginTitle.setVisibility(View.VISIBLE);
            }

            // 第三方登录结果回调
            EventBus2.getInstance().register(thirdLoginBean = new CommonBean("THIRD_LOGIN_RESULT_TAG") {
                @Override
                public void onUserLoaded(int fromCode, UserInfoBean userInfoBean) {
                    super.onUserLoaded(fromCode, userInfoBean);
                    // Result code 0 is success; the name is passed as "" and skipSaveAccount as
                    // true, so no username is stored. Code 1 shows a failure toast and code 2 a
                    // cancel toast.
                    switch (fromCode) {
                        case 0:
                            onLoginSuccess(userInfoBean, "", true, LOGIN_FROM_THIRD_PARTY);
                            break;
                        case 1:
                            ToastUtil.showShortToast("失败");
                            break;
                        case 2:
                            ToastUtil.showShortToast("取消");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onLoginRequired() {
                    super.onLoginRequired();
                    // Reports RESULT_OK to the caller without running onLoginSuccess.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onPayCompleted() {
                    super.onPayCompleted();
                }
            });
        }
    }

    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initView so the bus stops calling into a destroyed
        // activity.
        EventBus2.getInstance().unregister(thirdLoginBean);
    }

    private void bindViews() {
        partnerAppLoginIcon.setOnClickListener(this);
        qqLoginIcon.setOnClickListener(this);
        weixinLoginIcon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // 根据返回的参数 决定显示快速登录还是密码登录。
        if (AppSession.getInstance().getLoginMode() != 0 && !FROM_REGIST.equals(fromWhere) && !BindPhoneActivity.ORIGIN_BALANCE.equals(fromWhere)) {
            mIndex = TAB_PASSWORD;
        } else {
            mIndex = TAB_PHONE;
        }
        // 只有手机登录的版本没有快捷登录与密码登录之间的切换
        if (!AppConfig2.getInstance().isBuiltIn()) {
            // Tab highlight and pager page are set together so that they agree from the first
            // frame.
            updateTabs(mIndex);
            viewPager.setCurrentItem(mIndex);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tab_pwd_login) {
            updateTabs(TAB_PASSWORD);
            // Smooth-scrolling the pager also fires onPageSelected, which calls updateTabs again
            // and stores mIndex.
            viewPager.setCurrentItem(TAB_PASSWORD, true);

        } else if (i == R.id.tab_phone_login) {
            updateTabs(TAB_PHONE);
            viewPager.setCurrentItem(TAB_PHONE, true);

        } else if (i == R.id.iv_login_calmebex) {
            launchPartnerAppLogin();

        } else if (i == R.id.iv_login_qq) {
            QQEntryActivity.startLogin(this);
            // Tracking arguments are the type, the page column and the position; the position "2"
            // marks QQ and "1" marks WeiXin.
            trackLoginClick("2", "100138", "2");


        } else if (i == R.id.iv_login_weixin) {
            // Cancels any pending WeiXin login before a new one starts.
            LibMgrOfAuthWeiXin.getInstance().cancelLogin();
            WXEntryActivity.startLogin(this);
            trackLoginClick("2", "100138", "1");
        }
    }

    private void initViewPager() {
        // A limit of 2 with only two pages keeps both fragments alive while switching.
        viewPager.setOffscreenPageLimit(2);
        // The page count of 2 sizes the adapter's fragment array, whose indices are TAB_PHONE (0)
        // and TAB_PASSWORD (1).
        pagerAdapter = new LoginPagerAdapter(getSupportFragmentManager(), 2);
        viewPager.setAdapter(pagerAdapter);
        pwdLoginTab.setOnClickListener(this);
        phoneLoginTab.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight and mIndex in step when the user swipes rather than taps
                // a tab.
                updateTabs(position);
                mIndex = position;
                switch (position) {
                    case TAB_PHONE:
                        break;
                    case TAB_PASSWORD:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING.
                if (state == 1) {// 正在滑动
                    switch (mIndex) {
                        case TAB_PHONE:
                            break;
                        case TAB_PASSWORD:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 更改tab的选中状态
     *
     * @param position
     */
    private void updateTabs(int position) {
        // Resets both tabs to the unselected look first, then highlights only the matching one;
        // any other position leaves both unselected.
        pwdLoginLine.setVisibility(View.INVISIBLE);
        phoneLoginLine.setVisibility(View.INVISIBLE);
        pwdLoginText.setTextColor(getResources().getColor(R.color.color_medium_grey));
        phoneLoginText.setTextColor(getResources().getColor(R.color.color_medium_grey));
        switch (position) {
            case TAB_PHONE:
                phoneLoginLine.setVisibility(View.VISIBLE);
                phoneLoginText.setTextColor(getResources().getColor(R.color.color_black));
                break;
            case TAB_PASSWORD:
                pwdLoginLine.setVisibility(View.VISIBLE);
                pwdLoginText.setTextColor(getResources().getColor(R.color.color_black));
                break;
        }
    }

    @Override
    public void loginWithPassword(String userName, String pwd, String captcha, String locationCaptcha) {
        // Password login sends an empty phone captcha and an isFromReg value of 0.
        doLogin(userName, pwd, "", captcha, locationCaptcha, 0, LOGIN_FROM_PASSWORD, false);
    }

    public void loginWithPhoneCaptcha(String phone, String captcha) {
        // Phone login sends the phone as the username, an empty password, and an isFromReg value
        // of 2.
        doLogin(phone, "", captcha, "", "", 2, LOGIN_FROM_PHONE, false);
    }

    /**
     * Builds the form parameters, including AppSession's client id, and posts them to the login
     * API. The listener shows a loading dialog on start and dismisses it in onResponseFinish. Both
     * callers in this file pass false for skipBindPhone.
     */
    private void doLogin(final String username, String pwd, String phoneCaptcha, String pwdCaptcha, String locationCaptcha, int isFromReg, final int loginFrom, final boolean skipBindPhone) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("username", username);
        params.put("password", pwd);
        params.put("phoneLoginCaptcha", phoneCaptcha);
        params.put("passwordCaptcha", pwdCaptcha);
        params.put("locationCaptcha", locationCaptcha);
        params.put("isFromReg", isFromReg);
        params.put("cid", AppSession.getInstance().getClientId());
        ImageLoader.ImageLoadRequest req = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.login);
        req.setParams(params);
        req.setRequestId(REQUEST_LOGIN);
        req.setListener(new SimpleHttpListener<Object>() {

            @Override
            public void onRequestStart(int tag) {
                super.onRequestStart(tag);
                LoadingDialogManager.getInstance().show(LoginActivity.this, 0);
            }

            @Override
            public void onSucceed(int tag, Object bean) {
                super.onSucceed(tag, bean);
                if (!StringUtils2.isNull(bean)) {
                    // The raw reply is parsed as an FMResponse whose body is typed as
                    // UserInfoBean.
                    FMResponse response = JSON.parseObject(bean.toString(), UserInfoBean.class);
                    userInfo = (UserInfoBean) response.body;
                    int errorCode = response.errorCode;
                    if (errorCode == 0) { // 正常
                        userName = username;
                        // An account with no phone gets its token stored and its mobile cleared,
                        // then is sent to bind a phone with request code 1. The login is completed
                        // later in onActivityResult, using the userInfo and userName saved here.
                        if (!skipBindPhone && StringUtils2.isEmpty(userInfo.phone)) {
                            AppSession.getInstance().setToken(userInfo.token);
                            AppSession.getInstance().setMobile("");
                            Bundle args = new Bundle();
                            args.putInt("is_set_payword", userInfo.isSetPayPassword);
                            args.putString("from", BindPhoneActivity.ORIGIN_LOGIN);
                            BindPhoneActivity.startForResult(LoginActivity.this, 1, args);
                        } else {
                            // skipBindPhone is passed on as skipSaveAccount, so with both callers
                            // passing false, the username is saved.
                            onLoginSuccess(userInfo, username, skipBindPhone, loginFrom);
                        }
                    } else if (errorCode == 1000) {
                        ToastUtil.showLongToast(response.errorDesc);
                    } else if (errorCode == 9006) { // 黑名单
                        showBlacklistDialog();
                    } else if (errorCode == 9003 || errorCode == 9004) {
                        // Codes 9003 and 9004 go to the password fragment, which exists only after
                        // the pager has created the password page.
                        if (pwdLoginFragment != null) {
                            pwdLoginFragment.onUserInfoResult(tag, errorCode, userInfo);
                        }
                    }
                }
            }

            @Override
            public void onResponseFinish(int tag) {
                super.onResponseFinish(tag);
                LoadingDialogManager.getInstance().dismissForActivity(LoginActivity.this, false);
            }

        });
        req.build().execute();
    }

    /**
     * 登录成功后的处理
     */
    private void onLoginSuccess(UserInfoBean userInfoBean, String name, boolean skipSaveAccount, int loginFrom) {
        // Session fields are written only when there is a user bean; the app state, cart refresh,
        // routing and finish steps below run in every case.
        if (!StringUtils2.isNull(userInfoBean)) {
            if (!skipSaveAccount) {
                AppSession.getInstance().setUserName(name);
            }
            // 保存登录类型
            AppSession.getInstance().saveLoginType(loginFrom);
            AppSession.getInstance().setToken(userInfoBean.token);
            AppSession.getInstance().setMemGuid(userInfoBean.memGuid);
            AppSession.getInstance().setMobile(userInfoBean.phone);
        }

        // Notifies the app state of the login and hands over the URL to refresh, which may be
        // null.
        AppStateManager.getInstance().observeLoginSuccess(refreshUrl);

        CartQuantityManager.getInstance().fetchQuantity();

        // The balance and submit origins, and "oftenbuylist", open a follow-up screen without
        // setting a result; any other caller receives RESULT_OK. The activity finishes in every
        // branch.
        if (BindPhoneActivity.ORIGIN_BALANCE.equals(fromWhere)) {
            BalanceActivity.openWithdrawal(this);
        } else if (BindPhoneActivity.ORIGIN_SUBMIT.equals(fromWhere)) {
            MainActivity.startCenterTab(this);
        } else if ("oftenbuylist".equals(fromWhere)) {
            FrequentBuyActivity.startWithLoginCheck(this, 0);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    public void showBlacklistDialog() {
        // The positive button dials the customer telephone string resource through AppContext; the
        // negative button only closes the dialog.
        new MaterialDialog.Builder(this).title(getString(R.string.hint)).content(getResources().getString(R.string.login_dialog_blacklist_content)).positiveText(getString(R.string.link_customer)).negativeText(getString(R.string.cancel)).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                AppContext.getInstance().dial(LoginActivity.this, getString(R.string.customer_telephone));
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the bind-phone screen started from doLogin.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (!StringUtils2.isNull(data) && !StringUtils2.isEmpty(data.getStringExtra("bind_phone"))) {
                regPhone = data.getStringExtra("bind_phone");
                // A confirmed binding copies the phone into the saved user and completes the
                // login. Otherwise, in the tabbed variant, the user is switched to the phone tab,
                // where the new regPhone is kept.
                if (data.getBooleanExtra("is_bind_phone_ok", false)) {
                    userInfo.phone = regPhone;
                    onLoginSuccess(userInfo, userName, false, LOGIN_FROM_PASSWORD);
                } else if (!AppConfig2.getInstance().isBuiltIn()) {
                    updateTabs(TAB_PHONE);
                    viewPager.setCurrentItem(TAB_PHONE);
                }
            } else {
                // A RESULT_OK without a bind_phone extra still completes the login with the saved
                // user, recorded as a password login.
                onLoginSuccess(userInfo, userName, false, LOGIN_FROM_PASSWORD);
            }

        }
    }

    //登录统计
    private void trackLoginClick(String trackType, String colId, String position) {
        Track track = new Track();
        // The page id and column are fixed tracking codes passed through unchanged; only the type,
        // column and position vary by caller.
        track.setTrack_type(trackType).setPage_id("29").
                setPage_col(colId).setCol_position(position);
        TrackReporter.send(track);
    }

    /**
     * Creates each page fragment lazily on first request and caches it in an array indexed by tab
     * constant.
     */
    private class LoginPagerAdapter extends FragmentStatePagerAdapter {
        private Fragment[] fragments;

        public LoginPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            fragments = new Fragment[count];
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments[position] == null) {
                switch (position) {
                    case TAB_PASSWORD:
                        pwdLoginFragment = LoginPwdFragment.newInstance();
                        fragments[position] = pwdLoginFragment;
                        break;
                    case TAB_PHONE:
                        phoneLoginFragment = LoginPhoneFragment.newInstance();
                        // Pre-fills the phone fragment with the last successfully logged-in
                        // username, if one exists.
                        if (!StringUtils2.isEmpty(userName)) {
                            phoneLoginFragment.setPhone(userName);
                        }
                        fragments[position] = phoneLoginFragment;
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

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild its pages whenever notifyDataSetChanged is
            // called.
            return -2; // POSITION_NONE
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 点击输入框以外时立即隐藏键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // The helper returns true only when an EditText has focus, so v is non-null whenever
            // hideKeyboard is reached.
            if (isOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    // 判定当前焦点控件与触摸坐标之间的关系
    private boolean isOutsideEditText(View v, MotionEvent event) {
        // 判断当前是否正焦点EditText
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // The bounds are in window coordinates. With left 100 and width 200, right is 300.
            // Because the comparisons are strict, a touch at exactly x = 100 or x = 300 counts as
            // outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            }
            return true;
        }
        // Focus on a non-EditText view, or no focus, never hides the keyboard.
        return false;
    }

    // 隐藏键盘
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 检查合作方客户端是否已安装
     */
    private boolean isPartnerAppInstalled() {
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, and that
            // exception is the "not installed" signal.
            getPackageManager().getApplicationInfo("com.calmebex.market", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void launchPartnerAppLogin() {
        // Does nothing when the partner app is missing; no message is shown.
        if (!isPartnerAppInstalled()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Targets an explicit activity in the partner package, passing a message extra and this
        // process id, with request code 2.
        intent.setClassName("com.calmebex.market", "com.calmebex.market.account.auth.activity.LoginActivity");
        Bundle args = new Bundle();
        args.putString("msg", "this message is from Sample Shop");
        intent.putExtras(args);
        intent.putExtra("pid", android.os.Process.myPid());
        startActivityForResult(intent, 2);
    }
}
