/*
 * Renders one wallet transaction from a Balance as a list row showing a label, the insert time, a
 * signed amount and a jump arrow. bindOperation builds the label: it sets the platform prefix and
 * left margin from bdOrderType, then appends an operation string chosen by bdType. Tapping the row
 * calls jumpToDetail. For order type "1" with bdType 1, 2, 4, 5 or 9 it opens order detail, and
 * for bdType 3 it opens withdrawal detail. The arrow's visibility uses the same conditions, so the
 * arrow and the click behaviour must be changed together.
 */
package com.rt.market.fresh.center.balance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.center.activity.BalanceDetailActivity;
import com.rt.market.fresh.center.bean.Balance;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.order.activity.OrderDetailActivity;

import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.res.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * <p>
 * 钱包明细 Adapter
 */
public class BalanceDetailAdapter extends BaseBalanceAdapter {
    private final Balance balance;

    public BalanceDetailAdapter(Context context, Balance balance) {
        super(context);
        this.balance = balance;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_balance_detail, parent, false);

        return new DetailHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DetailHolder detailHolder = (DetailHolder) holder;
        // When the check fails, binding is skipped entirely and the holder keeps whatever it
        // showed before.
        if (!StringUtils2.isNull(balance)) {
            bindOperation(detailHolder.operationText);

            detailHolder.timeText.setText(balance.insDt);

            final PriceFormatter priceFormatter = new PriceFormatter(mContext);
            final BigDecimal bdPoint = balance.bdPoint;
            final BigDecimal zero = new BigDecimal(0);

            SpannableString amount;

            // A negative value formats with a leading minus, so -12.5 becomes "-12.50".
            String money = new DecimalFormat("0.00", ApiEnvironment.decimalFormatSymbols).format(bdPoint);
            // Zero counts as income and shows as "+¥0.00" in the red colour.
            if (bdPoint.compareTo(zero) >= 0) { // 正数
                amount = priceFormatter.buildPriceSpannable(String.valueOf(priceFormatter.getPlusSign()) + priceFormatter.getYenSign() + money, 0xFFD7064B, 3, 0);
                detailHolder.moneyText.setText(amount);
            } else { // 负数
                StringBuilder stringBuilder = new StringBuilder(money);
                // Puts the yen sign after the minus at index 1, so "-12.50" becomes "-¥12.50";
                // this relies on the minus being the first character.
                stringBuilder.insert(1, priceFormatter.getYenSign());

                amount = priceFormatter.buildPriceSpannable(stringBuilder.toString(), Color.BLACK, 3, 0);
                detailHolder.moneyText.setText(amount);
            }

            // Because && binds tighter than ||, bdType 3 shows the arrow whatever bdOrderType is.
            // bdOrderType must be non-null here, since equals is called on it.
            final boolean hasDetail = balance.bdOrderType.equals("1") && (balance.bdType == 1 || balance.bdType == 2 || balance.bdType == 4 || balance.bdType == 5 || balance.bdType == 9)
                    || balance.bdType == 3;

            detailHolder.jumpIcon.setVisibility(hasDetail ? View.VISIBLE : View.INVISIBLE);
            // Every row gets a listener, even rows with no detail; jumpToDetail simply does
            // nothing for those.
            detailHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToDetail();
                }
            });
        }
    }

    /**
     * 设置操作类型及平台字样
     *
     * @param operationText 操作类型 TextView
     */
    private void bindOperation(TextView operationText) {
        // The text is cleared first because the operation name is appended below, and a recycled
        // TextView would otherwise keep its old label.
        operationText.setText("");
        // Assumes the TextView's parent is a LinearLayout; the cast throws otherwise.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) operationText.getLayoutParams();
        // A switch on a String throws NullPointerException when bdOrderType is null.
        switch (balance.bdOrderType) {
            case "0":
                operationText.setText(mContext.getString(R.string.balance_platform_fn));
                // Order type "0" shows the platform string with a 7dp left margin; every other
                // value, "1" included, gets a 12dp margin and no prefix.
                layoutParams.setMargins(ByteStreamSource.getInstance().dip2px(mContext, 7f), 0, 0, 0);
                break;

            case "1":
            default:
                layoutParams.setMargins(ByteStreamSource.getInstance().dip2px(mContext, 12f), 0, 0, 0);
                break;
        }

        operationText.setLayoutParams(layoutParams);

        // The operation name follows any platform prefix. Types 1, 4 and 5 share one string, and
        // type 0 or an unlisted type leaves only the prefix.
        switch (balance.bdType) {
            case 1:
            case 4:
            case 5:
                operationText.append(mContext.getString(R.string.balance_operate_a));
                break;

            case 2:
                operationText.append(mContext.getString(R.string.balance_operate_b));
                break;

            case 3:
                operationText.append(mContext.getString(R.string.balance_operate_c));
                break;

            case 6:
                operationText.append(mContext.getString(R.string.balance_operate_d));
                break;

            case 7:
                operationText.append(mContext.getString(R.string.balance_operate_e));
                break;

            case 8:
                operationText.append(mContext.getString(R.string.balance_operate_f));
                break;

            case 9:
                operationText.append(mContext.getString(R.string.balance_operate_g));
                break;

            case 0:
            default:
                break;
        }
    }

    /**
     * The two checks run independently: bdType 3 opens withdrawal detail whatever the order type,
     * and bdFormNo serves as either the order number or the withdrawal sequence.
     */
    private void jumpToDetail() {
        if (balance.bdOrderType.equals("1")) {
            switch (balance.bdType) {
                case 1:
                case 2:
                case 4:
                case 5:
                case 9:
                    // 订单详情
                    OrderDetailActivity.start(mContext, balance.bdFormNo);
                    break;
            }
        }

        if (balance.bdType == 3) {
            // 提款详情
            BalanceDetailActivity.startWithSeq(mContext, balance.bdFormNo);
        }
    }

    @Override
    public int getViewType() {
        return TYPE_DETAIL;
    }

    /**
     * Looks up the row's views once per inflated layout so that binds can reuse them.
     */
    class DetailHolder extends RecyclerView.ViewHolder {
        TextView operationText;
        TextView timeText;
        TextView moneyText;

        View jumpIcon;

        public DetailHolder(View itemView) {
            super(itemView);

            operationText = (TextView) itemView.findViewById(R.id.tv_bd_operation);

            timeText = (TextView) itemView.findViewById(R.id.tv_bd_time);
            moneyText = (TextView) itemView.findViewById(R.id.tv_bd_money);

            jumpIcon = itemView.findViewById(R.id.iv_bd_jump);
        }
    }
}
