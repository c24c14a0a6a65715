/*
 * Renders the wallet balance as one list row. onCreateViewHolder inflates the account layout into
 * an AccountHolder, and onBindViewHolder formats the stored amount to two decimals with a yen
 * sign. The amount is read only at bind time, so a setAmount call shows up only on the next bind.
 * A positive amount gives the withdraw button the red background and a click listener that calls
 * the callback's activate. Zero or a negative amount greys the button out and removes the
 * listener.
 */
package com.rt.market.fresh.center.balance.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.center.listener.ActivationCallback;
import com.rt.market.fresh.common.view.price.PriceFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import lib.res.R;

/**
 * 钱包页账户余额 Adapter
 */
public class BalanceAccountAdapter extends BaseBalanceAdapter {
    /**
     * Must be non-null, because onBindViewHolder formats it and compares it without a check.
     */
    private BigDecimal amount;

    /**
     * Called through clickListener, which is attached only while the amount is above zero.
     */
    private ActivationCallback listener;

    public BalanceAccountAdapter(Context context, BigDecimal amount, ActivationCallback listener) {
        super(context);
        this.amount = amount;
        this.listener = listener;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_balance_account, parent, false);
        return new AccountHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AccountHolder accountHolder = (AccountHolder) holder;

        final PriceFormatter priceFormatter = new PriceFormatter(mContext);

        // The "0.00" pattern always gives two decimals, so an amount of 5 shows as "5.00".
        final DecimalFormat decimalFormat = new DecimalFormat("0.00", ApiEnvironment.decimalFormatSymbols);

        String money = decimalFormat.format(this.amount);
        final BigDecimal zero = new BigDecimal(0);

        // 余额为0禁用提款功能
        if (this.amount.compareTo(zero) <= 0) {
            // A negative balance is shown as zero rather than its real value, so -3.5 displays as
            // "0.00".
            money = decimalFormat.format(zero);
            accountHolder.withdrawButton.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_btn_grey_bg));
            // Clearing the listener matters because the holder is recycled and could still hold
            // the listener from an earlier positive bind.
            accountHolder.withdrawButton.setOnClickListener(null);
        } else {
            accountHolder.withdrawButton.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_balance_btn_red_bg));
            accountHolder.withdrawButton.setOnClickListener(clickListener);
        }

        // This local SpannableString shadows the amount field; only the field feeds the formatting
        // above.
        SpannableString amount = priceFormatter.buildPriceSpannable(priceFormatter.getYenSign() + money, 0xFFD7064B, 0, 2);

        accountHolder.accountText.setText(amount);
    }

    /**
     * One listener instance is shared by every bind; it is attached or removed per bind depending
     * on the amount.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.activate();
        }
    };

    @Override
    public int getViewType() {
        return TYPE_ACCOUNT;
    }

    class AccountHolder extends RecyclerView.ViewHolder {
        TextView accountText;
        View withdrawButton;

        public AccountHolder(View itemView) {
            super(itemView);

            accountText = (TextView) itemView.findViewById(R.id.tv_ba_account);

            withdrawButton = itemView.findViewById(R.id.btn_ba_withdraw);
        }
    }
}
