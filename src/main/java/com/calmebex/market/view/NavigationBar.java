/*
 * Both constructors run init, which inflates the bar layout into this view and caches its child
 * views, so setTitle and the getters work right after construction. The right-side text, image and
 * container are handed together to one NavigationButton, returned by getRightButton, while the
 * left text and the title are returned as plain views.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;

/**
 * Title bar with a left text button, a centre title and a right area wrapped as one
 * NavigationButton.
 */
public class NavigationBar extends LinearLayout {

    private TextView leftTv;
    private TextView titleTv;
    private LinearLayout rightLayout;
    private TextView rightTv;
    private ImageView actionImage;
    private NavigationButton rightButton;
    private ImageView readLine;

    public NavigationBar(Context context) {
        super(context);
        init();
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The NavigationButton is built only after its three views are found, since it takes them as
     * arguments.
     */
    public void init(){
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.rtfn_navigation_bar, this);

        leftTv = (TextView) findViewById(R.id.left_tv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        rightLayout = (LinearLayout) findViewById(R.id.right);
        rightTv = (TextView) findViewById(R.id.right_tv);
        actionImage = (ImageView) findViewById(R.id.action);
        rightButton = new NavigationButton(rightTv, actionImage, rightLayout);
        readLine = (ImageView) findViewById(R.id.read_line);
    }

    public void setTitle(String title){
        titleTv.setText(title);
    }

    /**
     * Takes a string resource id, which TextView.setText(int) resolves.
     */
    public void setTitle(int title){
        titleTv.setText(title);
    }

    /**
     * Returns the same view as getLeftTv.
     */
    public TextView getLeftButton(){
        return leftTv;
    }

    public NavigationButton getRightButton(){
        return rightButton;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public ImageView getReadLine() {
        return readLine;
    }
}
