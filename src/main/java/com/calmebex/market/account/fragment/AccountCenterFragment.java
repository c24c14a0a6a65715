/*
 * Drives the account tab of the main screen: it shows the user's header, sign-in button, favourite
 * counts, message badge, a floating package entry and a horizontal recommendation strip. Data
 * comes from four observable singletons (AccountData, AccountSignData, AccountFreeCardData,
 * MessageCount); this fragment starts their async loads and redraws in update() when they notify.
 * Clicks that need a logged-in user get a request code of their own, so that after a successful
 * login onActivityResult can replay the action. A nested CenterView draws the middle section and
 * shares both request-code maps with the fragment. Observers are added in initListeners() and
 * removed in onDestroy(), and bitmapUtils is valid between bindViews() and onDestroy().
 */
package com.calmebex.market.account.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.a.Message2;
import com.torsano.lib.core.ible.ExEventBusIble;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.floatview.CustomFloat;
import com.calmebex.floatview.OnCustomClickListener;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.BrowseFootprintListActivity;
import com.calmebex.market.account.activity.ChangePayWordActivity;
import com.calmebex.market.account.activity.FavoriteActivity;
import com.calmebex.market.account.activity.MoreActivity;
import com.calmebex.market.account.activity.PersonalActivity;
import com.calmebex.market.account.activity.UserImgEditActivity;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.account.auth.activity.RegisterActivity;
import com.calmebex.market.account.bean.AccountBean;
import com.calmebex.market.account.bean.AccountCheckUser;
import com.calmebex.market.account.bean.AccountFreeCardBean;
import com.calmebex.market.account.bean.NewPackageBean;
import com.calmebex.market.account.message.activity.MessageCenterActivity;
import com.calmebex.market.account.model.AccountData;
import com.calmebex.market.account.model.AccountFreeCardData;
import com.calmebex.market.account.model.AccountSignData;
import com.calmebex.market.account.model.MessageCount;
import com.calmebex.market.account.view.AnimatedTextView;
import com.calmebex.market.account.view.CenterView;
import com.calmebex.market.anim.account.RefreshAnimator;
import com.calmebex.market.anim.account.RefreshAnimatorUtil;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.adapter.MerchandiseAdapter;
import com.calmebex.market.common.bean.NetRecommendList;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bigdata.ApiRequestBuilder;
import com.calmebex.market.common.presenter.MerchandiseListPresenter;
import com.calmebex.market.common.presenter.TextSearchPresenter;
import com.calmebex.market.common.view.SearchView;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.monitor.defaults.DefaultFNMonitor;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AccountUtils;
import com.calmebex.market.utils.FontUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.DeSlideHorizontalListView;
import com.calmebex.market.view.ScrollViewExtend;
import com.calmebex.moumou.MoumouManager;
import com.lidroid.xutils.BitmapUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the click handler for most header views, the callback target for the score ball
 * animation, the task interface CenterView calls back into, and the observer of the account data
 * singletons.
 */
public class AccountCenterFragment extends BaseFragment implements View.OnClickListener, ExEventBusIble, AnimatedTextView.IAnimationCallback, CenterView.ITask, Observer {

  // center fragment 的 tag, 用于 BitmapUtils created 的 uniqueName
  private static final String TAG = "com.calmebex.market.ui.CenterFragment";

  private TextView userNameView;
  private BitmapUtils bitmapUtils;   // 图片加载工具, bindViews() 中创建, onDestroy() 中释放
  private View userNameClickView;

  private TextView userLevelView;

  private LinearLayout userLoginRegLayout;// 登陆，注册按钮
  private TextView loginView;
  private TextView registView;

  private LinearLayout productCollectionLayout;// 浏览足迹， 商品收藏，店铺收藏
  private LinearLayout shopCollectionLayout;
  private LinearLayout footprintLayout;// 足迹

  private FrameLayout topRootLayout;
  private LinearLayout footerLayout;
  private FrameLayout userImgLayout;// 用户头像
  private LinearLayout userNameTextLayout;
  private LinearLayout imgAndNameLayout;
  private FrameLayout msgCenterLayout;
  private LinearLayout recContentLayout; // 我的推荐内容
  private TextView recTitleView;
  private DeSlideHorizontalListView recListView;
  private TextView checkMoreView;
  /**
   * Built in bindViews() around merchandiseListener; each recommendation list wraps it in a
   * MerchandiseListPresenter.
   */
  private TextSearchPresenter recommendAdapter;

  /**
   * Used when the recommendation strip opens a product detail; this code is not stored in
   * requestCodeVlaueMap, so onActivityResult takes no branch for it.
   */
  public static final int REQUEST_CODE_MERCHANDISE_DETAIL = 3842;
  /**
   * Below 100, so a RESULT_OK for it also passes through the CenterView item branch in
   * onActivityResult before the message centre is opened.
   */
  public static final int REQUEST_CODE_MSG_CENTER_LOGIN = 5;
  /**
   * Checked before the request-code map in onActivityResult; a RESULT_OK from the settings screen
   * switches the main screen to its home tab.
   */
  public static final int REQUEST_CODE_MORE = 3843;
  // 不小于该值的请求码交给 CenterView 处理
  public static final int ACTION_CODE_THRESHOLD = 1 << 13;
  /**
   * While true, showUserInfo() keeps the current avatar instead of loading the server's head
   * portrait URL.
   */
  public static boolean isUpdateUserImg = false;
  // Set to "1" after a login-password change; sent once with the next account-centre request
  // (AccountData), then cleared there.
  public static String isLoginPwdChanged = "";

  public static String UPDATE_USER_IMAGE_SIGN_TITLE = "";

  /**
   * Server-side unread count only; updateMsgCount() adds the chat manager's unread count on top of
   * it.
   */
  private int msgCount;
  private TextView msgCountView;
  private SimpleDraweeView userImgView;
  /**
   * Last package content from the account response, kept even when the float view is hidden, and
   * passed to the web page when the float is tapped.
   */
  private String packageContent = "";
  private ImageView loginRegImageView;

  private FrameLayout pwdTipsLayout; // 用户登入后显示，未设置登录密码，提示设置
  private TextView pwdSettingTipView;
  private ImageView deleteImageView;
  private View placeholderView;

  // 为 true 时 onResume() 带进度框刷新账户信息
  private boolean refreshWithProgress = false;

  /**
   * Created in bindViews() with this fragment as both click listener and task callback, plus the
   * two request-code maps it shares with the fragment.
   */
  private CenterView centerView;

  //自家包裹
  private CustomFloat packageFloatView;
  private SimpleDraweeView packageImageView;

  // 商品收藏数量
  private TextView productCollectionCountView;

  // 店铺收藏数量
  private TextView shopCollectionCountView;

  //vvip
  private ImageView vvipImageView;

  //待评论提醒
  private TextView waitCommentTipView;

  /**
   * Only createIntent() and startActivity() do any work here; the other search-view callbacks are
   * empty because the recommendation strip needs no search UI.
   */
  private SearchView merchandiseListener = new SearchView() {

    @Override
    public void initView() {

    }

    @Override
    public void refreshItems() {

    }

    @Override
    public Intent createIntent() {
      Intent intent = new Intent(getActivity(), MerDetailActivity.class);
      return intent;
    }

    @Override
    public void startActivity(Intent intent) {
      // Started for a result so that the detail page reports back to this fragment under
      // REQUEST_CODE_MERCHANDISE_DETAIL.
      startActivityForResult(intent, REQUEST_CODE_MERCHANDISE_DETAIL);

      // Two click events are recorded only when the intent carries a merchandise id; position and
      // abtest come from the same intent's extras and may be null.
      if (!Utils.isEmpty(intent) && !Utils.isEmpty(intent.getStringExtra("merchandiseId"))) {
        Track track = new Track(1);
        track.setPage_id("34")
                .setPage_col("6011")
                .setTrack_type("2")
                .setCol_pos_content(intent.getStringExtra("merchandiseId"))
                .setCol_position(intent.getStringExtra("position"));
        TrackUtils.onTrack(track);

        Track track2 = new Track(1);
        track2.setPage_id("34")
            .setPage_col("TJMC0020")
            .setTrack_type("2")
            .setCol_pos_content(intent.getStringExtra("merchandiseId"))
            .setCol_position(intent.getStringExtra("position"))
            .setAbtest(intent.getStringExtra("abtest"));
        TrackUtils.onTrack(track2);
      }
    }

    @Override
    public void setKeyword(String keyword) {

    }

    @Override
    public void clearItems() {

    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void appendMerchandises(List merchandises) {

    }

    @Override
    public void showData(Object data) {

    }
  };

  @Override
  protected int getLayoutId() {
    return R.layout.rtfn_fragment_center;
  }

  @Override
  public boolean onInitEventBus() {
    return true;
  }


  @Override
  protected void bindViews(View rootView) {
    super.bindViews(rootView);
    // Pads the root so content sits below the status bar; this runs before any child lookups,
    // which do not depend on it.
    MainActivity.addStatusBarPadding(activity, (ViewGroup) rootView);
    hideNavigationBar();

    // bitmap utils
    bitmapUtils = Utils.createBitmapUtils(getActivity(), TAG);

    // Every view below is looked up once here; methods such as update() and showUserInfo() assume
    // these fields are set, so they must not run before bindViews().
    userImgView = (SimpleDraweeView) rootView.findViewById(R.id.user_img);

    userNameView = (TextView) rootView.findViewById(R.id.user_name);
    userNameClickView = rootView.findViewById(R.id.v_user_name);
    userNameClickView.setOnClickListener(this);
    userLevelImageView = (ImageView) rootView.findViewById(R.id.iv_user_level);
    userLevelImageView.setOnClickListener(this);
    vvipImageView = (ImageView) rootView.findViewById(R.id.img_vvip);

    settingLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting);
    settingLayout.setOnClickListener(this);
    signLayout = (LinearLayout) rootView.findViewById(R.id.layout_sign);
    signTextView = (TextView) rootView.findViewById(R.id.sign_text);
    signLayout.setOnClickListener(this);

    LinearLayout linearLayout= (LinearLayout) rootView.findViewById(R.id.ll_center_content);
    // The request-code maps must already exist here; they are field initialisers, so they are
    // filled in before bindViews() runs.
    centerView = new CenterView(getActivity(), bitmapUtils, this, requestCodeKeyMap, requestCodeVlaueMap, this);
    linearLayout.addView(centerView);

    msgCenterLayout = (FrameLayout) rootView.findViewById(R.id.layout_msg_center);
    msgCenterLayout.setOnClickListener(this);
    msgCountView = (TextView) rootView.findViewById(R.id.tv_msg_count);

    // 我的推荐区
    recContentLayout = (LinearLayout) rootView.findViewById(R.id.ly_rec_content);
    recTitleView = (TextView) recContentLayout.findViewById(R.id.tv_rec_title);
    recListView = (DeSlideHorizontalListView) recContentLayout.findViewById(R.id.hl_rec_list);
    checkMoreView = (TextView) recContentLayout.findViewById(R.id.tv_check_more);
    recContentLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
    // The recommendation block stays hidden until loadRecommend() gets a successful response.
    recContentLayout.setVisibility(View.GONE);
    checkMoreView.setVisibility(View.GONE);

    // Wraps merchandiseListener, so product taps in the strip end in its startActivity(), which
    // records the two click events.
    recommendAdapter = new TextSearchPresenter(getActivity(), merchandiseListener);
    topRootLayout = (FrameLayout) rootView.findViewById(R.id.top_root);

    ballView = (AnimatedTextView) topRootLayout.findViewById(R.id.ball);
    FontUtils.setBoldText(ballView);
    ballView.setCallback(this);
    // INVISIBLE rather than GONE keeps the ball's layout size, so its on-screen rect can still be
    // measured for the animation.
    ballView.setVisibility(View.INVISIBLE);

    footprintLayout = (LinearLayout) topRootLayout.findViewById(R.id.layout_footprint);
    productCollectionLayout = (LinearLayout) topRootLayout.findViewById(R.id.layout_product_collection);
    shopCollectionLayout = (LinearLayout) topRootLayout.findViewById(R.id.layout_shop_collection);
    imgAndNameLayout = (LinearLayout) topRootLayout.findViewById(R.id.layout_img_and_name);
    userImgLayout = (FrameLayout) topRootLayout.findViewById(R.id.user_img_layout);
    userNameTextLayout = (LinearLayout) topRootLayout.findViewById(R.id.layout_user_name_text);
    userLoginRegLayout = (LinearLayout) topRootLayout.findViewById(R.id.layout_user_login_reg);
    // Starts logged-out: the name block is hidden and the header is not clickable until login
    // state is known.
    userNameTextLayout.setVisibility(View.GONE);

    loginView = (TextView) topRootLayout.findViewById(R.id.tv_login);
    registView = (TextView) topRootLayout.findViewById(R.id.tv_regist);
    loginView.setOnClickListener(this);
    registView.setOnClickListener(this);
    userImgLayout.setOnClickListener(this);
    productCollectionLayout.setOnClickListener(this);
    shopCollectionLayout.setOnClickListener(this);
    footprintLayout.setOnClickListener(this);
    imgAndNameLayout.setClickable(false);

    shopCollectionCountView = (TextView) topRootLayout.findViewById(R.id.tv_shop_collection_count);
    productCollectionCountView = (TextView) topRootLayout.findViewById(R.id.tv_product_collection_count);

    userLevelView = (TextView) topRootLayout.findViewById(R.id.tv_user_level);

    //自家包裹
    packageFloatView = (CustomFloat) rootView.findViewById(R.id.ll_floatview_package);
    packageImageView = (SimpleDraweeView) rootView.findViewById(R.id.iv_account_package);
    packageFloatView.setView(packageImageView);
    // The package float opens its web page only after the login check passes; when the user is
    // logged out, checkLoginOrRedirect decides what happens.
    packageFloatView.setOnCustomClickListener(new OnCustomClickListener() {

      @Override
      public void onClick(View view) {
        if (Utils.checkLoginOrRedirect(getActivity())) {
          Intent i = new Intent(getActivity(), AppWebActivity.class);
          i.putExtra("content", packageContent);
          startActivity(i);

          Track track = new Track(1);
          track.setPage_id("34")
              .setPage_col("6173")
              .setTrack_type("2");
          TrackUtils.onTrack(track);
        }
      }

    });

    loginRegImageView = (ImageView) topRootLayout.findViewById(R.id.iv_account_login_reg);

    loginRegImageView.setOnClickListener(this);

    final RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(R.id.centerTitle);
    titleLayout.setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));
    // The title bar gets a solid colour whose alpha starts at 0, so it begins fully transparent
    // over the header.
    titleLayout.getBackground().setAlpha(0);
    titleLayout.setClickable(true);
    // The tag stores 0 or 1 for whether the scroll view has passed 255 px; it must be an Integer
    // because the scroll listener unboxes it.
    titleLayout.setTag(0);
    ((ScrollViewExtend) rootView.findViewById(R.id.scrollView)).setScrollViewListener(new ScrollViewExtend.ScrollViewListener() {
      @Override
      public void onScrollChanged(int scrollY) {

        // Switches to 1 the first time scrollY goes past 255, and back to 0 whenever scrollY is at
        // or below 255; e.g. 300 sets 1, and 200 sets 0 again.
        if (scrollY <= 255) {
          titleLayout.setTag(0);
        } else if (scrollY > 255 && (Integer) titleLayout.getTag() == 0) {
          titleLayout.setTag(1);
        }
      }
    });

    ViewTreeObserver vto = rootView.getViewTreeObserver();
    // Removes itself on the first layout pass, so this listener does nothing beyond that single
    // callback.
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override
      public void onGlobalLayout() {
        // API 16 renamed the removal method; older devices must call the deprecated spelling.
        if (Build.VERSION.SDK_INT >= 16) {
          rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
          //noinspection deprecation
          rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
      }
    });

    pwdTipsLayout = (FrameLayout) rootView.findViewById(R.id.fl_tips_set_pwd);
    pwdSettingTipView = (TextView) rootView.findViewById(R.id.tv_pwd_setting_tip);
    pwdSettingTipView.setOnClickListener(this);
    deleteImageView = (ImageView) rootView.findViewById(R.id.iv_delete);
    deleteImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        pwdTipsLayout.setVisibility(View.GONE);
        // Stores the dismissal in the shared account info, so showUserInfo() keeps the tip hidden
        // on later refreshes.
        FNApplication.getInstance().getAccountInfo().setPwdTipClosed(true);
      }
    });

    //计算待评论提醒的margin
    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics outMetrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(outMetrics);
    // Width of one of five columns, plus a third. For a 1080 px screen: (1080 - 10) / 5 = 214,
    // then 214 + 71 = 285 px, used as the right margin below.
    int columnWidth = (outMetrics.widthPixels - 10) / 5;
    columnWidth += columnWidth / 3;

    waitCommentTipView = (TextView) rootView.findViewById(R.id.tv_wait_comment_tip);
    FrameLayout.LayoutParams waitCommentParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // Placed 112 dp from the top and aligned right, so its horizontal spot follows the screen
    // width computed above.
    waitCommentParam.setMargins(0, Utils.dip2px(getContext(), 112), columnWidth, 0);
    waitCommentParam.gravity = Gravity.RIGHT;
    waitCommentTipView.setLayoutParams(waitCommentParam);

  }

  @Override
  protected void initListeners() {
    super.initListeners();
    setCallbacks(null, null, this);
    // Each registration must be matched in onDestroy(); the singletons would otherwise keep
    // notifying a dead fragment.
    AccountData.oneInstance().addObserver(this);
    AccountSignData.oneInstance().addObserver(this);
    AccountFreeCardData.oneInstance().addObserver(this);
    MessageCount.oneInstance().addObserver(this);


    // Loads the account with a progress dialog and fetches the message count; both results arrive
    // later through update().
    loadAccount(true);
    MessageCount.oneInstance().asyncGetMessageCount();
    // Makes the next onResume() reload with progress as well.
    refreshWithProgress = true;
  }

  @Override
  public LoadingController.Callback getLoadingState() {
    return new LoadingController.Callback() {

      @Override
      public void onRetry() {
        // After a failed load, restores the default content and retries with the progress dialog.
        showDefaultContent();
        loadAccount(true);
      }

      @Override
      public void show() {
        // Clears a progress dialog opened from the same context so it does not sit over the
        // loading state.
        ProgressDialogUtils.dismissIfSameContext(getContext());
      }

      @Override
      public void hide() {

      }
    };
  }

  @Override
  public void onResume() {
    super.onResume();
    TrackUtils.onPageStart(TAG);
    // Reloads only while the fragment is visible; refreshWithProgress stays pending until a
    // visible resume consumes it.
    if (isVisibleToUser()) {
      if (!refreshWithProgress) {
        loadAccountSilently();
      } else {
        loadAccount(true);
      }
      // One-shot flag: after one visible resume it goes back to silent reloads until
      // initListeners() or the login button sets it again.
      refreshWithProgress = false;
    }
    // The page-view event fires on every resume, whether or not the account was reloaded.
    trackClick("6249", "1");
  }

  @Override
  public void onPause() {
    super.onPause();
    TrackUtils.onPageEnd(TAG);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      // Returning to this tab reloads silently, with no dialog, and refreshes the message badge.
      loadAccountSilently();
      MessageCount.oneInstance().asyncGetMessageCount();
    }
  }


  private void loadAccount(boolean isShowProgress) {
    // With no network, nothing is requested and no dialog is shown, so update() is not called for
    // this attempt.
    if (StringUtils2.getInstance().isNetworkAvailable(mContext)) {
      if (isShowProgress) {
        // Tagged with TAG so that update() can close exactly this dialog through dismissIfSameTag.
        ProgressDialogUtils.showWithTag(getContext(), TAG);
      }
      AccountData.oneInstance().asyncAccount();
    }
  }

  private void loadAccountSilently() {
    loadAccount(false);
  }

  private void onLoginStateChanged() {


    updateUserViews();

  }

  /**
   * Switches the header between the name block and the login/register buttons; on logout it also
   * resets every counter through clearData().
   */
  private void updateUserViews() {
    if (FNApplication.getInstance().getAccountInfo().isLogin()) {
      userNameTextLayout.setVisibility(View.VISIBLE);
      userLoginRegLayout.setVisibility(View.GONE);
      imgAndNameLayout.setClickable(true);
      userNameView.setText(FNApplication.getInstance().getAccountInfo().displayName);
    } else {
      userNameTextLayout.setVisibility(View.GONE);
      userLoginRegLayout.setVisibility(View.VISIBLE);
      imgAndNameLayout.setClickable(false);
      clearData();
    }
  }

  /**
   * Each view is null-checked because this can run before bindViews() has set the fields; it puts
   * the badge, sign button, counts, tips, package float and CenterView order flags back to their
   * logged-out state.
   */
  private void clearData() {
    if (!Utils.isEmpty(msgCountView)) {
      msgCount = 0;
      updateMsgCount();
    }

    if (!Utils.isEmpty(signTextView)) {
      signTextView.setText(getString(R.string.rtfn_sign_for_score));
    }
    if(!Utils.isEmpty(signLayout) && !signLayout.isEnabled()){
      signLayout.setEnabled(true);
    }
    if (!Utils.isEmpty(productCollectionCountView)) {
      productCollectionCountView.setText("0");
    }
    if (!Utils.isEmpty(shopCollectionCountView)) {
      shopCollectionCountView.setText("0");
    }

    if (!Utils.isEmpty(waitCommentTipView)) {
      waitCommentTipView.setVisibility(View.GONE);
    }

    if(!Utils.isEmpty(packageFloatView)){
      packageFloatView.setVisibility(View.GONE);
    }

    if(!Utils.isEmpty(centerView)){
      centerView.clearOrderFlag();
    }
  }

  /**
   * Shows the locally clipped avatar file if it exists; a missing file leaves the current image
   * unchanged.
   */
  private void loadLocalUserImage() {
    // 设置本地保存的用户图片
    File file = new File(UserImgEditActivity.clipImagePath);
    if (file.exists()) {
      userImgView.setImageURI(Uri.parse("file://" + UserImgEditActivity.clipImagePath));
    }
  }

  /**
   * Empty paths are ignored, so the previous image stays.
   */
  private void setUserImage(String path) {
    if (!Utils.isEmpty(path)) {
      userImgView.setImageURI(Uri.parse(path));
    }
  }

  private void showPackage(NewPackageBean bean) {
    if (!Utils.isEmpty(bean)) {
      // The content is saved before the visibility check, so a later float tap uses the newest
      // value even if the float is now hidden.
      packageContent = bean.getContent();
    }
    // Shown only for a logged-in user with a non-null bean whose availability flag is the string
    // "1"; any other value, including null, hides the float.
    if (FNApplication.getInstance().getAccountInfo().isLogin() && !Utils.isEmpty(bean) && "1".equals(bean.getIsAvailable())) {
      packageImageView.setImageURI(Uri.parse(bean.getPic()));
      packageFloatView.setVisibility(View.VISIBLE);
    } else {
      packageFloatView.setVisibility(View.GONE);
    }
  }

  /**
   * Back on this tab switches the host to its home tab and consumes the key; the host activity
   * must be a MainActivity.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean consumed = false;
    if (keyCode == KeyEvent.KEYCODE_BACK && getActivity() != null) {
      ((MainActivity) getActivity()).clickTabAt(R.id.main_tab_home);
      consumed = true;
    }
    return consumed;
  }

  @Override
  public void onClick(View v) {
    if (v != null) {
      if (v.getId() == R.id.tv_login) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        // After login returns, the next visible resume reloads with a progress dialog.
        refreshWithProgress = true;
        trackClick("6222", "2");
      } else if (v.getId() == R.id.tv_regist) {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
        trackClick("6223", "2");
      } else if (v.getId() == R.id.layout_msg_center) {
        if (FNApplication.getInstance().getAccountInfo().isLogin()) {
          MessageCenterActivity.start(getActivity());
        } else {
          Intent intent = new Intent(getActivity(), LoginActivity.class);
          // Started for a result; a RESULT_OK under code 5 makes onActivityResult open the message
          // centre.
          startActivityForResult(intent, REQUEST_CODE_MSG_CENTER_LOGIN);
        }

        Track track = new Track(1);
        track.setPage_col("6119")
            .setPage_id("34")
            .setTrack_type("2");
        TrackUtils.onTrack(track);
      } else {
        // Gives each new view id a request code on its first click, counting up from 4096, and
        // stores the mapping both ways. Example: settings clicked first gets 4096, footprint
        // clicked next gets 4097, and a repeat click reuses the stored code.
        if (requestCodeKeyMap != null && !requestCodeKeyMap.containsKey(v.getId())) {
          requestCodeKeyMap.put(v.getId(), requestCodeCount);
          requestCodeVlaueMap.put(requestCodeCount, v.getId());
          ++requestCodeCount;
        }
        // Settings skips the login check. Every other view runs only when the check passes;
        // otherwise the view's request code goes to the login check, so a successful login can
        // replay the action from onActivityResult.
        if (v.getId() == R.id.ll_setting || Utils.checkLoginForFragment(this, requestCodeKeyMap.get(v.getId()))) {
          handleViewClick(v, false);
        }

        // The password tip has no case in handleAction, so it is handled here and opens the
        // password screen only for a logged-in user.
        if (v.getId() == R.id.tv_pwd_setting_tip) {
          if (FNApplication.getInstance().getAccountInfo().isLogin()) {
            ChangePayWordActivity.startActivity(activity, 1);
          }
        }

      }
    }
  }

  /**
   * handle openning new activity when click view.
   *
   * @param v              view
   * @param isForceOpenNew whether the action is repeated from onActivityResult
   */
  private void handleViewClick(View v, boolean isForceOpenNew) {
    handleAction(v.getId(), v, isForceOpenNew);
  }

  /**
   * @param actionId       actionId
   * @param v              view
   * @param isForceOpenNew whether the action is repeated from onActivityResult
   */
  private void handleAction(int actionId, View v, boolean isForceOpenNew) {
    // Dispatches on a view id, either from a live click or replayed from onActivityResult with a
    // null view and isForceOpenNew set to true.
    switch (actionId) {

      case R.id.ll_setting:
        Intent intentMore = new Intent(getActivity(), MoreActivity.class);
        startActivityForResult(intentMore, REQUEST_CODE_MORE);
        trackClick("6218", "2");
        break;
      case R.id.layout_img_and_name:
        if (Utils.checkLoginOrRedirect(getActivity())) {
          Intent intent = new Intent(getActivity(), PersonalActivity.class);
          getActivity().startActivity(intent);
        }
        break;
      case R.id.user_img_layout:
      case R.id.v_user_name:
        // Only the name view records a click event; the avatar shares the rest of this case.
        if (actionId == R.id.v_user_name) {
          trackClick("6217", "2");
        }
        // When replayed after login, the personal page is not opened again.
        if (Utils.checkLoginOrRedirect(getActivity()) && !isForceOpenNew) {
          Intent intent = new Intent(getActivity(), PersonalActivity.class);
          getActivity().startActivity(intent);
        }


        break;
      case R.id.v_user_level:
      case R.id.iv_user_level:
        // The level icon carries the user as its tag only when a member-club URL exists, so a
        // replay with a null view or an untagged icon does nothing.
        if (v != null && v.getTag() != null && v.getTag() instanceof AccountCheckUser) {
          AccountCheckUser user = (AccountCheckUser) v.getTag();
          if (StringUtils2.getInstance().isNotEmpty(user.getMemberClubUrl())) {
            Intent intent = new Intent(getActivity(), AppWebActivity.class);
            intent.putExtra("content", user.getMemberClubUrl());

            startActivity(intent);

            Track track = new Track(1);
            track.setPage_col("6085")
                .setPage_id("34")
                .setTrack_type("2");
            TrackUtils.onTrack(track);

            trackClick("6216", "2");
          }
        }

        break;
      case R.id.layout_product_collection:
        if (Utils.checkLoginOrRedirect(getActivity())) {
          //商品收藏 0  店铺收藏 1
          FavoriteActivity.start(getActivity(), 0);
          AccountUtils.clearAccountData();
          trackClick("6219", "2");
        }

        break;
      case R.id.layout_shop_collection:
        if (Utils.checkLoginOrRedirect(getActivity())) {
          //商品收藏 0  店铺收藏 1
          FavoriteActivity.start(getActivity(), 1);
          AccountUtils.clearAccountData();
          Track track = new Track(1);
          track.setPage_col("6015")
              .setPage_id("34")
              .setTrack_type("2");
          TrackUtils.onTrack(track);
        }
        break;
      case R.id.layout_footprint:
        if (Utils.checkLoginOrRedirect(getActivity())) {
          Intent intent = new Intent(getActivity(), BrowseFootprintListActivity.class);
          getActivity().startActivity(intent);
          trackClick("6220", "2");
        }
        break;
      case R.id.layout_sign:
        if (Utils.checkLoginOrRedirect(getActivity())) {
          // The sign result arrives in update() through AccountSignData, which updates the button
          // and shows the message.
          AccountSignData.oneInstance().asyncSigned();
          Track track = new Track(1);
          track.setPage_col("6088")
              .setPage_id("34")
              .setTrack_type("2");
          TrackUtils.onTrack(track);
        }
        break;
      default:
        break;
    }
  }


  //获取推荐列表
  private void loadRecommend() {
    // Requests recommendations with an empty key; on error the section keeps its current
    // visibility, which is GONE until a request succeeds.
    ApiRequestBuilder.getInstance().buildShopCartRequest("", new RequestCallback() {
      @Override
      public void onSuccess(int apiCode, ApiResponse response, boolean isLocalData, String identity) {
        if (response.isOperationSuccessful()) {
          NetRecommendList netbean = (NetRecommendList) response;
          recContentLayout.setVisibility(View.VISIBLE);
          // Uses the first keyword group as the title, followed by a colon; a null or empty
          // keyword falls back to the default "guess you like" string.
          String keyword = netbean.getKeyword(0);
          if (keyword != null && keyword.length() > 0) {
            recTitleView.setText(keyword + ":");
          } else {
            recTitleView.setText(getResources().getString(R.string.rtfn_title_guess_you_like) + ":");
          }
          showRecommendList(netbean.getMerchandiseList(0));
          // The "check more" link is kept hidden but still takes up its space.
          checkMoreView.setVisibility(View.INVISIBLE);
        }
      }

      @Override
      public void onError(int apiCode, int errCode, String errMsg, String identity) {

      }
    });
  }

  /**
   * Next request code to hand out for a login-gated click; it starts at 4096, so codes stay below
   * ACTION_CODE_THRESHOLD (8192) as long as fewer than 4096 ids are registered here.
   */
  private int requestCodeCount = 1 << 12;
  /**
   * View id mapped to its request code; CenterView receives this same map.
   */
  private HashMap<Integer, Integer> requestCodeKeyMap = new HashMap<>();
  /**
   * Request code mapped back to its view id, used by onActivityResult to find which action to
   * replay.
   */
  private HashMap<Integer, Integer> requestCodeVlaueMap = new HashMap<>();

  /**
   * Only RESULT_OK is handled. The branches are checked in order: settings, then mapped codes
   * above 100, then codes below 100. Example: 4097 is below 8192 and is replayed through
   * handleAction; 8200 would go to CenterView.actionClick.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {

      if (requestCode == REQUEST_CODE_MORE) {
        if(getActivity() != null) {
          ((MainActivity) getActivity()).clickTabAt(R.id.main_tab_home);
        }
      } else if (requestCodeVlaueMap != null && requestCodeVlaueMap.containsKey(requestCode) && requestCode > 100) {

        // Fragment-assigned codes run handleAction with isForceOpenNew true; codes at or above the
        // threshold belong to CenterView.
        if (requestCode < ACTION_CODE_THRESHOLD) {
          handleAction(requestCodeVlaueMap.get(requestCode), null, true);
        } else if(centerView != null){
          centerView.actionClick(requestCodeVlaueMap.get(requestCode));
        }

      } else if(requestCode < 100 && centerView != null){
        // Codes below 100 are item requests from CenterView and carry a "title" extra in the
        // result intent.
        String title = data.getStringExtra("title");
        centerView.actionItemClick(requestCode, title);
      }

      // Checked separately from the chain above, so it runs after any earlier branch.
      if(requestCode == REQUEST_CODE_MSG_CENTER_LOGIN){
        MessageCenterActivity.start(getActivity());
      }
    }
  }

  /**
   * Replaces the strip's adapter each time; null or empty lists leave the previous contents in
   * place.
   */
  private void showRecommendList(final List<Merchandise> lists) {

    if (null != lists && lists.size() > 0) {
      try {
        // The presenter is built on recommendAdapter, whose SearchView is merchandiseListener;
        // opening a detail from here goes through that listener.
        MerchandiseListPresenter presenter = new MerchandiseListPresenter(recommendAdapter, lists);
        final MerchandiseAdapter mAdapter = new MerchandiseAdapter(getActivity(), lists, presenter);
        recListView.setAdapter(mAdapter);

        recListView.setDividerWidth(
                getResources().getDimensionPixelSize(R.dimen.rtfn_bigdata_divider_width));
        // A negative x scroll shifts the first item by the begin-offset dimension.
        recListView.scrollTo(
                -getResources().getDimensionPixelSize(R.dimen.rtfn_bigdata_beginx_scroll));
        mAdapter.setAddCartListener(new MerchandiseAdapter.MerchandiseAddCartListener() {
          @Override
          public void onAddCartAnimate(View view, Merchandise merchandise, int[] startPoint, int position) {

          }

          @Override
          public void onAddCart(Merchandise item) {

          }
        });

        recListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Uses the list captured when the adapter was built, not a later list.
            if (lists.size() > 0) {
              presenter.openDetail(lists.get(position),position,null);
            }
          }
        });
        mAdapter.notifyDataSetChanged();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onDestroy() {
    // release BitmapUtils
    Utils.releaseBitmapUtils(bitmapUtils);
    bitmapUtils = null;
    //移除观察者
    AccountData.oneInstance().deleteObserver(this);
    AccountSignData.oneInstance().deleteObserver(this);
    AccountFreeCardData.oneInstance().deleteObserver(this);
    MessageCount.oneInstance().deleteObserver(this);

    // Observers and bitmapUtils are released before the superclass teardown, so no callback from
    // the singletons reaches this fragment afterwards.
    super.onDestroy();
  }

  @Override
  public void update(Observable observable, Object data) {
    // Any notification closes the progress dialog opened by loadAccount() or refreshFreeCard(),
    // because both use the same tag.
    ProgressDialogUtils.dismissIfSameTag(getContext(), TAG);

    /**
     * 获取账户信息
     */
    if (observable instanceof AccountData) {
      AccountData accountData = (AccountData) observable;
      // Error 9000 while visible shows the host's kickout dialog and stops here; when the fragment
      // is not visible, processing goes on to the body.
      if (accountData.getErrorCode() == 9000 && isVisibleToUser()) {
        ((FNBaseActivity) getActivity()).showKickoutDialog(accountData.getErrorDesc());
        return;
      }

      if (accountData.getErrorCode() == 9001 && isVisibleToUser() && getActivity() != null) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Started from the activity with code 101, so the login result goes to the activity, not
        // to this fragment's onActivityResult.
        getActivity().startActivityForResult(intent, 101);
      }

      AccountBean  body = accountData.getBody();
      // A null body leaves every view unchanged, including the sign button and counts.
      if (body != null) {
        centerView.render(accountData.getBody());
        showUserInfo(accountData.getBody().getUserInfo());
        ArrayList<AccountBean.OrderSummary> orders = accountData.getBody().getOrderSummary();
        centerView.orderDetail(orders);

        AccountBean.HeadData head = accountData.getBody().getHead();

        // Kept as the score base that a later sign result is added to.
        allScore = head.getAllScore();

        // Zero means not signed today: the default label shows and the button is enabled; any
        // other value shows the signed label and disables it.
        if (head.getIsSigned() == 0) {
          signTextView.setText(getString(R.string.rtfn_sign_for_score));
          if(!signLayout.isEnabled()){
            signLayout.setEnabled(true);
          }
        } else {
          signTextView.setText("已签到");
          signLayout.setEnabled(false);
        }

        // Counts are shown only for a logged-in user; otherwise "0" is shown whatever the server
        // sent.
        productCollectionCountView.setText(FNApplication.getInstance().getAccountInfo().isLogin() ? head.getItemCount() + "" : "0");
        shopCollectionCountView.setText(FNApplication.getInstance().getAccountInfo().isLogin() ? head.getMallCount() + "" : "0");

        showPackage(accountData.getBody().getNewPackage());
        loadRecommend(); // 猜你喜欢: its block is filled here (nothing called it)
      }

    }

    /**
     * 签到
     */
    if (observable instanceof AccountSignData) {
      AccountSignData signData = (AccountSignData) observable;
      if (signData.getErrorCode() == 9000 && isVisibleToUser()) {
        ((FNBaseActivity) getActivity()).showKickoutDialog(signData.getErrorDesc());
        return;
      }

      // A non-zero added score means the sign succeeded and the label changes; zero re-enables the
      // button so the user can try again.
      if (signData != null && signData.getBody() != null) {
        int addScore = signData.getBody().getSignAddScore();
        if (addScore != 0) {
          int newAllScore = addScore + allScore;
          signTextView.setText("已签到");
        } else {
          if(!signLayout.isEnabled()){
            signLayout.setEnabled(true);
          }
        }

        // Result code 507 shows a dialog whose positive button opens MainActivity with flag 2; any
        // other code only shows the server message as a toast.
        if (signData.getBody().getCode() == 507) {
          new MaterialDialog.Builder(getActivity()).content(signData.getBody().getMsg())
              .positiveText(R.string.rtfn_sign_shopping)
              .positiveColorRes(R.color.rtfn_color_blue_009688)
              .negativeText(R.string.rtfn_sign_cancel)
              .negativeColorRes(R.color.rtfn_color_blue_009688)
              .callback(new MaterialDialog.ButtonCallback() {

                @Override
                public void onPositive(MaterialDialog dialog) {
                  super.onPositive(dialog);
                  Intent intent = new Intent(getActivity(), MainActivity.class);
                  intent.putExtra("flag", 2);
                  startActivity(intent);
                }
              }).show();
        } else {
          ToastUtils.showShortToast(signData.getBody().getMsg());
        }
      }
    }

    if (observable instanceof AccountFreeCardData) {
      AccountFreeCardData freeCardData = (AccountFreeCardData) observable;
      if (freeCardData.getErrorCode() == 9000 && isVisibleToUser()) {
        ((FNBaseActivity) getActivity()).showKickoutDialog(freeCardData.getErrorDesc());
        return;
      }

      // Error 1000 shows the error description; a dialog appears only when the error code is 0 and
      // a body is present.
      if (freeCardData.getErrorCode() == 1000) {
        ToastUtils.showShortToast(freeCardData.getErrorDesc());
      }

      if (freeCardData != null && freeCardData.getBody() != null && freeCardData.getErrorCode() == 0) {
        showFreeCardDialog(freeCardData.getBody());
      }
    }

    if (observable instanceof MessageCount) {
      // Replaces the stored server count and redraws the badge together with the chat unread
      // count.
      msgCount = ((MessageCount) observable).getMessageCount();
      updateMsgCount();
    }
  }

  /**
   * Badge text and size depend on the combined count: above 9 it shows "9+" on a 22 dp wide
   * background, 1 to 9 shows the digit on a 16 dp circle, and 0 or less hides it. Example: 3 chat
   * + 8 server = 11, so "9+".
   */
  public void updateMsgCount() {
    int totalCount = MoumouManager.getInstance().getUnreadCount() + msgCount;
    if(!Utils.isEmpty(msgCountView)){
      if (totalCount > 0) {
        if (totalCount > 9) {
          msgCountView.setText("9+");
          msgCountView.setBackgroundResource(R.drawable.rtfn_msg_count_bg_wide_ffffff);
          msgCountView.getLayoutParams().width = Utils.dip2px(getContext(), 22);
        } else {
          msgCountView.setText(String.valueOf(totalCount));
          msgCountView.setBackgroundResource(R.drawable.rtfn_msg_count_bg_circle_ffffff);
          msgCountView.getLayoutParams().width = Utils.dip2px(getContext(), 16);
        }
        msgCountView.setVisibility(View.VISIBLE);
      } else {
        msgCountView.setVisibility(View.GONE);
      }
    }

  }

  /**
   * Called by CenterView; the result comes back through update() as an AccountFreeCardData
   * notification, which also closes this dialog.
   */
  @Override
  public void refreshFreeCard() {
    AccountFreeCardData.oneInstance().asynFreeCard();
    ProgressDialogUtils.showWithTag(getContext(), TAG);
  }

  @Override
  public void showWaitCommentTip(int commentCount) {
    // Shown only when there are pending comments and the utility's per-context check allows the
    // tip.
    if (commentCount > 0 && Utils.shouldShowCommentTip(mContext)) {
      waitCommentTipView.setVisibility(View.VISIBLE);
    } else {
      waitCommentTipView.setVisibility(View.GONE);
    }
  }

  /**
   * Builds a one-product dialog from the free-card result; bitmapUtils must still be alive, so
   * this runs only between bindViews() and onDestroy().
   */
  private void showFreeCardDialog(AccountFreeCardBean freeCardBean) {
    View container = LayoutInflater.from(getActivity()).inflate(
        R.layout.rtfn_dialog_lehui, null);

    final AccountFreeCardBean bean = freeCardBean;
    ImageView iconImageView = (ImageView) container.findViewById(R.id.img_goods);
    TextView titleTextView = (TextView) container.findViewById(R.id.tv_goods_title);
    TextView rangeTextView = (TextView) container.findViewById(R.id.tv_out_range);

    bitmapUtils.display(iconImageView, bean.getPic());
    titleTextView.setText(bean.getName());
    // A delivery flag of 1 hides the out-of-range notice; any other value shows it.
    if (bean.getIs_delivery() == 1) {
      rangeTextView.setVisibility(View.GONE);
    } else {
      rangeTextView.setVisibility(View.VISIBLE);
    }
    // The positive button is labelled with the sale type name and opens the detail page for the
    // bean's product id.
    new MaterialDialog.Builder(getActivity()).positiveText(bean.getSaleTypeName()).positiveColorRes(R.color.rtfn_color_blue_009788)
        .callback(new MaterialDialog.ButtonCallback() {
          @Override
          public void onPositive(MaterialDialog dialog) {
            super.onPositive(dialog);
            Intent intent = new Intent(getActivity(), MerDetailActivity.class);
            intent.putExtra("merchandiseId", bean.getSmSeq());
            startActivity(intent);
          }

        }).customView(container, true).show();
  }


  /**
   * Rects are stored relative to topRootLayout (window coordinates minus its origin) so they match
   * the ball's own parent coordinates.
   */
  private RectF topRootRect = new RectF();
  private RectF ballRect = new RectF();
  private RectF scoreRect = new RectF();
  private RectF footerRect = new RectF();

  private AnimatedTextView ballView;
  private TextView scoreView;
  private TextView tipView;

  /**
   * Total score from the last account response, read when a sign result arrives.
   */
  private int allScore; //总分数

  private TextView signTextView;
  private LinearLayout signLayout;
  private LinearLayout settingLayout;
  private ImageView userLevelImageView;

  /**
   * Measures the views after layout. Example: topRoot at window (0,200) and a 30x30 ball at
   * (40,260) gives ballRect (40,60,70,90). The loc array is reused for each view.
   */
  private void computeAnimPositions(View emptyView) {
    int[] loc = {0, 0};
    topRootLayout.getLocationInWindow(loc);
    topRootRect.set(loc[0], loc[1], loc[0] + topRootLayout.getWidth(), loc[1] + topRootLayout.getHeight());

    ballView.getLocationInWindow(loc);
    loc[0] = (int) (loc[0] - topRootRect.left);
    loc[1] = (int) (loc[1] - topRootRect.top);
    ballRect.set(loc[0], loc[1], loc[0] + ballView.getWidth(), loc[1] + ballView.getHeight());

    scoreView.getLocationInWindow(loc);
    loc[0] = (int) (loc[0] - topRootRect.left);
    loc[1] = (int) (loc[1] - topRootRect.top);
    scoreRect.set(loc[0], loc[1], loc[0] + scoreView.getWidth(), loc[1] + scoreView.getHeight());

    footerLayout.getLocationInWindow(loc);
    loc[0] = (int) (loc[0] - topRootRect.left);
    loc[1] = (int) (loc[1] - topRootRect.top);
    footerRect.set(loc[0], loc[1], loc[0] + footerLayout.getWidth(), loc[1] + footerLayout.getHeight());
  }

  private void startRefreshAnimation() {
    // Start values in the order passed to the util: score centre x, a y that centres the ball
    // vertically on the score, then 0 and 1.
    float[] startValues = {(scoreRect.left + scoreRect.right) * 0.5f,
        (scoreRect.bottom + scoreRect.top - ballRect.bottom) * 0.5f, 0, 1};

    // Bounce values: footer centre x, the y where the ball's bottom meets the footer top, that y
    // raised by a further 20 dp, then -360 and 0.
    float[] bounceValues = {(footerRect.left + footerRect.right) * 0.5f,
        footerRect.top - ballRect.bottom,
        footerRect.top - ballRect.bottom - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getActivity().getResources().getDisplayMetrics()),
        -360, 0};

    // Any running animation is cancelled first, which resets the ball through onAnimationCancel
    // before the new run starts.
    RefreshAnimatorUtil.cancelRefreshAnimation();
    RefreshAnimatorUtil.playRefreshAnimation(ballView, startValues, bounceValues, 450L);
  }

  @Override
  public void onAnimationStart(Animator animation, AnimatedTextView view) {
    showBall(view);
  }

  @Override
  public void onAnimationEnd(Animator animation, AnimatedTextView view) {
    resetBallPosition(view);
  }

  @Override
  public void onAnimationCancel(Animator animation, AnimatedTextView view) {
    resetBall(view);
  }

  @Override
  public void onAnimationRepeat(Animator animation, AnimatedTextView view) {

  }

  /**
   * Routes each animator's value to one view property by its type; each value is cast to float, so
   * every RefreshAnimator type handled here must animate floats.
   */
  @Override
  public void onAnimationUpdate(ValueAnimator animation, AnimatedTextView view) {
    RefreshAnimator animator = (RefreshAnimator) animation;
    switch (animator.getType()) {
      case POS_X:
        ViewHelper.setX(view, (float) animation.getAnimatedValue());
        break;
      case POS_Y:
      case BOUNCE_POS_Y:
        ViewHelper.setY(view, (float) animation.getAnimatedValue());
        break;
      case ROT:
        ViewHelper.setRotation(view, (float) animation.getAnimatedValue());
        break;
      case ALPHA_FADE_OUT:
        ViewHelper.setAlpha(view, (float) animation.getAnimatedValue());
        break;
      default:
        break;
    }
  }

  /**
   * Makes the ball visible and opaque at the start of a run.
   */
  private void showBall(AnimatedTextView view) {
    ballView.setVisibility(View.VISIBLE);
    ViewHelper.setAlpha(view, 1);
  }

  private void resetBall(AnimatedTextView view) {
    resetBallPosition(view);
  }

  /**
   * Returns the ball to its measured rect, clears rotation and alpha, and hides it; end and cancel
   * both lead here.
   */
  private void resetBallPosition(AnimatedTextView view) {
    ViewHelper.setX(view, ballRect.left);
    ViewHelper.setY(view, ballRect.top);
    ViewHelper.setRotation(view, 0);
    ViewHelper.setAlpha(view, 0);
    ballView.setVisibility(View.INVISIBLE);

    int oldAllScore = (int) ballView.get("all_score");
    int addScore = (int) ballView.get("add_score");
  }

  /**
   * Copies the user into the shared account info before checking login, then shows the name block
   * only for a logged-in user with a non-empty name; otherwise the header shows the logged-out
   * layout.
   */
  private void showUserInfo(AccountCheckUser user) {
    FNApplication.getInstance().getAccountInfo().applyCheckUser(user);
    if (FNApplication.getInstance().getAccountInfo().isLogin() && !Utils.isEmpty(user.getMem_name())) {
      userNameTextLayout.setVisibility(View.VISIBLE);
      userLoginRegLayout.setVisibility(View.GONE);
      userNameView.setText(user.getMem_name());
      imgAndNameLayout.setClickable(true);

      String headPortrait = user.getHead_portrait();
      // A locally updated avatar (isUpdateUserImg) is kept instead of the server portrait.
      if (StringUtils2.getInstance().isNotEmpty(headPortrait) && !isUpdateUserImg) {
        setUserImage(headPortrait);
      }

      String memLevelIcon = user.getMemLevelIcon();
      if (StringUtils2.getInstance().isNotEmpty(memLevelIcon)) {
        bitmapUtils.display(userLevelImageView, memLevelIcon);
        userLevelImageView.setVisibility(View.VISIBLE);
      } else {
        userLevelImageView.setVisibility(View.GONE);
      }

      if (user.getIsvvip() == 1) {
        vvipImageView.setVisibility(View.VISIBLE);
      } else {
        vvipImageView.setVisibility(View.GONE);
      }

      // 会员俱乐部地址非空时, 点击等级图标打开该地址
      if (StringUtils2.getInstance().isNotEmpty(user.getMemberClubUrl())) {
        // handleAction reads this tag to open the member-club page; clearing it makes icon clicks
        // do nothing.
        userLevelImageView.setTag(user);
      } else {
        userLevelImageView.setTag(null);
      }

      if (StringUtils2.getInstance().isNotEmpty(user.getMemLevelDesc())) {
        userLevelView.setVisibility(View.VISIBLE);
        userLevelView.setText(user.getMemLevelDesc());
      } else {
        userLevelView.setVisibility(View.GONE);
      }

      // The tip shows only when the user has no login password and has not dismissed it with the
      // delete button.
      if (!FNApplication.getInstance().getAccountInfo().isPwdTipClosed() && user.getIsSetLoginPassword() == 0) {
        pwdTipsLayout.setVisibility(View.VISIBLE);
        pwdSettingTipView.setText(user.getNoPasswordMsg());
      } else {
        pwdTipsLayout.setVisibility(View.GONE);
      }

      // Only sets the text; visibility is handled by showWaitCommentTip().
      if (!Utils.isEmpty(user.getWaitScoreMsg())) {
        waitCommentTipView.setText(user.getWaitScoreMsg());
      }
    } else {
      // Logged-out or nameless users also lose the vvip mark, password tip and comment tip.
      userNameTextLayout.setVisibility(View.GONE);
      userLoginRegLayout.setVisibility(View.VISIBLE);
      imgAndNameLayout.setClickable(false);
      vvipImageView.setVisibility(View.GONE);
      pwdTipsLayout.setVisibility(View.GONE);
      waitCommentTipView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onEventMainThread(Message2 message) {

    super.onEventMainThread(message);

    // Only events with what == 2 are handled: one action refetches the message count, the other
    // zeroes the server count and redraws the badge.
    if (message.what == 2) {
      if ("MSG_CENTER_REFRESH_MSG_COUNT".equals(message.action)) {
        MessageCount.oneInstance().asyncGetMessageCount();
      }
      if ("MSG_CENTER_CLEAR_MSG_COUNT".equals(message.action) && msgCountView != null) {
        msgCount = 0;
        updateMsgCount();
      }
    }
  }

  /**
   * The monitor returned here reacts to the base class's cart notifications by updating the
   * header.
   */
  @Override
  protected DefaultFNMonitor createStatisticsListener() {
    return new AccountCenterCallback();
  }
  
  private class AccountCenterCallback extends DefaultFNMonitor {
    
    @Override
    public void onCartClear() {
      if (isVisibleToUser()) {
        // Redraws the header for the current login state only while visible; a logged-out state
        // also resets the counters.
        onLoginStateChanged();
      }
    }
    
    @Override
    public void onCartUpdate() {
      // Loads the clipped avatar file, if present, into the header.
      loadLocalUserImage();
    }
    
    @Override
    public void onCartRefresh() {
      if (userImgView != null) {
        // Puts back the default avatar drawable.
        userImgView.setImageResource(R.drawable.rtfn_myaccount_user_icon);
      }
    }
  }

  /**
   * Records a click event on page id "34" with the given column and type.
   */
  private void trackClick(String pageCol, String trackType) {
    Track track = new Track(1);
    track.setPage_col(pageCol)
        .setPage_id("34")
        .setTrack_type(trackType);
    TrackUtils.onTrack(track);
  }
}
