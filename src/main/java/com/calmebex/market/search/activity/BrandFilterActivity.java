/*
 * Lets the user pick brands to filter a search. launchForResult passes si_seq and the brand seqs
 * chosen before, and initListeners requests the brand list with si_seq and the brand seq from
 * SearchList's current body. handleBrandList flattens the groups into one list, re-marks earlier
 * choices and gives the side bar one letter per group. An "all brands" header and the brand items
 * exclude each other: the header's icon visible means all brands, picking a brand hides it, and
 * tapping the header clears every choice. OK returns the chosen names and seqs under "name_list"
 * and "seq_list", both empty for all brands.
 */
package com.calmebex.market.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsano.lib.core.utils.ActivityUtil;
import com.torsano.lib.core.utils.CollectionUtil;
import com.torsano.lib.core.utils.LogUtil;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.search.request.SearchParamBuilder;
import com.calmebex.market.search.adapter.BrandListAdapter;
import com.calmebex.market.search.bean.BrandGroup;
import com.calmebex.market.search.bean.BrandItem;
import com.calmebex.market.search.bean.NetBrandList;
import com.calmebex.market.search.bean.RespGetSMbyKeyOrCategory;
import com.calmebex.market.search.model.SearchList;
import com.calmebex.market.search.view.SideBar;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Description:品牌筛选activity
 */
public class BrandFilterActivity extends FNBaseActivity implements View.OnClickListener, ExNetIble {

  public static final String TAG = BrandFilterActivity.class.getName();
  /**
   * Extra keys are prefixed with the class name so they stay distinct from other activities'
   * extras.
   */
  public static final String EXTRA_SI_SEQ = TAG + "si_seq";
  public static final String EXTRA_SELECTED_BRANDS = TAG + "selected_brands";
  StickyListHeadersListView brandListView;
  BrandListAdapter adapter;
  TextView totalBrandText;
  ImageView totalBrandIcon;

  private static final int REQUEST_BRAND_LIST = 10;//品牌数据
  private TextView cancelButton;
  private TextView okButton;
  private SideBar sideBar;
  private TextView letterDialogText;
  /**
   * Holds av_seq values, not names; handleBrandList compares them against each brand's av_seq.
   */
  private ArrayList<String> selectedBrands;
  private String si_seq;
  /**
   * Group names in the same order as the side bar's letters, so a side-bar index maps straight to
   * a letter. It stays null until a list has loaded.
   */
  private List<String> letters;

  public static void launchForResult(Activity activity, ArrayList<String> brands, String si_seq,
      int request) {
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA_SI_SEQ, si_seq);
    bundle.putStringArrayList(EXTRA_SELECTED_BRANDS, brands);
    ActivityUtil.getInstance().startForResult(activity, BrandFilterActivity.class, bundle, request);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_search_brand_filter;
  }

  @Override protected void initData() {
    setCallbacks(this, null, null);

    Intent intent = getIntent();
    if (intent != null) {
      si_seq = intent.getStringExtra(EXTRA_SI_SEQ);
      selectedBrands = intent.getStringArrayListExtra(EXTRA_SELECTED_BRANDS);
    }
  }

  @Override protected void initViews() {
    initFilterViews();
  }

  @Override protected void initListeners() {
    try {
      // If the body is not a RespGetSMbyKeyOrCategory, or any step throws, the catch below
      // swallows it and no loading dialog is shown.
      String av_seq = ((RespGetSMbyKeyOrCategory) SearchList.oneInstance().getBody()).getBrandSeq();

      Map<String, String> params = SearchParamBuilder.getInstance().buildParams(si_seq, av_seq);
      request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.merchandiseGetScreeningBrand, params,
          REQUEST_BRAND_LIST, true, NetBrandList.class);

      // Loading is dismissed in onSuccess, or in onError for this tag.
      ProgressDialogUtils.showLoading(this);
    } catch (Exception e) {
    }
  }

  protected void initFilterViews() {
    cancelButton = (TextView) findViewById(R.id.tv_filter_cancel_btn);
    okButton = (TextView) findViewById(R.id.tv_filter_ok_btn);
    View totalBrandItem = View.inflate(this, R.layout.search_brand_filter_list_header, null);
    totalBrandText = (TextView) totalBrandItem.findViewById(R.id.tv_brand_total);
    totalBrandIcon = (ImageView) totalBrandItem.findViewById(R.id.iv_icon);
    brandListView = (StickyListHeadersListView) findViewById(R.id.lv_brand_list);
    // The header is added here, before handleBrandList sets the adapter, since older ListView
    // versions reject headers added after an adapter.
    brandListView.addHeaderView(totalBrandItem);
    sideBar = (SideBar) findViewById(R.id.sidebar_brand_filter);
    letterDialogText = (TextView) findViewById(R.id.tv_letter_dialog);
    sideBar.setTextView(letterDialogText);

    cancelButton.setOnClickListener(this);
    okButton.setOnClickListener(this);
    totalBrandItem.setOnClickListener(this);

    sideBar.setOnLetterChangListener(new LetterChangeListener(this));
    brandListView.setOnItemClickListener(new ItemClickListener(this));
    // Carrying over earlier choices starts with "all brands" off: black text, icon hidden.
    if (selectedBrands != null && selectedBrands.size() > 0) {
      totalBrandText.setTextColor(mContext.getResources().getColor(R.color.color_black));
      totalBrandIcon.setVisibility(View.GONE);
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_filter_cancel_btn:
        finish();
        break;
      case R.id.tv_filter_ok_btn:
        ArrayList<String> brandNamesFilterApply = new ArrayList<>();
        ArrayList<String> brandSeqsFilterApply = new ArrayList<>();
        // The selected brands are collected only when the all-brands icon is hidden and a list has
        // loaded. Otherwise both lists stay empty, which means no brand filter.
        if (totalBrandIcon.getVisibility() == View.GONE && adapter != null) {
          List<BrandItem> myBrandList = adapter.getItems();
          for (int i = 0; i < myBrandList.size(); i++) {
            BrandItem brand = myBrandList.get(i);
            if (brand.isSelected()) {
              brandNamesFilterApply.add(brand.av_name);
              brandSeqsFilterApply.add(brand.av_seq);
            }
          }
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("name_list", brandNamesFilterApply);
        intent.putStringArrayListExtra("seq_list", brandSeqsFilterApply);
        setResult(RESULT_OK, intent);
        back();
        break;
      case R.id.layout_total_brand_item:
        // Toggles the header. Turning "all brands" on also deselects every brand, while turning it
        // off leaves brands unselected.
        if (totalBrandIcon.getVisibility() == View.GONE) {
          totalBrandText.setTextColor(mContext.getResources().getColor(R.color.red_db384));
          totalBrandIcon.setVisibility(View.VISIBLE);
          if (adapter != null) {
            List<BrandItem> allBrands = adapter.getItems();
            for (BrandItem brand : allBrands) {
              brand.setSelected(false);
            }
            adapter.notifyDataSetChanged();
          }
        } else {
          totalBrandText.setTextColor(mContext.getResources().getColor(R.color.color_black));
          totalBrandIcon.setVisibility(View.GONE);
        }
        break;
    }
  }

  private void handleBrandList(int what, NetBrandList data) {
    // On a response error or an empty body, the list and side bar stay as they were.
    if (handleResponseError(what, data) || data.body == null) {
      return;
    }
    ArrayList<BrandGroup> brandGroups = data.getNetBrandList().getBrandGroups();
    if (brandGroups == null || brandGroups.size() == 0) {
      return;
    }
    List<BrandItem> allData = new ArrayList<BrandItem>();
    List<String> letters = new ArrayList<String>();
    // Every group adds its letter even when its list is empty, so letters keeps one entry per
    // group in server order.
    for (BrandGroup brandGroup : brandGroups) {
      ArrayList<BrandItem> item = brandGroup.list;
      letters.add(brandGroup.list_name);
      if (item != null && item.size() > 0) {
        for (BrandItem brand : item) {
          brand.setFirstLetter(brandGroup.list_name);
          // A brand is marked when its av_seq equals any carried-over seq. For example,
          // selectedBrands ["12"] marks the brand whose av_seq is "12".
          if (selectedBrands != null && selectedBrands.size() > 0) {
            for (String selectedBrand : selectedBrands) {
              if (selectedBrand != null && selectedBrand.equals(brand.av_seq)) {
                brand.setSelected(true);
                break;
              }
            }
          }
        }
        allData.addAll(item);
      }
    }
    // Each load replaces the adapter and the letters, so they always describe the same data.
    adapter = new BrandListAdapter(this, allData);
    brandListView.setAdapter(adapter);
    sideBar.setLetters(letters);
    this.letters = letters;
  }

  /**
   * The request passes its parameters directly to request, so no tag needs parameters built here.
   */
  @Override public Map<String, String> onInitNet(int tag) {
    // Returns null because the parameters go straight to request.
    return null;
  }

  @Override public void onSuccess(int tag, Object message, boolean isNetData, String msg) {
    ProgressDialogUtils.dismiss();
    LogUtil.getInstance().e(TAG + " ====> onSuccess：message == " + message);
    if (CollectionUtil.getInstance().isEmpty(message)) {
      return;
    }
    switch (tag) {
      case REQUEST_BRAND_LIST://品牌列表
        if (message instanceof NetBrandList) {
          handleBrandList(REQUEST_BRAND_LIST, (NetBrandList) message);
        }
        break;
      default:
        break;
    }
  }

  @Override public void onError(int tag, int statusCode, String message, String reUrl) {
    LogUtil.getInstance().e(TAG + " ====> 操作失败：message == " + message);
    switch (tag) {
      case REQUEST_BRAND_LIST://品牌列表
        ProgressDialogUtils.dismiss();
        break;
      default:
        break;
    }
  }

  /** Scrolls the list to the first brand under the touched letter, or to the top. */
  private static class LetterChangeListener implements SideBar.OnLetterChangeListener {
    private final BrandFilterActivity activity;

    LetterChangeListener(BrandFilterActivity activity) {
      this.activity = activity;
    }

    @Override public void onLetterChanged(int letterId, boolean top) {
      if (top) {
        activity.brandListView.setSelection(0);
      } else if (activity.adapter != null && activity.letters != null) {
        // letterId indexes the letters given to the side bar. A position of -1 means no brand
        // under that letter, and the list does not move.
        int position = activity.adapter.getPositionForLetter(activity.letters.get(letterId));
        if (position > -1) {
          // List positions count the header view, so an adapter position of 5 with one header
          // scrolls to 6.
          activity.brandListView.setSelection(position + activity.brandListView.getHeaderViewsCount());
        }
      }
    }
  }

  /** Toggles the clicked brand; choosing a brand turns "all brands" off. */
  private static class ItemClickListener implements AdapterView.OnItemClickListener {
    private final BrandFilterActivity activity;

    ItemClickListener(BrandFilterActivity activity) {
      this.activity = activity;
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The header row yields no BrandItem and is ignored here; its own click listener handles it.
      Object item = parent.getItemAtPosition(position);
      if (!(item instanceof BrandItem)) {
        return;
      }
      BrandItem brand = (BrandItem) item;
      brand.setSelected(!brand.isSelected());
      // Only selecting a brand turns "all brands" off; deselecting leaves the header as it is.
      if (brand.isSelected()) {
        activity.totalBrandText.setTextColor(activity.getResources().getColor(R.color.color_black));
        activity.totalBrandIcon.setVisibility(View.GONE);
      }
      // The item came from the adapter, so the adapter is set and redraws the toggled check.
      activity.adapter.notifyDataSetChanged();
    }
  }
}
