package com.calmebex.market.account.auth.watcher;

import android.text.Editable;

import com.calmebex.market.view.ClearEditText;

/**
 * A text watcher for ClearEditText whose methods do nothing; subclasses override what they need.
 */
public class BaseTextWatcher implements ClearEditText.OnTextChangedListener {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
