/*
 * Builds a tab strip and a view pager holding five comment tab fragments, each with its own
 * listener and default body text. initView inflates the layout, creates the fragments, registers
 * them with the pager adapter, and then links the tabs to the pager. It also installs a custom
 * view on each tab and keeps it as that tab's tag. Callers fill tabs through setTabData and
 * setAllTabData, rename tabs through setTabTitle, and reach the visible fragment through
 * getCurrentTabFragment. Positions are 0 to 4; any other index throws
 * ArrayIndexOutOfBoundsException.
 */
package com.calmebex.market.detail.comments.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.comments.adapter.CommentsPagerAdapter;
import com.calmebex.market.detail.comments.fragment.CommentTabFragment;
import com.calmebex.market.detail.comments.bean.NetDetailCommentList;

public class ObservableViewPager extends LinearLayout {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CommentsPagerAdapter<CommentTabFragment> pagerAdapter;
    /**
     * Fixed at five slots, matching the five tabs added in initView; indexes outside 0..4 fail in
     * every accessor.
     */
    private CommentTabFragment[] tabFragments = new CommentTabFragment[5];

    /**
     * Each setter call replaces the previous listener rather than adding to it.
     */
    OnPageSelectedListener pageChangeListener;
    OnDataListener dataListener;


    public ObservableViewPager(Context context) {
        super(context);
        initView(context, null);
    }

    public ObservableViewPager(Context context, FragmentManager fragmentManager) {
        super(context);
        initView(context, fragmentManager);
    }

    public ObservableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, null);
    }

    /**
     * The FragmentManager is null when the one- or two-argument Context constructors are used and
     * is passed to the adapter as is.
     */
    private void initView(Context context, FragmentManager manager){
        View view = View.inflate(context, R.layout.comments_detail_content, this);

        // Must run before the adapter is filled, because addTab reads tabFragments and would
        // receive null entries otherwise.
        initTabFragments();

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        pagerAdapter = new CommentsPagerAdapter<CommentTabFragment>(manager,context);
        pagerAdapter.addTab(tabFragments[0],getContext().getString(R.string.comments_header_title1));
        pagerAdapter.addTab(tabFragments[1],getContext().getString(R.string.comments_header_title2));
        pagerAdapter.addTab(tabFragments[2],getContext().getString(R.string.comments_header_title3));
        pagerAdapter.addTab(tabFragments[3],getContext().getString(R.string.comments_header_title4));
        pagerAdapter.addTab(tabFragments[4],getContext().getString(R.string.comments_header_title5));
        viewPager.setAdapter(pagerAdapter);
        // With five pages, a limit of 5 is more than the four neighbours any page can have, so
        // every tab's fragment stays alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(5);

        // Must follow setAdapter so the tab layout can create one tab per adapter page before the
        // loop below replaces their views.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabCustomView = pagerAdapter.getTabView(i);
            tab.setCustomView(tabCustomView);
            // The custom view is stored as the tab's tag so setTabTitle can find it later and
            // update the text inside it.
            tab.setTag(tabCustomView);
        }

        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * Tabs 2 and 3 get formatted default bodies with a zero count wrapped in a font tag. The other
     * tabs share the first default text, and each tab receives its own index.
     */
    private void initTabFragments(){
        tabFragments[0] = new CommentTabFragment();
        tabFragments[1] = new CommentTabFragment();
        tabFragments[2] = new CommentTabFragment();
        tabFragments[3] = new CommentTabFragment();
        tabFragments[4] = new CommentTabFragment();

        tabFragments[0].init(getContext(), 0, getResources().getString(R.string.comments_default_body_content1));
        tabFragments[1].init(getContext(), 1, getResources().getString(R.string.comments_default_body_content1));
        tabFragments[2].init(getContext(), 2, String.format(getResources().getString(R.string.comments_default_body_content2), "<font color='#db384c'>" + 0 + "</font>"));
        tabFragments[3].init(getContext(), 3, String.format(getResources().getString(R.string.comments_default_body_content3), "<font color='#db384c'>" + 0 + "</font>"));
        tabFragments[4].init(getContext(), 4, getResources().getString(R.string.comments_default_body_content1));

        tabFragments[0].setListener(new FirstTabListener(this));

        tabFragments[1].setListener(new SecondTabListener(this));

        tabFragments[2].setListener(new ThirdTabListener(this));

        tabFragments[3].setListener(new FourthTabListener(this));

        tabFragments[4].setListener(new FifthTabListener(this));
    }

    /**
     * Sets the HTML body of a single tab; position must be 0..4.
     */
    public void setTabData(int position, String html){
        tabFragments[position].setContent(html);
    }

    public void setAllTabData(String html){
        tabFragments[0].setContent(html);
        tabFragments[1].setContent(html);
        tabFragments[2].setContent(html);
        tabFragments[3].setContent(html);
        tabFragments[4].setContent(html);
    }

    /**
     * Relies on the tag set in initView; it looks up the tab_content TextView inside that custom
     * view and replaces its text.
     */
    public void setTabTitle(int position, String title){
        View view = (View) tabLayout.getTabAt(position).getTag();
        TextView tabContent = (TextView) view.findViewById(R.id.tab_content);
        tabContent.setText(title);
    }

    public ViewPager getViewPager(){
        return viewPager;
    }

    /**
     * Resolves the fragment through the adapter at the pager's current index; HeaderView uses this
     * to find the list to test for scrolling.
     */
    public CommentTabFragment getCurrentTabFragment(){
        return pagerAdapter.getItem(viewPager.getCurrentItem());
    }

    public CommentTabFragment getTabFragment(int position){
        return tabFragments[position];
    }

    public TabLayout getTabLayout(){
        return tabLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setOnPageChangeListener(OnPageSelectedListener listener){
        this.pageChangeListener = listener;
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public void setOnDataListener(OnDataListener listener){
        this.dataListener = listener;
    }

    public interface OnDataListener {
        void onDataLoaded(NetDetailCommentList loadedData);
    }
}
