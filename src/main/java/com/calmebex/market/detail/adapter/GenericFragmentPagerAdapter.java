/*
 * Feeds a fragment pager from two parallel lists that addFragment fills together, so page index i
 * maps to the i-th fragment and the i-th title. getCount follows the fragment list, while
 * getPageTitle and createTabView read the title at the same index. Each fragment must therefore be
 * added with its title before the pager asks for pages.
 */
package com.calmebex.market.detail.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;

import java.util.ArrayList;
import java.util.List;

public class GenericFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private final List<T> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    private Context context;

    public GenericFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public T getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addFragment(T fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * Inflates a new tab view on every call with no parent, so the caller must attach it itself.
     * The title shown is the one added at the same index as the page.
     */
    public View createTabView(int position) {
        View tabView = LayoutInflater.from(context).inflate(R.layout.rtfn_comments_detail_tab_items, null);
        TextView title = (TextView) tabView.findViewById(R.id.tab_title);
        title.setText(titles.get(position));
        return tabView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
