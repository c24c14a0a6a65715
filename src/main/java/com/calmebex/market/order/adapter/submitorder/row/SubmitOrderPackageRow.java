/*
 * Builds and binds one package row of the order-submission list: the store header, the fresh and
 * overseas badges, the item images with quantity controls, and a delivery-time block backed by a
 * date/slot wheel popup. The constructor reads the package's selectable dates and builds the wheel
 * adapters and the popup once per row. bindView creates or reuses the row views and calls
 * refreshAll, which runs refresh for the content and then updateDeliveryView for the delivery
 * block. Choices go to the hosting SubmitOrderActivity in three steps: saveSelectedTime stores
 * them under the package's unique key, saveDeliverySelection requests on-time info and updates the
 * activity's DingshidaBean list, and notifyPackageChanged asks the activity to resync. The fields
 * timeSlots and payDeadlineMap always follow the date last picked, and the wheel adapters read
 * them directly.
 */
package com.calmebex.market.order.adapter.submitorder.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.account.view.MeasureItemLinearLayoutManager;
import com.calmebex.market.anim.effect.ViewAnimHelper;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.order.activity.SubmitOrderActivity;
import com.calmebex.market.order.adapter.submitorder.data.PackageData;
import com.calmebex.market.order.bean.Commodity;
import com.calmebex.market.order.bean.DingshidaBean;
import com.calmebex.market.order.bean.PackageWithTimeInfo;
import com.calmebex.market.order.bean.ShopCartInfo;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.order.callback2.FreightDetailCallback;
import com.calmebex.market.order.type.PayCode;
import com.calmebex.market.order.view.OderNumControl;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.FootTagView;
import com.calmebex.market.view.LinearTextView;
import com.fresco.util.BitmapFetcher;
import com.wheelview.OnWheelChangedListener;
import com.wheelview.WheelView;
import com.wheelview.adapters.AbstractWheelTextAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 按包裹显示时,包裹信息显示布局类
 */
public class SubmitOrderPackageRow extends SubmitOrderRow {
    /**
     * Views of the most recently bound row. It is null until bindView runs, which is why refresh,
     * updateDeliveryView and setPayReminderVisible return early or skip their work when it is
     * missing.
     */
    protected PackageViewHolder packageHolder;
    private int pendingPosition;//透传pendingPosition
    /**
     * Slot strings of the date currently in play. TimeWheelAdapter reads this field on every call,
     * so reassigning it changes what the time wheel lists. It starts empty and is replaced from
     * the first date in the constructor, on date-wheel changes, in syncWheelSelection and in
     * saveSelectedTime.
     */
    private List<String> timeSlots = new ArrayList<>();
    /**
     * Maps each slot string of the current date to its payment deadline in milliseconds, the form
     * later passed to new Date. Except in syncWheelSelection, it is reassigned together with
     * timeSlots from the same date entry.
     */
    private Map<String, Long> payDeadlineMap = new HashMap<>();
    /**
     * Selectable dates taken from the package's set times. The constructor calls size() on it, so
     * it must not be null. DateWheelAdapter reads it directly, so date wheel index i always means
     * deliveryTimes.get(i).
     */
    private List<SubmitOrderResponseInfo.DeliveryDateTime> deliveryTimes;
    private FreightDetailCallback packageListener;
    private PopupWindow popupWindow;
    private LinearLayout logisticsPanel;
    private WheelView dateWheel;
    private WheelView timeWheel;
    private TextView confirmButton;
    private TextView cancelButton;
    private DateWheelAdapter dateAdapter;
    private TimeWheelAdapter timeAdapter;
    private RecyclerView.Adapter recyclerAdapter;
    /**
     * Payment method code. It picks the wording of the deadline tip, since cash on delivery uses
     * its own string, and it is sent to the activity with requestOnTimeInfo.
     */
    private int payType = 0;
    /**
     * Set by setPayReminderVisible. When it is not -1, it overrides the package's own
     * pay_reminder_show inside showSelectedDelivery.
     */
    private int payReminderShow = -1;//付款提醒显示状态 1显示 0隐藏 -1未设置
    /**
     * When true, updateDeliveryView hides the whole delivery block and returns before any picker
     * wiring or saving happens.
     */
    private boolean isFast;//是否是快速模式
    /**
     * Group-buy flag copied from the first item's main commodity by saveDeliverySelection and
     * forwarded unchanged to requestOnTimeInfo.
     */
    private String isGroupBuy;
    /**
     * Guards the two wheel changing listeners. The wheels belong to this row's single popup and
     * updateDeliveryView runs on every refresh, so without this flag each rebind would add one
     * more listener to each wheel.
     */
    private boolean wheelListenersAdded;
    /**
     * Starts at -1 before any toggle, becomes 1 after the user expands the full tag view and 2
     * after collapsing back to icons. bindFootTags reapplies it, so a rebind keeps the user's
     * choice.
     */
    private int footTagState = -1;

    /**
     * Seeds the time wheel with the slots of the first date, so a fresh picker opens on date 0 and
     * slot 0. The adapters and the popup are built once here and reused across every rebind of
     * this row.
     */
    public SubmitOrderPackageRow(Context context, PackageData packageData, FreightDetailCallback listener,
                                 int payType, boolean isFast) {
        super(context, packageData);
        packageListener = listener;
        this.payType = payType;
        this.isFast = isFast;
        deliveryTimes = getPackageInfo().getSetTimes();
        // With no dates, timeSlots stays an empty list and payDeadlineMap an empty map, so the
        // time wheel lists nothing.
        if (deliveryTimes.size() > 0) {
            timeSlots = deliveryTimes.get(0).getTimes();
            payDeadlineMap = deliveryTimes.get(0).getPay_time_deadline_map();
        }

        // Both adapters use grey text at size 14. The date-change listener rebuilds the time
        // adapter with these same two settings so the look stays the same.
        dateAdapter = new DateWheelAdapter(getContext());
        dateAdapter.setTextColor(Color.parseColor("#696969"));
        dateAdapter.setTextSize(14);
        timeAdapter = new TimeWheelAdapter(getContext());
        timeAdapter.setTextColor(Color.parseColor("#696969"));
        timeAdapter.setTextSize(14);
        initPopupWindow();
    }

    /**
     * 初始化配送时间选择PopupWindow
     */
    private void initPopupWindow() {
        // Called once from the constructor, so the popup, its wheels and its buttons belong to the
        // row object, not to any recycled view.
        LayoutInflater inflater = LayoutInflater.from(context);
        //加载布局文件
        View pickerView = inflater.inflate(R.layout.rtfn_on_time_arrive_pop_window, null);
        //创建PopupWindow对象
        popupWindow = new PopupWindow(pickerView, Utils.getScreenWidthPx(FNApplication.getContext()), Utils.dip2px(context, 259f), true);
        // These views live inside the popup, not the row layout, so row recycling does not replace
        // them. updateDeliveryView rewires their listeners on each refresh.
        logisticsPanel = (LinearLayout) pickerView.findViewById(R.id.rlSelectLogistics);
        dateWheel = (WheelView) pickerView.findViewById(R.id.wheelSelectDate);
        timeWheel = (WheelView) pickerView.findViewById(R.id.wheelSelectTime);
        confirmButton = (TextView) pickerView.findViewById(R.id.btnSelectLogistics);
        cancelButton = (TextView) pickerView.findViewById(R.id.pop_cancel);
        popupWindow.setAnimationStyle(R.style.GradientAnim);
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置此参数获得焦点
        popupWindow.setFocusable(true);
        // 设置手机外部可点击
        popupWindow.setOutsideTouchable(true);
        // Runs for every dismissal, including the outside touches enabled above. The arrow reset
        // and the window alpha restore therefore happen even when neither button is pressed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (packageHolder.logisticsArrow != null) {
                    ViewAnimHelper.rotateUp(packageHolder.logisticsArrow, 0);
                }
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * Dims the host window while the picker is open: 0.5 adds FLAG_DIM_BEHIND, and a value of
     * exactly 1 clears it. The comparison is exact, so 0.99 would keep the dim flag. Nothing
     * happens unless the context is a SubmitOrderActivity.
     */
    public void setWindowAlpha(float f) {
        if (context != null && context instanceof SubmitOrderActivity) {
            SubmitOrderActivity activity = (SubmitOrderActivity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = f;
            if (f == 1) {
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 父类getModel()方法返回的对象进行类型强转
     */
    public PackageWithTimeInfo getPackageInfo() {
        return ((PackageData) getModel()).getPackageInfo();
    }

    /**
     * 支付方式更新时触发此方法
     */
    public void updatePayType(int payType, int pendingPosition) {
        // A full refresh is needed because payType picks the deadline-tip wording in
        // showSelectedDelivery. It is also sent again through saveDeliverySelection during that
        // refresh.
        this.payType = payType;
        refreshAll(pendingPosition);
    }

    /**
     * Standard view recycling. A null view is inflated once and its holder stored as the tag, and
     * a reused view hands back its holder. In both cases packageHolder points at this view's
     * holder before refreshAll, since every later method writes through that field.
     */
    @Override
    public View bindView(View view, int position, Context context) {
        if (null == view) {
            packageHolder = new PackageViewHolder();

            final LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.rtfn_item_submit_order_package, null);

            packageHolder.packageContainer = (LinearLayout) view.findViewById(R.id.ll_package_container);
            packageHolder.rightHolder = (LinearLayout) view.findViewById(R.id.ll_pkg_right_holder);
            packageHolder.overseasLogo1 = (SimpleDraweeView) view.findViewById(R.id.iv_overseas_logo_1);
            packageHolder.overseasLogo2 = (SimpleDraweeView) view.findViewById(R.id.iv_overseas_logo_2);
            packageHolder.packageHeader = (FrameLayout) view.findViewById(R.id.fl_pkg_header);
            packageHolder.selectedLogisticsContainer = (LinearLayout) view.findViewById(R.id.ll_selected_logistics);
            packageHolder.selectedTipText = (TextView) view.findViewById(R.id.tvSelectedTip);
            packageHolder.selectedLogisticsText = (TextView) view.findViewById(R.id.tvSelectedLogistics);
            // Must run before any bindPackageHeader call, which reads the holder this stores as
            // the header container's tag.
            initPackageHeader(packageHolder.packageHeader, inflater);
            packageHolder.stateText = (TextView) view.findViewById(R.id.tvPackageState);
            packageHolder.specLinearText = (LinearTextView) view.findViewById(R.id.lt_container_spec);
            packageHolder.singleInfoContainer = (LinearLayout) view.findViewById(R.id.submit_one_package_info);
            packageHolder.punctualText = (TextView) view.findViewById(R.id.support_punctual);
            packageHolder.image = (SimpleDraweeView) view.findViewById(R.id.img);
            packageHolder.merchInfoText = (TextView) view.findViewById(R.id.tv_package_merch_info_top);
            packageHolder.iconParentContainer = (LinearLayout) view.findViewById(R.id.ll_icon_parent_container);
            packageHolder.iconChildContainer = (LinearLayout) view.findViewById(R.id.ll_icon_childer_container);
            packageHolder.iconRow = (ImageView) view.findViewById(R.id.iv_icon_row);
            packageHolder.footTagView = (FootTagView) view.findViewById(R.id.ft_foot_tags);
            packageHolder.specText = (TextView) view.findViewById(R.id.tv_spec_info);
            packageHolder.priceText = (TextView) view.findViewById(R.id.tv_price);
            packageHolder.numText = (TextView) view.findViewById(R.id.tv_num);
            packageHolder.limitTipText = (TextView) view.findViewById(R.id.tv_limit_tip);
            packageHolder.numControl = (OderNumControl) view.findViewById(R.id.snc_num);
            packageHolder.minButton = packageHolder.numControl.getMin();
            packageHolder.plusButton = packageHolder.numControl.getPlus();
            packageHolder.editNum = packageHolder.numControl.getEditNum();

            packageHolder.recyclerContainer = (LinearLayout) view.findViewById(R.id.ll_recyclerView_container);
            packageHolder.totalSumText = (TextView) view.findViewById(R.id.tv_total_sum);
            packageHolder.merchRecycler = (RecyclerView) view.findViewById(R.id.submit_package_merch_holder);
            // Orientation 0 is horizontal. This gives the thumbnail strip used when a package
            // yields more than one image.
            packageHolder.merchRecycler.setLayoutManager(new MeasureItemLinearLayoutManager(context, 0, false, 0));
            packageHolder.merchRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                // 10dp converted once into pixels for the current display density.
                private final int itemSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()));

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Only the first item gets a left gap, and every item gets a right gap. Three
                    // items therefore lay out as 10 A 10 B 10 C 10, with no doubled space between
                    // neighbours.
                    if (parent.getChildLayoutPosition(view) == 0)
                        outRect.left = itemSpacing;
                    outRect.right = itemSpacing;

                }
            });

            packageHolder.logisticsRoot = (LinearLayout) view.findViewById(R.id.llLogisticsRoot);
            packageHolder.logisticsContainer = (LinearLayout) view.findViewById(R.id.llLogistics);
            packageHolder.logisticsArrow = (ImageView) view.findViewById(R.id.ivArrowLogistics);
            view.setTag(packageHolder);
        } else
            packageHolder = (PackageViewHolder) view.getTag();
        refreshAll(position);
        return view;
    }

    /**
     * Because attachToRoot is true, inflate returns the container itself. The 10dp right margin is
     * therefore set on the container within its RelativeLayout parent, and the lookups below
     * search the container.
     */
    private void initPackageHeader(ViewGroup container, LayoutInflater inflater) {
        View packageHeader = inflater.inflate(R.layout.rtfn_layout_submit_order_pkg_header, container, true);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) packageHeader.getLayoutParams();
        lp.rightMargin = Utils.dip2px(context, 10);
        packageHeader.setLayoutParams(lp);

        PackageHeaderHolder holder = new PackageHeaderHolder();
        holder.logoImage = (SimpleDraweeView) packageHeader.findViewById(R.id.pkg_logo);
        holder.packageNoText = (TextView) packageHeader.findViewById(R.id.pkg_no);
        holder.storeNameText = (TextView) packageHeader.findViewById(R.id.pkg_store_name);
        holder.vipTipText = (TextView) packageHeader.findViewById(R.id.tv_pkg_contain_vip_tip);
        container.setTag(holder);
    }

    /**
     * Shows packageNo as given; refresh passes index + 1, so index 0 appears as package 1. The VIP
     * tip is shown in deep red only when it is non-empty, and otherwise set to GONE so it takes no
     * space.
     */
    private void bindPackageHeader(ViewGroup container, String storeLogoUrl, int packageNo,
                                   String storeName, String vipTip) {
        PackageHeaderHolder holder = (PackageHeaderHolder) container.getTag();
        holder.logoImage.setImageURI(Uri.parse(storeLogoUrl));
        holder.packageNoText.setText(context.getString(R.string.rtfn_pkg_name, "" + packageNo));
        holder.storeNameText.setText(storeName);
        if (vipTip != null && vipTip.length() > 0) {
            holder.vipTipText.setVisibility(View.VISIBLE);
            holder.vipTipText.setText(vipTip);
            holder.vipTipText.setTextColor(getContext().getResources().getColor(R.color.rtfn_color_deep_red));
        } else {
            holder.vipTipText.setVisibility(View.GONE);
        }
    }

    /**
     * 处理包裹配送时间选择view
     */
    private void updateDeliveryView(int pendingPosition) {
        // Has three outcomes. Fast mode hides the block. A package that supports set times gets
        // the picker wired and its current choice shown. Any other package gets read-only estimate
        // text, with the arrow hidden and clicks removed.
        if (packageHolder == null) {
            return;
        }
        if (isFast) {//快速模式不显示配送选项
            packageHolder.logisticsRoot.setVisibility(View.GONE);
            return;
        }

        this.pendingPosition = pendingPosition;

        // Colours are reset to black first because the fallback in showSelectedDelivery may have
        // left this recycled view grey from an earlier package.
        packageHolder.selectedLogisticsText.setTextColor(getContext().getResources().getColor(R.color.rtfn_color_black));
        packageHolder.selectedTipText.setTextColor(getContext().getResources().getColor(R.color.rtfn_color_black));

        final PackageWithTimeInfo packageInfo = getPackageInfo();
        if (packageInfo != null && packageInfo.isSupportSetTime()) {//支持定时配送时才显示配送选项
            packageHolder.punctualText.setVisibility(View.VISIBLE);
            packageHolder.logisticsRoot.setVisibility(View.VISIBLE);
            packageHolder.logisticsArrow.setVisibility(View.VISIBLE);
            packageHolder.selectedTipText.setVisibility(View.GONE);

            // Order matters here. The label is drawn from the stored selection, and then
            // saveDeliverySelection pushes the current wheel positions to the activity, so every
            // refresh re-sends the chosen slot.
            showSelectedDelivery(packageHolder.selectedLogisticsText, packageHolder.selectedTipText);

            saveDeliverySelection();

            final PackageWithTimeInfo selectedPackageInfo = getSelectedPackageInfo();
            if (selectedPackageInfo != null && !selectedPackageInfo.isPanelOpen()) {
                packageHolder.logisticsContainer.setOnClickListener(null);
            }

            // The adapters are reattached on each refresh so the wheels reflect the current
            // deliveryTimes and timeSlots. The number of visible rows comes from
            // getVisibleWheelCount.
            dateWheel.setViewAdapter(dateAdapter);
            dateWheel.setVisibleItems(getVisibleWheelCount());
            timeWheel.setViewAdapter(timeAdapter);
            timeWheel.setVisibleItems(getVisibleWheelCount());

            // 滚轮尚未测量时重新布局
            if (packageHolder.logisticsRoot.getVisibility() == View.VISIBLE
                    && deliveryTimes.size() > 0 && dateWheel.getHeight() == 0) {
                logisticsPanel.requestLayout();
                logisticsPanel.postInvalidate();
            }

            // 显示弹框
            packageHolder.logisticsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no dates there is nothing to pick, so the tap is ignored. The wheels
                    // are synced to the stored choice before showing, so reopening shows the last
                    // confirmed slot rather than where the user left the wheels after a cancel.
                    if (!Utils.isEmpty(deliveryTimes)) {
                        syncWheelSelection();
                        ViewAnimHelper.rotateDown(packageHolder.logisticsArrow, 0);
                        popupWindow.showAtLocation(packageHolder.logisticsRoot, Gravity.BOTTOM, 0, 0);
                        setWindowAlpha(0.5f);
                    }
                }
            });

            // 选中当前选择
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewAnimHelper.rotateUp(packageHolder.logisticsArrow, 0);
                    popupWindow.dismiss();
                    // Dismissing first also fires the onDismiss listener. The wheel positions are
                    // then saved to the package and the activity, the label is redrawn from that
                    // saved state, and the activity is asked to resync. The packageInfo used is
                    // the one captured by the refresh that set this listener.
                    saveSelectedTime(dateWheel.getCurrentItem(), timeWheel.getCurrentItem());
                    showSelectedDelivery(packageHolder.selectedLogisticsText, packageHolder.selectedTipText);
                    saveDeliverySelection();
                    notifyPackageChanged(packageInfo);

                }
            });

            // 取消当前选择
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the popup. The wheel positions are not saved, and
                    // syncWheelSelection puts them back to the stored choice on the next opening.
                    if (packageHolder.logisticsArrow != null) {
                        ViewAnimHelper.rotateUp(packageHolder.logisticsArrow, 0);
                    }
                    popupWindow.dismiss();
                }
            });

            // 日期选择改变
            if (!wheelListenersAdded) dateWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    timeSlots = deliveryTimes.get(newValue).getTimes();
                    payDeadlineMap = deliveryTimes.get(newValue).getPay_time_deadline_map();
                    timeAdapter = new TimeWheelAdapter(getContext());
                    timeAdapter.setTextColor(Color.parseColor("#696969"));
                    timeAdapter.setTextSize(14);
                    // 更新时间
                    timeWheel.setViewAdapter(timeAdapter);
                    timeWheel.setVisibleItems(getVisibleWheelCount());
                    // 默认第一条
                    timeWheel.setCurrentItem(0);
                }
            });

            // 时间选择改变
            if (!wheelListenersAdded) timeWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                }
            });
            wheelListenersAdded = true;
        } else {
            // Read-only mode. The block stays visible, but the arrow is hidden and the click
            // listener removed, so the picker cannot be opened.
            packageHolder.logisticsRoot.setVisibility(View.VISIBLE);
            packageHolder.logisticsArrow.setVisibility(View.GONE);
            packageHolder.selectedTipText.setVisibility(View.GONE);
            packageHolder.logisticsContainer.setVisibility(View.VISIBLE);
            packageHolder.logisticsContainer.setOnClickListener(null);
            if (packageInfo != null) {
                String deadline = packageInfo.getDeliver_deadline();
                // For pre-orders, where is_pre_ord parses as true, the reference date replaces the
                // delivery deadline as the text shown below.
                if (JsonConverter.getInstance().parseBoolean(packageInfo.getIs_pre_ord())) {
                    deadline = packageInfo.getRef_etd_dt();
                }

                Map<String, ArrayList<String>> etd
                        = packageInfo.getPackage_estimate_delivery_time();

                // Priority order: first, an estimate list for this package's whg_seq, unless
                // is_seperate is 3; next, ds_desc, with the deadline as a tip when there is one;
                // last, the deadline alone. For example, is_seperate 3 with both an estimate and a
                // ds_desc shows the ds_desc.
                String whgSeq = packageInfo.getWhg_seq();
                if ((packageInfo.getIs_seperate() != 3) && (!Utils.isEmpty(etd) && !Utils.isEmpty(etd.get(whgSeq)))) {
                    showDeliveryTimes(etd.get(whgSeq));
                } else if (StringUtils2.getInstance().isNotEmpty(packageInfo.getDs_desc())) {
                    // 不显示送达时段
                    if (Utils.isEmpty(deadline)) {
                        packageHolder.selectedLogisticsText.setText(packageInfo.getDs_desc());
                    }
                    // 显示送达时段
                    else {
                        packageHolder.selectedLogisticsText.setText(packageInfo.getDs_desc());
                        packageHolder.selectedTipText.setText(deadline);
                        packageHolder.selectedTipText.setVisibility(View.VISIBLE);
                    }
                } else {
                    packageHolder.selectedLogisticsText.setText(deadline);
                }
            }
            // The punctual badge appears only for packages that support set times; the other
            // branch shows it.
            packageHolder.punctualText.setVisibility(View.GONE);
        }
    }


    /**
     * 同步wheel选择项 具体由当前包裹的选择时间信息确定
     */
    private void syncWheelSelection() {
        // 同步当前已经选择信息
        PackageWithTimeInfo selectedPackageInfo = getSelectedPackageInfo();
        // Matches the stored choice by display day (getDay), not by date value, and calls equals
        // on the stored day and time, so both must be non-null. Day and time both found moves the
        // wheels there. Day found but time missing gives that date and slot 0. No day match gives
        // 0 and 0. Example: stored day at index 2 with its time missing ends at 2 and 0. timeSlots
        // is switched to that day's slots before the inner search.
        if (selectedPackageInfo != null) {
            String selectedDay = selectedPackageInfo.getSelectedDay();
            String selectedTime = selectedPackageInfo.getSelectedTime();
            int dateIndex = 0, timeIndex = 0;
            for (int i = 0; i < deliveryTimes.size(); i++) {
                SubmitOrderResponseInfo.DeliveryDateTime dt = deliveryTimes.get(i);
                if (selectedDay.equals(dt.getDay())) {
                    //更新当前日期对应的time
                    timeSlots = dt.getTimes();
                    dateIndex = i;
                    for (int j = 0; j < timeSlots.size(); j++) {
                        if (selectedTime.equals(timeSlots.get(j))) {
                            timeIndex = j;
                            dateWheel.setCurrentItem(dateIndex);
                            timeWheel.setCurrentItem(timeIndex);
                            return;
                        }
                    }
                    break;
                }
            }
            dateWheel.setCurrentItem(dateIndex);
            timeWheel.setCurrentItem(timeIndex);
        } else {
            dateWheel.setCurrentItem(0);
            timeWheel.setCurrentItem(0);
        }
    }

    /**
     * Writes the chosen indices, date, display day, slot and slot deadline onto the package info,
     * then stores it in the activity under the package's unique key, where getSelectedPackageInfo
     * reads it back. Each group of setters sits behind a bounds check, so a time index beyond the
     * slot list leaves the earlier time fields as they were. Nothing happens unless hosted by
     * SubmitOrderActivity.
     */
    private void saveSelectedTime(int selectedDateIndex, int selectedTimeIndex) {
        if (getPackageInfo() == null || Utils.isEmpty(deliveryTimes)) {
            return;
        }
        Context hostContext = getContext();
        if (hostContext instanceof SubmitOrderActivity) {
            PackageWithTimeInfo info = getPackageInfo();
            // Records whether the picker panel view was visible at the moment of saving.
            info.setPanelOpen(logisticsPanel.getVisibility() == View.VISIBLE);
            if (selectedDateIndex < deliveryTimes.size()) {
                info.setSelectedDateIndex(selectedDateIndex);
                info.setSelectedDate(deliveryTimes.get(selectedDateIndex).getDate());
                info.setSelectedDay(deliveryTimes.get(selectedDateIndex).getDay());
            }
            timeSlots = deliveryTimes.get(selectedDateIndex).getTimes();
            payDeadlineMap = deliveryTimes.get(selectedDateIndex).getPay_time_deadline_map();
            if (selectedTimeIndex < timeSlots.size()) {
                info.setSelectedTimeIndex(selectedTimeIndex);
                info.setSelectedTime(timeSlots.get(selectedTimeIndex));
                info.setSelectedDeadline(payDeadlineMap.get(timeSlots.get(selectedTimeIndex)));
            }
            ((SubmitOrderActivity) hostContext).putPackage(getPackageInfo().getUniqueKey(), info);
        }
    }

    /**
     * Returns the entry the activity keeps for this package's unique key. It returns null when
     * there is no package info or when the context is not a SubmitOrderActivity.
     */
    private PackageWithTimeInfo getSelectedPackageInfo() {
        if (getPackageInfo() == null) {
            return null;
        }
        Context hostContext = getContext();
        if (hostContext == null || !(hostContext instanceof SubmitOrderActivity)) {
            return null;
        }
        SubmitOrderActivity activity = (SubmitOrderActivity) hostContext;
        return activity.getPackage(getPackageInfo().getUniqueKey());
    }

    /**
     * Moves the stored choice back to the first date and first slot, then re-renders. It is
     * skipped when nothing is stored yet or the date list counts as empty.
     */
    public void resetDeliverySelection(int pendingPosition) {
        if (getSelectedPackageInfo() != null && !StringUtils2.getInstance().isEmpty(deliveryTimes)) {
            saveSelectedTime(0, 0);
            refreshAll(pendingPosition);
        }
    }

    /**
     * Sends the chosen slot to the activity and keeps at most one DingshidaBean per package key in
     * the activity's list. The date and slot come from the current wheel positions, while the
     * deadline sent and recorded comes from the saved selection. It needs a stored selection and a
     * SubmitOrderActivity host, and the wheel indices must be valid for timeSlots and
     * deliveryTimes.
     */
    private void saveDeliverySelection() {
        PackageWithTimeInfo info = getPackageInfo();
        // Reads the group-buy flag from the first cart item only; get(0) requires the item list to
        // be non-empty.
        if (info.getItems() != null && info.getItems().get(0) != null) {
            Commodity commodity = info.getItems().get(0).getMain();
            if (commodity != null) {
                isGroupBuy = commodity.getIsGroupBuy();
            }
        }
        PackageWithTimeInfo selectedPackageInfo = getSelectedPackageInfo();
        if (context != null && selectedPackageInfo != null && context instanceof SubmitOrderActivity) {
            SubmitOrderActivity activity = (SubmitOrderActivity) context;

            Long deadline = selectedPackageInfo.getSelectedDeadline();
            String seq = info.getUniqueKey();
            int dateIndex = dateWheel.getCurrentItem();
            int timeIndex = timeWheel.getCurrentItem();

            String time = timeSlots.get(timeIndex);
            Long pay_time_deadline = payDeadlineMap.get(timeSlots.get(timeIndex));
            String setDate = deliveryTimes.get(dateIndex).getDate();
            String setTime = time.trim();

            ArrayList<DingshidaBean> dshdList = activity.getDingshidaList();
            ArrayList<DingshidaBean> mRemain = new ArrayList<>();
            Iterator<DingshidaBean> iterator = dshdList.iterator();
            // The slot is requested and recorded only when all five values pass Utils.isEmpty. The
            // deadline checked in this test is the one mapped from the current wheel slot.
            if (!Utils.isEmpty(payType) && !Utils.isEmpty(seq) && !Utils.isEmpty(setDate) && !Utils.isEmpty(setTime) && !Utils.isEmpty(pay_time_deadline)) {
                activity.requestOnTimeInfo(payType, seq, setDate, setTime, deadline, isGroupBuy);
                DingshidaBean dshd = new DingshidaBean();
                dshd.setSeq(seq);
                dshd.setDay(setDate);
                dshd.setTime(setTime);
                dshd.setPay_time_deadline(deadline);
                // Removes any entry with this key and appends the new one after the others.
                // Example: list [A key x, B key y] with key x; A is removed and B queues the new
                // bean, giving [B, new]. With only [A key x], the list empties, so the new bean is
                // added alone.
                if (dshdList.size() > 0) {
                    while (iterator.hasNext()) {
                        DingshidaBean mMatch = iterator.next();

                        if (mMatch.getSeq().equals(seq)) {
                            iterator.remove();
                        } else if (mRemain.isEmpty()) {
                            mRemain.add(dshd);
                        }
                    }

                    if (dshdList.size() == 0) {
                        dshdList.add(dshd);
                    }
                    dshdList.addAll(mRemain);
                } else {
                    dshdList.add(dshd);
                }
            } else if (pay_time_deadline == null || pay_time_deadline == 0) {
                // When the current slot has no deadline (null or 0), this package's entry is
                // dropped and nothing is requested.
                while (iterator.hasNext()) {
                    DingshidaBean mMatch = iterator.next();
                    if (mMatch.getSeq().equals(seq)) {
                        iterator.remove();
                    }
                }
            }

            // The list is handed back to the activity even when it did not change.
            activity.setDingshidaList(dshdList);

        }
    }

    /**
     * Casts the context without checking it, so this must only be called when hosted by
     * SubmitOrderActivity. It passes the package info to syncSelectedTime.
     */
    public void notifyPackageChanged(PackageWithTimeInfo info) {
        SubmitOrderActivity activity = (SubmitOrderActivity) context;
        activity.syncSelectedTime(info);
    }

    /**
     * Applies a slot chosen elsewhere, matching by date value (getDate) rather than display day.
     * It acts only while this package is still at date index 0 and time index 0, so a non-default
     * choice is left alone. The loops continue after a match. Example: the date matches entry 1
     * and the slot matches entry 3, so the wheels go to 1 and 3, and the choice is saved, shown
     * and sent.
     */
    public void selectDeliveryByDate(String date, String timeSlot) {
        PackageWithTimeInfo packageInfo = getPackageInfo();
        if (Utils.isEmpty(packageInfo) || Utils.isEmpty(packageInfo.getSetTimes())) {
            return;
        }
        if (packageInfo.getSelectedDateIndex() != 0 || packageInfo.getSelectedTimeIndex() != 0) {
            return;
        }
        List<SubmitOrderResponseInfo.DeliveryDateTime> times = packageInfo.getSetTimes();
        for (int i = 0; i < times.size(); i++) {
            SubmitOrderResponseInfo.DeliveryDateTime time = times.get(i);
            if (date.equals(time.getDate())) {
                List<String> subList = time.getTimes();
                for (int j = 0; j < subList.size(); j++) {
                    String targetText = subList.get(j);
                    if (timeSlot.equals(targetText)) {
                        dateWheel.setCurrentItem(i);
                        timeWheel.setCurrentItem(j);
                        saveSelectedTime(i, j);
                        if (packageHolder != null) {
                            showSelectedDelivery(packageHolder.selectedLogisticsText, packageHolder.selectedTipText);
                        }
                        saveDeliverySelection();
                    }
                }
            }
        }
    }

    /**
     * Acts only when seq equals this package's unique key. A setReminder of 0 calls
     * setPayReminderVisible(true), which hides the tip; any other value shows it.
     */
    public void onPayReminderChange(String seq, int setReminder) {
        if (!Utils.isEmpty(seq) && seq.equals(getPackageInfo().getUniqueKey())) {
            setPayReminderVisible(setReminder == 0);
        }
    }

    /**
     * With two or more entries, the first becomes the main line and the second a black 14dp tip;
     * later entries are ignored. With one entry the tip is hidden and reset to 12dp. The caller
     * has already checked that the list is not empty.
     */
    private void showDeliveryTimes(ArrayList<String> delivery) {
        if (delivery.size() > 1) {
            packageHolder.selectedLogisticsText.setText(delivery.get(0));
            packageHolder.selectedTipText.setText(delivery.get(1));
            packageHolder.selectedTipText.setVisibility(View.VISIBLE);

            packageHolder.selectedTipText.setTextColor(getContext().getResources().getColor(R.color.rtfn_color_black));
            packageHolder.selectedTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            packageHolder.selectedLogisticsText.setText(delivery.get(0));
            packageHolder.selectedTipText.setVisibility(View.GONE);
            packageHolder.selectedTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
    }


    /**
     * Prefers the stored selection. When it has a date other than 不指定时间 and a non-zero deadline,
     * this shows the day and slot plus a payment-deadline tip, then returns. Otherwise it falls
     * back to the package's estimated delivery text, or to a grey prompt when there is none.
     */
    private void showSelectedDelivery(TextView textView, TextView tipView) {
        PackageWithTimeInfo selectedPackageInfo = getSelectedPackageInfo();
        textView.setTextColor(getContext().getResources().getColor(R.color.rtfn_color_black));
        if (selectedPackageInfo != null) {
            String date = selectedPackageInfo.getSelectedDay();
            String stamp = selectedPackageInfo.getSelectedDate();
            String time = selectedPackageInfo.getSelectedTime();
            Long maxDeadline = 0L;
            if (selectedPackageInfo.getSelectedDeadline() != null) {
                maxDeadline = selectedPackageInfo.getSelectedDeadline();
            }
            // The full-day slot gets the 任意时段 label, as it does in TimeWheelAdapter, so the
            // summary matches the wheel.
            if ("00:00-23:59".equals(time)) {
                time = "任意时段";
            }

            // 已选择具体日期且有付款截止时间时, 显示所选时段及付款提醒
            if (stamp != null && !"不指定时间".equals(stamp) && maxDeadline != 0) {
                // Puts the last two characters of the day in parentheses, so a day string "abcdef"
                // becomes "abcd(ef)". Strings of three characters or fewer are left as they are.
                if (date.length() > 3) {
                    date = date.substring(0, date.length() - 2) + "(" + date.substring(date.length() - 2, date.length()) + ")";
                }
                // The deadline in milliseconds is formatted to minute precision in the device's
                // default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date cDate = new Date(maxDeadline);
                // Visibility is decided in layers. The tip is shown by default, then the package's
                // pay_reminder_show applies (1 shows, 0 hides), then this row's payReminderShow,
                // which wins whenever it is not -1. Example: the package says 1 but the user
                // switched the reminder off, so payReminderShow is 0 and the tip is hidden.
                if (getPackageInfo() != null) {
                    int pay_reminder_show = getPackageInfo().getPay_reminder_show();
                    tipView.setVisibility(View.VISIBLE);
                    if (pay_reminder_show == 1) {
                        tipView.setVisibility(View.VISIBLE);
                    } else if (pay_reminder_show == 0) {
                        tipView.setVisibility(View.GONE);
                    }
                    if (payReminderShow == 1) {
                        tipView.setVisibility(View.VISIBLE);
                    } else if (payReminderShow == 0) {
                        tipView.setVisibility(View.GONE);
                    }
                }
                // Cash on delivery uses a separate message template; both templates take the
                // formatted deadline.
                if (payType == PayCode.PAY_HUODAOFUKUAN.getValue()) {
                    tipView.setText(String.format(getContext().getString(R.string.rtfn_submit_order_delivery_content_daohuo), sdf.format(cDate)));
                } else {
                    tipView.setText(String.format(getContext().getString(R.string.rtfn_submit_order_delivery_content), sdf.format(cDate)));
                }
                textView.setText(date + " " + time);

                tipView.setTextColor(getContext().getResources().getColor(R.color.rtfn_color_light_grey));
                tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                return;
            }
        }

        // The fallback assumes getPackageInfo is non-null, because its estimate map is read
        // without a check.
        PackageWithTimeInfo packageInfo = getPackageInfo();
        final Map<String, ArrayList<String>> etd
                = packageInfo.getPackage_estimate_delivery_time();
        String whgSeq = packageInfo.getWhg_seq();
        // With no estimate for this package's whg_seq, the set-time prompt is shown in medium
        // grey. updateDeliveryView resets the colour to black on the next refresh.
        if (Utils.isEmpty(etd) || Utils.isEmpty(etd.get(whgSeq))) {
            textView.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));
            textView.setText(context.getString(R.string.rtfn_submit_order_delivery_set_time));
            tipView.setVisibility(View.GONE);
        } else {
            ArrayList<String> delivery = etd.get(whgSeq);
            if (delivery.size() > 1) {
                textView.setText(delivery.get(0));
                tipView.setText(delivery.get(1));
                tipView.setVisibility(View.VISIBLE);

                tipView.setTextColor(getContext().getResources().getColor(R.color.rtfn_color_black));
                tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else {
                textView.setText(delivery.get(0));
                tipView.setVisibility(View.GONE);
                tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
        }
    }

    /**
     * Shows one more row than there are dates, clamped to between 4 and 6. Examples: 2 dates give
     * 3, raised to 4; 4 dates give 5; 7 dates give 8, cut to 6. The time wheel uses the same
     * count.
     */
    private int getVisibleWheelCount() {
        int dates = deliveryTimes.size();
        int count = dates + 1;
        count = count >= 4 ? (count > 6 ? 6 : count) : 4;
        return count;
    }

    /**
     * Lists display days straight from deliveryTimes, reading the field on every call, so no
     * rebuild is needed while that list is unchanged.
     */
    private class DateWheelAdapter extends AbstractWheelTextAdapter {

        public DateWheelAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return deliveryTimes.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return deliveryTimes.get(index).getDay();
        }
    }

    /**
     * Reads timeSlots on every call, so it shows the slots of whichever date was last assigned.
     * The full-day slot is relabelled 任意时段.
     */
    private class TimeWheelAdapter extends AbstractWheelTextAdapter {
        public TimeWheelAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return timeSlots.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            String time = timeSlots.get(index);
            if ("00:00-23:59".equals(time)) {
                time = "任意时段";
            }
            return time;
        }
    }

    /**
     * 包裹数据填充
     */
    public void refreshAll(int pendingPosition) {
        // refresh fills the header, the badges and the items first. updateDeliveryView then fills
        // the delivery block from the stored selection. Both stop early when no row has been bound
        // yet.
        refresh();
        updateDeliveryView(pendingPosition);
    }

    /**
     * Fills the header, the fresh and overseas badges and the item images of the bound row, then
     * wires taps that open package details. Returns early when there is no bound view or no
     * package info.
     */
    private void refresh() {
        if (packageHolder == null) {
            return;
        }
        final PackageWithTimeInfo packageInfo = getPackageInfo();
        if (packageInfo == null) {
            return;
        }
        // The model's remark is passed as the logo URL argument, and the displayed package number
        // is index + 1.
        bindPackageHeader(packageHolder.packageHeader, ((PackageData) getModel()).getRemark(), packageInfo.getIndex() + 1,
                packageInfo.getFreight_name(), packageInfo.getPackage_desc());


        boolean fresh = packageInfo.isFreshFood();
        boolean universe = 1 == packageInfo.getOversea();//是否全球购

        // There are four badge layouts, set by the fresh flag and oversea == 1. Both: the fresh
        // label at 12sp plus an overseas logo in the right holder. Overseas only: the right holder
        // is hidden and the second logo shown. Fresh only: the label is 14sp and both logos are
        // hidden. Neither: the right holder and the second logo are hidden.
        if (fresh && universe) {
            packageHolder.stateText.setText("生鲜");
            packageHolder.stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            if (!StringUtils.isEmpty(packageInfo.getOverseas_url())) {
                packageHolder.overseasLogo1.setImageURI(Uri.parse(packageInfo.getOverseas_url()));
            }
            packageHolder.overseasLogo1.setVisibility(View.VISIBLE);
            packageHolder.stateText.setVisibility(View.VISIBLE);
            packageHolder.rightHolder.setVisibility(View.VISIBLE);
            packageHolder.overseasLogo2.setVisibility(View.GONE);
        } else if (!fresh && universe) {
            if (!StringUtils.isEmpty(packageInfo.getOverseas_url())) {
                packageHolder.overseasLogo2.setImageURI(Uri.parse(packageInfo.getOverseas_url()));
            }
            packageHolder.rightHolder.setVisibility(View.GONE);
            packageHolder.overseasLogo2.setVisibility(View.VISIBLE);
        } else if (fresh && !universe) {//只是生鲜 && !universe
            packageHolder.stateText.setText("生鲜");
            packageHolder.stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            packageHolder.stateText.setVisibility(View.VISIBLE);
            packageHolder.overseasLogo1.setVisibility(View.GONE);
            packageHolder.rightHolder.setVisibility(View.VISIBLE);
            packageHolder.overseasLogo2.setVisibility(View.GONE);
        } else {//!fresh && !universe
            packageHolder.rightHolder.setVisibility(View.GONE);
            packageHolder.overseasLogo2.setVisibility(View.GONE);
        }

        // Builds one image URL per shown commodity, plus a URL-to-name map. For each cart item,
        // free-collocation items replace the main item; fixed collocation shows the main item
        // followed by its items; otherwise the main item comes first, then suggested and
        // cart-suggested items. Gifts are appended in every case, and items with a null main are
        // skipped.
        List<ShopCartInfo> carts = packageInfo.getItems();
        int itemSize = carts.size();

        // Names are keyed by URL, so two commodities with the same URL share one name entry and
        // the later one wins. This includes pictures rejected by getSmPicUrl, which become empty
        // strings. The list still counts both.
        List<String> imgUrl = new LinkedList<>();
        Map<String, String> nameMap = new HashMap<>();
        for (int i = 0; i < itemSize; i++) {
            ShopCartInfo item = carts.get(i);
            if (item == null || item.getMain() == null) {
                continue;
            }
            // 如果包含搭配购商品
            ArrayList<Commodity> freeCollocation = item.getFree_collocation();
            ArrayList<Commodity> fixedCollocation = item.getFixed_collocation();
            ArrayList<Commodity> suggested = item.getSuggested();
            ArrayList<Commodity> cartSuggested = item.getCart_suggested();
            ArrayList<Commodity> gift = item.getGift();

            if (freeCollocation != null && freeCollocation.size() > 0) {
                for (Commodity vo : freeCollocation) {
                    String url = getSmPicUrl(vo);
                    if (vo != null) {
                        imgUrl.add(url);
                        nameMap.put(url, vo.getSm_name());
                    }
                }
            } else if ((fixedCollocation) != null && (fixedCollocation.size() > 0)) {
                String url = getSmPicUrl(item.getMain());
                if (item.getMain() != null) {
                    imgUrl.add(url);
                    nameMap.put(url, item.getMain().getSm_name());
                }
                for (Commodity vo : fixedCollocation) {
                    url = getSmPicUrl(vo);
                    if (vo != null) {
                        imgUrl.add(url);
                        nameMap.put(url, vo.getSm_name());
                    }
                }
            } else {//普通商品
                if (item.getMain() != null) {
                    String url = getSmPicUrl(item.getMain());
                    imgUrl.add(url);
                    nameMap.put(url, item.getMain().getSm_name());
                }
                if ((suggested) != null && (suggested.size() > 0)) {
                    for (Commodity vo : suggested) {
                        String url = getSmPicUrl(vo);
                        if (vo != null) {
                            imgUrl.add(url);
                            nameMap.put(url, vo.getSm_name());
                        }
                    }
                }
                if (cartSuggested != null && cartSuggested.size() > 0) {
                    for (Commodity vo : cartSuggested) {
                        String url = getSmPicUrl(vo);
                        if (vo != null) {
                            imgUrl.add(url);
                            nameMap.put(url, vo.getSm_name());
                        }
                    }
                }
            }
            // 如果包含赠品
            if ((gift) != null) {
                for (Commodity vo : gift) {
                    String url = getSmPicUrl(vo);
                    if (vo != null) {
                        imgUrl.add(url);
                        nameMap.put(url, vo.getSm_name());
                    }
                }
            }
        }

        // The list size picks the layout: exactly one URL uses the single-item view, and any other
        // size uses the horizontal strip.
        bindPackageItems(packageHolder, imgUrl, nameMap);
        // A tap on the strip container and a short tap on the recycler both report the package
        // index and remark to the listener.
        packageHolder.recyclerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (packageListener != null) {
                    packageListener.onPackageDetailClick(packageInfo.getIndex(), ((PackageData) getModel()).getRemark());
                }
            }
        });

        // A touch counts as a tap when |dx| + |dy| between down and up is at most 5 pixels. For
        // example, down at (100,200) and up at (103,201) gives 4, a tap; up at (110,200) gives 10,
        // no click. Returning false lets the RecyclerView still handle the gesture, so scrolling
        // keeps working.
        packageHolder.merchRecycler.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private static final float TOUCH_SLOP = 5.0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (packageListener != null && Float.compare((Math.abs(event.getRawX() - downX)
                                + Math.abs(event.getRawY() - downY)), TOUCH_SLOP) <= 0) {
                            packageListener.onPackageDetailClick(packageInfo.getIndex(), ((PackageData) getModel()).getRemark());
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Returns the small picture URL, or an empty string for a null commodity or a value
     * Utils.isUrl rejects, so the URL list never receives null from here.
     */
    private String getSmPicUrl(Commodity item) {
        String url = "";
        if (item != null) {
            if (Utils.isUrl(item.getSm_pic())) {
                url = item.getSm_pic();
            }
        }
        return url;
    }

    /**
     * Looks only at the first cart item. The spec line is shown when its main commodity has
     * extended-warranty alternatives or the cart item has a product combo, and hidden otherwise.
     * It is called only from the single-item layout.
     */
    private void bindExtendedWarranty(PackageViewHolder holder) {
        Commodity main = getPackageInfo().getItems().get(0).getMain();
        ShopCartInfo shopCart = getPackageInfo().getItems().get(0);
        ArrayList<Commodity> productCombo = shopCart.getProductCombo();
        //1。展示保险商品
        if (Utils.isEmpty(main.getExtended_warranty_alternative())
                && Utils.isEmpty(productCombo)) {
            holder.specLinearText.setVisibility(View.GONE);
        } else {
            holder.specLinearText.setVisibility(View.VISIBLE);
            holder.specLinearText.setLinearTextView(shopCart);
        }
    }

    /**
     * The single-item layout shows the image, name, spec, price and quantity controls of the first
     * item's main commodity. The multi layout shows the thumbnail strip and the total count. The
     * main commodity comes from getItems().get(0), so the item list must not be empty.
     */
    private void bindPackageItems(final PackageViewHolder holder, final List<String> imgUrl, final Map<String, String> nameMap) {
        if(holder==null || nameMap==null) return;
        final PackageWithTimeInfo packageInfo = getPackageInfo();


        final Commodity main = packageInfo.getItems().get(0).getMain();
        // The quantity control is seeded with the model quantity on every bind, so a stale edit
        // from a recycled view is overwritten.
        if (imgUrl.size() == 1) {
            holder.numControl.setNum(main.getQty());
            holder.recyclerContainer.setVisibility(View.GONE);
            holder.merchRecycler.setVisibility(View.GONE);
            holder.singleInfoContainer.setVisibility(View.VISIBLE);

            if (imgUrl.get(0) != null) {
                holder.image.setImageURI(imgUrl.get(0));
                if (!Utils.isEmpty(main.getType_tags())) {
                    AppCleaner.applyTagsBeforeText(context, holder.merchInfoText, main.getType_tags(), nameMap.get(imgUrl.get(0)));
                } else {
                    holder.merchInfoText.setText(nameMap.get(imgUrl.get(0)));
                }
            }
            // 4。 延保信息及商品规格
            bindExtendedWarranty(holder);
            if (StringUtils.isEmpty(main.getSpecificate())) {
                holder.specText.setVisibility(View.GONE);
            } else {
                holder.specText.setText(main.getSpecificate());
                holder.specText.setVisibility(View.VISIBLE);
            }
            // 5。 商品价格
            Utils.buildPriceSpanSized(holder.priceText, main.getSm_price(), 4, false);
            holder.numText.setText("x" + main.getQty());

            // 6. 商品数量
            if (packageInfo.getIs_seperate() == SubmitOrderBean.OrderType.PRE_SALE.getValue()
                    || packageInfo.getIs_seperate() == SubmitOrderBean.OrderType.HUABEI_INTEREST_FREE.getValue()) {
                // Quantity editing is offered only for pre-sale and HUABEI_INTEREST_FREE orders.
                // Even then the control is visible only when open_modify_goods_amount is 1, and
                // INVISIBLE keeps its space. The limit text appears for valid items (lose_efficacy
                // 0) when a limit description exists and editing is open.
                if (packageInfo.getOpen_modify_goods_amount() == 1) {
                    holder.numControl.setVisibility(View.VISIBLE);

                } else {
                    holder.numControl.setVisibility(View.INVISIBLE);
                }
                if (StringUtils2.getInstance().isNotEmpty(main.getSsm_limit_desc()) && packageInfo.getOpen_modify_goods_amount() == 1) {
                    if (main.getLose_efficacy() == 0) {
                        holder.limitTipText.setVisibility(View.VISIBLE);
                    } else {
                        // 失效商品, 不显示文字提示
                        holder.limitTipText.setVisibility(View.GONE);
                    }
                    holder.limitTipText.setText(main.getSsm_limit_desc());
                } else {
                    holder.limitTipText.setVisibility(View.GONE);
                }
                holder.numText.setVisibility(View.GONE);
                // The control itself bounds typed quantities to the range 1 to max_select.
                holder.numControl.setMinlimit(1);
                holder.numControl.setMaxlimit(main.getMax_select());
            } else {
                holder.numControl.setVisibility(View.INVISIBLE);
                holder.numText.setVisibility(View.VISIBLE);
                holder.limitTipText.setVisibility(View.GONE);
            }
            // 6。 设置按钮监听
            bindFootTags(holder);
            // The listeners are replaced on every bind, so each click acts on the main commodity
            // captured for the current package.
            holder.minButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Track track = new Track(1);
                    track.setPage_id("22").setPage_col("5062").setTrack_type("2").setCol_pos_content(main.getSm_seq());
                    TrackUtils.onTrack(track);
                    // 减少
                    int num = holder.numControl.getNum() - 1;
                    // Minus stops at 1: from 1 the computed 0 fails the check and nothing happens.
                    // Otherwise the edit text is updated and the listener receives the new
                    // quantity, the row id and the other quantity.
                    if (num > 0) {
                        holder.editNum.setText(num + "");
                        if (packageListener != null) {
                            packageListener.onQuantityChanged(num, main.getRowid(), main.getOther_qty());
                        }
                    }
                }
            });

            holder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Track track = new Track(1);
                    track.setPage_id("22").setPage_col("5061").setTrack_type("2").setCol_pos_content(main.getSm_seq());
                    TrackUtils.onTrack(track);
                    // 增加
                    int maxSelect = main.getMax_select();
                    int ssmLimitQty = main.getSsm_limit_qty();
                    // The plus button works through cases. With a limit (ssm_limit_qty non-zero)
                    // smaller than max_select... rather, when max_select is below the limit,
                    // max_select caps num. When the limit is at most max_select and source_sell is
                    // 0, the limit caps num and its value appears in the message. When source_sell
                    // is non-zero, qty + other_qty must stay below max_select. Without a limit,
                    // num must be at most max_select and qty + other_qty must stay below it.
                    // Example: limit 3, max 5, source_sell 0, current 3 gives num 4, which is over
                    // 3, so a dialog shows naming 3.
                    if (packageListener != null) {
                        int num = holder.numControl.getNum() + 1;
                        // 有限购数量
                        if (ssmLimitQty != 0) {
                            // 最大可选小于限购数量 以最大可选为准
                            if (maxSelect < ssmLimitQty) {
                                if (num <= maxSelect) {
                                    holder.editNum.setText(num + "");
                                    packageListener.onQuantityChanged(num, main.getRowid(), main.getOther_qty());
                                } else {
                                    showTipDialog(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
                                }
                            }
                            // 限购数量不大于最大可选
                            else {
                                if (main.getSource_sell() == 0) {
                                    //不超过限购数量
                                    if (num <= ssmLimitQty) {
                                        holder.editNum.setText(num + "");
                                        packageListener.onQuantityChanged(num, main.getRowid(), main.getOther_qty());
                                    } else {
                                        String string = String.format(getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip2), ssmLimitQty);
                                        showTipDialog(getContext(), string);
                                    }
                                } else {
                                    //当前数量+同包裹数量已达最大可选
                                    if (main.getQty() + main.getOther_qty() >= maxSelect) {
                                        showTipDialog(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
                                        return;
                                    } else {
                                        holder.editNum.setText(num + "");
                                        packageListener.onQuantityChanged(num, main.getRowid(), main.getOther_qty());
                                    }
                                }
                            }


                        } else {
                            if (num <= maxSelect) {
                                //当前数量+同包裹数量已达最大可选
                                if (main.getQty() + main.getOther_qty() >= maxSelect) {
                                    showTipDialog(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
                                } else {
                                    holder.editNum.setText(num + "");
                                    packageListener.onQuantityChanged(num, main.getRowid(), main.getOther_qty());
                                }
                            } else {
                                showTipDialog(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
                            }
                        }
                    }

                }
            });

            // Only a confirmed typed quantity reaches the listener, through onCommodityClick, with
            // the tracking event sent after it.
            holder.numControl.setNumChangeListener(new OderNumControl.NumChangeListener() {
                @Override
                public void onMinLimitReached(int min) {
                }

                @Override
                public void onNumChanged(int newNum, Object obj) {
                }

                @Override
                public void onNumConfirmed(int newNum) {
                    // 数量编辑
                    if (packageListener != null) {
                        packageListener.onCommodityClick(newNum, main);

                        Track track = new Track(1);
                        track.setPage_id("22").setPage_col("5063").setTrack_type("2").setCol_pos_content(main.getSm_seq());
                        TrackUtils.onTrack(track);
                    }
                }

                @Override
                public void onMaxLimitReached(int max) {
                }
            }, null);

        } else {
            // Also handles an empty URL list, which gives an empty strip. A new layout manager and
            // adapter are set on each bind. The spec line is hidden because bindExtendedWarranty
            // runs only in the single layout.
            holder.recyclerContainer.setVisibility(View.VISIBLE);
            holder.merchRecycler.setLayoutManager(new MeasureItemLinearLayoutManager(context, 0, false, 0));

            holder.merchRecycler.setVisibility(View.VISIBLE);

            // The total comes from getPackageTotalCount, not from the number of thumbnails.
            int packageTotalCount = packageInfo.getPackageTotalCount();

            holder.totalSumText.setText(context.getString(R.string.rtfn_total_sum_info, "" + packageTotalCount));
            holder.singleInfoContainer.setVisibility(View.GONE);
            holder.specLinearText.setVisibility(View.GONE);
            // getItemViewType returns state, which stays 0, so every thumbnail uses one view type.
            // Items bind by position from the imgUrl list captured at bind time.
            recyclerAdapter = new RecyclerView.Adapter() {
                private final int defaultType = 0;
                private final int secondType = 1;
                private final LayoutInflater inflater = LayoutInflater.from(context);
                private int state = 0;

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View view = inflater.inflate(R.layout.rtfn_submit_order_package_item, parent, false);
                    MerchItemHolder viewHolder = new MerchItemHolder(view);
                    viewHolder.image = (SimpleDraweeView) view.findViewById(R.id.img);
                    return viewHolder;
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((MerchItemHolder) holder).image.setImageURI(imgUrl.get(position));

                }

                @Override
                public int getItemViewType(int position) {
                    return state;
                }

                @Override
                public int getItemCount() {
                    return imgUrl.size();
                }

                // Holder for one thumbnail. The one-argument constructor used by
                // onCreateViewHolder sets type to 0.
                final class MerchItemHolder extends RecyclerView.ViewHolder {
                    SimpleDraweeView image;
                    private int type;

                    MerchItemHolder(View itemView) {
                        this(itemView, 0);
                    }

                    MerchItemHolder(View itemView, int type) {
                        super(itemView);
                        this.type = type;
                    }

                    int getType() {
                        return type;
                    }
                }
            };
            holder.merchRecycler.setAdapter(recyclerAdapter);
        }
    }

    /**
     * Rebuilds the small icon row from the first item's foot tags and chooses between the
     * collapsed icons and the full FootTagView. With more than one tag, the icons are shown; a tap
     * expands to the full view, and a tap on that collapses it back. With exactly one tag, only
     * the full view is shown and it is not clickable. With no tags, both are hidden.
     */
    private void bindFootTags(final PackageViewHolder holder) {
        Commodity main = getPackageInfo().getItems().get(0).getMain();
        ArrayList<Commodity.FootTag> footTags = main.getFoot_tags();
        if (!Utils.isEmpty(footTags)) {
            // Cleared first, because rebinding the same view would otherwise append a second set
            // of icons.
            holder.iconChildContainer.removeAllViews();
            for (Commodity.FootTag tag : footTags) {
                ImageView img = new ImageView(context);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Utils.dip2px(context, 13), Utils.dip2px(context, 13));
                param.rightMargin = Utils.dip2px(context, 5);
                img.setLayoutParams(param);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                final ImageView iconView = img;

                // Icons load asynchronously through a main-looper Handler. Success sets the
                // bitmap, and a failed load leaves the icon blank.
                BitmapFetcher.getInstance().fetchFromNet(tag.getIcon_url(), new BitmapFetcher.IFetcher() {
                    @Override
                    public void onSuccess(Bitmap bitmap, boolean fromNet) {
                        iconView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFail(boolean fromNet) {
                    }
                }, new Handler(Looper.getMainLooper()));
                holder.iconChildContainer.addView(img);
            }
            if (footTags.size() > 1) {
                holder.iconParentContainer.setVisibility(View.VISIBLE);
                holder.footTagView.setVisibility(View.GONE);
                holder.iconParentContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        footTagState = 1;
                        holder.footTagView.setVisibility(View.VISIBLE);
                        holder.iconParentContainer.setVisibility(View.GONE);
                    }
                });
                holder.footTagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        footTagState = 2;
                        holder.footTagView.setVisibility(View.GONE);
                        holder.iconParentContainer.setVisibility(View.VISIBLE);
                    }
                });
            } else if (footTags.size() == 1) {
                holder.iconParentContainer.setVisibility(View.GONE);
                holder.footTagView.setVisibility(View.VISIBLE);
                holder.footTagView.setOnClickListener(null);
            }
            // The saved toggle state is applied after the defaults above, so after a rebind the
            // row reopens the way the user left it.
            if (footTagState == 1) {
                holder.footTagView.setVisibility(View.VISIBLE);
                holder.iconParentContainer.setVisibility(View.GONE);
            } else if (footTagState == 2) {
                holder.footTagView.setVisibility(View.GONE);
                holder.iconParentContainer.setVisibility(View.VISIBLE);
            }
            // The full tag list is always handed to FootTagView, even while it is hidden, so
            // expanding needs no rebinding.
            holder.footTagView.setFootTags(footTags);
        } else {
            holder.footTagView.setVisibility(View.GONE);
            holder.iconParentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Views of one inflated row, filled once in bindView and kept as that view's tag. minButton,
     * plusButton and editNum are taken from numControl rather than from the layout.
     */
    protected class PackageViewHolder {
        public SimpleDraweeView image;
        LinearLayout packageContainer;
        TextView stateText;
        SimpleDraweeView overseasLogo1;
        SimpleDraweeView overseasLogo2;
        LinearLayout rightHolder;
        LinearLayout logisticsRoot;
        LinearLayout logisticsContainer;
        ImageView logisticsArrow;
        LinearLayout selectedLogisticsContainer;
        TextView selectedTipText;
        TextView selectedLogisticsText;
        FrameLayout packageHeader;
        LinearTextView specLinearText;
        public LinearLayout singleInfoContainer;
        public TextView punctualText;
        public TextView merchInfoText;
        public LinearLayout iconParentContainer;
        LinearLayout iconChildContainer;
        ImageView iconRow;
        FootTagView footTagView;
        public TextView specText;
        public TextView priceText;
        public TextView numText;
        public OderNumControl numControl;
        public ImageButton minButton;
        public ImageButton plusButton;
        public EditText editNum;
        public TextView limitTipText;
        public LinearLayout recyclerContainer;
        RecyclerView merchRecycler;
        public TextView totalSumText;
    }

    /**
     * Header views, stored as the header container's tag by initPackageHeader and read back by
     * bindPackageHeader.
     */
    protected class PackageHeaderHolder {
        SimpleDraweeView logoImage;
        TextView packageNoText;
        TextView storeNameText;
        TextView vipTipText;
    }

    /**
     * A modal notice with a single confirm button that closes it. The plus button uses it when a
     * quantity limit is reached.
     */
    public void showTipDialog(Context context, String message) {
        new MaterialDialog.Builder(context)
                .title("提示")
                .content(message)
                .positiveText("确定")
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * true hides the deadline tip and records 0; false shows it and records 1. The recorded value
     * lasts beyond this call, since showSelectedDelivery reapplies it on later refreshes. Without
     * a bound row nothing is recorded.
     */
    public void setPayReminderVisible(boolean reminder) {
        if (packageHolder != null) {
            if (reminder) {
                packageHolder.selectedTipText.setVisibility(View.GONE);
                payReminderShow = 0;
            } else {
                packageHolder.selectedTipText.setVisibility(View.VISIBLE);
                payReminderShow = 1;
            }
        }
    }
}
