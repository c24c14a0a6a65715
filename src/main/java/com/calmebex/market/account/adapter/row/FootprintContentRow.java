/*
 * Renders one browsed merchandise entry in the footprint list, reusing a cached view holder when
 * the list hands back a recycled view. getView fills the image, name, price, badges, tag line and
 * off-shelf label. Outside edit mode, a tap on the item or on "find similar" logs a tracking event
 * and opens the detail or similar-list screen, and a long press asks the callback to delete the
 * item. In edit mode those actions do nothing and a checkbox appears instead: its state comes from
 * selectedSeqs, its clicks go to the callback's onSelect, and it slides in when the recycled view
 * had it hidden.
 */
package com.calmebex.market.account.adapter.row;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.adapter.FootprintAdapter;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.search.activity.SimilarListActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class FootprintContentRow extends BaseFootprintRow {
    private Merchandise merchandise;
    private BitmapUtils bitmapUtils;
    private FootprintAdapter.FootprintCallback listener;
    private Animation slideInAnim;
    private Animation checkSlideInAnim;

    /**
     * Offsets the adapter position reported in tracking: with 2 header rows above, the item at
     * position 5 is logged as column 5+1-2 = 4.
     */
    private int headerCount = 0;
    private boolean hideDivider = false;

    public FootprintContentRow(Context context, Merchandise data, BitmapUtils bitmapUtils, FootprintAdapter.FootprintCallback listener, boolean editMode, int headerCount) {
        super(context);
        merchandise = data;
        this.bitmapUtils = bitmapUtils;
        this.listener = listener;
        this.editMode = editMode;
        this.headerCount = headerCount;
        // Loaded here so getView can start them at once; getView still reloads either one if it is
        // null.
        checkSlideInAnim = AnimationUtils.loadAnimation(mContext, R.anim.rtfn_collect_check_slide_in_from_left);
        slideInAnim = AnimationUtils.loadAnimation(mContext, R.anim.rtfn_collect_slide_in_from_left);
    }

    public void setHideDivider(boolean hide){
        this.hideDivider=hide;
    }

    @Override
    public int getItemType() {
        return Type.CONTENT.getValue();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContentViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_adapter_browse_footprint_content, parent, false);
            holder = new ContentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }

        // Set on the shared BitmapUtils before each display, so both the loading placeholder and
        // the failure image are the small default picture.
        bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_default_image_small);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_default_image_small);
        bitmapUtils.display(holder.image, merchandise.getSm_pic());


        ArrayList<MTag> type_tags=merchandise.getType_tags();
        // Without type tags the name is plain text; otherwise the tags are drawn in front of the
        // name in the same TextView.
        if(Utils.isEmpty(type_tags)){
            holder.nameText.setText(merchandise.getSm_name());
        }else{
            AppCleaner.applyTagsBeforeText(mContext,holder.nameText,type_tags,merchandise.getSm_name());
        }
        holder.bottomLine.setVisibility(hideDivider? View.GONE: View.VISIBLE);
        Utils.setPriceTextDefault(holder.priceText, merchandise.getSm_price(), 2);

        ArrayList<MTag> tags = merchandise.getPic_tags();
        // The badge shows only when the first picture tag has a non-empty rlink; every other
        // branch sets it GONE, because a recycled view may still be showing a badge from another
        // item.
        if(!Utils.isEmpty(tags)){
            String rlinkStr=tags.get(0).getRlink();
            if(!Utils.isEmpty(rlinkStr)){
                holder.exclusiveTagText.setVisibility(View.VISIBLE);
                AppCleaner.applyTagsBeforeText(mContext,holder.exclusiveTagText,tags,"");
            }else{
                holder.exclusiveTagText.setVisibility(View.GONE);
            }
        }else{
            holder.exclusiveTagText.setVisibility(View.GONE);
        }

        ArrayList<MTag> tag_lines=merchandise.getSmall_tags();
        ArrayList<MTag> tag_suggest=merchandise.getTags();
        String tag_tip=merchandise.getTip();
        // The tag line hides only when small tags, suggestion tags and tip are all empty; any one
        // of them makes it visible.
        if(Utils.isEmpty(tag_lines)&&Utils.isEmpty(tag_suggest)&&Utils.isEmpty(tag_tip)){
            holder.tagsText.setVisibility(View.GONE);
        }else{
            holder.tagsText.setVisibility(View.VISIBLE);
            // Merges small tags, then suggestion tags, into one list, treating a null list as
            // empty and skipping null entries; if nothing remains, only the tip text is set.
            ArrayList<MTag> listTag=new ArrayList<MTag>();
            for(MTag tg:tag_lines!=null?tag_lines:new ArrayList<MTag>()){
                if(tg!=null) {
                    listTag.add(tg);
                }
            }
            for(MTag tg:tag_suggest!=null?tag_suggest:new ArrayList<MTag>()){
                if(tg!=null){
                    listTag.add(tg);
                }
            }
            if(!Utils.isEmpty(listTag)){
                AppCleaner.applyTagsBeforeText(mContext, holder.tagsText, listTag, tag_tip);
            }else{
                holder.tagsText.setText(tag_tip);
            }
        }

        // position is captured per bind, so the tracked column is the one this view was last bound
        // to.
        holder.goodsItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does nothing in edit mode, leaving selection to the checkbox.
                if (!editMode) {
                    Track track = new Track(1);
                    track
                            .setPage_id("94")
                            .setPage_col("6134")
                            .setTrack_type("2")
                            .setCol_position(String.valueOf(position+1-headerCount))
                            .setCol_pos_content(merchandise.getSm_seq())
                    ;
                    TrackUtils.onTrack(track);
                    MerDetailActivity.startDetail((Activity) mContext, merchandise.getSm_seq());
                }
            }
        });
        // Returning true when the delete request fires consumes the long press, so the click
        // listener does not also run when the finger lifts.
        holder.goodsItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Ignored in edit mode or without a callback; returning false then lets the press
                // fall through to normal handling.
                if (listener != null && !editMode) {
                    listener.onDelete(merchandise.getSm_seq());
                    return true;
                }
                return false;
            }
        });

        // Same tracking shape as the item click, with a different page column, then opens the
        // similar-items list for this sequence id.
        holder.findSimilarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode){
                    Track track = new Track(1);
                    track
                            .setPage_id("94")
                            .setPage_col("6135")
                            .setTrack_type("2")
                            .setCol_position(String.valueOf(position+1-headerCount))
                            .setCol_pos_content(merchandise.getSm_seq())
                    ;
                    TrackUtils.onTrack(track);
                    SimilarListActivity.start((Activity) mContext, merchandise.getSm_seq(), 1);
                }
            }
        });

        // Set on both branches so a recycled view never keeps another item's off-shelf label.
        if (merchandise.getOff()) {
            holder.offText.setVisibility(View.VISIBLE);
        } else {
            holder.offText.setVisibility(View.GONE);
        }

        if (editMode) {
            // Restores the tick from selectedSeqs on every bind, since the holder may have shown a
            // different item before.
            holder.checkBox.setChecked(selectedSeqs.contains(merchandise.getSm_seq()));
            final ContentViewHolder finalHolder = holder;
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read after the click has already toggled the box; the row itself never
                    // changes selectedSeqs and passes the set on so the callback can update it.
                    boolean checked = finalHolder.checkBox.isChecked();
                    if (listener != null) {
                        listener.onSelect(merchandise.getSm_seq(), checked, selectedSeqs);
                    }
                }
            });

            // Animates only when the checkbox is still GONE, which happens the first time this
            // view is bound after entering edit mode; views that already show the box skip the
            // slide.
            if (holder.checkBox.getVisibility() == View.GONE) {
                if (checkSlideInAnim == null) {
                    checkSlideInAnim = AnimationUtils.loadAnimation(mContext, R.anim.rtfn_collect_check_slide_in_from_left);
                }
                // Clearing first lets the shared animation restart from the beginning on this
                // view.
                holder.checkBox.clearAnimation();
                holder.checkBox.startAnimation(checkSlideInAnim);

                if (slideInAnim == null) {
                    slideInAnim = AnimationUtils.loadAnimation(mContext, R.anim.rtfn_collect_slide_in_from_left);
                }
                holder.goodsItemLayout.clearAnimation();
                holder.goodsItemLayout.startAnimation(slideInAnim);
            }

            // Made visible only after the GONE test above, so that test still sees the view's
            // previous state.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.findSimilarText.setVisibility(View.GONE);
        } else {
            // Leaving edit mode hides the checkbox without animation and brings back "find
            // similar".
            holder.checkBox.setVisibility(View.GONE);
            holder.findSimilarText.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row, stored in the view tag so recycled views skip
     * findViewById.
     */
    private class ContentViewHolder {
        View bottomLine;
        TextView findSimilarText;
        CheckBox checkBox;
        ImageView image;
        TextView tagsText;
        TextView nameText;
        TextView priceText;
        TextView exclusiveTagText;
        TextView offText;
        View goodsItemLayout;

        public ContentViewHolder(View view) {
            goodsItemLayout = view.findViewById(R.id.ll_goods_item);
            checkBox = (CheckBox) view.findViewById(R.id.cb_select);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            image = (ImageView) view.findViewById(R.id.img);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            exclusiveTagText = (TextView) view.findViewById(R.id.tv_exclusive_tag);
            tagsText = (TextView) view.findViewById(R.id.layout_tags);
            findSimilarText = (TextView) view.findViewById(R.id.tv_find_similar);
            offText = (TextView) view.findViewById(R.id.tv_isOff);
            bottomLine = view.findViewById(R.id.v_bottom_line);
        }

    }
}
