// Replacement for the sliding-up panel layout: child 0 is the main content, child 1 the panel laid over its
// bottom; the panel state shows it (EXPANDED) or hides it (HIDDEN, as it starts, and COLLAPSED: no panel height is
// kept here).
package com.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingUpPanelLayout extends FrameLayout {

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    private PanelState panelState = PanelState.HIDDEN;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        panelState = state;
        if (getChildCount() > 1) {
            getChildAt(1).setVisibility(state == PanelState.HIDDEN || state == PanelState.COLLAPSED ? View.GONE : View.VISIBLE);
        }
    }

    /** The panel is shown and hidden through its state only; there is no drag to enable. */
    public void setTouchEnabled(boolean enabled) {
    }

    /** The panel's own views keep their touches; there is no drag handle here to give them to. */
    public void setEnableDragViewTouchEvents(boolean enabled) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setPanelState(panelState);
    }
}
