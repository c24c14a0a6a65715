/*
 * Lets the user pick a purchase quantity for one item. setData fills in the name, the prices
 * prefixed with the yuan sign, the starting count and the maximum. It also wires minus and plus
 * buttons that step the count in the edit field and report each change through onQuantityChanged.
 * The confirm button, wired only by setQuantityListener, parses the field, passes the number to
 * onClick and dismisses. Views are found in onCreate on the first show(), so setData must come
 * after it. setQuantityListener should precede any step click, since the step buttons call the
 * listener directly.
 */
package com.calmebex.market.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calmebex.market.R;

public class QuantityDialog extends Dialog {
    /**
     * Reacts only to the confirm button; with no listener set, a click still dismisses the dialog.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dlg_buy_minus:
                    if (null != quantityListener) {
                        // Empty or non-numeric text in the count field is not reported, and the
                        // dialog stays open.
                        int quantity;
                        try {
                            quantity = Integer.valueOf(countEdit.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        quantityListener.onClick(QuantityDialog.this, quantity);
                    }
                    break;
            }
            dismiss();
        }
    };
    private Context context;
    private TextView nameView, priceView, discountView, discountPriceView;
    private Button minusButton, plusButton, mBtnOk;
    private EditText countEdit;
    /**
     * Upper bound for the plus button; a value of zero or below blocks every increase.
     */
    private int maxCount;
    private QuantityListener quantityListener;

    public QuantityDialog(Context context) {
        super(context, R.style.rtfn_customDialog);
        this.context = context;
    }

    public QuantityDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rtfn_buy_minus_dialog);
        setCanceledOnTouchOutside(false);
        initUI();
    }

    protected void initUI() {
        nameView = (TextView) findViewById(R.id.dlg_name);
        priceView = (TextView) findViewById(R.id.dlg_price);
        discountView = (TextView) findViewById(R.id.dlg_discount);
        discountPriceView = (TextView) findViewById(R.id.dlg_discount_price);
        minusButton = (Button) findViewById(R.id.dlg_min);
        countEdit = (EditText) findViewById(R.id.dlg_editNum);
        plusButton = (Button) findViewById(R.id.dlg_sum);
        mBtnOk = (Button) findViewById(R.id.dlg_buy_minus);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        params.width = (int) (width * 0.8);
        window.setAttributes(params);
    }

    /**
     * Each call replaces both step listeners and overwrites the count field, so calling it again
     * resets the quantity.
     */
    public void setData(String name, String price, String discount, String discountPrice, int count, int max) {
        maxCount = max;
        nameView.setText(name);
        priceView.setText("￥" + price);
        discountView.setText("-￥" + discount);
        discountPriceView.setText("￥" + discountPrice);
        countEdit.setText("" + count);
        minusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int i;
                try {
                    i = Integer.valueOf(countEdit.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // The count never drops below 1: from 2 a click gives 1, and from 1 nothing
                // changes and no event fires.
                if (i > 1) {
                    i--;
                    countEdit.setText("" + i);
                    quantityListener.onQuantityChanged(i);
                }
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int i;
                try {
                    i = Integer.valueOf(countEdit.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // With max 5, a count of 4 goes to 5. A count of 5, or any count when max is 0,
                // shows the limit toast instead.
                if (maxCount > 0 && i < maxCount) {
                    i++;
                    countEdit.setText("" + i);
                    quantityListener.onQuantityChanged(i);
                } else {
                    Toast.makeText(context, "已达到最大购买数", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setQuantityListener(QuantityListener qtyListener) {
        quantityListener = qtyListener;
        // The confirm button gets its click handler only here, so before this call a click on it
        // does nothing.
        mBtnOk.setOnClickListener(mOnClickListener);
    }

    public interface QuantityListener {
        abstract void onQuantityChanged(int quantity);

        /**
         * Called by the confirm button with the count parsed from the field in the second
         * argument, not a button index.
         */
        abstract void onClick(DialogInterface dialog, int quantity);
    }
}
