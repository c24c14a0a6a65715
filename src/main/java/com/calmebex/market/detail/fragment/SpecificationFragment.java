/*
 * Renders the specification and warranty row of a merchandise detail screen. It shows a summary of
 * the chosen color, size, contract and quantity, and then one of three things: an inline warranty
 * tip, a separate warranty-version line, or the list of chosen warranty items. bindSpecification
 * decides the row's visibility and installs the click that opens SpecificationActivity with
 * request code 162. bindMerchandiseSpec, bindSelectedText, bindWarranty and resetWarranty later
 * rebind parts of the row. They share the hasSpec, hasWarranty, productDetail, merchandise and
 * context fields, so setModel and bindSpecification must run before them. The host activity must
 * be a MerDetailActivity.
 */
package com.calmebex.market.detail.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.activity.SpecificationActivity;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.MerchandiseDetail;
import com.calmebex.market.detail.bean.detail.WarrantyContent;
import com.calmebex.market.detail.bean.detail.WarrantyItem;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapperHelper;
import com.calmebex.market.detail.model.MerDetailModel;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description :商品详情，规格信息
 */
public class SpecificationFragment extends BaseFragment {
  /**
   * Set in onActivityCreated. It receives updated detail objects and is read for the isActive and
   * isFast flags when the spec page opens.
   */
  private MerDetailActivity merDetailActivity;

  @ViewInject(R.id.tv_spec_select)     private TextView specText;
  @ViewInject(R.id.ll_spec_frame)      private LinearLayout specFrame;
  @ViewInject(R.id.tv_spec_label)      private TextView specLabel;
  @ViewInject(R.id.iv_spec_arrow)      private ImageView specArrow;
  @ViewInject(R.id.tv_warranty_ver)    private TextView  warrantyVersionText;
  @ViewInject(R.id.ll_warranty_container) private LinearLayout warrantyContainer;


  private MerchandiseDetail productDetail;
  private MerDetailModel    merDetailModel;
  /**
   * Set through setFrom and forwarded as the "merdetailFrom" extra.
   */
  private int               from        = 0;
  /**
   * Written only by bindSpecification. bindWarranty reads it to decide whether the spec text still
   * has content.
   */
  private boolean hasSpec     = false;
  private boolean hasWarranty = false;
  /**
   * Becomes true once a spec summary is shown or the spec page is opened. Exposed through
   * isSelected.
   */
  private boolean selected    = false;
  private boolean fromScoreCenter = false;//积分中心调过来的
  /**
   * Captured in setModel. bindSelectedText and bindWarranty read label strings from it, so
   * setModel must be called first.
   */
  private Context context;
  private boolean isFast = false;
  private Merchandise merchandise;

  @Override protected int getLayoutId() {

    return R.layout.rtfn_fragment_specification;
  }

  /**
   * Reads flags from the host intent. The score-center flag is true only when the "score_center"
   * extra is exactly the string "1".
   */
  @Override protected void initData() {
    Intent intent = getActivity().getIntent();
    fromScoreCenter = TextUtils.equals("1", intent.getStringExtra("score_center"));
    isFast = intent.getBooleanExtra("isFast",false);
  }

  @Override protected void bindViews(View rootView) {

  }

  @Override protected void initListeners() {

  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    merDetailActivity = (MerDetailActivity) getActivity();
  }

  public void setModel(MerDetailModel merDetailModel) {
    this.merDetailModel = merDetailModel;
    this.context = getContext();
  }

  public void bindSpecification(final Merchandise mer, String sm_seqSpec) {
    this.merchandise = mer;
    productDetail = mer.getProductDetail();
    if (productDetail == null) {
      specFrame.setVisibility(View.GONE);
    } else {
      // The row has a spec part when there is a spec list or a contract-phone object.
      hasSpec = !Utils.isEmpty(mer.getMerchandiseSpecList()) || productDetail.getContractMobile() != null;
      boolean fromSpec = !Utils.isEmpty(sm_seqSpec);
      // A non-empty sm_seqSpec means the caller came back from a spec choice. The current itno is
      // then recorded as the selected item.
      if (fromSpec) {
        productDetail.setSelectItno(productDetail.getItno());
      }

      // A warranty needs both a non-empty warranty value and the enable check on the merchandise.
      hasWarranty = !Utils.isEmpty(productDetail.getWarranty()) && Merchandise.isWarrantyEnable(mer);
      if (!hasSpec && !hasWarranty) {
        specFrame.setVisibility(View.GONE);
        return;
      } else {
        specFrame.setVisibility(View.VISIBLE);
        specFrame.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // Repeated taps inside the debounce window are ignored, so only one spec page is
            // started.
            if (Utils.isOutsideDebounceWindow()) {
              Intent intent =
                  new Intent(SpecificationFragment.this.activity, SpecificationActivity.class);
              intent.putExtra("merdetailFrom", SpecificationFragment.this.from);
              intent.putExtra("sm_seqMain", merDetailModel.getSm_seqMain());
              intent.putExtra("saleType", productDetail.getSaleType());
              intent.putExtra("cityEnable", ((MerDetailActivity) activity).isActive);
              intent.putExtra("modelSource", 2);

              intent.putExtra("scoreCenter", fromScoreCenter);
              intent.putExtra("isFast", ((MerDetailActivity) getActivity()).isFast());
              // The host's toString is passed as a cache key that the spec page can match back to
              // this screen.
              intent.putExtra("cacheKey",activity.toString());
              // Started for result with code 162, which the host activity is expected to handle.
              SpecificationActivity.startForResult(getActivity(), intent, 162);
              selected = true;
              if (hasWarranty) {
                //S-点击商品详情页-保修-商品详情页”更新保修版本“按钮
                Track track = new Track(1);
                track.setPage_id("9").setPage_col("3058").setTrack_type("2")
                    .setCol_pos_content(productDetail.getSm_seq());
                TrackUtils.onTrack(track);
              }
              if (isFast) {//快配商品，需要埋点
                Track track = new Track(1);
                HashMap<String, String> remarksMap = new HashMap<>();
                remarksMap.put("kuaipei_flag", "1");
                track.setTrack_type("2").setPage_id("140").setPage_col("KP0034")
                    .setRemarks(remarksMap).setCol_pos_content(productDetail.getSm_seq());
                TrackUtils.onTrack(track);
              }
            }
          }
        });
        if (hasSpec) {
          //有规格，有可能会有保修
          bindSelectedText(null, mer);
          merDetailActivity.updateDetail(productDetail);

          if (fromSpec) {
            //规格详情页返回过来，觉得是从规格页过来
            MerchandiseDetail productDetailCache =
                merDetailModel.getMerchandise(productDetail.getSm_seq()).getProductDetail();
            productDetailCache.setSm_seqSpec(productDetailCache.getSm_seq());
          }
        }

        if (hasWarranty) {
          if (hasSpec) {
            specText.setVisibility(View.VISIBLE);
            // isTextOverflow leaves the tip appended when it fits. The separate version line is
            // then hidden, so the tip never appears twice.
            if (isTextOverflow(specText)) {
              //文字太长了显示不开了，另起一行显示
              warrantyVersionText.setVisibility(View.VISIBLE);
            } else {
              warrantyVersionText.setVisibility(View.GONE);
            }
          } else {
            specText.setVisibility(View.GONE);
            warrantyVersionText.setVisibility(View.VISIBLE);
            setWarrantyMargin(true);
          }
        }
      }
    }
  }

  /**
   * Appends the warranty tip and compares the measured width with the screen width minus 80dp. For
   * example, on a 1080px screen with 80dp as 240px the limit is 840px, so a measured 900px
   * restores the original text and returns true. On false the tip stays in the view.
   */
  private boolean isTextOverflow(TextView textView) {
    String origin = textView.getText().toString();
    String newAppend = origin + getContext().getString(R.string.rtfn_mer_warranty_tip_with_dot);
    textView.setText(newAppend);
    boolean isOverflow = Utils.measureViewWidth(textView) > (Utils.getScreenWidth() - Utils.dip2px(
        getContext(), 80));
    if (isOverflow) {
      textView.setText(origin);
    }
    return isOverflow;
  }

  /**
   * A lone version line gets only a 14dp left margin. Below spec text it also gets a 10dp top
   * margin.
   */
  private void setWarrantyMargin(boolean isLonely) {
    RelativeLayout.LayoutParams params =
        (RelativeLayout.LayoutParams) warrantyVersionText.getLayoutParams();
    if (isLonely) {
      params.setMargins(Utils.dip2px(getContext(), 14), 0, 0, 0);
    } else {
      params.setMargins(Utils.dip2px(getContext(), 14), Utils.dip2px(getContext(), 10), 0, 0);
    }
    warrantyVersionText.setLayoutParams(params);
  }

  /**
   * Here hasSpec is a local that counts only the spec list, not a contract phone, and the hasSpec
   * field keeps its earlier value. Text and the cache mark are updated only when need2Cache is
   * true.
   */
  public void bindMerchandiseSpec(Merchandise mer, boolean need2Cache) {
    this.merchandise = mer;
    productDetail = mer.getProductDetail();
    boolean hasSpec = !Utils.isEmpty(mer.getMerchandiseSpecList());
    if (hasSpec) {
      specFrame.setVisibility(View.VISIBLE);
      if (need2Cache) {
        bindSelectedText(productDetail, null);
        merDetailActivity.updateDetail(productDetail);

        MerchandiseDetail productDetailCache =
            merDetailModel.getMerchandise(productDetail.getSm_seq()).getProductDetail();
        productDetailCache.setSm_seqSpec(productDetailCache.getSm_seq());
      }
    } else {
      specFrame.setVisibility(View.GONE);
    }
  }

  /**
   * Takes the choice from one of two sources: an explicit detail, or the first wrapper of the
   * merchandise. If both are null the view is left as it is.
   */
  public void bindSelectedText(MerchandiseDetail data, Merchandise mer) {
    String spec1 = null;
    String spec2 = null;
    String contranct = null;
    int itemNum = 0;
    if (data != null) {
      spec1 = data.getColor();
      spec2 = data.getIt_size();
      contranct = data.getBuyType();
      // The quantity shown is never below the minimum order. For example, buyQty 1 and min_ord_qty
      // 3 give 3.
      itemNum = Math.max(data.getBuyQty(), data.getMin_ord_qty());
    } else if (mer != null) {
      this.merchandise = mer;
      productDetail = mer.getProductDetail();
      data = mer.getProductDetail();
      // A missing or empty wrapper list throws here, and the method returns without touching the
      // text.
      try {
        MerWrapper wrapper = mer.getMerWrapperList().get(0);
        spec1 = MerWrapperHelper.getSelectedColor(wrapper);
        spec2 = MerWrapperHelper.getSelectedSize(wrapper);
        contranct = MerWrapperHelper.getSelectedContract(wrapper);
        itemNum = Math.max(mer.getProductDetail().getBuyQty(), mer.getProductDetail().getMin_ord_qty());
      } catch (Exception e) {
        e.printStackTrace();
        return;
      }
    } else {
      return;
    }

    // A size alone does not count as a choice. With no color and no contract, the row stays
    // visible only when a warranty is shown.
    if (Utils.isEmpty(spec1) && Utils.isEmpty(contranct)) {
      if (!hasWarranty) {
        specFrame.setVisibility(View.GONE);
      }
    } else {
      specFrame.setVisibility(View.VISIBLE);

      // The text is cleared because everything below is appended.
      specText.setText("");
      if (!Utils.isEmpty(spec1)) {
        // Item type 4 with a detail color uses a formatted package-number string instead of the
        // plain color, and type 6 adds a package suffix after the size.
        if (this.merchandise.getItType() == 4 && !Utils.isEmpty(data.getColor())) {
          specText.append(getResources().getString(R.string.rtfn_mer_specification_select_append_package_num,data.getColor()));
        } else {
          specText.append(spec1);
        }
      }
      if (!Utils.isEmpty(spec2)) {
        specText.append("  " + spec2);
        if (this.merchandise.getItType() == 6) {
          specText.append(getResources().getString(R.string.rtfn_mer_specification_select_append_package));
        }
      }
      if (!Utils.isEmpty(contranct)) {
        specText.append("  " + contranct);
      }
      // The quantity suffix is always appended once a color or contract exists.
      specText.append(getResources().getString(R.string.rtfn_mer_specification_select_append_quantity,itemNum));
      selected = true;
      specLabel.setText(context.getResources()
          .getString(R.string.rtfn_mer_specification_label_selected));
    }
  }

  /**
   * Recomputes hasWarranty from this merchandise. With no warranty items or no enabled warranty,
   * it hides every warranty view and hides the row unless a spec part exists.
   */
  public void bindWarranty(Merchandise mer) {
    hasWarranty = !Utils.isEmpty(mer.getProductDetail().getWarranty()) && Merchandise.isWarrantyEnable(mer);
    if (Utils.isEmpty(mer.getWarrantyItemList()) || !hasWarranty) {
      if (!hasSpec) {
        specFrame.setVisibility(View.GONE);
      }
      warrantyVersionText.setVisibility(View.GONE);
      warrantyContainer.setVisibility(View.GONE);
      return;
    }
    specFrame.setVisibility(View.VISIBLE);
    ArrayList<WarrantyItem> selectedList = mer.getSelectedWarrantyItem();
    boolean hasSelectedWarranty = !Utils.isEmpty(selectedList);

    // With no spec part the spec text is hidden here. Lines further down reuse it to show the
    // selected quantity.
    if (!hasSpec && hasSelectedWarranty) {
      specText.setVisibility(View.GONE);
    }
    if (hasSelectedWarranty) {
      specLabel.setText(context.getResources()
          .getString(R.string.rtfn_mer_specification_label_selected));
      warrantyVersionText.setVisibility(View.GONE);
      warrantyContainer.setVisibility(View.VISIBLE);
      warrantyContainer.removeAllViews();
      LayoutInflater inflater = LayoutInflater.from(activity);
      // Each chosen item becomes one inflated line made of its description and its price formatted
      // by formatCurrency.
      for (int i = 0; i < selectedList.size(); i++) {
        WarrantyItem warrantyItem = selectedList.get(i);
        WarrantyContent contentInItem = warrantyItem.getContent();
        TextView textView =
            (TextView) inflater.inflate(R.layout.rtfn_item_mer_warranty_selected, warrantyContainer,
                false);
        textView.setText(getResources().getString(R.string.rtfn_mer_warranty_item_show,
              contentInItem.getDesc(),
              Utils.formatCurrency(contentInItem.getPrice(), true, true)));
        warrantyContainer.addView(textView);
      }

      if (!hasSpec) {
        int itemNum =
            Math.max(mer.getProductDetail().getBuyQty(), mer.getProductDetail().getMin_ord_qty());
        specText.setVisibility(View.VISIBLE);
        specText.setText(getResources().getString(R.string.rtfn_mer_warranty_selected_num,itemNum));
      }
    } else {
      warrantyContainer.setVisibility(View.GONE);
      if (hasSpec) {
        // A tip left from an earlier isTextOverflow call is stripped before measuring again.
        // Without this the tip would be appended twice, and the width would be measured on the
        // doubled text.
        String tip = getContext().getString(R.string.rtfn_mer_warranty_tip_with_dot);
        String current = specText.getText().toString();
        if (current.endsWith(tip)) {
          specText.setText(current.substring(0, current.length() - tip.length()));
        }
        if (isTextOverflow(specText)) {
          warrantyVersionText.setVisibility(View.VISIBLE);
          setWarrantyMargin(false);
        } else {
          warrantyVersionText.setVisibility(View.GONE);
        }
      } else {
        specLabel.setText(
            context.getResources().getString(R.string.rtfn_mer_specification_label));
        specText.setVisibility(View.GONE);
        warrantyVersionText.setVisibility(View.VISIBLE);
        setWarrantyMargin(true);
      }
    }
  }

  /**
   * Rebuilds the spec text from the stored merchandise's first wrapper, then clears and hides both
   * warranty views.
   */
  public void resetWarranty(){
    bindSelectedText(null, merchandise);
    warrantyContainer.removeAllViews();
    warrantyContainer.setVisibility(View.GONE);
    warrantyVersionText.setVisibility(View.GONE);
  }

  public void setFrom(int from) {
    this.from = from;
  }

  /**
   * Uses mContext when it is set and falls back to the application context. String lookups
   * therefore still work when the fragment is detached.
   */
  @Override public Context getContext() {
    if (mContext != null) {
      return mContext;
    } else {
      return FNApplication.getContext();
    }
  }

  public boolean isSelected() {
    return selected;
  }
}
