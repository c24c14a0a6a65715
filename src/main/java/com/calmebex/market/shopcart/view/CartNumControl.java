/*
 * Builds a horizontal minus, edit field and plus row in code and keeps a purchase count between
 * minLimit and maxLimit. Button clicks read the field through getNum, write through setNum, then
 * call the listener. Because setNum changes the text, every button change also passes through the
 * TextWatcher, which reports onNumChanged with the tag. Typed edits are checked in
 * afterTextChanged: values over the max are clamped, and empty or under-minimum text is reported
 * through onEmpty.
 */
package com.calmebex.market.shopcart.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A "-  count  +" control for typing a purchase count (the submit-order count dialog): the count
 * stays within the min and max limits; an empty field is reported as empty.
 */
public class CartNumControl extends LinearLayout {

    public interface OnNumChangeListener {
        void onNumChanged(int num, Object tag);

        void onReachMax(int num);

        void onIncrease(int num);

        void onDecrease(int num);

        void onEmpty();
    }

    private final Button minusButton;
    private final Button plusButton;
    private final EditText editNum;
    /**
     * The default minimum is 1, so with defaults the minus button stops at 1.
     */
    private int minLimit = 1;
    /**
     * With no limit set, plus stops at Integer.MAX_VALUE through the num >= maxLimit check, so num
     * + 1 never overflows.
     */
    private int maxLimit = Integer.MAX_VALUE;
    private OnNumChangeListener listener;
    private Object tag;

    public CartNumControl(Context context) {
        this(context, null);
    }

    public CartNumControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusButton = new Button(context);
        minusButton.setText("-");
        editNum = new EditText(context);
        editNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        editNum.setGravity(Gravity.CENTER);
        plusButton = new Button(context);
        plusButton.setText("+");
        addView(minusButton);
        // Zero width with weight 1 gives the field all the space left between the two buttons.
        addView(editNum, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(plusButton);

        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With min 1, "3" becomes 2 and onDecrease(2) is sent. "1" or an empty field (read
                // as 0) changes nothing.
                int num = getNum();
                if (num > minLimit) {
                    setNum(num - 1);
                    if (listener != null) {
                        listener.onDecrease(num - 1);
                    }
                }
            }
        });
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = getNum();
                // An empty field reads as 0, so plus writes 1. At max 5, "5" stays and
                // onReachMax(5) is sent.
                if (num >= maxLimit) {
                    if (listener != null) {
                        listener.onReachMax(num);
                    }
                } else {
                    setNum(num + 1);
                    if (listener != null) {
                        listener.onIncrease(num + 1);
                    }
                }
            }
        });
        editNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a listener, typed values are neither clamped nor reported.
                if (listener == null) {
                    return;
                }
                if (s.length() == 0) {
                    listener.onEmpty();
                    return;
                }
                int num = getNum();
                if (num > maxLimit) {
                    // A typed count over the limit is cut back to it.
                    setNum(maxLimit);
                    // The setNum above re-enters this watcher with maxLimit. When maxLimit is at
                    // least minLimit, that nested pass sends onNumChanged(maxLimit) before this
                    // onReachMax.
                    listener.onReachMax(maxLimit);
                    return;
                }
                if (num < minLimit) {
                    // A typed count under the limit, or one too long to read, is not a valid
                    // count; the field is left as typed so that more digits can follow.
                    listener.onEmpty();
                    return;
                }
                listener.onNumChanged(num, tag);
            }
        });
    }

    /**
     * The tag is handed back unchanged with each onNumChanged.
     */
    public void setOnNumChangeListener(OnNumChangeListener listener, Object tag) {
        this.listener = listener;
        this.tag = tag;
    }

    /** The typed count, 0 when the field is empty or not a number. */
    public int getNum() {
        try {
            return Integer.parseInt(editNum.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setNum(int num) {
        editNum.setText(String.valueOf(num));
        // This moves the cursor after the digits so typing continues at the end.
        editNum.setSelection(editNum.getText().length());
    }

    /**
     * A new limit is only checked on the next click or edit. The text already shown is not checked
     * again.
     */
    public void setMinlimit(int minLimit) {
        this.minLimit = minLimit;
    }

    public void setMaxlimit(int maxLimit) {
        this.maxLimit = maxLimit;
    }

    /**
     * Edits made through the returned field still pass through the watcher.
     */
    public EditText getEditNum() {
        return editNum;
    }
}
