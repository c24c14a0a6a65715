/*
 * Builds the flat list of rows for a merchandise specification screen and records which rows stick
 * to the top while the list scrolls. rebuildItems walks each MerWrapper of a Merchandise in order.
 * For each one it adds a HeadRow, then a SpecificationRow for each spec group that passes the
 * filters, then an optional ContractRow, so each wrapper's rows form one block that starts with
 * its header. The header indices in headPositions reach FNStickListView through
 * getStickyPositions, so they must be rebuilt in the same pass as items.
 */
package com.calmebex.market.detail.adapter.spec;

import android.content.Context;

import com.torsano.lib.core.c.ItemAdapter;
import com.calmebex.market.detail.adapter.spec.model.ContractItem;
import com.calmebex.market.detail.adapter.spec.model.HeadItem;
import com.calmebex.market.detail.adapter.spec.model.SpecificationItem;
import com.calmebex.market.detail.adapter.spec.row.ContractRow;
import com.calmebex.market.detail.adapter.spec.row.MerSpecRow;
import com.calmebex.market.detail.adapter.spec.row.HeadRow;
import com.calmebex.market.detail.adapter.spec.row.SpecificationRow;
import com.calmebex.market.detail.bean.detail.MerSpec;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.wrapper.MerSpecWrapper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;
import com.calmebex.market.detail.listener.MerWrapperListener;
import com.calmebex.market.utils.Utils;
import com.calmebex.stickHeader.FNStickListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class SpecAdapter extends ItemAdapter implements FNStickListView.StickyPositionProvider {
    /**
     * Handed to each item model created here; rows call it back when a spec choice is clicked.
     */
    private MerWrapperListener listener = null;
    private BitmapUtils bitmapUtils = null;

    /**
     * Indices into items of the header rows. It is cleared together with items on rebuild, so old
     * indices never point at unrelated rows.
     */
    private ArrayList<Integer> headPositions = new ArrayList<Integer>();

    public SpecAdapter(Context context, BitmapUtils bitmapUtils, MerWrapperListener merWrapperListener) {
        super(context);
        this.listener = merWrapperListener;
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    protected int getItemTypeCount() {
        // The view type count equals the number of Type constants, UNKNOWN included, so each value
        // from 0 to 3 is a valid view type.
        return MerSpecRow.Type.values().length;
    }

    public void rebuildItems(Merchandise merchandise) {
        // Clearing both lists first makes a rebuild replace the previous content rather than add
        // to it.
        headPositions.clear();
        items.clear();
        for (MerWrapper merWrapper : merchandise.getMerWrapperList()) {
            addHeadItem(merchandise, merWrapper);

            for (MerSpecWrapper merSpecWrapper : merWrapper.getColorSizeList()) {
                // A group with no entries, or one where hasVisible reports false, gets no row.
                if (Utils.isEmpty(merSpecWrapper.getList()) || !merSpecWrapper.hasVisible())
                    continue;
                android.support.v4.util.ArrayMap<String, MerSpec> m = merSpecWrapper.getList();
                // A group with exactly one entry is also dropped when that entry's name is empty.
                // Groups with two or more entries are kept even if their names are empty.
                if (m.size() == 1) {
                    if (Utils.isEmpty(m.get(m.keyAt(0)).getName()))
                        continue;
                }
                addSpecificationItem(merWrapper, merSpecWrapper);
            }

            // The contract row is added only when the contract exists and its list has entries.
            if (merWrapper.getContract() != null && !Utils.isEmpty(merWrapper.getContract().getList())) {
                addContractItem(merWrapper, merWrapper.getContract());
            }
        }

        notifyDataSetChanged();
    }

    public void addHeadItem(Merchandise merchandise, MerWrapper merWrapper) {
        HeadRow headRow = new HeadRow(mContext, bitmapUtils, new HeadItem(
                listener, merchandise, merWrapper));
        items.addItem(headRow);
        // The header was just appended, so its index is the count minus one; for example, with
        // three rows before it, the header sits at index 3.
        headPositions.add(items.getCount() - 1);
    }

    public void addSpecificationItem(MerWrapper merWrapper, MerSpecWrapper merSpecWrapper) {
        SpecificationRow specificationRow = new SpecificationRow(
                mContext, new SpecificationItem(listener, merWrapper, merSpecWrapper));
        items.addItem(specificationRow);
    }

    public void addContractItem(MerWrapper merWrapper, MerSpecWrapper merSpecWrapper) {
        ContractRow contractRow = new ContractRow(mContext, new ContractItem(listener, merWrapper, merSpecWrapper));
        items.addItem(contractRow);
    }

    @Override
    public ArrayList<Integer> getStickyPositions() {
        return headPositions;
    }
}
