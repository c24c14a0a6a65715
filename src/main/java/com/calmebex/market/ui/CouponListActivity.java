/*
 * Shows the checkout's coupon picker: it asks a presenter for the vouchers that apply to the order
 * and shows them as a grouped list the user can tick. The presenter's result reaches
 * onPresenterResult, and CouponData.populate turns the four voucher groups in the response into
 * one flat list of Header and ChildWrapper rows. Any vouchers passed in through the Intent are
 * marked as selected at that point. CouponItemAdapter binds and toggles rows through a visitor on
 * Wrapper, while HeaderItemDecoration draws each group's icon, title and limit hint in the space
 * it reserves above header rows. The adapter and the decoration share one CouponData, so a tap
 * that changes the selection shows up in both once the list redraws.
 */
package com.calmebex.market.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.order.mvp.view.OrderPresenterView;
import com.calmebex.market.order.bean.Amount;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.order.bean.VoucherList;
import com.calmebex.market.order.bean.VoucherListResponse;
import com.calmebex.market.order.model.request.CouponRequest;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.CouponPresenter;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.unused.util.AccountHelper;
import com.calmebex.market.unused.activity.CalmebexActivityWithBack;
import com.calmebex.market.utils.DateUtils;
import com.calmebex.market.utils.ViewSetupUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 结算页优惠券选择
 */
public class CouponListActivity extends CalmebexActivityWithBack implements OrderPresenterView {

    /**
     * 已选优惠券的 Intent 键
     */
    public static final String EXTRA_COUPON_SELECTED = "coupon_selected";

    /**
     * Read from the Intent and kept here; no method in this class uses it after onCreate.
     */
    private String cartTotalNoFee;
    /**
     * Copied into the CouponRequest in refresh(); the Intent key is spelled "isSeperate", so it
     * must keep that spelling to match whoever builds the Intent.
     */
    private int isSeparate;
    /**
     * Vouchers chosen earlier. They are passed to populate as orderVouchers so that those rows
     * open already ticked; they may be null when the extra is absent.
     */
    private ArrayList<Amount.VoucherDiscount> selectedVouchers;
    private RecyclerView recyclerView;
    private SubmitOrderBean submitOrderBean;

    /**
     * The one model shared by the adapter, the decoration and getAllSelectedVouchers; it stays
     * empty until the first successful presenter result.
     */
    Wrapper.CouponData couponData = new Wrapper.CouponData();

    /**
     * Built at field initialisation with this activity as its view, so results come back through
     * onPresenterResult.
     */
    private BasePresenter presenter = new CouponPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon_list);

        pageId = "24";

        setTitle(R.string.select_coupon_title);

        getRedLine().setBackgroundColor(getResources().getColor(R.color.color_grey_d5d5d5));

        getTitleBar().getRightButton().setTextColor(context.getResources().getColorStateList(
                R.color.text_click_grey_grey));

        getTitleBar().getRightButton().setText(R.string.select_coupon_right_title);
        getTitleBar().getRightButton().setVisibility(View.VISIBLE);
        getTitleBar().getRightButton().setOnClickListener(new RightButtonListener(this));

        // The Intent extras are read before initView(), because refresh() inside it puts
        // isSeparate and submitOrderBean into the request.
        cartTotalNoFee = getIntent().getStringExtra("cart_total_no_fee");
        isSeparate = getIntent().getIntExtra("isSeperate", 0);
        // Unchecked cast: it relies on the caller putting an ArrayList of VoucherDiscount under
        // EXTRA_COUPON_SELECTED.
        selectedVouchers = (ArrayList<Amount.VoucherDiscount>) getIntent().getSerializableExtra(EXTRA_COUPON_SELECTED);

        submitOrderBean = (SubmitOrderBean) getIntent().getSerializableExtra("submit_order_bean");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The layout manager is set here, but the adapter is attached only after data arrives, in
        // setupRecyclerView.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        initView();
        TrackObject trackObject = new TrackObject();
        trackObject.setEventID("41");
        TrackUtils.trackOnCreate(trackObject);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtils.trackOnResume("41");
    }

    @SuppressWarnings("ConstantConditions")
    protected void initView() {
        ViewSetupUtils.applyStyle((ViewGroup) findViewById(R.id.root), this);

        // The data load starts as soon as the views are styled, so the loading indicator goes up
        // during onCreate.
        refresh();
    }

    /**
     * Fills the shared CouponData from the four groups in the response and marks orderVouchers as
     * selected. It then attaches the decoration and adapter, so the list is only ever built from
     * loaded data.
     */
    private void applyVouchers(VoucherList voucherList, List<Amount.VoucherDiscount> orderVouchers) {
        couponData.populate(voucherList.getTrademarkVoucher(),
                voucherList.getSelf_support(),
                voucherList.getJaMallMainVoucher(),
                voucherList.getJaMallVoucher(),
                orderVouchers);

        // This must come after populate, because the adapter's item count and the decoration's
        // header lookups both read couponData.items.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        HeaderItemDecoration.DecorationCallback decorationCallback = new HeaderDecorationCallback(this);
        // The four-entry arrays are per-group sizes in dp, indexed by HeaderType ordinal (BRAND,
        // SELF_SUPPORT, PLATFORM, THIRD_PARTY_SHOP): icon width, icon height, icon left shift and
        // the gap between icon and text. 40 dp is the header band height, 10 dp the side padding
        // and 14 the title text size.
        HeaderItemDecoration decoration = new HeaderItemDecoration(this,
                40, 10, 14, R.color.text_click_red_db384_grey69,
                new float[] { 35f, 35f, 35f, 35f },
                new float[] { 35f, 35f, 35f, 35f },
                new float[] { -5f, -6f, -6f, -6f },
                new float[] {3f, 3f, 3f, 3f},
                decorationCallback, couponData);

        // Each call adds one more decoration to the RecyclerView, so this path should run once per
        // list.
        recyclerView.addItemDecoration(decoration);

        recyclerView.setAdapter(new CouponItemAdapter());
    }

    /**
     * Handles only CouponResult; for any other result type it just hides the loading indicator.
     */
    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        if (result instanceof CouponPresenter.CouponResult) {
            handleCouponResult((CouponPresenter.CouponResult) result);
        }
        AccountHelper.hideLoading(this);
    }

    /**
     * Lists are built only when the result succeeded and carries a non-null voucher list;
     * otherwise the screen stays empty.
     */
    private void handleCouponResult(CouponPresenter.CouponResult result) {
        VoucherListResponse r = result.getResponse();
        if (result.isSuccess()) {
            VoucherList data = r.getPointList();

            if (data != null) {
                applyVouchers(data, selectedVouchers);
            }
        }

        AccountHelper.hideLoading(this);

        // Error code 9000 is passed on to handleRequestError whether or not the result counted as
        // a success.
        if (result.getErrorCode() == 9000) {
            handleRequestError();
        }
    }

    /**
     * 刷新优惠券数据
     */
    private void refresh() {

        AccountHelper.showLoading(this);

        CouponRequest request = new CouponRequest();
        // Point type 2, together with the separate flag and the order bean, tells the presenter
        // which voucher set to load.
        request.setPointType(2);
        request.setSeparate(isSeparate);
        request.setSubmitOrderBean(submitOrderBean);

        // Order matters: the request must be stored with SET_REQUEST_DATA before LOAD_DATA starts
        // the load that uses it. The false flag is passed to LOAD_DATA as given.
        presenter.execute(BasePresenter.Command.SET_REQUEST_DATA, request);
        presenter.execute(BasePresenter.Command.LOAD_DATA, false);

    }

    /**
     * Builds a one-span label. An icon replaces all text with a single space carrying an
     * ImageSpan. Otherwise the text is padded with a space on each side so the background colour
     * shows a margin around it. Both colours are colour strings for Color.parseColor, which throws
     * IllegalArgumentException on a string it cannot parse.
     */
    private void setStyledText(TextView v, String txt, Drawable icon, String txtColor, String bgColor, int sp, boolean bold) {
        SpannableString s;
        if (icon != null) {
            s = new SpannableString(" ");
            s.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), 0, s.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            s = new SpannableString(" " + txt + " ");
            s.setSpan(new ForegroundColorSpan(Color.parseColor(txtColor)), 0, s.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            s.setSpan(new BackgroundColorSpan(Color.parseColor(bgColor)), 0, s.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            // The true flag makes the size count in dip rather than raw pixels, so 12 gives the
            // same size on any screen density.
            s.setSpan(new AbsoluteSizeSpan(sp, true), 0, s.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            if (bold) {
                s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        v.setText(s);

    }

    /**
     * Same as setStyledText but takes colour ints that are already resolved; onBindViewHolder uses
     * it for the white-on-red description tag.
     */
    private void setStyledTextColors(TextView v, String txt, Drawable icon, int txtColor, int bgColor, int sp, boolean bold) {
        SpannableString s;
        if (icon != null) {
            s = new SpannableString(" ");
            s.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), 0, s.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            s = new SpannableString(" " + txt + " ");
            s.setSpan(new ForegroundColorSpan(txtColor), 0, s.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            s.setSpan(new BackgroundColorSpan(bgColor), 0, s.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(sp, true), 0, s.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            if (bold) {
                s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        v.setText(s);

    }

    /**
     * Collects the selected vouchers of every selected header into a new list. The order follows
     * HashSet iteration, so it is not the order in which the user made the choices.
     */
    final ArrayList<Amount.VoucherDiscount> getAllSelectedVouchers() {
        ArrayList<Amount.VoucherDiscount> vouchers = new ArrayList<>();
        for (Wrapper.Header h : couponData.selectedHeaders) {
            vouchers.addAll(h.getSelectedVouchers());
        }
        return vouchers;
    }

    /**
     * Reserves space above each group's first row and draws the group's icon, title and a
     * right-aligned hint there. It also draws a divider along the top and bottom edge of every
     * visible row.
     */
    static class HeaderItemDecoration extends RecyclerView.ItemDecoration {

        private DecorationCallback callback;

        private TextPaint textPaint;

        private Paint linePaint;

        private Context mContext;

        /**
         * Header band height in pixels, converted once from dp in the constructor.
         */
        private float headerHeight;

        /**
         * Distance in pixels from a header row's top edge up to the text baseline of both the
         * title and the hint.
         */
        private float textBaselineOffset;

        private float horizontalPadding;

        private Rect bounds = new Rect();

        /**
         * The per-group arrays below are indexed by HeaderType ordinal, so each must have at least
         * four entries.
         */
        private float [] iconWidths;

        private float [] iconHeights;

        private float [] iconLeftOffsets;

        private float [] textGaps;

        /**
         * How far above the header row the icon's top sits, in pixels; the constructor works it
         * out so the icon is centred in the band.
         */
        private float [] headerTopOffsets;

        private Wrapper.CouponData couponData;

        /**
         * Converts every dp size to pixels once, using the context's display metrics. Worked with
         * the arguments passed in setupRecyclerView (40, 10, 14, icon 35×35): vertical padding is
         * 40 − 14 + 6 = 32 dp and the baseline offset is 16 dp. Each icon's top offset is (40 + 35
         * + 3) / 2 = 39 dp, so the icon runs from 39 dp to 4 dp above the row. The array length is
         * taken from iconWidthDps, so the other arrays must be at least that long.
         */
        public HeaderItemDecoration(Context context,
                                    int headerHeightDp, int horizontalPaddingDp, int textSizeDp,
                                    int colorRes,
                                    float[] iconWidthDps, float[] iconHeightDps, float[] leftOffsetDps, float [] gapDps,
                                    DecorationCallback callback,
                                    Wrapper.CouponData couponData) {
            int verticalPaddingDp = headerHeightDp - textSizeDp + 6;

            // Integer division: an odd padding is rounded down, so 33 would give 16.
            int textBaselineOffsetDp = verticalPaddingDp / 2;

            Resources r = context.getResources();

            int arrayLen = iconWidthDps.length;

            iconWidths = new float[arrayLen];
            iconHeights = new float[arrayLen];
            iconLeftOffsets = new float[arrayLen];
            textGaps = new float[arrayLen];
            headerTopOffsets = new float[arrayLen];

            this.mContext = context;

            this.callback = callback;

            this.couponData = couponData;

            this.textBaselineOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    textBaselineOffsetDp, r.getDisplayMetrics());

            this.horizontalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    horizontalPaddingDp, r.getDisplayMetrics());

            this.headerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    headerHeightDp, r.getDisplayMetrics());

            for (int i = 0; i < iconWidths.length; i++) {
                iconWidths[i] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        iconWidthDps[i], r.getDisplayMetrics());

                iconHeights[i] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        iconHeightDps[i], r.getDisplayMetrics());

                // Centres the icon in the band with a 3 dp nudge; see the worked figure above the
                // constructor.
                headerTopOffsets[i] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (headerHeightDp + iconHeightDps[i] + 3f) / 2f, r.getDisplayMetrics());

                iconLeftOffsets[i] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        leftOffsetDps[i], r.getDisplayMetrics());

                textGaps[i] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        gapDps[i], r.getDisplayMetrics());
            }

            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

            textPaint.setColor(r.getColor(colorRes));
            // The text size is treated as sp here, so it follows the user's font scale, while
            // every other size is in dp.
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    textSizeDp, r.getDisplayMetrics()));

            linePaint.setColor(mContext.getResources().getColor(R.color.color_grey_d5d5d5));
            linePaint.setStrokeWidth(1);
        }

        /**
         * Header rows get the full header height in pixels. Every other row gets a fixed 45 px,
         * which is raw pixels rather than dp, so that gap looks different on different screen
         * densities.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (callback.isHeaderView(view, pos)) {
                outRect.top = (int) (outRect.top + headerHeight);
            } else {
                outRect.top += 45;
            }
        }

        /**
         * Runs after the rows are drawn and paints into the space that getItemOffsets reserved
         * above header rows.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int pos = parent.getChildAdapterPosition(child);
                if (callback.isHeaderView(child, pos)) {
                    Drawable icon = null;
                    // The cast is only correct because isHeaderView said this position holds a
                    // Header; the decoration depends on the callback agreeing with
                    // couponData.items.
                    Wrapper.Header h = (Wrapper.Header) couponData.items.get(pos);

                    int index = h.getHeaderType().ordinal();

                    // Adding 0.5 before the int cast rounds to the nearest pixel instead of
                    // cutting off. For BRAND at density 1, with 10 dp padding, a −5 dp shift and
                    // 35 dp width, the icon spans x = left + 5 to left + 40.
                    bounds.set(
                            (int) (child.getLeft() + horizontalPadding + iconLeftOffsets[index] + 0.5),
                            (int) (child.getTop() - headerTopOffsets[index] + 0.5),
                            (int) (child.getLeft() + horizontalPadding + iconLeftOffsets[index] + iconWidths[index] + 0.5),
                            (int) (child.getTop() - headerTopOffsets[index] + iconHeights[index] + 0.5));

                    // The title starts after the icon plus the gap; for BRAND that is −5 + 10 + 35
                    // + 3 = 43 dp from the row's left edge.
                    float offset = iconWidths[index] + textGaps[index];
                    // BRAND and SELF_SUPPORT share one icon; PLATFORM and THIRD_PARTY_SHOP share
                    // the shop icon.
                    switch (h.getHeaderType()) {
                        case BRAND:
                            icon = mContext.getResources().getDrawable(R.drawable.coupon_self_support);
                            break;
                        case SELF_SUPPORT:
                            icon = mContext.getResources().getDrawable(R.drawable.coupon_self_support);
                            break;
                        case PLATFORM:
                            icon = mContext.getResources().getDrawable(R.drawable.coupon_shop);
                            break;
                        case THIRD_PARTY_SHOP:
                            icon = mContext.getResources().getDrawable(R.drawable.coupon_shop);
                            break;
                        default:
                            icon = mContext.getResources().getDrawable(R.drawable.coupon_self_support);
                            break;
                    }

                    icon.setBounds(bounds);
                    icon.draw(c);

                    c.drawText(callback.getHeaderText(child, pos),
                            child.getLeft() + iconLeftOffsets[index] + horizontalPadding + offset,
                            child.getTop() - textBaselineOffset, textPaint);

                    // The shared paint is switched to grey 14 dp for the hint and put back
                    // afterwards, so the next header's title is drawn in the title colour and
                    // size.
                    int prevColor = textPaint.getColor();
                    float prevTextSize = textPaint.getTextSize();
                    textPaint.setColor(mContext.getResources().getColor(R.color.color_grey_d5d5d5));
                    textPaint.setTextSize(
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 14,
                                    mContext.getResources().getDisplayMetrics()));

                    // The text is measured first so it can be right-aligned, with its right end 10
                    // dp inside the row's right edge.
                    float txtLen = textPaint.measureText(mContext.getString(R.string.select_coupon_limit_tips));
                    float x = child.getRight() - (txtLen + TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 10,
                            mContext.getResources().getDisplayMetrics()));
                    c.drawText(mContext.getString(R.string.select_coupon_limit_tips),
                            x, child.getTop() - textBaselineOffset, textPaint);

                    textPaint.setColor(prevColor);
                    textPaint.setTextSize(prevTextSize);
                }

                // The divider lines are drawn for every visible row, header or not, using the 1 px
                // grey paint.
                c.drawLine(child.getLeft(), child.getTop(), child.getRight(), child.getTop(), linePaint);
                c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), linePaint);
            }
        }

        /**
         * isHeaderView and getHeaderText drive the drawing; onHeader and onItem are what
         * Wrapper.accept calls when it visits this callback.
         */
        interface DecorationCallback {
            boolean isHeaderView(View itemView, int pos);

            String getHeaderText(View headerView, int pos);


            void onHeader(Wrapper.Header header);

            void onItem(Wrapper.ChildWrapper child);
        }
    }

    /**
     * Uses one holder layout for both header and child rows. Before each bind or click, the row's
     * Wrapper is visited so that currentHeader and currentVoucher point to that row's group and
     * voucher.
     */
    class CouponItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Scratch state written by setHeader/visit and read right after in the same call; it is
         * only valid just after accept() for a given position.
         */
        private Wrapper.Header currentHeader;

        private Amount.VoucherDiscount currentVoucher;

        public CouponItemAdapter() {}

        class CouponViewHolder extends RecyclerView.ViewHolder {
            TextView amountText;    // 金额
            TextView nameText;      // 优惠券名称
            TextView markText;      // 描述标记
            TextView rightAmountText;    // 右侧金额
            TextView deadlineText;  // 有效期
            TextView deadlineHint;  // 快过期提醒

            ImageView selectionTip; // 用户选中状态

            public CouponViewHolder(View itemView) {
                super(itemView);
                amountText = (TextView) itemView.findViewById(R.id.left_coupon_amount);

                nameText = (TextView) itemView.findViewById(R.id.coupon_activity_name);

                markText = (TextView) itemView.findViewById(R.id.coupon_activity_mark);

                rightAmountText = (TextView) itemView.findViewById(R.id.right_coupon_amount);

                deadlineText = (TextView) itemView.findViewById(R.id.coupon_deadline);

                deadlineHint = (TextView) itemView.findViewById(R.id.deadline_hint);

                selectionTip = (ImageView) itemView.findViewById(R.id.selection_tip);
            }
        }

        /**
         * A header row stands for the group's first voucher, so its representative is the voucher
         * shown and toggled.
         */
        public void setHeader(Wrapper.Header header) {
            currentHeader = header;
            currentVoucher = header.getRepresentative();
        }

        public void visit(Wrapper.ChildWrapper child) {
            currentHeader = child.getHeader();
            currentVoucher = child.getVoucher();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final CouponViewHolder holder =  new CouponViewHolder(getLayoutInflater().inflate(R.layout.coupon_list_item, parent, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(holder);
                }
            });
            return holder;
        }

        /**
         * Toggles one voucher inside its group and keeps selectedHeaders in step: a group stays in
         * the set while it has at least one selected voucher.
         */
        private void onItemClicked(CouponViewHolder holder) {
            int position = holder.getAdapterPosition();
            // The position can be NO_POSITION while the list is being laid out again; the click is
            // dropped then.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            couponData.items.get(position).accept(this);

            // A voucher counts as selected only if its group is also in selectedHeaders, which is
            // the same test onBindViewHolder uses for the tick.
            if (couponData.selectedHeaders.contains(currentHeader) &&
                    currentHeader.isSelected(currentVoucher)) {
                currentHeader.deselect(currentVoucher);
                if (currentHeader.isSelectionEmpty()) {
                    couponData.selectedHeaders.remove(currentHeader);
                }
            } else {
                // In a single-select group, select() first clears the group's other choice.
                // Example: with A ticked, a tap on B leaves only B ticked, so row A changes too.
                currentHeader.select(currentVoucher);
                couponData.selectedHeaders.add(currentHeader);
            }

            // Every row is rebound because a single-select tap can untick a different row in the
            // same group.
            notifyDataSetChanged();
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CouponViewHolder couponHolder = (CouponViewHolder) holder;

            // Sets currentHeader and currentVoucher for this position; every line below reads
            // them.
            couponData.items.get(position).accept(this);

            couponHolder.amountText.setText(StringUtils.fullWidthToHalfWidth(context.getString(R.string.coupon_item_amount, currentVoucher.getValue())));

            couponHolder.nameText.setText(StringUtils.fullWidthToHalfWidth(currentVoucher.getVoucher_name()));

            boolean markVisible = !StringUtils.isEmpty(currentVoucher.getDesc());
            couponHolder.markText.setVisibility(markVisible ? View.VISIBLE : View.GONE);

            // A non-empty description is drawn as a white-on-red 12 dp bold tag.
            if (markVisible) {
                setStyledTextColors(couponHolder.markText, StringUtils.fullWidthToHalfWidth(currentVoucher.getDesc()), null,
                        getResources().getColor(R.color.white),
                        getResources().getColor(R.color.color_red_db384c), 12, true);
            }

            // Compares the voucher's type string with the enum name "POINT", not with the number 3
            // from getValue().
            if (Type.POINT.toString().equals(currentVoucher.getType())) {
                couponHolder.rightAmountText.setText(Html.fromHtml(StringUtils.fullWidthToHalfWidth(context.getString(R.string.coupon_item_to_be_used,
                        currentVoucher.getCanUse()))));
            } else {
                couponHolder.rightAmountText.setText(Html.fromHtml(StringUtils.fullWidthToHalfWidth(context.getString(R.string.coupon_item_to_be_preferred,
                        currentVoucher.getCanUse()))));
            }

            // Shows the validity range as the start date and end date joined by the full-width
            // tilde, run through the full-to-half-width conversion along with the rest of the
            // text.
            couponHolder.deadlineText.setText(StringUtils.fullWidthToHalfWidth(context.getString(R.string.coupon_item_deadline,
                    DateUtils.formatDate(currentVoucher.getEffectdt()) + "\uff5e" + DateUtils.formatDate(currentVoucher.getDeadline()))));

            // The expiry hint shows for any non-zero will_expire value.
            couponHolder.deadlineHint.setVisibility(currentVoucher.getWill_expire() != 0 ? View.VISIBLE : View.GONE);

            if (couponData.selectedHeaders.contains(currentHeader)) {
                couponHolder.selectionTip.setSelected(currentHeader.isSelected(currentVoucher));
            } else {
                couponHolder.selectionTip.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            return couponData.items.size();
        }
    }


    /**
     * Base of the list rows. The accept overloads and the abstract visit overloads give double
     * dispatch, so the adapter or the callback gets a Header or a ChildWrapper call without
     * instanceof checks. The private constructor keeps the nested classes as the only subclasses.
     */
    abstract static class Wrapper {

        public void accept(HeaderItemDecoration.DecorationCallback callback) {
            visit(callback);
        }

        public void accept(CouponItemAdapter adapter) {
            visit(adapter);
        }

        protected abstract void visit(HeaderItemDecoration.DecorationCallback callback);

        protected abstract void visit(CouponItemAdapter adapter);

        private Wrapper() {}

        /**
         * The list model: items is the flat row order and the two sets hold groups. populate
         * appends to what is already there and clears nothing first.
         */
        public static final class CouponData {
            /**
             * The groups that have at least one voucher ticked; Header's equals and hashCode use
             * its UUID, so membership is per group object.
             */
            public Set<Wrapper.Header> selectedHeaders = new HashSet<>();
            /**
             * Every group built by populate; it is used only to find which group owns a
             * preselected voucher.
             */
            public Set<Wrapper.Header> allHeaders = new HashSet<>();
            /**
             * One entry per adapter position: each group's Header is followed by a ChildWrapper
             * for each of its remaining vouchers.
             */
            public List<Wrapper> items = new ArrayList<>();

            /**
             * Builds the groups in a fixed order: brand groups, self-support, platform, then shop
             * groups, skipping null or empty lists. Example: brand [a, b, c] and self-support [d]
             * give items [Header(a), Child(b), Child(c), Header(d)].
             */
            public void populate(List<ArrayList<Amount.VoucherDiscount>> brandVouchers,
                                 List<Amount.VoucherDiscount> selfSupportVouchers,
                                 List<Amount.VoucherDiscount> platformVouchers,
                                 List<ArrayList<Amount.VoucherDiscount>> thirdPartyVouchers,
                                 List<Amount.VoucherDiscount> orderVouchers) {
                if (brandVouchers != null) {
                    for (List<Amount.VoucherDiscount> vs : brandVouchers) {
                        if (vs != null && vs.size() > 0) {
                            // Whether a group allows more than one choice comes only from its
                            // first voucher's multi_select flag.
                            boolean multi = vs.get(0).getMulti_select() != 0;
                            Wrapper.Header h = new Wrapper.Header(Wrapper.Header.HeaderType.BRAND, vs.get(0), multi);
                            h.addAvailableVouchers(vs);
                            allHeaders.add(h);
                            items.add(h);
                            // The first voucher is already shown by the header row, so child rows
                            // start at index 1.
                            if (vs.size() > 1) {
                                for (Amount.VoucherDiscount v : vs.subList(1, vs.size())) {
                                    items.add(new Wrapper.ChildWrapper(h, v));
                                }
                            }
                        }
                    }
                }

                if (selfSupportVouchers != null && selfSupportVouchers.size() > 0) {
                    boolean multi = selfSupportVouchers.get(0).getMulti_select() != 0;
                    Wrapper.Header h = new Wrapper.Header(Wrapper.Header.HeaderType.SELF_SUPPORT, selfSupportVouchers.get(0), multi);
                    h.addAvailableVouchers(selfSupportVouchers);
                    allHeaders.add(h);
                    items.add(h);
                    if (selfSupportVouchers.size() > 1) {
                        for (Amount.VoucherDiscount v : selfSupportVouchers.subList(1, selfSupportVouchers.size())) {
                            items.add(new Wrapper.ChildWrapper(h, v));
                        }
                    }
                }

                if (platformVouchers != null && platformVouchers.size() > 0) {
                    boolean multi = platformVouchers.get(0).getMulti_select() != 0;
                    Wrapper.Header h = new Wrapper.Header(Wrapper.Header.HeaderType.PLATFORM, platformVouchers.get(0), multi);
                    h.addAvailableVouchers(platformVouchers);
                    allHeaders.add(h);
                    items.add(h);
                    if (platformVouchers.size() > 1) {
                        for (Amount.VoucherDiscount v : platformVouchers.subList(1, platformVouchers.size())) {
                            items.add(new Wrapper.ChildWrapper(h, v));
                        }
                    }
                }

                if (thirdPartyVouchers != null) {
                    for (List<Amount.VoucherDiscount> vs : thirdPartyVouchers) {
                        if (vs != null && vs.size() > 0) {
                            boolean multi = vs.get(0).getMulti_select() != 0;
                            Wrapper.Header h = new Wrapper.Header(Wrapper.Header.HeaderType.THIRD_PARTY_SHOP, vs.get(0), multi);
                            h.addAvailableVouchers(vs);
                            allHeaders.add(h);
                            items.add(h);
                            if (vs.size() > 1) {
                                for (Amount.VoucherDiscount v : vs.subList(1, vs.size())) {
                                    items.add(new Wrapper.ChildWrapper(h, v));
                                }
                            }
                        }
                    }
                }

                // Each voucher chosen earlier is ticked in the first group whose available set
                // contains it, by the set's contains check and so by VoucherDiscount's equality.
                // allHeaders is a HashSet, so "first" follows hash order. A voucher no group
                // contains is ignored.
                if (orderVouchers != null) {
                    for (Amount.VoucherDiscount v : orderVouchers) {
                        for (Wrapper.Header h : allHeaders) {
                            if (h.isAvailable(v)) {
                                h.select(v);
                                selectedHeaders.add(h);
                                break;
                            }
                        }
                    }
                }
            }
        }

        /**
         * A non-header row: one voucher plus a link back to the group that owns it, so a tap
         * toggles that voucher inside that group.
         */
        public static final class ChildWrapper extends Wrapper {
            private Wrapper.Header header;

            private Amount.VoucherDiscount voucher;

            public ChildWrapper(Wrapper.Header header, Amount.VoucherDiscount voucher) {
                this.header = header;
                this.voucher = voucher;
            }

            public Wrapper.Header getHeader() {
                return header;
            }

            public void setHeader(Wrapper.Header header) {
                this.header = header;
            }

            public Amount.VoucherDiscount getVoucher() {
                return voucher;
            }

            public void setVoucher(Amount.VoucherDiscount voucher) {
                this.voucher = voucher;
            }

            @Override
            protected void visit(HeaderItemDecoration.DecorationCallback callback) {
                callback.onItem(this);
            }

            @Override
            protected void visit(CouponItemAdapter adapter) {
                adapter.visit(this);
            }
        }

        /**
         * One voucher group and its selection state. Identity is a random UUID, so two groups
         * holding equal vouchers are still different members of selectedHeaders.
         */
        private static final class Header extends Wrapper implements Comparable {
            public enum HeaderType {
                BRAND,
                SELF_SUPPORT,
                PLATFORM,
                THIRD_PARTY_SHOP
            }

            /**
             * Assigned once per instance; equals, hashCode and compareById all rely on it alone.
             */
            private UUID id = UUID.randomUUID();

            /**
             * Every voucher in the group, including the representative; isAvailable checks against
             * it.
             */
            private Set<Amount.VoucherDiscount> availableVouchers = new HashSet<>();

            private Set<Amount.VoucherDiscount> selectedVouchers = new HashSet<>();

            private Amount.VoucherDiscount representative;

            private HeaderType headerType;

            private boolean multiSelect;

            /**
             * Raw Comparable: a cast to Header fails for any other argument type.
             */
            @Override
            public int compareTo(Object another) {
                return compareById((Wrapper.Header) another);
            }

            public Header(HeaderType type, Amount.VoucherDiscount header, boolean multiSelect) {
                super();
                headerType = type;
                representative = header;
                this.multiSelect = multiSelect;
            }

            public UUID getId() {
                return id;
            }

            public Amount.VoucherDiscount getRepresentative() {
                return representative;
            }

            public boolean isSelected(Amount.VoucherDiscount v) {
                return selectedVouchers.contains(v);
            }

            /**
             * Returns a fixed-size list copied from the set's array when called, in set order;
             * later changes to the selection do not reach it.
             */
            public List<Amount.VoucherDiscount> getSelectedVouchers() {
                return Arrays.asList(selectedVouchers.toArray(new Amount.VoucherDiscount[0]));
            }

            /**
             * Null is ignored. Because the store is a set, selecting the same voucher twice keeps
             * one entry.
             */
            public void select(Amount.VoucherDiscount v) {
                if (v != null) {
                    // Single-select groups drop any earlier choice, so they hold at most one
                    // voucher.
                    if (!multiSelect && !selectedVouchers.isEmpty()) {
                        selectedVouchers.clear();
                    }
                    selectedVouchers.add(v);
                }
            }

            public boolean isSelectionEmpty() {
                return selectedVouchers.isEmpty();
            }

            public void deselect(Amount.VoucherDiscount v) {
                selectedVouchers.remove(v);
            }

            public boolean isAvailable(Amount.VoucherDiscount v) {
                return availableVouchers.contains(v);
            }

            public void addAvailableVouchers(List<Amount.VoucherDiscount> orderVouchers) {
                availableVouchers.addAll(orderVouchers);
            }

            public HeaderType getHeaderType() {
                return headerType;
            }

            /**
             * Derived from the UUID's string so that it agrees with equals; the constant 31 × 17 =
             * 527 only shifts the value.
             */
            @Override
            public int hashCode() {
                return id.toString().hashCode() + 31 * 17;
            }

            /**
             * Returns 0 for the same object and −1 for null or another class; otherwise it orders
             * by UUID.
             */
            public int compareById(Wrapper.Header another) {
                return another == this ? 0 : (another == null || another.getClass() != getClass()) ? -1 : id.compareTo(another.getId());
            }

            @Override
            public boolean equals(Object obj) {
                return obj == this ? true : (obj == null || obj.getClass() != getClass()) ? false : id.equals(((Wrapper.Header) obj).getId());
            }

            @Override
            protected void visit(HeaderItemDecoration.DecorationCallback callback) {
                callback.onHeader(this);
            }

            @Override
            protected void visit(CouponItemAdapter adapter) {
                adapter.setHeader(this);
            }
        }
    }

    /**
     * Voucher kinds with the numeric ids 1 to 7 returned by getValue(); the adapter only compares
     * its type string with the POINT name.
     */
    enum Type {
        VOUCHER (1),
        BONUS(2),
        POINT(3),
        SHOP_VOUCHER (4),
        PLATFORM_VOUCHER (5),
        FREE_VOUCHER (6),
        BRAND_VOUCHER (7);

        private int _id;

        Type(int id) {
            _id = id;
        }

        public int getValue() {
            return _id;
        }
    }
}
