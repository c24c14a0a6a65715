package com.calmebex.market.shopcart.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;

import java.util.ArrayList;

/**
 * Encapsulates the Auto fit behavior. It manages all the internals and provides a framework to work with {@link TextView}.
 */
public class AutoFitTextHelper {

    @SuppressWarnings("unused")
    private static final String TAG = "AutoFitTextHelper";
    @SuppressWarnings("unused")
    private static final boolean DEBUG = false;

    private static final float DEFAULT_PRECISION = 0.5f;
    private static final int MIN_TEXT_SIZE = 8;
    // Minimum size of the text in pixels. Default is 8sp
    private float minTextSize;

    // Maximum size of the text in pixels. Default is text size of inflating widget.
    private float maxTextSize;

    private float baseTextSize;

    // How precise we want to be when reaching the target textWidth size. Default is 0.5
    private float precision;

    // The textView instance to resize
    private TextView textView;

    // TextPaint to use for size measurements
    private TextPaint textPaint;

    private int maxLines;

    // A flag to notify measuring that resizing has started.
    private boolean isResizing;
    // A flag indicates that whether the helper is enabled
    private boolean mEnabled;

    // A listener for notifying some one when text size change
    private ArrayList<OnTextSizeChangeListener> mListeners;

    private View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener();

    private TextWatcher textWatcher = new TextChangeWatcher();

    /**
     * Shrinks text to fit maxLines within the view width. It never goes above maxTextSize or below
     * minTextSize. Nothing happens without a finite line limit or before the view has a width; a
     * later layout change retries.
     */
    @SuppressWarnings("deprecation")
    private static void applyAutoFit(TextView textView, TextPaint textPaint, float minTextSize,
                                     float maxTextSize, int maxLines, float precision) {
        // Nothing to fit without a finite line limit
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            return;
        }

        // Get the text view's dimensions
        int textWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (textWidth <= 0) {
            return;
        }

        CharSequence text = textView.getText();
        // Measures the displayed form of the text, such as single-line, not the raw text.
        TransformationMethod transformationMethod = textView.getTransformationMethod();
        if (transformationMethod != null) {
            text = transformationMethod.getTransformation(text, textView);
        }

        Context context = textView.getContext();

        Resources system;
        if (context == null) {
            system = Resources.getSystem();
        } else {
            system = context.getResources();
        }
        DisplayMetrics displayMetrics = system.getDisplayMetrics();
        // A copy of the view's paint, so measuring never changes the view itself.
        textPaint.set(textView.getPaint());
        textPaint.setTextSize(maxTextSize);

        // Search for a smaller size only if the text doesn't fit at the max size
        if ((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > textWidth)
                || countLines(text, textPaint, maxTextSize, textWidth, displayMetrics) > maxLines) {
            // The search starts from 0, not minTextSize; the result is raised to minTextSize
            // afterwards.
            maxTextSize = findFittingSize(text, textPaint, textWidth, maxLines, 0.f,
                    maxTextSize, precision, displayMetrics);
        }
        // Use minTextSize if binary search failed or there are no fitting sizes
        if (maxTextSize < minTextSize) {
            maxTextSize = minTextSize;
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    /**
     * @return best fitting size for the given constrains
     */
    private static float findFittingSize(CharSequence text, TextPaint textPaint,
                                         float targetWidth, int maxLines, float low,
                                         float high, float precision, DisplayMetrics displayMetrics) {
        float mid = (low + high) / 2.0f;
        // With COMPLEX_UNIT_PX, applyDimension returns mid unchanged, so mid is used as pixels.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, displayMetrics));
        int linesCount;
        StaticLayout layout = null; // Use StaticLayout to determine if lines == maxLines and
        // calculate widest line otherwise
        if (maxLines != 1) {
            // A wrapped layout gives both the line count and the per-line widths checked below.
            layout = new StaticLayout(text, textPaint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            linesCount = layout.getLineCount();
        } else {
            // A single line needs no layout
            linesCount = 1;
        }
        if (linesCount > maxLines) {
            // mid is too large (text too large to fit in)
            if (high - low < precision) {
                // Once the range is narrower than precision, low is the last size that fitted.
                return low;
            }
            return findFittingSize(text, textPaint, targetWidth, maxLines, low, mid, precision, displayMetrics);
        } else if (linesCount < maxLines) {
            return findFittingSize(text, textPaint, targetWidth, maxLines, mid, high, precision, displayMetrics);
        } else {
            // Exact line count: the widest line decides the direction.
            float maxLineWidth;
            if (maxLines == 1) {
                maxLineWidth = textPaint.measureText(text, 0, text.length());
            } else {
                maxLineWidth = 0;
                for (int i = 0; i < linesCount; i++) {
                    if (layout.getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = layout.getLineWidth(i);
                    }
                }
            }
            if (high - low < precision) {
                return low;
            } else if (maxLineWidth > targetWidth) {
                return findFittingSize(text, textPaint, targetWidth, maxLines, low, mid, precision, displayMetrics);
            } else if (maxLineWidth < targetWidth) {
                return findFittingSize(text, textPaint, targetWidth, maxLines, mid, high, precision, displayMetrics);
            } else {
                return mid;
            }
        }
    }

    /**
     * Line count when the text is wrapped to targetWidth at textSize pixels.
     */
    private static int countLines(CharSequence text, TextPaint textPaint,
                                  float textSize, float targetWidth, DisplayMetrics displayMetrics) {
        // Set the text size to the current target size
        textPaint.setTextSize(TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX, textSize,
                        displayMetrics
                )
        );
        // Request a layout with our text and the given target width
        StaticLayout layout = new StaticLayout(text,
                textPaint,
                (int) targetWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0.0f, true);
        // Return the number of lines from this potential layout
        return layout.getLineCount();
    }

    /**
     * A single-line transformation means 1. Otherwise getMaxLines is read from API 16 up. Below
     * that it stays -1, which turns fitting off.
     */
    private static int resolveMaxLines(TextView textView) {
        int maxLines = -1;
        TransformationMethod method = textView.getTransformationMethod();
        if (method != null) {
            if (method instanceof SingleLineTransformationMethod) {
                maxLines = 1;
                return maxLines;
            }
        }
        if (Build.VERSION.SDK_INT >= 16) {
            maxLines = textView.getMaxLines();
        }
        return maxLines;
    }

    public static AutoFitTextHelper create(TextView view) {
        return create(view, null, 0);
    }

    public static AutoFitTextHelper create(TextView view, AttributeSet attrs) {
        return create(view, attrs, 0);
    }

    /**
     * Style indices 0, 1 and 2 hold min size, precision and enabled. Enabled is the default, which
     * attaches the listeners and fits once.
     */
    public static AutoFitTextHelper create(TextView view, AttributeSet attrs, int defStyle) {
        AutoFitTextHelper helper = new AutoFitTextHelper(view);
        boolean initEnabled = true;
        if (attrs != null) {
            // Load attributes
            Context context = view.getContext();
            // The int cast drops fractions. 8 sp at scale 1.33 is 10.64 px and becomes 10 unless
            // an attribute replaces it.
            int minTextSize = (int) helper.getMinTextSize();
            float precision = helper.getPrecision();
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.rtfn_AutofitTextView, defStyle, 0);
            initEnabled = a.getBoolean(R.styleable.rtfn_AutofitTextView_rtfn_sizeToFit, true);
            minTextSize = a.getDimensionPixelSize(R.styleable.rtfn_AutofitTextView_rtfn_minTextSize, minTextSize);
            precision = a.getFloat(R.styleable.rtfn_AutofitTextView_rtfn_precision, precision);
            a.recycle();
            // minTextSize is already in pixels here.
            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
                    .setPrecision(precision);
        }
        helper.setEnabled(initEnabled);

        return helper;
    }

    /**
     * The base size is the view's size at creation. It is the starting max and what disabling
     * restores.
     */
    private AutoFitTextHelper(TextView textView) {
        Context context = textView.getContext();
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        this.textView = textView;

        this.textPaint = new TextPaint();

        // make sure we take font scaling into account
        float scaledDensity = dm.scaledDensity;

        // Set up the initial text size
        setBaseTextSize(textView.getTextSize());

        this.maxLines = resolveMaxLines(textView);
        // 8 sp in pixels: scaledDensity 2 gives 16 px.
        this.minTextSize = MIN_TEXT_SIZE * scaledDensity; // define the min text size in sp
        this.maxTextSize = baseTextSize;
        this.precision = DEFAULT_PRECISION;
    }

    public AutoFitTextHelper addListener(OnTextSizeChangeListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }

        mListeners.add(listener);
        return this;
    }

    public AutoFitTextHelper removeListener(OnTextSizeChangeListener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }

        return this;
    }

    public float getPrecision() {
        return precision;
    }

    /**
     * Sets a specific size step for binary search.
     *
     * @param size
     *         {@link float}
     * @return AutoFitTextHelper
     * @see #getPrecision()
     */
    public AutoFitTextHelper setPrecision(float size) {
        if (this.precision != size) {
            this.precision = size;
            autoFit();
        }
        return this;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Sets the minimum text size to the given value, interpreted as "scaled
     * pixel" units.  This size is adjusted based on the current density and
     * user font size preference.
     *
     * @param minTextSize
     *         The scaled pixel size.
     * @return AutoFitTextHelper
     * @see #getMinTextSize()
     */
    public AutoFitTextHelper setMinTextSize(float minTextSize) {
        return setMinTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize);
    }

    /**
     * Set the lower text size limit and invalidate the view
     *
     * @param unit
     *         The desired dimension unit.
     * @param minTextSize
     *         The desired size in the given units.
     * @return AutoFitTextHelper
     * @see #getMinTextSize()
     */
    public AutoFitTextHelper setMinTextSize(int unit, float minTextSize) {
        Context context = textView.getContext();
        Resources system;
        if (context == null) {
            system = Resources.getSystem();
        } else {
            system = context.getResources();
        }
        float size = TypedValue.applyDimension(unit,
                minTextSize, system.getDisplayMetrics());
        setMinTextSizeRaw(size);
        return this;
    }

    private void setMinTextSizeRaw(float minTextSize) {
        if (Float.compare(minTextSize, this.minTextSize) != 0) {
            this.minTextSize = minTextSize;
            autoFit();
        }
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * Sets the maximum text size to the given value, interpreted as "scaled
     * pixel" units.  This size is adjusted based on the current density and
     * user font size preference.
     *
     * @param maxTextSize
     *         The scaled pixel size.
     * @return AutoFitTextHelper
     * @see #getMaxTextSize()
     */
    public AutoFitTextHelper setMaxTextSize(float maxTextSize) {
        return setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSize);
    }

    /**
     * Set the upper text size limit and invalidate the view
     *
     * @param unit
     *         The desired dimension unit.
     * @param maxTextSize
     *         The desired size in the given units.
     * @return AutoFitTextHelper
     */
    public AutoFitTextHelper setMaxTextSize(int unit, float maxTextSize) {
        Context context = textView.getContext();
        Resources system;
        if (context == null) {
            system = Resources.getSystem();
        } else {
            system = context.getResources();
        }
        float size = TypedValue.applyDimension(unit,
                maxTextSize, system.getDisplayMetrics());
        setMaxTextSizeRaw(size);
        return this;
    }

    private void setMaxTextSizeRaw(float maxTextSize) {
        if (maxTextSize != this.maxTextSize) {
            this.maxTextSize = maxTextSize;
            autoFit();
        }
    }

    public int getMaxLines() {
        return maxLines;
    }

    /**
     * @return AutoFitTextHelper
     * @see TextView#setMaxLines(int)
     */
    public AutoFitTextHelper setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            autoFit();
        }
        return this;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AutoFitTextHelper setEnabled(boolean enabled) {
        if (this.mEnabled != enabled) {
            this.mEnabled = enabled;

            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutChangeListener);
                autoFit();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutChangeListener);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
            }
        }

        return this;
    }

    public float getTextSize() {
        return baseTextSize;
    }

    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Ignored while autoFit runs. Only baseTextSize changes here; maxTextSize stays as it was.
     */
    public void setTextSize(int unit, float size) {
        if (!isResizing) {
            Context context = textView.getContext();
            Resources system;
            if (context == null) {
                system = Resources.getSystem();
            } else {
                system = context.getResources();
            }

            float newSize = TypedValue.applyDimension(unit,
                    size, system.getDisplayMetrics());
            setBaseTextSize(newSize);
        }
    }

    private void setBaseTextSize(float baseSize) {
        if (baseTextSize != baseSize) {
            baseTextSize = baseSize;
        }
    }

    /**
     * isResizing brackets the fit so setTextSize ignores calls made meanwhile. Listeners hear only
     * real size changes.
     */
    private void autoFit() {
        float oldSize = textView.getTextSize();
        isResizing = true;
        applyAutoFit(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
        isResizing = false;
        float newSize = textView.getTextSize();

        if (newSize != oldSize) {
            notifyTextSizeChanged(newSize, oldSize);
        }
    }

    private void notifyTextSizeChanged(float newSize, float oldSize) {
        if (mListeners != null) {
            for (OnTextSizeChangeListener listener : mListeners) {
                listener.onTextSizeChanged(newSize, oldSize);
            }
        }
    }

    /**
     * Refits on every layout change, so a fit skipped at zero width runs once the view is sized.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private class LayoutChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(final View v,
                                   final int left, final int top, final int right, final int bottom,
                                   final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
            autoFit();
        }
    }

    /**
     * Refits on each edit in onTextChanged.
     */
    private class TextChangeWatcher implements TextWatcher {

        @Override
        public void onTextChanged(final CharSequence s,
                                  final int start, final int before, final int count) {
            autoFit();
        }

        @Override
        public void beforeTextChanged(final CharSequence s,
                                      final int start, final int count, final int after) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }
    }

    public interface OnTextSizeChangeListener {

        void onTextSizeChanged(final float textSize, final float oldTextSize);
    }
}
