/*
 * Home-list row that shows a module's pictures as a horizontal scrolling list of image-and-text
 * cards. The row's holder wraps a RecyclerView. onBindViewHolder gives that list a horizontal
 * LinearLayoutManager and the row's inner PicTextAdapter, which reads module.picList both for its
 * item count and for each card. The inner adapter is created on first need and afterwards only
 * updated through setModule, so one adapter instance is shared by every list this row binds.
 */
package com.rt.market.fresh.home.adapter.row;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePic;

import lib.resources.R;

/**
 * 文字+图片-- 横向列表
 */
public class PicTextRow extends BaseHomeRow {

    public static PicTextRow create(Context context, HomeModule item, RowActionListener listener) {
        return new PicTextRow(context, item, listener);
    }

    /**
     * Created lazily on the first bind that needs it and kept across later binds.
     */
    private PicTextAdapter adapter;

    private PicTextRow(Context context, HomeModule item, RowActionListener actionListener) {
        super(context, item, actionListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateContent(R.layout.view_home_pic_text, parent);
        return new PicTextRowHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null || !(viewHolder instanceof PicTextRowHolder)) return;

        PicTextRowHolder holder = (PicTextRowHolder)viewHolder;
        RecyclerView.Adapter tmp = holder.recyclerView.getAdapter();
        // The adapter is attached only when the list has none, has an empty one, or shows another
        // module; otherwise the bind leaves the list untouched. tmp is cast to PicTextAdapter, so
        // any adapter placed on this list must be of that type.
        if (tmp == null || tmp.getItemCount() <= 0 || module != ((PicTextAdapter)tmp).homeModule) {
            // The horizontal layout manager is set on each list that has none yet.
            if (holder.recyclerView.getLayoutManager() == null) {
                holder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            }
            if (adapter == null) {
                adapter = new PicTextAdapter(module);
            }
            else {
                // setModule refreshes the shared adapter with notifyDataSetChanged before it is
                // attached.
                adapter.setModule(module);
            }

            holder.recyclerView.setAdapter(adapter);
        }

    }

    @Override
    public int getViewType() {
        return Type.HOME_PIC_TEXT.getValue();
    }

    private static class PicTextRowHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        public PicTextRowHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView)itemView;
        }
    }

    /**
     * Declared as an inner class so it can use the row's loadImage and listener.
     */
    class PicTextAdapter extends RecyclerView.Adapter<PicTextAdapter.PicTextItemHolder> {
        private HomeModule homeModule = null;

        public PicTextAdapter(HomeModule item) {
            homeModule = item;
        }

        public void setModule(HomeModule module) {
            homeModule = module;
            notifyDataSetChanged();
        }

        @Override
        public PicTextAdapter.PicTextItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each card uses the banner item layout, inflated against the parent for its layout
            // params but not attached to it.
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_middle_banner_item, parent, false);
            return new PicTextAdapter.PicTextItemHolder(item);
        }

        @Override
        public void onBindViewHolder(PicTextAdapter.PicTextItemHolder holder, int position) {
            if (holder == null) return;

            // position indexes picList directly. getItemCount reads the same list, so positions
            // stay in range as long as the list changes only together with a notify.
            HomePic pic= homeModule.picList.get(position);
            loadImage(holder.picImage, pic.imgUrl);

            holder.titleText.setText(pic.title);
            holder.subTitleText.setText(pic.subTitle);

            // Each card registers its whole view for the link with event code 100062.
            listener.onLinkClicked(holder.itemView, pic.linkUrl,"100062");
        }

        @Override
        public int getItemCount() {
            return homeModule.picList.size();
        }

        class PicTextItemHolder extends RecyclerView.ViewHolder {

            private SimpleDraweeView picImage;
            private TextView titleText;
            private TextView subTitleText;

            public PicTextItemHolder(View v) {
                super(v);
                picImage = (SimpleDraweeView)v.findViewById(R.id.sdv_banner_img);
                titleText = (TextView)v.findViewById(R.id.tv_title);
                subTitleText = (TextView)v.findViewById(R.id.tv_sub_title);
            }
        }
    }
}
