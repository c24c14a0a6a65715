/*
 * Shows one seckill merchandise, passed in the mer extra, together with a list of similar items
 * fetched from a recommendation request. initData reads the merchandise, initViews builds the
 * adapter with no items and shows a loading dialog, and initListeners sends the request that fills
 * the list and dismisses the dialog. The abtest value from that reply is wrapped as JSON and
 * attached to the exposure event and to later click events. Taps open the detail screen or a
 * shopping cart dialog.
 */
package com.calmebex.market.common.secKill.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bigdata.ApiRequestBuilder;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.RecResponse;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.secKill.adapter.SeckillTakeUpAdapter;
import com.calmebex.market.common.secKill.bean.SeckillMerchandise;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;
import com.calmebex.market.shopcart.a.ShopcartDialog;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class SeckillTakeUpActivity extends FNBaseActivity implements SeckillTakeUpAdapter.SeckillItemClickListener, Observer {

    private SeckillMerchandise merchandise;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private RecyclerView recyclerView;

    private SeckillTakeUpAdapter adapter;

    /**
     * null until the similar-item request succeeds, then a JSON object string with the server
     * value under the key rmd.
     */
    private String abtest;
    /**
     * null until the request succeeds; the adapter is created before that with this null list.
     */
    private ArrayList<Merchandise> items;

    @Override
    public LoadingController.Callback getLoadingState() {
        return new LoadingController.Callback() {

            @Override
            public void show() {
            }

            @Override
            public void hide() {
            }

            @Override
            public void onRetry() {
                showDefaultContent();
            }
        };
    }

    @Override
    protected void initData() {
        super.initData();

        // initListeners dereferences this, so the "mer" extra is required.
        merchandise = getIntent().getParcelableExtra("mer");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_seckill_take_up;
    }

    @Override
    protected void initViews() {
        super.initViews();

        initToolbar();

        // Dismissed by either callback of the similar-item request sent in initListeners.
        ProgressDialogUtils.showLoading(SeckillTakeUpActivity.this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        ApiRequestBuilder.getInstance().buildCartSimilarRequest(merchandise.getSm_seq(), new RequestCallback() {
            @Override
            public void onError(int statusCode, int retCode, String msg, String plainContent) {
                ProgressDialogUtils.fadeOut();
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse apiResponse, boolean isCache, String content) {
                // The dialog is dismissed before parsing, so a failure while parsing still removes
                // it.
                ProgressDialogUtils.fadeOut();
                // Any exception while casting or reading the reply, including a null apiResponse,
                // is caught and printed, and the list stays unchanged.
                try {
                    RecResponse recResponse = (RecResponse) apiResponse.body;
                    // Needs a response, a non-empty recommend list and a non-null first group;
                    // only the first group's merchandise is shown.
                    if (!StringUtils2.getInstance().isNull(recResponse) && !StringUtils2.getInstance().isEmpty(recResponse.getRecommendList())
                            && !StringUtils2.getInstance().isNull(recResponse.getRecommendList().get(0))) {
                        items = recResponse.getRecommendList().get(0).getMerchandiseList();
                        adapter.updateData(merchandise, items);
                        adapter.notifyDataSetChanged();

                        abtest = apiResponse.abtest;
                        android.support.v4.util.ArrayMap<String, String> map = new android.support.v4.util.ArrayMap<>();
                        map.put("rmd", abtest);
                        // For example, a server value of v becomes {"rmd":"v"}.
                        abtest = JsonConverter.getInstance().toJson(map);

                        // Joins the sm_seq of every shown item with commas, for example 11,12,13
                        // for three items, so one event covers all of them.
                        StringBuilder exposureContent = new StringBuilder();
                        // The loop variable shadows the merchandise field within this loop.
                        for (Merchandise merchandise : items) {
                            if (exposureContent.length() == 0) {
                                exposureContent.append(merchandise.getSm_seq());
                            } else {
                                exposureContent.append(",").append(merchandise.getSm_seq());
                            }
                        }
                        //记录曝光
                        Track track = new Track(1);
                        track.setTrack_type("6").setCol_pos_content(exposureContent.toString());
                        track.setPage_id("16").setPage_col("TJME0024");
                        track.setAbtest(abtest);
                        TrackUtils.onTrack(track);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.rtfn_detail_back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeckillTakeUpActivity.this.finish();
            }
        });

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("秒杀");

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // items is still null here; the adapter receives the list later through updateData.
        adapter = new SeckillTakeUpAdapter(this, merchandise, items, this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void update(Observable observable, Object data) {
        // Dismisses the loading dialog only when ToastUtils.showErrorIfApiFailed returns true for
        // the observable.
        if (ToastUtils.showErrorIfApiFailed(observable)) {
            ProgressDialogUtils.fadeOut();
        }
    }

    @Override
    public void onBuyClick(String sm_seq, int position) {
        MerDetailActivity.startDetail(this, sm_seq);

        // Position 0 is not tracked; other positions send a recommendation click with the position
        // and the abtest JSON.
        if (position != 0) {
            //推荐商品点击埋点
            Track track = new Track(1);
            track.setTrack_type("2").setCol_pos_content(sm_seq);
            track.setPage_id("16").setPage_col("TJMC0024");
            track.setCol_position("" + position);
            track.setAbtest(abtest);
            TrackUtils.onTrack(track);
        }
    }

    @Override
    public void onAddToCartClick(Merchandise merchandise, int position) {
        // A null merchandise is ignored and no dialog opens.
        if (merchandise != null) {
            ShopcartDialog dialog = ShopcartDialog.newInstance(17, merchandise.getSm_seq());
            dialog.setMerchandise(merchandise);
            // Every cart callback is empty, so the result of the dialog is not acted on here.
            dialog.showWithListener(getSupportFragmentManager(), new DefaultCartCallback() {
                @Override
                public void onProgress(int count) {
                }

                @Override
                public void onError(int resultCode, String reason) {
                }

                @Override
                public void onSuccess(boolean isSuccess) {
                }
            });
        }
    }

}
