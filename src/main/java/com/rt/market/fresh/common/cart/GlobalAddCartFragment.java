/*
 * Runs one add-to-cart flow for a single item inside a non-cancelable dialog. Callers build the
 * fragment with newInstance and then call showDialog, so the listener exists before onCreate
 * starts the flow in handleInitialCart. That step uses CartHelper.getCartType to submit at once,
 * pick a spec, open the detail page or ask for login. Spec and login screens return through
 * onActivityResult, and a spec fetched through MerchandiseModel returns through update. submitCart
 * reports to the listener, updates CartQuantityManager and ends in dismissAndNotify, which
 * unregisters the observer and cancels requests tagged with this fragment.
 */
package com.rt.market.fresh.common.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.common.bean.CartResult;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager.DialogTimeoutCallback;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.detail.activity.SpecActivity;
import com.rt.market.fresh.detail.data.MerchandiseModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Observable;
import java.util.Observer;

import lib.core.request.SimpleHttpListener;
import lib.core.runtime.PooledExecutor;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

// 全局加购
public class GlobalAddCartFragment extends DialogFragment implements Observer {
  private static final String TAG = "GlobalAddCartFragment";

  /* 规格弹框选择 */
  public static final int REQUEST_SPEC_SELECT = 161;
  public static final int REQUEST_SECOND = 162;
  /* 转到登录 */
  public static final int REQUEST_LOGIN = 163;

  /* 加购来源 */
  public static final int OPTION_1 = 1;
  public static final int OPTION_2 = 2;
  public static final int OPTION_3 = 3;
  public static final int OPTION_4 = 4;
  public static final int OPTION_5 = 5;
  public static final int OPTION_6 = 6;
  public static final int OPTION_7 = 7;
  public static final int OPTION_8 = 8;

  // 加购来源
  @IntDef(value = {OPTION_1, OPTION_2, OPTION_3,
      OPTION_4, OPTION_5, OPTION_6, OPTION_7,
      OPTION_8})
  @Retention(RetentionPolicy.SOURCE)
  public @interface CartSourceMarker {}

  /**
   * Only OPTION_1 changes behaviour here: it opens SpecActivity directly instead of first fetching
   * the merchandise.
   */
  @CartSourceMarker
  private int mode;
  private String itemId;
  private String campaignSeq;
  private boolean showSpecDialog = true;
  /**
   * Replaced in update by the merchandise fetched for itemId, so a later submitCart posts that
   * fetched object.
   */
  private Object item;
  /**
   * The fragment's toString value, used both to create the MerchandiseModel and to unregister from
   * it.
   */
  private String observerTag;
  private MerchandiseModel specSelector;
  /**
   * submitCart's callbacks call this without a null check, so it must be set through showDialog
   * before any result arrives.
   */
  private CartAddListener listener;

  public static GlobalAddCartFragment newInstance(@CartSourceMarker int mode, String itemId, Object item) {
    return newInstance(mode, itemId, item, "", true);
  }

  public static GlobalAddCartFragment newInstance(@CartSourceMarker int mode, String itemId, Object item, String campaignSeq) {
    return newInstance(mode, itemId, item, campaignSeq, true);
  }

  public static GlobalAddCartFragment newInstance(@CartSourceMarker int mode, String itemId, Object item, boolean showSpecDialog) {
    return newInstance(mode, itemId, item, "", showSpecDialog);
  }

  /**
   * Fields are assigned directly rather than through a Bundle, so none of them survive the system
   * recreating the fragment.
   */
  public static GlobalAddCartFragment newInstance(@CartSourceMarker int mode, String itemId, Object item, String campaignSeq, boolean showSpecDialog) {
    GlobalAddCartFragment fragment = new GlobalAddCartFragment();
    fragment.mode = mode;
    fragment.itemId = itemId;
    fragment.item = item;
    fragment.campaignSeq = campaignSeq;
    fragment.showSpecDialog = showSpecDialog;

    return fragment;
  }

  /**
   * The listener is stored even when the manager is destroyed and the dialog is therefore not
   * shown.
   */
  public void showDialog(@NonNull FragmentManager manager, @NonNull CartAddListener listener){
    this.listener = listener;
    if (!manager.isDestroyed()){
      this.show(manager,TAG);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setShowsDialog(true);
    setCancelable(false);
    setStyle(STYLE_NO_TITLE, R.style.GlobalAddCartFragment);
    // A fragment the system recreates has lost its item and listener, so it closes at once.
    if (savedInstanceState != null) {
      dismissAndNotify();
      return;
    }
    handleInitialCart();
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_global_add_cart_fragment, container);
  }

  /**
   * 跳转到规格弹框、登录页都会回到这里
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // For a spec result, OK submits item and any other result closes after a 500 ms delay. For
    // login, OK re-runs the classification, which now sees a logged-in session, so a limited item
    // resolves to normal, spec or big-data; a cancelled login closes at once. Other request codes
    // are ignored.
    switch (requestCode){
      case GlobalAddCartFragment.REQUEST_SPEC_SELECT:
      {
        switch (resultCode){
          case Activity.RESULT_OK:
            submitCart(item);
            break;
          default:
            dismissDelayed();
            break;
        }
        break;
      }
      case GlobalAddCartFragment.REQUEST_LOGIN:
      {
        switch (resultCode){
          case Activity.RESULT_OK:
            switch (CartHelper.getCartType(item)){
              case CartHelper.TYPE_NORMAL:
                submitCart(item);
                break;
              case CartHelper.TYPE_POP:
                //规格品按showSpecDialog决定是否走规格弹框选择
                if (showSpecDialog) {
                  openSpecSelection();
                } else {
                  this.submitCart(this.item);
                }
                break;
              case CartHelper.TYPE_BIG_DATA :
                //大数据规格商品跳到详情页
                openDetail();
                break;
              default:
                // Also reached if getCartType still returns TYPE_LIMITED, which then submits
                // without asking for login again.
                submitCart(item);
                break;
            }
            break;
          default:
            dismissAndNotify();
            break;
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * 解绑观察者、取消请求并dismiss
   */
  private void dismissAndNotify(){
    if (specSelector != null){
      specSelector.unregisterObserver(this,observerTag);
    }
    // Cancels with this fragment as the tag, the same object submitCart passes to
    // CartHelper.addToCart.
    ImageLoader.cancel(this);
    // DialogFragment.dismiss can throw, for example after the host's state is saved; the error is
    // logged and ignored.
    try {
      this.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * 延时调用dismiss
   */
  private void dismissDelayed(){
    // Posts the dismissal to the main thread after 500 ms.
    PooledExecutor.getInstance().postToMainThreadDelayed(new Runnable() {
      @Override
      public void run() {
        dismissAndNotify();
      }
    },500);
  }
  
  private void handleInitialCart(){
    // With a null item, no step starts and the dialog stays shown.
    if (item != null) {
      switch (CartHelper.getCartType(item)) {
        case CartHelper.TYPE_NORMAL :
          this.submitCart(this.item);
          break;
        case CartHelper.TYPE_POP :
          //规格品按showSpecDialog决定是否走规格弹框选择
          if (showSpecDialog) {
            openSpecSelection();
          } else {
            this.submitCart(this.item);
          }
          break;
        case CartHelper.TYPE_BIG_DATA :
          //大数据规格商品跳到详情页
          openDetail();
          break;
        case CartHelper.TYPE_LIMITED :
          //限购商品未登录时需要先登录
          requestLogin();
          break;
        default:
          this.submitCart(this.item);
          break;
      }
    }
  }

  /**
   * 加购
   */
  private void submitCart(Object item) {
    // The loading dialog shown here times out after 20 s. On success, the response's string form
    // is parsed into CartResult. Error code 0 with total_items other than -1 toasts any pop_msg,
    // updates the shared count and reports onAdded(true) only when pop_msg is empty, so a present
    // pop_msg gives onAdded(false). Any other code toasts errorDesc and passes the code and
    // description to onFail.
    showLoading();
    CartHelper.addToCart(item, campaignSeq, new SimpleHttpListener() {
      @Override public void onSucceed(int id, Object obj) {
        hideLoading();
        if(obj == null) {
          dismissAndNotify();
          return;
        }

        try{
          CartResult cartResult = ByteStreamSource.getInstance().fromJson(obj.toString(),CartResult.class);
          if (cartResult != null) {
            switch (cartResult.errorCode){
              case 0:
                CartResult.CartInfo cartInfo = cartResult.body;
                if(cartInfo != null && cartInfo.total_items != -1){
                  if(!StringUtils2.isEmpty(cartInfo.pop_msg)) {
                    ToastUtil.showShortToast(cartInfo.pop_msg);
                  }
                  // Updates the shared cart count and notifies its observers, before the listener
                  // reads it.
                  CartQuantityManager.getInstance().setQuantity(cartInfo.total_items);
                  listener.onAdded(StringUtils2.isEmpty(cartInfo.pop_msg));
                } else {
                  listener.onFail(-1,"error");
                }
                break;
              default:
                if (!StringUtils2.isEmpty(cartResult.errorDesc)) {
                  ToastUtil.showShortToast(cartResult.errorDesc);
                }
                listener.onFail(cartResult.errorCode,cartResult.errorDesc);
                break;
            }
          } else {
            listener.onFail(-1,"error");
          }

        } catch (Exception e){
          // A parsing exception is only logged: no listener callback runs, but the dialog is still
          // dismissed below.
          e.printStackTrace();
        }

        dismissAndNotify();
      }
      // On a network failure, the dialog is closed before onFail is reported, then the error
      // message is toasted.
      @Override public void onFailed(int id, int errCode, String errMsg) {
        super.onFailed(id, errCode, errMsg);
        hideLoading();
        dismissAndNotify();
        listener.onFail(errCode,errMsg);
        ToastUtil.showShortToast(errMsg);
      }
    }, GlobalAddCartFragment.this);
  }

  /**
   * 打开详情页
   */
  private void openDetail(){
    DetailActivity.startDetail(getActivity(),itemId);
    dismissAndNotify();
  }

  /**
   * 打开规格选择弹框
   */
  private void openSpecSelection(){
    // OPTION_1 goes straight to SpecActivity; every other mode first fetches the merchandise and
    // waits for update.
    if (this.mode == OPTION_1) {
      SpecActivity.startFromFragment(0, this, REQUEST_SPEC_SELECT, itemId);
    } else {
      // 其他情况，执行接口
      observerTag = toString();
      // The fragment registers as observer before the fetch starts, so the fetch result reaches
      // update.
      specSelector = new MerchandiseModel(observerTag);
      specSelector.addObserver(this);
      showLoading();
      specSelector.fetchMerchandise(itemId);
    }
  }

  /**
   * 转到登录页
   */
  private void requestLogin(){
    /* 登录成功后，判断需要打开哪个界面 */
    AppSession.getInstance().checkLogin(this, REQUEST_LOGIN);
  }

  /**
   * 规格品接口返回
   */
  @Override public void update(Observable observable, Object data) {
    // Only notifications from the current specSelector are handled, and null data counts as state
    // 1. State 0 with merchandise available replaces item and opens SpecActivity, whose result
    // then comes back through onActivityResult; every other outcome closes the dialog.
    if (observable == specSelector){
      hideLoading();
      int state = (data != null) ? Integer.parseInt(data.toString()) : 1;
      switch (state) {
        case 0:
          if (specSelector.getMerchandise(itemId) != null) {
            //把从接口获得的规格商品对象交给全局加购弹框处理
            item = specSelector.getMerchandise(itemId);
            SpecActivity.startFromFragment(2, this, REQUEST_SPEC_SELECT, itemId);
          } else {
            dismissAndNotify();
          }
          break;
        default:
          dismissAndNotify();
          break;
      }
    }
  }
  
  private void showLoading(){
    // If hideLoading is not called within 20000 ms, the timeout closes the loading dialog and this
    // fragment and shows the timeout toast.
    LoadingDialogManager.getInstance().showWithTimeoutAndCallback(this, 0, 20000L, new DialogTimeoutCallback() {
      @Override
      public void onTimeout(MaterialDialog dialog) {
        hideLoading();
        dismissAndNotify();
        ToastUtil.showShortToast(getString(R.string.global_cart_time_out));
      }
    });
  }
  
  private void hideLoading(){
    // Exceptions while dismissing the loading dialog are logged and ignored.
    try {
      LoadingDialogManager.getInstance().dismissForFragment(this, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Outcome callbacks for the caller; submitCart invokes onAdded and onFail.
   */
  public interface CartAddListener{
    void onAdded(boolean on);
    void onResultCode(int code);
    void onFail(int i, String s);
    void onDismissed();
  }
}
