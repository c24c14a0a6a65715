/*
 * A quantity picker for the shopping cart. It inflates a layout with a minus button, a number
 * field, a plus button and a hidden spec label, and keeps the count both in the field text and in
 * num. The field's TextWatcher drives it: each number written to the field that differs from
 * lastValue swaps the plus and minus icons against maxLimit and minLimit, where -1 means no bound,
 * and then stores num through applyNum. setNum and initValue change the count only by writing the
 * field, so the watcher runs after them. The limit setters update the icons from num.
 */
package com.rt.market.fresh.shopcart.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * 自定义购物车增减控件
 */
public class ShopCartNumControl extends LinearLayout {

    private Context context;

    //最大限制
    private int maxLimit = -1;

    //最小限制
    private int minLimit = -1;

    //当前数量
    private int num = 1;

    //上一步数量
    private int lastValue = -1;

    //规格文字
    private TextView specText;

    //增加按钮
    private ImageButton plusButton;

    //减少按钮
    private ImageButton minButton;

    //商品数量
    private EditText numEdit;

    private int rate = 1;

    private boolean inputLocked;

    public ShopCartNumControl(Context context) {
        this(context, null);
    }

    /**
     * Inflating with attachToRoot true makes the layout's children direct children of this
     * LinearLayout, so bindViews can find them through the returned view.
     */
    public ShopCartNumControl(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.shopcart_num_control, this, true);
        bindViews(view);
    }

    /**
     * Looks up the four child views, hides the spec label until setSpec gives it text, and
     * installs the watcher that keeps the icons, lastValue and num in step with the field.
     */
    private void bindViews(View view) {
        //加减按钮
        minButton =
                  (ImageButton) view.findViewById(R.id.min);
        plusButton =
                   (ImageButton) view.findViewById(R.id.plus);
        numEdit =
                (EditText) view.findViewById(R.id.editNum);
        specText =
                 (TextView) view.findViewById(R.id.txt_spec);
        specText.setVisibility(View.GONE);
        //监听数量变化
        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // The text is parsed with Integer.valueOf, so it must hold only digits. If the
                    // same value is written again, this block is skipped and the icons stay as
                    // they are.
                    if (lastValue != Integer.valueOf(s.toString())) {//小于上一次的值，也是有效的
                        lastValue = Integer.valueOf(s.toString());
                        // For example, with maxLimit 5, the text "5" shows the disabled plus icon.
                        // The text "3" shows the active one again. A maxLimit of -1 always gives
                        // the active icon.
                        if (maxLimit != -1 && lastValue >= maxLimit) {
                            setPlusState(false, true);
                        } else {
                            setPlusState(true, false);
                        }
                        if (minLimit != -1 && lastValue <= minLimit) {
                            setMinState(false, true);
                        } else {
                            setMinState(true, false);
                        }
                        // The field already holds lastValue, so applyNum only sets num here and
                        // does not call setText. That keeps the watcher from running again.
                        applyNum(lastValue, false);
                        // Moves the cursor to the end of the new text.
                        Selection.setSelection(numEdit.getText(), numEdit.length());
                    }
                } else {
                    // When the field is empty, num falls back to minLimit, or to 1 with no
                    // minimum. The icons and lastValue keep their old state, so typing the
                    // previous value back in does not enter the block above.
                    if (minLimit != -1) {
                        num = minLimit;
                    } else {
                        num = 1;
                    }
                }
            }
        });
        // The field cannot take focus, even in touch mode, so a tap does not start editing. The
        // count changes only through setText calls such as those in applyNum and initValue.
        numEdit.setFocusable(false);
        numEdit.setFocusableInTouchMode(false);
    }

    /**
     * Clears both limits and writes "1". Because lastValue is reset to -1 first, the watcher
     * always runs for "1" and shows both active icons.
     */
    public void initValue() {
        this.num = 1;
        this.minLimit = -1;
        this.maxLimit = -1;
        this.lastValue = -1;
        numEdit.setText("1");
    }

    /**
     * 展示减少按钮
     */
    public void setMinState(boolean b, boolean isFromEdit) {
        // Only the image changes. The button's enabled state stays the same, and isFromEdit does
        // not affect the result.
        minButton.setImageResource(b ? R.drawable.icon_nu_reduce_1 : R.drawable.icon_nu_reduce_2);
    }

    /**
     * 展示增加按钮
     */
    public void setPlusState(boolean b, boolean isFromEdit) {
        plusButton.setImageResource(b ? R.drawable.icon_nu_add_1 : R.drawable.icon_nu_add_2);
        // When the plus icon is shown as off, the cursor is moved to the end of the field text.
        if (!b) {
            Selection.setSelection(numEdit.getText(), numEdit.getText().length());
        }
    }

    /**
     * 设置购物车数量控件有效
     */
    public void setNumEnable(boolean b) {
        // Sets enabled state and icons together. A later call to setMaxlimit, setMinlimit or the
        // watcher can switch an icon back to active without enabling its button.
        minButton.setEnabled(b);
        plusButton.setEnabled(b);
        numEdit.setEnabled(b);
        minButton.setImageResource(b ? R.drawable.icon_nu_reduce_1 : R.drawable.icon_nu_reduce_2);
        plusButton.setImageResource(b ? R.drawable.icon_nu_add_1 : R.drawable.icon_nu_add_2);
    }

    /**
     * Works only when the field has text. It sets num, and it rewrites the field only if the value
     * differs, which makes the watcher recompute the icons. For example, with "2" shown,
     * applyNum(4) sets num to 4 and writes "4". The watcher then calls applyNum(4) again, which
     * changes nothing further.
     */
    private void applyNum(int newNum, boolean animated) {
        String s = numEdit.getText().toString();
        if (!StringUtils2.isEmpty(s)){
            this.num = newNum;
            if(newNum != Integer.parseInt(s)){
                numEdit.setText(String.valueOf(newNum));
            }
            if (animated) {
                playBounceAnimation();
            }
        }else{
            // If the field is empty, the requested value is not written. num falls back to
            // minLimit, or to 1.
            if (minLimit != -1) {
                num = minLimit;
            } else {
                num = 1;
            }
        }
    }

    /**
     * A null or empty spec hides the label instead of showing it blank.
     */
    public void setSpec(String spec) {
        if (StringUtils2.isEmpty(spec)) {
            specText.setVisibility(View.GONE);
        } else {
            specText.setVisibility(View.VISIBLE);
            specText.setText(spec);
        }
    }

    /**
     * Goes through applyNum without animation, so the change reaches the field and its watcher
     * only when the field is not empty.
     */
    public void setNum(int n) {
        applyNum(n, false);
    }

    /**
     * 显示一个缩放动画
     */
    private void playBounceAnimation() {
        // Both axes scale 1 → 1.5 → 0.7 → 1 over 800 ms. play(...).with(...) starts the two
        // animators together.
        ValueAnimator scaleX = ObjectAnimator.ofFloat(numEdit, "scaleX", 1.f, 1.5f, 0.7f, 1.f);
        scaleX.setDuration(800);
        scaleX.setInterpolator(new DecelerateInterpolator());
        ValueAnimator scaleY = ObjectAnimator.ofFloat(numEdit, "scaleY", 1.f, 1.5f, 0.7f, 1.f);
        scaleY.setDuration(800);
        scaleY.setInterpolator(new DecelerateInterpolator());
        AnimatorSet temp = new AnimatorSet();
        temp.play(scaleX).with(scaleY);
        temp.start();
    }

    /**
     * The icon is chosen by comparing num, not the field text, before the clamp. For example, with
     * minLimit 3, num 1 and setMaxlimit(2), the plus icon turns active and maxLimit becomes 3.
     * With minLimit 2, setMaxlimit(-1) stores 2.
     */
    public void setMaxlimit(int maxLimit) {
        this.maxLimit = maxLimit;
        if (num < maxLimit) {
            setPlusState(true, false);
        } else {
            setPlusState(false, false);
        }

        if (maxLimit < minLimit) {
            this.maxLimit = minLimit;
        }
    }

    /**
     * The same clamp applies here, but only when a max is set. With no max set (-1), maxLimit
     * stays -1; for example, setMinlimit(2) leaves maxLimit at -1.
     */
    public void setMinlimit(int minLimit) {
        // The minus icon is active only while num is above the new minimum. For example, num 2 and
        // setMinlimit(2) show the off icon.
        this.minLimit = minLimit;
        if (num > minLimit) {
            setMinState(true, false);
        } else {
            setMinState(false, false);
        }

        if (maxLimit != -1 && maxLimit < minLimit) {
            this.maxLimit = minLimit;
        }
    }

    /**
     * Reads the field text, not num. An empty field gives 0 here, while num would be minLimit or
     * 1.
     */
    public int getNum() {
        String s = numEdit.getText().toString();
        if (StringUtils2.isEmpty(s)) {
            return 0;
        }
        return Integer.parseInt(s);
    }

    private Object tag;

    /**
     * Returns the inflated child view itself. Listeners or state set on it directly bypass this
     * class's icon logic.
     */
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
     * Declares three callbacks that each receive a count. onNumChanged also carries a
     * caller-supplied Object.
     */
    public interface NumChangeListener {
        void onNumChanged(int num, Object tag);

        void onMinClick(int num);

        void onPlusClick(int num);
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

}
