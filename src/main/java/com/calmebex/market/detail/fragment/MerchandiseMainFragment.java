/*
 * Hosts the product detail body and hands nearly all work to a MerDetailViewBinder built in
 * bindViews from this fragment's mHandler, the model given to the constructor and the fast flag.
 * The public methods forward straight to that binder, so they work only after the view has been
 * created. The binder reports user actions as messages to mHandler, which itself opens the big
 * image viewer, the specification picker or the price notice screen, and relays share requests to
 * the handler given in bindMerchandise.
 */
package com.calmebex.market.detail.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.detail.MerDetailViewBinder;
import com.calmebex.market.detail.activity.BigImageScanActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.activity.PriceNoticeActivity;
import com.calmebex.market.detail.activity.SpecificationActivity;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.MerchandiseDetail;
import com.calmebex.market.detail.bean.detail.MerchandiseSpecVO;
import com.calmebex.market.detail.model.MerDetailModel;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

/**
 * 新的商品主程序
 *
 */
@SuppressLint("ValidFragment")
public class MerchandiseMainFragment extends BaseFragment {

	private static final String TAG = MerchandiseMainFragment.class.getName();

	/**
	 * 进入查看大图界面
	 */
	public static final int MSG_BIG_IMAGE = 0;

	/**
	 * 打开属性选择界面
	 */
	public static final int MSG_SPECIFICATION = 6;

	/**
	 * 进入转发界面
	 */
	public static final int MSG_FORWARD = 7;

	/**
	 * 进入价格通知界面
	 */
	public static final int MSG_PRICE_NOTICE = 15;


	private MerDetailViewBinder presenter;


	private Merchandise merchandise;

	private MerDetailModel merDetailModel;

	private  boolean isFast=false;

	public MerchandiseMainFragment() {
	}

	/**
	 * Only this constructor supplies the model; with the no-argument constructor merDetailModel
	 * stays null and the price notice lookup in mHandler cannot work.
	 */
	public MerchandiseMainFragment(MerDetailModel merDetailModel, boolean isFast){
		this.merDetailModel = merDetailModel;
		this.isFast = isFast;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.rtfn_fragment_merchandise_main;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void bindViews(View v) {
		presenter = new MerDetailViewBinder(activity, mHandler, merDetailModel,isFast);
		// Fields are injected into the binder before init so that init finds its views.
		ViewUtils.inject(presenter, v);
		presenter.init();
	}

	@Override
	protected void initListeners() {
		super.initListeners();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host activity must be a MerDetailActivity, or this cast throws.
		presenter.setActivity((MerDetailActivity) getActivity());
	}

	/**
	 * 显示商品内容
	 *
	 * @param merchandise 商品信息
	 */
	public void showMerchandise(Merchandise merchandise) {
		presenter.bindMerchandiseAlt(merchandise);
	}

	/**
	 * 刷新商品内容
	 * @param merchandise
	 */
	public void refreshMerchandise(Merchandise merchandise){
		presenter.updateCombinationSelection(merchandise);
	}

	/**
	 * 绑定商品信息
	 *
	 * @param merchandise
	 * @param parentHandler 用于页面中需要从ui主程序中得到数据时使用
	 */
	public void bindMerchandise(Merchandise merchandise, Handler parentHandler) {
		this.merchandise = merchandise;
		// mHandler obtains a message from parentHandler for every message it handles, so this must
		// be called before the binder sends any message.
		this.parentHandler = parentHandler;
		presenter.bindMerchandise(merchandise);
	}

	public void setMerchandise(Merchandise merchandise){
		this.merchandise = merchandise;
	}

	/**
	 * 设置规格列表
	 */
	public void setSpecList(ArrayList<MerchandiseSpecVO> specList) {
		presenter.updateCombination(specList);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.destroy();
	}

	/**
	 * 获取最低的价格 来确定 套装 的Key值
	 *
	 * @return
	 */
	public String getCacheKey() {
		// The key is the binder's lowest combination price, per the existing comment.
		return presenter.getCombMinPrice();
	}

	/**
	 * 设置当前位置
	 *
	 * @param y
	 */
	public void setScrollY(int y) {
		presenter.setScrollY(y);
	}

	/**
	 * 滚到指定位置
	 *
	 * @param y
	 */
	public void scrollToSection(int y) {
		presenter.onContentScroll(y);
	}

	public void showDescription() {
		presenter.resetPagerHeight();
	}

	public void showParams() {
		presenter.showPreSale();
	}

	public void showComments() {
		presenter.showBooking();
	}

	public void showRecommend() {
		presenter.hideBottomFrames();
	}

	/**
	 * Passed to the specification picker as the "merdetailFrom" extra.
	 */
	private int from=0;

	public void setFrom(int from){
		this.from = from;
	}

	public void updateDetail(MerchandiseDetail detail) {
		presenter.updateDetail(detail);
	}


	/**
	 * 通知主线程更新数据
	 */
	private Handler parentHandler;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages are dropped while the fragment has no activity.
			if (MerchandiseMainFragment.this.activity != null) {
				Message message = parentHandler.obtainMessage();
				switch (msg.what) {
					case MSG_BIG_IMAGE:  // 查看大图
						if (msg.obj != null) {
							// arg1 carries the image position; the viewer is keyed by the
							// activity's string form.
							BigImageScanActivity.launch(MerchandiseMainFragment.this.activity, merchandise.getProductDetail().getSm_seq(), "", msg.arg1, MerchandiseMainFragment.this.activity.toString());
							MerchandiseMainFragment.this.activity.overridePendingTransition(R.anim.rtfn_activity_fade_in, R.anim.rtfn_self);
						}
						break;

					case MSG_SPECIFICATION: // 加入到购物车
						Intent intent = new Intent(MerchandiseMainFragment.this.activity, SpecificationActivity.class);
						MerchandiseDetail detail = merchandise.getProductDetail();
						intent.putExtra("merdetailFrom", from);
						intent.putExtra("sm_seqMain", detail.getSm_seq());
						intent.putExtra("saleType", detail.getSaleType());
						// Deliverability is taken from the host's isActive field, and request code
						// 163 is used whatever the item type.
						intent.putExtra("cityEnable", ((MerDetailActivity) MerchandiseMainFragment.this.activity).isActive);
						intent.putExtra("isFast", isFast);
						intent.putExtra("cacheKey", getActivity().toString());
						SpecificationActivity.startForResult(getActivity(), intent, 163);
						break;

					case MSG_FORWARD: // 分享到
					// Share requests go to the parent as message 424 with arg1 unchanged.
					message.what = 424;
					message.arg1 = msg.arg1;
					parentHandler.sendMessage(message);
					break;
					case MSG_PRICE_NOTICE:
						MerchandiseDetail merchandiseDetail = merchandise.getProductDetail();
						// The product keyed by the spec sequence is preferred, with the detail's
						// own sm_seq as the fallback.
						Merchandise noticeMerchandise = merDetailModel.getMerchandise(merchandiseDetail.getSm_seqSpec());
						if(noticeMerchandise == null){
							noticeMerchandise = merDetailModel.getMerchandise(merchandiseDetail.getSm_seq());
						}
						// The notice screen opens only when the login check with request code 169
						// passes and is started with request code 168.
						if (Utils.checkLoginForResult(getActivity(), 169)) {
							MerchandiseDetail noticeMerchandiseDetail = noticeMerchandise.getProductDetail();
							Intent noticeIntent = new Intent(activity,PriceNoticeActivity.class);
							noticeIntent.putExtra("goods_image",noticeMerchandiseDetail.getIt_pic());
							noticeIntent.putExtra("goods_price",noticeMerchandiseDetail.getPriceForNotice());
							noticeIntent.putExtra("goods_name",noticeMerchandiseDetail.getItname());
							noticeIntent.putExtra("sm_seq",noticeMerchandiseDetail.getSm_seq());
							noticeIntent.putExtra("color_size",noticeMerchandiseDetail.getColorSizeForNotice());
							noticeIntent.putExtra("share_url",noticeMerchandise.getShare_url());
							noticeIntent.putExtra("itType", noticeMerchandise.getItType());
							activity.startActivityForResult(noticeIntent,168);
						}
						// The tracking event is sent whether or not the login check passed.
						Track noticed = new Track(1);
						noticed.setPage_id("9").setPage_col("3041").setTrack_type("2").setCol_pos_content(noticeMerchandise.getProductDetail().getSm_seq());
						TrackUtils.onTrack(noticed);
						break;
				}
			}
		}
	};



}
