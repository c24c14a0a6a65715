/*
 * Binds a grid of image entries. Each entry is a string map whose "path" key identifies the image.
 * The first cell is a camera button, and the other cells load their picture through
 * ViewHolder.loadImage. For types 2, 3 and 4, each picture shows a selection marker, and a tap
 * toggles its path in a list shared with the caller. That list is capped by a per-type limit that
 * updateLimitByType refreshes on every bind. Selection changes go to the OnSelectChangeListener,
 * and every tap, camera cell included, goes to the OnItemClickListener, so both listeners are read
 * once the grid starts binding and tapping.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torsano.lib.core.app.ToastManager;
import com.calmebex.market.R;
import com.calmebex.market.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 选择图片 适配器
 */
public class ImagePickAdapter extends GenericListAdapter<Map<String, String>> {

    private Context context;
    private int type; // 2、3、4 时可多选

    /**
     * The constructor argument replaces this list, so every add and remove lands in the caller's
     * own list.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Default cap; type 2 or 3 keeps 5 and type 4 lowers it to 3.
     */
    private int maxNum = 5;
    /**
     * Toast text shown when a tap would pass maxNum; it stays empty for types other than 2, 3 and
     * 4.
     */
    private String overLimitTip = "";


    public ImagePickAdapter(Context context, List<Map<String, String>> datas, int itemLayoutResId, int type, ArrayList<String> selectedPaths) {
        super(context, datas, itemLayoutResId);
        this.context = context;
        this.type = type;
        this.selectedPaths = selectedPaths;
    }

    @Override
    public void bindView(final ViewHolder holder, final Map<String, String> item) {
        final ImageView selectImage = (ImageView) holder.getView(R.id.id_item_select);

        // Position 0 is the camera entry and can't be selected, because its marker is hidden and
        // the click code only toggles when the marker is visible.
        if (holder.getPosition() == 0) {
            holder.setImageResource2(R.id.id_item_image, R.drawable.rtfn_btn_camera_icon);
            selectImage.setVisibility(View.GONE);
        } else {
            holder.setImageResource2(R.id.id_item_image, R.drawable.rtfn_login_modual_icon);
            holder.loadImage(R.id.id_item_image, item);

            if (type == 2 || type == 3 || type == 4) {
                selectImage.setVisibility(View.VISIBLE);

                // The marker state is recomputed from selectedPaths on every bind because cells
                // are recycled.
                if (selectedPaths.contains(item.get("path")))
                    selectImage.setSelected(true);
                else
                    selectImage.setSelected(false);

                // Reports the current selection on each bind of a picture cell in a selectable
                // type, not only on taps.
                selectListener.onSelectionChanged(selectedPaths);
            } else
                selectImage.setVisibility(View.GONE);
        }

        updateLimitByType(type);

        ((ImageView)holder.getView(R.id.id_item_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example for type 4: with three paths already chosen, tapping a fourth unselected
                // picture leaves the list at three and shows the type-4 tip, while tapping a
                // selected picture removes its path and frees a slot.
                if( (type == 2 || type == 3 ||type == 4) && selectImage.getVisibility() == View.VISIBLE ) {
                    if( selectImage.isSelected() == false ) {
                        if( selectedPaths.size() < maxNum ) {
                            selectImage.setSelected(true);
                            selectedPaths.add(item.get("path"));
                        } else
                            ToastManager.getInstance().showShort(context, overLimitTip);

                    } else {
                        selectImage.setSelected(false);
                        selectedPaths.remove(item.get("path"));
                    }

                    selectListener.onSelectionChanged(selectedPaths);
                }

                // Fires for every tap, including the camera cell and taps refused by the limit.
                onItemClickListener.onItemClick(holder.getPosition(), item);
            }
        });
    }


    /**
     * Any other type value leaves maxNum and overLimitTip as they were.
     */
    private void updateLimitByType(int type) {
        if( type == 2 ) {
            maxNum = 5;
            overLimitTip = context.getString(R.string.rtfn_comment_image_over_5_tip);
        } else if( type == 3 ) {
            maxNum = 5;
            overLimitTip = context.getString(R.string.rtfn_feed_add_image_hint);
        } else if( type == 4 ) {
            maxNum = 3;
            overLimitTip = context.getString(R.string.rtfn_application_for_payment_screenshot_over);
        }
    }


    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Map<String, String> map);
    }


    private OnSelectChangeListener selectListener;

    public void setSelectListener(OnSelectChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnSelectChangeListener {
        void onSelectionChanged(ArrayList<String> selectedList);
    }
}
