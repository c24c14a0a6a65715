package com.calmebex.market.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmebex.market.R;

/**
 * The title bar of the market screens: a back button on the left, a centred title, two right
 * areas (the default one with an icon and a text, and the "go home" one) and a bottom line. The
 * right views start hidden; screens show the ones they use.
 */
public class FNNavigationBar extends RelativeLayout {

    private TextView leftView;
    private TextView titleView;
    private LinearLayout defaultRight;
    private ImageView ivRightDefault;
    private TextView tvRightDefault;
    private LinearLayout titleBarRight;
    private ImageView ivGoHomeTitleBar;
    private View line;

    public FNNavigationBar(Context context) {
        super(context);
        init(context);
    }

    public FNNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FNNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int padding = dp(12);
        setMinimumHeight(dp(48));
        setBackgroundColor(Color.WHITE);

        leftView = new TextView(context);
        leftView.setId(R.id.tv_left); // the screens' click switches tell the bar's views by these ids
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(padding, 0, padding, 0);
        leftView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_back, 0, 0, 0);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftView, leftParams);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        defaultRight = new LinearLayout(context);
        defaultRight.setGravity(Gravity.CENTER_VERTICAL);
        tvRightDefault = new TextView(context);
        tvRightDefault.setId(R.id.tv_default_right);
        tvRightDefault.setPadding(padding, 0, padding, 0);
        tvRightDefault.setVisibility(GONE);
        defaultRight.addView(tvRightDefault, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ivRightDefault = new ImageView(context);
        ivRightDefault.setId(R.id.iv_default_right);
        ivRightDefault.setPadding(padding, 0, padding, 0);
        ivRightDefault.setVisibility(GONE);
        defaultRight.addView(ivRightDefault, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(defaultRight, rightParams);

        titleBarRight = new LinearLayout(context);
        titleBarRight.setGravity(Gravity.CENTER_VERTICAL);
        titleBarRight.setVisibility(GONE);
        ivGoHomeTitleBar = new ImageView(context);
        ivGoHomeTitleBar.setPadding(padding, 0, padding, 0);
        ivGoHomeTitleBar.setVisibility(GONE);
        titleBarRight.addView(ivGoHomeTitleBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(titleBarRight, new LayoutParams(rightParams));

        line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        // under the 48 dp row: a line aligned to the parent's bottom would stretch a wrap_content bar
        // over the whole window
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.topMargin = dp(48);
        addView(line, lineParams);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getLeftView() {
        return leftView;
    }

    public ImageView getIvRightDefault() {
        return ivRightDefault;
    }

    public TextView getTvRightDefault() {
        return tvRightDefault;
    }

    public ImageView getIvGoHomeTitleBar() {
        return ivGoHomeTitleBar;
    }

    public View getLine() {
        return line;
    }

    /**
     * Shows the default right area (icon and text) in place of the "go home" area.
     */
    public void showDefaultRight() {
        titleBarRight.setVisibility(GONE);
        defaultRight.setVisibility(VISIBLE);
    }

    /**
     * Shows the "go home" area in place of the default right area.
     */
    public void showTitleBarRight() {
        defaultRight.setVisibility(GONE);
        titleBarRight.setVisibility(VISIBLE);
    }
}
