/*
 * Shows product labels in a list, each either as a remotely loaded image or as text drawn with its
 * own colors and border, chosen by the tag's form value. The tag list is replaced through setTags,
 * and image loads go through a BitmapUtils built in the constructor. When an image label finishes
 * loading, the optional Handler receives an empty message 1, so the owner can react once the image
 * is in the row.
 */
package com.calmebex.market.detail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.bean.detail.Tag;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class TagAdapter extends BaseAdapter {

    public static final String TAG = LabelAdapter.class.getName();

    private Context context;
    /**
     * Held by reference and read directly by getCount and getView. setTags swaps it and redraws.
     */
    private ArrayList<Tag> tags;
    /**
     * May be null. It is consulted only after an image label loads.
     */
    private Handler handler;
    private BitmapUtils bitmapUtils;

    public TagAdapter(Context context, ArrayList<Tag> tags, Handler handler) {
        this.context = context;
        this.tags = tags;
        // One loader is created per adapter and reused for every image label.
        this.bitmapUtils = Utils.createBitmapUtils(context, TAG);
        this.handler = handler;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder holder;
        // Inflation and annotation injection happen only for new rows. Recycled rows take the
        // holder from the tag.
        if (convertView == null) {
            holder = new TagViewHolder();
            convertView = LayoutInflater
                    .from(context).inflate(R.layout.rtfn_detail_label_item, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }

        Tag tag = tags.get(position);

        if (tag != null) {
            // form 2: image label, form 3: text label
            if (tag.getForm() == 2) {
                // Each branch sets the visibility of both views, since a recycled row may have
                // shown the other kind of label. Forms other than 2 and 3 hide both.
                holder.labelText.setVisibility(View.GONE);
                holder.labelImg.setVisibility(View.VISIBLE);
                // The image URL comes from the tag's rlink, and a custom callback takes over the
                // loader's display step.
                bitmapUtils.display(
                        holder.labelImg, tag.getRlink(),
                        new BitmapLoadCallBack<ImageView>() {

                            @Override
                            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                          BitmapDisplayConfig config, BitmapLoadFrom from) {
                                // Because this callback replaces the loader's own display step,
                                // setting the bitmap here is what puts the image on screen.
                                container.setImageBitmap(bitmap);
                                // Sent only after a successful load. A failed load sends nothing.
                                if (handler != null) {
                                    handler.sendEmptyMessage(1);
                                }
                            }

                            @Override
                            public void onLoadFailed(ImageView container, String uri,
                                          Drawable drawable) {

                            }
                        });
            } else if (tag.getForm() == 3) {
                holder.labelImg.setVisibility(View.GONE);
                holder.labelText.setVisibility(View.VISIBLE);
                // Text labels are styled by AppCleaner with the tag's name and its text, border
                // and background colors.
                AppCleaner.applyColoredBorderText(
                        context, holder.labelText, tag.getName(), tag.getColor(),
                        tag.getBordercolor(), tag.getBgColor());
            } else {
                holder.labelText.setVisibility(View.GONE);
                holder.labelImg.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class TagViewHolder {

        @ViewInject(R.id.merchandiseLabel)
        TextView labelText;

        @ViewInject(R.id.merchandiseLabelImg)
        ImageView labelImg;
    }

}
