/*
 * Shows full-screen images in a swipeable pager, in one of three modes chosen by the fromWhere
 * extra. Mode 0 loads merchandise detail through a MerDetailModel tied to a cache key, observes
 * it, and when the load succeeds builds the pages from the merchandise's big-image list, opening
 * at the tapped position. Mode 1 shows the single picURL, and mode 2 shows a passed SpecPic list
 * with a color label and a dot indicator kept in step with the pages. readIntentExtras sets from,
 * the model, specPics and bitmapUtils, which initListeners then reads together with the views
 * found in initViews.
 */
package com.calmebex.market.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calmebex.moumou.main.chat.view.MMPointBugViewPager;
import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.detail.adapter.ImagePagerAdapter;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.SpecPic;
import com.calmebex.market.detail.model.MerDetailModel;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.PageControlView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 大图(三个地方会用到: 1:商品详情大图 2:组合商品详情 3:扫二维码的街景图)
 */
public class BigImageScanActivity extends FNBaseActivity implements Observer {

	private static final String TAG = BigImageScanActivity.class.getName();
	/**商品id*/
	public static final String SM_SEQ_MAIN_KEY = "sm_seqMain";
	private String sm_seqMain = "";
	/**图片url*/
	public static final String PIC_URL_KEY = "picUrl";
	private String picURL;
	/**图片的位置*/
	public static final String POSITION_KEY = "position";
	private int position = 0;
	/**这个activity在哪些地方会启动：商品详情、组合商品详情、扫二维码的街景图片且样子不一样，所以要标志一下*/
	public static final String FROM_WHERE_KEY = "fromWhere";
	private int from = 0;
	/**数据缓存的key*/
	public static final String CACHE_KEY_KEY = "cacheKey";
	private String mCacheKey;
	private MerDetailModel merDetailModel;

	private MMPointBugViewPager viewPager;
	private TextView colorNameText;
	private PageControlView pageControl;
	/**所有颜色尺码图片列表*/
	public static final String PIC_LIST_KEY = "picList";
	private ArrayList<SpecPic> specPics;

	private BitmapUtils bitmapUtils;

	public static void launch(Activity activity, String sm_seqMain,
			String picURL, int position, String cacheKey) {
		Intent intent = new Intent(activity, BigImageScanActivity.class);
		intent.putExtra(SM_SEQ_MAIN_KEY, sm_seqMain);
		intent.putExtra(PIC_URL_KEY, picURL);
		intent.putExtra(POSITION_KEY, position);
		intent.putExtra(FROM_WHERE_KEY, 0);
		intent.putExtra(CACHE_KEY_KEY, cacheKey);
		activity.startActivity(intent);
	}
	public static void launchWithPicList(Activity activity, ArrayList<SpecPic> picList) {
		Intent intent = new Intent(activity, BigImageScanActivity.class);
		intent.putParcelableArrayListExtra(PIC_LIST_KEY, picList);
		intent.putExtra(FROM_WHERE_KEY, 2);
		activity.startActivity(intent);
	}
	public static void launchWithPicUrl(Activity activity, String picUrl, int fromWhere) {
		Intent intent = new Intent(activity, BigImageScanActivity.class);
		intent.putExtra(PIC_URL_KEY, picUrl);
		intent.putExtra(FROM_WHERE_KEY, fromWhere);
		activity.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.rtfn_activity_big_image_scan;
	}

	@Override
	protected void readIntentExtras() {
		bitmapUtils = Utils.createBitmapUtils(this,TAG);
		sm_seqMain = getIntent().getStringExtra(SM_SEQ_MAIN_KEY);
		picURL = getIntent().getStringExtra(PIC_URL_KEY);
		position = getIntent().getIntExtra(POSITION_KEY, 0);
		from = getIntent().getIntExtra(FROM_WHERE_KEY, 0);
		if (from == 0) {
			mCacheKey = getIntent().getStringExtra(CACHE_KEY_KEY);
			if (Utils.isEmpty(mCacheKey)) {
				// Fallback key from the instance's toString, so the model always gets a non-empty
				// cache key even when the caller passed none.
				mCacheKey = this.toString();
			}
			merDetailModel = new MerDetailModel();
			merDetailModel.setCacheKey(mCacheKey);
			merDetailModel.addObserver(this);
		}
		if (from == 2) {
			specPics = getIntent().getParcelableArrayListExtra(PIC_LIST_KEY);
		}
	}

	@Override
	protected void initViews() {
		viewPager = (MMPointBugViewPager) findViewById(R.id.viewPager);
		colorNameText = (TextView) findViewById(R.id.tv_detail_big_pic_name);
		pageControl = (PageControlView) findViewById(R.id.pageControlView);
		// Hidden by default; only mode 2 or a loaded list of more than one image makes it visible.
		pageControl.setVisibility(View.GONE);
	}

	@Override
	protected void initListeners() {
		if(from == 1){
			ArrayList<String> singleImage = new ArrayList<>();
			singleImage.add(picURL);
			viewPager.setAdapter(new ImagePagerAdapter(this, bitmapUtils, singleImage));
			// Mode 1 is a one-page pager, so no indicator or page listener is set.
			viewPager.setCurrentItem(0);
		}else if (from == 2) {// 组合商品详情
			viewPager.setAdapter(new ImagePagerAdapter(this, bitmapUtils, getPicUrls(specPics)));
			viewPager.setCurrentItem(0);
			colorNameText.setVisibility(View.VISIBLE);
			// The label starts with the color of the first SpecPic, matching page 0.
			colorNameText.setText(specPics.get(0).getColor());
			pageControl.setVisibility(View.VISIBLE);
			pageControl.setupIndicators(R.drawable.rtfn_dot_focused_white, R.drawable.rtfn_dot_normal_grey, specPics.size());
			pageControl.onPageSelected(0);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int index) {
					pageControl.onPageSelected(index);
					// Page index maps straight into specPics because getPicUrls keeps the list's
					// order one-to-one.
					colorNameText.setText(specPics.get(index).getColor());
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		} else if (merDetailModel.asyncSelected(sm_seqMain)) {
			// The dialog is shown only when asyncSelected returns true; update closes it with
			// fadeOut.
			ProgressDialogUtils.showLoading(this);
		}
	}

	/**获取所有尺码颜色图片的地址*/
	private ArrayList<String> getPicUrls(ArrayList<SpecPic> specPics) {
		// Yields an empty list when Utils.isEmpty reports the input empty, giving the adapter zero
		// pages.
		ArrayList<String> urls = new ArrayList<>();
		if (!Utils.isEmpty(specPics)) {
			for (SpecPic specPic : specPics) {
				urls.add(specPic.getIt_color_pic());
			}
		}
		return urls;
	}

	@Override
	protected void onDestroy() {
		if (merDetailModel != null) {
			merDetailModel.deleteObserverAndCancel(this, this);
		}
		// Released after the model is detached; showBigImages checks bitmapUtils for null, so a
		// result arriving after this builds no adapter.
		Utils.releaseBitmapUtils(bitmapUtils);
		bitmapUtils = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed to replace the default exit transition with a fade-out.
		overridePendingTransition(R.anim.rtfn_self,
				R.anim.rtfn_activity_fade_out);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Closes the loading dialog before looking at the source, so it goes away on both error
		// and success.
		ProgressDialogUtils.fadeOut();
		if (observable == merDetailModel) {
			if (merDetailModel.getErrorCode() != 0) {
				ToastUtils.showLongToast(merDetailModel.getErrorDesc());
				// On a load error the message is shown as a toast and the screen closes rather
				// than staying empty.
				finish();
			} else {
				showBigImages(merDetailModel.getMerchandise());
			}
		}
	}

	private void showBigImages(Merchandise merchandise) {
		ArrayList<String> valiUrls = merchandise.getBigImageList(position, picURL);
		if (bitmapUtils != null) {
			viewPager.setAdapter(new ImagePagerAdapter(this, bitmapUtils, valiUrls));
			// Opens on the image the caller tapped, taken from the position extra (default 0).
			viewPager.setCurrentItem(position);

			final int imageCount = valiUrls.size();
			// With one image the indicator stays hidden; with, say, 4 images it gets 4 dots and
			// the dot at position is lit.
			if (imageCount > 1) {
				pageControl.setVisibility(View.VISIBLE);
				pageControl.setupIndicators(R.drawable.rtfn_dot_focused_white,
						R.drawable.rtfn_dot_normal_grey, imageCount);
				pageControl.onPageSelected(position);
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int index) {
						pageControl.onPageSelected(index);
					}

					@Override
					public void onPageScrolled(int i, float v, int j) {
					}

					@Override
					public void onPageScrollStateChanged(int i) {
					}
				});
			}
		}
	}

}
