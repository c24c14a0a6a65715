/*
 * BaseAdapter that shows each local file path in the list as an image with a delete button.
 * Clicking the delete button reports that row's position to the listener from
 * setOnItemDeleteListener, which must be set before any delete button is clicked.
 */
package com.rt.market.fresh.center.image;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class FeedbackImageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;
    private OnItemDeleteListener deleteListener;

    public FeedbackImageAdapter(Context context, ArrayList<String> list) {

        this.context = context;
        this.list = list;

    }

    /**
     * The adapter keeps the caller's list reference rather than a copy, and redraws right away.
     */
    public void setList(ArrayList<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return getImagePath(position);
    }

    public String getImagePath(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FeedbackImageHolder holder;

        if (convertView == null) {
            holder = new FeedbackImageHolder();
            // With a null parent, the layout_ attributes on the item layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(lib.res.R.layout.item_feedback_img, null);
            convertView.setTag(holder);
        } else {
            holder = (FeedbackImageHolder) convertView.getTag();
        }

        // Both views are looked up again on every call; the holder only stores them.
        holder.image = (ImageView) convertView.findViewById(lib.res.R.id.img_feedback);
        holder.deleteButton = (ImageView) convertView.findViewById(lib.res.R.id.item_delete);

        holder.image.setImageURI(Uri.parse("file://" + getImagePath(position)));
        // Each bind sets a new listener that replaces the recycled row's listener, so the button
        // reports the position it was last bound to.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onItemDelete(position);
            }
        });
        return convertView;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }

    private class FeedbackImageHolder {
        ImageView image;
        ImageView deleteButton;
    }
}
