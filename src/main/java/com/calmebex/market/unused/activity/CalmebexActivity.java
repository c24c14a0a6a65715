/*
 * Wraps each subclass screen in a shared frame. onCreate installs the base layout, and the
 * overridden setContentView inflates a subclass's layout into its container instead of replacing
 * the window content. Subclasses must call super.onCreate before their own setContentView, because
 * container and inflater are assigned there.
 */
package com.calmebex.market.unused.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calmebex.market.R;
import com.calmebex.market.shopcart.bean.ErrorListItem;
import com.calmebex.market.ui.BaseActivity;
import com.calmebex.market.view.NavigationBar;
import com.calmebex.market.view.ListDialog;
import com.wellavia.net.callback.ConnectionCallback;
import com.wellavia.net.impl.SimpleConnectionCallback;

import java.util.ArrayList;

/**
 * Base screen whose layout, calmebex_activity, holds the navigation bar. A subclass's own layout is
 * inflated into the container view.
 */
public class CalmebexActivity extends BaseActivity {

    /**
     * Both fields stay null until onCreate assigns them, so calling setContentView before
     * super.onCreate throws NullPointerException.
     */
    private FrameLayout container;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the superclass method on purpose, because this class's setContentView would inflate
        // into container, which is still null at this point.
        super.setContentView(R.layout.calmebex_activity);
        container = (FrameLayout) findViewById(R.id.container);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // With a null root the inflated layout's own layout_ attributes are dropped, and addView
        // gives it the FrameLayout default params. Each call adds another child, so two calls
        // stack two layouts.
        View view = inflater.inflate(layoutResID, null);
        container.addView(view);
    }

    /**
     * Looks the bar up by id on every call, so it returns null until onCreate has set the base
     * layout.
     */
    public NavigationBar getNavigationBar() {
        return (NavigationBar) findViewById(R.id.navigation_bar);
    }

    /**
     * This is an overload, not an override. A String argument picks it over
     * Activity.setTitle(CharSequence), while an argument typed as CharSequence still goes to
     * Activity's method.
     */
    public void setTitle(String titleStr) {
        getNavigationBar().setTitle(titleStr);
    }

    @Override
    public void setTitle(int resId) {
        // Shows the resolved string in the navigation bar only; super is not called, so the
        // activity's own title is left unchanged.
        getNavigationBar().setTitle(getResources().getString(resId));
    }

    protected ImageView getRedLine() {
        return getNavigationBar().getReadLine();
    }

    protected void showErrorDialog(ArrayList<ErrorListItem> errList) {
        // Does nothing when the activity is finishing or the list is null or empty.
        if (!isFinishing() && errList != null && errList.size() > 0) {
            ListDialog errorListDialog = new ListDialog(this);
            errorListDialog.show();
            errorListDialog.setItems(errList);
            errorListDialog.setOkButton("确定", null);
        }
    }

    /**
     * The callback told of this screen's connection events; by default every event is ignored.
     */
    protected ConnectionCallback createConnectionCallback() {
        return new SimpleConnectionCallback();
    }
}
