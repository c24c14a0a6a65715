/*
 * Shows a screen of a marketing activity's gifts, taken from an ActivityInfo passed in the launch
 * intent, in a horizontal list that opens a product detail page when a gift is tapped. The base
 * activity's hooks run the setup: parseIntent stores the ActivityInfo, initTitleBar hides the
 * title bar, and initView builds the list and the close handlers. Tapping the content area, the
 * close button or the system back key all end in back(), which closes with a slide-down exit
 * animation.
 */
package com.rt.market.fresh.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.search.adapter.GiftAdapter;
import com.rt.market.fresh.search.bean.ActivityInfo;
import com.rt.market.fresh.search.bean.GiftInfo;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.util.ByteStreamSource;
import lib.resource.R;

public class MarketingBottomGiftActivity extends BaseActivity {
    public static final String EXTRA_GIFT_INFO = "GIFT_INFO";//赠品信息数据

    private ActivityInfo activityInfo;

    private RecyclerView giftRecyclerView;
    private GiftAdapter giftAdapter;
    private ImageButton closeButton;
    private RelativeLayout contentLayout;

    @Override
    protected void parseIntent(Bundle bundle, Intent intent) {
        super.parseIntent(bundle, intent);
        Intent mIntent = getIntent();
        // Read from getIntent() rather than the intent parameter; activityInfo stays null when the
        // extra is absent, and that null is handed to the GiftAdapter as is.
        activityInfo = (ActivityInfo) mIntent.getSerializableExtra(EXTRA_GIFT_INFO);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_marketing_gift_show;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        setTransparentStatusBar(this);
        closeButton = (ImageButton) findViewById(R.id.btn_close);
        giftRecyclerView = (RecyclerView) findViewById(R.id.bottom_gift_rv);
        contentLayout = (RelativeLayout) findViewById(R.id.layout_content);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftAdapter = new GiftAdapter(this, activityInfo);
        giftRecyclerView.setLayoutManager(lm);
        // Each item that qualifies gets a 25 dp right gap, converted to pixels against the
        // application context.
        giftRecyclerView.addItemDecoration(new RightSpaceDecoration(ByteStreamSource.getInstance().dpToPx(getApplicationContext(), 25)));
        giftRecyclerView.setAdapter(giftAdapter);
        giftAdapter.setOnGiftClickListener(new GiftAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(GiftInfo giftInfo) {
                DetailActivity.startDetail(MarketingBottomGiftActivity.this, giftInfo.goodsId);
                // Position -1 and a null content mean the track carries only its type, page and
                // column.
                trackClick("2", "13", "100011", -1, null);
            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

    @Override
    public void back() {
        super.back();
        // Enter animation 0 means no animation for the screen underneath, while this screen slides
        // out to the bottom; it is set after super.back() so it applies to the transition that
        // call starts.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs the back() override after the default back handling, so the slide-out animation is
        // also set for the back key.
        back();
    }

    public static void setTransparentStatusBar(Activity activity) {
        try {
            // Both the status bar colour call and the system-bar flag need API 21; on older
            // devices the status bar is left unchanged, and any exception is only printed.
            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加右边距
     */
    public class RightSpaceDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public RightSpaceDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildItemId(view) != 0) {
                outRect.right = space;
            }
        }
    }

    /**
     * 页面点击埋点
     *
     * @param trackType：跟踪类型标识
     * @param pageID：页面标示
     * @param colNum：参数位置
     * @param posContent：参数内容
     */
    private void trackClick(String trackType, String pageID, String colNum, int position, String posContent) {
        Track track = new Track();
        track.setTrack_type(trackType)
                .setPage_id(pageID)
                .setPage_col(colNum);
        if (position != -1) {
            track.setCol_position(String.valueOf(position));
        }
        if (posContent != null) {
            track.setCol_pos_content(posContent);
        }
        TrackReporter.send(track);
    }
}
