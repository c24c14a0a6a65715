/*
 * Lists stored scan history and reopens an entry by sending its saved content to a ScanUrlModel,
 * much like the scanner does. update handles result types 1 and 2 in the same way as the scanner,
 * but problems are shown only as toasts and no new history is written. The adapter reports list
 * changes through onHistoryChanged, which switches between the list and the empty view and shows
 * or hides the clear button. The model is created lazily on the first item click and released in
 * onDestroy.
 */
package com.calmebex.market.common.codeScan.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.codeScan.adapter.ScanHistoryAdapter;
import com.calmebex.market.common.codeScan.bean.ScanUrl;
import com.calmebex.market.common.codeScan.model.ScanUrlModel;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.storage.bean.TBScanHistory;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ScanHistoryActivity extends FNBaseActivity
    implements AdapterView.OnItemClickListener, ScanHistoryAdapter.DataChangeListener, Observer {

  private static final String TAG = ScanHistoryActivity.class.getName();
  private ListView listView;
  private View emptyView;
  /**
   * Created with this class's TAG in initViews, shared with the adapter for images, and released
   * in onDestroy.
   */
  private com.lidroid.xutils.BitmapUtils dbUtils;
  private ScanHistoryAdapter historyAdapter;
  private ScanUrlModel scanUrlModel;
  private MaterialDialog clearDialog;

  @Override protected int getLayoutId() {
    return R.layout.rtfn_activity_scan_history;
  }

  @Override
  protected void initViews() {
    super.initViews();
    pageId = "115";
    dbUtils = Utils.createBitmapUtils(this, TAG);
    listView = (ListView) findViewById(R.id.lv_history);
    historyAdapter = new ScanHistoryAdapter(this, dbUtils, this);
    listView.setAdapter(historyAdapter);
    listView.setOnItemClickListener(this);
    emptyView = findViewById(R.id.emptyLayout);
  }

  @Override protected void onResume() {
    super.onResume();
    // The data is reloaded on every resume, so entries added by the scanner appear when the user
    // returns here.
    historyAdapter.refreshData();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Observers are removed before the model is cleared, so a late reply cannot reach this
    // destroyed activity.
    if (scanUrlModel!=null) {
      scanUrlModel.deleteObservers();
      scanUrlModel.clear();
      scanUrlModel=null;
    }
    if (clearDialog != null && clearDialog.isShowing()) {
      clearDialog.dismiss();
      clearDialog = null;
    }
    Utils.releaseBitmapUtils(dbUtils);
  }

  @Override public void setupNavigationBar(FNNavigationBar navigationBar) {
    super.setupNavigationBar(navigationBar);
    getNavigationBar().setTitle(R.string.rtfn_scan_history_title);
    getNavigationBar().getTvRightDefault().setText(R.string.rtfn_scan_history_title_right);
    getNavigationBar().getTvRightDefault().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showClearAllDialog();
        trackClick("2020", null, null);
      }
    });
    showNavigationBar();
  }

  /**
   * Any open dialog is dismissed before a new one is built, so clearDialog always refers to the
   * current one.
   */
  private void showClearAllDialog() {
    if (clearDialog != null && clearDialog.isShowing()) {
      clearDialog.dismiss();
    }
    clearDialog = new MaterialDialog.Builder(this).content(R.string.rtfn_scan_history_delete_all_dlg_msg).positiveText(R.string.rtfn_confirm)
        .negativeText(R.string.rtfn_cancel).positiveColorRes(R.color.rtfn_color_blue_009688).negativeColorRes(R.color.rtfn_color_blue_009688)
        .callback(new MaterialDialog.ButtonCallback() {
          @Override public void onPositive(MaterialDialog dialog) {
            historyAdapter.clearHistory();
          }

          @Override public void onNegative(MaterialDialog dialog) {
            dialog.dismiss();
          }
        }).show();
  }

  /**
   * When the history is empty, the list and the clear button are hidden and the empty layout is
   * shown instead.
   */
  @Override public void onHistoryChanged(List<TBScanHistory> historyList) {
    if (Utils.isEmpty(historyList)) {
      getNavigationBar().getTvRightDefault().setVisibility(View.GONE);
      listView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      getNavigationBar().getTvRightDefault().setVisibility(View.VISIBLE);
      listView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The model is created and observed only on the first click, and then reused for later clicks.
    if (scanUrlModel==null) {
      scanUrlModel = new ScanUrlModel();
      scanUrlModel.addObserver(this);
    }
    TBScanHistory scanHistory = (TBScanHistory) historyAdapter.getItem(position);
    scanUrlModel.async(scanHistory.getContent());
    // The position is tracked one-based: the first row, at position 0, is sent as "1". The entry's
    // type goes along as the content.
    if (position != -1) trackClick("2021", String.valueOf(position + 1), String.valueOf(scanHistory.getType()));
  }

  @Override public void update(Observable observable, Object data) {
    // A progress dialog is faded out here, though onItemClick shows none.
    ProgressDialogUtils.fadeOut();
    if (observable != null && observable instanceof ScanUrlModel) {
      ScanUrlModel model = (ScanUrlModel) observable;
      if (model.getErrorCode() != 0) {
        ToastUtils.showShortToast("" + model.getErrorDesc());
      } else {
        ScanUrl body = model.getBody();
        if (body == null) {
          ToastUtils.showShortToastRes(R.string.rtfn_load_data_failed);
        } else {
          // Only types 1 and 2 are handled; any other type produces no action.
          if (body.getType() == 1) {
            openWebPage(body.getContent());
          } else if (body.getType() == 2) {
            if (Utils.isEmpty(body.getGoodsList())) {
              ToastUtils.showShortToastRes(R.string.rtfn_code_scan_error_no_matches);
            } else {
              Merchandise merchandise = body.getGoodsList().get(0);
              if (body.getIsToDetail() == 0) {
                openScanResult(body);
              } else {
                goToMerchandiseDetail(merchandise);
              }
            }
          }
        }
      }
    }

  }

  /**
   * 展示扫码结果
   */
  public void openScanResult(ScanUrl body) {
    ScanResultActivity.start(this, body);
  }

  /**
   * 打开商品详情
   */
  public void goToMerchandiseDetail(Merchandise mer) {
    MerDetailActivity.startDetail(this, mer.getSm_seq());
  }

  /**
   * 打开网页
   */
  public void openWebPage(String url) {
    AppWebActivity.startWithContent(this, url);
  }

  /**
   * 统计
   */
  private void trackClick(String col, String position, String posContent) {
    Track track = new Track(1);
    // Tracks the click under page "115" with track type "2". Position and content are attached
    // only when they are given.
    track.setPage_col(col).setPage_id("115").setTrack_type("2");
    if (position != null && position != "") track.setCol_position(position);
    if (posContent != null && posContent != "") track.setCol_pos_content(posContent);
    TrackUtils.onTrack(track);
  }
}
