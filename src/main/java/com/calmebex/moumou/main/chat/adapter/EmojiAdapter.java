/*
 * Feeds an emoji panel from a list of MMChatEmojiBean, reusing inflated item views through an
 * EmojiViewHolder kept in the view tag. Beans without a url show a local resource and have no
 * container background; beans with a url load it into the drawee view over a framed container. A
 * tap on a named item goes to OnEmojiClickListener, which must be set before any named item is
 * tapped: the name "delete" calls delete(), and any other name passes the bean's emoji text to
 * onEmojiSelected.
 */
package com.calmebex.moumou.main.chat.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.main.chat.bean.MMChatEmojiBean;

import java.util.ArrayList;

public class EmojiAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MMChatEmojiBean> emojis;
    private OnEmojiClickListener clickListener;

    public EmojiAdapter(Context mContext, ArrayList<MMChatEmojiBean> emojis) {
        this.mContext = mContext;
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        return emojis == null ? 0 : emojis.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes a non-null list even though getCount allows one.
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiViewHolder holder;
        if (convertView == null) {
            holder = new EmojiViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutIds.mm_chat_emoji_item, null);

            holder.emojiImage = (SimpleDraweeView) convertView.findViewById(AppResources.ViewIds.mm_chat_emoji_item);
            holder.emojiContainer = (LinearLayout) convertView.findViewById(AppResources.ViewIds.mm_ll_chat_emoji_item);

            convertView.setTag(holder);
        } else {
            holder = (EmojiViewHolder) convertView.getTag();
        }

        final MMChatEmojiBean emojiBean = emojis.get(position);
        final String emojiName = emojiBean.getEmojiName();
        if (emojiBean.getEmojiUrl() == null) {
            // Clearing the uri matters when a recycled view showed a url emoji before; setting the
            // background to 0 then removes the frame left from that use.
            holder.emojiImage.setImageURI((Uri) null);
            holder.emojiImage.setBackgroundResource(emojiBean.getResID());
            holder.emojiContainer.setBackgroundResource(0);
        } else {
            holder.emojiImage.setImageURI(Uri.parse(emojiBean.getEmojiUrl()));
            holder.emojiContainer.setBackgroundResource(AppResources.DrawableIds.mm_chat_emoji_item);
        }

        // Items with an empty name get their click listener cleared here.
        if (!(emojiName == null || emojiName.length() <= 0)) {
            holder.emojiContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emojiName.equals("delete")) {
                        clickListener.delete();
                    } else {
                        clickListener.onEmojiSelected(emojiBean.getEmojiText());
                    }
                }
            });
        } else {
            holder.emojiContainer.setOnClickListener(null);
        }

        return convertView;
    }

    public void setEmojiClickListener(OnEmojiClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnEmojiClickListener {
        void onEmojiSelected(String emoji);

        void delete();
    }

    public class EmojiViewHolder {

        /**
         * 表情图片
         */
        public SimpleDraweeView emojiImage;

        /**
         * 表情图片容器
         */
        public LinearLayout emojiContainer;
    }
}
