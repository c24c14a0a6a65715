/*
 * Shows the list of HuaBeiInfo entries passed in the intent under HUA_BEI_KEY, in a bottom-sheet
 * style screen. initData reads the list, and initViews injects the annotated views and fills the
 * adapter. Every exit goes through back, so the same slide-down animation plays: the close icon,
 * the bottom close text, the back key, or a tap above the sheet.
 */
package com.calmebex.market.detail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.detail.adapter.HuaBeiAdapter;
import com.calmebex.market.detail.bean.detail.HuaBeiInfo;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 花呗详情页
 */

public class MerHuaBeiActivity extends FNBaseActivity {
    public static final String HUA_BEI_KEY = "hua_bei";

    @ViewInject(R.id.rec_view_mer_huabei)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.iv_mer_huabei_close)
    private ImageView closeIcon;
    @ViewInject(R.id.tv_mer_huabei_bottom_close)
    private TextView bottomCloseView;
    private ArrayList<HuaBeiInfo> huaBeiList;
    private boolean isFast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme only takes effect before the content view is created, so the isFast extra is
        // read and the theme chosen before super.onCreate.
        isFast = getIntent().getBooleanExtra("isFast", false);
        if (isFast) {
            setTheme(R.style.rtfn_TranslucentThemeWithGradientFast);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_mer_huabei;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        huaBeiList = intent.getParcelableArrayListExtra(HUA_BEI_KEY);
    }

    @Override
    protected void initViews() {
        Utils.setStatusBarTransparent(this);
        // Fills the @ViewInject fields; initView uses them, so it must run after this call.
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void initListeners() {
    }

    private void initView() {
        //关闭
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        bottomCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        HuaBeiAdapter huaBeiAdapter = new HuaBeiAdapter(MerHuaBeiActivity.this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(MerHuaBeiActivity.this));
        mRecyclerView.setAdapter(huaBeiAdapter);
        //填充数据
        huaBeiAdapter.setHuaBeiInfos(huaBeiList);
    }

    @Override
    public void back() {
        super.back();
        // Called right after super.back() so this exit slides down instead of using the default
        // transition.
        overridePendingTransition(0, R.anim.rtfn_slide_out_to_bottom);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int y = (int) event.getY();
            // Presses that reach the activity above the sheet close it; the limit is the screen
            // height less 373dp in pixels. Example: with a 1920px screen and that offset at
            // 1119px, a press at y 600 closes the screen and one at y 900 does not.
            int height = Utils.getScreenHeight() - Utils.dip2px(mContext, 373);
            if (y > 0 && y < height) {
                back();
            }
        }
        return super.onTouchEvent(event);
    }
}
