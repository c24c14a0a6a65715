/*
 * Backs a grid of square image thumbnails in which up to six items can be checked. getView reuses
 * row views through a holder kept in the view tag, shows a placeholder, and then asks
 * MMImageLoader to fill the thumbnail from the item map. Selected paths and positions are kept in
 * two lists owned by the adapter. Checkbox taps report the path list to the SelectionListener, and
 * thumbnail taps report the position to the ItemClickListener. Both listeners are called without
 * checks, so they must be set before the grid is shown.
 */
package com.calmebex.moumou.main.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calmebex.moumou.R;
import com.calmebex.moumou.utils.MMImageLoader;
import com.calmebex.moumou.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageSelectAdapter extends BaseAdapter {
    private Context context;
    /**
     * Side length in pixels of each square thumbnail.
     */
    private int width;
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    private SelectionListener selectionListener;
    private ItemClickListener itemClickListener;
    /**
     * Each map is expected to carry the image file under the "path" key.
     */
    private List<Map<String, String>> items;

    public interface SelectionListener {
        void onSelectionChanged(ArrayList<String> selected);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    class ImageSelectViewHolder {
        ImageView thumbnail;
        ImageView checkBox;
    }

    public ImageSelectAdapter(Context context, List<Map<String, String>> items, int width) {
        this.context = context;
        this.items = items;
        this.width = width;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Map<String, String> item = items.get(position);
        ImageSelectViewHolder holder;
        if (convertView == null) {
            holder = new ImageSelectViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mm_item_img_select_grid,
                    parent, false);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.id_item_image);
            // Only newly inflated rows get the square size; recycled rows keep the size they
            // already have.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            holder.thumbnail.setLayoutParams(layoutParams);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.id_item_select);
            convertView.setTag(holder);
        } else {
            holder = (ImageSelectViewHolder) convertView.getTag();
        }
        // The placeholder clears any image left from the row's previous position until the loader
        // delivers the new one.
        holder.thumbnail.setImageResource(R.drawable.mm_modual_icon);
        final ImageView checkBox = holder.checkBox;
        // Selection is restored from selectedPositions because the reused row view may have shown
        // another position.
        if(selectedPositions.contains(position)){
            checkBox.setSelected(true);
        } else {
            checkBox.setSelected(false);
        }
        MMImageLoader.getInstance(3, MMImageLoader.Type.FIFO).displayImage(item, holder.thumbnail);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkBox.isSelected()) {
                    // Selection is capped at six; once six are chosen, another tap only shows a
                    // hint toast.
                    if (selectedPaths.size()<6){
                        checkBox.setSelected(true);
                        selectedPaths.add(item.get("path"));
                        selectedPositions.add(position);
                    }else{
                        ToastUtils.showLongToast(R.string.mm_add_img_hint);
                    }

                } else {
                    checkBox.setSelected(false);
                    selectedPaths.remove(item.get("path"));
                    // The cast makes remove delete the position value, not the element at that
                    // index.
                    selectedPositions.remove((Integer)position);
                }
                selectionListener.onSelectionChanged(selectedPaths);
            }
        });
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image itself reports the position instead of toggling the selection.
                itemClickListener.onItemClick(position);
            }
        });
        return convertView;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
