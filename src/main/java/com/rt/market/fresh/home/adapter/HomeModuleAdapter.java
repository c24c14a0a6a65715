/*
 * Turns a list of home modules into a flat list of display rows for a RecyclerView. setData clears
 * the old rows, then maps each module's numeric type to a row builder. Most builders first add an
 * optional split bar and title row, then the module's content row, and skip the module entirely
 * when its lists are empty. A footer row closes any list of more than two rows. Top banner and
 * manager recommendation rows also get the handler and RecyclerView. resume, pause and clear pass
 * to those two row kinds, with resume reaching only the rows now on screen.
 */
package com.rt.market.fresh.home.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.rt.market.fresh.home.adapter.row.BaseHomeRow;
import com.rt.market.fresh.home.adapter.row.IconPageRow;
import com.rt.market.fresh.home.adapter.row.DayPartingRow;
import com.rt.market.fresh.home.adapter.row.FooterFloorRow;
import com.rt.market.fresh.home.adapter.row.HomeSelectiveRow;
import com.rt.market.fresh.home.adapter.row.HotRecommendRow;
import com.rt.market.fresh.home.adapter.row.NewRecommendRow;
import com.rt.market.fresh.home.adapter.row.PicTextRow;
import com.rt.market.fresh.home.adapter.row.ResizableBannerRow;
import com.rt.market.fresh.home.adapter.row.RowHome2BigPic;
import com.rt.market.fresh.home.adapter.row.RowHomeBroadcast;
import com.rt.market.fresh.home.adapter.row.RowHomeCategoryFloor;
import com.rt.market.fresh.home.adapter.row.RowHomeManagerRecommend;
import com.rt.market.fresh.home.adapter.row.RowHomeTopBanner;
import com.rt.market.fresh.home.adapter.row.SplitBarRow;
import com.rt.market.fresh.home.adapter.row.StampExplosionRow;
import com.rt.market.fresh.home.adapter.row.ThemePromotionRow;
import com.rt.market.fresh.home.adapter.row.TitleFloorRow;
import com.rt.market.fresh.home.bean.HomeModule;

import lib.core.adapter.BaseRowAdapter;
import lib.core.util.StringUtils2;

import java.util.List;

public class HomeModuleAdapter extends BaseRowAdapter {

    private Context mContext;
    private Handler mHandler;
    private BaseHomeRow.RowActionListener actionListener;
    private RecyclerView mRecyclerView;

    public HomeModuleAdapter(Context context, Handler handler, BaseHomeRow.RowActionListener listener, RecyclerView recyclerView) {

        super(context);
        mContext = context;
        mHandler = handler;
        actionListener = listener;
        mRecyclerView = recyclerView;
    }

    /**
     * Rows are stored in the base row list and cast back to BaseHomeRow here. Callers test the
     * result with instanceof, which is false for a null return.
     */
    public BaseHomeRow getRow(int position) {
        if (rows.getCount() < position) {
            return null;
        }
        return (BaseHomeRow) rows.get(position);
    }

    /**
     * Works through the RecyclerView's current adapter, not necessarily this instance, and returns
     * quietly if there is no RecyclerView or no adapter. The layout manager must be a
     * LinearLayoutManager and the adapter a HomeModuleAdapter, or the casts throw.
     */
    public void resume() {

        if (null == mRecyclerView) {
            return;
        }
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        if (null == adapter) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        LinearLayoutManager linearLayout = (LinearLayoutManager) layoutManager;
        int startPosition = linearLayout.findFirstVisibleItemPosition();
        int endPosition = linearLayout.findLastVisibleItemPosition();

        HomeModuleAdapter moduleAdapter = (HomeModuleAdapter) adapter;
        // The first visible position is -1 when nothing is shown, so it is clamped to 0. The last
        // position is then also -1, and the loop does not run.
        for (int i = Math.max(startPosition, 0); i <= endPosition; i++) {

            BaseHomeRow homeRow = moduleAdapter.getRow(i);

            if (homeRow instanceof RowHomeTopBanner) {

                ((RowHomeTopBanner) homeRow).resume();
            }

            if (homeRow instanceof RowHomeManagerRecommend) {

                ((RowHomeManagerRecommend) homeRow).resume();
            }

        }

    }

    /**
     * Unlike resume, this pauses every banner and manager recommendation row, visible or not.
     */
    public void pause() {
        int count = rows.getCount();
        for (int i = 0; i < count; i++) {
            BaseHomeRow row = getRow(i);
            if (row instanceof RowHomeTopBanner) {
                ((RowHomeTopBanner) row).pause();
            }
            if (row instanceof RowHomeManagerRecommend) {
                ((RowHomeManagerRecommend) row).pause();
            }
        }
    }

    /**
     * The stateful rows are cleared first so they can release what they hold before the row list
     * is emptied.
     */
    public void clear() {
        int count = rows.getCount();
        for (int i = 0; i < count; i++) {
            BaseHomeRow row = getRow(i);
            if (row instanceof RowHomeTopBanner) {
                ((RowHomeTopBanner) row).clear();
            }
            if (row instanceof RowHomeManagerRecommend) {
                ((RowHomeManagerRecommend) row).clear();
            }
        }
        rows.clear();
    }

    public void setData(List<HomeModule> modules) {
        // Always starts from an empty row list, so calling setData again replaces the rows instead
        // of appending to them.
        clear();

        if (StringUtils2.isEmpty(modules)) {
            notifyDataSetChanged();
        } else {

            // One counter is shared by types 6, 7 and 20, so sameTypeIndex numbers those floors
            // together from 1. Example: types 6, 7, 20 in order get 1, 2, 3. The counter advances
            // even when the builder then skips the module for empty lists.
            int categoryFloorCount = 0;
            for (HomeModule module : modules) {
                if (module != null) {
                    // Null modules and unknown types add no rows. Types 6 and 20 use the same
                    // builder.
                    switch (module.type) {
                        case 1:
                            addTopBannerRow(module);
                            break;
                        case 2:
                            addPicRow(module);
                            break;
                        case 3:
                            addGoodsGridRow(module);
                            break;
                        case 4:
                            addPicGridRow(module);
                            break;
                        case 5:
                            addPicTitleRow(module);
                            break;
                        case 6:
                            categoryFloorCount++;
                            module.sameTypeIndex = categoryFloorCount;
                            addPicMixedRow(module);
                            break;
                        case 7:
                            categoryFloorCount++;
                            module.sameTypeIndex = categoryFloorCount;
                            addTextRow(module);
                            break;
                        case 8:
                            addGoodsRow(module);
                            break;
                        case 9:
                            addPicGoodsRow(module);
                            break;
                        case 10:
                            addSingleGridRow(module);
                            break;
                        case 11:
                            addNoticeRow(module);
                            break;
                        case 12:
                            addMixedRow(module);
                            break;
                        case 13:
                            addManagerRecommendRow(module);
                            break;
                        case 14:
                            addGoodsPairRow(module);
                            break;
                        case 20:
                            categoryFloorCount++;
                            module.sameTypeIndex = categoryFloorCount;
                            addPicMixedRow(module);
                            break;
                        default:
                            break;
                    }
                }
            }

            // Added after all modules, so it counts header rows too.
            addBottomDivider();
            notifyDataSetChanged();
        }
    }

    /**
     * 顶部分割线 + 模块标题
     **/
    private void addModuleHeader(HomeModule module) {
        // The split bar goes above the title, and each appears only when its flag equals 1.
        addTopLine(module);
        if (module.moduleNameIsUse == 1) {
            rows.add(TitleFloorRow.create(mContext, module, actionListener));
        }
    }

    private void addTopLine(HomeModule module) {
        if (module.isHasTopLine == 1) {
            rows.add(SplitBarRow.create(mContext));
        }
    }

    /**
     * 行数大于2时在底部加一个footer
     **/
    private void addBottomDivider() {
        // Example: a top banner plus an icon row make two rows, so no footer is added; a third row
        // of any kind adds one.
        if (rows.getCount() > 2) {
            rows.add(FooterFloorRow.create(mContext));
        }
    }

    /**
     * 顶部banner
     **/
    private void addTopBannerRow(HomeModule module) {
        // The banner row receives the handler and RecyclerView because resume, pause and clear act
        // on it.
        if (!StringUtils2.isEmpty(module.picList)) {
            rows.add(RowHomeTopBanner.create(mContext, module, actionListener, mHandler, mRecyclerView));
        }
    }

    private void addPicRow(HomeModule module) {
        if (!StringUtils2.isEmpty(module.picList)) {
            rows.add(IconPageRow.create(mContext, module, actionListener));
        }
    }

    private void addGoodsRow(HomeModule module) {
        if (!StringUtils2.isEmpty(module.goodsList)) {
            addModuleHeader(module);
            rows.add(HomeSelectiveRow.create(mContext, module, actionListener));
        }
    }

    private void addPicTitleRow(HomeModule module) {
        if (!StringUtils2.isEmpty(module.picList)) {
            addModuleHeader(module);
            rows.add(RowHome2BigPic.create(mContext, module, actionListener));
        }
    }

    private void addPicGridRow(HomeModule module) {
        if (!StringUtils2.isEmpty(module.picList)) {
            addModuleHeader(module);
            rows.add(PicTextRow.create(mContext, module, actionListener));
        }
    }

    private void addMixedRow(HomeModule module) {
        // This mixed layout gets only the optional split bar, never a title row.
        if (!StringUtils2.isEmpty(module.picList) || !StringUtils2.isEmpty(module.goodsList)) {
            addTopLine(module);
            rows.add(StampExplosionRow.create(mContext, module, actionListener));
        }

    }

    private void addTextRow(HomeModule module) {
        // Any one of the goods, picture or text lists being non-empty is enough to build the
        // category floor.
        if (!StringUtils2.isEmpty(module.goodsList) || !StringUtils2.isEmpty(module.picList) || !StringUtils2
                .isEmpty(module.textList)) {
            addModuleHeader(module);
            rows.add(RowHomeCategoryFloor.create(mContext, module, actionListener));
        }
    }

    private void addGoodsGridRow(HomeModule module) {
        if (!StringUtils2.isEmpty(module.goodsList)) {
            addModuleHeader(module);
            rows.add(HotRecommendRow.create(mContext, module, actionListener));
        }
    }

    private void addPicMixedRow(HomeModule module) {
        // Used by both type 6 and type 20 modules.
        if (!StringUtils2.isEmpty(module.picList) || !StringUtils2.isEmpty(module.goodsList)) {
            addModuleHeader(module);
            rows.add(ThemePromotionRow.create(mContext, module, actionListener));
        }

    }

    private void addSingleGridRow(HomeModule module) {
        if (!StringUtils2.isEmpty(module.picList)) {
            addModuleHeader(module);
            rows.add(ResizableBannerRow.create(mContext, module, actionListener));
        }
    }

    private void addPicGoodsRow(HomeModule module) {
        if (!StringUtils2.isEmpty(module.picList) || !StringUtils2.isEmpty(module.goodsList)) {
            addModuleHeader(module);
            rows.add(DayPartingRow.create(mContext, module, actionListener));
        }
    }

    private void addNoticeRow(HomeModule module) {
        if (!StringUtils2.isEmpty(module.noticeList)) {
            addModuleHeader(module);
            rows.add(RowHomeBroadcast.create(mContext, module, actionListener));
        }
    }

    /**
     * 店长推荐
     **/
    private void addManagerRecommendRow(HomeModule module) {
        // Like the top banner, this row takes the handler and RecyclerView and joins resume, pause
        // and clear. It gets only the split bar, no title.
        if (!StringUtils2.isEmpty(module.goodsList)) {
            addTopLine(module);
            rows.add(RowHomeManagerRecommend.create(mContext, module, actionListener, mHandler, mRecyclerView));
        }
    }

    /**
     * 至少两个商品时才显示
     **/
    private void addGoodsPairRow(HomeModule module) {
        // Needs at least two goods. A one-item list is skipped along with its split bar.
        if (!StringUtils2.isEmpty(module.goodsList) && module.goodsList.size() >= 2) {
            addTopLine(module);
            rows.add(NewRecommendRow.create(mContext, module, actionListener));
        }
    }

}
