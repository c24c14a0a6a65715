package com.calmebex.market.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The right button of NavigationBar: a text and an icon in one container, shown, hidden and
 * clicked as one.
 */
public class NavigationButton {

    private final TextView textView;
    private final ImageView imageView;
    private final LinearLayout container;

    public NavigationButton(TextView textView, ImageView imageView, LinearLayout container) {
        this.textView = textView;
        this.imageView = imageView;
        this.container = container;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setVisibility(int visibility) {
        container.setVisibility(visibility);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        container.setOnClickListener(listener);
    }
}
