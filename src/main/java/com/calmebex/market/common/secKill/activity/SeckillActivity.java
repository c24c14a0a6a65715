/*
 * Hosts two tabs, the seckill list and the user's reminders, by swapping fragments inside one
 * container. Each fragment is created on its first selection and later only hidden or shown, so it
 * keeps its state between switches. currentIndex records the visible tab and drives both the slide
 * direction and whether the toolbar's share and description actions reach the list fragment. The
 * starting tab is chosen from the defaultPage extra by simulating a tab click, so startup takes
 * the same path as a user tap. The sm_seq extra is handed on to the list fragment.
 */
package com.calmebex.market.common.secKill.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.secKill.tab.MySeckillFragment;
import com.calmebex.market.common.secKill.tab.SeckillFragment;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.EmptyUtils;
import com.calmebex.market.view.TabView;

public class SeckillActivity extends FNBaseActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;

    private TabView listTab;
    private TabView myTab;

    /**
     * 0 until the first tab is shown, then 1 for the list tab or 2 for reminders.
     */
    private int currentIndex;

    private Toolbar toolbar;

    private TextView toolbarTitle;
    private ImageView titleImage;

    private SeckillFragment seckillListFragment;
    private MySeckillFragment seckillRemindFragment;

    private String smSeq;

    @Override
    protected void initData() {
        super.initData();

        smSeq = getIntent().getStringExtra("sm_seq");
        // When EmptyUtils reports the extra empty, it is replaced by an empty string before
        // reaching the list fragment.
        if (EmptyUtils.isEmpty(smSeq)) {
            smSeq = "";
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_skill;
    }

    @Override
    protected void initViews() {
        super.initViews();

        fragmentManager = getSupportFragmentManager();

        // initToolbar triggers the first switchTab through performClick, so fragmentManager must
        // be assigned before this call.
        initToolbar();

        // 秒杀列表页曝光埋点
        Track track = new Track(1);
        track.setPage_id("16").setPage_col("4020").setTrack_type("1");
        TrackUtils.onTrack(track);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.rtfn_detail_back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeckillActivity.this.finish();
            }
        });
        toolbar.inflateMenu(R.menu.rtfn_menu_skill_more);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.share:
                        // Menu actions work only while the list tab is visible and its fragment
                        // exists; on the reminder tab they do nothing.
                        if (currentIndex == 1 && seckillListFragment != null) {
                            seckillListFragment.share();
                        }
                        break;
                    case R.id.desc:
                        if (currentIndex == 1 && seckillListFragment != null) {
                            seckillListFragment.openMijiUrl();
                        }
                        break;
                }
                return false;
            }
        });
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        titleImage = (ImageView) findViewById(R.id.img_title);
        // This text is visible only on the reminder tab; the list tab shows the title image
        // instead.
        toolbarTitle.setText("我的提醒");
        toolbarTitle.setVisibility(View.GONE);
        titleImage.setVisibility(View.VISIBLE);

        listTab = (TabView) findViewById(R.id.tab_list);
        myTab = (TabView) findViewById(R.id.tab_my);

        listTab.setTextColors(getResources().getColor(R.color.rtfn_color_black), getResources().getColor(R.color.rtfn_app_color_primary),
                getResources().getColor(R.color.rtfn_app_color_primary), getResources().getColor(R.color.rtfn_app_color_primary));
        myTab.setTextColors(getResources().getColor(R.color.rtfn_color_black), getResources().getColor(R.color.rtfn_app_color_primary),
                getResources().getColor(R.color.rtfn_app_color_primary), getResources().getColor(R.color.rtfn_app_color_primary));

        listTab.setDrawables(getResources().getDrawable(R.drawable.rtfn_icon_seckill_off), getResources().getDrawable(R.drawable.rtfn_icon_seckill_on));
        myTab.setDrawables(getResources().getDrawable(R.drawable.rtfn_icon_remind_off), getResources().getDrawable(R.drawable.rtfn_icon_remind_on));

        listTab.setText("星河秒杀");
        myTab.setText("我的提醒");

        listTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
        // defaultPage 1 opens reminders, and a missing extra or any other value opens the list.
        // performClick goes through onClick and then switchTab.
        if (this.getIntent().getIntExtra("defaultPage", 0) == 1) {
            myTab.performClick();
        } else {
            listTab.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_list:
                this.switchTab(1);
                break;
            case R.id.tab_my:
                this.switchTab(2);
                break;
        }
    }

    /**
     * Animation direction follows the index: from 0 or 2 to 1 the new view slides in from the
     * left, and from 1 to 2 it slides in from the right. Reselecting the current tab sets no
     * animation but still hides and re-shows the fragments.
     */
    public void switchTab(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentIndex != index) {
            if (index > currentIndex) {
                transaction.setCustomAnimations(R.anim.rtfn_slide_in_right, R.anim.rtfn_slide_out_left);
            }
            if (index < currentIndex) {
                transaction.setCustomAnimations(R.anim.rtfn_slide_in_left, R.anim.rtfn_slide_out_right);
            }
            currentIndex = index;
        }
        // Hiding every existing fragment first and then adding or showing only the chosen one
        // leaves exactly one visible.
        hideFragments(transaction);
        switch (index) {
            case 1:
                if (seckillListFragment == null) {
                    seckillListFragment = new SeckillFragment();
                    seckillListFragment.setSmSeq(smSeq);
                    // First selection adds the fragment to the container; later selections only
                    // show it.
                    transaction.add(R.id.container, seckillListFragment);
                } else {
                    transaction.show(seckillListFragment);
                }

                listTab.setChecked(true);
                myTab.setChecked(false);

                toolbarTitle.setVisibility(View.GONE);
                titleImage.setVisibility(View.VISIBLE);
                // The toolbar's more button is shown only with the list tab, matching the menu
                // actions that require currentIndex 1.
                toolbar.findViewById(R.id.moreBtn).setVisibility(View.VISIBLE);
                break;
            case 2:
                if (seckillRemindFragment == null) {
                    seckillRemindFragment = new MySeckillFragment();
                    transaction.add(R.id.container, seckillRemindFragment);
                } else {
                    transaction.show(seckillRemindFragment);
                }
                myTab.setChecked(true);
                listTab.setChecked(false);

                toolbarTitle.setVisibility(View.VISIBLE);
                titleImage.setVisibility(View.GONE);
                toolbar.findViewById(R.id.moreBtn).setVisibility(View.GONE);
                break;
        }
        transaction.commit();
    }

    /**
     * Skips fragments that have not been created yet, because the tab they belong to has never
     * been opened.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (seckillListFragment != null) {
            transaction.hide(seckillListFragment);
        }
        if (seckillRemindFragment != null) {
            transaction.hide(seckillRemindFragment);
        }
    }

}
