/*
 * Replaces RadioGroup's linear measuring and layout with rows that wrap. Both passes walk the
 * visible children left to right and start a new row when the next child, with its margins, would
 * pass the inner width. Each row is as tall as its tallest child. onMeasure sizes the group from
 * its widest row and the sum of the row heights, and onLayout repeats the same walk to place the
 * children. Click listeners go only to the children present when setOnChildClickListener runs.
 */
package com.rt.market.fresh.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A radio group (the address tags) whose buttons flow into as many rows as they need. One tag at
 * most is checked; it is read and set by its text.
 */
public class FlowRadioGroup extends RadioGroup {
    private RadioClickListener clickListener;

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChildClickListener(RadioClickListener listener) {
        this.clickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            // This replaces any click listener the child already had; tags added after this call
            // get none until it is called again.
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onRadioClick(v);
                    }
                }
            });
        }
    }

    /** Checks the tag with this text; no match (or null) clears the choice. */
    public void setChecked(String text) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children that are not RadioButtons are skipped, and the first button whose text
            // matches wins.
            if (child instanceof RadioButton && text != null && text.equals(((RadioButton) child).getText().toString())) {
                check(child.getId());
                return;
            }
        }
        clearCheck();
    }

    /** The text of the checked tag, or "" when none is checked. */
    public String getCheckedText() {
        // With nothing checked the id is -1 and findViewById returns null, so the empty string
        // comes back.
        View checked = findViewById(getCheckedRadioButtonId());
        return checked instanceof RadioButton ? ((RadioButton) checked).getText().toString() : "";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width left for children inside the padding. An UNSPECIFIED spec can give 0 here, and
        // then every child after the first starts its own row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            // The cast needs margin params; RadioGroup's LayoutParams extend LinearLayout's, which
            // are MarginLayoutParams.
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 test puts a child wider than the row on the current empty row instead of
            // leaving an empty row above it. Example: with maxWidth 300 and three children 120
            // wide, the third would reach 360, so it starts the second row.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            // The width of the longest row, so under an AT_MOST spec a few short tags give a group
            // narrower than the spec allows.
            widest = Math.max(widest, x);
            rowHeight = Math.max(rowHeight, h);
        }
        // The loop never closes the last row, so its height is added here along with the vertical
        // padding.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps an EXACTLY spec as it is and caps the wanted size at an AT_MOST spec.
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit for children in the group's own coordinates: its width minus the right
        // padding.
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This is onMeasure's wrap test shifted by the left padding: x + w > r - l - right
            // padding is the same as (x - left padding) + w > inner width.
            if (x > getPaddingLeft() && x + w > maxWidth) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            // The margins offset the child inside its slot; w includes them, so the next child
            // starts after this one's right margin.
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
                    y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    public interface RadioClickListener {
        void onRadioClick(View v);
    }
}
