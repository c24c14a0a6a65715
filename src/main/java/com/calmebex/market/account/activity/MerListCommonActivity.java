/*
 * Base for product list screens that share one layout and can show a shopping-cart fragment as a
 * floating window. showFloatWindow adds that fragment only while floatWindowFragment is null and
 * the activity is not finishing.
 */
package com.calmebex.market.account.activity;

import android.widget.ImageView;

import com.calmebex.market.R;
import com.calmebex.market.account.fragment.ContentFragment;
import com.calmebex.market.account.fragment.MerListFragment.FloatWindowCallback;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.fragment.PageFragment;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.shopcart.fragment.ShopCartFragment;

/**
 * 商品列表页面的基类
 */
public abstract class MerListCommonActivity extends FNBaseActivity implements FloatWindowCallback {
	
	public static int requestCode = 0xf02;
	
	protected ImageView mainImage;

	protected PageFragment pageFragment;

	protected ContentFragment contentFragment;

	protected ShopCartFragment floatWindowFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_relevant_mer_list;
	}

	@Override
	public void showFloatWindow(BaseModel orderInfo) {
		// commitAllowingStateLoss lets the replace go through even after state has been saved,
		// where commit would throw. The null check keeps a second call from adding another
		// fragment.
		if (!isFinishing() && null == floatWindowFragment) {
			android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction(); // 开启一个Fragment事务
			floatWindowFragment = new ShopCartFragment();
			fragmentTransaction.replace(R.id.floatwindow, floatWindowFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
}
