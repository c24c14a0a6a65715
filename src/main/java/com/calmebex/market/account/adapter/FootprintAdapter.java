/*
 * Builds a pinned-section list of viewed merchandise grouped by date, laid out as a flat run of
 * date rows, each followed by its content rows. addHistories appends pages of
 * NetFootprint.History. It uses the parallel lists positions and times, which hold one entry per
 * content row, to tell whether a page continues the last date's section. Edit mode and sets of
 * selected sequences are pushed into the existing rows, and new rows take the current edit mode
 * when they are created.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;

import com.torsano.lib.core.c.Item;
import com.torsano.lib.core.c.ItemAdapter;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.account.adapter.row.BaseFootprintRow;
import com.calmebex.market.account.adapter.row.FootprintContentRow;
import com.calmebex.market.account.adapter.row.FootprintDateRow;
import com.calmebex.market.account.bean.NetFootprint;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.utils.Utils;
import com.handmark.pulltorefresh.library.pinned.PinnedSectionListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Set;

public class FootprintAdapter extends ItemAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context mContext;
    private BitmapUtils imageLoader;
    private FootprintCallback listener;

    private boolean editMode = false;

    /**
     * Holds every History added so far, passed by reference to each date row.
     */
    private ArrayList<NetFootprint.History> histories = new ArrayList<>();
    /**
     * Section number (starting at 1) of each content row, kept in row order alongside times.
     */
    private ArrayList<Integer> positions = new ArrayList<>();
    private ArrayList<String> times = new ArrayList<>();

    public FootprintAdapter(Context context, BitmapUtils imageLoader, FootprintCallback listener) {
        super(context);
        this.mContext = context;
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    public void addHistories(ArrayList<NetFootprint.History> list) {
        histories.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            NetFootprint.History h = list.get(i);
            String time = h.time;
            ArrayList<Merchandise> goods = h.merchandise;
            Item item;
            int section = 1;
            // The case is chosen by the last content row. With none yet, a header opens section 1.
            // A different date opens the next section. For example, a first page [d1 with 2 goods,
            // d2 with 1] gives header d1, two section-1 rows, header d2 and one section-2 row. A
            // following page [d2 with 1] adds one more section-2 row and no header.
            if (Utils.isEmpty(positions)) {
                item = new FootprintDateRow(mContext, time, listener, editMode, histories);
                items.addItem(item);
            } else if (positions.size() > 0 && times.get(times.size() - 1).equals(time)) {
                // same date as the previous batch: continue its section
                section = positions.get(positions.size() - 1);
                // The previous last row shows its divider again, because it no longer ends the
                // section.
                item = items.getLast();
                if (item instanceof FootprintContentRow) {
                    ((FootprintContentRow) item).setHideDivider(false);
                }
            } else {
                section = positions.get(positions.size() - 1) + 1;
                item = new FootprintDateRow(mContext, time, listener, editMode, histories);
                items.addItem(item);
            }
            // A date with no goods still gets its header but adds nothing to positions or times,
            // so the next date is compared against the one before it.
            if (!StringUtils2.getInstance().isEmpty(goods)) {
                int size = goods.size();
                for (int j = 0; j < size; j++) {
                    FootprintContentRow cr = new FootprintContentRow(mContext, goods.get(j), imageLoader, listener, editMode, section);
                    // Only the last row of each date hides its divider.
                    cr.setHideDivider(j == size - 1);
                    items.addItem(cr);
                    positions.add(section);
                    times.add(time);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * No notify call is made here, so the list is redrawn only on a later refresh.
     */
    public void clear() {
        positions.clear();
        times.clear();
        items.clear();
        histories.clear();
    }

    @Override
    protected int getItemTypeCount() {
        // One view type for each BaseFootprintRow.Type constant.
        return BaseFootprintRow.Type.values().length;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        if (position == BaseFootprintRow.Type.HEADER.getValue()) {
            return true;
        }
        return false;
    }

    public boolean getEditMode() {
        return editMode;
    }

    /**
     * Pushes the mode into rows that already exist; rows added later read the field when created.
     * No notify call is made here.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i) instanceof BaseFootprintRow) {
                BaseFootprintRow row = (BaseFootprintRow) items.getItem(i);
                if (row != null) {
                    row.setEditMode(editMode);
                }
            }
        }
    }

    public void selectItems(Set<String> seqs) {
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i) instanceof BaseFootprintRow) {
                BaseFootprintRow row = (BaseFootprintRow) items.getItem(i);
                if (row != null) {
                    row.setSelectedSeqs(seqs);
                }
            }
        }
    }

    public interface FootprintCallback {
        void onCheckChanged(String transactionId, boolean checked);
        void onDelete(String transactionId);
        void onSelect(String transactionId, boolean isSelected, Set<String> selectedSeqs);
    }
}
