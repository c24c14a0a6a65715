/*
 * Shows filter options as checkboxes, one grid column per option when the RecyclerView uses a
 * GridLayoutManager. setData checks the entry with an empty filterID, unchecks every entry that
 * has an id, and remembers the empty-id entry's index as selectedPosition. Clicking another entry
 * unchecks that entry while any other is checked. When no other entry is checked, or when that
 * entry is clicked itself, the state resets so that only it is checked. getCheckedFilterIds turns
 * the checked entries into one string.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.bean.FavoriteFilterBean;

import java.util.List;

public class FavoriteFilterAdapter2 extends RecyclerView.Adapter {
    private Context mContext;
    private RecyclerView.LayoutManager layoutManager;
    public FavoriteFilterAdapter2(Context context){
        this.mContext = context;
    }

    /**
     * The index of the entry with an empty id. It defaults to 0 until selectPosition records one.
     */
    private int selectedPosition;
    private List<FavoriteFilterBean> filterList = null;
    private boolean selectable = true;

    /**
     * Only the first call takes effect. After that, selectedPosition stays fixed, even if setData
     * is called again with a different list, unless that list is too short to contain it.
     */
    public void selectPosition(int pos){
        if(selectable){
            selectable = false;
            selectedPosition = pos;
        }
    }

    /**
     * Builds a comma-joined id list followed by "_" and the count. For example, ids 3 and 7
     * checked give "3,7_2". If only the empty-id entry is checked, "," is trimmed to "" and "" is
     * returned.
     */
    public String getCheckedFilterIds(){
        int count = 0;
        String filterIds = "";
        for (int i = 0; i <filterList.size() ; i++) {
            FavoriteFilterBean filter =  filterList.get(i);
            if(filter.ischecked){
                filterIds +=filter.filterID+",";
                count ++;
            }
        }
        if(filterIds.length()>0){
            filterIds = filterIds.substring(0,filterIds.length()-1);
        }
        if(filterIds.length()==0){
            return "";
        }
        return filterIds+"_"+count;
    }
    /**
     * Leaves only the entry at selectedPosition checked and redraws every row.
     */
    public void resetCheckedState(){
        for (int i = 0; i < filterList.size(); i++) {
            FavoriteFilterBean filter = filterList.get(i);
            filter.ischecked = i==selectedPosition;
        }
        notifyDataSetChanged();
    }
    private FilterSelectListener filterListener = null;

    /**
     * Ignores the entry at selectedPosition and reports whether any other entry is checked.
     */
    public Boolean hasOtherChecked(){
        boolean hasChecked = false;
        for (int i = 0;i<filterList.size();i++){
            if(i!=selectedPosition){
                hasChecked|=filterList.get(i).ischecked;
            }
        }
        return hasChecked;
    }

    public void setData(List<FavoriteFilterBean> list){
        filterList = list;
        // If the recorded index no longer fits the new list, recording is allowed again so the
        // loop below can pick a new index.
        if(selectedPosition>=filterList.size()){
            selectable = true;
        }
        // Sets one column per entry. This only applies once the layout manager has been recorded,
        // so data set earlier keeps the old span count. An empty list keeps the old span count.
        if(layoutManager!=null&&layoutManager instanceof GridLayoutManager&&!filterList.isEmpty()){
            ((GridLayoutManager)layoutManager).setSpanCount(filterList.size());
        }
        // For an empty id, the entry at selectedPosition is checked. That is entry i only when i
        // is the index recorded by selectPosition. Entries with an id are unchecked.
        for (int i = 0; i< this.filterList.size();i++){
            if(StringUtils2.getInstance().isEmpty(this.filterList.get(i).filterID)){
                selectPosition(i);
                this.filterList.get(selectedPosition).ischecked =true;
            }
            else{
                this.filterList.get(i).ischecked = false;
            }
        }
        notifyDataSetChanged();
    }
    //记录所在RecyclerView的LayoutManager，用于按数据个数设置列数
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Recorded here so that later setData calls can set the span count.
        layoutManager = recyclerView.getLayoutManager();
    }

    public void setFilterListener(FilterSelectListener listener){
        filterListener = listener;
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder{
        public CheckBox checkBox;
        public FilterViewHolder(View v){
            super(v);
            checkBox = (CheckBox) v.findViewById(R.id.cb_shop_filter);
        }
    }
    @Override
    public int getItemCount() {
        return filterList==null?0:filterList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilterViewHolder((FilterViewHolder)holder,position);
    }


    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_item_favorite_shop_list_filter,parent,false);
        FilterViewHolder viewHolder = new FilterViewHolder(view);
        return viewHolder;
    }

    public void bindFilterViewHolder(FilterViewHolder holder, int position) {
        // Ignores bind calls with a null holder, no data or an index out of range.
        if(holder==null||filterList == null||position<0||position>=getItemCount())return;
        final FavoriteFilterBean filterInfo = filterList.get(position);
        // Captured at bind time and used by the click below, so the click acts on the index from
        // the last bind.
        final int adapterPosition = holder.getAdapterPosition();
        holder.checkBox.setChecked(filterInfo.ischecked);
        holder.checkBox.setText(filterInfo.sortName);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteFilterBean filter = filterList.get(adapterPosition);
                // The entry is toggled before the checks below, so hasOtherChecked sees the new
                // state. For example, clicking an unchecked entry A checks it and so unchecks the
                // empty-id entry; clicking A again leaves nothing else checked and resets.
                filter.ischecked = !filter.ischecked;

                if(adapterPosition != selectedPosition){
                    if(hasOtherChecked()){
                        filterList.get(selectedPosition).ischecked = false;
                        notifyItemChanged(adapterPosition);
                        notifyItemChanged(selectedPosition);
                    }
                    else{
                        resetCheckedState();
                    }
                }
                else{
                    // Clicking the empty-id entry always goes back to only that entry being
                    // checked, whatever the toggle did.
                    resetCheckedState();
                }


                if(filterListener!=null){
                    // Receives the clicked bean after the reset logic, so its ischecked may differ
                    // from the value the toggle set.
                    filterListener.onFilterSelected(filter);
                }

            }
        });


    }

    public interface FilterSelectListener{
        public abstract void onFilterSelected(FavoriteFilterBean filter);
    }
}
