/*
 * Shows a paged history list for the point ID passed in the intent. The point type extra, default
 * 1, chooses the title, the tracking event ID and the page ID: type 1 uses the coupon detail
 * title, event 53 and page "51", and type 2 uses the account balance title, event 54 and page
 * "48". The resume and pause hooks repeat the same event ID. The nested fragment builds a request
 * for each page and pulls the list and page count out of the response.
 */
package com.calmebex.market.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calmebex.market.R;
import com.calmebex.market.adapter.PointHistoryAdapter;
import com.calmebex.market.net.ApiRequest;
import com.calmebex.market.net.ApiUrls;
import com.calmebex.market.net.HttpResponse2;
import com.calmebex.market.net.ParamEncoder;
import com.calmebex.market.parse.TypeWrapper;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.wellavia.datamodel.valuebean.bean.PointHistoryEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PointHistoryActivity extends BaseActivity {


    private String pointId;
    private int pointType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_history_layout);
        ViewSetupUtils.setupViews((ViewGroup) findViewById(R.id.root),
                PointHistoryActivity.this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // With no type extra the screen behaves as type 1.
        pointType = getIntent().getIntExtra("EXTRA_POINT_TYPE", 1);
        pointId = getIntent().getStringExtra("EXTRA_POINT_ID");
        
        TitleBarFragment title = null;
        if (pointType == 1) {
            title = new TitleBarFragment(R.string.coupon_detail, 0, null, 0, null);
            //埋点 53 现金券明细记录	coupon_detail	现金券明细记录
            TrackObject t53 = new TrackObject();
            t53.setEventID("53");
            TrackUtils.trackOnCreate(t53);

            pageId = "51" ;
        }else if(pointType == 2){
            title = new TitleBarFragment(R.string.account_balance_detail, 0, null, 0, null);
            //埋点 54 账户余额明细记录	account_balance_detail	账户余额明细记录
            TrackObject t54 = new TrackObject();
            t54.setEventID("54");
            TrackUtils.trackOnCreate(t54);

            pageId = "48" ;
        }

        // The title and list fragments are placed in one transaction, which is committed together
        // at the end of onCreate.
        ft.replace(R.id.title_bar, title);
        PointHistoryListFragment pl = new PointHistoryListFragment();
        pl.setPointId(pointId);

        ft.replace(R.id.list, pl);
        ft.commit();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Resume and pause use the same event ID as the create event, so each type's tracking
        // stays paired.
        if(pointType == 1){
            TrackUtils.trackOnResume("53");
        }else if(pointType == 2){
            TrackUtils.trackOnResume("54");
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(pointType == 1){
            TrackUtils.trackOnPause("53");
        }else if(pointType == 2){
            TrackUtils.trackOnPause("54");
        }

    }
    /**
     * Uses the inherited context, listView, currentPageIndex and totalPageCount, and supplies the
     * adapter, the request and the response parsing.
     */
    public static class PointHistoryListFragment extends PagedListFragment {

        /**
         * Stays "" unless setPointId is called; the activity sets it before the fragment is
         * committed.
         */
        private String pointId = "";
        public void setPointId(String pointId){
            this.pointId = pointId;
        }

        @Override
        protected BaseAdapter createAdapter(List mDataList) {
            return new PointHistoryAdapter(context, (ArrayList) mDataList);
        }

        @Override
        protected ApiRequest buildRequest() {

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("token", Utils.getToken(context));
            params.put("pointId", pointId);
            params.put("onePageSize", 20);
            // The index is incremented before it is sent, so each call asks for the next page of
            // 20 and the field then holds the page just requested.
            params.put("pageIndex", ++currentPageIndex);

            String body = ParamEncoder.encode(context, params);
            return new ApiRequest(context, ApiUrls.POINT_HISTORY, body, new TypeWrapper(PointHistoryEntity.class));

        }

        @Override
        protected List parseResponse(HttpResponse2 response) {

            // The cast matches the TypeWrapper for PointHistoryEntity that buildRequest passes to
            // the request.
            PointHistoryEntity body = (PointHistoryEntity) response.getBody();

            // A 10 dp divider, converted to pixels, is set again on every parsed page.
            listView.setDividerHeight(Utils.dip2px(context, 10.0F));
            // The total page count is refreshed from every response.
            totalPageCount = body.getTotalPageCount();
           
            return body.getHistoryList();
        }
    }
}
