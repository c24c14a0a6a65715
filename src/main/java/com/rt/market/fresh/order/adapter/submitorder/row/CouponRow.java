/*
 * Renders the coupon, shopping-card and balance section and keeps the amounts the user chose to
 * apply. setSubmit copies coupon, card and balance info from the response's amount, and getView
 * rebinds them on each call. A tap on the card or balance line updates cardValue or balanceValue,
 * calls the listener and sends a click track. The adapter reads these values through getCardValue
 * and getBalanceValue. When AppConfig2 reports built-in, only the coupon line is shown.
 */
package com.rt.market.fresh.order.adapter.submitorder.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.order.adapter.submitorder.SubmitOrderAdapter2.SubmitOrderAdapterListener;
import com.rt.market.fresh.order.bean.FMNetSubmit;
import com.rt.market.fresh.order.bean.SubmitAmount;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;
import lib.res.R;

/**
 * - 优惠券
 * - 购物卡
 * - 余额
 */
public class CouponRow extends BaseSubmitOrderRow {

    /**
     * Coupon type codes: "0" and "1" make the coupon line tappable, and any other value shows the
     * text without arrow or tap.
     */
    private static final String COUPON_NONE = "0";
    private static final String COUPON_TYPE_A = "1";
    private static final String COUPON_TYPE_B = "2";


    /**
     * Card type codes: "2" shows an unchecked box, "3" a checked box. Any other value hides the
     * box and disables the line.
     */
    private static final String CARD_NONE = "0";
    private static final String CARD_TYPE_A = "1";
    private static final String CARD_TYPE_B = "2";
    private static final String CARD_TYPE_C = "3";
    private static final String CARD_TYPE_D = "4";

    /**
     * Balance type codes: "1" shows an unchecked box, "2" a checked box. Any other value hides the
     * box and disables the line.
     */
    private static final String BALANCE_NONE = "0";
    private static final String BALANCE_TYPE_A = "1";
    private static final String BALANCE_TYPE_B = "2";
    private static final String BALANCE_TYPE_C = "3";

    private SubmitAmount amount;
    private SubmitAmount.CouponInfo coupon;
    private SubmitAmount.CardInfo card;
    private SubmitAmount.BalanceInfo balance;
    /**
     * Amounts are kept as the server's strings, with "0" meaning nothing applied.
     */
    private String cardValue = "0";
    private String balanceValue = "0";

    private SubmitOrderAdapterListener callback;

    public CouponRow(Context context, SubmitOrderAdapterListener listener) {
        super(context);
        callback = listener;
    }

    /**
     * A null submit or null amount keeps the previous fields. A present amount overwrites all
     * three, even with nulls.
     */
    public void setSubmit(FMNetSubmit submit) {
        if (submit != null) {
            this.amount = submit.amount;
            if (amount != null) {
                this.coupon = amount.coupon;
                this.card = amount.shopping_card;
                this.balance = amount.account_balance;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        CouponHolder holder;
        // A null convertView means no view is available to recycle, so the layout is inflated and
        // its child views are cached in a holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                                        .inflate(R.layout.view_submit_coupon_row, container, false);

            holder = new CouponHolder();

            // 优惠券
            holder.couponLayout = (LinearLayout) convertView.findViewById(R.id.ll_coupon);
            holder.couponText = (TextView) convertView.findViewById(R.id.tv_coupon);
            holder.couponArrow = (ImageView) convertView.findViewById(R.id.img_coupon_right);
            // 购物卡
            holder.cardLine = convertView.findViewById(R.id.v_card_line);
            holder.cardText = (TextView) convertView.findViewById(R.id.tv_card);
            holder.cardCheck = (ImageView) convertView.findViewById(R.id.img_card);
            holder.cardLayout = (LinearLayout) convertView.findViewById(R.id.ll_card);
            // 余额
            holder.balanceLine = convertView.findViewById(R.id.v_balance_line);
            holder.balanceText = (TextView) convertView.findViewById(R.id.tv_balance);
            holder.balanceCheck = (ImageView) convertView.findViewById(R.id.img_balance);
            holder.balanceLayout = (LinearLayout) convertView.findViewById(R.id.ll_balance);

            convertView.setTag(holder);
        } else {
            holder = (CouponHolder) convertView.getTag();
        }

        bindHolder(holder);
        return convertView;
    }

    @Override
    public int getViewType() {
        return BaseSubmitOrderRow.Type.COUPON.getValue();
    }

    private void bindHolder(CouponHolder holder) {
        // 优惠券
        bindCoupon(holder);

        // Visibility is set on both paths, because a recycled view may come from the other path.
        if (AppConfig2.getInstance().isBuiltIn()) {
            // 购物卡
            holder.cardLine.setVisibility(View.GONE);
            holder.cardLayout.setVisibility(View.GONE);
            // 余额
            holder.balanceLine.setVisibility(View.GONE);
            holder.balanceLayout.setVisibility(View.GONE);
            return;
        }

        // 购物卡
        holder.cardLine.setVisibility(View.VISIBLE);
        holder.cardLayout.setVisibility(View.VISIBLE);
        bindCard(holder);
        // 余额
        holder.balanceLine.setVisibility(View.VISIBLE);
        holder.balanceLayout.setVisibility(View.VISIBLE);
        bindBalance(holder);
    }

    private void bindCoupon(CouponHolder holder) {
        // 优惠券
        if (coupon != null) {
            String coupon_type = coupon.coupon_type;
            // The other branch clears the listener, so a recycled line cannot keep an earlier tap
            // action.
            if (COUPON_TYPE_A.equals(coupon_type) || COUPON_NONE.equals(coupon_type)) {
                holder.couponText.setText(coupon.coupon_desc);
                holder.couponArrow.setVisibility(View.VISIBLE);
                holder.couponLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onVoucherClick();
                        }
                    }
                });
            } else {
                holder.couponText.setText(coupon.coupon_desc);
                holder.couponArrow.setVisibility(View.GONE);
                holder.couponLayout.setOnClickListener(null);
            }
        }
    }

    private void bindCard(CouponHolder holder) {
        // 购物卡
        if (card != null) {
            final String cardType = card.shopping_card_type;
            // cardType is captured as final for the click listener below. The listener therefore
            // acts on the type seen at bind time.
            if (CARD_TYPE_B.equals(cardType)) {
                holder.cardText.setText(card.shopping_card_desc);
                holder.cardCheck.setVisibility(View.VISIBLE);
                holder.cardCheck.setSelected(false);
                holder.cardLayout.setEnabled(true);
            } else if (CARD_TYPE_C.equals(cardType)) {
                holder.cardText.setText(card.shopping_card_desc);
                holder.cardCheck.setVisibility(View.VISIBLE);
                holder.cardCheck.setSelected(true);
                holder.cardLayout.setEnabled(true);
            } else {
                holder.cardText.setText(card.shopping_card_desc);
                holder.cardCheck.setVisibility(View.GONE);
                holder.cardLayout.setEnabled(false);
            }
            // A disabled view does not deliver clicks, so in practice this runs only for types "2"
            // and "3".
            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        String position;
                        // Tapping an unchecked card ("2") applies shopping_card_can_use and
                        // reports position "1". Tapping a checked card ("3") resets to "0" and
                        // reports "2". cardValue is set before onSubmitRefresh, so the caller sees
                        // the new amount during the callback.
                        if (CARD_TYPE_B.equals(cardType)) {
                            cardValue = card.shopping_card_can_use;
                            position = "1";
                        } else {
                            cardValue = "0";
                            position = "2";
                        }
                        callback.onSubmitRefresh();

                        // Sends a click track with fixed identifiers. Only the position differs
                        // between selecting and clearing.
                        Track track = new Track();
                        track.setPage_id("16");
                        track.setPage_col("100099");
                        track.setTrack_type("2");
                        track.setCol_position(position);
                        TrackReporter.send(track);
                    }
                }
            });
        } else {
            holder.cardLayout.setOnClickListener(null);
        }
    }

    private void bindBalance(CouponHolder holder) {
        // 余额
        if (balance != null) {
            final String balanceType = balance.account_balance_type;
            if (BALANCE_TYPE_A.equals(balanceType)) {
                holder.balanceText.setText(balance.account_balance_desc);
                holder.balanceCheck.setVisibility(View.VISIBLE);
                holder.balanceCheck.setSelected(false);
                holder.balanceLayout.setEnabled(true);
            } else if (BALANCE_TYPE_B.equals(balanceType)) {
                holder.balanceText.setText(balance.account_balance_desc);
                holder.balanceCheck.setVisibility(View.VISIBLE);
                holder.balanceCheck.setSelected(true);
                holder.balanceLayout.setEnabled(true);
            } else {
                holder.balanceText.setText(balance.account_balance_desc);
                holder.balanceCheck.setVisibility(View.GONE);
                holder.balanceLayout.setEnabled(false);
            }
            holder.balanceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != callback) {
                        // The amount is applied only when the balance is active and currently
                        // unchecked. For example, is_active "1", type "1" and can_use "15.00" give
                        // "15.00", while type "2" gives "0".
                        if ("1".equals(balance.is_active) && "1".equals(balanceType)) {
                            balanceValue = balance.account_balance_can_use;
                        } else {
                            balanceValue = "0";
                        }
                        // The whole balance info goes to the listener, not only the chosen amount.
                        callback.onBalanceChanged(balance);

                        // Position "1" marks a tap that selects the balance and "2" one that
                        // clears it, which matches the card tracking.
                        String position = "1".equals(balanceType) ? "1" : "2";

                        Track track = new Track();
                        track.setPage_id("16");
                        track.setPage_col("100100");
                        track.setTrack_type("2");
                        track.setCol_position(position);
                        TrackReporter.send(track);
                    }
                }
            });
        } else {
            holder.balanceLayout.setOnClickListener(null);
        }

    }

    /**
     * Returns "0" until a card tap selects an amount.
     */
    public String getCardValue() {
        return cardValue;
    }

    /**
     * Unlike the click handler, this ignores is_active and decides by type alone. balance must
     * have been set by setSubmit first, because it is read without a null check.
     */
    public void applyBalance() {
        if ("1".equals(balance.account_balance_type)) {
            balanceValue = balance.account_balance_can_use;
        } else {
            balanceValue = "0";
        }
    }

    public String getBalanceValue() {
        return balanceValue;
    }

    /**
     * Caches the child views of the coupon, card and balance parts of one inflated section.
     */
    private class CouponHolder {
        private LinearLayout couponLayout;
        private TextView couponText;
        private ImageView couponArrow;

        private View cardLine;
        private TextView cardText;
        private ImageView cardCheck;
        private LinearLayout cardLayout;

        private View balanceLine;
        private TextView balanceText;
        private ImageView balanceCheck;
        private LinearLayout balanceLayout;
    }

}
