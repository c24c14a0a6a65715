/*
 * Draws a red rounded count badge. When the target already sits in a ViewGroup, it swaps the
 * target for a FrameLayout that holds the target at full size with the badge over its top right.
 * Callers set the text with setTextCount and toggle it with show and hide.
 */
package com.rt.market.fresh.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count shown at the top right corner of another view (the order icons of the member
 * centre). The target is put into a frame in its place, with the badge over it; the badge starts
 * hidden.
 */
public class BadgeView extends TextView {
    private final GradientDrawable background = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        // Sizes are dp times density: at density 2.0 the badge is 32px high and at least 32px wide
        // with 8px side padding, and the 16px corner radius is half the height, so one digit gives
        // a circle and longer text a pill.
        float density = getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        setMinWidth((int) (16 * density));
        setHeight((int) (16 * density));
        background.setCornerRadius(8 * density);
        background.setColor(Color.RED);
        setBackgroundDrawable(background);
        setVisibility(View.GONE);
        // Without a ViewGroup parent nothing is rewrapped and the badge stays unattached, so the
        // caller has to place it.
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            // The target has to leave its parent before the frame can take it, since a view can
            // have only one parent. The frame takes the target's old index and layout params, so
            // the surrounding layout does not shift.
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(context);
            parent.addView(frame, index, params);
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
    }

    /** colorRes is a colour resource. */
    public void setBadgeBackgroundColor(int colorRes) {
        // This recolours the same drawable that the constructor set as the background, and
        // invalidate redraws it.
        background.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public void setTextCount(String count) {
        setText(count);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
