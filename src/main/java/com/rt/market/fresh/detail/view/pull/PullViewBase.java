/*
 * A LinearLayout that holds one content view of type T. The subclass builds it in
 * createContentView during construction, and this class adds it as the only child.
 */
package com.rt.market.fresh.detail.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullViewBase<T extends View> extends LinearLayout {
    protected T contentView;

    public PullViewBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected abstract T createContentView(Context context, AttributeSet attrs);

    /**
     * This runs from the constructor, before subclass field initializers and constructor bodies,
     * so createContentView must not rely on subclass instance fields.
     */
    private void init(Context context, AttributeSet attrs) {
        contentView = createContentView(context, attrs);
        addView(contentView);
    }

    public T getContentView() {
        return contentView;
    }
}
