/*
 * Renders one item of a collocation group as a row in the shopping cart list. getViewType reports
 * CART_COLLOCATION, and getView binds otherItem into a reused MerchandiseViewHolder. What the row
 * shows depends on two sources: otherItem's own flags (able_check, lose_efficacy, change_camp,
 * is_extended) and the parent main item's lose_efficacy and able_check, which gray out or hide
 * parts of the row. Taps and long presses on the row are passed to the CartView listener, and a
 * long press also opens an options dialog and sends a tracking event.
 */
package com.calmebex.market.shopcart.adapter.rows;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.utils.StringUtils;
import com.calmebex.market.R;
import com.calmebex.market.shopcart.bean.EditInfo;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseMain;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseOther;
import com.calmebex.market.shopcart.callback.CartView;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollocationRow extends ShopCartBaseRow {
    /**
     * Parent item of the group; its lose_efficacy and able_check decide the gray overlay, the
     * long-press options and whether spec, tag and weight text appear.
     */
    private ShopcartMerchandiseMain main;
    /**
     * Item this row displays and hands to every callback.
     */
    private ShopcartMerchandiseOther otherItem;
    /**
     * Receiver of every user action on the row; some listeners below check it for null and some
     * call it directly.
     */
    private CartView actionListener;
    /**
     * Whole item list given to the constructor; only the second option of the long-press dialog
     * reads it.
     */
    private List<ShopcartMerchandiseOther> otherItems;

    /**
     * Only stores references; nothing is bound until getView runs.
     */
    public CollocationRow(Context context, List<ShopcartMerchandiseOther> data, ShopcartMerchandiseMain main, ShopcartMerchandiseOther otherItem, CartView actionListener) {
        super(context);
        this.otherItems = data;
        this.main = main;
        this.otherItem = otherItem;
        this.actionListener = actionListener;
    }

    @Override
    public int getViewType() {
        return Type.CART_COLLOCATION.getValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MerchandiseViewHolder holder;
        // A fresh view stores its holder as the tag and a recycled one reuses it, so every widget
        // below is set explicitly in each branch or it would keep the state of the item it showed
        // before.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_shopcart_list_item, parent, false);
            holder = new MerchandiseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MerchandiseViewHolder) convertView.getTag();
        }
        // Fast mode swaps only the checkbox artwork; the check area itself is made invisible
        // further down.
        if (isFast()) {
            holder.checkBox.setButtonDrawable(R.drawable.rtfn_submit_checkbox_fast);
        } else {
            holder.checkBox.setButtonDrawable(R.drawable.rtfn_cart_checkbox);
        }
        // With a null otherItem or main nothing is bound, and the view is returned as inflated or
        // as its previous binding left it.
        if (otherItem != null && main != null) {
            // The item is stored as the tag of the root and both quantity buttons, so a handler
            // that receives only the view can recover its item.
            holder.rootLayout.setTag(otherItem);
            holder.minButton.setTag(otherItem);
            holder.plusButton.setTag(otherItem);

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.deleteMerchandise(otherItem);
                }
            });

            // INVISIBLE rather than GONE hides the checkbox but keeps its space in the layout.
            holder.checkLayout.setVisibility(View.INVISIBLE);

            // Checkable items use picView and all others use picTempView; the unused image is
            // hidden so only one shows.
            if (otherItem.getAble_check() == 1) {
                holder.picView.setVisibility(View.VISIBLE);
                holder.picTempView.setVisibility(View.GONE);
                // The last loaded URL is kept as the view's tag, so rebinding the same item skips
                // another setImageURI; the String cast relies on only this code setting that tag.
                if (holder.picView.getTag() == null || !((String) holder.picView.getTag()).equals(otherItem.getSm_pic())) {
                    holder.picView.setImageURI(Uri.parse(otherItem.getSm_pic()));
                    holder.picView.setTag(otherItem.getSm_pic());
                }
            } else {
                holder.picView.setVisibility(View.INVISIBLE);
                holder.picTempView.setVisibility(View.VISIBLE);
                if (holder.picTempView.getTag() == null || !((String) holder.picTempView.getTag()).equals(otherItem.getSm_pic())) {
                    holder.picTempView.setImageURI(Uri.parse(otherItem.getSm_pic()));
                    holder.picTempView.setTag(otherItem.getSm_pic());
                }
            }
            holder.nameText.setText(otherItem.getSm_name());

            holder.rPriceText.setVisibility(View.GONE);
            holder.priceText.setVisibility(View.GONE);
            // Limit text appears in tipText for checkable items and in tipTempText otherwise, and
            // in neither once the item has lost efficacy; both views get the text either way.
            if (StringUtils.getInstance().isNotEmpty(otherItem.getSsm_limit_desc())) {
                if (otherItem.getLose_efficacy() == 0) {
                    if (otherItem.getAble_check() == 1) {
                        holder.tipText.setVisibility(View.VISIBLE);
                        holder.tipTempText.setVisibility(View.GONE);
                    } else {
                        holder.tipText.setVisibility(View.INVISIBLE);
                        holder.tipTempText.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.tipText.setVisibility(View.GONE);
                    holder.tipTempText.setVisibility(View.GONE);
                }
                holder.tipText.setText(otherItem.getSsm_limit_desc());
                holder.tipTempText.setText(otherItem.getSsm_limit_desc());
            } else {
                holder.tipText.setVisibility(View.GONE);
                holder.tipTempText.setVisibility(View.GONE);
            }
            // Old children are removed first because a recycled row would otherwise keep the
            // previous item's tag lines.
            if (!StringUtils.getInstance().isEmpty(otherItem.getTag_list())) {
                holder.tipLayout.removeAllViews();
                holder.tipTempLayout.removeAllViews();
                if (otherItem.getLose_efficacy() == 0) {
                    if (otherItem.getAble_check() == 1) {
                        holder.tipLayout.setVisibility(View.VISIBLE);
                        holder.tipTempLayout.setVisibility(View.GONE);
                    } else {
                        holder.tipLayout.setVisibility(View.INVISIBLE);
                        holder.tipTempLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.tipLayout.setVisibility(View.GONE);
                    holder.tipTempLayout.setVisibility(View.GONE);
                }
                // One params object, with a 2dp bottom margin, is shared by every tag view.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, Utils.dip2px(getContext(), 2));
                // Each tag is rendered twice, once per layout, because a view can have only one
                // parent; only the layout chosen above is visible.
                for (int i = 0; i < otherItem.getTag_list().size(); i++) {
                    TextView leftTextView = new TextView(getContext());
                    leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    leftTextView.setMaxLines(1);
                    leftTextView.setPadding(Utils.dip2px(getContext(), 48), 0, 0, 0);
                    leftTextView.setLayoutParams(params);
                    leftTextView.setSingleLine(true);
                    leftTextView.setEllipsize(TextUtils.TruncateAt.END);
                    leftTextView.setText(otherItem.getTag_list().get(i).getDesc());
                    // Color.parseColor throws IllegalArgumentException if the tag's color string
                    // is not a form it accepts, such as #RRGGBB.
                    leftTextView.setTextColor(Color.parseColor(otherItem.getTag_list().get(i).getColor()));
                    holder.tipLayout.addView(leftTextView);
                    TextView rightTextView = new TextView(getContext());
                    rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    rightTextView.setMaxLines(1);
                    rightTextView.setPadding(Utils.dip2px(getContext(), 48), 0, 0, 0);
                    rightTextView.setLayoutParams(params);
                    rightTextView.setSingleLine(true);
                    rightTextView.setEllipsize(TextUtils.TruncateAt.END);
                    rightTextView.setText(otherItem.getTag_list().get(i).getDesc());
                    rightTextView.setTextColor(Color.parseColor(otherItem.getTag_list().get(i).getColor()));
                    holder.tipTempLayout.addView(rightTextView);
                }
            } else {
                // Here the old tag views stay in both layouts but are hidden.
                holder.tipLayout.setVisibility(View.GONE);
                holder.tipTempLayout.setVisibility(View.GONE);
            }
            // Quantity controls and tax text are not shown on these rows.
            holder.numControl.setVisibility(View.GONE);

            holder.taxText.setVisibility(View.GONE);


            holder.similarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        // Sends the item's sm_seq together with the parent's buried_product_type.
                        actionListener.updateSelection(otherItem.getSm_seq(), main.getBuried_product_type());
                    }
                }
            });

            // Any nonzero change_camp shows the campaign link.
            if (otherItem.getChange_camp() == 0) {
                holder.updateCampText.setVisibility(View.GONE);
            } else {
                holder.updateCampText.setVisibility(View.VISIBLE);
            }

            holder.updateCampText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw cast requires getCamp_data to return an ArrayList instance; anything
                    // else throws ClassCastException on tap.
                    actionListener.showCampaigns(otherItem.getRowid(), (ArrayList) otherItem.getCamp_data());
                }
            });

            holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                    // A parent with lose_efficacy 1, or fast mode, gets only the first option, so
                    // case 1 below can be picked only when two items are listed.
                    if (main.getLose_efficacy() == 1 || isFast()) {
                        builder.items("删除");
                    } else {
                        builder.items("删除", "移入收藏夹");
                    }
                    builder.itemsColorRes(R.color.rtfn_color_blue_009688).itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            // which is the index of the tapped option: 0 sends this item alone to
                            // onEditItem, and 1 wraps every item in otherItems for selectEditItems
                            // and does nothing if that list is empty.
                            switch (which) {
                                case 0:
                                    if (actionListener != null) {
                                        EditInfo info = new EditInfo(otherItem);
                                        actionListener.onEditItem(info);
                                    }
                                    break;
                                case 1:
                                    if (actionListener != null) {
                                        if (!StringUtils.getInstance().isEmpty(otherItems)) {
                                            // The HashSet keeps one entry for EditInfo objects
                                            // that compare equal.
                                            Set<EditInfo> info = new HashSet<EditInfo>();
                                            for (ShopcartMerchandiseOther other : otherItems) {
                                                EditInfo editInfo = new EditInfo(other);
                                                info.add(editInfo);
                                            }
                                            actionListener.selectEditItems(info);
                                        }
                                    }
                                    break;
                            }
                        }
                    }).show();
                    // The track event fires as soon as the dialog opens, before any option is
                    // chosen; fast mode uses its own page values and adds the kuaipei_flag remark.
                    Track track = new Track(1);
                    if (isFast()) {
                        track.setPage_id("142").setPage_col("KP0116").setTrack_type("2");
                        Map<String, String> map = new HashMap<>();
                        map.put("kuaipei_flag", "1");
                        track.setRemarks(map);
                    } else {
                        track.setPage_id("21").setPage_col("5040").setTrack_type("2");
                    }
                    TrackUtils.onTrack(track);
                    // Returning true consumes the long press, so the root's click listener does
                    // not also fire.
                    return true;
                }
            });
            // Spec text needs a non-empty specificate and a parent with lose_efficacy 0; the
            // separator lineText appears only when single_weight is also present.
            if (StringUtils.getInstance().isNotEmpty(otherItem.getSpecificate())) {
                if (main.getLose_efficacy() == 0) {
                    holder.specText.setText(otherItem.getSpecificate());
                    holder.specText.setVisibility(View.VISIBLE);
                    if (StringUtils.getInstance().isNotEmpty(otherItem.getSingle_weight())) {
                        holder.lineText.setVisibility(View.VISIBLE);
                    } else {
                        holder.lineText.setVisibility(View.GONE);
                    }
                } else {
                    holder.specText.setVisibility(View.GONE);
                    holder.lineText.setVisibility(View.GONE);
                }
            } else {
                holder.specText.setVisibility(View.GONE);
                holder.lineText.setVisibility(View.GONE);
            }
            // editMode comes from the base row; while it is set the similar-products button stays
            // hidden.
            if (otherItem.getHas_similarity_products() == 1 && !editMode) {
                holder.similarButton.setVisibility(View.VISIBLE);
            } else {
                holder.similarButton.setVisibility(View.GONE);
            }
            // For example, is_extended 1 with lose_efficacy 0 shows the button with the buy label
            // and 2 shows the modify label; any other nonzero value shows it with whatever text
            // the recycled view already held.
            if (otherItem.getIs_extended() == 0 || otherItem.getLose_efficacy() != 0) {
                holder.extendedButton.setVisibility(View.GONE);
            } else {
                if (otherItem.getIs_extended() == 1) {
                    holder.extendedButton.setText("购买延保");
                }
                if (otherItem.getIs_extended() == 2) {
                    holder.extendedButton.setText("修改延保");
                }
                holder.extendedButton.setVisibility(View.VISIBLE);
            }
            holder.extendedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.moveToFavorite(otherItem);
                    }
                }
            });
            if (StringUtils.getInstance().isEmpty(otherItem.getTotal_tag_list())) {
                holder.tagText.setVisibility(View.GONE);
            } else {
                if (main.getLose_efficacy() == 0) {
                    holder.tagText.setVisibility(View.VISIBLE);
                    // narrow screens show at most two tags
                    if (Utils.getScreenWidth() <= 480) {
                        // Example: 5 tags give a list of the first 2 with a "..." suffix, while
                        // exactly 2 tags give both with an empty suffix.
                        ArrayList list = new ArrayList<>();
                        int size = otherItem.getTotal_tag_list().size();
                        size = size > 2 ? 2 : size;
                        for (int i = 0; i < size; i++) {
                            list.add(otherItem.getTotal_tag_list().get(i));
                        }
                        if (otherItem.getTotal_tag_list().size() > 2) {
                            AppCleaner.applyTagsBeforeText(mContext, holder.tagText, list, "...");
                        } else {
                            AppCleaner.applyTagsBeforeText(mContext, holder.tagText, list, "");
                        }
                    } else {
                        AppCleaner.applyTagsBeforeText(mContext, holder.tagText, otherItem.getTotal_tag_list(), "");
                    }
                } else {
                    holder.tagText.setVisibility(View.GONE);
                }
            }
            // weightText depends only on the parent: it is shown for lose_efficacy 0 even when
            // single_weight is empty, and hidden for any other value.
            if (main.getLose_efficacy() == 0) {
                holder.weightText.setVisibility(View.VISIBLE);
                holder.weightText.setText(otherItem.getSingle_weight());
            } else {
                holder.weightText.setVisibility(View.GONE);
            }

            // The overlay shows when the parent has lose_efficacy 1 or able_check 0; for example,
            // lose_efficacy 0 with able_check 1 hides it. Any lose_efficacy other than 1 falls
            // through to the able_check test.
            if (main.getLose_efficacy() == 1) {
                holder.grayLayout.setVisibility(View.VISIBLE);
            } else {
                if(main.getAble_check() == 0 ){
                    holder.grayLayout.setVisibility(View.VISIBLE);
                }else {
                    holder.grayLayout.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

}
