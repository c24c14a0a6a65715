/*
 * A plus/minus quantity stepper: two image buttons around a text field holding a count, clamped to
 * optional limits where -1 means unset and values above 99 are not accepted. Button clicks and
 * typed text both go through applyNum, which updates num and rewrites the text only when it
 * differs. afterTextChanged clamps typed values, toggles the buttons and reports changes to a
 * NumChangeListener together with the caller's tag. finishEditing hides the cursor and soft
 * keyboard and rewrites empty or below-minimum text. The field is made non-focusable at setup, so
 * the cursor is shown only through the click and key listeners.
 */
package com.calmebex.market.order.view;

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

/**
 * 购物车加减控件
 */
public class OderNumControl extends LinearLayout {
    /**
     * 最多库存(购买的最多件数)
     */
    private int maxLimit = -1;
    /**
     * 最少购买件数
     */
    private int minLimit = -1;
    /**
     * In-memory count. While the field is empty it holds the minimum, or 1 when there is none, so
     * it can differ from the text.
     */
    private int num = 1;
    private ImageButton minButton, plusButton;
    private EditText numEditText;
    /**
     * Last value handled by afterTextChanged; -1 means none. A repeat of the same number is
     * ignored, and clearing the field resets it.
     */
    private int lastValue = -1;
    private NumChangeListener numChangeListener;
    /**
     * Opaque value handed back unchanged with every onNumChanged call.
     */
    private Object listenerTag;
    private Context context;
    private ButtonClickListener buttonClickListener;
    /**
     * Set by any key event on the field; onLayout consumes it to restore the minimum.
     */
    private boolean keyPressed;

    public OderNumControl(Context context) {
        this(context, null);
    }

    public OderNumControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout is added to this view and layView is this view.
        View layView = inflater.inflate(R.layout.rtfn_shopcart_num_control, this, true);
        initViews(layView);
    }

    /**
     * 初始化控件
     */
    protected void initViews(View layView) {
        minButton = (ImageButton) layView.findViewById(R.id.min);
        plusButton = (ImageButton) layView.findViewById(R.id.plus);
        numEditText = (EditText) layView.findViewById(R.id.editNum);
        minButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With equal limits the count cannot move. For example, min = max = 3 and num = 3
                // disables minus and returns without changing num.
                if (maxLimit == minLimit && num <= maxLimit) {
                    setMinButtonState(false, true);
                    return;
                }
                // Decrement first, then undo it if the result is below the minimum, or below 1
                // when no minimum is set. For example, minLimit = 2 and num = 2 gives 1, which is
                // below 2, so num goes back to 2 and minus is disabled.
                num--;
                if (num < minLimit || (minLimit == -1 && num < 1)) {
                    num++;
                    setMinButtonState(false, true);
                } else {
                    setMinButtonState(true, true);
                    setPlusButtonState(true, true);

                    // finishEditing runs before applyNum so an empty field is refilled first;
                    // applyNum returns early when the text is empty.
                    finishEditing();
                    applyNum(num, true);
                    if (buttonClickListener != null)
                        buttonClickListener.onMinClick(OderNumControl.this);
                }
            }
        });
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Equal limits, including both still at -1, leave plus disabled.
                if (maxLimit == minLimit) {
                    setPlusButtonState(false, true);
                    return;
                }
                num++;
                // There is no -1 check here, so an upper limit must be set for plus to work. For
                // example, max = 5 and num = 5 gives 6, which is above 5, so num goes back to 5
                // and plus is disabled.
                if (num > maxLimit) {
                    num--;
                    setPlusButtonState(false, true);
                } else {
                    setMinButtonState(true, true);
                    setPlusButtonState(true, true);
                    finishEditing();
                    applyNum(num, true);
                    if (buttonClickListener != null)
                        buttonClickListener.onPlusClick(OderNumControl.this);
                }
            }
        });

        numEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable e = numEditText.getText();
                // Keeps at most two characters to match the 99 cap. A third digit truncates the
                // text to its first two, and the selection end is pulled back inside the new
                // length.
                if (e.length() > 2) {
                    int selEndIndex = Selection.getSelectionEnd(e);
                    String shortened = e.toString().substring(0, 2);
                    numEditText.setText(shortened);
                    e = numEditText.getText();
                    if (selEndIndex > e.length()) {
                        selEndIndex = e.length();
                    }
                    Selection.setSelection(e, selEndIndex);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text only resets num and lastValue, without rewriting the field or notifying,
                // so the user can clear it and type again. finishEditing later writes "1".
                if (TextUtils.isEmpty(s.toString())) {
                    if (minLimit != -1) {
                        num = minLimit;
                    } else {
                        num = 1;
                    }
                    lastValue = -1;
                    return;
                }
                int value = Integer.parseInt(s.toString());
                // Skips a value already handled. This also ends the nested call that follows when
                // applyNum rewrites the text.
                if (lastValue == value) {
                    return;
                }
                lastValue = value;

                // The maximum is checked first, so with equal limits the plus side wins. For
                // example, max = 10 and typing 15 gives 10 with plus disabled; min = 2 and typing
                // 1 gives 2 with minus disabled. Landing exactly on a limit also disables that
                // button.
                if (maxLimit != -1 && value >= maxLimit) {
                    value = maxLimit;
                    setPlusButtonState(false, true);
                } else if (minLimit != -1 && value <= minLimit) {
                    value = minLimit;
                    setMinButtonState(false, true);
                } else {
                    setMinButtonState(true, true);
                    setPlusButtonState(true, true);
                }
                // Stores the clamped value so the afterTextChanged call triggered by applyNum's
                // setText finds a match and returns early.
                lastValue = value;
                applyNum(value, false);

                // Moves the cursor to the end after any rewrite of the text.
                Selection.setSelection(numEditText.getText(), numEditText.length());

                // The listener receives the clamped value, not the typed one.
                if (numChangeListener != null) {
                    numChangeListener.onNumChanged(value, listenerTag);
                }
            }
        });

        numEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these confirm actions reports the in-memory num and then ends editing;
                // other action ids fall through untouched. Returning false lets the framework's
                // default handling run as well.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_NEXT:
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_SEND:
                        if (numChangeListener != null) {
                            numChangeListener.onNumConfirmed(num);
                        }
                        finishEditing();
                }
                return false;
            }
        });

        numEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    numEditText.setCursorVisible(true);
                } else {
                    // Losing focus always finishes the edit, unless removeFocusListener has been
                    // called.
                    finishEditing();
                }
            }
        });

        numEditText.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Records that a key was used. Returning false lets the key still reach the
                // EditText.
                keyPressed = true;
                numEditText.setCursorVisible(true);
                return false;
            }
        });

        numEditText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (numEditText.isFocused()) {
                    numEditText.setCursorVisible(true);
                }
                // A tap on the field reports the in-memory num as confirmed.
                if (numChangeListener != null) {
                    numChangeListener.onNumConfirmed(num);
                }
            }
        });
        //将EditText设为不可获得焦点模式，配合onClick回调，实现点击数量时显示光标的效果。
        numEditText.setFocusable(false);
        numEditText.setFocusableInTouchMode(false);
    }

    /**
     * Each setText here runs afterTextChanged again, which clamps and notifies. For example, with
     * min = 3 and a cleared field: afterTextChanged sets num to 3, "1" is written, is clamped up
     * to 3, and then "3" is written. With minLimit -1, the second check does not fire for a
     * positive num.
     */
    private void finishEditing() {
        numEditText.setCursorVisible(false);
        if (Utils.isEmpty(numEditText.getText().toString())) {
            numEditText.setText("1");
        }
        if (num <= minLimit) {
            numEditText.setText("" + minLimit);
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the field's window token.
        imm.hideSoftInputFromWindow(numEditText.getWindowToken(), 0);
    }

    /**
     * 数字改变的回调事件
     */
    public void setNumChangeListener(NumChangeListener numChangeListener, Object tag) {
        this.numChangeListener = numChangeListener;
        listenerTag = tag;
    }

    /**
     * 设置增加减少按钮的回调事件
     */
    public void setNumControlBtnClickListener(ButtonClickListener btnListen) {
        buttonClickListener = btnListen;
    }

    /**
     * 减号按钮是否可点击及相关操作
     */
    public void setMinButtonState(boolean state, boolean outterRequest) {
        // Notifies onMinLimitReached only when disabling and outterRequest is true. The limit
        // setters pass false, so configuring limits fires no callback.
        if (!state && numChangeListener != null && outterRequest)
            numChangeListener.onMinLimitReached(num);
        minButton.setEnabled(state);
        minButton.setImageResource(state ? R.drawable.rtfn_icon_minus_normal : R.drawable.rtfn_icon_minus_gray);
    }

    /**
     * 加号按钮是否可点击及相关操作
     */
    public void setPlusButtonState(boolean state, boolean outterRequest) {
        if (!state) {
            if (numChangeListener != null && outterRequest)
                numChangeListener.onMaxLimitReached(num);
            // Moves the cursor to the end of the text when plus is disabled.
            Selection.setSelection(numEditText.getText(), numEditText.getText().length());
        }
        plusButton.setEnabled(state);
        plusButton.setImageResource(state ? R.drawable.rtfn_icon_plus_normal : R.drawable.rtfn_icon_plus_gray);
    }

    /**
     * 设置控件上的数目
     */
    private void applyNum(int number, boolean fineAnimEffect) {
        /*当大于两位数的时候就不处理了*/
        if (number > 99) {
            // Numbers over 99 are ignored entirely; num and the text stay as they were.
            return;
        }

        // When the text is empty, num falls back to the minimum or 1, the text is left alone and
        // no animation runs.
        String editTxt = numEditText.getText().toString();
        /**
         * 更新数量
         */
        if (Utils.isEmpty(editTxt)) {
            if (minLimit != -1) {
                num = minLimit;
            } else {
                num = 1;
            }
            return;
        }
        // Raises numbers below the minimum. For example, min = 2 and setNum(0) gives 2.
        if (minLimit != -1 && number < minLimit) {
            number = minLimit;
        }
        num = number;
        // Rewrites the text only on a mismatch. A rewrite triggers afterTextChanged, which updates
        // the buttons and notifies the listener.
        if (number != Integer.parseInt(editTxt)) {
            numEditText.setText(String.valueOf(number));
        }

        // Only button clicks ask for the animation.
        if (fineAnimEffect) {
            playScaleAnimation();
        }
    }

    public void setNum(int number) {
        // Sets the count from outside without animation. If the field is empty, the number is
        // ignored and num becomes the minimum or 1.
        applyNum(number, false);
    }

    private void playScaleAnimation() {
        // Each axis grows to 1.5x, shrinks to 0.7x and returns to 1x over 800 ms; both axes play
        // together.
        ValueAnimator outAnim1 = ObjectAnimator.ofFloat(numEditText, "scaleX", new float[]{1.0F, 1.5F, 0.7F, 1.0F});
        outAnim1.setDuration(800L);
        outAnim1.setInterpolator(new DecelerateInterpolator());

        ValueAnimator outAnim2 = ObjectAnimator.ofFloat(numEditText, "scaleY", new float[]{1.0F, 1.5F, 0.7F, 1.0F});
        outAnim2.setDuration(800L);
        outAnim2.setInterpolator(new DecelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.play(outAnim1).with(outAnim2);
        set.start();
    }

    /**
     * 设置最大库存
     */
    public void setMaxlimit(int maxLimit) {
        // Caps the limit at 99, then sets the plus state by comparing num with the argument rather
        // than the capped field. For example, num = 5 and an argument of 120 gives maxLimit 99
        // with plus enabled. A maximum below the current minimum is then raised to that minimum.
        this.maxLimit = maxLimit <= 99 ? maxLimit : 99;
        if (num < maxLimit) {
            setPlusButtonState(true, false);
        } else {
            setPlusButtonState(false, false);
        }
        if (maxLimit < minLimit) {
            this.maxLimit = minLimit;
        }
    }

    /**
     * 设置最小库存
     */
    public void setMinlimit(int minLimit) {
        // A minimum above 99 is ignored, and the previous one stays.
        if (minLimit > 99) {
            return;
        }
        this.minLimit = minLimit;
        if (num > minLimit) {
            setMinButtonState(true, false);
        } else {
            setMinButtonState(false, false);
        }
        // Keeps maxLimit at or above minLimit, so an unset maximum becomes the minimum. For
        // example, setMinlimit(2) with no maximum gives max = 2, and plus stays disabled.
        if (maxLimit < minLimit) {
            this.maxLimit = minLimit;
        }
    }

    /**
     * 获取控件上的数目
     */
    public int getNum() {
        // Reads the text, not num, so an empty field gives 0 while num holds the minimum or 1.
        String text = numEditText.getText().toString();
        if (Utils.isEmpty(text)) {
            return 0;
        } else {
            return Integer.parseInt(text);
        }
    }

    /**
     * 移除焦点监听
     */
    public void removeFocusListener() {
        // After this, losing focus no longer runs finishEditing.
        numEditText.setOnFocusChangeListener(null);
    }

    /**
     * 获取加号
     */
    public ImageButton getPlus() {
        return plusButton;
    }

    /**
     * 获取减号
     */
    public ImageButton getMin() {
        return minButton;
    }

    public EditText getEditNum() {
        return numEditText;
    }

    /**
     * 数量改变回调接口
     */
    public interface NumChangeListener {
        /**
         * Called from afterTextChanged with the clamped value and the tag given to
         * setNumChangeListener.
         */
        void onNumChanged(int num, Object tag);

        /**
         * Receives the num field as it stands. On the typed-text path this is still the previous
         * count, because applyNum runs afterwards.
         */
        void onMinLimitReached(int currNum);

        void onMaxLimitReached(int currNum);

        /**
         * Called on editor confirm actions and on taps on the field, with the in-memory num.
         */
        void onNumConfirmed(int num);
    }

    public interface ButtonClickListener {
        /**
         * Called only after a successful step, once the new count has been applied.
         */
        void onPlusClick(OderNumControl thisObj);

        void onMinClick(OderNumControl thisObj);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After a key press, the next layout with num at or below the minimum writes the minimum
        // into the field, hides the cursor and clears the flag. Layouts without a key press leave
        // the text alone.
        if (minLimit != -1) {
            if (num <= minLimit && keyPressed) {
                numEditText.setText("" + minLimit);
                numEditText.setCursorVisible(false);
                keyPressed = false;
            }
        }
    }

}
