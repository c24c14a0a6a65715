/*
 * Shows one coupon as a card row. Binding fills the name, limits, store scope, price, validity and
 * corner badge from a SingleCoupon, and greys out the card unless state is 0. After layout, a
 * one-shot pre-draw listener measures the limit and store texts; when they are too long, it
 * collapses the card to one line and shows an arrow that toggles between expanded and collapsed.
 * The expanded and collapsePending flags belong to this item and are shared by the arrow handler,
 * collapse and the store-dialog dismiss listener. The use button opens a page chosen from the
 * coupon's URL or its voucher and scope types, and sends a tracking event.
 */
package com.rt.market.fresh.center.coupon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rt.market.fresh.center.bean.SingleCoupon;
import com.rt.market.fresh.center.view.SpannableTextView;
import com.rt.market.fresh.common.web.WebBridge;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.search.activity.SearchListActivity;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 普通优惠券
 */
public class CouponNormalAdapter extends CouponAdapterBase {
    /**
     * Data for this row; each instance binds exactly one coupon.
     */
    private SingleCoupon coupon;
    /**
     * True while the arrow has expanded the card; each arrow click flips it.
     */
    private boolean expanded = false;
    // 收起状态标志
    private boolean collapsePending = false;

    public CouponNormalAdapter(Context mContext, int state, SingleCoupon coupon) {
        super(mContext, state);
        this.coupon = coupon;
    }

    @Override
    public int getViewType() {
        // Separates this row layout from the split row, which returns 3.
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated against the parent without attaching, so the RecyclerView does the attaching
        // and the parent's layout params apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.coupon_item_normal, parent, false);
        return new NormalCouponHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final NormalCouponHolder holder = (NormalCouponHolder) viewHolder;

        // set coupon name
        if (coupon.productLimitUser == 3 || coupon.productLimitUser == 4) {
            holder.tagText.setVisibility(View.VISIBLE);
            String name = spacesFor(holder.tagText, holder.nameText) + coupon.activityDesc;
            holder.nameText.setText(name);
            holder.tagText.setText(mContext.getString((coupon.productLimitUser == 3) ? R.string.my_coupon_limit_new_user : R.string.my_coupon_limit_old_user));
        } else {
            holder.nameText.setText(coupon.activityDesc);
            holder.tagText.setVisibility(View.GONE);
        }

        if (StringUtils2.isEmpty(coupon.limitProduct)) {
            holder.limitInfoText.setVisibility(View.GONE);
        } else {
            holder.limitInfoText.setVisibility(View.VISIBLE);
            holder.limitInfoText.setText(coupon.limitProduct);
        }

        if (StringUtils2.isEmpty(coupon.storeScope)) {
            holder.storeInfoText.setVisibility(View.GONE);
        }else{
            holder.storeInfoText.setVisibility(View.VISIBLE);
            // A storeShort of 1 shows a short line with a link that opens the full scope in a
            // dialog, instead of the full text.
            if (coupon.storeShort == 1) {
                bindStoreLink(holder);      // bind store information
            }else{
                holder.storeInfoText.setText(coupon.storeScope);;
            }
        }

        // Hidden until the pre-draw check decides to collapse, since collapse is the only place
        // that shows the arrow.
        holder.arrowImage.setVisibility(View.GONE);
        // Line counts and widths are only known after layout, so the check waits for the next
        // draw.
        holder.limitInfoText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once, so the check runs only once per bind.
                holder.limitInfoText.getViewTreeObserver().removeOnPreDrawListener(this);
                int count = holder.limitInfoText.getLineCount();
                boolean isOverflow = isTextOverflowing(holder.limitInfoText);
                // Collapse when the limit text runs past one line while store info also shows, or
                // past two lines when the limit text is alone.
                if((isOverflow && holder.storeInfoText.getVisibility() == View.VISIBLE ) ||
                        (count > 2 && holder.storeInfoText.getVisibility() == View.GONE)) {
                    collapse(holder);
                }

                int storeCount = 0;
                // By now the store view may already hold the collapsed label set by collapse, and
                // that text is what gets counted. The width used is the limit view's width.
                if (coupon.storeShort == 1 && !StringUtils2.isNull(holder.storeInfoText.getText())) {
                    storeCount = countLines(holder.storeInfoText.getText().toString(), holder.limitInfoText);
                }else {
                    storeCount = countLines(coupon.storeScope, holder.limitInfoText);
                }
                // Store text may take one line beside the limit text, or two lines alone; beyond
                // that the card collapses. For example, 250px of store text in a 100px limit view
                // counts as 3 lines.
                if ((storeCount > 1 && holder.limitInfoText.getVisibility() == View.VISIBLE) ||
                        (storeCount > 2 && holder.limitInfoText.getVisibility() == View.GONE)) {
                    collapse(holder);
                }
                // Returning false cancels this draw pass, so the row is drawn again with the
                // collapsed layout.
                return false;
            }
        });

        holder.useInfoText.setText(coupon.doorsillDesc);

        if (StringUtils2.isEmpty(coupon.validTime)) {
            holder.validTimeText.setVisibility(View.GONE);
        } else {
            holder.validTimeText.setVisibility(View.VISIBLE);
            // validTime is rendered as HTML markup.
            holder.validTimeText.setText(Html.fromHtml(coupon.validTime));
        }

        holder.priceText.setText(coupon.discount);

        // bind corner mark
        if ("1".equals(coupon.cornerMark)) {
            holder.tagImage.setVisibility(View.VISIBLE);
            holder.tagImage.setImageResource(R.drawable.coupon_new);
        } else if ("2".equals(coupon.cornerMark)) {
            holder.tagImage.setVisibility(View.VISIBLE);
            holder.tagImage.setImageResource(R.drawable.coupon_time);
        } else {
            holder.tagImage.setVisibility(View.GONE);
        }

        // State 0 is the usable look, with the price and button in the main color; any other state
        // greys out the card.
        if (state == 0) {
            holder.rootLayout.setBackgroundResource(R.drawable.bg_coupon_available_open);
            holder.grayLayout.setVisibility(View.GONE);
            holder.useButton.setVisibility(View.VISIBLE);
            holder.useButton.setTextColor(mContext.getResources().getColor(R.color.color_main));
            holder.useButton.setBackgroundResource(R.drawable.shopcart_tag_bg);
            holder.priceText.setTextColor(mContext.getResources().getColor(R.color.color_main));
        } else {
            holder.rootLayout.setBackgroundResource(R.drawable.coupon_unuse_open);
            holder.grayLayout.setVisibility(View.VISIBLE);
            // Only STATUS_4 keeps the button visible in grey, and its click does nothing because
            // the handler below skips STATUS_4.
            if (state == STATUS_4) {
                holder.useButton.setVisibility(View.VISIBLE);

            } else {
                holder.useButton.setVisibility(View.GONE);
            }
            holder.useButton.setTextColor(mContext.getResources().getColor(R.color.color_dark_grey));
            holder.useButton.setBackgroundResource(R.drawable.shopcart_tag_unable_bg);
            holder.priceText.setTextColor(mContext.getResources().getColor(R.color.color_dark_grey));
        }

        // bind use event
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state != STATUS_4) {
                    // go suit url when set
                    if (StringUtils2.isEmpty(coupon.suitUrl)) {

                        if ("0".equals(coupon.voucherType)) {
                            if ("0".equals(coupon.scopeType)) {
                                ToastUtil.showLongToast(mContext.getString(R.string.my_coupon_go_home));
                                MainActivity.startHomeTab(mContext);

                            } else if ("4".equals(coupon.scopeType)) {
                                // Casts the context to Activity, so this adapter must be built
                                // with an Activity context.
                                DetailActivity.startDetail((Activity) mContext, coupon.productId);
                            } else {
                                SearchListActivity.startVoucherPage(mContext, coupon.voucherId);
                            }
                        }
                        if ("1".equals(coupon.voucherType)) {
                            CartActivity.startWithVoucher(mContext, coupon.voucherSn);
                        }
                        if ("2".equals(coupon.voucherType)) {
                            DetailActivity.startDetail((Activity) mContext, coupon.productId);
                        }
                    } else {
                        // A set suitUrl overrides all type-based routing.
                        new WebBridge().handleUrl(coupon.suitUrl);
                    }

                    // Sent after any routing path, including one that opened nothing.
                    Track track = new Track();
                    track.setPage_id("34").setTrack_type("2")
                            .setPage_col("100145")
                            .setCol_position("1");
                    TrackReporter.send(track);
                }
            }
        });


        // bind expand event
        holder.arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action follows the current flag and the flag flips afterwards, so the first
                // click after a bind expands the card.
                if (expanded) {
                    collapse(holder);
                } else {
                    expand(holder, coupon);
                }
                expanded = !expanded;
            }
        });

        // Both cleared on every bind. The pre-draw collapse, which runs after this, sets
        // collapsePending again when needed.
        collapsePending = false;
        expanded = false;
    }

    private void collapse(final NormalCouponHolder holder) {
        // Collapsed look: one line of limit text, the open arrow, and a fixed detail label in
        // place of the store text.
        holder.limitInfoText.setMaxLines(1);
        holder.arrowImage.setVisibility(View.VISIBLE);
        holder.arrowImage.setImageDrawable(mContext.getResources().getDrawable(
                R.drawable.icon_open_coupon));
        holder.storeInfoText.setText(mContext.getString(R.string.my_coupon_detail_info));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.arrowImage
                .getLayoutParams();
        // The arrow gets a 5dp top margin when collapsed, against 12dp when expanded.
        layoutParams.setMargins(0, ByteStreamSource.getInstance().dipToPx(mContext,5f), 0, 0);
        holder.arrowImage.setLayoutParams(layoutParams);
        // Remembers that the card was collapsed, so closing the store dialog can restore that
        // look.
        collapsePending = true;
    }

    private void expand(final NormalCouponHolder holder, final SingleCoupon mTicket) {
        // Expanded look: up to four lines of limit text, with the store text that collapse
        // replaced put back.
        holder.limitInfoText.setMaxLines(4);
        holder.arrowImage.setImageDrawable(mContext.getResources().getDrawable(
                R.drawable.icon_stop_coupon));
        if (mTicket.storeShort == 1) {
            bindStoreLink(holder);
        }else{
            holder.storeInfoText.setText(mTicket.storeScope);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.arrowImage
                .getLayoutParams();
        layoutParams.setMargins(0, ByteStreamSource.getInstance().dipToPx(mContext,12f), 0, 0);
        holder.arrowImage.setLayoutParams(layoutParams);

        // Reports each expand; collapse sends no event.
        Track track = new Track();
        track.setPage_id("34").setTrack_type("2")
                .setPage_col("100146");
        TrackReporter.send(track);
    }

    // 绑定短营业点链接
    public void bindStoreLink(final NormalCouponHolder holder) {
        // The hint and link strings come from resources. Clicking the link opens the full
        // storeScope in the bottom sheet and sends a tracking event.
        String suffixText = mContext.getString(R.string.my_coupon_apply_appiont_store);
        String linkText = mContext.getString(R.string.my_coupon_qurey_detail_store);
        setLinkText(holder.storeInfoText,suffixText, linkText,
                mContext.getResources().getColor(R.color.color_blue), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showStoreDialog(coupon.storeScope, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                 // Closing the sheet re-applies the collapsed look if the card had
                                 // been collapsed, and resets expanded so the next arrow click
                                 // expands.
                                 if(collapsePending) collapse(holder);
                                 expanded = false;
                            }
                        });
                        Track track = new Track();
                        track.setPage_id("34").setTrack_type("2")
                                .setPage_col("106004");
                        TrackReporter.send(track);
                    }
                });
    }



    /**
     * Holds the row's views, each looked up once per inflated view.
     */
    private class NormalCouponHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        TextView nameText;
        LinearLayout useLayout;
        TextView priceText;
        TextView useInfoText;
        Button useButton;
        TextView validTimeText;
        ImageView tagImage;
        TextView userInfoText;
        SpannableTextView storeInfoText;
        ImageView closeImage;
        LinearLayout grayLayout;
        TextView tagText;           // 限制内容标签
        ImageView arrowImage;
        TextView limitInfoText;     // 限制品类


        public NormalCouponHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.root);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            useLayout = (LinearLayout) view.findViewById(R.id.ll_use);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            useInfoText = (TextView) view.findViewById(R.id.tv_use_info);
            useButton = (Button) view.findViewById(R.id.btn_use);
            validTimeText = (TextView) view.findViewById(R.id.tv_valid_time);
            tagImage = (ImageView) view.findViewById(R.id.img_tag);
            userInfoText = (TextView) view.findViewById(R.id.tv_user_info);
            storeInfoText = (SpannableTextView) view.findViewById(R.id.tv_store_info);
            closeImage = (ImageView) view.findViewById(R.id.img_close);
            grayLayout = (LinearLayout) view.findViewById(R.id.layout_gray);
            tagText = (TextView) view.findViewById(R.id.tv_tag);
            arrowImage = (ImageView) view.findViewById(R.id.iv_arrow);
            limitInfoText = (TextView) view.findViewById(R.id.tv_limit_info);

            // The price font is loaded from assets each time a holder is created.
            Typeface face = Typeface.createFromAsset(mContext.getAssets(), "font/Helvetica.ttf");
            priceText.setTypeface(face);
        }
    }
    
}
