/*
 * Renders extended-warranty groups as a flat RecyclerView. buildItems flattens warrantyList into
 * two parallel lists, giving each non-null warranty a TITLE row and, when it has types, a CONTENT
 * row that holds its type list. A CONTENT row hosts a nested two-column grid run by
 * ExtendedContentAdapter, which passes checkbox clicks to the shared WarrantyCheckListener.
 * setWarrantyList rebuilds the flattened lists before notifying, and the adapter reports no header
 * or footer rows.
 */
package com.calmebex.market.shopcart.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.adapter.HeaderFooterAdapter;
import com.calmebex.market.shopcart.bean.ExtendedWarrantyList;
import com.calmebex.market.shopcart.view.GridLeftSpacingDecoration;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class ExtendedAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Number of flattened rows, kept equal to the sizes of dataItems and viewTypes by buildItems.
     */
    private int size;
    /**
     * Holds an ExtendedWarrantyList at TITLE positions and that warranty's type list at CONTENT
     * positions, index for index with viewTypes.
     */
    private ArrayList<Object> dataItems;
    private ArrayList<Integer> viewTypes;

    /**
     * One decoration instance is shared by every nested grid, with 20dp spacing over 2 columns.
     */
    private GridLeftSpacingDecoration spacingDecoration;

    private ArrayList<ExtendedWarrantyList> warrantyList;

    private WarrantyCheckListener listener;

    public ExtendedAdapter(ArrayList<ExtendedWarrantyList> warrantyList, WarrantyCheckListener listener, Context context) {
        this.warrantyList = warrantyList;
        this.listener = listener;
        this.context = context;

        spacingDecoration = new GridLeftSpacingDecoration(Utils.dip2px(context, 20), 2);

        buildItems();
    }

    public void setWarrantyList(ArrayList<ExtendedWarrantyList> warrantyList){
        this.warrantyList = warrantyList;
        buildItems();
        // The lists are rebuilt first so the counts the view reads after the notification match
        // the new data.
        notifyDataSetChanged();
    }

    private void buildItems() {
        // Fresh lists on each call, so earlier rows never carry over; an empty warranty list
        // leaves zero rows.
        dataItems = new ArrayList<>();
        viewTypes = new ArrayList<>();
        size = 0;

        if (!StringUtils2.getInstance().isEmpty(warrantyList)) {
            for (ExtendedWarrantyList warranty : warrantyList) {
                // A null warranty is skipped and takes no row.
                if (warranty == null) continue;

                size++;
                dataItems.add(warranty);
                viewTypes.add(ViewType.TITLE.value);

                // Example: two warranties, the first with types and the second without, give rows
                // TITLE, CONTENT, TITLE and size 3.
                if (!StringUtils2.getInstance().isEmpty(warranty.getExtended_warranty_type())) {
                    size++;
                    dataItems.add(warranty.getExtended_warranty_type());
                    viewTypes.add(ViewType.CONTENT.value);
                }

            }
        }
    }


    /**
     * Values 0 and 1 are returned for header and footer rows; TITLE and CONTENT tell the two kinds
     * of content row apart.
     */
    public enum ViewType {
        Header(0), Footer(1), TITLE(2), CONTENT(3);

        public final int value;

        private ViewType(int value) {
            this.value = value;
        }

        /**
         * Returns null when no constant has the given value.
         */
        public static ViewType fromValue(int value) {
            for (ViewType mtype : ViewType.values()) {
                if (mtype.value == value)
                    return mtype;
            }
            return null;
        }
    }

    @Override
    protected int getHeaderViewType(int position) {
        return ViewType.Header.value;
    }

    @Override
    protected int getFooterViewType(int position) {
        return ViewType.Footer.value;
    }

    @Override
    protected int getContentViewType(int position) {
        // With no header rows, position indexes viewTypes directly.
        return viewTypes.get(position);
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    protected int getFooterCount() {
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        return size;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Stays null when viewTypes is empty or the type is neither TITLE nor CONTENT.
        RecyclerView.ViewHolder holder = null;

        if (!StringUtils2.getInstance().isEmpty(viewTypes)) {
            if (viewType == ViewType.TITLE.value) {
                View v = View.inflate(parent.getContext(), R.layout.rtfn_extended_item_title, null);
                holder = new TitleHolder(v);
            } else if (viewType == ViewType.CONTENT.value) {
                View v = View.inflate(parent.getContext(), R.layout.rtfn_extended_item_content, null);
                holder = new RecyclerHolder(v);
            }
        }
        return holder;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder h, int position) {

    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder h, int position) {

    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder h, int position) {
        if (!StringUtils2.getInstance().isEmpty(viewTypes)) {
            //标题
            if (position < viewTypes.size()) {
                if (viewTypes.get(position) == ViewType.TITLE.value) {
                    TitleHolder holder = (TitleHolder) h;
                    final ExtendedWarrantyList warranty = (ExtendedWarrantyList) dataItems.get(position);

                    holder.titleView.setText(warranty.getTitle());
                    holder.iconView.setImageURI(Uri.parse(warranty.getIcon()));

                    // The divider is hidden only on the first row, so it separates each later
                    // warranty from the one above it.
                    if (position > 0){
                        holder.lineView.setVisibility(View.VISIBLE);
                    } else {
                        holder.lineView.setVisibility(View.GONE);
                    }
                }

                //内容
                if (viewTypes.get(position) == ViewType.CONTENT.value) {
                    RecyclerHolder recyclerHolder = (RecyclerHolder) h;
                    // The cast relies on buildItems storing the type list at every CONTENT
                    // position.
                    ArrayList<ExtendedWarrantyList.ExtendedWarrantyTypeBean> typeBean = (ArrayList<ExtendedWarrantyList.ExtendedWarrantyTypeBean>) dataItems.get(position);

                    if (!StringUtils2.getInstance().isEmpty(typeBean)) {
                        recyclerHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

                        ViewGroup.LayoutParams lp = recyclerHolder.recyclerView.getLayoutParams();
                        int size = typeBean.size();
                        // Rows are the type count divided by 2, rounded up; e.g. 5 types give 3
                        // rows.
                        int line = (size % 2) == 0 ? (size / 2) : (size / 2) + 1;
                        //高度 = 行数 * 单个item高度 + 额外边距
                        lp.height = (line * Utils.dip2px(context, 45)) + Utils.dip2px(context, 10);
                        // The grid spans the screen width less 24dp.
                        lp.width = Utils.getScreenWidth() - Utils.dip2px(context, 24);
                        recyclerHolder.recyclerView.setLayoutParams(lp);
                        //先移除再添加，避免重复添加间距
                        recyclerHolder.recyclerView.removeItemDecoration(spacingDecoration);
                        recyclerHolder.recyclerView.addItemDecoration(spacingDecoration);

                        // A new nested adapter is made on each bind, sharing the outer listener so
                        // every checkbox reports to one place.
                        recyclerHolder.recyclerView.setAdapter(new ExtendedContentAdapter(typeBean, listener));

                    }
                }
            }
        }
    }


    /**
     * Holds the divider, icon and title views of a warranty's title row.
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        TextView lineView;
        SimpleDraweeView iconView;
        TextView titleView;

        public TitleHolder(View itemView) {
            super(itemView);
            lineView = (TextView) itemView.findViewById(R.id.tv_line);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }


    /**
     * Holds the nested grid that shows a warranty's types.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public RecyclerHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler);
        }
    }


    /**
     * Told which warranty type was clicked and whether its checkbox is now checked.
     */
    public interface WarrantyCheckListener{
        void onWarrantyTypeChecked(ExtendedWarrantyList.ExtendedWarrantyTypeBean warrantyType, boolean isChecked);
    }

}
