/*
 * Shows a one-column list of items that a recommendation request returns as similar to one item,
 * identified by the sm_seq extra, and sends exposure and click tracking keyed by the from-type
 * extra. initData reads the extras, initViews builds the hidden list and the floating cart
 * fragment, and initListeners starts loadData and shows the loading dialog. The request callback
 * dismisses the dialog, stores the abtest value and passes the body to handleResponse, which shows
 * either the list or the no-data layout. onNewIntent only flags a reload, and onResume carries it
 * out. Item taps open the detail page; cart taps open either the detail page or a cart dialog
 * whose success plays a fly-to-cart animation.
 */
package com.calmebex.market.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calmebex.market.view.customshapeview.meg7.widget.CustomShapeImageView;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ActivityStack;
import com.calmebex.market.R;
import com.calmebex.market.anim.searchlist.SearchListAnimator;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bigdata.ApiRequestBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.RecResponse;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.search.adapter.SimilarListAdapter;
import com.calmebex.market.shopcart.a.FloatCartFragment;
import com.calmebex.market.shopcart.a.ShopcartDialog;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SimilarListActivity extends FNBaseActivity implements
    SimilarListAdapter.OnItemActionListener {
  /**
   * Values for fromType. Only TYPE_DEFAULT and TYPE_SECOND map to tracking ids, so TYPE_THIRD or
   * any other value sends no exposure or click track.
   */
  public static final int TYPE_DEFAULT = 0;
  public static final int TYPE_SECOND = 1;
  public static final int TYPE_THIRD = 2;

  /**
   * Intent extra keys written by start and read back by initData and onNewIntent.
   */
  private final static String SM_SEQ = "sm_seq";
  private final static String FROM_TYPE = "from_type";
  private RecyclerView contentRecycler = null;

  private SimilarListAdapter adapter = null;

  private SearchListAnimator searchListAnim;
  /**
   * Keeps the last fly animation so onShopcartClick can ignore cart taps while it is still
   * running.
   */
  private com.nineoldandroids.animation.Animator runningAnimator = null;    //加车动画
  private String sm_seq = "";

  private LinearLayout noDataLayout;

  /**
   * 标志是否需要重新加载数据
   */
  boolean needReload = false;

  /**
   * 购物车
   */
  private FloatCartFragment shopCartFragment;

  private CustomShapeImageView shopCartAnimImage;

  private int fromType = 0;
  /**
   * Replaced by each successful response and sent as the "rmd" abtest entry with every track;
   * empty until the first response arrives.
   */
  private String abtest = "";

  /**
   * Entry point for callers: packs the item id and source type into the Intent so that initData
   * can read them.
   */
  public static void start(Activity activity, String sm_seq, int fromType) {
    Intent intent = new Intent(activity, SimilarListActivity.class);
    intent.putExtra(SM_SEQ, sm_seq);
    intent.putExtra(FROM_TYPE, fromType);
    ActivityStack.getInstance().startIntent(activity, intent);
  }

  @Override protected void initData() {
    super.initData();
    Intent intent = getIntent();
    sm_seq = intent.getStringExtra(SM_SEQ);
    // A missing extra falls back to 0, which is TYPE_DEFAULT.
    fromType = intent.getIntExtra(FROM_TYPE, 0);
  }

  @Override protected int getLayoutId() {
    return R.layout.rtfn_activity_similar_list;
  }

  @Override protected void initViews() {
    super.initViews();
    initListViews();
    initShopCart();
  }

  @Override protected void initListeners() {
    super.initListeners();
    // Either callback in loadData dismisses this loading dialog.
    loadData(sm_seq);
    ProgressDialogUtils.showLoading(this);
  }

  @Override public void setupNavigationBar(FNNavigationBar navigationbar) {
    showNavigationBar();
    navigationbar.getTitleView().setVisibility(View.VISIBLE);
    navigationbar.setTitle(R.string.rtfn_find_similar_list_title);
  }

  /**
   * show and hide do nothing here; only a retry acts, by calling showDefaultContent.
   */
  @Override public LoadingController.Callback getLoadingState() {
    return new LoadingController.Callback() {
      @Override public void show() {

      }

      @Override public void hide() {

      }

      @Override public void onRetry() {
        showDefaultContent();
      }
    };
  }

  private void initListViews() {
    noDataLayout = (LinearLayout) findViewById(R.id.layout_no_data);
    noDataLayout.setVisibility(View.GONE);
    contentRecycler = (RecyclerView) findViewById(R.id.rv_content);
    adapter = new SimilarListAdapter(this, 6);
    adapter.setOnItemActionListener(this);
    // A grid with a span count of 1 lays the items out as a single column.
    contentRecycler.setLayoutManager(new GridLayoutManager(this, 1));
    contentRecycler.setAdapter(adapter);
    contentRecycler.setHasFixedSize(true);
    ((SimpleItemAnimator) contentRecycler.getItemAnimator()).setSupportsChangeAnimations(true);
    // Stays hidden until handleResponse finds merchandise, so the screen is blank while the
    // request runs.
    contentRecycler.setVisibility(View.GONE);
  }

  private void initShopCart() {
    shopCartFragment = FloatCartFragment.newInstance(null, null);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.float_shopcart, shopCartFragment);
    // On HONEYCOMB and later the commit may run after state is saved without throwing, at the cost
    // of possibly losing the transaction; older versions use a plain commit.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      transaction.commitAllowingStateLoss();
    } else {
      transaction.commit();
    }
    shopCartAnimImage = (CustomShapeImageView) findViewById(R.id.iv_shopcart_anim);
  }

  /**
   * Only the sm_seq extra is taken from the new Intent, and only while the network is available;
   * fromType keeps its first value, and the actual reload waits for onResume.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (StringUtils2.getInstance().isNetworkAvailable(mContext)) {
      sm_seq = intent.getStringExtra(SM_SEQ);
      needReload = true;
    }
  }

  /**
   * 处理数据
   */
  private void handleResponse(RecResponse data) {
    // A null response, or an empty or null first recommend group, returns early and leaves both
    // views as they are. After initListViews both are GONE.
    if (StringUtils2.getInstance().isNull(data)) {
      return;
    }
    if (StringUtils2.getInstance().isEmpty(data.getRecommendList())
        || StringUtils2.getInstance().isNull(data.getRecommendList().get(0))) {
      return;
    }

    // After the early returns above, only the merchandise-list checks can still be true. For
    // example, a first group whose merchandise list is empty shows the no-data layout instead of
    // the list.
    boolean noData =
        (data.getRecommendList() == null
            || data.getRecommendList().size() == 0
            || data.getRecommendList().get(0) == null
            || data.getRecommendList().get(0).getMerchandiseList() == null
            || data.getRecommendList().get(0).getMerchandiseList().size() == 0);
    if (noData) {
      contentRecycler.setVisibility(View.GONE);
      noDataLayout.setVisibility(View.VISIBLE);
    } else {
      contentRecycler.setVisibility(View.VISIBLE);
      noDataLayout.setVisibility(View.GONE);
      ArrayList<Merchandise> dataList = data.getRecommendList().get(0).getMerchandiseList();
      adapter.setData(dataList);
      adapter.notifyDataSetChanged();
      trackExposure(dataList);
    }
  }

  /**
   * Sends one exposure track (type "6") for the whole list, with the items' sm_seq values joined
   * by commas: items A, B and C give "A,B,C". The first item is added without a comma so that the
   * string has no leading separator.
   */
  private void trackExposure(ArrayList<Merchandise> dataList) {
    String pageId = null;
    String pageCol = null;
    switch (fromType) {
      case TYPE_DEFAULT:
        pageId = "21";
        pageCol = "TJME0014";
        break;
      case TYPE_SECOND:
        pageId = "94";
        pageCol = "TJME0037";
        break;
    }

    if (pageId != null) {
      StringBuilder smSeqs = new StringBuilder("");
      for (Merchandise m : dataList) {
        if (smSeqs.length() == 0) {
          smSeqs.append(m.getSm_seq());
        } else {
          smSeqs.append(",").append(m.getSm_seq());
        }
      }

      Track track = new Track(1);
      track.setPage_id(pageId)
          .setPage_col(pageCol)
          .setCol_pos_content(smSeqs.toString())
          .setTrack_type("6");
      Map<String, String> map = new HashMap<>();
      map.put("rmd", abtest);
      track.setAbtest(map);
      TrackUtils.onTrack(track);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (StringUtils2.getInstance().isNetworkAvailable(mContext)) {
      //重新加载数据
      if (needReload) {
        ProgressDialogUtils.showLoading(this);

        // Clears the old items and shows the empty list before the new request, so stale results
        // are not shown while loading.
        noDataLayout.setVisibility(View.GONE);
        contentRecycler.setVisibility(View.VISIBLE);
        if (adapter != null) {
          adapter.setData(new ArrayList<Merchandise>());
          adapter.notifyDataSetChanged();
        }
        loadData(sm_seq);
      }
      // Reset only when online, so a reload flagged while offline is retried on the next resume
      // that has network.
      needReload = false;
    }
  }

  /**
   * Opens the detail page, then sends a click track for the same item.
   */
  @Override public void onItemClick(Merchandise merchandise, int position) {
    openDetail(merchandise);
    trackClick(merchandise.getSm_seq());
  }

  /**
   * Passes the item's sm_seq and sale type to the detail screen under the extras "merchandiseId"
   * and "saleType".
   */
  public void openDetail(final Merchandise merchandise) {
    Intent intent = new Intent(this, MerDetailActivity.class);
    intent.putExtra("merchandiseId", merchandise.getSm_seq());
    intent.putExtra("saleType", merchandise.getSaleType());
    startActivity(intent);
  }

  /**
   * Sends a click track (type "2") for one item, using the page ids chosen by fromType; sources
   * other than TYPE_DEFAULT and TYPE_SECOND send nothing.
   */
  private void trackClick(String sm_seq) {
    String pageId = null;
    String pageCol = null;
    switch (fromType) {
      case TYPE_DEFAULT:
        pageId = "21";
        pageCol = "TJMC0014";
        break;
      case TYPE_SECOND:
        pageId = "94";
        pageCol = "TJMC0037";
        break;
    }

    if (pageId != null) {
      Track track = new Track(1);
      track.setPage_id(pageId)
          .setPage_col(pageCol)
          .setCol_pos_content(sm_seq)
          .setTrack_type("2");
      Map<String, String> map = new HashMap<>();
      map.put("rmd", abtest);
      track.setAbtest(map);
      TrackUtils.onTrack(track);
    }
  }

  @Override
  public void onShopcartClick(Merchandise merchandise, ImageView itemImage, int position) {
    // Drops the tap while a fly animation is still running, so that animations never overlap, and
    // also drops it when there is no item.
    if ((runningAnimator != null && runningAnimator.isRunning()) || merchandise == null) {
      return;
    }

    // Items with these sale types are not added from the list; the tap opens their detail page
    // instead.
    if (1 == merchandise.getSaleType()
        || 9 == merchandise.getSaleType()
        || 11 == merchandise.getSaleType()
        || 13 == merchandise.getSaleType()) {
      openDetail(merchandise);
      return;
    }

    // Read before the dialog opens, so the callback uses the image address of the item that was
    // tapped.
    final String picUrl = merchandise.getSm_pic();

    ShopcartDialog.newInstance(position, merchandise.getSm_seq())
        .showWithListener(getSupportFragmentManager(), new DefaultCartCallback() {
          // The animation starts on every success callback, whatever the value of isAddSuccess.
          // The animator is created lazily on the first success.
          @Override public void onSuccess(boolean isAddSuccess) {
            if (searchListAnim == null) searchListAnim = new SearchListAnimator();
            runningAnimator = searchListAnim.startFlyAnimation(contentRecycler, shopCartAnimImage,
                    shopCartFragment.getCartIcon(), itemImage, picUrl);
          }

          @Override public void onProgress(int percent) {

          }

          @Override public void onError(int errorCode, String toastMsg) {

          }
        });
  }

  /**
   * The cast sits inside the try block, so a body of another type, or a null body, is caught and
   * logged and leaves the views unchanged. On error the callback only dismisses the dialog.
   */
  private void loadData(String sm_eq) {
    ApiRequestBuilder.getInstance().buildCartSimilarRequest(sm_eq, new RequestCallback() {
      @Override public void onSuccess(int code, ApiResponse body, boolean cacheData, String msg) {
        ProgressDialogUtils.dismiss();
        try {
          RecResponse data = (RecResponse) body.body;
          abtest = body.abtest;
          handleResponse(data);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override public void onError(int code, int errorType, String msg, String content) {
        ProgressDialogUtils.dismiss();
      }
    });
  }

  /**
   * Clears the shared text line cache held by AppCleaner when this screen is destroyed.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    AppCleaner.clearTextLineCache();
  }
}
