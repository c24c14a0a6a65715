/*
 * Lets the user pick a negative-feedback reason from a list supplied by the caller and returns the
 * choice. start launches this screen for a result from a fragment and passes the list and an id.
 * initData reads both, and initListeners builds the adapter with them. The OK button sends back
 * the selected reason with RESULT_OK.
 */
package com.calmebex.market.account.comment.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.comment.adapter.NegativeReasonAdapter;
import com.calmebex.market.account.comment.bean.NegativeReason;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.base.FNBaseActivity;

import java.util.ArrayList;

public class NegativeReasonActivity extends FNBaseActivity {

    private static final String TAG = NegativeReasonActivity.class.getName();
    private ArrayList<NegativeReason> reasonList;
    public static final String REASON_LIST_KEY = "REASON_LIST" + TAG;
    public static final String REASON_SELECT_KEY = "REASON_SELECT" + TAG;
    public static final String RESULT_ID_KEY = "RESULT_ID" + TAG;
    private NegativeReasonAdapter reasonAdapter;
    private RecyclerView mRecyclerView;
    private Intent intent;
    private TextView btnOk;

    /**
     * Used as the id when the launching intent has no RESULT_ID_KEY extra.
     */
    public static final int NO_ID = -100;
    private int id;

    /**
     * The screen is started through the fragment, so the result is delivered to that fragment's
     * onActivityResult with the given requestCode.
     */
    public static void start(BaseFragment fragment, Context mContext, ArrayList<NegativeReason> reasonList, int requestCode, int id) {
        Intent intent = new Intent(mContext, NegativeReasonActivity.class);
        intent.putExtra(REASON_LIST_KEY, reasonList);
        intent.putExtra(RESULT_ID_KEY,id);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_negative_reason;
    }

    @Override
    protected void initData() {

        intent = getIntent();
        reasonList = intent.getParcelableArrayListExtra(REASON_LIST_KEY);
        id = intent.getIntExtra(RESULT_ID_KEY, NO_ID);
    }

    @Override
    protected void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the list was null no adapter exists, and a null reason is returned. The
                // result reuses the launching intent, so it also carries back the original list
                // and id.
                NegativeReason re = null;
                if (reasonAdapter!=null){
                    re =reasonAdapter.getSelectedReason();
                }
                intent.putExtra(REASON_SELECT_KEY, re);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        ((android.support.v7.widget.SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(mLayoutManager);//这里用线性显示 类似于listview
        mRecyclerView.setHasFixedSize(true);
        // With a null list no adapter is set and the list shows nothing; the id goes to the
        // adapter together with the reasons.
        if (reasonList!=null){

            reasonAdapter = new NegativeReasonAdapter(this,reasonList,id);
            mRecyclerView.setAdapter(reasonAdapter);
        }
    }
}
