/*
 * Shows a paged history list for one point account, identified by the "EXTRA_POINT_ID" extra.
 * initData reads the type and the id. initListeners builds the title bar and the list fragment and
 * swaps both into the layout in one transaction. The nested fragment gives CommonListFragment an
 * adapter, a request for the next page and a parser that extracts the list and the total page
 * count.
 */
package com.calmebex.market.account.activity;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.BaseAdapter;

import com.calmebex.market.R;
import com.calmebex.market.account.adapter.PointHistoryAdapter;
import com.calmebex.market.account.fragment.CommonListFragment;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.base.ResponseParser;
import com.calmebex.market.common.bean.newbean.PointHistoryEntity;
import com.calmebex.market.common.category.TitleBarFragment;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.request.ApiRequest;
import com.wellavia.datamodel.valuebean.response.ResponseData;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PointHistoryActivity extends FNBaseActivity {

    private int pointType;
    private String pointId;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_point_history_layout;
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing type defaults to 2, the account-balance detail case below.
        pointType = getIntent().getIntExtra("EXTRA_POINT_TYPE", 2);
        pointId = getIntent().getStringExtra("EXTRA_POINT_ID");
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        TitleBarFragment titleBarFragment = null;
        // Only type 2 creates a title bar, sets pageId 48 and sends event 54.
        if (pointType == 2) {
            titleBarFragment = new TitleBarFragment(R.string.rtfn_account_balance_detail, 0, null, 0, null);
            pageId = "48";//账户余额明细
            Track track = new Track(2);
            track.setEventID("54");
            TrackUtils.onTrack(track);
            
        }
        PointHistoryListFragment pointHistoryListFragment = new PointHistoryListFragment();
        // The id is set before the fragment is committed, so buildRequest can send it.
        pointHistoryListFragment.setPointId(pointId);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.title_bar,titleBarFragment);
        fragmentTransaction.replace(R.id.list,pointHistoryListFragment);
        // Both replaces go in one transaction, so the title and the list appear together.
        fragmentTransaction.commit();
    }


    public static class PointHistoryListFragment extends CommonListFragment
    {
    	private String pointId = "";
    	
    	public void setPointId(String pointId)
    	{
    		this.pointId = pointId;
    	}
    	
        @Override
        protected BaseAdapter createAdapter(List data) {
            FragmentActivity context = getActivity();
            // No adapter is made once the fragment is detached and getActivity returns null.
            if(context != null)
                return new PointHistoryAdapter(context,(ArrayList) data);
            else
                return null;
        }

        @Override
        protected ApiRequest buildRequest() {
            HashMap<String,Object> params = new HashMap<String,Object>();
            params.put("token", FNApplication.getInstance().getAccountInfo().token);
            params.put("pointId", pointId);
            params.put("onePageSize", 10);
            // The pre-increment advances the inherited page counter on every build, so each call
            // asks for the following page of 10 entries. If the counter starts at 0, the first
            // call asks for page 1.
            params.put("pageIndex", ++pageIndex);
            String requestBody = ApiRequestManager.getInstance().toJsonString(params);
            return new ApiRequest(getActivity(), FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscGetpointhistory,
                    requestBody, new ResponseParser(PointHistoryEntity.class));
        }
        @Override
        protected List parseData(ResponseData data) {
            PointHistoryEntity entity = (PointHistoryEntity) data.getBody();
            listView.setDividerHeight(0);
            // totalPageCount is taken from the response for the base class. The divider height is
            // reset to 0 on each parse.
            totalPageCount = entity.getTotalPageCount();
            return entity.getHistoryList();
        }
    }

}
