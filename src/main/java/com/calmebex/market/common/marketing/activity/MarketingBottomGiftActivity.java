/*
 * Shows the gifts in the GiftInfo from the launching Intent as a horizontal row and closes with a
 * slide-down exit. initData stores the extra, and initViews builds FastGiftAdapter from that
 * stored value. Tapping the content area or the close button, or pressing back, all end in back(),
 * which adds the slide-out-to-bottom animation.
 */
package com.calmebex.market.common.marketing.activity;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.marketing.adapter.FastGiftAdapter;
import com.calmebex.market.common.marketing.bean.GiftInfo;
import com.calmebex.market.utils.Utils;

/**
 * 营销 选择详情赠品 从底部展示 跳转
 */
public class MarketingBottomGiftActivity extends FNBaseActivity{

	/**
	 * Intent extra key. Its value must be a Serializable GiftInfo, because initData casts it.
	 */
	public static final String GIFT_INFO_KEY = "GIFT_INFO";

	@Override
	protected void initData() {
		giftInfo = (GiftInfo) getIntent().getSerializableExtra(GIFT_INFO_KEY);
	}

	@Override
	protected int getLayoutId() {
		return  R.layout.rtfn_activity_marketing_gift_show;
	}

	private ImageButton closeButton;
	private RelativeLayout contentLayout;

	private GiftInfo giftInfo;
	private RecyclerView recyclerView;
	private FastGiftAdapter adapter;

	@Override
	protected void initViews() {
		Utils.setStatusBarTransparent(this);

		closeButton = (ImageButton) findViewById(R.id.btn_close);
		recyclerView = (RecyclerView) findViewById(R.id.bottom_gift_rv);
		contentLayout = (RelativeLayout) findViewById(R.id.layout_content);

		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		adapter = new FastGiftAdapter(activity,giftInfo,true);
		recyclerView.setLayoutManager(layoutManager);
		// 18dp is converted to pixels and used as the gap to the right of items.
		recyclerView.addItemDecoration(new SpacingDecoration(Utils.dip2px(activity, 18)));
		recyclerView.setAdapter(adapter);

		// A tap on the content layout closes the screen the same way as the close button.
		contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	public void back() {
		super.back();
		// Runs right after super.back(). A 0 enter animation means the screen underneath appears
		// without animation while this one slides down.
		overridePendingTransition(0, R.anim.rtfn_slide_out_to_bottom);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The default back handling runs first, then back() applies the slide-down transition.
		back();
	}

	public class SpacingDecoration extends RecyclerView.ItemDecoration {
		private int spacing;

		public SpacingDecoration(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
								   RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);

			// Only items whose adapter item id is not 0 get the right-hand gap. The other offsets
			// keep whatever the superclass set.
			if(parent.getChildItemId(view) != 0) {
				outRect.right = spacing;
			}
		}
	}
}
