/*
 * Hosts a family of home-page modules inside one holder. The block's layout number picks a
 * MiscModuleRow subclass, which builds its own view, and that view replaces what the holder's
 * LinearLayout showed before. Every bind builds a new module row and view from the block, so
 * nothing is kept between binds. createViewHolder supplies the MiscellaneousHolder that bind
 * checks for.
 */
package com.calmebex.market.home.adapter.row;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.adapter.row.miscellaneous.FiveTextImageRow;
import com.calmebex.market.home.adapter.row.miscellaneous.FourItemCompactRow;
import com.calmebex.market.home.adapter.row.miscellaneous.FourItemGridAltRow;
import com.calmebex.market.home.adapter.row.miscellaneous.FourItemGridRow;
import com.calmebex.market.home.adapter.row.miscellaneous.FourItemLargeRow;
import com.calmebex.market.home.adapter.row.miscellaneous.FourItemRow;
import com.calmebex.market.home.adapter.row.miscellaneous.MiscModuleRow;
import com.calmebex.market.home.adapter.row.miscellaneous.SingleItemCompactRow;
import com.calmebex.market.home.adapter.row.miscellaneous.SingleItemRow;
import com.calmebex.market.home.adapter.row.miscellaneous.ThreeBannerRow;
import com.calmebex.market.home.adapter.row.miscellaneous.ThreeImageShortRow;
import com.calmebex.market.home.adapter.row.miscellaneous.ThreeImageTallRow;
import com.calmebex.market.home.adapter.row.miscellaneous.ThreeItemRow;
import com.calmebex.market.home.adapter.row.miscellaneous.ThreeItemWideRow;
import com.calmebex.market.home.adapter.row.miscellaneous.TwoImageModuleRow;
import com.calmebex.market.home.adapter.row.miscellaneous.TwoItemNarrowRow;
import com.calmebex.market.home.adapter.row.miscellaneous.TwoItemRow;
import com.calmebex.market.home.adapter.row.miscellaneous.TwoItemWideRow;
import com.calmebex.market.home.adapter.row.miscellaneous.TwoTextItemRow;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;

import java.util.ArrayList;

public class MiscellaneousRow extends BaseHomeRow {

    public static MiscellaneousRow create(Context context, HomeBlock block, HomeRowListener clickListener) {
        return new MiscellaneousRow(context, block, clickListener);
    }

    private MiscellaneousRow(Context context, HomeBlock block, HomeRowListener clickListener) {
        super(context, block, clickListener);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        inflateLayout(R.layout.rtfn_home_miscellaneous_module, parent);
        return new MiscellaneousHolder(rootView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The guard shared by the rows in this package: a null holder, a holder of another type or
        // a false bindEnabled means no view is touched.
        if (holder == null || !(holder instanceof MiscellaneousHolder) || !bindEnabled) {
            return;
        }
        MiscellaneousHolder miscellaneousHolder = (MiscellaneousHolder) holder;

        ArrayList<HomeBanner> listBanner = block.getBannerList();
        // An empty banner list returns before any module is built, so the holder keeps whatever
        // content it had.
        if (StringUtils2.getInstance().isEmpty(listBanner)) {
            return;
        }

        MiscModuleRow miscModuleRow = null;
        // Each listed layout value maps to one module class. Values without a case, such as 11 or
        // 12, leave miscModuleRow null, and the holder is then left unchanged.
        switch (block.getLayout()) {
            case 5:
                // Every module row gets the same context, block and listener, so it reads its own
                // banners from the block and wires its own clicks.
                miscModuleRow = new SingleItemRow(mContext, block, clickListener);
                break;
            case 6:
                miscModuleRow = new SingleItemCompactRow(mContext, block, clickListener);
                break;
            case 7:
                miscModuleRow = new TwoItemNarrowRow(mContext, block, clickListener);
                break;
            case 8:
                miscModuleRow = new TwoItemWideRow(mContext, block, clickListener);
                break;
            case 9:
                miscModuleRow = new ThreeItemWideRow(mContext, block, clickListener);
                break;
            case 10:
                miscModuleRow = new ThreeImageTallRow(mContext, block, clickListener);
                break;
            case 13:
                miscModuleRow = new ThreeImageShortRow(mContext, block, clickListener);
                break;
            case 14:
                miscModuleRow = new FourItemCompactRow(mContext, block, clickListener);
                break;
            case 15:
                miscModuleRow = new TwoImageModuleRow(mContext, block, clickListener);
                break;
            case 16:
                miscModuleRow = new ThreeBannerRow(mContext, block, clickListener);
                break;
            case 18:
                miscModuleRow = new FourItemGridRow(mContext, block, clickListener);
                break;
            case 19:
                miscModuleRow = new FourItemLargeRow(mContext, block, clickListener);
                break;
            case 20:
                miscModuleRow = new FourItemGridAltRow(mContext, block, clickListener);
                break;
            case 21:
                miscModuleRow = new FourItemRow(mContext, block, clickListener);
                break;
            case 22:
                miscModuleRow = new FiveTextImageRow(mContext, block, clickListener);
                break;
            case 17:
                // Layout 17 has two variants. An isSeparate value equal to "1" picks
                // TwoTextItemRow. A null, empty or any other value picks TwoItemRow.
                if (!StringUtils2.getInstance().isEmpty(block.getIsSeparate()) && "1".equals(block.getIsSeparate())) {
                    miscModuleRow = new TwoTextItemRow(mContext, block, clickListener);
                } else {
                    miscModuleRow = new TwoItemRow(mContext, block, clickListener);
                }
                break;
            case 23:
                miscModuleRow = new ThreeItemRow(mContext, block, clickListener);
                break;
            default:
                break;
        }
        // Only a module that was built reaches setContent. Its getView may still return null,
        // which setContent ignores.
        if (miscModuleRow != null) {
            setContent(miscellaneousHolder, miscModuleRow.getView());
        }
    }

    @Override
    public int getViewType() {
        return BaseHomeRow.Type.HOME_DEFINE_MISCELLANEOUS.getValue();
    }

    /**
     * Swaps a module view into the holder. The view's layout params, if it has any, are copied
     * onto the holder layout first. Old children are then removed before the new view is added, so
     * repeated binds of a recycled holder never stack modules.
     */
    private void setContent(MiscellaneousHolder holder, View itemView) {
        if (StringUtils2.getInstance().isNull(itemView)) {
            return;
        }
        if (!StringUtils2.getInstance().isNull(itemView.getLayoutParams())) {
            // The copy keeps the width and height of the module view's params while changing the
            // params to the LinearLayout type.
            holder.holderLayout.setLayoutParams(new LinearLayout.LayoutParams(itemView.getLayoutParams())); // the holder sits in a LinearLayout
        }
        holder.holderLayout.removeAllViews();
        holder.holderLayout.addView(itemView);
    }

    private static class MiscellaneousHolder extends RecyclerView.ViewHolder {

        /**
         * The container that each bind empties and refills with exactly one module view.
         */
        public LinearLayout holderLayout;

        public MiscellaneousHolder(View itemView) {
            super(itemView);
            holderLayout = (LinearLayout) itemView.findViewById(R.id.holder);
        }
    }
}
