/*
 * Binds the voucher list of a coupon selection screen to RecyclerView rows. Each row shows a title
 * with tag labels (a picture layout when voucherType is "2"), the discount, requirement, validity,
 * product and store limits, an unavailable tip and a checkbox. A checkbox tap only passes the
 * row's voucher id to the listener; the checked state is redrawn from selectedIds on the next
 * bind, for example after updateSelection. selectedIds and unavailableTips are the caller's own
 * objects, and binding removes unavailable ids from selectedIds. Per-position expand states drive
 * a detail toggle, and post() line counts decide after layout whether that toggle appears.
 */
package com.rt.market.fresh.order.adapter.coupon;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.CheckBox;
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
 * 选择优惠券页面的优惠券列表适配器
 */

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values kept in expandStates; OPEN is recorded when detailText is hidden and the full product
     * and store limits are shown, CLOSE when detailText is shown again.
     */
    private static final String OPEN = "open";
    private static final String CLOSE = "close";

    private Context mContext;
    private ArrayList<FMNetVoucherList.VoucherInfo> vouchers;
    /**
     * The empty list is replaced by the constructor; afterwards this is the caller's list, and
     * onBindViewHolder removes ids from it.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Keyed by voucher id, valued by the tip text; may be null, which onBindViewHolder checks
     * before use.
     */
    private Map<String, String> unavailableTips = new HashMap<>();
    /**
     * Keyed by adapter position rather than voucher id, and not cleared by updateSelection, so a
     * row keeps its expanded state across selection updates.
     */
    private Map<Integer, String> expandStates = new HashMap<>();
    private VoucherClickListener clickListener;

    /**
     * Receives the id of the row whose checkbox was tapped; the adapter does not change
     * selectedIds itself.
     */
    public interface VoucherClickListener {
        void onVoucherClick(String voucherId);
    }

    /**
     * References are stored as given; vouchers must not be null because getItemCount calls size()
     * on it.
     */
    public CouponAdapter(Context context, ArrayList<FMNetVoucherList.VoucherInfo> vouchers, ArrayList<String> selectedIds,
                         Map<String, String> unavailableTips, VoucherClickListener listener) {
        mContext = context;
        this.vouchers = vouchers;
        this.selectedIds = selectedIds;
        this.unavailableTips = unavailableTips;
        clickListener = listener;
    }

    /**
     * Rebinding every row reapplies the unavailable-tip rule, so ids in the new tips map are
     * removed from the new selection list.
     */
    public void updateSelection(ArrayList<String> selectedIds, Map<String, String> unavailableTips) {
        this.selectedIds = selectedIds;
        this.unavailableTips = unavailableTips;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the adapter binds against, so it already lacks any unavailable ids
     * removed by rows bound so far.
     */
    public ArrayList<String> getSelectedIds() {

        return selectedIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The click listener is attached once per holder and reads holder.voucherId at click time,
        // so a recycled holder reports the id of the row it currently shows.
        final CouponHolder couponHolder = new CouponHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_coupon_available, parent, false));
        // 选择checkbox交互
        couponHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && couponHolder.voucherId != null) {
                    clickListener.onVoucherClick(couponHolder.voucherId);
                }
            }
        });

        return couponHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponHolder couponHolder = (CouponHolder) holder;
        // On an empty list or a null item the holder keeps whatever it showed before.
        if (StringUtils2.isEmpty(vouchers) || StringUtils2.isNull(vouchers.get(position))) {
            return;
        }

        FMNetVoucherList.VoucherInfo voucherInfo = vouchers.get(position);
        //判断是否是图片券
        if ("2".equals(voucherInfo.voucherType)) {
            // Picture vouchers use the picture title area with a two-line title; all others use
            // the single-line title area.
            couponHolder.titleLayout.setVisibility(View.GONE);
            couponHolder.couponTitleLayout.setVisibility(View.VISIBLE);

            if (!StringUtils2.isEmpty(voucherInfo.productPicUrl)) {
                couponHolder.productPic.setImageURI(voucherInfo.productPicUrl);
            } else {
                // Clearing the URI stops a recycled row from showing a previous voucher's picture.
                couponHolder.productPic.setImageURI((String) null);
            }
            fillTagsView(couponHolder.picTitleLayout, voucherInfo, false);
        } else {
            couponHolder.titleLayout.setVisibility(View.VISIBLE);
            couponHolder.couponTitleLayout.setVisibility(View.GONE);
            fillTagsView(couponHolder.titleLayout, voucherInfo, true);
        }

        couponHolder.discountText.setText(voucherInfo.discount);
        couponHolder.requirementText.setText(voucherInfo.doorsillDesc);
        // 绑定查看详情事件
        bindDetailToggle(couponHolder, voucherInfo, position);

        // Read later by the checkbox listener created in onCreateViewHolder.
        couponHolder.voucherId = voucherInfo.voucherId;
        if (!StringUtils2.isEmpty(voucherInfo.voucherId)) {
            // 不可用的优惠券的提示
            String currentVoucherId = voucherInfo.voucherId;
            if (unavailableTips != null && unavailableTips.containsKey(currentVoucherId)) {
                // An unavailable voucher is dropped from the shared selection so it can never stay
                // checked; this changes the caller's list and what getSelectedIds returns.
                selectedIds.remove(currentVoucherId);

                couponHolder.unavailableTipText.setText(unavailableTips.get(currentVoucherId));
                couponHolder.unavailableTipText.setVisibility(View.VISIBLE);
            } else {
                couponHolder.unavailableTipText.setVisibility(View.GONE);
            }

            // Evaluated after the removal above, so a voucher with a tip is always shown
            // unchecked.
            couponHolder.checkBox.setChecked(selectedIds.contains(currentVoucherId));
        }

        // 最后一个条目，底部增加空间
        if (position == vouchers.size() - 1) {
            couponHolder.bottomBlank.setVisibility(View.VISIBLE);
        } else {
            couponHolder.bottomBlank.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Throws if vouchers is null; an empty list gives zero rows.
        return vouchers.size();
    }

    /**
     * Caches the row's views; voucherId is the only field that changes on each bind.
     */
    private class CouponHolder extends RecyclerView.ViewHolder {
        private String voucherId;
        private CheckBox checkBox;
        private FrameLayout titleLayout;
        private LinearLayout couponTitleLayout;
        private SimpleDraweeView productPic;
        private FrameLayout picTitleLayout;
        private TextView discountText;
        private TextView requirementText;
        private TextView unavailableTipText;
        private View bottomBlank;
        private TextView limitTimeText;
        private TextView limitProductText;
        private TextView limitStoreText;
        private LinearLayout detailArrowLayout;
        private TextView detailText;
        private ImageView arrowImage;

        public CouponHolder(View itemView) {
            super(itemView);

            checkBox = (CheckBox) itemView.findViewById(R.id.cb_select);
            titleLayout = (FrameLayout) itemView.findViewById(R.id.fl_title);
            couponTitleLayout = (LinearLayout) itemView.findViewById(R.id.ll_coupon_title);
            productPic = (SimpleDraweeView) itemView.findViewById(R.id.sdv_coupon);
            picTitleLayout = (FrameLayout) itemView.findViewById(R.id.fl_pic_title);
            discountText = (TextView) itemView.findViewById(R.id.tv_discount);
            requirementText = (TextView) itemView.findViewById(R.id.tv_requirement);
            unavailableTipText = (TextView) itemView.findViewById(R.id.tv_unavailable_tip);
            bottomBlank = itemView.findViewById(R.id.v_blank);
            limitTimeText = (TextView) itemView.findViewById(R.id.tv_limit_time);
            limitProductText = (TextView) itemView.findViewById(R.id.tv_limit_product);
            limitStoreText = (TextView) itemView.findViewById(R.id.tv_limit_store);
            detailArrowLayout = (LinearLayout) itemView.findViewById(R.id.ll_detail_arrow);
            detailText = (TextView) itemView.findViewById(R.id.tv_detail);
            arrowImage = (ImageView) itemView.findViewById(R.id.img_arrow);
        }
    }

    // 查看详情部分的事件处理，包括详情展开合并状态
    private void bindDetailToggle(final CouponHolder holder, final FMNetVoucherList.VoucherInfo voucherInfo, final int position) {
        // Order matters: detail visibility is restored, the arrow is hidden, and
        // refreshExpandState then takes its arrow-hidden branch, showing the full product and
        // store text so the line counts posted by bindVoucherText measure the complete text.
        if(holder == null || voucherInfo == null) {
            return;
        }

        // 详情默认合并状态
        if(expandStates.containsKey(position) && OPEN.equals(expandStates.get(position))) {
            // A position recorded as OPEN hides detailText; an unrecorded position or CLOSE leaves
            // it visible, which is the collapsed default.
            holder.detailText.setVisibility(View.GONE);
        } else {
            holder.detailText.setVisibility(View.VISIBLE);
        }
        // 默认隐藏展开按钮
        holder.detailArrowLayout.setVisibility(View.GONE);
        // 重置展开器的箭头图标
        refreshExpandState(holder);

        // 有效期和商品等内容绑定
        bindVoucherText(holder, voucherInfo);

        // 详情开启折叠事件
        holder.detailArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible detailText means the row is collapsed, so this branch expands it; the
                // tracking event is sent only when expanding. position is captured from the latest
                // bind, since each bind installs a new listener.
                if(holder.detailText.getVisibility() == View.VISIBLE) {
                    holder.detailText.setVisibility(View.GONE);
                    expandStates.put(position, OPEN);
                    //埋点点击查看详情事件
                    Track track = new Track();
                    track.setPage_id("17").setPage_col("100106").setTrack_type("2").setCol_position("1");
                    TrackReporter.send(track);
                } else {
                    holder.detailText.setVisibility(View.VISIBLE);
                    expandStates.put(position, CLOSE);
                }
                // 重置展开器的箭头图标
                refreshExpandState(holder);
            }
        });
    }

    // 限制门店点击后弹出PopWindow
    private PopupWindow storePopup;
    /**
     * Each call builds a new 400dp-high popup and replaces the field. It returns early, clearing
     * the field, when there is no store scope.
     */
    private void showStorePopup(final FMNetVoucherList.VoucherInfo voucherInfo) {
        if(voucherInfo == null || voucherInfo.storeScope == null) {
            storePopup = null;
            return;
        }

        // A new popup is built on every call and only stored here; the span click that calls this
        // method shows it.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_coupon_store, null);
        storePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ByteStreamSource.getInstance().dpToPx(mContext, 400.0F), true);
        TextView text = (TextView) contentView.findViewById(R.id.tv_store_detail);
        text.setText(voucherInfo.storeScope);
        // 底部条目点击关闭窗口
        contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so it dismisses the most recently built popup.
                storePopup.dismiss();
            }
        });
        // 透明区域点击关闭窗口
        contentView.findViewById(R.id.v_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storePopup.dismiss();
            }
        });

        storePopup.setFocusable(true);
        storePopup.setOutsideTouchable(true);
        // A background is set alongside outside touch so that a tap outside the popup can dismiss
        // it.
        storePopup.setBackgroundDrawable(new BitmapDrawable());
        storePopup.setAnimationStyle(R.style.GradientAnim);
        storePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        storePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window alpha, undoing the 0.5 dimming applied just before the
                // popup is shown.
                StringUtils2.setBackgroundAlpha(mContext, 1.0f);
                storePopup.dismiss();
            }
        });
     }

    // 刷新折叠展开View的状态
    private void refreshExpandState(CouponHolder holder) {
        // Three cases: arrow shown and details collapsed gives single-line product text, hidden
        // store text and the open icon; arrow shown and expanded gives full text and the up arrow;
        // arrow hidden always shows full text.
        if(holder.detailArrowLayout.getVisibility() == View.VISIBLE) {
            if (holder.detailText.getVisibility() == View.VISIBLE) {
                holder.limitProductText.setSingleLine(true);
                holder.limitStoreText.setVisibility(View.GONE);
                holder.arrowImage.setImageResource(R.drawable.icon_open);
            } else {
                holder.limitProductText.setSingleLine(false);
                holder.limitStoreText.setVisibility(View.VISIBLE);
                holder.arrowImage.setImageResource(R.drawable.icon_up_arrow);
            }
        } else {
            holder.limitProductText.setSingleLine(false);
            holder.limitStoreText.setVisibility(View.VISIBLE);
        }
    }

    // 绑定有效期，限制商品及门店文本
    private void bindVoucherText(final CouponHolder holder, final FMNetVoucherList.VoucherInfo voucherInfo) {
        String validTime = voucherInfo.validTime;
        String soonExpiredDesc = voucherInfo.soonExpiredDesc;
        // An empty value clears the field's previous recycled text. The same holds for product and
        // store text below.
        if(!StringUtils2.isEmpty(validTime)) {
            if(!StringUtils2.isEmpty(soonExpiredDesc)) {
                // Example: a 10-character validTime and a 4-character soonExpiredDesc give grey
                // over [0, 10) and the main colour over [10, 14).
                String text = validTime + soonExpiredDesc;
                SpannableString string = new SpannableString(text);
                string.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_medium_grey)),
                        0, validTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                string.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_main)),
                        validTime.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.limitTimeText.setText(string);
            } else {
                holder.limitTimeText.setText(validTime);
            }
        } else {
            holder.limitTimeText.setText("");
        }

        String limitProduct = voucherInfo.limitProduct;
        if(!StringUtils2.isEmpty(limitProduct)) {
            holder.limitProductText.setText(limitProduct);
        } else {
            holder.limitProductText.setText("");
        }

        // 按系统版本设置底部内边距
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            holder.limitProductText.setPadding(0, 0, 0, 0);
        } else {
            holder.limitProductText.setPadding(0, 0, 0, ByteStreamSource.getInstance().dpToPx(mContext, 9.0F));
        }

        // 通过post获取当前文本的行数
        holder.limitProductText.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, when getLineCount is known; more than one line reveals the
                // arrow and reapplies the collapse state, which may then shorten the product text
                // and hide the store text.
                if(holder.limitProductText.getLineCount() > 1) {
                    // 显示详情展开按钮
                    holder.detailArrowLayout.setVisibility(View.VISIBLE);
                    refreshExpandState(holder);
                }
            }
        });

        // A storeShort of 1 replaces the store list with a fixed string whose last four characters
        // are clickable; for a 12-character string the span covers [8, 12).
        if(voucherInfo.storeShort == 1) {
            String shortText = mContext.getString(R.string.coupon_selection_short_store_scope);
            SpannableString string = new SpannableString(shortText);
            string.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mContext.getResources().getColor(R.color.color_blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // 点击弹出全部门店
                    showStorePopup(voucherInfo);
                    if(storePopup != null) {
                        StringUtils2.setBackgroundAlpha(mContext, 0.5f);
                        storePopup.showAtLocation(holder.limitStoreText, Gravity.BOTTOM, 0, 0);
                    }
                }
            }, shortText.length() - 4, shortText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.limitStoreText.setText(string);
            // Without a movement method the ClickableSpan would not receive clicks.
            holder.limitStoreText.setMovementMethod(LinkMovementMethod.getInstance());
        } else if(!StringUtils2.isEmpty(voucherInfo.storeScope)) {
            holder.limitStoreText.setText(voucherInfo.storeScope);
        } else {
            holder.limitStoreText.setText("");
        }

        // 按系统版本设置底部内边距
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            holder.limitStoreText.setPadding(0, 0, 0, 0);
        } else {
            holder.limitStoreText.setPadding(0, 0, 0, ByteStreamSource.getInstance().dpToPx(mContext, 9.0F));
        }

        // 通过post获取当前文本的行数
        holder.limitStoreText.post(new Runnable() {
            @Override
            public void run() {
                // Same check as for the product text, so either limit spilling past one line is
                // enough to offer the toggle.
                if(holder.limitStoreText.getLineCount() > 1) {
                    // 显示详情展开按钮
                    holder.detailArrowLayout.setVisibility(View.VISIBLE);
                    refreshExpandState(holder);
                }
            }
        });
    }

    /**
     * Stacks a tag view and a title view in the same FrameLayout; the title begins with spaces as
     * wide as the tags, so its first line starts after them while later lines use the full width.
     * isOneLine picks a single line or two lines for the title.
     */
    private void fillTagsView(FrameLayout parent, FMNetVoucherList.VoucherInfo voucherInfo, boolean isOneLine) {
        // Clears the views added by the previous bind of this recycled holder.
        parent.removeAllViews();

        TextView desc = new TextView(mContext);
        desc.setSingleLine(true);
        desc.setEllipsize(TextUtils.TruncateAt.END);
        desc.setTextSize(12);
        desc.setIncludeFontPadding(false);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, ByteStreamSource.getInstance().dpToPx(mContext, 2.0F), 0, 0);
        desc.setLayoutParams(param);
        // With no tags the tag view stays empty, measures 0 wide and produces no indent.
        if (!StringUtils2.isEmpty(voucherInfo.type_tags)) {
            TagSpanHelper.prependTags(mContext, desc, voucherInfo.type_tags, "");
        }

        TextView title = new TextView(mContext);
        if(isOneLine) {
            title.setSingleLine(true);
        } else {
            title.setLines(2);
        }

        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSize(16);
        title.setTextColor(mContext.getResources().getColor(R.color.color_black));
        title.setIncludeFontPadding(false);
        // The title's text size is set before buildIndent runs, so the measured space width
        // matches the title's font.
        String text = buildIndent(desc, title) + voucherInfo.activityDesc;
        title.setText(text);
        parent.addView(desc);
        parent.addView(title);
    }

    // 根据标签宽度生成等宽的空格缩进
    private String buildIndent(TextView desc, TextView title) {
        // Unconstrained specs give the tag view's natural width even though it has not been added
        // to a parent yet.
        desc.measure(View.MeasureSpec.makeMeasureSpec(0 ,View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0 ,View.MeasureSpec.UNSPECIFIED));
        // The tag width is divided by the width of one space and rounded up, so the indent is
        // never narrower than the tags. For example, tags 61px wide with a 6px space give 11 spaces
        // (66px), and the title text then starts just after the tags.
        int count = (int) Math.ceil(desc.getMeasuredWidth() / title.getPaint().measureText(" "));
        String indent = "";
        for(int i = 0; i < count; i++) {
            indent += " ";
        }

        return indent;
    }
}
