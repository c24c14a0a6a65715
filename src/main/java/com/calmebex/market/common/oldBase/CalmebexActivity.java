/*
 * Base activity that sends title changes to the navigation bar from FNBaseActivity and shows a
 * list dialog of error items with a single confirm button.
 */
package com.calmebex.market.common.oldBase;

import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.shopcart.bean.ErrorListItem;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.market.view.ListDialog;

import java.util.ArrayList;

public class CalmebexActivity extends FNBaseActivity {

    public FNNavigationBar getNavigationBar2() {
        return getNavigationBar();
    }

    /**
     * This is an overload, not an override: calls with a String land here and go to the navigation
     * bar, while other CharSequence values still reach the platform setTitle.
     */
    public void setTitle(String title) {
        getNavigationBar().setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        getNavigationBar().setTitle(resId);
    }

    protected View getNavigationLine() {
        return getNavigationBar2().getLine();
    }

    /**
     * 显示错误提示
     */
    protected void showErrorDialog(ArrayList<ErrorListItem> items) {
        if (!isFinishing() && items != null && items.size() > 0) {
            ListDialog dialog = new ListDialog(CalmebexActivity.this);
            dialog.show();
            dialog.setItems(items);
            dialog.setOkButton(getString(R.string.rtfn_confirm), null);
        }
    }
}
