/*
 * Shows a recommended-merchandise list with a back-to-top button that fades in and out.
 * initListeners wires the layout manager, the adapter with its cart and item click listeners and
 * the scroll listener, and then loads the list unless the fragment was created in fast mode.
 * loadRecommendList shows a cancelable progress dialog, requests recommendations, appends the
 * merchandise of the first RecommendInfo to the adapter and fades the dialog out on both success
 * and error. The scroll listener shows the button once the first visible row is past index 2 and
 * hides it otherwise, and backTopVisible makes each change run only once. Click handlers send a
 * Track event first and then open either the cart dialog or the detail page.
 */
package com.calmebex.market.detail.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.RecommendInfo;
import com.calmebex.market.common.bigdata.ApiRequestBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.adapter.MerchandiseAdapter;
import com.calmebex.market.home.model.NetHomeRec;
import com.calmebex.market.shopcart.a.ShopcartDialog;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function:为你推荐的fragment
 */

public class RecommendFragment extends BaseFragment{

    /**
     * Passed as the second argument of buildGuessRequest.
     */
    private static final int DEFAULT_PAGE_TYPE = 1;
    /**
     * Length in milliseconds of both the show and the hide animation.
     */
    private static final int ANIM_DURATION = 400;

    private String smSeq;
    /**
     * Set by setSmSeq when smSeq is numeric; it only chooses page id "66" instead of "9" in
     * itemClickListener.
     */
    private boolean isMall = false;
    private RecyclerView recommendRecyclerView;
    private ImageView backTopView;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    /**
     * Records the state the button is animating toward, not the view's current visibility, and is
     * flipped as soon as an animation starts.
     */
    private boolean backTopVisible = false;
    private MerchandiseAdapter merchandiseAdapter;
    private boolean isFast = false;

    /**
     * When isFast is true, initListeners skips the first load, so the caller has to call
     * loadRecommendList itself.
     */
    public static RecommendFragment newInstance(boolean isFast){
        RecommendFragment fragment = new RecommendFragment();
        fragment.isFast = isFast;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_none_existent;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindViews(View view) {
        recommendRecyclerView = (RecyclerView) view.findViewById(R.id.rec_view_recommend_none_existent);
        backTopView = (ImageView) view.findViewById(R.id.iv_back_top);

        backTopView.setOnClickListener(new BackTopClickListener());
    }

    @Override
    protected void initListeners() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recommendRecyclerView.setLayoutManager(layoutManager);

        merchandiseAdapter = new MerchandiseAdapter(activity);
        merchandiseAdapter.setOnCartClickListener(addCartListener);
        merchandiseAdapter.setOnItemClickListener(itemClickListener);
        merchandiseAdapter.setHasMore(true);
        recommendRecyclerView.setAdapter(merchandiseAdapter);
        recommendRecyclerView.addOnScrollListener(new ScrollListener());
        merchandiseAdapter.notifyDataSetChanged();

        if(!isFast){
            loadRecommendList();
        }
    }

    public void loadRecommendList(){
        // The dialog times out after 5000 ms and can be cancelled, so it does not depend on the
        // callback to close it.
        ProgressDialogUtils.showCancelableWithTimeout(activity, 5000);
        ApiRequestBuilder.getInstance().buildGuessRequest(996, DEFAULT_PAGE_TYPE, new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, ApiResponse response, boolean isTimeout, String timeStamp) {
                // Each level is checked before the next cast or access; an empty body, a null
                // NetHomeRec or an empty recommendList leaves the adapter unchanged.
                if (!StringUtils2.getInstance().isNullOrEmpty(response.body)) {
                    NetHomeRec netHomeRec = (NetHomeRec) response.getBody();
                    if (!StringUtils2.getInstance().isNullOrEmpty(netHomeRec)) {
                        ArrayList<RecommendInfo> recInfos = netHomeRec.recommendList;
                        if (!StringUtils2.getInstance().isEmpty(recInfos)) {
                            recInfos.get(0).getKeyword();
                            // Only the first RecommendInfo is shown, and any later entries in
                            // recommendList are not used.
                            ArrayList<Merchandise> merchandises = recInfos.get(0).getMerchandiseList();
                            showMerchandise(merchandises);
                        }
                    }
                }
                // Reached on every success path, whether or not any data was added.
                ProgressDialogUtils.fadeOut();
            }

            @Override
            public void onError(int requestCode, int statusCode, String response, String timeStamp) {
                ProgressDialogUtils.fadeOut();
            }
        });
    }

    private void showMerchandise(List<Merchandise> list) {
        // A null or empty list adds nothing, so the adapter keeps its current rows.
        if (!Utils.isEmpty(list)) {
            merchandiseAdapter.addMerchandises(list, false);
        }
    }

    public void setSmSeq(String smSeq) {
        this.smSeq = smSeq;
        this.isMall = Utils.isNumeric(smSeq);
    }

    /**
     * The animator is built on first use and reused: alpha goes from 0 to 1 and translationY from
     * 0 to minus 20 dp, with deceleration.
     */
    private void showBackTop(){
        if(!backTopVisible){
            // Cancelling an Android animator also fires onAnimationEnd, so the hide listener sets
            // the view INVISIBLE here; that is why VISIBLE is set after this cancel and not before
            // it.
            if(hideAnimator != null){
                hideAnimator.cancel();
            }
            if(showAnimator == null){
                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                PropertyValuesHolder translation = PropertyValuesHolder.ofFloat("translationY", 0, -Utils.dip2px(mContext, 20));
                showAnimator = ObjectAnimator.ofPropertyValuesHolder(backTopView, alpha, translation).setDuration(ANIM_DURATION);
                showAnimator.setInterpolator(new DecelerateInterpolator());
            }
            backTopView.setVisibility(View.VISIBLE);
            showAnimator.start();
            backTopVisible = true;
        }
    }

    /**
     * Mirrors showBackTop, moving from minus 20 dp back to 0 while fading out.
     */
    private void hideBackTop(){
        if(backTopVisible){
            if(showAnimator != null){
                showAnimator.cancel();
            }
            if(hideAnimator == null){
                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                PropertyValuesHolder translation = PropertyValuesHolder.ofFloat("translationY", -Utils.dip2px(mContext, 20), 0);
                hideAnimator = ObjectAnimator.ofPropertyValuesHolder(backTopView, alpha, translation).setDuration(ANIM_DURATION);
                hideAnimator.setInterpolator(new DecelerateInterpolator());
                // The view becomes INVISIBLE only when the animation ends, so the fade stays
                // visible while it plays, and INVISIBLE keeps the button's layout space.
                hideAnimator.addListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animation) { }
                    @Override public void onAnimationEnd(Animator animation) { backTopView.setVisibility(View.INVISIBLE);}
                    @Override public void onAnimationCancel(Animator animation) { }
                    @Override public void onAnimationRepeat(Animator animation) { }
                });
            }
            hideAnimator.start();
            backTopVisible = false;
        }
    }

    /**
     * Tracks the cart tap with page id "9" and a 1-based position, so adapter position 0 is sent
     * as "1", and passes the abtest string as it is. It then opens ShopcartDialog; every callback
     * is empty, so the result of adding to the cart is not handled here.
     */
    private MerchandiseAdapter.MerchandiseCartListener addCartListener = new MerchandiseAdapter.MerchandiseCartListener() {
        @Override
        public void onCartClick(Merchandise merchandise, int position) {
            Track track = new Track(1);
            track.setPage_id("9").setPage_col("TJMC0031").setTrack_type("2").setCol_pos_content(merchandise.getSm_seq()).setCol_position(String.valueOf(position+1));
            if(!Utils.isEmpty(merchandise.getAbtest()))
                track.setAbtest(merchandise.getAbtest());
            TrackUtils.onTrack(track);
            // 添加购物车
            ShopcartDialog.newInstance(15, merchandise.getSm_seq()).showWithListener(getChildFragmentManager(), new DefaultCartCallback() {
                @Override
                public void onError(int requestCode, final String msg) {
                }

                @Override
                public void onProgress(final int count) {
                }

                @Override
                public void onSuccess(final boolean isSuccess) {
                }
            });
        }
    };

    /**
     * Unlike the cart path, a non-empty abtest value is wrapped in a map under the key "rmd". The
     * page id follows isMall, and then the detail page opens.
     */
    private MerchandiseAdapter.MerchandiseClickListener itemClickListener = new MerchandiseAdapter.MerchandiseClickListener() {
        @Override
        public void onItemClick(Merchandise merchandise, int position) {
            Track track = new Track(1);
            track.setPage_col("TJMC0031").setTrack_type("2").setCol_pos_content(merchandise.getSm_seq()).setCol_position(String.valueOf(position+1));
            if(!Utils.isEmpty(merchandise.getAbtest())){
                Map<String,String> abTest = new HashMap<>();
                abTest.put("rmd",merchandise.getAbtest());
                track.setAbtest(abTest);
            }
            if(isMall)track.setPage_id("66");
            else track.setPage_id("9");
            TrackUtils.onTrack(track);
            MerDetailActivity.startDetail(activity, merchandise.getSm_seq());
        }
    };

    /**
     * findFirstVisibleItemPosition returns -1 on an empty list, which takes the hide branch. Index
     * 3 or higher shows the button and index 2 or lower hides it. Because the button state is
     * guarded, the many onScrolled calls per gesture cause no restart.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener{
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recommendRecyclerView.getLayoutManager();
            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            if(firstItemPosition > 2){
                showBackTop();
            } else {
                hideBackTop();
            }
        }
    }

    private class BackTopClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Only scrolls; the button is hidden by the scroll listener once the first visible
            // index drops to 2 or lower.
            recommendRecyclerView.smoothScrollToPosition(0);
        }
    }
}
