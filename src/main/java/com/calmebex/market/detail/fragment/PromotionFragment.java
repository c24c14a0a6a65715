/*
 * Lists the merchandise items of one PromotionDetail in a vertical RecyclerView and passes the
 * user's edits back to the host through PromotionListener. newInstance sets the detail, flags,
 * main product id and listener before any view exists. bindViews registers the fragment as an
 * Observer of the detail and as the adapter's item listener, and onDestroy removes the observer.
 * Checking an item or changing its quantity changes that item and then reports the whole detail.
 * Choosing or editing a spec records the current item, opens SpecificationActivity, and on return
 * applies the chosen spec, refreshes the list and reports again.
 */
package com.calmebex.market.detail.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.activity.SetActivity;
import com.calmebex.market.detail.activity.SpecificationActivity;
import com.calmebex.market.detail.adapter.ListDividerDecoration;
import com.calmebex.market.detail.adapter.MerchandiseSetAdapter;
import com.calmebex.market.detail.bean.detail.MerchandiseItem;
import com.calmebex.market.detail.bean.detail.PromotionDetail;

import java.util.Observable;
import java.util.Observer;

/**
 * 组合商品 Fragment
 */
@SuppressLint("ValidFragment")
public class PromotionFragment extends BaseFragment implements MerchandiseSetAdapter.OnItemActionListener, Observer {

	private static final String TAG = PromotionFragment.class.getName();



	/**
	 * Set only through newInstance; when it is null, bindViews attaches no data and no listener,
	 * so none of the item callbacks below reach this fragment.
	 */
	private PromotionDetail promotionDetail;	// 组合详情
	private RecyclerView recyclerView;

	private String sm_seqMain;
	private PromotionListener promotionListener;
	/**
	 * Both request codes are handled the same way in onActivityResult; they only mark whether the
	 * spec screen was opened to select or to edit.
	 */
	private final int REQUEST_SPEC_SELECT = 1000;
	private final int REQUEST_SPEC_EDIT = 1001;
	private boolean isMainDetail = false;
	private boolean isFast = false;

	/**
	 * 组合商品选择监听器
	 */
	public interface PromotionListener {
		/**
		 * 组合内容发生变化
		 */
		void onPromotionChanged(PromotionDetail promotionDetail);

		/**
		 * 位置变化
		 */
		void onPositionChanged(int pos);
	}

	/**
	 * 构建PromotionFragment
	 * 
	 * @param promotionDetail
	 *            组合详情
	 * @param sm_seqMain
	 *            主商品id
	 * @param promotionListener
	 *            组合选择事件监听器
	 * @return PromotionFragment
	 */
	public static PromotionFragment newInstance(PromotionDetail promotionDetail, boolean isMainDetail, String sm_seqMain, PromotionListener promotionListener) {
		PromotionFragment fragment = new PromotionFragment();
		fragment.promotionDetail = promotionDetail;
		fragment.isMainDetail = isMainDetail;
		fragment.sm_seqMain = sm_seqMain;
		fragment.promotionListener = promotionListener;
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.rtfn_fragment_diy;
	}

	@Override
	protected void initData() {
		// Read from the host activity's intent and defaults to false; it is forwarded to the spec
		// screen and picks the detail-page launch path in onItemChildClick.
		isFast = getActivity().getIntent().getBooleanExtra("isFast", false);
	}

	@Override
	protected void bindViews(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
		recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		MerchandiseSetAdapter setAdapter = new MerchandiseSetAdapter();
		recyclerView.setAdapter(setAdapter);
		if (promotionDetail != null) {
			// java.util.Observable ignores an observer that is already registered, so rebuilding
			// the view does not add duplicates; this is paired with deleteObserver in onDestroy.
			promotionDetail.addObserver(this);
			setAdapter.setOnItemActionListener(this);
			setAdapter.setPromotionDetail(promotionDetail, isMainDetail);
		}
		recyclerView.setHasFixedSize(true);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (promotionDetail != null) {
			promotionDetail.deleteObserver(this);
		}
		super.onDestroy();
	}

	@Override
	public void onItemChecked(boolean isSelected, MerchandiseItem merchandiseItem) {
		// The item's own selection state changes first, so the listener receives a detail that
		// already reflects the tap.
		merchandiseItem.select(isSelected);
		if (promotionListener != null)
			promotionListener.onPromotionChanged(promotionDetail);
	}

	@Override
	public void onItemAction(int quantity, MerchandiseItem merchandiseItem) {
		merchandiseItem.getProductDetail().setBuyQty(quantity);
		if (promotionListener != null)
			promotionListener.onPromotionChanged(promotionDetail);
	}

	@Override
	public void onItemSelected(MerchandiseItem merchandiseItem) {
		// Records the item on the detail and the detail on its parent before launching, because
		// onActivityResult finds the item to update only through getCurrItem.
		promotionDetail.setCurrItem(merchandiseItem);
		promotionDetail.getParent().setCurrDetail(promotionDetail);
		Intent intent = new Intent(getActivity(), SpecificationActivity.class);
		intent.putExtra("sm_seqMain", sm_seqMain);
		intent.putExtra("saleType", -1);
		intent.putExtra("isFast", isFast);
		// The cast requires the host activity to be a SetActivity.
		intent.putExtra("cacheKey", ((SetActivity) getActivity()).getCacheKey());
		SpecificationActivity.startForResult(this, intent, REQUEST_SPEC_SELECT);
	}

	@Override
	public void onItemChildClick(View view, int position) {

		// The adapter position is used directly as an index into getMerchandiseList(), so adapter
		// rows must map one-to-one onto that list.
		final String sm_seq = promotionDetail.getMerchandiseList()
				.get(position).getProductDetail().getSm_seq();
		// In fast mode the id travels as the "merchandiseId" extra through startFastDetail;
		// otherwise startDetail receives the id directly.
		if(isFast){
			Intent goToMerDetail = new Intent(getActivity(),MerDetailActivity.class);
			goToMerDetail.putExtra("merchandiseId", sm_seq);
			MerDetailActivity.startFastDetail(getActivity(),goToMerDetail);
		}else {
			MerDetailActivity.startDetail(getActivity(), sm_seq);
		}

	}

	@Override
	public void onItemDetailClick(MerchandiseItem merchandiseItem) {
		promotionDetail.setCurrItem(merchandiseItem);
		promotionDetail.getParent().setCurrDetail(promotionDetail);
		Intent intent = new Intent(getActivity(), SpecificationActivity.class);
		intent.putExtra("sm_seqMain", sm_seqMain);
		intent.putExtra("saleType", -1);
		intent.putExtra("isFast", isFast);
		intent.putExtra("cacheKey", ((SetActivity) getActivity()).getCacheKey());
		SpecificationActivity.startForResult(this, intent, REQUEST_SPEC_EDIT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are not read; on any return from either request the current item
		// applies its selected spec and then its selected item, and the list is redrawn.
		if (requestCode == REQUEST_SPEC_SELECT
				|| requestCode == REQUEST_SPEC_EDIT) {
			MerchandiseItem currItem = promotionDetail != null ? promotionDetail.getCurrItem() : null;
			if (currItem != null) {
				currItem.applySelectedSpec();
				currItem.applySelectedItem();
				recyclerView.getAdapter().notifyDataSetChanged();

				if (promotionListener != null)
					promotionListener.onPromotionChanged(promotionDetail);
			}
		}
	}

	@Override
	public void update(Observable observable, Object o) {
		// Only changes from this fragment's own detail redraw the list.
		if (observable == promotionDetail) {
			recyclerView.getAdapter().notifyDataSetChanged();
		}
	}
}
