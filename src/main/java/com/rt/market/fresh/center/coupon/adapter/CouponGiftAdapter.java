/*
 * Renders one gift coupon as a single RecyclerView item. Binding fills the name, limit, store and
 * validity text, picks either a discount block or a cart-status line, and styles the card and use
 * button by the inherited state code. Long limit or store text is folded by a one-time pre-draw
 * pass that calls collapse; after that the arrow toggles between collapse and expand. The expanded
 * and detailShown flags are shared by the bind, the arrow and the store dialog's dismiss callback,
 * and both are reset at the end of every bind, before the pre-draw pass runs. Taps on the use
 * button route by suitUrl or voucherType and send a tracking event.
 */
package com.rt.market.fresh.center.coupon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.center.bean.SingleCoupon;
import com.rt.market.fresh.center.view.SpannableTextView;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.search.activity.SearchListActivity;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;
import com.rt.market.fresh.common.web.WebBridge;

import lib.base.R;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;

/**
 * 礼品券 适配器
 */

public class CouponGiftAdapter extends CouponAdapterBase {

    /**
     * The only data source: every bind reads this one coupon, whatever the position.
     */
    private SingleCoupon coupon;
    /**
     * Arrow toggle state. It flips after each arrow tap and is reset to false on every bind and
     * when the store dialog closes.
     */
    private boolean expanded = false;
    /**
     * Set to true by collapse and cleared at each bind. When the store dialog closes, a true value
     * makes the card fold again.
     */
    private boolean detailShown = false;

    public CouponGiftAdapter(Context context, int state, SingleCoupon coupon) {
        super(context, state);
        this.coupon = coupon;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Passing the parent with attach set to false lets the layout's root params resolve
        // against the RecyclerView, while RecyclerView itself adds the view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.coupon_item_gift, parent, false);
        return new CouponGiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes the holder came from this adapter's onCreateViewHolder. The position
        // argument is not used.
        final CouponGiftViewHolder giftHolder = (CouponGiftViewHolder) holder;
        // Codes 3 and 4 show the user tag: 3 picks the new-user string and 4 the old-user one. In
        // that case the name is prefixed with what spacesFor returns for the tag and name views.
        // Any other code hides the tag and shows the bare description.
        if (coupon.productLimitUser == 3
                || coupon.productLimitUser == 4) {
            giftHolder.tagText.setVisibility(View.VISIBLE);
            giftHolder.nameText.setText(spacesFor(giftHolder.tagText, giftHolder.nameText) + coupon.activityDesc);
            giftHolder.tagText.setText(mContext.getString(coupon.productLimitUser == 3 ? R.string.my_coupon_limit_new_user : R.string.my_coupon_limit_old_user));
        } else {
            giftHolder.nameText.setText(coupon.activityDesc);
            giftHolder.tagText.setVisibility(View.GONE);
        }
        // 布局完成后再处理名称文本
        giftHolder.nameText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this callback run once per bind, not on every
                // later layout. The result of wrapText replaces the name only when it is
                // non-empty.
                giftHolder.nameText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                String text = wrapText(giftHolder.nameText);
                if (!TextUtils.isEmpty(text)) {
                    giftHolder.nameText.setText(text);
                }
            }
        });
        // Each optional line is hidden when its field is empty and shown otherwise, so a recycled
        // view never keeps a visibility from an earlier coupon.
        if (StringUtils2.isEmpty(coupon.limitProduct)) {
            giftHolder.limitInfoText.setVisibility(View.GONE);
        } else {
            giftHolder.limitInfoText.setVisibility(View.VISIBLE);
            giftHolder.limitInfoText.setText(coupon.limitProduct);
        }
        if (StringUtils2.isEmpty(coupon.storeScope)) {
            giftHolder.storeInfoText.setVisibility(View.GONE);
        } else {
            giftHolder.storeInfoText.setVisibility(View.VISIBLE);
            // storeShort 为 1 时使用缩略描述
            if (coupon.storeShort == 1) {
                // Builds the link form. Its click passes storeScope to showStoreDialog instead of
                // printing the scope inline.
                setupStoreScopeLink(giftHolder);
            } else {
                giftHolder.storeInfoText.setText(coupon.storeScope);
            }
        }
        if (StringUtils2.isEmpty(coupon.validTime)) {
            giftHolder.validTimeText.setVisibility(View.GONE);
        } else {
            giftHolder.validTimeText.setVisibility(View.VISIBLE);
            // validTime is parsed as HTML, so markup inside it is rendered, not shown as text.
            giftHolder.validTimeText.setText(Html.fromHtml(coupon.validTime));
        }
        // Hidden by default: only collapse makes the arrow visible, so cards whose text never
        // folds show no arrow.
        giftHolder.arrowImage.setVisibility(View.GONE);
        // 绘制前根据行数决定是否折叠
        giftHolder.limitInfoText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first keeps the fold check to a single run per bind.
                giftHolder.limitInfoText.getViewTreeObserver().removeOnPreDrawListener(this);
                int mergeLineCount = giftHolder.limitInfoText.getLineCount();
                // Because && binds tighter than ||, this folds when the limit text overflows while
                // store info is visible, or when it spans more than two lines while store info is
                // gone. Example: a three-line limit with no store scope collapses.
                if (isTextOverflowing(giftHolder.limitInfoText) && giftHolder.storeInfoText.getVisibility() == View.VISIBLE
                        || (mergeLineCount > 2) && giftHolder.storeInfoText.getVisibility() == View.GONE) {
                    // 隐藏详细信息
                    collapse(giftHolder);
                }
                int scopeLineCount;
                // In link form this measures what the store view now shows, which may already be
                // the detail string written by the collapse above. Otherwise it measures the raw
                // storeScope. Both are measured against limitInfoText.
                if (coupon.storeShort == 1 && !StringUtils2.isEmptyText(giftHolder.storeInfoText.getText())) {
                    scopeLineCount = countLines(giftHolder.storeInfoText.getText().toString(), giftHolder.limitInfoText);
                } else {
                    scopeLineCount = countLines(coupon.storeScope, giftHolder.limitInfoText);
                }
                // Store text longer than one line folds when limit info is visible, and longer
                // than two lines when limit info is gone. Example: two lines with no limit text
                // stay open, since 2 > 2 is false.
                if (scopeLineCount > 1 && giftHolder.limitInfoText.getVisibility() == View.VISIBLE ||
                        scopeLineCount > 2 && giftHolder.limitInfoText.getVisibility() == View.GONE) {
                    collapse(giftHolder);
                }
                // Returning false cancels this draw pass, so the next pass draws with the folded
                // line limit and the arrow in place.
                return false;
            }
        });

        // 显示优惠金额和门槛描述
        if ("2".equals(coupon.voucherType) || ("4".equals(coupon.scopeType) && "0".equals(coupon.voucherType))) {
            // Reached for voucher type "2", or for type "0" with scope type "4". Price and
            // threshold are shown and the cart line is hidden.
            giftHolder.cartInfoText.setVisibility(View.GONE);
            giftHolder.discountLayout.setVisibility(View.VISIBLE);
            giftHolder.doorsillText.setVisibility(View.VISIBLE);
            giftHolder.doorsillText.setText(coupon.doorsillDesc);
            giftHolder.priceText.setText(coupon.discount);
        } else {
            giftHolder.cartInfoText.setVisibility(View.VISIBLE);
            giftHolder.discountLayout.setVisibility(View.GONE);
            giftHolder.doorsillText.setVisibility(View.GONE);
            // States 0 and 4 show the in-cart description. Otherwise vcsStatus "1" and "0" pick
            // their status strings, and any other value, null included, falls to the lose string.
            // Example: state 2 with vcsStatus "1" shows my_coupon_status_use.
            if (state == 0 || state == 4) {
                giftHolder.cartInfoText.setText(coupon.giftInCartDesc);
            } else if ("1".equals(coupon.vcsStatus)) {
                giftHolder.cartInfoText.setText(mContext.getString(R.string.my_coupon_status_use));
            } else if ("0".equals(coupon.vcsStatus)) {
                giftHolder.cartInfoText.setText(mContext.getString(R.string.my_coupon_status_unuse));
            } else {
                giftHolder.cartInfoText.setText(mContext.getString(R.string.my_coupon_status_lose));
            }
        }
        // 图片
        giftHolder.giftImage.setImageURI(Uri.parse(coupon.giftPicUrl));
        // Corner mark "1" and "2" each select their own drawable; any other value, null included,
        // hides the tag image.
        if ("1".equals(coupon.cornerMark)) {
            giftHolder.tagImage.setVisibility(View.VISIBLE);
            giftHolder.tagImage.setImageResource(R.drawable.coupon_new);
        } else if ("2".equals(coupon.cornerMark)) {
            giftHolder.tagImage.setVisibility(View.VISIBLE);
            giftHolder.tagImage.setImageResource(R.drawable.coupon_time);
        } else {
            giftHolder.tagImage.setVisibility(View.GONE);
        }
        // State 0 gets the open background, no gray overlay and a main-color button. State 4 keeps
        // the button visible but grayed, and any other state hides it. priceText color is set only
        // in the two non-zero branches.
        if (state == 0) {
            giftHolder.rootLayout.setBackgroundResource(R.drawable.bg_coupon_available_open);
            giftHolder.grayLayout.setVisibility(View.GONE);
            giftHolder.useButton.setVisibility(View.VISIBLE);
            giftHolder.useButton.setTextColor(mContext.getResources().getColor(R.color.color_main));
            giftHolder.useButton.setBackgroundResource(R.drawable.shopcart_tag_bg);
        } else if( state == 4 ){
            giftHolder.rootLayout.setBackgroundResource(R.drawable.coupon_unuse_open);
            giftHolder.grayLayout.setVisibility(View.VISIBLE);
            giftHolder.useButton.setVisibility(View.VISIBLE);
            giftHolder.useButton.setTextColor(mContext.getResources().getColor(R.color.color_dark_grey));
            giftHolder.useButton.setBackgroundResource(R.drawable.shopcart_tag_unable_bg);
            giftHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.color_dark_grey));
        } else {
            giftHolder.rootLayout.setBackgroundResource(R.drawable.coupon_unuse_open);
            giftHolder.grayLayout.setVisibility(View.VISIBLE);
            giftHolder.useButton.setVisibility(View.GONE);
            giftHolder.useButton.setTextColor(mContext.getResources().getColor(R.color.color_dark_grey));
            giftHolder.useButton.setBackgroundResource(R.drawable.shopcart_tag_unable_bg);
            giftHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.color_dark_grey));
        }
        // 使用事件
        giftHolder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps in state 4 do nothing and send no event.
                if (state != 4) {
                    boolean isSaleout = false;
                    // A non-empty suitUrl goes to WebBridge and skips all voucherType routing.
                    if (!StringUtils2.isEmpty(coupon.suitUrl)) {
                        new WebBridge().handleUrl(coupon.suitUrl);
                    } else {
                        // Voucher type "0" routes by scope type: "0" shows a toast and opens the
                        // home tab, "4" opens product detail, and anything else opens the voucher
                        // search list. The three voucherType checks test distinct values, so at
                        // most one of them runs.
                        if ("0".equals(coupon.voucherType)) {
                            if ("0".equals(coupon.scopeType)) {
                                // 首页
                                ToastUtil.showLongToast(mContext.getString(R.string.my_coupon_go_home));
                                MainActivity.startHomeTab(mContext);
                            } else {
                                if ("4".equals(coupon.scopeType)) {
                                    // 商详
                                    DetailActivity.startDetail((Activity) mContext, coupon.productId);
                                } else {
                                    // 券列表
                                    SearchListActivity.startVoucherPage(mContext, coupon.voucherId);
                                }
                            }
                        }
                        if ("1".equals(coupon.voucherType)) {
                            // 购物车
                            CartActivity.startWithVoucher(mContext, coupon.voucherSn);
                        }
                        if ("2".equals(coupon.voucherType)) {
                            // 商详
                            isSaleout = true;
                            // The cast requires mContext to be an Activity, the same as in the
                            // scope-4 branch.
                            DetailActivity.startDetail((Activity) mContext, coupon.productId);
                        }
                    }
                    // The event is sent for every handled tap, including the suitUrl route. Column
                    // position "3" marks only the voucher-type-2 route; every other route reports
                    // "2".
                    Track track = new Track();
                    track.setPage_id("34");
                    track.setTrack_type("2");
                    track.setPage_col("100145");
                    track.setCol_position(isSaleout ? "3" : "2");
                    TrackReporter.send(track);
                }
            }
        });
        giftHolder.arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips after the view change, so the first tap on a freshly folded card
                // expands it.
                if (expanded) {
                    collapse(giftHolder);
                } else {
                    expand(giftHolder, coupon);
                }
                expanded = !expanded;
            }
        });
        // These resets run before the pre-draw listener fires. A collapse from that pass therefore
        // leaves detailShown true, and the card starts folded with expanded false.
        detailShown = false;
        expanded = false;
    }

    @Override
    public int getViewType() {
        // Distinguishes gift items from title items (4) and load-more items (5) of the sibling
        // adapters.
        return 1;
    }


    /**
     * Looks up every view once per inflated item, so binds only set values. The casts must match
     * the view types declared in coupon_item_gift.
     */
    private class CouponGiftViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        SimpleDraweeView giftImage;
        TextView nameText;
        LinearLayout useLayout;
        TextView cartInfoText;
        Button useButton;
        TextView validTimeText;
        ImageView tagImage;
        TextView userInfoText;
        SpannableTextView storeInfoText;
        ImageView closeImage;
        LinearLayout grayLayout;
        TextView tagText;
        ImageView arrowImage;
        TextView limitInfoText;
        LinearLayout discountLayout;
        TextView doorsillText;
        TextView priceText;

        public CouponGiftViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.root);
            giftImage = (SimpleDraweeView) view.findViewById(R.id.img_pic);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            useLayout = (LinearLayout) view.findViewById(R.id.ll_use);
            cartInfoText = (TextView) view.findViewById(R.id.tv_cart_info);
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
            discountLayout = (LinearLayout) view.findViewById(R.id.ll_discount);
            doorsillText = (TextView) view.findViewById(R.id.tv_doorsilldec);
            priceText = (TextView) view.findViewById(R.id.tv_price);
        }
    }

    /**
     * Folds the card: limit text is cut to one line, the arrow appears with the open icon, and the
     * store view shows the detail string in place of the scope. It also records that a fold
     * happened.
     */
    public void collapse(CouponGiftViewHolder holder) {
        holder.limitInfoText.setMaxLines(1);
        holder.arrowImage.setVisibility(View.VISIBLE);
        holder.arrowImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_open_coupon));
        holder.storeInfoText.setText(mContext.getString(R.string.my_coupon_detail_info));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.arrowImage.getLayoutParams();
        // The arrow's top margin is 5dp when folded and 12dp when expanded, each converted through
        // dip2px.
        params.setMargins(0, ByteStreamSource.getInstance().dip2px(mContext, 5.0F), 0, 0);
        holder.arrowImage.setLayoutParams(params);
        detailShown = true;
    }

    /**
     * Undoes collapse: it allows four limit lines, switches to the stop icon and restores the
     * store text the same way bind does. The arrow stays visible, and each call sends tracking
     * column 100146.
     */
    public void expand(final CouponGiftViewHolder holder, SingleCoupon coupon) {
        holder.limitInfoText.setMaxLines(4);
        holder.arrowImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_stop_coupon));
        if (coupon.storeShort == 1) {
            setupStoreScopeLink(holder);
        } else {
            holder.storeInfoText.setText(coupon.storeScope);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.arrowImage.getLayoutParams();
        params.setMargins(0, ByteStreamSource.getInstance().dip2px(mContext, 12.0F), 0, 0);
        holder.arrowImage.setLayoutParams(params);

        Track track = new Track();
        track.setPage_id("34");
        track.setTrack_type("2");
        track.setPage_col("100146");
        TrackReporter.send(track);
    }

    /**
     * Used both by bind and by expand whenever storeShort is 1. The click listener captures this
     * holder and reads the current coupon's storeScope.
     */
    public void setupStoreScopeLink(final CouponGiftViewHolder giftHolder) {
        setLinkText(giftHolder.storeInfoText, mContext.getString(R.string.my_coupon_apply_appiont_store), mContext.getString(R.string.my_coupon_qurey_detail_store), mContext.getResources().getColor(R.color.color_blue),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showStoreDialog(coupon.storeScope, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Once any collapse has run since the last bind, closing the
                                // dialog folds the card again. Resetting expanded makes the next
                                // arrow tap expand it.
                                if (detailShown) {
                                    collapse(giftHolder);
                                }
                                expanded = false;
                            }
                        });

                        Track track = new Track();
                        track.setPage_id("34");
                        track.setTrack_type("2");
                        track.setPage_col("106004");
                        TrackReporter.send(track);
                    }
                });
    }
}
