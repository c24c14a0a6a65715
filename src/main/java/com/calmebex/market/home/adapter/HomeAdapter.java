/*
 * Builds the home screen's row list from server blocks and keeps a growing two-per-row product
 * list under it. setData clears the rows, turns each block into zero or more rows according to its
 * type and layout, usually preceded by spacer, divider and title rows, and ends with a shared
 * footer row. appendMerchandise then adds product rows in front of that footer, first topping up a
 * half-filled last row. resume, pause and clear act on the BannerRow2 rows, and the footer's
 * loading indicator is toggled through onStop and setHeaderVisible.
 */
package com.calmebex.market.home.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.c.RecyclerItemAdapter;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.adapter.row.BannerRow;
import com.calmebex.market.home.adapter.row.BannerRow2;
import com.calmebex.market.home.adapter.row.BaseHomeRow;
import com.calmebex.market.home.adapter.row.BroadcastRow;
import com.calmebex.market.home.adapter.row.CountDownRow;
import com.calmebex.market.home.adapter.row.FourInOneRow;
import com.calmebex.market.home.adapter.row.FreeConcatRow;
import com.calmebex.market.home.adapter.row.HeadFloorRow;
import com.calmebex.market.home.adapter.row.IconPageRow;
import com.calmebex.market.home.adapter.row.MiscellaneousRow;
import com.calmebex.market.home.adapter.row.NewPeopleGiftRow;
import com.calmebex.market.home.adapter.row.OldDefineRow;
import com.calmebex.market.home.adapter.row.PairPriceRow;
import com.calmebex.market.home.adapter.row.PairPriceRow2;
import com.calmebex.market.home.adapter.row.RecListHeaderRow;
import com.calmebex.market.home.adapter.row.RecommendFooterRow;
import com.calmebex.market.home.adapter.row.RecommendItemRow;
import com.calmebex.market.home.adapter.row.SeckillRow;
import com.calmebex.market.home.adapter.row.ShopRecRow;
import com.calmebex.market.home.adapter.row.SplitLineRow;
import com.calmebex.market.home.adapter.row.SplitRow;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.view.advert.FloatingAdvert;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 首页适配器
 */
public class HomeAdapter extends RecyclerItemAdapter {

    /**
     * Only stored and read back through setUseFlag and isUseFlag; nothing else in this class
     * consults it.
     */
    private boolean useFlag = false;

    private boolean fastFling = false;

    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 1;
    private static final int FLAG_THREE = 1;

    // 上下文
    private Context mContext;

    // handler用于发送消息处理
    private Handler mHandler;

    // 商品列表
    private List<Merchandise> merchandiseList;

    // 推荐底栏
    private RecommendFooterRow headerRow;

    // 主列表
    private RecyclerView mRecyclerView;

    // 事件监听器
    private HomeRowListener listener;

    /**
     * The handler and RecyclerView are handed to the BannerRow and BannerRow2 rows built here, and
     * resume casts the RecyclerView's layout manager to LinearLayoutManager.
     */
    public HomeAdapter(Context context, Handler mHandler, RecyclerView recyclerView, HomeRowListener listener) {
        super(context);
        mContext = context;
        this.mHandler = mHandler;
        mRecyclerView = recyclerView;
        this.listener = listener;
        merchandiseList = new ArrayList<>();
    }

    public void onDestroy() {
    }

    /**
     * Hides the footer's loading indicator; does nothing before setData has created the footer.
     */
    public void onStop() {
        if (headerRow != null) {
            headerRow.setLoadingVisible(false);
        }
    }

    /**
     * 展示头布局
     *
     * @param visible
     */
    public void setHeaderVisible(boolean visible) {
        if (headerRow != null) {
            headerRow.setLoadingVisible(visible);
        }
    }

    /**
     * 绑定数据
     *
     * @param homeBlocks
     */
    public void setData(List<HomeBlock> homeBlocks) {
        // A block list that StringUtils2 reports as empty leaves the current rows untouched
        // instead of clearing them.
        if (!StringUtils2.getInstance().isEmpty(homeBlocks)) {
            items.clear();

            // 逐个处理首页大模块区域
            for (HomeBlock item : homeBlocks) {
                // Null blocks are skipped without producing any row.
                if (item == null)
                    continue;

                // 根据业务逻辑进行添加布局
                switch (item.getType()) {
                    case 16: // 倒计时
                        addCountdownRow(item);
                        break;
                    case 1:
                        addLifecycleRow(item);
                        break;
                    // Layouts 1 and 2 become an OldDefineRow via addBannerRow; any other layout
                    // goes to addLayoutRow and a MiscellaneousRow.
                    case 5: // 根据布局进行判断
                        switch (item.getLayout()) {
                            case 1:
                            case 2:
                                addBannerRow(item);
                                break;
                            default:
                                addLayoutRow(item);
                                break;
                        }
                        break;
                    case 6: // 秒杀模块
                        addSeckillRow(item);
                        break;
                    case 2:
                        addCarouselRow(item);
                        break;
                    case 12: // 店铺
                        addStoreRow(item);
                        break;
                    case 10: // 广播
                        addBroadcastRow(item);
                        break;
                    case 14:
                        addAutoScrollRow(item);
                        break;
                    case 11:
                        addBannerGridRow(item);
                        break;
                    case 15://四合一
                        addChannelRow(item);
                        break;
                    case 13://悬浮窗
                        addBannerClick(item);
                        break;
                    case 17:
                        addExtraRow(item);
                        break;
                    case 30:
                        addBannerPanel(item);
                        break;
                    case 28:
                        addBannerListRow(item);
                        break;
                    case 29:
                        // 新人礼包
                        addExtraListRow(item);
                        break;
                    case 3:
                        // 交由监听器处理
                        listener.bindBlock(item);
                        break;

                    default:
                        break;
                }

            }

            // 创建底部推荐
            createHeaderRow();
            // The footer is appended after all block rows, so it is the last row until
            // appendMerchandise inserts product rows before it.
            notifyDataSetChanged();
        }
    }

    /**
     * 添加商品的列表布局
     *
     * @param channelName
     * @param channelNameCN
     * @param merchandisesLists
     */
    public void appendMerchandise(String channelName, String channelNameCN, List<Merchandise> merchandisesLists) {
        if (!StringUtils2.getInstance().isEmpty(merchandisesLists)) {
            int len = merchandisesLists.size();
            List<Merchandise> temp = new ArrayList<Merchandise>();
            // Items are paired two per row: if the last product row is full and three items a, b,
            // c arrive, a row for a and b is added at i = 1, then a one-item row for c at i = 2
            // because fewer than two items remain.
            for (int i = 0; i < len; i++) {
                Merchandise item = merchandisesLists.get(i);
                // Every item is recorded in merchandiseList first, so merchandiseList.size() - 1
                // is its global index and size() - 2 is the index of the first item of a completed
                // pair.
                merchandiseList.add(item);

                // Only the first new item may top up earlier data: the row two from the end sits
                // just before the footer, and if it is a RecommendItemRow holding fewer than two
                // items this item fills its empty slot instead of starting a new row.
                if (i == 0 && // 说明 list的第一个item
                        items.getCount() > 2 && // 列表中已有两个以上的item
                        items.getItem(items.getCount() - 2) instanceof RecommendItemRow && // 以前的item是商品列表布局，但是并没有全部加够
                        (((RecommendItemRow) items.getItem(items.getCount() - 2)) != null) &&
                        (((RecommendItemRow) items.getItem(items.getCount() - 2)).getSize() < 2)) {
                    RecommendItemRow preItemRow = (RecommendItemRow) items.getItem(items.getCount() - 2);

                    preItemRow.addMerchandise(item, merchandiseList.size() - 1);
                    // The topped-up row changes in place, so only its position is refreshed here;
                    // new rows are covered by the notifyDataSetChanged at the end.
                    notifyItemChanged(items.getCount() - 2);
                } else {
                    temp.add(item);
                    if (temp.size() == 2) {
                        addMerchandiseRows(channelName, channelNameCN, temp, merchandiseList.size() - 2);
                        temp = new ArrayList<Merchandise>();
                    }

                    // A lone leftover item gets a row of its own only when it is the last one (len
                    // - i is 1); a later call can then top that row up through the branch above.
                    if (temp.size() == 1 && len - i < 2) {
                        addMerchandiseRows(channelName, channelNameCN, temp, merchandiseList.size() - 1);
                        temp = new ArrayList<Merchandise>();
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public RecommendFooterRow getHeaderRow() {
        return headerRow;
    }

    public void setUseFlag(boolean flag) {
        useFlag = flag;
    }

    public boolean isUseFlag() {
        return useFlag;
    }

    /** Set by PullToRefreshHomeRecyclerView on a fast fling. */
    public void setFastFling(boolean fastFling) {
        this.fastFling = fastFling;
    }

    /**
     * Returns null only when position is greater than the row count; otherwise the stored row is
     * cast to BaseHomeRow.
     */
    public BaseHomeRow getRow(int position) {
        if (items.getCount() < position) {
            return null;
        }

        return (BaseHomeRow) items.getItem(position);
    }

    public int getMerchandiseCount() {
        return merchandiseList.size();
    }

    public void update() {
    }

    public void remove(String id) {
    }

    /**
     * 恢复
     */
    public void resume() {
        // Runs only while this adapter is the one attached to the RecyclerView, since the scan
        // reads visible positions from that view's layout manager.
        if (mRecyclerView != null && mRecyclerView.getAdapter() instanceof HomeAdapter) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

            boolean find = false;
            BaseHomeRow pr = null;
            // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing is
            // laid out, which is why the loop starts at Math.max(begin, 0); with end also -1 the
            // loop does not run.
            int begin = layoutManager.findFirstVisibleItemPosition();
            int end = layoutManager.findLastVisibleItemPosition();
            // 在可见范围内找到第一个BannerRow2并恢复
            HomeAdapter adapter = (HomeAdapter) mRecyclerView.getAdapter();
            for (int i = Math.max(begin, 0); i <= end; i++) {
                BaseHomeRow row = adapter.getRow(i);
                // Only the first BannerRow2 on screen is resumed, whereas pause reaches every
                // BannerRow2 in the list, visible or not.
                if (row instanceof BannerRow2) {
                    pr = row;
                    find = true;
                    break;
                }
            }

            if (find)
                ((BannerRow2) pr).resume();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        int count = items.getCount();
        for (int i = 0; i < count; i++) {
            BaseHomeRow row = getRow(i);
            if (row != null && row instanceof BannerRow2) {
                ((BannerRow2) row).pause();
            }
        }
    }

    /**
     * 清空
     */
    public void clear() {
        // Every BannerRow2 is cleared before all rows are dropped.
        int count = items.getCount();
        for (int i = 0; i < count; i++) {
            BaseHomeRow row = getRow(i);
            if (row != null && row instanceof BannerRow2) {
                ((BannerRow2) row).clear();
            }
        }

        // The footer is dropped too; the next setData adds it back through createHeaderRow.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 底部推荐
     */
    private void createHeaderRow() {
        // The footer is created once per adapter and added again after each rebuild of the rows.
        if (StringUtils2.getInstance().isNull(headerRow)) {
            headerRow = RecommendFooterRow.create(mContext, null, listener);
        }
        // Within this class it is called only at the end of setData, after items.clear() and the
        // block rows, so the footer appears once per rebuild.
        items.addItem(headerRow);
    }

    /**
     * 添加推荐列表
     *
     * @param channelName
     * @param channelNameCN
     * @param mList
     * @param startIndex
     */
    private void addMerchandiseRows(String channelName, String channelNameCN, List<Merchandise> mList, int startIndex) {
        if (!StringUtils2.getInstance().isEmpty(mList)) {
            if (StringUtils2.getInstance().isNull(getHeaderRow())) {
                // Before setData has created the footer there is nothing to keep last, so the row
                // is simply appended.
                items.addItem(RecommendItemRow.create(mContext, null, listener, mList, channelName, startIndex, channelNameCN));
            } else {
                // Inserting at count - 1 places the new row just before the footer, which setData
                // left as the last row; with a single row present it is appended at the end
                // instead.
                int insertPosition = items.getCount() > 1 ? items.getCount() - 1 : items.getCount();
                items.insertItem(insertPosition, RecommendItemRow.create(mContext, null, listener, mList, channelName, startIndex, channelNameCN));
            }
        }
    }

    /**
     * 推荐列表头部
     *
     * @param item
     */
    private void addExtraRow(HomeBlock item) {
        // A null block adds nothing; otherwise a RecListHeaderRow is added without any spacer,
        // divider or title rows.
        if (!StringUtils2.getInstance().isNull(item)) {
            items.addItem(RecListHeaderRow.create(mContext, item, listener));
        }
    }

    /**
     * BannerPanel
     *
     * @param item
     */
    private void addBannerPanel(HomeBlock item) {
        // As in most builders here, the spacer, divider and title rows from addHeaderBlock are
        // added even when the banner list is empty and no content row follows.
        addHeaderBlock(item);
        if (!StringUtils2.getInstance().isEmpty(item.getBannerList())) {
            items.addItem(PairPriceRow.create(mContext, item, listener));
        }
    }

    /**
     * 新人礼包
     *
     * @param item
     */
    private void addExtraListRow(HomeBlock item) {
        addHeaderBlock(item);
        // The gift row depends only on the block being non-null, not on its banner list.
        if (!StringUtils2.getInstance().isNull(item)) {
            NewPeopleGiftRow row = null;
            row = NewPeopleGiftRow.create(mContext, item, listener);
            items.addItem(row);
        }
    }

    /**
     * BannerList20
     *
     * @param item
     */
    private void addBannerListRow(HomeBlock item) {
        addHeaderBlock(item);
        if (!StringUtils2.getInstance().isEmpty(item.getBannerList())) {
            items.addItem(PairPriceRow2.create(mContext, item, listener));
        }
    }

    /**
     * 四合一
     *
     * @param item
     */
    private void addChannelRow(HomeBlock item) {
        addHeaderBlock(item);
        if (!StringUtils2.getInstance().isEmpty(item.getBannerList())) {
            items.addItem(FourInOneRow.create(mContext, item, listener));
        }
    }


    /**
     * BannerRow
     *
     * @param item
     */
    private void addAutoScrollRow(HomeBlock item) {
        addHeaderBlock(item);
        if (!StringUtils2.getInstance().isEmpty(item.getBannerList())) {
            items.addItem(BannerRow.create(mContext, item, listener, mHandler, mRecyclerView));
        }
    }

    /**
     * banner
     *
     * @param item
     */
    private void addBannerClick(HomeBlock item) {
        // Only the first banner is used; the advert is created outside the row list, so this block
        // adds no row.
        List banners = item.getBannerList();
        if (!StringUtils2.getInstance().isEmpty(banners) && banners.size() > 0) {
            HomeBanner banner = (HomeBanner) banners.get(0);
            FloatingAdvert.createFromBanner(mContext, banner, listener);
        }
    }

    /**
     * 店铺
     *
     * @param item
     */
    private void addStoreRow(HomeBlock item) {
        addHeaderBlock(item);
        // The shop row needs at least four stores; with fewer, only the header rows from
        // addHeaderBlock are added.
        if (!StringUtils2.getInstance().isEmpty(item.getStore()) && item.getStore().size() >= 4) {
            ShopRecRow row = ShopRecRow.create(mContext, item, listener);
            items.addItem(row);
        }
    }

    /**
     * banner网格
     *
     * @param item
     */
    private void addBannerGridRow(HomeBlock item) {
        addHeaderBlock(item);
        if (!StringUtils2.getInstance().isEmpty(item.getBannerList())) {
            items.addItem(FreeConcatRow.create(mContext, item, listener));
        }
    }

    /**
     * 广播
     *
     * @param item
     */
    private void addBroadcastRow(HomeBlock item) {
        addHeaderBlock(item);
        // Both the broadcast info and its list must be present before a BroadcastRow is added.
        if (!StringUtils2.getInstance().isNull(item.getBordcastInfo()) &&
                !StringUtils2.getInstance().isEmpty(item.getBordcastInfo().getList())) {
            items.addItem(BroadcastRow.create(mContext, item, listener));
        }
    }

    /**
     * 秒杀
     *
     * @param item
     */
    private void addSeckillRow(HomeBlock item) {
        // Seckill blocks get a spacer or divider but never a title row, since addUseBlockIfNeeded
        // is not called here.
        if (!addBlankIfNeeded(item)) {
            addOutlineIfNeeded(item);
        }

        // 创建秒杀栏
        if (!StringUtils2.getInstance().isNull(item.getSeckill()) &&
                !StringUtils2.getInstance().isEmpty(item.getSeckill().getActItems())) {
            items.addItem(SeckillRow.create(mContext, item, listener));
        }
    }

    /**
     * banner
     *
     * @param item
     */
    private void addBannerRow(HomeBlock item) {
        addHeaderBlock(item);
        if (!StringUtils2.getInstance().isEmpty(item.getBannerList())) {
            items.addItem(OldDefineRow.create(mContext, item, listener));
        }
    }

    /**
     * 其他布局
     *
     * @param item
     */
    private void addLayoutRow(HomeBlock item) {
        if (!addBlankIfNeeded(item)) {
            // Layout 13 never gets a divider; a spacer is still added when the block asks for one,
            // and the title check follows in either case.
            if (item.getLayout() != 13) {
                addOutlineIfNeeded(item);
            }
        }

        // 是否需要添加标题区域
        addUseBlockIfNeeded(item);

        // 存在数据，创建布局，添加到列表中
        if (!StringUtils2.getInstance().isEmpty(item.getBannerList())) {
            items.addItem(MiscellaneousRow.create(mContext, item, listener));
        }
    }

    /**
     * IconPage
     *
     * @param item
     */
    private void addCarouselRow(HomeBlock item) {
        // Icon pages get at most a spacer: no divider and no title row, and the return value is
        // ignored.
        addBlankIfNeeded(item);


        if (!StringUtils2.getInstance().isEmpty(item.getBannerList())) {
            items.addItem(IconPageRow.create(mContext, item, listener));
        }
    }

    /**
     * lifecycle
     *
     * @param item
     */
    private void addLifecycleRow(HomeBlock item) {
        addHeaderBlock(item);
        if (!StringUtils2.getInstance().isEmpty(item.getBannerList())) {
            // BannerRow2 rows are the ones resume, pause and clear act on.
            items.addItem(BannerRow2.create(mContext, item, listener, mHandler, mRecyclerView));
        }
    }

    /**
     * countdown
     *
     * @param item
     */
    private void addCountdownRow(HomeBlock item) {
        addHeaderBlock(item);

        // A countdown row needs only the countdown object; its contents are not checked here.
        if (!StringUtils2.getInstance().isNull(item.getCountdown())) {
            items.addItem(CountDownRow.create(mContext, item, listener));
        }
    }

    /**
     * blank模块
     *
     * @param item
     */
    private void addBlankRow(HomeBlock item) {
        items.addItem(SplitRow.create(mContext, item, listener));
    }

    /**
     * outline模块
     *
     * @param item
     */
    private void addOutlineRow(HomeBlock item) {
        items.addItem(SplitLineRow.create(mContext, item, listener));
    }

    /**
     * 添加标题
     *
     * @param item
     */
    private void addUseBlockRow(HomeBlock item) {
        items.addItem(HeadFloorRow.create(mContext, item, listener));
    }

    /**
     * 添加头部布局以及分割线
     *
     * @param item
     */
    private void addHeaderBlock(HomeBlock item) {
        // A spacer and a divider never both appear: the divider is tried only when no spacer was
        // added.
        if (!addBlankIfNeeded(item)) {
            addOutlineIfNeeded(item);
        }

        addUseBlockIfNeeded(item);
    }

    /**
     * 添加标题
     *
     * @param item
     * @return
     */
    private boolean addUseBlockIfNeeded(HomeBlock item) {
        // Only the value 1 counts as set; any other value skips the title row.
        if (item.getIsUseBlock() == 1) {
            addUseBlockRow(item);
            return true;
        }
        return false;
    }

    /**
     * 添加空白区域
     *
     * @param item
     * @return
     */
    private boolean addBlankIfNeeded(HomeBlock item) {
        // As with the title flag, only 1 adds a spacer; the true result tells callers to skip the
        // divider.
        if (item.getIsBlank() == 1) {
            addBlankRow(item);
            return true;
        }
        return false;
    }

    /**
     * 添加分割线
     *
     * @param item
     */
    private void addOutlineIfNeeded(HomeBlock item) {
        // No divider is added while the row list is empty, so the first block never starts with a
        // line; because setData clears the rows first, this counts rows of the current rebuild
        // only.
        if (items.getCount() > 0 && item.isUseOutLine == 1) {
            addOutlineRow(item);
        }
    }
}
