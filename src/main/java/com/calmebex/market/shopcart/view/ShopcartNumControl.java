/*
 * Shopping-cart quantity stepper: a minus button, a two-character EditText and a plus button
 * inflated from rtfn_num_control, with the count held in num and bounded by minLimit and maxLimit,
 * where -1 means unset. Button clicks change num and write it into the field through
 * setNumInternal. The text watcher then parses the field, clamps it, recolors the buttons and
 * reports the value to NumChangeListener, so clicks and typing reach that listener by the same
 * path. lastTypedNum stops the loop that rewriting the text would otherwise start, and limits and
 * accepted values are capped at 99.
 */
package com.calmebex.market.shopcart.view;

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
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class ShopcartNumControl extends LinearLayout {
    /**
     * -1 means no limit has been set; setMaxlimit and setMinlimit cap both at 99 and keep maxLimit
     * no lower than minLimit.
     */
    private int maxLimit = -1;
    private int minLimit = -1;
    private int num = 1;
    private EditText editText;
    private ImageButton plusBtn;
    private ImageButton minBtn;
    /**
     * Last value handled by the text watcher. A repeat of it is ignored, which stops the watcher
     * from reacting again to text it wrote itself; -1 forces the next non-empty text to be
     * handled.
     */
    private int lastTypedNum = -1;
    private NumControlClickListener btnClickListener;
    private NumChangeListener numChangeListener;
    private Context context;
    /**
     * Set by any key event on the field and cleared by onLayout once it has restored the minimum.
     */
    private boolean keyPressed;
    /**
     * Opaque value handed back unchanged in onNumChanged.
     */
    private Object tag;

    public ShopcartNumControl(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.rtfn_num_control, this, true);
        initViews(contentView);
    }

    public ShopcartNumControl(final Context context) {
        this(context, null);
    }

    protected void initViews(final View contentView) {
        minBtn = (ImageButton) contentView.findViewById(R.id.min);
        plusBtn = (ImageButton) contentView.findViewById(R.id.plus);
        editText = (EditText) contentView.findViewById(R.id.editNum);

        minBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // When both limits are equal the quantity is fixed, so minus only grays out and
                // reports onMinReached.
                if (maxLimit == minLimit && num <= maxLimit) {
                    updateMinButton(false, true);
                } else {
                    // Decrement first and undo it if it breaks the floor, which is minLimit when
                    // set and otherwise 1. With minLimit -1 and num 1, num becomes 0, fails the 0
                    // < 1 check and returns to 1.
                    num--;
                    if (num < minLimit || (minLimit == -1 && num < 1)) {
                        num++;
                        updateMinButton(false, true);
                    } else {
                        updateMinButton(true, true);
                        updatePlusButton(true, true);
                        // finishEditing runs first, so the keyboard is closed and empty or
                        // below-minimum text is repaired before setNumInternal writes the new
                        // value; that write drives the text watcher and so onNumChanged.
                        finishEditing();
                        setNumInternal(num,true);
                        if (btnClickListener != null) {
                            btnClickListener.onMinusClick(ShopcartNumControl.this);
                        }
                    }
                }
            }
        });

        plusBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (maxLimit == minLimit) {
                    updatePlusButton(false, true);
                } else {
                    // While maxLimit is still -1 every increment exceeds it and is undone, so plus
                    // only advances after setMaxlimit.
                    num++;
                    if (num > maxLimit) {
                        num--;
                        updatePlusButton(false, true);
                    } else {
                        updateMinButton(true, true);
                        updatePlusButton(true, true);
                        finishEditing();
                        setNumInternal(num,true);
                        if (btnClickListener != null) {
                            btnClickListener.onPlusClick(ShopcartNumControl.this);
                        }
                    }
                }
            }
        });

        // 监听edittext的变化
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                Editable editable = editText.getText();// 获得文本框中的可编辑内容
                // 调用Selection.getSelectionEnd()方法得到光标的位置，这表示当前已经输入字符的位置
                int cursorIndex = Selection.getSelectionEnd(editable);
                // Keeps at most two characters. The setText below re-enters this watcher, but the
                // two-character text then passes straight through.
                if (editable.length() > 2) { // 假如长度大于2
                    String text = editable.toString();
                    //取数字前2位
                    String newStr = text.substring(0, 2);
                    // 重新设置新的字符串
                    editText.setText(newStr);
                    editable = editText.getText();

                    int newLen = editable.length();
                    // The cursor index from before the cut may lie past the new end, such as 3 for
                    // a text now 2 long, so it is clamped.
                    if (cursorIndex > newLen) { // 假如光标的位置大于新的字符长度
                        cursorIndex = editable.length(); // 让新字符的光标位置在最后面
                    }
                    // 设置新光标所在的位置
                    Selection.setSelection(editable, cursorIndex);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                String numText = s.toString();
                // Empty text resets num to the floor but leaves the field empty and the buttons
                // untouched; finishEditing fills it in later.
                if (TextUtils.isEmpty(numText)) {
                    lastTypedNum = -1;
                    if (minLimit != -1) {
                        num = minLimit;
                    } else {
                        num = 1;
                    }
                } else {
                    int typeNum = Integer.parseInt(s.toString());
                    // Only a value different from the last one handled is processed, so text
                    // rewritten below does not loop.
                    if (lastTypedNum != typeNum) {
                        lastTypedNum = typeNum;
                        // Reaching the limit counts too: with maxLimit 10, typing 15 clamps to 10
                        // and grays plus, and typing exactly 10 grays it as well.
                        if (maxLimit != -1 && typeNum >= maxLimit) {
                            typeNum = maxLimit;
                            updatePlusButton(false, true);
                        } else {
                            updatePlusButton(true, true);
                        }
                        if (minLimit != -1 && typeNum <= minLimit) {
                            typeNum = minLimit;
                            updateMinButton(false, true);
                        } else {
                            updateMinButton(true, true);
                        }
                        // Stored after clamping, so when setNumInternal rewrites 15 as 10 the
                        // watcher re-enters with 10, finds it equal and stops.
                        lastTypedNum = typeNum;
                        setNumInternal(typeNum, false);
                        // Cursor goes to the end after a possible rewrite.
                        Selection.setSelection(editText.getText(), editText.length());
                        if (numChangeListener != null) {
                            numChangeListener.onNumChanged(typeNum, tag);
                        }
                    }
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_NEXT:
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_ACTION_SEARCH:
                        if (numChangeListener != null) {
                            // Reports num, the value the watcher has already clamped, not the raw
                            // text.
                            numChangeListener.onEditConfirmed(num);
                        }
                        finishEditing();
                        // Records a tracking event carrying the confirmed quantity.
                        Track track = new Track(1);
                        track.setPage_id("21").setPage_col("5052")
                                .setTrack_type("2").setCol_pos_content(num + "");
                        TrackUtils.onTrack(track);
                        break;
                }
                // Returning false also leaves the editor action to its default handling.
                return false;
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (hasFocus) {
                    editText.setCursorVisible(true);
                } else {
                    // Losing focus commits the edit like an IME action, but without
                    // onEditConfirmed.
                    finishEditing();
                }
            }
        });

        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                // Only marks that typing happened; onLayout uses it to restore the minimum.
                keyPressed = true;
                editText.setCursorVisible(true);
                return false;
            }
        });

        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (editText.isFocused()) {
                    editText.setCursorVisible(true);
                }
                if (numChangeListener != null) {
                    numChangeListener.onEditConfirmed(num);
                }
            }
        });

        // The field starts unable to take focus, so a tap does not open the keyboard until it is
        // made focusable again.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }

    private void finishEditing() {
        editText.setCursorVisible(false);
        // Empty text is refilled with 1; the watcher then clamps that to minLimit if the minimum
        // is higher.
        if (Utils.isEmpty(editText.getText().toString())) {
            editText.setText("1");
        }
        // With minLimit -1 this never matches for a num of 1 or more.
        if (num <= minLimit) {
            editText.setText(minLimit + "");
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void initValue() {
        // Limits are reset before setText so the watcher handles the new 1 without the old clamps.
        // lastTypedNum of -1 makes sure it is handled, which enables both buttons and fires
        // onNumChanged(1, tag).
        num = 1;
        minLimit = -1;
        maxLimit = -1;
        lastTypedNum = -1;
        editText.setText("1");
    }

    public void setNumChangeListener(final NumChangeListener numChangeListener, final Object tag) {
        this.numChangeListener = numChangeListener;
        this.tag = tag;
    }

    public void setNumControlBtnClickListener(final NumControlClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    public void updateMinButton(final boolean enabled, final boolean canTriggerListener) {
        // The listener is told only when the button is being disabled and the caller allows it.
        if (!enabled && numChangeListener != null && canTriggerListener) {
            numChangeListener.onMinReached(num);
        }

        minBtn.setEnabled(enabled);
        minBtn.setImageResource(enabled ? R.drawable.rtfn_icon_minus_normal : R.drawable.rtfn_icon_minus_gray);
    }

    public void updatePlusButton(final boolean enabled, final boolean canTriggerListener) {
        // skipSetEnabled is true here, so only the icon changes and plus stays clickable; a click
        // past the limit still reaches its handler, which reports onMaxReached.
        updatePlusButtonState(enabled, canTriggerListener, true);
    }

    public void updatePlusButtonState(final boolean enabled, final boolean canTriggerListener, final boolean skipSetEnabled) {
        if (!enabled && numChangeListener != null && canTriggerListener) {
            numChangeListener.onMaxReached(num);
        }

        if (!skipSetEnabled) {
            plusBtn.setEnabled(enabled);
        }
        plusBtn.setImageResource(enabled ? R.drawable.rtfn_icon_plus_normal : R.drawable.rtfn_icon_plus_gray);
    }

    private void setNumInternal(final int n_num, boolean isMannully) {
        int tmpNum = n_num;
        int maxInputNum = 99;
        // Values above 99 are ignored, leaving num and the text as they were.
        if (tmpNum <= maxInputNum) {
            String numText = editText.getText().toString();
            // Empty text sets num to the floor without writing any text.
            if (Utils.isEmpty(numText)) {
                if (minLimit != -1) {
                    num = minLimit;
                } else {
                    num = 1;
                }
            } else {
                // Only the lower limit is enforced here; the upper one comes from the watcher and
                // the click handlers.
                if (minLimit != -1 && tmpNum < minLimit) {
                    tmpNum = minLimit;
                }
                num = tmpNum;
                // Text is rewritten only when it differs, so setting the value already shown does
                // not run the watcher again.
                if (num != Integer.parseInt(numText)) {
                    editText.setText(String.valueOf(num));
                }
                // Only button clicks pass true and get the pulse.
                if (isMannully){
                    playScaleAnimation();
                }

            }
        }
    }

    public void setNum(final int n_num) {
        setNumInternal(n_num, false);
    }

    private void playScaleAnimation() {
        // Both axes swell to 1.5, dip to 0.7 and settle at 1 over 800 ms, played together.
        ValueAnimator animScaleX = ObjectAnimator.ofFloat(editText, "scaleX", new float[]{1.0f, 1.5f, 0.7f, 1.0f});
        animScaleX.setDuration(800);
        animScaleX.setInterpolator(new DecelerateInterpolator());
        ValueAnimator animScaleY = ObjectAnimator.ofFloat(editText, "scaleY", new float[]{1.0f, 1.5f, 0.7f, 1.0f});
        animScaleY.setDuration(800);
        animScaleY.setInterpolator(new DecelerateInterpolator());
        com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        animatorSet.play(animScaleX).with(animScaleY);
        animatorSet.start();
    }

    public void setMaxlimit(final int limit) {
        // Capped at 99, then raised to minLimit when the raw limit is below it, so 150 with
        // minLimit 5 gives 99. Plus is grayed once num has reached the limit, without notifying
        // the listener.
        maxLimit = limit <= 99 ? limit : 99;
        if (limit < minLimit) {
            maxLimit = minLimit;
        }
        if (num < maxLimit) {
            updatePlusButton(true, false);
        } else {
            updatePlusButton(false, false);
        }
    }

    /**
     * Same limit rule as setMaxlimit, but the caller chooses whether the plus button's enabled
     * state changes or only its icon.
     */
    public void setMaxLimitUpdateButton(final int limit, final boolean skipSetEnabled) {
        maxLimit = limit <= 99 ? limit : 99;
        if (limit < minLimit) {
            maxLimit = minLimit;
        }
        if (num < maxLimit) {
            updatePlusButtonState(true, false, skipSetEnabled);
        } else {
            updatePlusButtonState(false, false, skipSetEnabled);
        }
    }

    public void setMinlimit(final int limit) {
        // Limits above 99 are ignored. An unset maxLimit of -1 is raised to the new minimum as
        // well, so max equals min until setMaxlimit runs, which sends plus clicks into the
        // fixed-quantity branch.
        if (limit <= 99) {
            minLimit = limit;
            if (num > minLimit) {
                updateMinButton(true, false);
            } else {
                updateMinButton(false, false);
            }
            if (maxLimit < minLimit) {
                maxLimit = minLimit;
            }
        }
    }

    public int getNum() {
        // Reads the field, not num: empty text gives 0 even while num holds the floor.
        String numText = editText.getText().toString();
        if (Utils.isEmpty(numText)) {
            return 0;
        } else {
            return Integer.parseInt(numText);
        }
    }

    /**
     * onMinReached and onMaxReached receive num at the moment the matching button is grayed;
     * onEditConfirmed comes from IME actions and taps on the field.
     */
    public interface NumChangeListener {
        void onNumChanged(int n, Object tag);

        void onMinReached(int n);

        void onMaxReached(int n);

        void onEditConfirmed(int n);
    }

    public interface NumControlClickListener {
        void onPlusClick(ShopcartNumControl v);

        void onMinusClick(ShopcartNumControl v);
    }

    /**
     * Afterwards losing focus no longer calls finishEditing.
     */
    public void clearFocusListener() {
        editText.setOnFocusChangeListener(null);
    }

    public ImageButton getPlus() {
        return plusBtn;
    }

    public ImageButton getMin() {
        return minBtn;
    }

    public EditText getEditNum() {
        return editText;
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        // After a key press, a value at or below the minimum is rewritten as the minimum on the
        // next layout pass, once per key press.
        if (minLimit!=-1&&num <= minLimit && keyPressed) {
            editText.setText(minLimit + "");
            editText.setCursorVisible(false);
            keyPressed=false;
        }
    }
}
