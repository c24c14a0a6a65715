/*
 * Pages through a list of picture URLs in a ViewPager with a dot indicator, starting at the index
 * given to startImageScan. The list and the start index come only from the intent; a missing list
 * becomes empty and a missing index becomes 0.
 */
package com.rt.market.fresh.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.detail.adapter.PhotoPagerAdapter;
import com.rt.market.fresh.detail.view.PageControlView;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.res.R;

/**
 * 全图浏览: the product's pictures full screen, from the one tapped; a tap on a picture closes
 * the page.
 */
public class ImageScanActivity extends BaseActivity {
    private static final String EXTRA_PICTURES = "pictures";
    private static final String EXTRA_POSITION = "position";

    private ArrayList<String> pictures;
    private int position;

    public static void startImageScan(Activity activity, ArrayList<String> pictures, int position) {
        Intent intent = new Intent(activity, ImageScanActivity.class);
        intent.putStringArrayListExtra(EXTRA_PICTURES, pictures);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        pictures = intent.getStringArrayListExtra(EXTRA_PICTURES);
        // An empty list still gives the pager an adapter, so the page opens with nothing to swipe
        // instead of failing on a null list.
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        position = intent.getIntExtra(EXTRA_POSITION, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_scan;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        ViewPager pager = (ViewPager) findViewById(R.id.vp_image_scan);
        final PageControlView indicator = (PageControlView) findViewById(R.id.pcv_image_scan);
        pager.setAdapter(new PhotoPagerAdapter(this, pictures));
        // Dots are set up and follow the pager only when there are at least two pictures; with one
        // picture or none the indicator is hidden.
        if (pictures.size() > 1) {
            indicator.initDots(R.drawable.shape_detail_indicator_dot_focus, R.drawable.shape_detail_indicator_dot_normal, pictures.size());
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    indicator.onPageSelected(position);
                }
            });
        } else {
            indicator.setVisibility(View.GONE);
        }
        // The page is set after the adapter is attached, so the pager opens at the tapped picture.
        // The indicator is then set directly so its dots match the start page without waiting for
        // a page change callback; for example, position 2 of 5 marks the third dot.
        pager.setCurrentItem(position);
        indicator.onPageSelected(position);
    }
}
