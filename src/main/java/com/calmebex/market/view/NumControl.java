/*
 * Quantity picker built from minus and plus buttons around a two-character text field, with
 * optional bounds where -1 means unset. Clicks and typing both end in applyNum, which raises
 * values below minLimit, stores num and rewrites the field only when it differs. Each field change
 * passes through afterTextChanged, which caps at maxLimit and reports onNumChanged.
 * updateMinButton and updatePlusButton swap the icons and report onMinLimit or onMaxLimit when a
 * bound is hit.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.utils.Utils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class NumControl extends LinearLayout {
    /**
     * The plus handler blocks any num above this, so while -1 is left in place plus never raises
     * the value; setMaxlimit keeps it at most 99.
     */
    private int maxLimit = -1;
    private int minLimit = -1;
    private int num = 1;
    private EditText numEdit;

    private NumClickListener clickListener;
    private NumChangeListener changeListener;

    private Object tag;

    private Context context;
    /**
     * Last number handled by afterTextChanged; it is -1 after the field is emptied, so the next
     * entry is always processed.
     */
    private int lastValue = -1;

    private ImageButton minButton;
    private ImageButton plusButton;

    /**
     * Set on each key event and cleared by onLayout after its minLimit reset.
     */
    private boolean hasKeyInput = false;

    public NumControl(Context context) {
        this(context, null);
    }

    public NumControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View numView = inflater.inflate(R.layout.rtfn_num_control, this, true);
        initViews(numView);
    }

    private void initViews(View view) {
        minButton = (ImageButton) view.findViewById(R.id.min);
        plusButton = (ImageButton) view.findViewById(R.id.plus);
        numEdit = (EditText) view.findViewById(R.id.editNum);

        minButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) clickListener.onMinClick();
                // With equal limits the value is pinned, so while num is at or below that limit,
                // minus only greys the button and reports onMinLimit.
                if (maxLimit == minLimit && num <= maxLimit) {
                    updateMinButton(false, true);
                } else {
                    // Decrement, then undo it if it crosses the floor: with minLimit 2 and num 2,
                    // num drops to 1, returns to 2 and the button greys. With no minLimit the
                    // floor is 1.
                    num--;
                    if (num < minLimit || (minLimit == -1 && num < 1)) {
                        num += 1;
                        updateMinButton(false, true);
                    } else {
                        updateMinButton(true, true);
                        updatePlusButton(true, true);
                        // 隐藏键盘
                        hideKeyboardAndFix();
                        // hideKeyboardAndFix above has already refilled an empty field, which
                        // applyNum needs because it returns early on empty text; true plays the
                        // scale animation.
                        applyNum(num, true);
                    }
                }
            }
        });

        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) clickListener.onPlusClick();
                if (maxLimit == minLimit) {
                    updatePlusButton(false, true);
                } else {
                    // Same pattern upward: with max 5 and num 5, num becomes 6, goes back to 5,
                    // and the plus button greys.
                    num++;
                    if (num > maxLimit) {
                        num -= 1;
                        updatePlusButton(false, true);
                    } else {
                        updateMinButton(true, true);
                        updatePlusButton(true, true);
                        hideKeyboardAndFix();
                        applyNum(num, true);
                    }
                }
            }
        });

        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Editable editable = numEdit.getText();
                int len = editable.length();
                // Keeps at most two characters: '123' becomes '12', and the cursor returns to its
                // place, or to the end if that is now past the text. The setText re-enters this
                // watcher with only two characters, so the trimming stops there.
                if (len > 2) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0, 2);
                    numEdit.setText(newStr);
                    editable = numEdit.getText();

                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text sets num to minLimit, or to 1 when there is no minimum, without
                // writing the field.
                if (TextUtils.isEmpty(editable.toString())) {
                    // 为空默认为1
                    if (minLimit != -1) {
                        num = minLimit;
                    } else {
                        num = 1;
                    }
                    lastValue = -1;
                } else {
                    String numStr = editable.toString();
                    int numInt = Integer.valueOf(numStr);

                    if (lastValue == numInt) return;
                    lastValue = numInt;

                    // At or above max the value is clamped, e.g. max 20 and typed 35 gives 20, and
                    // onMaxLimit fires. Below minLimit the value is raised to minLimit.
                    if (maxLimit != -1 && numInt >= maxLimit) {
                        numInt = maxLimit;
                        updatePlusButton(false, true);
                    } else if (minLimit == -1 || numInt >= minLimit) {
                        updateMinButton(true, true);
                        updatePlusButton(true, true);
                    } else {
                        numInt = minLimit;
                        updateMinButton(true, true);
                        updatePlusButton(true, true);
                    }
                    // Stored after clamping because applyNum writes the clamped value, e.g. 20 for
                    // 35, and the re-entered call then stops at the lastValue check.
                    lastValue = numInt;
                    applyNum(numInt, false);

                    // 光标移动到末尾
                    Selection.setSelection(numEdit.getText(), numEdit.length());
                    // Receives numInt after the max clamp and the minLimit raise.
                    if (changeListener != null) {
                        changeListener.onNumChanged(numInt, tag);
                    }
                }
            }
        });


        // Done only drops focus, which triggers hideKeyboardAndFix through the focus listener;
        // returning false keeps the default IME handling.
        numEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    numEdit.clearFocus();
                    return false;
                }
                return false;
            }
        });


        numEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    numEdit.setCursorVisible(true);
                } else {
                    hideKeyboardAndFix();
                }
            }
        });

        numEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Returning false lets the key reach the field.
                hasKeyInput = true;
                numEdit.setCursorVisible(true);
                return false;
            }
        });

        numEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) clickListener.onEditClick();
                if (numEdit.isFocused()) {
                    numEdit.setCursorVisible(true);
                }
            }
        });
    }

    private void hideKeyboardAndFix() {
        // 关闭数字键盘的光标
        numEdit.setCursorVisible(false);
        // Empty text becomes '1'. Then, if num is at or below minLimit, the text is rewritten to
        // minLimit, e.g. minLimit 3 gives '3'. Each write passes through afterTextChanged.
        if (Utils.isEmpty(numEdit.getText().toString())) {
            numEdit.setText("1");
        }
        if (num <= minLimit) {
            numEdit.setText(minLimit + "");
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(numEdit.getWindowToken(), 0);
    }

    public void setChangeListener(NumChangeListener changeListener, Object obj) {
        this.changeListener = changeListener;
        this.tag = obj;
    }

    public void setNumControlOnCLickListener(NumClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * With needCallBack false only the icon changes, which setMinlimit relies on so that setting a
     * limit fires no callback.
     */
    public void updateMinButton(boolean isEnable, boolean needCallBack) {
        if (!isEnable && changeListener != null && needCallBack) {
            changeListener.onMinLimit(num);
        }
        int resId = isEnable ? R.drawable.rtfn_icon_minus_normal : R.drawable.rtfn_icon_minus_gray;
        minButton.setImageResource(resId);
    }

    public void updatePlusButton(boolean isEnable, boolean needCallBack) {
        if (!isEnable) {
            if (changeListener != null && needCallBack) {
                changeListener.onMaxLimit(num);
            }
            // 光标移动到末尾
            Selection.setSelection(numEdit.getText(), numEdit.getText().length());
        }
        int resId = isEnable ? R.drawable.rtfn_icon_plus_normal : R.drawable.rtfn_icon_plus_gray;
        plusButton.setImageResource(resId);
    }

    /**
     * Unlike the update methods, this really enables or disables the views, and it resets both
     * icons, dropping any limit-based grey.
     */
    public void setNumEnable(boolean isEnable) {
        minButton.setEnabled(isEnable);
        plusButton.setEnabled(isEnable);
        numEdit.setEnabled(isEnable);

        int minRes = isEnable ? R.drawable.rtfn_icon_minus_normal : R.drawable.rtfn_icon_minus_gray;
        minButton.setImageResource(minRes);
        int plusRes = isEnable ? R.drawable.rtfn_icon_plus_normal : R.drawable.rtfn_icon_plus_gray;
        plusButton.setImageResource(plusRes);
    }

    /**
     * Values over 99 are ignored. Empty text resets num to minLimit or 1 and stops. Values below
     * minLimit are raised, and maxLimit is not checked here. The field is rewritten only when it
     * differs, e.g. text '2' with realNum 3 writes '3'.
     */
    private void applyNum(int realNum, boolean flag) {
        // 超过99不变更显示
        if (realNum > 99) {
            return;
        }
        String input = numEdit.getText().toString();
        if (Utils.isEmpty(input)) {
            // 为空默认为1
            if (minLimit != -1) {
                num = minLimit;
            } else {
                num = 1;
            }
            return;
        }

        if (minLimit != -1 && realNum < minLimit) {
            realNum = minLimit;
        }
        num = realNum;

        int inputNum = Integer.parseInt(input);
        if (realNum != inputNum) {
            // This write re-enters afterTextChanged, which applies maxLimit and calls
            // onNumChanged.
            numEdit.setText(String.valueOf(realNum));
        }
        if (flag) {
            playScaleAnimation();
        }

    }

    public void setNum(int realNum) {
        applyNum(realNum, false);

    }

    /**
     * Scales the field up to 1.5, down to 0.7 and back to 1 on both axes together over 800 ms.
     */
    private void playScaleAnimation() {
        ValueAnimator objAnimatorScaleX = ObjectAnimator.ofFloat(numEdit, "scaleX", new float[]{1f, 1.5f, 0.7f, 1f});
        objAnimatorScaleX.setDuration(800L);
        objAnimatorScaleX.setInterpolator(new DecelerateInterpolator());

        ValueAnimator objAnimatorScaleY = ObjectAnimator.ofFloat(numEdit, "scaleY", new float[]{1f, 1.5f, 0.7f, 1f});
        objAnimatorScaleY.setDuration(800L);
        objAnimatorScaleY.setInterpolator(new DecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objAnimatorScaleX).with(objAnimatorScaleY);
        animatorSet.start();

    }

    // 不管, 99是最大
    public void setMaxlimit(int max) {
        // For example, 150 stores 99, and a max below the current minLimit is replaced by
        // minLimit.
        maxLimit = max <= 99 ? max : 99;

        if (max < minLimit)
            maxLimit = minLimit;
    }

    /**
     * Values over 99 are ignored. The minus icon greys, with no callback, when num does not exceed
     * the new minimum. A lower maxLimit, including the unset -1, is then raised to match.
     */
    public void setMinlimit(int min) {
        if (min <= 99) {
            this.minLimit = min;
            // 当前 num 数量
            if (num > min) {
                updateMinButton(true, false);
            } else {
                updateMinButton(false, false);
            }
            // 最大值不能小于最小值
            if (maxLimit < minLimit)
                maxLimit = minLimit;
        }
    }

    /**
     * Reads the field rather than num, so empty text gives 0 even though num then holds minLimit
     * or 1.
     */
    public int getNum() {
        String numStr = numEdit.getText().toString();
        int realNum;
        if (Utils.isEmpty(numStr)) {
            realNum = 0;
        } else {
            realNum = Integer.parseInt(numStr);
        }
        return realNum;
    }

    public void removeFocusListener() {
        numEdit.setOnFocusChangeListener(null);
    }

    public ImageButton getPlus() {
        return plusButton;
    }

    public ImageButton getMin() {
        return minButton;
    }

    public EditText getEditNum() {
        return numEdit;
    }

    /**
     * After key input, a layout pass with num at or below minLimit rewrites the field to minLimit
     * and hides the cursor. Clearing hasKeyInput makes later layouts skip this until the next key
     * event.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (minLimit != -1 && num <= minLimit && hasKeyInput) {
            numEdit.setText(minLimit + "");
            numEdit.setCursorVisible(false);
            hasKeyInput = false;
        }
    }

    public interface NumClickListener {
        void onPlusClick();

        void onMinClick();

        void onEditClick();
    }

    /**
     * Both limit callbacks receive num as it stands when the button greys, e.g. 5 when plus is
     * pressed at a maximum of 5.
     */
    public interface NumChangeListener {
        void onNumChanged(int num, Object tag);

        void onMinLimit(int num);

        void onMaxLimit(int num);
    }
}
