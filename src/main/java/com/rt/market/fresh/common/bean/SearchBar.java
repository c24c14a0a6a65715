/*
 * Wraps the views of a toolbar search bar: a tip label inside a frame, an edit field and the
 * enclosing input area. It switches the bar between a tap-to-search state and an editing state.
 * Each view must be supplied through its setter before any method that uses it runs; otherwise
 * that method fails on a null view.
 */
package com.rt.market.fresh.common.bean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rt.market.fresh.common.view.ClearEditText;

import lib.core.util.AppContext;
import lib.core.util.ViewUtil;

public class SearchBar {
    private ClearEditText searchEdit;
    private TextView searchTip;
    private ViewGroup toolbarInput;
    private LinearLayout searchTipFrame;

    public void setSearchEdit(ClearEditText editText) {
        this.searchEdit = editText;
    }

    public void setSearchTip(TextView textView) {
        this.searchTip = textView;
    }

    public void setToolbarInput(ViewGroup input) {
        toolbarInput = input;
    }

    public void setSearchTipFrame(LinearLayout frame) {
        this.searchTipFrame = frame;
    }

    public void setSearchTipValue(String value) {
        searchTip.setText(value);
    }

    public void setSearchEditHint(String value) {
        searchEdit.setHint(value);
    }

    public ClearEditText getSearchEdit() {
        return searchEdit;
    }

    public TextView getSearchTip() {
        return searchTip;
    }

    public interface ClickListener {
        void onClick();
    }

    /**
     * The frame is made non-clickable, and taps on the whole input area are forwarded to the
     * listener.
     */
    public void setClickListener(final ClickListener clickListener) {
        searchTipFrame.setClickable(false);
        toolbarInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick();
            }
        });
    }

    /**
     * Hides the tip but keeps its space (INVISIBLE), shows the edit field, and re-anchors the
     * frame to the left edge, vertically centred; this assumes a RelativeLayout parent. The edit
     * field gets focus before the soft keyboard is shown for it.
     */
    public void setEditMode() {
        searchTip.setVisibility(View.INVISIBLE);
        searchTipFrame.setClickable(false);

        searchEdit.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        searchTipFrame.setLayoutParams(params);
        ViewUtil.getInstance().focusView(searchEdit);
        AppContext.getInstance().showSoftInput(searchEdit);
    }

    public void setSearchContent(String content) {
        searchEdit.setText(content);
    }
}
