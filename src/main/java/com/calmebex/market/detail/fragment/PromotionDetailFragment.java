/*
 * Lists the items of one PromotionDetail in a RecyclerView through PromotionDiyAdapter and turns
 * the adapter callbacks into model changes. A check or quantity change updates the MerchandiseItem
 * first, then OnDetailChangeListener receives the whole detail. A spec choice marks the item as
 * current on the detail and its parent, then opens SpecificationActivity for a result. On return,
 * the chosen spec and item are applied to that current item and the list refreshes. The fragment
 * also observes the detail from bindViews until onDestroy, refreshing on every notification.
 */
package com.calmebex.market.detail.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.detail.activity.DiyActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.activity.SpecificationActivity;
import com.calmebex.market.detail.adapter.ListDividerDecoration;
import com.calmebex.market.detail.adapter.PromotionDiyAdapter;
import com.calmebex.market.detail.bean.detail.MerchandiseItem;
import com.calmebex.market.detail.bean.detail.PromotionDetail;

import java.util.Observable;
import java.util.Observer;

public class PromotionDetailFragment extends BaseFragment implements PromotionDiyAdapter.DiyListener, Observer {

    private static final String TAG = PromotionDetailFragment.class.getName();
    private Handler mHandler;
    private PromotionDetail promotionDetail;
    private String sm_seqMain;
    /**
     * Both request codes are handled the same way in onActivityResult.
     */
    private final int REQUEST_CODE_SPEC = 1000;// 主商品部件换组后的规格选择
    private final int REQUEST_CODE_SPEC_SECOND = 1001;// 附件商品换商品的规格选择
    private RecyclerView recyclerView;
    private OnDetailChangeListener listener;
    /**
     * Passed to the adapter along with the detail.
     */
    private boolean isEditable = false;

    private boolean isFast = false;//是否是快配详情


    /**
     * Values are assigned straight to fields, with no argument Bundle.
     */
    public static PromotionDetailFragment newInstance(PromotionDetail promotionDetail, boolean isEditable, String sm_seq,
                                                      OnDetailChangeListener listener, Handler handler) {
        PromotionDetailFragment fragment = new PromotionDetailFragment();
        fragment.promotionDetail = promotionDetail;
        fragment.isEditable = isEditable;
        fragment.sm_seqMain = sm_seq;
        fragment.listener = listener;
        fragment.mHandler = handler;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_diy;
    }

    @Override
    protected void initData() {
        // Forwarded to SpecificationActivity and used to choose which detail screen opens.
        isFast = getActivity().getIntent().getBooleanExtra("isFast", false);
    }

    @Override
    protected void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The handler from newInstance goes only to the adapter.
        PromotionDiyAdapter adapter = new PromotionDiyAdapter(mHandler);
        recyclerView.setAdapter(adapter);
        // With a null detail the list stays empty, and neither the observer nor the DIY listener
        // is registered.
        if (promotionDetail != null) {
            promotionDetail.addObserver(this);
            adapter.setDiyListener(this);
            adapter.updatePromotion(promotionDetail, isEditable);// 刷新Adapter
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
        // Unregisters before the super call so the detail stops notifying this fragment once it is
        // destroyed.
        if (promotionDetail != null)
            promotionDetail.deleteObserver(this);
        super.onDestroy();
    }

    // DIY Listener
    @Override
    public void onCheckedChanged(boolean checked, MerchandiseItem merItem) {
        // The item is updated before the listener runs, so onDetailChanged sees the new selection.
        merItem.select(checked);
        if (listener != null) {
            listener.onDetailChanged(promotionDetail);
        }
    }

    @Override
    public void onQtyChanged(int qty, MerchandiseItem merItem) {
        // The quantity is written to the item's product detail before the listener is told.
        merItem.getProductDetail().setBuyQty(qty);
        if (listener != null) {
            listener.onDetailChanged(promotionDetail);
        }
    }

    /**
     * 主商品部件选择商品后再规格选择，选择后更新规格
     */
    @Override
    public void onSpecSelect(MerchandiseItem merItem) {
        // Records which item the result belongs to on the detail and its parent; onActivityResult
        // reads it back through getCurrItem.
        promotionDetail.setCurrItem(merItem);
        promotionDetail.getParent().setCurrDetail(promotionDetail);
        // 主商品部件换组后的规格选择
        Intent intent = new Intent(getActivity(), SpecificationActivity.class);
        intent.putExtra("sm_seqMain", sm_seqMain);
        intent.putExtra("saleType", -1);
        intent.putExtra("isFast", isFast);
        // Assumes the host is a DiyActivity and passes its cache key on.
        intent.putExtra("cacheKey", ((DiyActivity) getActivity()).getCacheKey());
        SpecificationActivity.startForResult(this, intent, REQUEST_CODE_SPEC);
    }

    @Override
    public void onDiyItemClick(View view, int position) {
        PromotionDetail currDetail = promotionDetail;
        // position indexes getMerchandiseList directly, so it must match the adapter row order.
        String sm_seq = currDetail.getMerchandiseList().get(position).getProductDetail().getSm_seq();
        if (isFast) {
            Intent intent = new Intent(getActivity(), MerDetailActivity.class);
            intent.putExtra("merchandiseId", sm_seq);
            MerDetailActivity.startFastDetail(getActivity(), intent);
        } else {
            MerDetailActivity.startDetail(getActivity(), sm_seq);
        }
    }


    /**
     * 部件换组中的附件商品选择商品后再规格选择，选择后更新规格
     */
    @Override
    public void onCombSpecSelect(MerchandiseItem merItem) {
        // Same bookkeeping as onSpecSelect; only the request code differs.
        promotionDetail.setCurrItem(merItem);
        promotionDetail.getParent().setCurrDetail(promotionDetail);
        // 部件换组中的附件商品选择商品后再规格选择
        Intent intent = new Intent(getActivity(), SpecificationActivity.class);
        intent.putExtra("sm_seqMain", sm_seqMain);
        intent.putExtra("saleType", -1);
        intent.putExtra("isFast", isFast);
        intent.putExtra("cacheKey", ((DiyActivity) getActivity()).getCacheKey());
        SpecificationActivity.startForResult(this, intent, REQUEST_CODE_SPEC_SECOND);
    }

    /**
     * 取规格后更新部件换组中的附件
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //取规格后更新部件换组中的附件
        if (requestCode == REQUEST_CODE_SPEC || requestCode == REQUEST_CODE_SPEC_SECOND) {
            // resultCode and data are not read; the chosen spec and item come from the current
            // item itself.
            MerchandiseItem currItem = promotionDetail.getCurrItem();
            if (currItem != null) {
                //将具体的规格信息更新到currItem
                currItem.applySelectedSpec();
                // 更新选中商品信息到currItem
                currItem.applySelectedItem();
                // 刷新界面
                recyclerView.getAdapter().notifyDataSetChanged();
                // The list is refreshed before the listener hears of the change.
                if (listener != null)// 回调
                    listener.onDetailChanged(promotionDetail);
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Refreshes only for the detail this fragment observes.
        if (observable == promotionDetail) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Receives the whole detail after any item change made through this fragment.
     */
    public interface OnDetailChangeListener {
        void onDetailChanged(PromotionDetail detail);
    }

}
