/*
 * Shows a ShoppingCardFragment inside R.id.fl_content under a navigation bar. The bar's left view
 * goes back and its right text opens the card recharge screen. start launches the page through
 * ActivityStack, and initData adds the fragment in its own transaction.
 */
package com.calmebex.market.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.torsano.lib.core.app.ActivityStack;
import com.calmebex.market.R;
import com.calmebex.market.account.fragment.ShoppingCardFragment;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.view.FNNavigationBar;

/**
 * Description: 购物卡页面
 */

public class ShoppingCardActivity extends FNBaseActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;

    /**
     * 启动活动页
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ShoppingCardActivity.class);
        ActivityStack.getInstance().startIntent(activity, intent);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar bar) {
        // Unlike ScoreQueryActivity, this override does not call super, so only the bar setup
        // below is applied.
        showNavigationBar();
        bar.setTitle(R.string.rtfn_shopping_card_title);
        bar.getLeftView().setOnClickListener(this);
        bar.getTvRightDefault().setVisibility(View.VISIBLE);
        bar.getTvRightDefault().setText(R.string.rtfn_card_recharge);
        bar.getTvRightDefault().setOnClickListener(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_shopping_card;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected void initViews() {
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initData() {
        // initData runs before initViews, where fragmentManager is set
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // add does not replace: each run of initData puts another ShoppingCardFragment into
        // fl_content.
        transaction.add(R.id.fl_content, ShoppingCardFragment.newInstance());
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // The left view returns through back(), and the right text opens the recharge page for
        // this activity.
        switch (v.getId()) {
            case R.id.tv_left:
                back();
                break;
            case R.id.tv_default_right:
                CardCouponsRechargeNewActivity.start(activity);
                break;
        }
    }
}
