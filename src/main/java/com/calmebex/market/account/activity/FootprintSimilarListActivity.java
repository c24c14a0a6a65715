/*
 * Shows a list of merchandise similar to one item, named by a sequence string that start() puts in
 * the intent and initData reads back. initViews builds the list around the merchandises list and a
 * hidden footer. initListeners then sends a request tagged REQUEST_SIMILAR built from that string.
 * onSuccess fills the adapter from the first recommendation group, or shows the no-data view. The
 * image-loading handle is created in initViews, shared with the adapter, and released in
 * onDestroy.
 */
package com.calmebex.market.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.MerchandiseAdapter;
import com.calmebex.market.account.api.GoodsCollectionApi;
import com.calmebex.market.account.bean.NetFootprintSimilar;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FootprintSimilarListActivity extends FNBaseActivity implements View.OnClickListener,ExNetIble{
    
    private static final String TAG = FootprintSimilarListActivity.class.getName();

    /**
     * Request code that links the request in initListeners to its branches in onInitNet and
     * onSuccess.
     */
    private static final int REQUEST_SIMILAR = 1;

    /**
     * Inflated with its loading part hidden and its no-data part shown, then kept gone until a
     * non-empty result arrives, so it appears only after loaded items.
     */
    private View footerView;

    private ArrayList<Merchandise> merchandises = new ArrayList<>();
    private MerchandiseAdapter similarAdapter;
    private View noDataView;
    /**
     * Created in initViews and passed to the adapter for image loading; released and nulled in
     * onDestroy.
     */
    private com.lidroid.xutils.BitmapUtils requestHandle;
    
    private static final String SM_SEQ = "sm_seq";
    /**
     * Read in initData and used by initListeners to build the request parameters, so initData must
     * have run before initListeners.
     */
    private String smSeq;
    
    
    public static void start(Activity activity,String smSeq) {
        Intent intent = new Intent(activity,FootprintSimilarListActivity.class);
        intent.putExtra(SM_SEQ, smSeq);
        ActivityStack.getInstance().startIntent(activity,intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_footprint_similar_list;
    }

    @Override
    protected void initData() {
        super.initData();
        // Passes this activity as the first of the three callbacks and leaves the other two null.
        setCallbacks(this, null, null);

        Intent intent = getIntent();
        smSeq = intent.getStringExtra(SM_SEQ);
    }

    @Override
    protected void initViews() {
        super.initViews();
        requestHandle = Utils.createBitmapUtils(this, TAG);

        noDataView = findViewById(R.id.layout_no_data);
        noDataView.setVisibility(View.GONE);
        ListView similarList = (ListView) findViewById(R.id.lv_similar);
        if (merchandises == null) {
            merchandises = new ArrayList<>();
        }
        similarAdapter = new MerchandiseAdapter(context,merchandises,requestHandle);
        footerView = getLayoutInflater().inflate(R.layout.rtfn_listview_footer_loading_coupon, null);
        footerView.findViewById(R.id.item_loading_layout).setVisibility(View.GONE);
        footerView.findViewById(R.id.list_no_data_layout).setVisibility(View.VISIBLE);
        // The footer is added before setAdapter, which older ListView versions require; false
        // keeps it unselectable.
        similarList.addFooterView(footerView, null, false);
        footerView.setVisibility(View.GONE);
        similarList.setAdapter(similarAdapter);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        Map<String,String> mParams = GoodsCollectionApi.getInstance().buildCollectParams(smSeq);
        // The response is parsed as NetFootprintSimilar and delivered to onSuccess with code
        // REQUEST_SIMILAR.
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.bigDataCartsimilaritems, mParams, REQUEST_SIMILAR, true, NetFootprintSimilar.class);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        getNavigationBar().getLeftView().setOnClickListener(this);
        getNavigationBar().getTitleView().setText(R.string.rtfn_find_similar_list_title);
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        return new LoadingController.Callback() {
            @Override
            public void show() {
            }

            @Override
            public void onRetry() {
                // A retry only restores the default content; it issues no new request here.
                showDefaultContent();
            }

            @Override
            public void hide() {
            }
        };
    }

    @Override
    public Map<String,String> onInitNet(int nWhat) {
        // Returns fresh parameters for REQUEST_SIMILAR and null for any other code.
        HashMap<String,String> mParam = null;
        switch (nWhat) {
            case REQUEST_SIMILAR :
                mParam = ApiRequestManager.getInstance().newParams();
                break;
        }
        return mParam;
    }

    @Override
    public void onSuccess(int nWhat,Object mReal,boolean isCache,String tag) {
        if (mReal != null) {
            switch (nWhat) {
                case REQUEST_SIMILAR:
                    if (mReal instanceof NetFootprintSimilar) {
                        NetFootprintSimilar mNetData = (NetFootprintSimilar) mReal;
                        // Lists data only when handleResponseError reports nothing and a body
                        // exists; otherwise only error code 700 shows the no-data view, and other
                        // errors change nothing here.
                        if (!handleResponseError(nWhat, mNetData) && mNetData.body != null) {
                            NetFootprintSimilar body = mNetData.body;
                            // Only group 0 is used: with two recommendation groups, only the first
                            // group's MerchandiseList is shown. An empty recommendList or an empty
                            // first group shows the no-data view instead.
                            if (!StringUtils2.getInstance().isEmpty(body.recommendList) &&
                                    !StringUtils2.getInstance().isEmpty(body.recommendList.get(0).MerchandiseList)) {
                                similarAdapter.setList(body.recommendList.get(0).MerchandiseList);
                                similarAdapter.notifyDataSetChanged();
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        } else if (mNetData.errorCode==700) {
                            // no similar goods
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    }


    @Override
    public void onError(int nWhat,int nErrorno,String strMsg,String tag) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                back();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handle is released before the field is nulled, so the adapter no longer gets a live
        // loader.
        Utils.releaseBitmapUtils(requestHandle);
        requestHandle = null;
        AppCleaner.clearTextLineCache();
    }
}
