/*
 * Holds one trigger view at the top and one content view below it in a vertical LinearLayout.
 * Clicks on the trigger switch the content between VISIBLE and GONE through expand and collapse,
 * which also set the trigger's selected state to match; content visibility alone is what counts as
 * expanded.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A trigger line with a content part below it that opens and closes: a click on the trigger
 * toggles the content while the view is enabled.
 */
public class ExpandableView extends LinearLayout {

    private View trigger;
    private View content;

    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setExpandableTrigger(View trigger) {
        if (this.trigger != null) {
            removeView(this.trigger);
        }
        this.trigger = trigger;
        // A view may have only one parent, so it is first removed from wherever it was, for
        // example an inflated layout.
        detach(trigger);
        addView(trigger, 0);
        trigger.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEnabled()) {
                    return;
                }
                if (isExpanded()) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    public void setExpandableContent(View content) {
        if (this.content != null) {
            removeView(this.content);
        }
        this.content = content;
        detach(content);
        // New content always starts collapsed, whatever the trigger's selected state.
        content.setVisibility(GONE);
        addView(content);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private boolean isExpanded() {
        return content != null && content.getVisibility() == VISIBLE;
    }

    /**
     * Either view may be missing; each step touches only the one that is set.
     */
    public void expand() {
        if (content != null) {
            content.setVisibility(VISIBLE);
        }
        if (trigger != null) {
            trigger.setSelected(true);
        }
    }

    public void collapse() {
        if (content != null) {
            content.setVisibility(GONE);
        }
        if (trigger != null) {
            trigger.setSelected(false);
        }
    }
}
