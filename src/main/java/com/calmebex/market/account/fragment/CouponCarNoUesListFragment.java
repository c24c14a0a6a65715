/*
 * Fetches an order's voucher data through a presenter and shows the vouchers that cannot be used,
 * grouped under headers, with a tappable selection mark on each row. newInstance packs the
 * arguments, initData reads them back, and bindViews calls refresh, which sends the request; the
 * answer arrives in onPresenterResult, then handleCardResult, then bindVouchers.
 * WrapperList.buildItems flattens the voucher groups into one row list that NoUseAdapter and
 * HeaderDecoration both read, through the accept overloads on each row. Selection lives in each
 * Header's selected set plus WrapperList.selectedHeaders; it is seeded from the vouchers passed in
 * and changed by taps.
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
import com.calmebex.market.account.bean.CouponRequestMutexData;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.order.bean.Amount;
import com.calmebex.market.order.bean.NoUseVoucherBean;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.order.bean.VoucherList;
import com.calmebex.market.order.bean.VoucherListResponse;
import com.calmebex.market.order.model.CouponCardDataModel;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.CouponCardDataPresenter;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.utils.DateHelper;
import com.calmebex.market.utils.DisplayUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 不可用
 */

public class CouponCarNoUesListFragment extends BaseFragment
        implements View.OnClickListener, ViewBase.PresenterCallback {
    public static final String TAG = CouponCarNoUesListFragment.class.getName();
    private RecyclerView mRecyclerView;
    private LinearLayout emptyLayout;
    private TextView emptyTextView, toUseView;
    private int separateType;//是否是拆单页面进入
    private SubmitOrderBean orderBean;
    /**
     * Bundle key for separateType; because it is an instance field, newInstance reads it through
     * the fragment it has just created.
     */
    private String separateKey = "IsSeperate";
    private ArrayList<Amount.VoucherDiscount> selectedVouchers;//选中的券
    private String extraTextTwo, extraTextOne;
    /**
     * Single row model shared by the adapter, the header callback and the decoration; buildItems
     * fills it once the response arrives.
     */
    private Wrapper.WrapperList wrapperList = new Wrapper.WrapperList();
    /**
     * Created with this fragment as its PresenterCallback, so load results are expected back in
     * onPresenterResult.
     */
    private BasePresenter presenter = new CouponCardDataPresenter(this);
    private boolean isBinding = false;
    private boolean isFast;
    CouponRequestMutexData mutexData = new CouponRequestMutexData();//优惠券互斥数据
    private Map<String, String> hideVouchers;//隐藏的优惠券数据

    /**
     * show and hide do nothing; loading feedback here comes from ProgressDialogUtils in refresh
     * and the result handlers. Retry only calls the base class's showDefaultContent.
     */
    @Override
    public LoadingController.Callback getLoadingState() {
        return new LoadingController.Callback() {
            @Override
            public void show() {
            }

            @Override
            public void hide() {
            }

            @Override
            public void onRetry() {
                showDefaultContent();
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_coupon_list;
    }

    /**
     * @param separateType           是否是拆单页面使用优惠券
     * @param mutexData              优惠券互斥的数据
     * @param bean                   数据源
     * @param FastCheckoutActicvity  快速购买
     */
    public static CouponCarNoUesListFragment newInstance(int separateType, CouponRequestMutexData mutexData, SubmitOrderBean bean,
                                                         boolean FastCheckoutActicvity) {
        // The bundle keys written below must match the ones initData reads; a mismatch leaves the
        // defaults 0, null and false.
        CouponCarNoUesListFragment fragment = new CouponCarNoUesListFragment();
        Bundle bundle = new Bundle();
        //购物车是否是拆单页面使用优惠券
        bundle.putInt(fragment.separateKey, separateType);
        //如果是拆单使用订单的金额数据
        bundle.putSerializable("SubmitOrderBean", bean);
        //多选的列表数据
        bundle.putSerializable("CouponRequestMutexData", mutexData);
        //快速购买
        bundle.putBoolean("isFast", FastCheckoutActicvity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        // With no arguments every field keeps its default and refresh sends a request with
        // separateType 0 and a null order bean.
        Bundle bundle = getArguments();
        if (bundle != null) {
            separateType = bundle.getInt(separateKey);
            CouponRequestMutexData mutexData = (CouponRequestMutexData) bundle.get("CouponRequestMutexData");
            // The mutex data must be non-null here, because getmSelected is called on it without a
            // check.
            selectedVouchers = mutexData.getmSelected();
            hideVouchers = mutexData.getHideVouchers();
            orderBean = (SubmitOrderBean) bundle.get("SubmitOrderBean");
            isFast = bundle.getBoolean("isFast");
        }
    }

    /**
     * Views are looked up and their starting visibility set before refresh, because
     * handleCardResult later toggles emptyLayout and mRecyclerView.
     */
    @Override
    protected void bindViews(View view) {

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        toUseView = (TextView) view.findViewById(R.id.tv_to_ues);
        toUseView.setVisibility(View.GONE);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyLayout.setVisibility(View.GONE);
        emptyTextView = (TextView) view.findViewById(R.id.tv_no_empty_lineone);
        // The load starts as soon as the views exist, so its result never finds them unbound.
        refresh();
    }

    /**
     * The eight no-use lists go to buildItems together with the selected vouchers, which become
     * the starting selection; the adapter is attached only afterwards, so its first count already
     * includes every row.
     */
    private void bindVouchers(NoUseVoucherBean noUseVoucherBean, List<Amount.VoucherDiscount> selectedVouchers) {
        wrapperList.buildItems(noUseVoucherBean.getNoUseSelfVoucher(), noUseVoucherBean.getNoUseJaMallFreeVoucher(),
                noUseVoucherBean.getNoUseBrandVoucher(), noUseVoucherBean.getNoUseSelfFreightFreeVoucher(),
                noUseVoucherBean.getNoUseJaMallMainVoucher(), noUseVoucherBean.getNoUseJaMallVoucher(),
                noUseVoucherBean.getNoUseAcrossMerhcantVoucher(), noUseVoucherBean.getNoUseExnewVoucher(), selectedVouchers);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // With height 60, padding 10 and text size 14 in dp/sp, the decoration derives its sizes
        // from these; all four arrays have six entries, matching the length the constructor takes
        // from the first array.
        mRecyclerView.addItemDecoration(new HeaderDecoration(mContext, 60, 10, 14, R.color.rtfn_color_black,
                new float[]{35, 35, 35, 35, 35,
                        35},
                new float[]{35, 35, 35, 35, 35,
                        35},
                new float[]{-5, -6, -6,
                        -6, -6,
                        -6},
                new float[]{3, 3, 3,
                        3, 3,
                        3},
                new HeaderDecoration.HeaderCallback() {
                    // Scratch state filled by whichever visit method the row dispatches to, then
                    // read by getHeaderName in the same call.
                    private Wrapper.Header header;
                    private String name;

                    @Override
                    public boolean isHeader(View view, int position) {
                        // Only Header rows count as headers; VoucherWrapper rows are the group's
                        // further vouchers.
                        return wrapperList.mItems.get(position) instanceof Wrapper.Header;
                    }

                    @Override
                    public void visitHeader(Wrapper.Header header) {
                        // A header row names its group by the merchant of the voucher it holds
                        // itself.
                        this.header = header;
                        name = header.getVoucher().getMerchantName();
                    }

                    @Override
                    public void visitVoucher(Wrapper.VoucherWrapper wrapper) {
                        // A voucher row keeps its header, but the name comes from the row's own
                        // voucher, not from the header's.
                        header = wrapper.getHeader();
                        name = wrapper.getVoucher().getMerchantName();
                    }

                    @Override
                    public String getHeaderName(View view, int position) {
                        // accept routes to visitHeader or visitVoucher, which set name before it
                        // is converted and returned.
                        wrapperList.mItems.get(position).accept(this);
                        return StringUtils.fullWidthToHalfWidth(name);
                    }
                },
                wrapperList));
        mRecyclerView.setAdapter(new NoUseAdapter());
    }

    /**
     * Progress is faded out after every result, whatever its type, which also covers the early
     * return inside handleCardResult.
     */
    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        if (result instanceof CouponCardDataPresenter.CouponCardDataResult) {
            handleCardResult((CouponCardDataPresenter.CouponCardDataResult) result);
        }else if (result.getErrorCode() == 1000) {
            if (result.getErrorDesc()!=null){
                ToastUtils.showShortToast(result.getErrorDesc());
            }
        }
        ProgressDialogUtils.fadeOut();
    }


    /**
     * A loading dialog is shown first; it is dismissed when a result reaches onPresenterResult.
     */
    private void refresh() {
        ProgressDialogUtils.showLoading(activity);
        CouponCardDataModel.VoucherRequest request = new CouponCardDataModel.VoucherRequest();
        // The separate type and order bean go along so the request matches how the screen was
        // opened.
        request.setPointType(2);
        request.setSeparateType(separateType);
        request.setOrderBean(orderBean);
        // Only fast checkout sends the warehouse code from LocationHelper; otherwise it stays
        // unset.
        if (isFast) {
            request.setWhSeq(LocationHelper.getInstance().getWarehouseCode());
        }
        // The request is handed over first and the load issued second; LOAD_DATA carries false as
        // its argument.
        presenter.execute(BasePresenter.Command.SET_REQUEST_DATA, request);
        presenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    /**
     * Rows are built only when the call succeeded and the response has a point list with a no-use
     * bean; in every other case the list stays empty and only the progress dialog is faded.
     */
    private void handleCardResult(CouponCardDataPresenter.CouponCardDataResult result) {
        VoucherListResponse voucherListResponse = result.getVoucherList();
        if (result.isSuccess() && voucherListResponse != null) {
            VoucherList voucherList = voucherListResponse.getPointList();
            NoUseVoucherBean noUseVoucherBean = voucherList != null ? voucherList.getNoUseVouchers() : null;
            if (voucherList != null && voucherList.getNoUseVouchers() != null) {
                bindVouchers(noUseVoucherBean, selectedVouchers);
                // The count and empty state are only handled when hosted by CouponListActivity.
                // Example: a no-use count of 0 shows the empty text and hides the list; a count of
                // 4 passes 4 to updateUsedCount.
                if (activity instanceof CouponListActivity) {
                    if (voucherList.getNoUseCount() <= 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyTextView.setText(R.string.rtfn_no_used_coupon_card);
                        mRecyclerView.setVisibility(View.GONE);
                        // Returning skips the fadeOut below, but onPresenterResult fades progress
                        // out right after this method.
                        return;
                    } else {
                        ((CouponListActivity) activity).updateUsedCount(voucherList.getNoUseCount());
                    }
                }
            }
        }
        ProgressDialogUtils.fadeOut();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Each constant keeps the int passed to its constructor, which getValue returns.
     */
    enum Type {
        VOUCHER(1),
        BONUS(2),               //红包
        POINT(3),
        SHOP_VOUCHER(4),       //商城自营
        PLATFORM_VOUCHER(5),   //通用
        FREE_SELF_VOUCHER(6),  //自营包邮
        BRAND_VOUCHER(7),
        FREE_SHOP_VOUCHER(8);

        private int _id;

        Type(int id) {
            _id = id;
        }

        public int getValue() {
            return _id;
        }
    }

    //优惠券显示adapter
    private class NoUseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * A cursor over the current row: accept(this) calls bindHeader or bindVoucher, which set
         * these two fields before they are read. Because they are shared, each bind or toggle must
         * dispatch first.
         */
        private Wrapper.Header header;
        private Amount.VoucherDiscount voucher;

        public NoUseAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // Holders are never recycled onto other layouts, so one item layout serves both header
            // and voucher rows.
            final VoucherHolder holder = new VoucherHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.rtfn_coupon_list_no_ues_item, viewGroup, false));
            // The listener is set once per holder and looks up the row's current position on each
            // click, not the one it had when created.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An ArrayIndexOutOfBoundsException from toggling is printed and the tap is
                    // ignored.
                    try {
                        toggleSelection(holder);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            VoucherHolder holder = (VoucherHolder) viewHolder;
            // Sets header and voucher for this position; everything below reads those fields.
            wrapperList.mItems.get(position).accept(this);

            holder.titleText.setText(voucher.getTypeName());
            GradientDrawable drawable = (GradientDrawable) holder.topView.getBackground();
            // The voucher's color string tints the top strip background, the title and the amount
            // text together.
            int voucherColor = DisplayUtils.parseColor(voucher.getVoucherColor());
            drawable.setColor(voucherColor);
            holder.titleText.setTextColor(voucherColor);
            Utils.setPriceText(holder.amountText, voucher.getCanUse() + "", 1, voucherColor);
            holder.thresholdText.setText(StringUtils.fullWidthToHalfWidth(voucher.getThreshold()));

            Double cuse = Double.valueOf(voucher.getCanUse());
            Double value = Double.valueOf(voucher.getValue());
            holder.faceValueText.setVisibility(View.GONE);
            // With a scope description the scope line is shown; the slogan is added in brackets
            // only if it is non-empty and getDisplay_status is "1". Example: scope "All items",
            // slogan "Sale" gives "All items【Sale】".
            if (!StringUtils.isEmpty(voucher.getScope_description())) {
                holder.scopeText.setVisibility(View.VISIBLE);
                // getDisplay_status is only read once a slogan exists, and must then be non-null
                // or equals throws.
                if (!StringUtils.isEmpty(voucher.getSlogan()) && voucher.getDisplay_status().equals("1")) {
                    String scopeWithSlogan = voucher.getScope_description() + "【" + voucher.getSlogan() + "】";
                    holder.scopeText.setText(scopeWithSlogan);
                } else {
                    holder.scopeText.setText(voucher.getScope_description());
                }
            } else {
                holder.scopeText.setVisibility(View.GONE);
            }
            // The reason line is shown only when the voucher gives a non-empty no-use reason.
            if (!StringUtils.isEmpty(voucher.getNoUseReason())) {
                holder.noApplyReasonText.setVisibility(View.VISIBLE);
                holder.noApplyReasonText.setText(voucher.getNoUseReason());
            } else {
                holder.noApplyReasonText.setVisibility(View.GONE);
            }
            // Shows the date parts of the start and end times joined by a separator character,
            // passed through fullWidthToHalfWidth.
            holder.deadlineText.setText(StringUtils.fullWidthToHalfWidth(DateHelper.extractDatePart(voucher.getEffectdt())
                    + "\uff5e" + DateHelper.extractDatePart(voucher.getDeadline())));

            // A row is marked only when its header is in selectedHeaders and that header holds
            // this very voucher; every other row is cleared, so recycled holders never keep an old
            // mark.
            if (wrapperList.selectedHeaders.contains(header)) {
                holder.selectionTip.setSelected(header.isSelected(voucher));
            } else {
                holder.selectionTip.setSelected(false);
            }
            isBinding = false;
        }


        /**
         * A header row's voucher is the first one of its group.
         */
        public void bindHeader(Wrapper.Header header) {
            this.header = header;
            this.voucher = header.getVoucher();
        }

        /**
         * A voucher row keeps a link to its group's header, so selection always goes through that
         * header.
         */
        public void bindVoucher(Wrapper.VoucherWrapper wrapper) {
            this.header = wrapper.getHeader();
            this.voucher = wrapper.getVoucher();
        }

        /**
         * Flips the selection of the tapped voucher within its group and then redraws the list.
         */
        private void toggleSelection(VoucherHolder holder) {
            int position = holder.getAdapterPosition();
            // NO_POSITION means the holder is not tied to an adapter row right now, for example
            // while a layout update is pending, so the tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            wrapperList.mItems.get(position).accept(this);

            // A selected voucher is deselected, and the header leaves selectedHeaders once nothing
            // in it is selected, so the set only holds headers that have a selection.
            if (wrapperList.selectedHeaders.contains(header)  && header.isSelected(voucher) ) {
                header.deselect(voucher);
                if (header.isSelectionEmpty()){
                    wrapperList.selectedHeaders.remove(header);
                }
            } else{
                // Any tap that is not a deselection selects; for a single-select header, select
                // first clears its earlier choice, so another row of the same group changes too.
                header.select(voucher);
                wrapperList.selectedHeaders.add(header);
            }
            // The whole list is redrawn because a single-select change can clear a row other than
            // the tapped one.
            NoUseAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Header and voucher rows are both counted, one row per entry in mItems.
            return wrapperList.mItems.size();
        }

        /**
         * Caches the views of one item so binding does not search the layout again.
         */
        private class VoucherHolder extends RecyclerView.ViewHolder {
            TextView amountText;
            TextView titleText;
            TextView faceValueText;
            TextView scopeText;
            TextView deadlineText;
            ImageView selectionTip;
            LinearLayout grayLayout;
            View topView;
            TextView thresholdText;
            TextView noApplyReasonText;

            public VoucherHolder(View view) {
                super(view);
                amountText = (TextView) view.findViewById(R.id.left_coupon_amount);
                thresholdText = (TextView) view.findViewById(R.id.tv_threshold);
                faceValueText = (TextView) view.findViewById(R.id.tv_face_value);
                scopeText = (TextView) view.findViewById(R.id.tv_apply_range);
                deadlineText = (TextView) view.findViewById(R.id.coupon_deadline);
                selectionTip = (ImageView) view.findViewById(R.id.selection_tip);
                grayLayout = (LinearLayout) view.findViewById(R.id.layout_gray);
                titleText = (TextView) view.findViewById(R.id.coupon_title);
                topView = view.findViewById(R.id.v_coupon_top);
                noApplyReasonText = (TextView) view.findViewById(R.id.tv_no_apply_reason);
            }
        }

        /**
         * Puts a newline after every character except the last. Example: "abc" becomes "a\nb\nc";
         * an empty string gives "" and one character comes back unchanged.
         */
        public String toVerticalText(String text) {
            char[] ss = text.toCharArray();
            StringBuffer sbf = new StringBuffer();

            for (int i = 0; i < ss.length; i++) {
                if (i == ss.length - 1) {
                    sbf.append(ss[i]);
                } else {
                    sbf.append(ss[i]).append("\n");
                }
            }
            return sbf.toString();
        }
    }


    /**
     * 头部设置
     */
    static class HeaderDecoration extends RecyclerView.ItemDecoration {
        private final Resources resources;
        private Context mContext;
        /**
         * Sizes and per-index arrays are kept in pixels, converted once in the constructor from
         * the dp values passed in.
         */
        private float headerHeight, paddingTop, itemHeight;
        private float[] radii, widths, offsetsX, offsetsY, centers;
        private Rect rect = new Rect();
        private TextPaint textPaint;
        private Paint mPaint;
        private HeaderCallback callback;
        private Wrapper.WrapperList wrapperList;

        /**
         * Supplies the decoration with which rows are headers and which name a row shows; the two
         * visit methods receive the row's dispatch from Wrapper.accept.
         */
        interface HeaderCallback {
            boolean isHeader(View view, int position);

            String getHeaderName(View view, int position);

            void visitHeader(Wrapper.Header header);

            void visitVoucher(Wrapper.VoucherWrapper voucher);
        }


        public HeaderDecoration(Context context, int height, int paddingTop, int textSize, int textColor,
                                float[] radii, float widths[], float offsetsX[], float offsetsY[],
                                HeaderCallback cb, Wrapper.WrapperList wrapperList) {
            super();
            // Integer arithmetic: with height 60 and text size 14, (60 - 14 + 6) / 2 gives 26 dp,
            // stored as headerHeight.
            int dividerHeight = (height - textSize + 6) / 2;
            resources = context.getResources();
            mContext = context;
            callback = cb;
            this.wrapperList = wrapperList;
            // applyDimension scales dp by the display density; at density 2.0, 26 dp becomes 52
            // px.
            headerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerHeight, resources.getDisplayMetrics());
            this.paddingTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTop, resources.getDisplayMetrics());
            this.itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, resources.getDisplayMetrics());
            // The length of radii sizes all five arrays, so widths, offsetsX and offsetsY need at
            // least that many entries or the loop throws.
            int length = radii.length;
            this.radii = new float[length];
            this.widths = new float[length];
            this.offsetsX = new float[length];
            this.offsetsY = new float[length];
            this.centers = new float[length];
            for (int i = 0; i < length; i++) {
                this.radii[i] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radii[i], resources.getDisplayMetrics());
                this.widths[i] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widths[i], resources.getDisplayMetrics());
                // Each center is halfway across height plus width plus 3 dp; with height 60 and
                // width 35 this is (60 + 35 + 3) / 2 = 49 dp.
                this.centers[i] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (height + widths[i] + 3) / 2, resources.getDisplayMetrics());
                this.offsetsX[i] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetsX[i], resources.getDisplayMetrics());
                this.offsetsY[i] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetsY[i], resources.getDisplayMetrics());
            }
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            textPaint.setColor(resources.getColor(textColor));
            // The text size is scaled as sp, so the user's font scale applies as well as density.
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, resources.getDisplayMetrics()));
            mPaint.setColor(context.getResources().getColor(R.color.rtfn_color_line));
            // Line paint uses the line color with a one-pixel stroke.
            mPaint.setStrokeWidth(1);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The position lookup's result is not used; the same spacing is added for header and
            // voucher rows alike, and it adds to any offset already in outRect.
            parent.getChildAdapterPosition(view);
            // fixed top spacing above every item, in pixels
            outRect.top += 35;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }
    }

    /**
     * Row base type with double dispatch: each accept overload calls the subclass, which calls
     * back the visit or bind method for its own row type.
     */
    private static abstract class Wrapper {
        public void accept(HeaderDecoration.HeaderCallback callback) {
            dispatchCallback(callback);
        }

        public void accept(NoUseAdapter adapter) {
            dispatchAdapter(adapter);
        }

        protected abstract void dispatchCallback(HeaderDecoration.HeaderCallback callback);

        protected abstract void dispatchAdapter(NoUseAdapter adapter);

        /**
         * Heads one voucher group: it holds the group's first voucher for display, every voucher
         * of the group as available, and the ones picked so far.
         */
        private final static class Header extends Wrapper implements Comparable {
            private UUID id = UUID.randomUUID();
            /**
             * availableVouchers answers whether a voucher belongs to this group when the starting
             * selection is matched; selectedVouchers is what the adapter marks.
             */
            private Set<Amount.VoucherDiscount> availableVouchers = new HashSet<>();
            private Set<Amount.VoucherDiscount> selectedVouchers = new HashSet<>();
            private Amount.VoucherDiscount voucher;
            private HeaderType headerType;
            /**
             * Taken from the first voucher's multi-select flag: any value other than 0 lets
             * several vouchers of the group be chosen.
             */
            private boolean multiSelect;

            public Header(HeaderType headerType, Amount.VoucherDiscount voucher, boolean multiSelect) {
                this.headerType = headerType;
                this.voucher = voucher;
                this.multiSelect = multiSelect;
            }

            public UUID getId() {
                return id;
            }

            public Amount.VoucherDiscount getVoucher() {
                return voucher;
            }

            public boolean isSelected(Amount.VoucherDiscount voucher) {
                return selectedVouchers.contains(voucher);
            }

            public List<Amount.VoucherDiscount> getSelectedVouchers() {
                // Returns a fixed-size list over a fresh array, so changes to the selection later
                // are not reflected in it.
                return Arrays.asList(selectedVouchers.toArray(new Amount.VoucherDiscount[0]));
            }

            /**
             * A null voucher is ignored. Example: single-select with {a} selected, select(b)
             * leaves {b}; multi-select leaves {a, b}.
             */
            public void select(Amount.VoucherDiscount voucher) {
                if (voucher != null) {
                    if (!multiSelect && !selectedVouchers.isEmpty()) {
                        selectedVouchers.clear();
                    }
                    selectedVouchers.add(voucher);
                }
            }

            public boolean isSelectionEmpty() {
                return selectedVouchers.isEmpty();
            }

            /**
             * Removing a voucher that is not selected leaves the set unchanged.
             */
            public void deselect(Amount.VoucherDiscount voucher) {
                selectedVouchers.remove(voucher);
            }

            /**
             * Matches through the HashSet, so the result follows VoucherDiscount's own equals and
             * hashCode.
             */
            public boolean containsVoucher(Amount.VoucherDiscount voucher) {
                return availableVouchers.contains(voucher);
            }

            public void addAvailableVouchers(List<Amount.VoucherDiscount> vouchers) {
                availableVouchers.addAll(vouchers);
            }

            public HeaderType getHeaderType() {
                return headerType;
            }

            /**
             * Derived from the random id only, consistent with equals, so header sets ignore the
             * voucher and type a header holds.
             */
            @Override
            public int hashCode() {
                return 17 * 31 + id.toString().hashCode();
            }

            /**
             * Casts without a check; comparing with anything that is not a Header throws
             * ClassCastException.
             */
            @Override
            public int compareTo(Object o) {
                return compareWith((Header) o);
            }

            /**
             * Same instance gives 0, another Header is ordered by id, and null or another class
             * gives -1.
             */
            public int compareWith(Header another) {
                if (another == this) {
                    return 0;
                } else if (another != null && another.getClass() == this.getClass()) {
                    return this.id.compareTo(another.getId());
                } else {
                    return -1;
                }
            }

            /**
             * Equality rests on the id made at construction, so in practice each Header equals
             * only itself.
             */
            @Override
            public boolean equals(Object o) {
                if (o == this) {
                    return true;
                } else if (o != null && o.getClass() == this.getClass()) {
                    return this.id.equals(((Header)o).getId());
                } else {
                    return false;
                }
            }

            @Override
            protected void dispatchCallback(HeaderDecoration.HeaderCallback callback) {
                callback.visitHeader(this);
            }

            @Override
            protected void dispatchAdapter(NoUseAdapter adapter) {
                adapter.bindHeader(this);
            }

            /**
             * Group kind chosen by buildItems; the two self-operated lists share SELF_SUPPORT and
             * both per-shop group lists share THIRD_PARTY_SHOP.
             */
            public enum HeaderType {
                BRAND,
                SELF_SUPPORT,
                PLATFORM,
                THIRD_PARTY_SHOP,
                ACROSS,
                EX_NEW
            }
        }

        /**
         * Row for the second and later vouchers of a group; it points back to the group's Header
         * so that selection goes through that header.
         */
        public final static class VoucherWrapper extends Wrapper {
            private Header header;
            private Amount.VoucherDiscount voucher;


            public VoucherWrapper(Header header, Amount.VoucherDiscount voucher) {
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

            @Override
            protected void dispatchCallback(HeaderDecoration.HeaderCallback callback) {
                callback.visitVoucher(this);
            }

            @Override
            protected void dispatchAdapter(NoUseAdapter adapter) {
                adapter.bindVoucher(this);
            }
        }

        /**
         * Holds the rows in display order plus the headers made by buildItems and those with a
         * current selection.
         */
        public final static class WrapperList {
            /**
             * Updated by buildItems for the starting selection and by toggleSelection on each tap.
             */
            public Set<Header> selectedHeaders = new HashSet<>();
            public Set<Header> headers = new HashSet<>();
            /**
             * Position i here is adapter position i; the adapter and the decoration both index it
             * directly.
             */
            public List<Wrapper> mItems = new ArrayList<>();

            /**
             * Appends groups in a fixed order: brand groups, self-operated, self-operated
             * freight-free, across-merchant, per-shop groups, platform main, the EX_NEW list, then
             * the second list of per-shop groups. Each non-empty group adds one Header for its
             * first voucher, then one VoucherWrapper per further voucher. Example: [a, b, c] adds
             * Header(a), VoucherWrapper(b), VoucherWrapper(c), and all three become the header's
             * available vouchers. Null or empty groups add nothing.
             */
            public void buildItems(List<Amount.VoucherDiscount> noUseSelfVoucher, List<ArrayList<Amount.VoucherDiscount>> noUseJaMallFreeVoucher,
                                   List<ArrayList<Amount.VoucherDiscount>> noUseBrandVoucher, List<Amount.VoucherDiscount> noUseSelfFreightFreeVoucher,
                                   List<Amount.VoucherDiscount> noUseJaMallMainVoucher, List<ArrayList<Amount.VoucherDiscount>> noUseJaMallVoucher,
                                   List<Amount.VoucherDiscount> noUseAcrossMerhcantVoucher, List<Amount.VoucherDiscount> noUseExnewVoucher,
                                   List<Amount.VoucherDiscount> selectedVouchers) {

                // Each inner brand list becomes its own group; null or empty inner lists are
                // skipped.
                if (noUseBrandVoucher != null) {
                    for (List<Amount.VoucherDiscount> bv : noUseBrandVoucher) {
                        if (bv != null && bv.size() > 0) {
                            Amount.VoucherDiscount brandVoucher = bv.get(0);
                            // The group's multi-select mode comes from its first voucher alone.
                            boolean multiSelect = brandVoucher.getMulti_select() != 0;
                            Header header = new Header(Header.HeaderType.BRAND, brandVoucher, multiSelect);
                            header.addAvailableVouchers(bv);
                            headers.add(header);
                            mItems.add(header);
                            // subList(1, size) is every voucher after the first; for a one-voucher
                            // group it is empty and only the header is added.
                            if (bv.subList(1, bv.size()).size() > 0) {
                                for (Amount.VoucherDiscount bVoucher : bv.subList(1, bv.size())) {
                                    mItems.add(new VoucherWrapper(header, bVoucher));
                                }
                            }
                        }
                    }
                }
                // Flat lists form at most one group each, headed by their first voucher.
                if (noUseSelfVoucher != null && noUseSelfVoucher.size() > 0) {
                    Amount.VoucherDiscount jaMallVoucher = noUseSelfVoucher.get(0);
                    boolean multiSelect = jaMallVoucher.getMulti_select() != 0;
                    Header header = new Header(Header.HeaderType.SELF_SUPPORT, jaMallVoucher, multiSelect);
                    header.addAvailableVouchers(noUseSelfVoucher);
                    headers.add(header);
                    mItems.add(header);
                    if (noUseSelfVoucher.size() > 1) {
                        for (Amount.VoucherDiscount bVoucher : noUseSelfVoucher.subList(1, noUseSelfVoucher.size())) {
                            mItems.add(new VoucherWrapper(header, bVoucher));
                        }
                    }
                }
                // Uses the same SELF_SUPPORT type as the list above but creates a separate header,
                // so the two groups select apart from each other.
                if (noUseSelfFreightFreeVoucher != null && noUseSelfFreightFreeVoucher.size() > 0) {
                    Amount.VoucherDiscount jaMallVoucher = noUseSelfFreightFreeVoucher.get(0);
                    boolean multiSelect = jaMallVoucher.getMulti_select() != 0;
                    Header header = new Header(Header.HeaderType.SELF_SUPPORT, jaMallVoucher, multiSelect);
                    header.addAvailableVouchers(noUseSelfFreightFreeVoucher);
                    headers.add(header);
                    mItems.add(header);
                    if (noUseSelfFreightFreeVoucher.size() > 1) {
                        for (Amount.VoucherDiscount bVoucher : noUseSelfFreightFreeVoucher.subList(1, noUseSelfFreightFreeVoucher.size())) {
                            mItems.add(new VoucherWrapper(header, bVoucher));
                        }
                    }
                }
                // Across-merchant vouchers form a single ACROSS group.
                if (noUseAcrossMerhcantVoucher != null && noUseAcrossMerhcantVoucher.size() > 0) {
                    Amount.VoucherDiscount jaMallVoucher = noUseAcrossMerhcantVoucher.get(0);
                    boolean multiSelect = jaMallVoucher.getMulti_select() != 0;
                    Header header = new Header(Header.HeaderType.ACROSS, jaMallVoucher, multiSelect);
                    header.addAvailableVouchers(noUseAcrossMerhcantVoucher);
                    headers.add(header);
                    mItems.add(header);
                    if (noUseAcrossMerhcantVoucher.size() > 1) {
                        for (Amount.VoucherDiscount bVoucher : noUseAcrossMerhcantVoucher.subList(1, noUseAcrossMerhcantVoucher.size())) {
                            mItems.add(new VoucherWrapper(header, bVoucher));
                        }
                    }
                }
                // Each inner list here is one shop's group, typed THIRD_PARTY_SHOP.
                if (noUseJaMallVoucher != null) {
                    for (List<Amount.VoucherDiscount> jmVouchers : noUseJaMallVoucher) {
                        if (jmVouchers != null && jmVouchers.size() > 0) {
                            Amount.VoucherDiscount jaMallVoucher = jmVouchers.get(0);
                            boolean multiSelect = jaMallVoucher.getMulti_select() != 0;
                            Header header = new Header(Header.HeaderType.THIRD_PARTY_SHOP, jaMallVoucher, multiSelect);
                            header.addAvailableVouchers(jmVouchers);
                            headers.add(header);
                            mItems.add(header);
                            if (jmVouchers.subList(1, jmVouchers.size()).size() > 0) {
                                for (Amount.VoucherDiscount jmvoucher : jmVouchers.subList(1, jmVouchers.size())) {
                                    mItems.add(new VoucherWrapper(header, jmvoucher));
                                }
                            }
                        }
                    }
                }
                // The platform main list forms a single PLATFORM group.
                if (noUseJaMallMainVoucher != null && noUseJaMallMainVoucher.size() > 0) {
                    Amount.VoucherDiscount jaMallVoucher = noUseJaMallMainVoucher.get(0);
                    boolean multiSelect = jaMallVoucher.getMulti_select() != 0;
                    Header header = new Header(Header.HeaderType.PLATFORM, jaMallVoucher, multiSelect);
                    header.addAvailableVouchers(noUseJaMallMainVoucher);
                    headers.add(header);
                    mItems.add(header);
                    if (noUseJaMallMainVoucher.size() > 1) {
                        for (Amount.VoucherDiscount bVoucher : noUseJaMallMainVoucher.subList(1, noUseJaMallMainVoucher.size())) {
                            mItems.add(new VoucherWrapper(header, bVoucher));
                        }
                    }
                }
                // The EX_NEW group is added after the platform group, so it follows it on screen.
                if (noUseExnewVoucher != null && noUseExnewVoucher.size() > 0) {
                    Amount.VoucherDiscount exNewVoucher = noUseExnewVoucher.get(0);
                    boolean multiSelect = exNewVoucher.getMulti_select() != 0;
                    Header header = new Header(Header.HeaderType.EX_NEW, exNewVoucher, multiSelect);
                    header.addAvailableVouchers(noUseExnewVoucher);
                    headers.add(header);
                    mItems.add(header);
                    if (noUseExnewVoucher.size() > 1) {
                        for (Amount.VoucherDiscount bVoucher : noUseExnewVoucher.subList(1, noUseExnewVoucher.size())) {
                            mItems.add(new VoucherWrapper(header, bVoucher));
                        }
                    }
                }

                // These per-shop groups come last and share THIRD_PARTY_SHOP with the earlier
                // per-shop groups.
                if (noUseJaMallFreeVoucher != null) {
                    for (List<Amount.VoucherDiscount> jm : noUseJaMallFreeVoucher) {
                        if (jm != null && jm.size() > 0) {
                            Amount.VoucherDiscount jaMallVoucher = jm.get(0);
                            boolean multiSelect = jaMallVoucher.getMulti_select() != 0;
                            Header header = new Header(Header.HeaderType.THIRD_PARTY_SHOP, jaMallVoucher, multiSelect);
                            header.addAvailableVouchers(jm);
                            headers.add(header);
                            mItems.add(header);
                            if (jm.subList(1, jm.size()).size() > 0) {
                                for (Amount.VoucherDiscount jVoucher : jm.subList(1, jm.size())) {
                                    mItems.add(new VoucherWrapper(header, jVoucher));
                                }
                            }
                        }
                    }
                }

                // Runs after every group exists, so each selected voucher can be matched to the
                // header that contains it.
                if (selectedVouchers != null) {
                    for (Amount.VoucherDiscount voucher : selectedVouchers) {
                        for (Header header : headers) {
                            // headers is a HashSet, so if several groups contain the voucher, the
                            // first one in set iteration order gets it; a voucher no group
                            // contains is skipped.
                            if (header.containsVoucher(voucher)) {
                                header.select(voucher);
                                selectedHeaders.add(header);
                                // Stops at the first matching header so a voucher is selected in
                                // one group only.
                                break;
                            }
                        }
                    }
                }
            }
        }

    }


}
