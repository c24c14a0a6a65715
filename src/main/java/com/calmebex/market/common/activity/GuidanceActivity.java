/*
 * Shows guide pages in a ViewPager, chosen by the location extra, and closes when the user is done
 * with them. Each GuidanceFragment reports touches back through onTouched, which moves to the next
 * page or leaves from the last one. A swipe past the right end also closes the screen, detected
 * through the pager's right edge effect. currentPage is written by onPageSelected and read by
 * onTouched.
 */
package com.calmebex.market.common.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.adapter.GuidanceAdapter;
import com.calmebex.market.common.category.GuidanceFragment;
import com.calmebex.market.view.PageControlView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class GuidanceActivity extends FNBaseActivity implements View.OnClickListener, GuidanceFragment.GuidanceListener{

    public static final String TAG = GuidanceActivity.class.getSimpleName();

    public static final String EXTRA_LOCATION = "location";
    public static final String LOCATION_CENTER = "center";

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    private String location;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private PageControlView pageControlView;
    private int currentPage;
    private EdgeEffectCompat rightEdgeEffect;

    // <editor-fold desc="生命周期">
    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_guidance;
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // The location extra decides which pages createFragments builds; only center is handled.
        location = intent.getStringExtra(EXTRA_LOCATION);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // 创建对应引导页
        fragments = createFragments(location);
        // ViewPager
        viewPager = (ViewPager) findViewById(R.id.vp_guidance);
        viewPager.setAdapter(new GuidanceAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnClickListener(this);
        // PageControl
        pageControlView = (PageControlView) findViewById(R.id.pageControlView);
        // Dots are set up for every page, but the indicator is then hidden.
        pageControlView.setupIndicators(R.drawable.rtfn_dot_normal_opaque_white, R.drawable.rtfn_dot_focused_opaque_white, fragments.size());
        // 隐藏指示器
        pageControlView.setVisibility(View.GONE);

        // 尝试获取滑动到最右时的边缘效果
        try {
            // mRightEdge is a private ViewPager field read through reflection. If the lookup
            // fails, the exception is printed, rightEdgeEffect stays null and overscrolling no
            // longer closes the screen.
            final Field leftEdgeField = viewPager.getClass().getDeclaredField("mLeftEdge");
            final Field rightEdgeField = viewPager.getClass().getDeclaredField("mRightEdge");

            if (leftEdgeField != null && rightEdgeField != null) {
                leftEdgeField.setAccessible(true);
                rightEdgeField.setAccessible(true);
                rightEdgeEffect = (EdgeEffectCompat) rightEdgeField.get(viewPager);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int status) {
            }

            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
                // A right edge effect that is still animating means the user pulled past the last
                // page, so the screen finishes.
                if(rightEdgeEffect != null && !rightEdgeEffect.isFinished()) {
                    // 滑动到极限，关闭页面
                    finish();
                }
            }

            @Override
            public void onPageSelected(int page) {
                // currentPage starts at 0 and tracks the settled page for onTouched.
                currentPage = page;
                pageControlView.onPageSelected(page);
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected void handleResult(int what, Message msg) {
        super.handleResult(what, msg);
    }
    // </editor-fold>

    // <editor-fold desc="公有方法">
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTouched() {
        // With the single center page, lastPage is 0, so the first touch calls back().
        int lastPage = fragments.size() - 1;

        if(currentPage == lastPage) {
            // 触摸最后一页，关闭页面
            back();
        } else {
            // 跳转到下一页
            viewPager.setCurrentItem(currentPage + 1);
        }
    }
    // </editor-fold>

    // <editor-fold desc="私有方法">
    private ArrayList<Fragment> createFragments(String location) {
        // Appends to the fragments field and returns that same list. Any location other than
        // center leaves it empty.
        switch (location) {
            case LOCATION_CENTER:
                GuidanceFragment cGuidanceFragment = GuidanceFragment.newInstance(TYPE_FIRST);
                cGuidanceFragment.setGuidanceListener(this);
                fragments.add(cGuidanceFragment);
                break;
        }
        return fragments;
    }
    // </editor-fold>

}
