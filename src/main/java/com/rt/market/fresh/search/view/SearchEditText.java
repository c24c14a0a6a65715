package com.rt.market.fresh.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The search input of the result list's title bar; tells its listener when the back key is
 * pressed while it is being edited (the keyboard closes).
 */
public class SearchEditText extends EditText {

    private BackPressListener backPressListener;

    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backPressListener != null) {
            backPressListener.onBackPress();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface BackPressListener {
        void onBackPress();
    }
}
