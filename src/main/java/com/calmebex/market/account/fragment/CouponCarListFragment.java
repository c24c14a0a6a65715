/*
 * Loads the vouchers usable for an order through CouponCardDataPresenter and flattens their groups
 * into header and item rows in one shared VoucherData. Tapping a row toggles its voucher within
 * its group, where a group allows one voucher or several. Each change sends the full selection to
 * VoucherApi, and the vouchers the server hides are shown as unavailable when rows are bound. The
 * use button returns the selection to CouponListActivity. The flow runs from initData, which reads
 * the arguments, to bindViews and refresh, then to onPresenterResult, applyVouchers and
 * setupRecyclerView.
 */
package com.calmebex.market.account.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.account.activity.CouponListActivity;
import com.calmebex.market.account.api.VoucherApi;
import com.calmebex.market.account.bean.CouponRequestMutexData;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.order.bean.Amount;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.order.bean.UseVouchersBean;
import com.calmebex.market.order.bean.VoucherList;
import com.calmebex.market.order.bean.VoucherListResponse;
import com.calmebex.market.order.model.CouponCardDataModel;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.CouponCardDataPresenter;
import com.calmebex.market.order.view.ViewBase.PresenterCallback;
import com.calmebex.market.utils.DateHelper;
import com.calmebex.market.utils.DisplayUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.shopcart.view.DashedLineView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The View.OnClickListener onClick does nothing; the use button and the rows set their own
 * listeners.
 */
public class CouponCarListFragment extends BaseFragment implements View.OnClickListener, PresenterCallback {

  public static final String TAG = CouponCarListFragment.class.getName();

  /**
   * The same instance is handed to VoucherDecoration and read by CouponAdapter, so buildItems and
   * the click code change the rows that both of them see.
   */
  private Wrapper.VoucherData voucherData = new Wrapper.VoucherData();
  private LinearLayout fastPayLayout;

  @Override protected int getLayoutId() {
    return R.layout.rtfn_fragment_coupon_list;
  }

  /**
   * The keys must match those read in initData. hasAgent is stored as a serializable Boolean,
   * which getBoolean reads back because Bundle keeps its values untyped.
   */
  public static CouponCarListFragment newInstance(int separateType, CouponRequestMutexData couponRequestMutexData, SubmitOrderBean submitOrderBean,
                                                  boolean hasAgent, int is_overseas, boolean isFast) {
    CouponCarListFragment fragment = new CouponCarListFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("IsSeperate", separateType);
    bundle.putSerializable("SubmitOrderBean", submitOrderBean);
    bundle.putSerializable("CouponRequestMutexData", couponRequestMutexData);
    bundle.putSerializable("has_agent_bundle", hasAgent);
    bundle.putInt("is_overseas", is_overseas);
    bundle.putBoolean("isFast", isFast);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * These are the vouchers chosen before this screen opened; buildItems marks them selected when
   * the rows are built.
   */
  private ArrayList<Amount.VoucherDiscount> selectedVouchers;
  private int separateType;
  private LinearLayout emptyLayout;
  private TextView emptyTextView;
  private RecyclerView mRecyclerView;
  /**
   * The presenter is created with this fragment as its callback, so its results arrive in
   * onPresenterResult.
   */
  private BasePresenter presenter = new CouponCardDataPresenter(this);
  /**
   * Per-bind scratch flag: onBindViewHolder sets it when a voucher is hidden or has a no-use
   * reason, and resets it to false at the end of each bind.
   */
  private boolean hasUnavailable = false;
  /**
   * Set only when isFast; otherwise null is sent as the warehouse in both the list request and
   * every selection request.
   */
  private String warehouseCode;
  private TextView useButton;
  /**
   * buildMutexData returns this instance, refilling it on each call rather than replacing it.
   */
  CouponRequestMutexData mutexData = new CouponRequestMutexData();
  /**
   * Maps a voucher id to the reason text shown for it. It is filled from the arguments and from
   * the replies to submitSelection, and onBindViewHolder reads it to disable rows.
   */
  private Map<String, String> hideVouchers;
  private boolean hasAgent;
  private int is_overseas;
  private SubmitOrderBean submitOrderBean;
  private boolean isFast = false;

  @Override protected void initData() {
    super.initData();
    // Arguments exist only when the fragment is created through newInstance; without them every
    // field keeps its default.
    Bundle bundle = getArguments();
    if (bundle != null) {
      separateType = bundle.getInt("IsSeperate");
      hasAgent = bundle.getBoolean("has_agent_bundle");
      is_overseas = bundle.getInt("is_overseas");
      // Only the selected list and the hide map of this argument are kept.
      CouponRequestMutexData mutexData = (CouponRequestMutexData) bundle.get("CouponRequestMutexData");
      selectedVouchers = mutexData.getmSelected();
      hideVouchers = mutexData.getHideVouchers();
      submitOrderBean = (SubmitOrderBean) bundle.get("SubmitOrderBean");
      isFast = bundle.getBoolean("isFast");
    }
  }

  /**
   * show and hide do nothing; the progress dialog opened by refresh and submitSelection is the
   * loading indicator this code displays. Retry only calls showDefaultContent.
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

  @Override protected void bindViews(View rootView) {
    mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
    emptyTextView = (TextView) rootView.findViewById(R.id.tv_no_empty_lineone);
    useButton = (TextView) rootView.findViewById(R.id.tv_to_ues);
    // isFast must already hold the argument value here, so initData has to run before bindViews.
    // The fast flow also picks the warehouse code that refresh sends.
    if (isFast) {
      warehouseCode = LocationHelper.getInstance().getWarehouseCode();
      useButton.setBackgroundResource(R.drawable.rtfn_bg_submit_pay_fast);
    } else {
      useButton.setBackgroundResource(R.drawable.rtfn_go_select_card);
    }
    // activity is cast without a check, so this fragment must be hosted by CouponListActivity for
    // the button to work.
    useButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ((CouponListActivity) activity).returnSelectedCoupon(buildMutexData());
      }
    });
    // The empty view stays hidden until a load reports zero usable coupons. refresh runs last, so
    // every view exists before a result can arrive.
    emptyLayout.setVisibility(View.GONE);
    refresh();
  }

  /**
   * The eight voucher groups are passed in the argument order buildItems expects, which differs
   * from the order the rows appear on screen.
   */
  private void applyVouchers(UseVouchersBean useableVouchers, List<Amount.VoucherDiscount> selectedVouchers) {
    voucherData.buildItems(useableVouchers.getSelfVoucher(), useableVouchers.getJaMallFreeVoucher(), useableVouchers.getBrandVoucher(),
                           useableVouchers.getSelfFreightFreeVoucher(), useableVouchers.getJaMallMainVoucher(), useableVouchers.getJaMallVoucher(),
                           useableVouchers.getAcrossMerchantVoucher(), useableVouchers.getExnewVoucher(), selectedVouchers);
    setupRecyclerView();
  }

  private void setupRecyclerView() {
    // Sizes are in dp except the text size, which is in sp: header 60, top offset 10, text 14,
    // plus four six-entry offset arrays that VoucherDecoration converts to pixels.
    mRecyclerView.addItemDecoration(
        new VoucherDecoration(mContext, 60, 10, 14, R.color.rtfn_color_black, new float[] { 35, 35, 35, 35, 35, 35 },
                              new float[] { 35, 35, 35, 35, 35, 35 }, new float[] { -5, -6, -6, -6, -6, -6 },
                              new float[] { 3, 3, 3, 3, 3, 3 }, new VoucherDecoration.HeaderCallback() {
          private Wrapper.Header header;
          private String name;

          // Header rows are the rows that carry a group's first voucher.
          public boolean isHeaderAt(View view, int position) {
            return voucherData.mItems.get(position) instanceof Wrapper.Header;
          }

          public void bindHeader(Wrapper.Header header) {
            this.header = header;
            name = header.getFirstVoucher().getMerchantName();
          }

          public void bindItem(Wrapper.VoucherItem item) {
            header = item.getHeader();
            name = item.getVoucher().getMerchantName();
          }

          // Dispatches the row to bindHeader or bindItem. Both set name to the merchant name of
          // the voucher the row shows, and full-width characters are converted before it is
          // returned.
          public String getHeaderName(View view, int position) {
            voucherData.mItems.get(position).dispatchTo(this);
            return StringUtils.fullWidthToHalfWidth(name);
          }
        }, voucherData));
    // Each call attaches a new decoration and a new adapter.
    mRecyclerView.setAdapter(new CouponAdapter());
  }

  @Override public void onClick(View v) {

  }

  /**
   * Only CouponCardDataResult is handled in full. Any other result shows its description, and only
   * when the code is 1000. The dialog from refresh is faded out here in every case.
   */
  @Override public void onPresenterResult(BasePresenter.PresenterResult presenterResult) {
    if (presenterResult instanceof CouponCardDataPresenter.CouponCardDataResult) {
      handleCouponCardResult((CouponCardDataPresenter.CouponCardDataResult) presenterResult);
    } else {
      if (presenterResult.getErrorCode() == 1000 && presenterResult.getErrorDesc() != null) {
        ToastUtils.showShortToast(presenterResult.getErrorDesc());
      }
    }
    ProgressDialogUtils.fadeOut();
  }

  /**
   * The request is handed over with SET_REQUEST_DATA before LOAD_DATA is issued. The loading
   * dialog shown first is closed in onPresenterResult.
   */
  private void refresh() {
    ProgressDialogUtils.showLoading(activity);
    CouponCardDataModel.VoucherRequest historyRequest = new CouponCardDataModel.VoucherRequest();
    historyRequest.setPointType(2);
    historyRequest.setSeparateType(separateType);
    historyRequest.setSubmitOrderBean(submitOrderBean);
    historyRequest.setWhSeq(warehouseCode);
    presenter.execute(BasePresenter.Command.SET_REQUEST_DATA, historyRequest);
    presenter.execute(BasePresenter.Command.LOAD_DATA, false);
  }

  /**
   * When the server reports no usable coupons, the empty view replaces the list. The early return
   * skips the fadeOut below, but onPresenterResult fades the dialog out after this method returns.
   * If the host is not CouponListActivity, the counts are not updated and the empty state is never
   * shown.
   */
  private void handleCouponCardResult(CouponCardDataPresenter.CouponCardDataResult result) {
    VoucherListResponse voucherList = result.getVoucherList();
    if (result.isSuccess() && voucherList != null) {
      VoucherList pointList = voucherList.getPointList();
      if (pointList != null && pointList.getUseVouchers() != null) {
        // Rows are built before the count check, so the adapter holds data even when the list is
        // then hidden.
        applyVouchers(pointList.getUseVouchers(), selectedVouchers);
        if (activity instanceof CouponListActivity) {
          ((CouponListActivity) activity).updateUsedCount(pointList.getNoUseCount());
          if (pointList.getUseCount() > 0) {
            ((CouponListActivity) activity).updateUsableCount(pointList.getUseCount());
          } else {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTextView.setText(R.string.rtfn_used_coupon_card);
            mRecyclerView.setVisibility(View.GONE);
            return;
          }
        }
      }
    }
    ProgressDialogUtils.fadeOut();
  }

  /**
   * Gathers the selected vouchers of every selected header into one list, in HashSet iteration
   * order rather than screen order. The hide map is copied in, so the caller also learns which
   * vouchers were excluded.
   */
  public CouponRequestMutexData buildMutexData() {
    ArrayList<Amount.VoucherDiscount> selectedDiscounts = new ArrayList<>();

    for (Wrapper.Header header : voucherData.selectedHeaders) {
      selectedDiscounts.addAll(header.getSelectedVouchers());
    }
    mutexData.setHideVouchers(hideVouchers);
    mutexData.setmSelected(selectedDiscounts);
    return mutexData;
  }

  /**
   * Shows one row per entry of voucherData.mItems. header and voucher are scratch fields:
   * dispatchToAdapter fills them from the row at a position. Each method must dispatch before
   * reading them, because any other bind overwrites them.
   */
  private class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Wrapper.Header header;
    private Amount.VoucherDiscount voucher;

    public CouponAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
      final CouponViewHolder holder = new CouponViewHolder(
          LayoutInflater.from(mContext).inflate(R.layout.rtfn_coupon_list_item, parent, false));
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Only ArrayIndexOutOfBoundsException is caught; any other failure from a stale position
          // propagates.
          try {
            onItemClick(holder);
          } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
          }
        }
      });
      return holder;
    }

    public void setHeader(Wrapper.Header header) {
      this.header = header;
      this.voucher = header.getFirstVoucher();
    }

    public void setItem(Wrapper.VoucherItem item) {
      this.header = item.getHeader();
      this.voucher = item.getVoucher();
    }

    /**
     * Toggles the tapped voucher. A selected voucher in a selected header is deselected, and its
     * header is dropped once it is empty. Otherwise the voucher is selected. In both cases the
     * full selection across all headers is rebuilt and sent, together with the tapped voucher so a
     * rejection can be undone.
     */
    private void onItemClick(CouponViewHolder holder) {
      final int position = holder.getAdapterPosition();
      voucherData.mItems.get(position).dispatchToAdapter(this);
      // Example: a single-select header has A selected and the user taps B. This goes to the else
      // branch, where select clears A and adds B, and the header stays in selectedHeaders.
      if (voucherData.selectedHeaders.contains(header) && header.isSelected(voucher)) {
        header.deselect(voucher);
        if (header.isNoneSelected()) {
          voucherData.selectedHeaders.remove(header);
        }
        ArrayList<Amount.VoucherDiscount> selectedList = new ArrayList<>();

        for (Wrapper.Header header : voucherData.selectedHeaders) {
          selectedList.addAll(header.getSelectedVouchers());
        }
        submitSelection(voucher, selectedList, hasAgent, is_overseas, separateType);
      } else {
        header.select(voucher);
        voucherData.selectedHeaders.add(header);

        ArrayList<Amount.VoucherDiscount> selectedList = new ArrayList<>();
        for (Wrapper.Header header : voucherData.selectedHeaders) {
          selectedList.addAll(header.getSelectedVouchers());
        }

        submitSelection(voucher, selectedList, hasAgent, is_overseas, separateType);
      }
    }

    /**
     * Sends the whole selection to VoucherApi and updates hideVouchers from the reply. Rows are
     * rebound with notifyDataSetChanged on success and on error.
     */
    public void submitSelection(final Amount.VoucherDiscount voucherDiscount, ArrayList<Amount.VoucherDiscount> mSelected, boolean hasAgent, int
        is_overseas, int separateType) {
      ProgressDialogUtils.showLoading(CouponCarListFragment.this.activity);
      // The header field is copied now because later binds overwrite it before the asynchronous
      // reply arrives. The rollback below must undo the header that was actually tapped.
      final Wrapper.Header requestHeader = header;
      VoucherApi.getInstance().buildVoucherRequest(mSelected, hasAgent, is_overseas, separateType, warehouseCode, new RequestCallback() {
        @Override public void onSuccess(int reqCode, ApiResponse result, boolean isFullData, String rawData) {
          ProgressDialogUtils.fadeOut();
          CouponRequestMutexData mutexData = new CouponRequestMutexData();
          // On success, the hide map from the body replaces the local map. If the body is of
          // another type, hideVouchers is left as it was.
          if (result.isOperationSuccessful()) {
            if (result.getBody() instanceof CouponRequestMutexData) {
              mutexData = (CouponRequestMutexData) result.getBody();
              hideVouchers = mutexData.getHideVouchers();
            }
          } else {
            // A failure with code 1000 and a message shows that message. If the body names hidden
            // vouchers, they are merged into the local map; otherwise the tapped voucher is
            // deselected to undo the change. Any other failure keeps the selection as it was sent.
            if (result.errorCode == 1000 && !Utils.isEmpty(result.errorDesc)) {
              ToastUtils.showShortToast(result.errorDesc);
              if (result.getBody() instanceof CouponRequestMutexData) {
                mutexData = (CouponRequestMutexData) result.getBody();
              }
              if (mutexData != null && !Utils.isEmpty(mutexData.hideVouchers)) {
                if (hideVouchers == null) {
                  hideVouchers = new HashMap<>();
                }
                hideVouchers.putAll((mutexData.hideVouchers));
              } else {
                requestHeader.deselect(voucherDiscount);
                if (requestHeader.isNoneSelected()) {
                  voucherData.selectedHeaders.remove(requestHeader);
                }
              }
            }
          }
          notifyDataSetChanged();
        }

        // A transport error keeps the selection as it was toggled locally; the rebind only
        // refreshes the rows.
        @Override public void onError(int reqCode, int errCode, String strCode, String errMsg) {
          ProgressDialogUtils.fadeOut();
          notifyDataSetChanged();
        }
      });
    }

    /**
     * Binding can change the selection. A voucher whose id is a key of hideVouchers is deselected,
     * and its header leaves selectedHeaders once empty, so buildMutexData stops returning that
     * voucher after its row is bound.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      final CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
      voucherData.mItems.get(position).dispatchToAdapter(this);
      if (hideVouchers != null) {
        for (final String key : hideVouchers.keySet()) {
          if (voucher.getVoucher_id().equals(key)) {
            header.deselect(voucher);
            if (header.isNoneSelected()) {
              voucherData.selectedHeaders.remove(header);
            }
            hasUnavailable = true;
            couponViewHolder.unavailableText.setText(hideVouchers.get(key));
            break;
          }
        }
      }
      // The voucher's own no-use reason is written after the hide-map text, so it takes precedence
      // whenever it is non-empty.
      if (!Utils.isEmpty(voucher.getNoUseReason())) {
        hasUnavailable = true;
        couponViewHolder.unavailableText.setText(voucher.getNoUseReason());
      }
      // Unavailable rows are dimmed to 40%, made not clickable and given the disabled selection
      // image.
      if (hasUnavailable) {
        setItemAlpha(couponViewHolder, 0.4f);
        couponViewHolder.itemView.setClickable(false);
        couponViewHolder.selectionIcon.setImageResource(R.drawable.rtfn_icon_shoppingcart_selected_not);
        couponViewHolder.unavailableText.setVisibility(View.VISIBLE);
      } else {
        setItemAlpha(couponViewHolder, 1.0f);
        couponViewHolder.itemView.setClickable(true);
        if (isFast) {
          couponViewHolder.selectionIcon.setImageResource(R.drawable.rtfn_submit_order_coupon_checked_fast);
        } else {
          couponViewHolder.selectionIcon.setImageResource(R.drawable.rtfn_submit_order_coupon_checked);
        }
        couponViewHolder.unavailableText.setVisibility(View.GONE);
      }
      couponViewHolder.titleText.setText(voucher.getTypeName());
      final GradientDrawable topDrawable = (GradientDrawable) couponViewHolder.topView.getBackground();
      // The voucher color tints the top background, the title and the amount. The top view's
      // background must be a GradientDrawable, or the cast fails.
      final int titleColor = DisplayUtils.parseColor(voucher.getVoucherColor());
      topDrawable.setColor(titleColor);
      couponViewHolder.titleText.setTextColor(titleColor);
      Utils.setPriceText(couponViewHolder.amountText, voucher.getValue() + "", 1, titleColor);
      couponViewHolder.thresholdText.setText(StringUtils.fullWidthToHalfWidth(voucher.getThreshold()));
      // The face-value line appears only when the usable amount differs from the face value. For
      // example, value 10 and canUse 8 fills the format string with canUse; equal values hide the
      // line.
      final Double canUse = Double.valueOf(voucher.getCanUse());
      final Double value = Double.valueOf(voucher.getValue());
      if (Double.compare(canUse, value) != 0) {
        couponViewHolder.faceValueText.setVisibility(View.VISIBLE);
        couponViewHolder.faceValueText
            .setText(Html.fromHtml(String.format(CouponCarListFragment.this.getString(R.string.rtfn_coupon_face_value), voucher.getCanUse())));
      } else {
        couponViewHolder.faceValueText.setVisibility(View.GONE);
      }
      if (!StringUtils.isEmpty(voucher.getScope_description())) {
        couponViewHolder.scopeText.setVisibility(View.VISIBLE);
        // The slogan is appended in corner brackets only when the display status is "1"; otherwise
        // only the scope text is shown.
        if (!StringUtils.isEmpty(voucher.getSlogan()) && voucher.getDisplay_status().equals("1")) {
          couponViewHolder.scopeText.setText(voucher.getScope_description() + "\u3010" + voucher.getSlogan() + "\u3011");
        } else {
          couponViewHolder.scopeText.setText(voucher.getScope_description());
        }
      } else {
        couponViewHolder.scopeText.setVisibility(View.GONE);
      }
      // Joins the date parts of the effective date and the deadline with a full-width tilde, then
      // passes the whole string through fullWidthToHalfWidth.
      couponViewHolder.deadlineText.setText(
          StringUtils.fullWidthToHalfWidth(DateHelper.extractDatePart(voucher.getEffectdt()) + "\uff5e" + DateHelper.extractDatePart(voucher.getDeadline())));
      // Because selectedHeaders is checked first, a voucher still in a header's set shows as
      // unselected once that header has been dropped.
      if (voucherData.selectedHeaders.contains(header)) {
        couponViewHolder.selectionIcon.setSelected(header.isSelected(voucher));
      } else {
        couponViewHolder.selectionIcon.setSelected(false);
      }
      // Reset so the next bind starts out as available.
      hasUnavailable = false;
    }

    /**
     * Puts every character of the text on its own line.
     * @param desc string to be output as vertical format
     * @return the vertical text result
     */
    public String toVerticalText(String desc) {
      // Example: "ABC" becomes "A\nB\nC". No newline follows the last character, and an empty
      // string gives an empty result.
      char[] tempCh = desc.toCharArray();
      StringBuffer temp = new StringBuffer();
      for (int i = 0; i < tempCh.length; i++) {
        if (i == tempCh.length - 1) {
          temp.append(tempCh[i]);
        } else {
          temp.append(tempCh[i]).append("\n");
        }
      }
      return temp.toString();
    }

    /**
     * Dims every part of the row except the selection icon and the unavailable reason, which stay
     * fully opaque.
     */
    private void setItemAlpha(CouponViewHolder holder, float alpha) {
      if (holder != null) {
        holder.topView.setAlpha(alpha);
        holder.amountText.setAlpha(alpha);
        holder.thresholdText.setAlpha(alpha);
        holder.titleText.setAlpha(alpha);
        holder.faceValueText.setAlpha(alpha);
        holder.scopeText.setAlpha(alpha);
        holder.dashLine.setAlpha(alpha);
        holder.deadlineText.setAlpha(alpha);
      }
    }

    /**
     * Headers and items are counted together, because each header row also shows a voucher.
     */
    @Override public int getItemCount() {
      return voucherData.mItems.size();
    }

    private class CouponViewHolder extends RecyclerView.ViewHolder {

      TextView amountText;

      TextView thresholdText;

      TextView faceValueText;

      TextView scopeText;

      TextView deadlineText;

      ImageView selectionIcon;

      TextView titleText;

      View topView;

      DashedLineView dashLine;

      TextView unavailableText;

      public CouponViewHolder(View itemView) {
        super(itemView);
        amountText = (TextView) itemView.findViewById(R.id.left_coupon_amount);
        thresholdText = (TextView) itemView.findViewById(R.id.tv_threshold);
        faceValueText = (TextView) itemView.findViewById(R.id.tv_face_value);
        scopeText = (TextView) itemView.findViewById(R.id.tv_apply_range);
        deadlineText = (TextView) itemView.findViewById(R.id.coupon_deadline);
        selectionIcon = (ImageView) itemView.findViewById(R.id.selection_tip);
        titleText = (TextView) itemView.findViewById(R.id.coupon_title);
        topView = itemView.findViewById(R.id.v_coupon_top);
        dashLine = (DashedLineView) itemView.findViewById(R.id.dash_line);
        unavailableText = (TextView) itemView.findViewById(R.id.tv_unavailable_reason);
      }
    }
  }

  enum Type {
    /**
     * Each id equals the constant's position plus one, from VOUCHER at 1 to FREE_SHOP_VOUCHER at
     * 8.
     */
    VOUCHER(1), BONUS(2), POINT(3), SHOP_VOUCHER(4), PLATFORM_VOUCHER(5), FREE_SELF_VOUCHER(6), BRAND_VOUCHER(7), FREE_SHOP_VOUCHER(8);

    private int _id;

    Type(int id) {
      _id = id;
    }

    public int getValue() {
      return _id;
    }
  }

  /**
   * Converts its dp and sp arguments to pixels once, in the constructor. Its only effect on layout
   * is the extra top gap from getItemOffsets, since onDrawOver draws nothing.
   */
  static class VoucherDecoration extends RecyclerView.ItemDecoration {

    private Rect tmpRect = new Rect();
    private Context mContext;
    private HeaderCallback callback;
    private float topOffset;
    private float bottomOffset;
    private float headerHeight;
    private float[] offsetsA;
    private float[] offsetsB;
    private float[] offsetsC;
    private float[] offsetsD;
    private float[] offsetsE;
    private TextPaint textPaint;
    private Paint mPaint;
    private Wrapper.VoucherData voucherData;
    private final Resources resources;

    public VoucherDecoration(Context context, int headerHeight, int topOffset, int textSize, int textColorRes, float[] offsetsA, float[] offsetsB,
                             float[] offsetsC, float[] offsetsD, HeaderCallback callback, Wrapper.VoucherData voucherData) {
      // Integer math centres the text within the header. With header 60 and text 14, (60 - 14 + 6)
      // / 2 = 26 dp becomes topOffset; an odd difference is truncated. The topOffset argument
      // itself becomes bottomOffset.
      int offset = (headerHeight - textSize + 6) / 2;
      this.resources = context.getResources();
      this.mContext = context;
      this.callback = callback;
      this.topOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offset, resources.getDisplayMetrics());
      this.bottomOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topOffset, resources.getDisplayMetrics());
      this.headerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headerHeight, resources.getDisplayMetrics());
      this.voucherData = voucherData;
      // Every array takes the length of offsetsA, so the other three arrays must be at least that
      // long.
      int position = offsetsA.length;
      this.offsetsA = new float[position];
      this.offsetsB = new float[position];
      this.offsetsC = new float[position];
      this.offsetsD = new float[position];
      this.offsetsE = new float[position];
      for (int i = 0; i < position; i++) {
        this.offsetsA[i] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetsA[i], resources.getDisplayMetrics());
        this.offsetsB[i] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetsB[i], resources.getDisplayMetrics());
        // Inside this loop, offsetsB[i] is the raw dp argument, because the parameter hides the
        // field. With header 60 and offset 35, float division gives (60 + 35 + 3) / 2 = 49 dp.
        this.offsetsE[i] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float) headerHeight + offsetsB[i] + 3) / 2, resources.getDisplayMetrics());
        this.offsetsC[i] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetsC[i], resources.getDisplayMetrics());
        this.offsetsD[i] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetsD[i], resources.getDisplayMetrics());
      }
      this.textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.DITHER_FLAG);
      this.mPaint = new Paint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.DITHER_FLAG);
      textPaint.setColor(resources.getColor(textColorRes));
      // The text size is scaled as sp, so it follows the user's font scale, unlike the dp values
      // above.
      textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, resources.getDisplayMetrics()));
      mPaint.setColor(context.getResources().getColor(R.color.rtfn_color_line));
      // A stroke width of 1 means one pixel; it is not converted from dp.
      mPaint.setStrokeWidth(1);
    }

    /**
     * The 35 added below is in raw pixels, not converted like the constructor's values, so the
     * gap's size in dp varies with screen density.
     */
    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      parent.getChildAdapterPosition(view);
      // fixed gap above every item
      outRect.top += 35;
    }

    @Override public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    /**
     * Implemented by the anonymous callback in setupRecyclerView. bindHeader and bindItem are
     * reached through Wrapper.dispatchTo rather than called directly.
     */
    interface HeaderCallback {

      public boolean isHeaderAt(View view, int position);

      public String getHeaderName(View view, int position);

      void bindHeader(Wrapper.Header header);

      void bindItem(Wrapper.VoucherItem voucherItem);
    }
  }

  /**
   * Base of the row model: each row is a Header or a VoucherItem. dispatchTo and dispatchToAdapter
   * call the matching bind method through the subclass override, so callers need no instanceof
   * checks.
   */
  private static abstract class Wrapper {
    /**
     * A row for a voucher other than its group's first. It keeps a reference to its group's
     * header, which owns the selection state.
     */
    public static final class VoucherItem extends Wrapper {

      private Header header;
      private Amount.VoucherDiscount voucher;

      public VoucherItem(Header header, Amount.VoucherDiscount voucher) {
        this.header = header;
        this.voucher = voucher;
      }

      public Header getHeader() {
        return header;
      }

      public void setHeader(Header header) {
        this.header = header;
      }

      public Amount.VoucherDiscount getVoucher() {
        return voucher;
      }

      public void setVoucher(Amount.VoucherDiscount voucher) {
        this.voucher = voucher;
      }

      @Override protected void visitCallback(VoucherDecoration.HeaderCallback callback) {
        callback.bindItem(this);
      }

      @Override protected void visitAdapter(CouponAdapter adapter) {
        adapter.setItem(this);
      }
    }

    /**
     * One group of vouchers, whose row shows the first voucher. Identity rests on a random UUID,
     * so two headers built from the same vouchers are still distinct, and HashSet membership in
     * VoucherData depends only on the instance.
     */
    private static final class Header extends Wrapper implements Comparable {

      public enum HeaderType {
        BRAND, SELF_SUPPORT, PLATFORM, THIRD_PARTY_SHOP, EX_NEW, ACROSS
      }

      private UUID id = UUID.randomUUID();
      private HeaderType type;
      private boolean multiSelect;
      private Amount.VoucherDiscount firstVoucher;
      /**
       * allVouchers answers containsVoucher when preselected vouchers are restored;
       * selectedVouchers holds the current choice. Both sets rely on the voucher's equals and
       * hashCode.
       */
      private Set<Amount.VoucherDiscount> allVouchers = new HashSet<>();
      private Set<Amount.VoucherDiscount> selectedVouchers = new HashSet<>();

      public Header(HeaderType type, Amount.VoucherDiscount firstVoucher, boolean multiSelect) {
        this.type = type;
        this.firstVoucher = firstVoucher;
        this.multiSelect = multiSelect;
      }

      public UUID getId() {
        return id;
      }

      public Amount.VoucherDiscount getFirstVoucher() {
        return firstVoucher;
      }

      public boolean isSelected(Amount.VoucherDiscount voucher) {
        return selectedVouchers.contains(voucher);
      }

      public List<Amount.VoucherDiscount> getSelectedVouchers() {
        // Returns a fixed-size snapshot: later changes to the header do not alter it, and add or
        // remove on it throws.
        return Arrays.asList(selectedVouchers.toArray(new Amount.VoucherDiscount[0]));
      }

      public void select(Amount.VoucherDiscount voucher) {
        if (voucher != null) {
          // A single-select header keeps at most one voucher, so selecting B after A clears A
          // first. A multi-select header simply adds the voucher.
          if (!multiSelect && !selectedVouchers.isEmpty()) {
            selectedVouchers.clear();
          }
          selectedVouchers.add(voucher);
        }
      }

      public boolean isNoneSelected() {
        return selectedVouchers.isEmpty();
      }

      public void deselect(Amount.VoucherDiscount voucher) {
        selectedVouchers.remove(voucher);
      }

      public boolean containsVoucher(Amount.VoucherDiscount voucher) {
        return allVouchers.contains(voucher);
      }

      public void addAllVouchers(List<Amount.VoucherDiscount> discountList) {
        allVouchers.addAll(discountList);
      }

      public HeaderType getType() {
        return type;
      }

      @Override public int hashCode() {
        // The id's string hash plus 17 * 31 = 527. It depends only on the id, which keeps it
        // consistent with equals.
        return id.toString().hashCode() + 17 * 31;
      }

      public int compareTo(Object other) {
        return compareToHeader((Header) other);
      }

      /**
       * Headers of the same class are ordered by UUID; null and headers of any other class compare
       * as -1.
       */
      public int compareToHeader(Header other) {
        if (other == this) {
          return 0;
        } else if (other == null) {
          return -1;
        } else if (other.getClass() == getClass()) {
          return id.compareTo(other.getId());
        } else {
          return -1;
        }
      }

      public boolean equals(Object other) {
        if (other == this) {
          return true;
        } else if (other == null) {
          return false;
        } else if (other.getClass() == getClass()) {
          return id.equals(((Header) other).getId());
        } else {
          return false;
        }
      }

      @Override protected void visitCallback(VoucherDecoration.HeaderCallback callback) {
        callback.bindHeader(this);
      }

      @Override protected void visitAdapter(CouponAdapter adapter) {
        adapter.setHeader(this);
      }
    }

    public void dispatchTo(VoucherDecoration.HeaderCallback callback) {
      visitCallback(callback);
    }

    public void dispatchToAdapter(CouponAdapter adapter) {
      visitAdapter(adapter);
    }

    protected abstract void visitCallback(VoucherDecoration.HeaderCallback callback);

    protected abstract void visitAdapter(CouponAdapter adapter);

    /**
     * Rows and selection state for one screen. mItems is the adapter's row list, and
     * selectedHeaders is the subset of allHeaders that the click and bind code keep for headers
     * with a chosen voucher.
     */
    public static final class VoucherData {

      public Set<Header> selectedHeaders = new HashSet<>();
      public Set<Header> allHeaders = new HashSet<>();
      public List<Wrapper> mItems = new ArrayList<>();

      /**
       * Appends rows group by group in a fixed order: brand lists, self, self freight, across
       * merchant, shop lists, platform main, ex-new, then the free shop lists. Each non-empty
       * group adds a header carrying its first voucher and one VoucherItem per remaining voucher,
       * so a group of 3 vouchers gives 3 rows. Nothing is cleared first, so the lists and sets
       * grow with each call.
       */
      public void buildItems(List<Amount.VoucherDiscount> selfVouchers, List<ArrayList<Amount.VoucherDiscount>> jaMallFreeVoucher,
                             List<ArrayList<Amount.VoucherDiscount>> brandVoucher, List<Amount.VoucherDiscount> selfFreightVoucher,
                             List<Amount.VoucherDiscount> jaMallMainVoucher, List<ArrayList<Amount.VoucherDiscount>> jaMallVoucher,
                             List<Amount.VoucherDiscount> acrossMerchantVoucher, List<Amount.VoucherDiscount> exnewVoucher,
                             List<Amount.VoucherDiscount> selectedVouchers) {
        if (brandVoucher != null) {
          for (List<Amount.VoucherDiscount> discount : brandVoucher) {
            if (discount != null && discount.size() > 0) {
              // The first voucher's multi-select flag decides for the whole group; any non-zero
              // value enables multi-select.
              boolean multiSelect = discount.get(0).getMulti_select() != 0;
              Header header = new Header(Header.HeaderType.BRAND, discount.get(0), multiSelect);
              header.addAllVouchers(discount);
              allHeaders.add(header);
              mItems.add(header);
              if (discount.subList(1, discount.size()).size() > 0) {
                for (Amount.VoucherDiscount voucher : discount.subList(1, discount.size())) {
                  mItems.add(new VoucherItem(header, voucher));
                }
              }
            }
          }
        }
        if (selfVouchers != null && selfVouchers.size() > 0) {
          boolean multiSelect = selfVouchers.get(0).getMulti_select() != 0;
          // Self and self-freight vouchers both get the SELF_SUPPORT type but separate headers, so
          // each group keeps its own selection.
          Header header = new Header(Header.HeaderType.SELF_SUPPORT, selfVouchers.get(0), multiSelect);
          header.addAllVouchers(selfVouchers);
          allHeaders.add(header);
          mItems.add(header);
          if (selfVouchers.size() > 1) {
            for (Amount.VoucherDiscount voucher : selfVouchers.subList(1, selfVouchers.size())) {
              mItems.add(new VoucherItem(header, voucher));
            }
          }
        }
        if (selfFreightVoucher != null && selfFreightVoucher.size() > 0) {
          boolean multiSelect = selfFreightVoucher.get(0).getMulti_select() != 0;
          Header header = new Header(Header.HeaderType.SELF_SUPPORT, selfFreightVoucher.get(0), multiSelect);
          header.addAllVouchers(selfFreightVoucher);
          allHeaders.add(header);
          mItems.add(header);
          if (selfFreightVoucher.size() > 1) {
            for (Amount.VoucherDiscount voucher : selfFreightVoucher.subList(1, selfFreightVoucher.size())) {
              mItems.add(new VoucherItem(header, voucher));
            }
          }
        }
        if (acrossMerchantVoucher != null && acrossMerchantVoucher.size() > 0) {
          boolean multiSelect = acrossMerchantVoucher.get(0).getMulti_select() != 0;
          Header header = new Header(Header.HeaderType.ACROSS, acrossMerchantVoucher.get(0), multiSelect);
          header.addAllVouchers(acrossMerchantVoucher);
          allHeaders.add(header);
          mItems.add(header);
          if (acrossMerchantVoucher.size() > 1) {
            for (Amount.VoucherDiscount voucher : acrossMerchantVoucher.subList(1, acrossMerchantVoucher.size())) {
              mItems.add(new VoucherItem(header, voucher));
            }
          }
        }
        if (jaMallVoucher != null) {
          for (List<Amount.VoucherDiscount> discount : jaMallVoucher) {
            if (discount != null && discount.size() > 0) {
              boolean multiSelect = discount.get(0).getMulti_select() != 0;
              Header header = new Header(Header.HeaderType.THIRD_PARTY_SHOP, discount.get(0), multiSelect);
              header.addAllVouchers(discount);
              allHeaders.add(header);
              mItems.add(header);
              if (discount.subList(1, discount.size()).size() > 0) {
                for (Amount.VoucherDiscount voucher : discount.subList(1, discount.size())) {
                  mItems.add(new VoucherItem(header, voucher));
                }
              }
            }
          }
        }
        if (jaMallMainVoucher != null && jaMallMainVoucher.size() > 0) {
          boolean multiSelect = jaMallMainVoucher.get(0).getMulti_select() != 0;
          Header header = new Header(Header.HeaderType.PLATFORM, jaMallMainVoucher.get(0), multiSelect);
          header.addAllVouchers(jaMallMainVoucher);
          allHeaders.add(header);
          mItems.add(header);
          if (jaMallMainVoucher.size() > 1) {
            for (Amount.VoucherDiscount voucher : jaMallMainVoucher.subList(1, jaMallMainVoucher.size())) {
              mItems.add(new VoucherItem(header, voucher));
            }
          }
        }
        if (exnewVoucher != null && exnewVoucher.size() > 0) {
          boolean multiSelect = exnewVoucher.get(0).getMulti_select() != 0;
          Header header = new Header(Header.HeaderType.EX_NEW, exnewVoucher.get(0), multiSelect);
          header.addAllVouchers(exnewVoucher);
          allHeaders.add(header);
          mItems.add(header);
          if (exnewVoucher.size() > 1) {
            for (Amount.VoucherDiscount voucher : exnewVoucher.subList(1, exnewVoucher.size())) {
              mItems.add(new VoucherItem(header, voucher));
            }
          }
        }
        if (jaMallFreeVoucher != null) {
          for (List<Amount.VoucherDiscount> discount : jaMallFreeVoucher) {
            if (discount != null && discount.size() > 0) {
              boolean multiSelect = discount.get(0).getMulti_select() != 0;
              // Free shop vouchers get THIRD_PARTY_SHOP, the same type as the shop lists above,
              // with one header per list.
              Header header = new Header(Header.HeaderType.THIRD_PARTY_SHOP, discount.get(0), multiSelect);
              header.addAllVouchers(discount);
              allHeaders.add(header);
              mItems.add(header);
              if (discount.subList(1, discount.size()).size() > 0) {
                for (Amount.VoucherDiscount voucher : discount.subList(1, discount.size())) {
                  mItems.add(new VoucherItem(header, voucher));
                }
              }
            }
          }
        }
        // Restores earlier choices. Each voucher is selected into the first header, in HashSet
        // iteration order, whose group contains it; a voucher found in no group is skipped. A
        // single-select header ends up holding only the last matching voucher.
        if (selectedVouchers != null) {
          for (Amount.VoucherDiscount discount : selectedVouchers) {
            for (Header header : allHeaders) {
              if (header.containsVoucher(discount)) {
                header.select(discount);
                this.selectedHeaders.add(header);
                break;
              }
            }
          }
        }
      }
    }
  }
}
