/*
 * Quantity stepper: a minus button, an editable number and a plus button, where the text may carry
 * a unit suffix. Button taps change the shared field num by rate and clamp it to
 * minLimit/maxLimit, where -1 means unset. They then gray the button at the limit and write the
 * value back through setNumInternal. Typed or rewritten text goes through the TextWatcher, which
 * clamps again, updates the button images and reports onNumChanged. setMaxLimit and setMinLimit
 * both keep maxLimit at or above minLimit. For example, setMaxLimit(3) followed by setMinLimit(5)
 * leaves both limits at 5.
 */
package com.rt.market.fresh.detail.view;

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

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * 详情页的数量加减输入框
 */
public class DetailNumControl extends LinearLayout {
	private ImageButton minButton;
	private ImageButton plusButton;
	private EditText editNum; // 数值框
	// 最大最小限制
	private int maxLimit = -1;
	private int minLimit = -1;
	private NumChangeListener numChangeListener;
	private Context context;
	private Object callbackTag;
	private int num = 1;
	/**
	 * Last parsed value seen by the TextWatcher; text changes that parse to the same value are
	 * ignored, so rewriting identical text does not notify twice.
	 */
	private int lastValue = -1;
	private int rate = 1;// 增量
	/**
	 * Set by the key listener and consumed in onLayout.
	 */
	private boolean keyPressed;
	private boolean hasUnit = false;
	private String unit = "";
	private NumControlClickListener clickListener;

	public DetailNumControl(Context context) {
		this(context, null);
	}

	public void clearFocusListener() {
		editNum.setOnFocusChangeListener(null);
	}

	public DetailNumControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.detail_num_control, this, true);
		initViews(view);
	}

	private void initViews(View view) {
		minButton = (ImageButton) view.findViewById(R.id.min);
		plusButton = (ImageButton) view.findViewById(R.id.plus);
		editNum = (EditText) view.findViewById(R.id.editNum);
		minButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onMinusClick();
				}
				// With equal limits there is no room to step down once num is at or below them, so
				// the button is only grayed.
				if (maxLimit == minLimit && num <= maxLimit) {
					updateMinButton(false, true);
					return;
				}
				num -= rate;
				// Example: num 3, rate 2, minLimit 2 gives 1, which is clamped to 2; the minus
				// button grays and onMinReached(2) fires.
				if (num < minLimit) {
					// 小于最小限制,按钮变灰
					if (minLimit == -1) {
						num = 0;
					} else {
						num = minLimit;
					}
					updateMinButton(false, true);
				} else {
					// 负无穷和正无穷按钮恢复颜色
					updateMinButton(true, true);
					updatePlusButton(true, true);
				}
				// Runs before setNumInternal so empty text is already refilled; otherwise
				// setNumInternal would take its empty-text branch and ignore num.
				finishEditing();
				setNumInternal(num, true);
			}
		});
		plusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onPlusClick();
				}
				// Equal limits leave no room to step up, so the button is grayed without changing
				// num.
				if (maxLimit == minLimit) { // 最大最小值相同,加按钮变灰
					updatePlusButton(false, true);
					return;
				}
				num += rate;
				// Example: num 9, rate 2, maxLimit 10 gives 11, which is clamped to 10; plus grays
				// and onMaxReached(10) fires.
				if (maxLimit != -1 && num > maxLimit) {
					// 大于最大大限制,按钮变灰
					num = maxLimit;
					updatePlusButton(false, true);
				} else {
					// 负无穷和正无穷按钮恢复颜色
					updateMinButton(true, true);
					updatePlusButton(true, true);
				}
				finishEditing();
				setNumInternal(num, true);
			}
		});
		editNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (hasUnit) {
					// Strip the suffix so only digits are parsed.
					str = str.replace(unit, "");
				}
				// Empty text only resets num; the text is left empty and no listener is called
				// until editing finishes.
				if (TextUtils.isEmpty(str)) {
					if (minLimit != -1) {
						num = minLimit;
					} else {
						num = 1;
					}
				} else {
					// The text, minus the unit, must be an integer here or valueOf throws
					// NumberFormatException.
					int value = Integer.valueOf(str);
					if (lastValue != value) {
						lastValue = value;
						if (maxLimit != minLimit) {
							// Typed values are clamped like button taps, but callbacks are
							// suppressed (false), so onMin/onMaxReached report only button-driven
							// limits.
							if (maxLimit != -1 && value >= maxLimit) {
								value = maxLimit;
								updatePlusButton(false, false);
								if (minLimit != maxLimit)
									updateMinButton(true, false);
							} else if (minLimit != -1 && value <= minLimit) {
								value = minLimit;
								updateMinButton(false, false);
								if (minLimit != maxLimit)
									updatePlusButton(true, false);
							} else {
								// 负无穷和正无穷按钮恢复颜色
								updateMinButton(true, false);
								updatePlusButton(true, false);
							}
						} else {
							// Equal limits leave no valid step in either direction.
							updateMinButton(false, false);
							updatePlusButton(false, false);
						}
						setNumInternal(value, false);
						// Rewriting the text can move the cursor; this keeps it after the last
						// character.
						Selection.setSelection(editNum.getText(),
								editNum.length());
						if (numChangeListener != null) {
							numChangeListener
									.onNumChanged(value, callbackTag);
						}
					}
				}
			}
		});
		// 输入法完成键时清除焦点
		editNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					editNum.clearFocus();
				}
				// Returning false lets the default editor action still run after focus is cleared.
				return false;
			}
		});

		editNum.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					editNum.setCursorVisible(true);
				} else {
					// Losing focus commits the edit: cursor hidden, empty or below-min text
					// refilled, keyboard closed.
					finishEditing();
				}
			}

		});
		editNum.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				keyPressed = true;
				editNum.setCursorVisible(true);
				return false;
			}

		});
		editNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (clickListener != null) {
					clickListener.onEditClick();
				}
				if (editNum.isFocused()) {
					editNum.setCursorVisible(true);
				}
			}

		});
		// 数量框默认禁止输入
		editNum.setEnabled(false);
	}

	private void finishEditing() {
		editNum.setCursorVisible(false);
		if (StringUtils2.isEmpty(getEditTextString())) {
			// 输入为空时直接替换为1
			setEditTextString("1");
		}
		// Text is rewritten to minLimit whenever num is at or below it, even if it already reads
		// that value.
		if (num <= minLimit) {
			// 输入值不大于min，直接refill editNum
			setEditTextString(String.valueOf(minLimit));
		}
		// 关闭键盘
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editNum.getWindowToken(), 0);
	}

	public void setNumChangeListener(NumChangeListener listener, Object tag) {
		this.numChangeListener = listener;
		this.callbackTag = tag;
	}

	public void setNumControlOnCLickListener(NumControlClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * 更新减法按钮,true可用,false不可用
	 */
	public void updateMinButton(boolean state, boolean shouldCallBack) {
		minButton
				.setImageResource(state ? R.drawable.icon_nu_reduce_1
						: R.drawable.icon_nu_reduce_2);
		// The callback fires only when disabling and when the caller asks for it.
		if (!state && numChangeListener != null && shouldCallBack) {
			numChangeListener.onMinReached(num);
		}
	}

	/**
	 * 更新加法按钮,true可用,false不可用
	 */
	public void updatePlusButton(boolean state, boolean shouldCallBack) {
		plusButton.setImageResource(state ? R.drawable.icon_nu_add_1
				: R.drawable.icon_nu_add_2);
		if (!state) {
			if (numChangeListener != null && shouldCallBack) {
				numChangeListener.onMaxReached(num);
			}
			// Disabling plus also moves the cursor to the end of the text.
			Selection
					.setSelection(editNum.getText(), editNum.getText().length());
		}
	}

	/**
	 * 设置控件是否可点击
	 */
	public void setNumEnable(boolean state) {
		// Images are reset for both buttons regardless of the current limits, so limit graying
		// must be reapplied after enabling.
		minButton.setEnabled(state);
		plusButton.setEnabled(state);
		editNum.setEnabled(state);
		minButton.setImageResource(state ? R.drawable.icon_nu_reduce_1
				: R.drawable.icon_nu_reduce_2);
		plusButton.setImageResource(state ? R.drawable.icon_nu_add_1
				: R.drawable.icon_nu_add_2);
	}

	/**
	 * 更新数值框的数值
	 */
	private void setNumInternal(int value, boolean shouldBounce) {
		// The branch depends on the current text, not on value: with empty text, value is ignored
		// and num becomes minLimit or 1.
		String editTextStr = getEditTextString();
		if (StringUtils2.isEmpty(editTextStr)) {
			if (minLimit != -1) {
				num = minLimit;
			} else {
				num = 1;
			}
		} else {
			if (minLimit != -1 && value <= minLimit) {
				value = minLimit;
			}
			num = value;
			// The text is rewritten only when it differs, which avoids an extra TextWatcher pass;
			// a rewrite does trigger the watcher and may notify onNumChanged.
			if (value != Integer.parseInt(editTextStr)) {
				setEditTextString(String.valueOf(value));
			}
			// The bounce plays only for button-driven changes and only when the text was
			// non-empty.
			if (shouldBounce) {
				playScaleAnimation();
			}
		}
	}

	public void setNum(int num) {
		// Programmatic set without animation; the value is still raised to minLimit if below it.
		setNumInternal(num, false);
	}

	/**
	 * 设置数量文本的后缀
	 */
	public void setUnit(String unit) {
		if (!TextUtils.isEmpty(unit)) {
			this.unit = unit;
			this.hasUnit = true;
		} else {
			this.unit = "";
			this.hasUnit = false;
		}
	}

	private String getEditTextString() {
		String value = editNum.getText().toString().trim();
		if (TextUtils.isEmpty(value)) {
			value = "";
		} else if (hasUnit) {
			value = value.replace(unit, "");
		}
		return value;
	}

	/**
	 * 设置editText的显示内容
	 */
	private void setEditTextString(String num) {
		// Empty input is ignored, so this method can never clear the box.
		if (!TextUtils.isEmpty(num)) {
			if (hasUnit) {
				num = num + unit;
			}
			editNum.setText(num);
		}
	}

	private void playScaleAnimation() {
		// 缩放动画
		ValueAnimator scaleX = ObjectAnimator.ofFloat(editNum, "scaleX", new float[]{1f,
				1.5f, 0.7f, 1f});
		scaleX.setDuration(800L);
		scaleX.setInterpolator(new DecelerateInterpolator());
		ValueAnimator scaleY = ObjectAnimator.ofFloat(editNum, "scaleY", new float[]{1f,
				1.5f, 0.7f, 1f});
		scaleY.setDuration(800L);
		scaleY.setInterpolator(new DecelerateInterpolator());

		AnimatorSet set = new AnimatorSet();
		set.play(scaleX).with(scaleY);
		set.start();
	}

	/**
	 * 设置最大值
	 */
	public void setMaxLimit(int max) {
		// Example: minLimit 5, setMaxLimit(3) stores 5. Before any minimum is set, minLimit is -1,
		// so any max of -1 or more is kept.
		maxLimit = (max < minLimit) ? minLimit : max; // 保证maxLmit>=minLmit
	}

	/**
	 * 设置最小值
	 */
	public void setMinLimit(int min) {
		minLimit = min;
		// Only the minus image is updated here, with no callback; the plus button keeps its
		// current look.
		if (num > min) {
			// 负无穷和正无穷按钮恢复颜色
			updateMinButton(true, false);
		} else {
			updateMinButton(false, false);
		}
		maxLimit = (maxLimit < minLimit) ? minLimit : maxLimit; // 保证maxLmit>=minLmit
	}

	/**
	 * 获取当前数值
	 */
	public int getNum() {
		String num = getEditTextString();
		// Reads the displayed text rather than num, returning 0 when it is empty.
		return StringUtils2.isEmpty(num) ? 0 : Integer.parseInt(num);
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	/**
	 * 数量发生了变化，回调
	 */
	public interface NumChangeListener {
		/**
		 * 数量发生了变化，回调
		 */
		void onNumChanged(int newNum, Object tag);

		/**
		 * 数量已达min值
		 */
		void onMinReached(int num);

		/**
		 * 数量已达max值
		 */
		void onMaxReached(int num);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// After a key press leaves num at or below the minimum, the next layout pass rewrites the
		// text to minLimit and hides the cursor.
		if (minLimit != -1 && num <= minLimit && keyPressed) {
			setEditTextString(String.valueOf(minLimit));
			editNum.setCursorVisible(false);
			keyPressed = false;
		}
	}

	/**
	 * +/-点击
	 */
	public interface NumControlClickListener {
		/**
		 * 减号点击
		 */
		void onMinusClick();

		/**
		 * 加号点击
		 */
		void onPlusClick();

		/**
		 * 数量点击
		 */
		void onEditClick();
	}

	public EditText getEditNum() {
		return editNum;
	}

	public ImageButton getPlus() {
		return plusButton;
	}

	public ImageButton getMin() {
		return minButton;
	}
}
