/*
 * Renders a RecyclerView list of vouchers that cannot be used, one row per voucher, and manages
 * per-row expand and collapse of the restriction details. onBindViewHolder picks one of two title
 * layouts by voucherType, fills the discount, threshold and reason texts, then hands off to
 * bindDetailToggle. bindDetailToggle restores the row's saved toggle state, fills the time,
 * product and store texts through bindDescriptions and wires the arrow click. Posted runnables
 * show the arrow only after a restriction text lays out over more than one line, and
 * updateDetailLayout turns the current visibility of detailText and the arrow into the collapsed
 * or expanded look. The expandStates map and the detailPopup field are shared by all rows.
 */
package com.rt.market.fresh.order.adapter.coupon;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.view.price.TagSpanHelper;
import com.rt.market.fresh.order.bean.FMNetVoucherList;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * 不可用红包列表适配器
 */
public class CouponUnavailableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values stored in expandStates: OPEN is recorded when a row's detailText is hidden (details
     * expanded), CLOSE when it is shown again.
     */
    private static final String OPEN = "open";
    private static final String CLOSE = "close";
    private Context mContext;
    private ArrayList<FMNetVoucherList.VoucherInfo> vouchers;
    /**
     * Toggle state keyed by adapter position, not by voucher; a position with no entry binds the
     * same as CLOSE, with detailText visible and the row collapsed.
     */
    private Map<Integer, String> expandStates = new HashMap<>();
    /**
     * One popup shared across rows; each store-link click clears it and builds a new one, and the
     * popup's close listeners call dismiss through this field.
     */
    private PopupWindow detailPopup;

    /**
     * The list is kept as given, not copied, and getItemCount reads its size on every call.
     */
    public CouponUnavailableAdapter(Context context, ArrayList<FMNetVoucherList.VoucherInfo> vouchers) {
        this.mContext = context;
        this.vouchers = vouchers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the root gets RecyclerView layout params;
        // the adapter has a single view type, so viewType is not read.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_coupon_unavailable, parent, false);
        RecyclerView.ViewHolder holder = new UnavailableViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final UnavailableViewHolder vh = (UnavailableViewHolder) holder;
        // Binding is skipped unless StringUtils2 accepts both the list and the item at this
        // position.
        if (!StringUtils2.isEmpty(vouchers) && !StringUtils2.isNull(vouchers.get(position))) {
            final FMNetVoucherList.VoucherInfo voucher = vouchers.get(position);
            // voucherType "2" uses the picture layout: a product image plus a tag-and-title block
            // set to two lines; every other type uses the text-only title block on one line. The
            // unused block is set GONE because rows are recycled between the two kinds.
            if ("2".equals(voucher.voucherType)) {
                vh.titleLayout.setVisibility(View.GONE);
                vh.couponTitleLayout.setVisibility(View.VISIBLE);
                if (!StringUtils2.isEmpty(voucher.productPicUrl)) {
                    vh.couponImage.setImageURI(voucher.productPicUrl);
                } else {
                    // Clears an image left from a recycled row; the cast selects the String
                    // overload of setImageURI, since a bare null would be ambiguous with the Uri
                    // overload.
                    vh.couponImage.setImageURI((String) null);
                }
                bindTagsAndActivity(vh.picTitleLayout, voucher, false);
            } else {
                vh.titleLayout.setVisibility(View.VISIBLE);
                vh.couponTitleLayout.setVisibility(View.GONE);
                bindTagsAndActivity(vh.titleLayout, voucher, true);
            }
            vh.discountText.setText(voucher.discount);
            vh.requirementText.setText(voucher.doorsillDesc);

            // Runs on every bind: it resets the arrow to GONE and re-reads the saved state, so a
            // recycled row does not keep another position's expansion.
            bindDetailToggle(vh, voucher, position);

            // 不可使用提示
            if (!StringUtils2.isEmpty(voucher.unableUseReason)) {
                vh.unavailableTipText.setVisibility(View.VISIBLE);
                vh.unavailableTipText.setText(voucher.unableUseReason);
            } else {
                vh.unavailableTipText.setVisibility(View.GONE);
            }

            // 空白区域
            if (position == vouchers.size() - 1) {
                vh.blankView.setVisibility(View.VISIBLE);
            } else {
                vh.blankView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    /**
     * 适用门店弹框
     */
    private void showStoreScopePopup(FMNetVoucherList.VoucherInfo voucher) {
        // Builds and configures the popup but does not show it; when storeScope is null,
        // detailPopup is left as the caller set it, and the caller's null check then skips
        // showing.
        if (voucher != null && voucher.storeScope != null) {
            // 加载popup布局
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_coupon_store, null);
            // Full-width, 400dp tall, focusable popup whose text is the whole storeScope.
            detailPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ByteStreamSource.getInstance().dpToPx(mContext, 400), true);
            TextView detailTxt = (TextView) view.findViewById(R.id.tv_store_detail);
            detailTxt.setText(voucher.storeScope);
            // The close button and the blank area inside the popup layout both dismiss it.
            view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailPopup.dismiss();
                }
            });
            view.findViewById(R.id.v_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailPopup.dismiss();
                }
            });

            detailPopup.setFocusable(true);
            detailPopup.setOutsideTouchable(true);//点击空白位置能关闭popup
            // A non-null background lets the outside-touch setting dismiss the popup on older
            // platform levels, where PopupWindow ignores outside touches without one.
            detailPopup.setBackgroundDrawable(new BitmapDrawable());
            detailPopup.setAnimationStyle(R.style.GradientAnim);
            detailPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            detailPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores full window alpha after the click handler dimmed it to 0.5 when
                    // showing the popup; this runs however the popup is closed.
                    StringUtils2.setBackgroundAlpha(mContext, 1.0f);
                    detailPopup.dismiss();
                }
            });
        }
    }

    /**
     * 绑定展开收起功能
     */
    private void bindDetailToggle(final UnavailableViewHolder vh, FMNetVoucherList.VoucherInfo voucher, final int position) {
        // Order matters: the arrow is hidden and updateDetailLayout applied before
        // bindDescriptions, so both restriction texts lay out uncollapsed and the posted line
        // counts in bindDescriptions reflect their full length.
        if (vh != null && voucher != null) {
            // 上一次的显示状态
            if (expandStates.containsKey(position) && OPEN.equals(expandStates.get(position))) {
                vh.detailText.setVisibility(View.GONE);
            } else {
                vh.detailText.setVisibility(View.VISIBLE);
            }
            // 默认不显示详情按钮
            vh.detailArrowLayout.setVisibility(View.GONE);
            // 更新展开收起布局
            updateDetailLayout(vh);
            // 设置限制商品和限制门店的文字内容
            bindDescriptions(vh, voucher);
            // The listener is attached on every bind, but the arrow only becomes visible, and so
            // clickable, after a posted line-count check in bindDescriptions finds wrapped text.
            vh.detailArrowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swaps detailText visibility, records the new state for this position and
                    // re-applies the layout. A visible detailText means the row was collapsed, so
                    // this branch expands it.
                    if (vh.detailText.getVisibility() == View.VISIBLE) {
                        vh.detailText.setVisibility(View.GONE);
                        expandStates.put(position, OPEN);

                        // A tracking event is sent only when expanding; its identifiers are passed
                        // through as given.
                        Track track = new Track();
                        track.setPage_id("17")
                                .setPage_col("100106")
                                .setTrack_type("2")
                                .setCol_position("2");
                        TrackReporter.send(track);
                    } else {
                        vh.detailText.setVisibility(View.VISIBLE);
                        expandStates.put(position, CLOSE);
                    }
                    updateDetailLayout(vh);
                }
            });
        }
    }

    /**
     * 绑定限制优惠券描述
     */
    private void bindDescriptions(final UnavailableViewHolder vh, final FMNetVoucherList.VoucherInfo voucher) {
        // 优惠券限制时间
        String validTime = voucher.validTime;
        // Valid time is drawn grey and the soon-expired suffix in the main color. For example, a
        // 10-character time with a 4-character suffix gives spans [0,10) and [10,14). If validTime
        // is empty, the text is cleared.
        String soonExpiredDesc = voucher.soonExpiredDesc;
        if (!StringUtils2.isEmpty(validTime)) {
            if (!StringUtils2.isEmpty(soonExpiredDesc)) {
                String content = validTime + soonExpiredDesc;
                SpannableString ss = new SpannableString(content);
                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_medium_grey)), 0, validTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_main)), validTime.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                vh.limitTimeText.setText(ss);
            } else {
                vh.limitTimeText.setText(validTime);
            }
        } else {
            vh.limitTimeText.setText("");
        }

        // 限制特定商品
        String product = voucher.limitProduct;
        if (!StringUtils2.isEmpty(product)) {
            vh.limitProductText.setText(product);
        } else {
            vh.limitProductText.setText("");
        }
        // Below Lollipop the bottom padding is zero; on later levels it is 9dp.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            vh.limitProductText.setPadding(0, 0, 0, 0);
        } else {
            vh.limitProductText.setPadding(0, 0, 0, ByteStreamSource.getInstance().dpToPx(mContext, 9));
        }
        // Runs after layout, when getLineCount is valid. Text longer than one line makes the arrow
        // visible and re-applies the layout, which collapses the row if detailText is visible.
        // Nothing here hides the arrow again.
        vh.limitProductText.post(new Runnable() {
            @Override
            public void run() {
                if (vh.limitProductText.getLineCount() > 1) {
                    vh.detailArrowLayout.setVisibility(View.VISIBLE);
                    updateDetailLayout(vh);
                }
            }
        });

        // 限制门店范围
        if (voucher.storeShort == 1) {
            // When storeShort is 1, a fixed string resource replaces storeScope in the row, and
            // part of it becomes a blue, non-underlined link that opens the full scope in the
            // popup.
            final String detailDesc = mContext.getString(R.string.coupon_selection_short_store_scope);
            SpannableString ss = new SpannableString(detailDesc);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mContext.getResources().getColor(R.color.color_blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // Cleared first, so a popup from an earlier click is not shown again when
                    // storeScope is null.
                    detailPopup = null;
                    showStoreScopePopup(voucher);
                    if (detailPopup != null) {
                        // Dims the window to half alpha; the popup's dismiss listener restores it.
                        StringUtils2.setBackgroundAlpha(mContext, 0.5f);
                        detailPopup.showAtLocation(vh.limitStoreText, Gravity.BOTTOM, 0, 0);
                    }
                }
            };
            // The link covers the last four characters of the resource string, so the string must
            // have at least four; a shorter one would give a negative span start.
            ss.setSpan(clickableSpan, detailDesc.length() - 4, detailDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.limitStoreText.setText(ss);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            vh.limitStoreText.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (!StringUtils2.isEmpty(voucher.storeScope)) {
            vh.limitStoreText.setText(voucher.storeScope);
        } else {
            vh.limitStoreText.setText("");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            vh.limitStoreText.setPadding(0, 0, 0, 0);
        } else {
            vh.limitStoreText.setPadding(0, 0, 0, ByteStreamSource.getInstance().dpToPx(mContext, 9));
        }
        vh.limitStoreText.post(new Runnable() {
            @Override
            public void run() {
                // Same check for the store text; either text wrapping is enough to show the arrow.
                if (vh.limitStoreText.getLineCount() > 1) {
                    vh.detailArrowLayout.setVisibility(View.VISIBLE);
                    updateDetailLayout(vh);
                }
            }
        });
    }

    /**
     * 更新展开收起布局状态
     */
    private void updateDetailLayout(UnavailableViewHolder vh) {
        // 详情按钮 显示/隐藏
        if (vh.detailArrowLayout.getVisibility() == View.VISIBLE) {
            // 详情文字 显示/隐藏
            if (vh.detailText.getVisibility() == View.VISIBLE) {
                // Collapsed: the arrow is visible and detailText shown, so the product text is cut
                // to one line and the store text hidden.
                vh.limitProductText.setSingleLine(true);
                vh.limitStoreText.setVisibility(View.GONE);
                vh.arrowImage.setImageResource(R.drawable.icon_open);
            } else {
                // Expanded: full product text and store text, with the up arrow.
                vh.limitProductText.setSingleLine(false);
                vh.limitStoreText.setVisibility(View.VISIBLE);
                vh.arrowImage.setImageResource(R.drawable.icon_up_arrow);
            }
        } else {
            // No arrow: both texts are shown in full and arrowImage is left unchanged.
            vh.limitProductText.setSingleLine(false);
            vh.limitStoreText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Rebuilds the title block on each bind. removeAllViews drops the previous voucher's views,
     * then a tag view and a title view are added to the same FrameLayout so they overlap. The
     * title is indented with spaces so it starts after the tags. Text sizes 12 and 16 are in sp,
     * the unit setTextSize uses by default.
     */
    private void bindTagsAndActivity(FrameLayout layout, FMNetVoucherList.VoucherInfo voucher, boolean singleLine) {
        layout.removeAllViews();
        TextView txtTagsView = new TextView(mContext);
        txtTagsView.setSingleLine(true);
        txtTagsView.setEllipsize(TextUtils.TruncateAt.END);
        txtTagsView.setTextSize(12);
        txtTagsView.setIncludeFontPadding(false);
        FrameLayout.LayoutParams tagLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagLp.setMargins(0, ByteStreamSource.getInstance().dpToPx(mContext, 2), 0, 0);
        txtTagsView.setLayoutParams(tagLp);
        if (!StringUtils2.isEmpty(voucher.type_tags)) {
            TagSpanHelper.prependTags(mContext, txtTagsView, voucher.type_tags, "");
        }

        // 文本标题
        TextView txtTitleView = new TextView(mContext);
        if (singleLine) {
            txtTitleView.setSingleLine(true);
        } else {
            // The picture layout always uses exactly two lines, ellipsized at the end.
            txtTitleView.setLines(2);
        }
        txtTitleView.setEllipsize(TextUtils.TruncateAt.END);
        txtTitleView.setTextSize(16);
        txtTitleView.setTextColor(mContext.getResources().getColor(R.color.color_black));
        txtTitleView.setIncludeFontPadding(false);
        // The tag view must already hold its spans here, since makeIndent measures it.
        String indentStr = makeIndent(txtTagsView, txtTitleView);
        txtTitleView.setText(indentStr + voucher.activityDesc);

        // Tags are added first, so the title is drawn over them; the space indent keeps the
        // title's first line clear of them.
        layout.addView(txtTagsView);
        layout.addView(txtTitleView);
    }

    /**
     * Builds a run of spaces as wide as the tag view, so the title's first line starts after the
     * tags it overlaps in the same FrameLayout. The tag view is measured unconstrained to get its
     * natural single-line width. For example, a 91px tag strip and a 6px space give ceil(91 / 6)
     * = 16 spaces, never narrower than the tags. With no tags the width is about 0 and no indent is added.
     */
    private String makeIndent(TextView txtTagsView, TextView txtTitleView) {
        String indentStr = "";
        txtTagsView.measure(View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = txtTagsView.getMeasuredWidth();
        float oneWidth = txtTitleView.getPaint().measureText(" ");
        // An int divided by a float is a float division, so ceil rounds any partial space up.
        int count = (int) Math.ceil(width / oneWidth);
        for (int i = 0; i < count; i++) {
            indentStr += " ";
        }
        return indentStr;
    }

    /**
     * Looks up the row's views once per inflated view; the bind code only reads these fields.
     */
    private class UnavailableViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout titleLayout;
        private LinearLayout couponTitleLayout;
        private SimpleDraweeView couponImage;
        private FrameLayout picTitleLayout;
        private TextView discountText;
        private TextView requirementText;
        private TextView unavailableTipText;
        private View blankView;
        private TextView limitTimeText;
        private TextView limitProductText;
        private TextView limitStoreText;
        private LinearLayout detailArrowLayout;
        private TextView detailText;
        private ImageView arrowImage;

        public UnavailableViewHolder(View itemView) {
            super(itemView);
            titleLayout = (FrameLayout) itemView.findViewById(R.id.fl_title);
            couponTitleLayout = (LinearLayout) itemView.findViewById(R.id.ll_coupon_title);
            couponImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_coupon);
            picTitleLayout = (FrameLayout) itemView.findViewById(R.id.fl_pic_title);
            discountText = (TextView) itemView.findViewById(R.id.tv_discount);
            requirementText = (TextView) itemView.findViewById(R.id.tv_requirement);
            unavailableTipText = (TextView) itemView.findViewById(R.id.tv_unavailable_tip);
            blankView = itemView.findViewById(R.id.v_blank);
            limitTimeText = (TextView) itemView.findViewById(R.id.tv_limit_time);
            limitProductText = (TextView) itemView.findViewById(R.id.tv_limit_product);
            limitStoreText = (TextView) itemView.findViewById(R.id.tv_limit_store);
            detailArrowLayout = (LinearLayout) itemView.findViewById(R.id.ll_detail_arrow);
            detailText = (TextView) itemView.findViewById(R.id.tv_detail);
            arrowImage = (ImageView) itemView.findViewById(R.id.img_arrow);
        }
    }

}
