/*
 * A LinearLayout that inflates the widget_navigation layout into itself and hands out its parts: a
 * left text button, a title, a red line image and a right button. The right button's text, icon
 * and container are wrapped together in one NavRightButton. Both constructors run initViews, so
 * every getter returns an inflated view as soon as the bar exists. Callers then set text, icons or
 * listeners on those views directly.
 */
package com.calmebex.market.unused.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.unused.base.NavRightButton;

public class NavigationBar extends LinearLayout {

    private TextView leftTv;
    private TextView titleTv;
    private TextView rightTv;
    private LinearLayout rightContainer;
    private ImageView rightIcon;
    private NavRightButton rightButtonHelper;
    private ImageView redLine;

    public NavigationBar(Context context) {
        super(context);
        initViews();
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflating with this as the root attaches the layout's children to the bar itself, which is
     * why the findViewById calls on the bar find them; calling it a second time would attach
     * another copy.
     */
    public void initViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_navigation, this);

        leftTv = (TextView) findViewById(R.id.left_button);

        titleTv = (TextView) findViewById(R.id.title);

        rightContainer = (LinearLayout) findViewById(R.id.right_button_container);
        rightTv = (TextView) findViewById(R.id.right_button_text);
        rightIcon = (ImageView) findViewById(R.id.right_button_icon);

        rightButtonHelper = new NavRightButton(rightTv, rightIcon, rightContainer);

        redLine = (ImageView) findViewById(R.id.redline);
    }

    public TextView getLeftButton() {
        return leftTv;
    }
    /**
     * Returns the same view as getLeftButton.
     */
    public TextView getLeftTv() {
        return leftTv;
    }

    public ImageView getRedLine() {
        return redLine;
    }

    public NavRightButton getRightButton() {
        return rightButtonHelper;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }
}
