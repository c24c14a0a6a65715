/*
 * Renders a contract choice row: a title plus a CustomListView of choices fed by a
 * SpecificationAdapter, using the same layout as the specification rows. The nested list and its
 * adapter are created once per inflated view and reused through the holder tag, while the data and
 * the click listener are bound again on each getView. A click on a non-empty choice selects it on
 * the wrapper's contract and calls onMerDeselected only when select returns true.
 */
package com.calmebex.market.detail.adapter.spec.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.adapter.SpecificationAdapter;
import com.calmebex.market.detail.adapter.spec.model.ContractItem;
import com.calmebex.market.detail.adapter.spec.model.SpecItem;
import com.calmebex.market.detail.bean.detail.wrapper.MerSpecWrapper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;
import com.calmebex.market.utils.Utils;

import com.rt.market.fresh.detail.view.custom.CustomListView;

public class ContractRow extends MerSpecRow {
    /**
     * Holds the title and list views, looked up once from the inflated layout and stored as the
     * view's tag.
     */
    public class ContractViewHolder {
        public TextView titleView;
        public CustomListView specListView;

        public ContractViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            specListView = (CustomListView) convertView.findViewById(R.id.cl_spec);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public CustomListView getSpecListView() {
            return specListView;
        }
    }

    public ContractRow(Context context, ContractItem specItem) {
        super(context, specItem);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContractViewHolder holder = null;
        // A new view gets its own SpecificationAdapter and divider width; a recycled view keeps
        // the adapter set here, so only the data is bound again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.rtfn_item_merspec_specificat, parent, false);
            holder = new ContractViewHolder(convertView);
            SpecificationAdapter specAdapter = new SpecificationAdapter(mContext);
            holder.getSpecListView().setAdapter(specAdapter);
            holder.getSpecListView().setDividerWidth(
                    (int) mContext.getResources().getDimension(R.dimen.rtfn_specificationactivity_dp3));
            convertView.setTag(holder);
        } else {
            holder = (ContractViewHolder) convertView.getTag();
        }

        SpecItem specItem = getSpecItem();
        if (specItem != null && specItem instanceof ContractItem) {
            final MerSpecWrapper merSpecWrapper = ((ContractItem) specItem).getMerSpecWrapper();
            final MerWrapper merWrapper = ((ContractItem) specItem).getMerWrapper();

            // Hides the row when either wrapper is null, the list is empty, or the first entry's
            // name is empty; later entries are not checked here.
            if (merWrapper == null || merSpecWrapper == null || Utils.isEmpty(merSpecWrapper.getList())
                    || Utils.isEmpty(merSpecWrapper.getList().valueAt(0).getName())) {
                convertView.setVisibility(View.GONE);
            } else {
                // a recycled view may have been hidden for an empty row
                convertView.setVisibility(View.VISIBLE);
                holder.getTitleView().setText(merSpecWrapper.getName());

                SpecificationAdapter specAdapter = (SpecificationAdapter) holder.getSpecListView().getAdapter();
                specAdapter.setSpecs(position, merSpecWrapper.getList());
                // A fresh listener is set on each bind so that a recycled view reports clicks for
                // the wrapper it now shows, not the one it held before.
                specAdapter.setOnSpecClickListener(new SpecificationAdapter.OnSpecClickListener() {
                    @Override
                    public void onSpecClick(int position, String spec) {
                        if (!Utils.isEmpty(spec)) {
                            // When select returns false the listener is not called.
                            if (merWrapper.getContract().select(spec)) {
                                getSpecItem().getListener().onMerDeselected(merWrapper);
                            }
                        }
                    }
                });
            }
        }
        return convertView;
    }
}
