/*
 * Builds the home screen's row list from a list of blocks. Each block of a supported type becomes
 * one main row, preceded by optional blank, top-navigation and outline rows, and a trailing empty
 * row closes the list. Rows live in the item list inherited from RecyclerItemAdapter and are
 * looked up by position. Banner rows are the only rows given lifecycle calls: pause and clear
 * reach every banner row, while resume restarts only the first banner row currently visible.
 */
package com.calmebex.market.home.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torsano.lib.core.c.RecyclerItemAdapter;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.home.adapter.fast.BannerFastRow;
import com.calmebex.market.home.adapter.fast.BaseHomeFastMatchRow;
import com.calmebex.market.home.adapter.fast.BlankFastRow;
import com.calmebex.market.home.adapter.fast.EmptyFastRow;
import com.calmebex.market.home.adapter.fast.GridFastRow;
import com.calmebex.market.home.adapter.fast.ListFastRow;
import com.calmebex.market.home.adapter.fast.NavFastRow;
import com.calmebex.market.home.adapter.fast.OutlineFastRow;
import com.calmebex.market.home.adapter.listener.FastMatchListener;
import com.calmebex.market.home.bean.HomeBlock;

import java.util.List;

/**
 * 首页Adapter.
 */
public class HomeFastMatchAdapter extends RecyclerItemAdapter {
    /**
     * Only a useTopNavBar value equal to this string adds a navigation row above a block.
     */
    private static final String TOP_NAV_FLAG = "1";

    private static final int BLOCK_TYPE_NAV = 1;
    private static final int BLOCK_TYPE_BANNER = 1;
    private Context mContext;
    private Handler mHandler;
    private FastMatchListener listener;
    private RecyclerView mRecyclerView;


    public HomeFastMatchAdapter(Context context, Handler handler, RecyclerView recyclerView, FastMatchListener listener) {
        super(context);
        this.mContext = context;
        mHandler = handler;
        mRecyclerView = recyclerView;
        this.listener = listener;
    }

    public void setData(List<HomeBlock> blocks) {
        // Null or empty input returns early, so the rows already present are kept rather than
        // cleared.
        if (StringUtils2.getInstance().isEmpty(blocks)) {
            return;
        }
        items.clear();
        for (int i = 0; i < blocks.size(); i++) {
            HomeBlock block = blocks.get(i);
            if (block == null) {
                continue;
            }
            // The floor id is the block's index in the input, which counts null and unsupported
            // blocks, so block 3 of type 7 still uses up id 3 without adding a row.
            block.setTrackFloorId(i + "");
            // Types 1, 5 and 11 map to banner, grid and list rows; any other type adds nothing.
            switch (block.getType()) {
                case 1:
                    addBannerRow(block);
                    break;
                case 5:
                    addGridRow(block);
                    break;
                case 11:
                    addListRow(block);
                    break;
            }

        }
        // Exactly one empty row is added after all rows built above.
        addEmptyRow();
        notifyDataSetChanged();
    }

    public BaseHomeFastMatchRow getRow(int position) {
        if (items.getCount() < position) {
            return null;
        }
        return (BaseHomeFastMatchRow) items.getItem(position);
    }

    public void update() {
    }

    public void remove(String key) {
    }

    public void resume() {
        //暂停的是幻灯，所以只恢复幻灯即可，其实就是开始轮播
        if (mRecyclerView == null || !(mRecyclerView.getAdapter() instanceof HomeFastMatchAdapter)) {
            return;
        }
        // The cast requires a LinearLayoutManager; this point is reached only when the recycler
        // view's adapter is a HomeFastMatchAdapter.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing is laid
        // out, so the loop start is clamped to 0; with last also -1 the loop does not run.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        BannerFastRow bannerFastRow = null;
        boolean findBanner = false;
        HomeFastMatchAdapter adapter = (HomeFastMatchAdapter) mRecyclerView.getAdapter();
        // Every visible row, the last one included, is searched.
        for (int i = Math.max(firstVisibleItem, 0); i <= lastVisibleItem; i++) {
            BaseHomeFastMatchRow row = adapter.getRow(i);

            if (row instanceof BannerFastRow) {
                bannerFastRow = ((BannerFastRow) row);
                findBanner = true;
                // Only the first banner row found is resumed.
                break;
            }
        }
        if (findBanner) {
            bannerFastRow.resume();
        }
    }

    public void pause() {
        // Unlike resume, this pauses every banner row, whether visible or not.
        for (int index = 0, count = items.getCount(); index < count; index++) {
            BaseHomeFastMatchRow row = getRow(index);

            if (row instanceof BannerFastRow) {
                ((BannerFastRow) row).pause();
            }
        }
    }


    public void clear() {
        for (int index = 0, count = items.getCount(); index < count; index++) {
            BaseHomeFastMatchRow row = getRow(index);

            if (row instanceof BannerFastRow) {
                // Every banner row is cleared before all rows are dropped.
                ((BannerFastRow) row).clear();
            }
        }

        items.clear();
        notifyDataSetChanged();
    }

    private void addGridRow(HomeBlock block) {
        prepareBlock(block);

        if (StringUtils2.getInstance().isNull(block)) {
            return;
        }
        items.addItem(GridFastRow.create(mContext, block, listener));
    }

    private void addListRow(HomeBlock block) {
        prepareBlock(block);

        if (StringUtils2.getInstance().isNull(block)) {
            return;
        }
        items.addItem(ListFastRow.create(mContext, block, listener));
    }

    private void addBannerRow(HomeBlock block) {
        // Separator rows are added before the banner list is checked, so a block with an empty
        // banner list still leaves its blank, navigation or outline rows.
        prepareBlock(block);

        if (StringUtils2.getInstance().isEmpty(block.getBannerList())) {
            return;
        }
        items.addItem(BannerFastRow.create(mContext, block, listener, mHandler, mRecyclerView));
    }

    private void addBlankRow(HomeBlock block) {
        items.addItem(BlankFastRow.create(mContext, block, listener));
    }

    private void addFastMatchRow(HomeBlock block) {

        items.addItem(OutlineFastRow.create(mContext, block, listener));
    }

    private void addNavRow(HomeBlock block) {
        items.addItem(NavFastRow.create(mContext, block, listener));
    }

    private void addEmptyRow() {
        items.addItem(EmptyFastRow.create(mContext, null, null));
    }

    private void prepareBlock(HomeBlock block) {
        // Order is fixed: blank row, then navigation row, then outline row, all ahead of the
        // block's main row.
        addBlankIfNeeded(block);
        addTopNavIfNeeded(block);
        addOutlineIfNeeded(block);
    }

    private boolean addTopNavIfNeeded(HomeBlock block) {
        if (TOP_NAV_FLAG.equals(block.useTopNavBar)) {
            addNavRow(block);
            return true;
        }
        return false;
    }

    private boolean addBlankIfNeeded(HomeBlock block) {
        if (block.getIsBlank() == 1) {
            addBlankRow(block);
            return true;
        }
        return false;
    }

    private void addOutlineIfNeeded(HomeBlock block) {
        // An outline row is never the first row: for the first block it is added only if a blank
        // or navigation row was added just before it.
        if (items.getCount() > 0 && block.isUseOutLine == 1) {
            addFastMatchRow(block);
        }
    }


}
