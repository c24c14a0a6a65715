/*
 * Hosts a title bar and a RelevantMerListFragment built from the pointId and vtypeId intent
 * extras. It handles add-to-cart taps from that fragment's list adapter. A tap stores the image in
 * the inherited topImageView and sends an AddToCartRequest with RelevantAddToCartCallback.
 * startShopcartAnim flies a bitmap copy of a tapped image from its place to the cart icon of the
 * inherited floatWindowFragment.
 */
package com.calmebex.market.ui;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calmebex.market.view.customshapeview.meg7.widget.CustomShapeImageView;
import com.calmebex.market.R;
import com.calmebex.market.adapter.MerListAdapter;
import com.calmebex.market.anim.search_list.FlyAnimator;
import com.calmebex.market.shopcart.api.AddToCartRequest;
import com.wellavia.datamodel.valuebean.bean.Merchandise;

import java.lang.ref.SoftReference;

/**
 * 关联商品
 */
public class RelevantMerListActivity extends MerListCommonActivity implements
		MerListAdapter.OnShopcartClickListener {

	CustomShapeImageView shopcartAnimView;// 购物车动画

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		filterView = new TitleBarFragment(R.string.relevent_mer_list_title);
		String pointId = getIntent().getStringExtra("pointId");
		// Defaults to 0 when the extra is absent.
		int vtypeId = getIntent().getIntExtra("vtypeId", 0);
		bottomBarView = new RelevantMerListFragment(this,
				pointId, vtypeId);
		bottomBarView.setOnShopcartClickListener(this);
		
		// Skips the fragment transaction when the activity is already finishing.
		// commitAllowingStateLoss lets the commit go through even after state has been saved.
		if (!isFinishing()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.title_bar, filterView);
			ft.replace(R.id.list, bottomBarView);
			ft.commitAllowingStateLoss();
		}
		shopcartAnimView = (CustomShapeImageView) this
				.findViewById(R.id.iv_shopcart_anim);
	}

	@Override
	protected void onResume(){
		super.onResume();
		((MerListAdapter)bottomBarView.listAdapter).setOnShopcartClickListener(this);
	}

	@Override
	public void onAddToCartClick(ImageView merImage,
			Merchandise merchandise) {
		// Keeps the tapped image in the inherited field before the request runs.
		this.topImageView = merImage;
		AddToCartRequest.build(8, merchandise.getSm_seq()).execute(getSupportFragmentManager(), new RelevantAddToCartCallback(this));
	}

	private void restore() {
		com.nineoldandroids.view.ViewHelper.setAlpha(shopcartAnimView, 1f);
		com.nineoldandroids.view.ViewHelper.setRotation(shopcartAnimView, 0f);
		com.nineoldandroids.view.ViewHelper.setScaleX(shopcartAnimView, 1f);
		com.nineoldandroids.view.ViewHelper.setScaleY(shopcartAnimView, 1f);
	}

	/**
	 * 0 means not yet computed; filled on the first animation.
	 */
	private int windowYOffset;// 窗口的高度偏移值

	private void startShopcartAnim(ImageView merImage) {
		restore();

		// Computed once as the visible frame top plus the list container's top. Positions below
		// are shifted by it so they are relative to the animation area.
		if (windowYOffset == 0) { // 计算动画区域在窗口中的顶部偏移
			Rect frame = new Rect();
			merImage.getWindowVisibleDisplayFrame(frame);
			int top = findViewById(R.id.list_content).getTop();
			windowYOffset = frame.top + top;
		}

		int fromWidth = merImage.getWidth();
		int fromHeight = merImage.getHeight();
		int[] fromPos = new int[2];
		merImage.getLocationInWindow(fromPos);// 大图在窗口中的位置
		fromPos[1] = fromPos[1] - windowYOffset;// 减去偏移量，相对于动画区域位置

		// The target is the cart icon held by floatWindowFragment, not a view of this layout.
		int toWidth = floatWindowFragment.getCartIconView().getWidth();
		int toHeight = floatWindowFragment.getCartIconView().getHeight();
		int[] toPos = new int[2];
		floatWindowFragment.getCartIconView().getLocationInWindow(toPos); // 购物车在窗口中的位置
		toPos[0] = toPos[0] - ((fromWidth - toWidth) / 2);// 位置修正
		// Centers the copy on the icon, e.g. an 80-high image and 40-high icon move the y target
		// 20 further up.
		toPos[1] = toPos[1] - (windowYOffset + (fromHeight - toHeight) / 2);// 最终的位置需要考虑偏移量
		// The tapped image must hold a BitmapDrawable; its bitmap is wrapped in a new drawable for
		// the flying view.
		shopcartAnimView.setImageDrawable(new SoftReference<Drawable>(
				new BitmapDrawable(getResources(),
						((BitmapDrawable) merImage.getDrawable()).getBitmap()))
				.get());

		shopcartAnimView.setLayoutParams(new FrameLayout.LayoutParams(
				fromWidth, fromHeight));
		com.nineoldandroids.view.ViewHelper.setX(shopcartAnimView, fromPos[0]);
		com.nineoldandroids.view.ViewHelper.setY(shopcartAnimView, fromPos[1]);

		FlyAnimator.animate(
				new RelevantAnimListener(this), fromPos[0], toPos[0],
				fromPos[1], toPos[1], -15, 15, 0, 360, 1f, 0.3f, 1.0f, 1.2f,
				1f, 0.5f, 500, 500, 300, 500, 500, 300, 500);
	}

}
