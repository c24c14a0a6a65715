/*
 * Renders one color/size specification group as a title plus a CustomListView of choices fed by a
 * SpecificationAdapter. The nested list and adapter are built once per inflated view and reused
 * through the holder tag, while the entries and click listener are bound again on each getView. A
 * click on a non-empty choice finds each group in the MerWrapper whose name equals this row's
 * group name, selects the choice there and calls onMerSelected. The row hides itself when the
 * group is null or empty, or when no entry has a name.
 */
package com.calmebex.market.detail.adapter.spec.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.adapter.SpecificationAdapter;
import com.calmebex.market.detail.adapter.spec.model.SpecItem;
import com.calmebex.market.detail.adapter.spec.model.SpecificationItem;
import com.calmebex.market.detail.bean.detail.MerSpec;
import com.calmebex.market.detail.bean.detail.wrapper.MerSpecWrapper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;
import com.calmebex.market.utils.Utils;

import com.rt.market.fresh.detail.view.custom.CustomListView;

public class SpecificationRow extends MerSpecRow {
    /**
     * Holds the title and list views, looked up once from the inflated layout and stored as the
     * view's tag.
     */
    public class SpecificationViewHolder {
        public TextView titleView;
        public CustomListView specListView;

        public SpecificationViewHolder(View convertView) {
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

    public SpecificationRow(Context context, SpecificationItem specItem) {
        super(context, specItem);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpecificationViewHolder holder = null;
        // A new view gets its own SpecificationAdapter and divider width; a recycled view keeps
        // that adapter, so only the data changes below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.rtfn_item_merspec_specificat, parent, false);
            holder = new SpecificationViewHolder(convertView);
            SpecificationAdapter specAdapter = new SpecificationAdapter(mContext);
            holder.getSpecListView().setAdapter(specAdapter);
            holder.getSpecListView().setDividerWidth(
                    (int) mContext.getResources().getDimension(R.dimen.rtfn_specificationactivity_dp3));
            convertView.setTag(holder);
        } else {
            holder = (SpecificationViewHolder) convertView.getTag();
        }

        SpecItem specItem = getSpecItem();
        if (specItem != null && specItem instanceof SpecificationItem) {
            final MerSpecWrapper merSpecWrapper = ((SpecificationItem) specItem).getMerSpecWrapper();
            final MerWrapper merWrapper = ((SpecificationItem) specItem).getMerWrapper();

            // Unlike the contract row, this checks every entry: the row stays visible if at least
            // one entry has a name.
            if (merSpecWrapper == null || Utils.isEmpty(merSpecWrapper.getList())
                    || allNamesEmpty(merSpecWrapper.getList())) {
                convertView.setVisibility(View.GONE);
            } else {
                // a recycled view may have been hidden for an empty row
                convertView.setVisibility(View.VISIBLE);
                holder.getTitleView().setText(merSpecWrapper.getName());

                SpecificationAdapter specAdapter = (SpecificationAdapter) holder.getSpecListView().getAdapter();
                specAdapter.setSpecs(position, merSpecWrapper.getList());
                // A fresh listener on each bind keeps clicks tied to the wrapper and group this
                // recycled view now shows.
                specAdapter.setOnSpecClickListener(new SpecificationAdapter.OnSpecClickListener() {
                    @Override
                    public void onSpecClick(int position, String spec) {
                        if (!Utils.isEmpty(spec)) {
                            // The group is looked up again by name instead of using merSpecWrapper
                            // directly. If two groups share the name, both get the selection and
                            // onMerSelected is called twice.
                            for (int i = 0; i < merWrapper.getColorSizeList().size(); i++) {
                                if (merWrapper.getColorSizeList().get(i).getName().equals(merSpecWrapper.getName())) {
                                    merWrapper.getColorSizeList().get(i).select(spec);
                                    getSpecItem().getListener().onMerSelected(merWrapper);
                                }
                            }
                        }
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Returns false at the first entry with a non-empty name and true otherwise, including for a
     * map with no entries.
     */
    public boolean allNamesEmpty(android.support.v4.util.ArrayMap<String, MerSpec> merSpecWrapperLinkedHashMap){
        for(int i=0;i<merSpecWrapperLinkedHashMap.size();i++){
            if(!Utils.isEmpty(merSpecWrapperLinkedHashMap.valueAt(i).getName())){
                return false;
            }
        }
        return true;
    }
}
