/*
 * Renders one shopping-cart item as a list row and routes the row's taps, long presses and
 * quantity buttons to a CartView. getView reuses a recycled view through the holder kept in its
 * tag, then rebinds every widget from the merchandise bean. Most widgets are shown, hidden or
 * greyed by two bean flags: lose_efficacy, where 0 is the active state, and able_check, where 1 is
 * the checkable state. The inherited editMode and editInfos decide whether the checkbox means
 * selected-for-edit or the item's own checked state. Fast mode, from isFast(), swaps the checkbox
 * drawable, the price colours and the tracking page codes.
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
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.shopcart.bean.EditInfo;
import com.calmebex.market.shopcart.bean.PackageListItem;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseMain;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.shopcart.callback.CartView;
import com.calmebex.market.shopcart.view.ShopcartNumControl;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 换购商品
 */
public class RedemptionRow extends ShopCartBaseRow {

    /**
     * The item this row draws and reports in every callback; getView returns early when it is
     * null.
     */
    private ShopcartMerchandiseMain merchandise; // 商品
    /**
     * Passed with merchandise to buildMainRows when the checkbox changes outside edit mode;
     * getView reads nothing else from it.
     */
    private ShopcartMerchandiseMain main;

    /**
     * Receiver of every user action from this row; the delete-row, checkbox, campaign and
     * quantity-confirm handlers call it without a null check, while the others check first.
     */
    private CartView actionListener;

    /**
     * Only read and written through isSelectMode and setSelectMode; getView does not consult it.
     */
    private boolean selectMode = false;

    /**
     * Forwarded unchanged to updatePackageEdit when the checkbox is toggled in edit mode.
     */
    private PackageListItem packageItem;

    public RedemptionRow(Context context, ShopcartMerchandiseMain main, ShopcartMerchandiseMain merchandise, CartView actionListener, PackageListItem packageItem) {
        super(context);

        this.main = main;
        this.merchandise = merchandise;
        this.actionListener = actionListener;
        this.packageItem = packageItem;
    }

    /**
     * Returns CART_REDEMPTION's value as this row's view type; the cast of convertView's tag in
     * getView expects views of that type.
     */
    @Override
    public int getViewType() {
        return Type.CART_REDEMPTION.getValue();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated and given a holder only when there is no convertView; otherwise
        // the holder stored in its tag is reused. Every branch below must therefore set visibility
        // and text explicitly, or values from a previously bound row would stay on screen.
        MerchandiseViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_shopcart_list_item, parent, false);
            holder = new MerchandiseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MerchandiseViewHolder) convertView.getTag();
        }

        // 快配
        if (isFast()) {
            holder.checkBox.setButtonDrawable(R.drawable.rtfn_submit_checkbox_fast);
        } else {
            holder.checkBox.setButtonDrawable(R.drawable.rtfn_cart_checkbox);
        }

        // With no merchandise, the view is returned before any text, image or listener is bound.
        if (null == this.merchandise) {
            return convertView;
        }

        // The three views carry the bean in their tags; the listeners in this method capture
        // merchandise directly rather than reading these tags.
        holder.rootLayout.setTag(this.merchandise);
        holder.minButton.setTag(this.merchandise);
        holder.plusButton.setTag(this.merchandise);

        // INVISIBLE keeps the checkbox area's space outside edit mode, so the row content does not
        // shift when edit mode is toggled.
        if (editMode) {
            holder.checkLayout.setVisibility(View.VISIBLE);
        } else {
            holder.checkLayout.setVisibility(View.INVISIBLE);
        }
        // A plain tap anywhere on the row hands this item to deleteMerchandise; long presses are
        // handled separately further down.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.deleteMerchandise(merchandise);
            }
        });


        if (editMode) {
            // In edit mode the box reflects membership in editInfos, which relies on EditInfo
            // equality; a null or empty list leaves every row unchecked.
            if (null != editInfos && editInfos.size() > 0 && editInfos.contains(new EditInfo(merchandise))) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            // Outside edit mode the box mirrors the bean's is_check value as parsed by
            // JsonConverter.
            holder.checkBox.setChecked(JsonConverter.getInstance().parseBoolean(merchandise.getIs_check()));
        }

        // In edit mode, toggles report through updatePackageEdit with the current editInfos and
        // packageItem instead of rebuilding rows.
        if (editMode) {
            // holder is reassigned above, so the anonymous listeners need this final copy to
            // capture it.
            final MerchandiseViewHolder boundHolder = holder;
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v2) {
                    // A tap on the surrounding layout does not toggle the CheckBox, so the state
                    // is flipped by hand before it is read and reported.
                    boundHolder.checkBox.setChecked(!boundHolder.checkBox.isChecked());
                    boolean isSelected = boundHolder.checkBox.isChecked();
                    actionListener.updatePackageEdit(new EditInfo(merchandise), isSelected, editInfos, packageItem);
                }
            });
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled itself by the time its click listener runs,
                    // so the new state is read as-is; flipping it here would undo the user's tap.
                    boolean isSelected = boundHolder.checkBox.isChecked();
                    actionListener.updatePackageEdit(new EditInfo(merchandise), isSelected, editInfos, packageItem);
                }
            });
        } else {
            final MerchandiseViewHolder boundHolder = holder;
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v2) {
                    // Same hand toggle as in edit mode. Here the new state goes into buildMainRows
                    // together with main, and refreshRows receives the rows it builds.
                    boundHolder.checkBox.setChecked(!boundHolder.checkBox.isChecked());
                    boolean isSelected = boundHolder.checkBox.isChecked();
                    actionListener.refreshRows(buildMainRows(merchandise, main, isSelected));
                }
            });
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isSelected = boundHolder.checkBox.isChecked();
                    actionListener.refreshRows(buildMainRows(merchandise, main, isSelected));
                }
            });
        }

        // image
        if (merchandise.getAble_check() == 1) {
            holder.picView.setVisibility(View.VISIBLE);
            holder.picTempView.setVisibility(View.GONE);
            // The last loaded URL is kept in the view's tag, so rebinding a recycled view with the
            // same sm_pic skips the setImageURI call; a different URL or an empty tag loads again.
            if (holder.picView.getTag() == null || !((String) holder.picView.getTag()).equals(merchandise.getSm_pic())) {
                holder.picView.setImageURI(Uri.parse(merchandise.getSm_pic()));
                holder.picView.setTag(merchandise.getSm_pic());
            }
        } else {
            holder.picView.setVisibility(View.INVISIBLE);
            holder.picTempView.setVisibility(View.VISIBLE);
            if (holder.picTempView.getTag() == null || !((String) holder.picTempView.getTag()).equals(merchandise.getSm_pic())) {
                holder.picTempView.setImageURI(Uri.parse(merchandise.getSm_pic()));
                holder.picTempView.setTag(merchandise.getSm_pic());
            }
        }

        // title
        holder.nameText.setText(merchandise.getSm_name());

        // 划线价
        if (StringUtils2.getInstance().isNotEmpty(merchandise.getOriginal_subtotal()) && !"0".equals(merchandise.getOriginal_subtotal())) {
            if (merchandise.getLose_efficacy() == 0) {
                holder.rPriceText.setVisibility(View.VISIBLE);
            } else {
                holder.rPriceText.setVisibility(View.GONE);
            }
            Utils.setPriceTextDefault(holder.rPriceText, merchandise.getOriginal_subtotal(), 5);
        } else {
            holder.rPriceText.setVisibility(View.GONE);
        }
        holder.rPriceText.setVisibility(View.GONE);

        // price
        if (!StringUtils2.getInstance().isNotEmpty(merchandise.getIntegral_product_points())
                || "0".equals(merchandise.getIntegral_product_points())) {
            if (merchandise.getLose_efficacy() != 1 && merchandise.getAble_check() != 0) {
                if (isFast()) {
                    holder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                    Utils.buildPriceSpanSized(holder.priceText, merchandise.getSm_price(), 4, true);
                } else {
                    holder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
                    Utils.setPriceTextDefault(holder.priceText, merchandise.getSm_price(), 4);
                }
            } else {
                // Inactive items are drawn in light grey, and the quantity is appended to the
                // price because numText is hidden for them further down.
                holder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                Utils.setPriceText(holder.priceText, merchandise.getSm_price(), 4,
                        mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                holder.priceText.append(" x" + merchandise.getQty());
            }
        } else {
            // Points are present, so a non-empty, non-"0" sm_price gives a two-line
            // cash-plus-points label. For example, price "9.9", points "100" and qty 2 on an
            // inactive item give the grey price followed by a line "+100积分 x2".
            if (StringUtils2.getInstance().isNotEmpty(merchandise.getSm_price()) && !"0".equals(merchandise.getSm_price())) {
                if (merchandise.getLose_efficacy() == 1 || merchandise.getAble_check() == 0) {
                    holder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                    Utils.setPriceText(holder.priceText, merchandise.getSm_price(), 4,
                            mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                    holder.priceText.append(" \n+" + merchandise.getIntegral_product_points() + "积分" + " x" + merchandise.getQty());
                } else {
                    if (isFast()) {
                        holder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                        Utils.buildPriceSpanSized(holder.priceText, merchandise.getSm_price(), 4, true);
                        holder.priceText.append(" \n+" + merchandise.getIntegral_product_points() + "积分");
                    } else {
                        holder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
                        Utils.applyDefaultPriceSpan(holder.priceText, merchandise.getSm_price(), 4);
                        holder.priceText.append(" \n+" + merchandise.getIntegral_product_points() + "积分");
                    }
                }
            } else {
                // No cash part, so the label is points only. Inactive items add the quantity here,
                // and active ones omit it because numText shows it.
                if (merchandise.getLose_efficacy() == 1 || merchandise.getAble_check() == 0) {
                    holder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                    holder.priceText.setText(merchandise.getIntegral_product_points() + "积分" + " x" + merchandise.getQty());
                } else {
                    if (isFast()) {
                        holder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                        holder.priceText.setText(merchandise.getIntegral_product_points() + "积分");
                    } else {
                        holder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
                        holder.priceText.setText(merchandise.getIntegral_product_points() + "积分");
                    }
                }
            }
        }

        // stagelabel
        if (StringUtils2.getInstance().isNotEmpty(merchandise.getSsm_limit_desc())) {
            if (merchandise.getLose_efficacy() == 0) {
                if (merchandise.getAble_check() == 1) {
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
            holder.tipText.setText(merchandise.getSsm_limit_desc());
            holder.tipTempText.setText(merchandise.getSsm_limit_desc());
        } else {
            holder.tipText.setVisibility(View.GONE);
            holder.tipTempText.setVisibility(View.GONE);
        }

        // tag
        if (!StringUtils2.getInstance().isEmpty(merchandise.getTag_list())) {
            holder.tipLayout.removeAllViews();
            holder.tipTempLayout.removeAllViews();
            if (merchandise.getLose_efficacy() == 0) {
                if (merchandise.getAble_check() == 1) {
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
            // One LayoutParams instance with a 2dp bottom margin is shared by every tag TextView
            // created in the loop.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, Utils.dip2px(getContext(), 2f));
            // Each tag is added twice, once to tipLayout and once to tipTempLayout, so whichever
            // container the checkable flag makes visible shows the same tags. Color.parseColor
            // throws IllegalArgumentException for a colour string it cannot parse.
            for (int i = 0; i < merchandise.getTag_list().size(); i++) {
                TextView v = new TextView(getContext());
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                v.setMaxLines(1);
                v.setPadding(Utils.dip2px(getContext(), 48f), 0, 0, 0);
                v.setLayoutParams(lp);
                v.setSingleLine(true);
                v.setEllipsize(TextUtils.TruncateAt.END);
                v.setText(merchandise.getTag_list().get(i).getDesc());
                v.setTextColor(Color.parseColor(merchandise.getTag_list().get(i).getColor()));
                holder.tipLayout.addView(v);

                TextView v2 = new TextView(getContext());
                v2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                v2.setMaxLines(1);
                v2.setPadding(Utils.dip2px(getContext(), 48f), 0, 0, 0);
                v2.setLayoutParams(lp);
                v2.setSingleLine(true);
                v2.setEllipsize(TextUtils.TruncateAt.END);
                v2.setText(merchandise.getTag_list().get(i).getDesc());
                v2.setTextColor(Color.parseColor(merchandise.getTag_list().get(i).getColor()));
                holder.tipTempLayout.addView(v2);
            }
        } else {
            holder.tipLayout.setVisibility(View.GONE);
            holder.tipTempLayout.setVisibility(View.GONE);
        }

        // num
        holder.numControl.setVisibility(View.GONE);
        holder.numText.setVisibility(View.VISIBLE);
        holder.numText.setText("x" + merchandise.getQty());

        if (merchandise.getLose_efficacy() == 0 && merchandise.getAble_check() == 1) {
            holder.numText.setVisibility(View.VISIBLE);
        } else {
            holder.numText.setVisibility(View.GONE);
        }

        // taxfee
        if (StringUtils2.getInstance().isNotEmpty(merchandise.getTaxfee())) {
            if (merchandise.getLose_efficacy() == 0) {
                holder.taxText.setVisibility(View.VISIBLE);
            } else {
                holder.taxText.setVisibility(View.GONE);
            }
            holder.taxText.setText(merchandise.getTaxfee());
        } else {
            holder.taxText.setVisibility(View.GONE);
        }

        // Sends the item's sm_seq and buried product type to updateSelection. The button is only
        // made visible further down, when the item has similar products and edit mode is off.
        holder.similarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.updateSelection(merchandise.getSm_seq(), merchandise.getBuried_product_type());
                }
            }
        });

        // Any non-zero change_camp shows the campaign switcher. Its tap passes the row id and
        // camp_data to showCampaigns; the cast requires camp_data to be an ArrayList at runtime.
        if (merchandise.getChange_camp() == 0) {
            holder.updateCampText.setVisibility(View.GONE);
        } else {
            holder.updateCampText.setVisibility(View.VISIBLE);
        }

        holder.updateCampText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.showCampaigns(merchandise.getRowid(), (ArrayList) merchandise.getCamp_data());
            }
        });

        // Both quantity buttons compute the new value from numControl.getNum() plus or minus one,
        // show it in editNum, and report it with the row id and other_qty.
        final MerchandiseViewHolder boundHolder = holder;
        holder.minButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decrement applies only while the result stays above zero. From 1 the result
                // is 0, so nothing is reported, but the tracking event below is still sent.
                int num = boundHolder.numControl.getNum() - 1;
                if (num > 0) {
                    boundHolder.editNum.setText(num + "");
                    if (actionListener != null) {
                        actionListener.showCheckError(num, merchandise.getRowid(), merchandise.getOther_qty());
                    }
                }

                // Track
                Track track = new Track(1);
                // Fast mode sends its own page and column codes plus a remarks map with
                // kuaipei_flag "1"; the default mode sends the other codes with no remarks.
                if (isFast()) {
                    track.setPage_id("142").setPage_col("KP0108").setTrack_type("2")
                            .setCol_pos_content(merchandise.getSm_seq());
                    // 添加扩展参数
                    Map<String, String> map = new HashMap<>();
                    map.put("kuaipei_flag", "1");
                    track.setRemarks(map);
                } else {
                    track.setPage_id("21").setPage_col("5003").setTrack_type("2")
                            .setCol_pos_content(merchandise.getSm_seq());
                }
                TrackUtils.onTrack(track);
            }
        });


        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Track
                Track track = new Track(1);
                // Tracking is sent before the null check below, so a press is recorded even when
                // no listener is attached.
                if (isFast()) {
                    track.setPage_id("142").setPage_col("KP0107").setTrack_type("2")
                            .setCol_pos_content(merchandise.getSm_seq());
                    // 添加扩展参数
                    Map<String, String> map = new HashMap<>();
                    map.put("kuaipei_flag", "1");
                    track.setRemarks(map);
                } else {
                    track.setPage_id("21").setPage_col("5002").setTrack_type("2")
                            .setCol_pos_content(merchandise.getSm_seq());
                }
                TrackUtils.onTrack(track);

                int max_select = merchandise.getMax_select();
                int ssm_limit_qty = merchandise.getSsm_limit_qty();

                if (actionListener == null) {
                    return;
                }

                int num = boundHolder.numControl.getNum() + 1;
                // A hard cap applies first: with is_max_select 1, any value above max_select is
                // refused with tip3 before the other limits are checked.
                if (merchandise.getIs_max_select() == 1 && num > max_select) {
                    showAlertDialog(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip3));
                    return;
                }

                // A non-zero ssm_limit_qty adds a second limit. When max_select is smaller,
                // max_select is the bound and tip1 is shown above it. Otherwise ssm_limit_qty is
                // the bound, but only when source_sell is 0. For example, max_select 5,
                // ssm_limit_qty 3, source_sell 0 and a current value of 3 give num 4, which is
                // refused with tip2 formatted with 3.
                if (ssm_limit_qty != 0) {
                    if (max_select < ssm_limit_qty) { // max_select小于ssm_limit_qty时
                        if (num <= max_select) {
                            boundHolder.editNum.setText(num + "");
                            actionListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                        } else {
                            showAlertDialog(getContext(),
                                    getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
                        }
                    } else { // max_select大于或等于ssm_limit_qty时
                        if (merchandise.getSource_sell() == 0) {
                            if (num <= ssm_limit_qty) {
                                boundHolder.editNum.setText(num + "");
                                actionListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                            } else {
                                String toastMsg = String.format(getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip2), ssm_limit_qty);
                                showAlertDialog(getContext(), toastMsg);
                            }
                        } else {
                            boundHolder.editNum.setText(num + "");
                            actionListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                        }
                    }
                } else {
                    if (num <= max_select) {
                        boundHolder.editNum.setText(num + "");
                        actionListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                    } else {
                        showAlertDialog(getContext(),
                                getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
                    }
                }
            }
        });

        // Only a confirmed manual edit is forwarded, as updateMerchandise with the typed value;
        // the min, max and change callbacks do nothing.
        holder.numControl.setNumChangeListener(new ShopcartNumControl.NumChangeListener() {
            @Override
            public void onEditConfirmed(int value) {
                actionListener.updateMerchandise(value, merchandise);
            }

            @Override
            public void onMinReached(int value) {
            }

            @Override
            public void onNumChanged(int value, Object o) {
            }

            @Override
            public void onMaxReached(int value) {

            }
        }, null);

        // 删除 & 移入收藏
        holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                final MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                // Inactive items, and all items in fast mode, get a one-entry menu, so only index
                // 0 can be chosen there.
                if (merchandise.getLose_efficacy() == 1 || isFast()) { // 失效或者快配情况下不出现移入收藏
                    builder.items(new String[] {"删除"});
                } else {
                    builder.items(new String[] {"删除", "移入收藏夹"});
                }
                builder.itemsColorRes(R.color.rtfn_color_blue_009688)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence v2) {
                                // which is the index of the chosen menu entry: 0 calls onEditItem
                                // and 1 calls removeEditItem, each with a new EditInfo for this
                                // item.
                                switch (which) {
                                    case 0:
                                        if (actionListener != null) actionListener.onEditItem(new EditInfo(merchandise));
                                        break;
                                    case 1:
                                        if (actionListener != null) actionListener.removeEditItem(new EditInfo(merchandise));
                                        break;
                                }
                            }
                        })
                        .show();

                // Track
                Track track = new Track(1);
                if (isFast()) {
                    track.setPage_id("142").setPage_col("KP0116").setTrack_type("2");
                    // 添加扩展参数
                    Map<String, String> map = new HashMap<>();
                    map.put("kuaipei_flag", "1");
                    track.setRemarks(map);
                } else {
                    track.setPage_id("21").setPage_col("5040").setTrack_type("2");
                }
                TrackUtils.onTrack(track);

                // Returning true consumes the long press, so the row's plain click listener does
                // not also fire.
                return true;
            }
        });

        // size
        if (StringUtils2.getInstance().isNotEmpty(merchandise.getSpecificate())) {
            holder.specText.setText(merchandise.getSpecificate());
            if (merchandise.getLose_efficacy() == 0) {
                holder.specText.setVisibility(View.VISIBLE);
                if (StringUtils2.getInstance().isNotEmpty(merchandise.getSingle_weight())) {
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

        if (merchandise.getHas_similarity_products() == 1 && !editMode) {
            holder.similarButton.setVisibility(View.VISIBLE);
        }else {
            holder.similarButton.setVisibility(View.GONE);
        }

        // The extended button is hidden when is_extended is 0 or the item is inactive. A value of
        // 1 labels it 购买延保 and 2 labels it 修改延保.
        if (merchandise.getIs_extended() == 0 || merchandise.getLose_efficacy() != 0) {
            holder.extendedButton.setVisibility(View.GONE);
        } else {
            if (merchandise.getIs_extended() == 1) {
                holder.extendedButton.setText("购买延保");
            }

            if (merchandise.getIs_extended() == 2) {
                holder.extendedButton.setText("修改延保");
            }
            holder.extendedButton.setVisibility(View.VISIBLE);
        }
        holder.extendedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.moveToFavorite(merchandise);
                }
            }
        });

        // 促销tag
        if (StringUtils2.getInstance().isEmpty(merchandise.getTotal_tag_list())) {
            holder.tagText.setVisibility(View.GONE);
        } else {
            if (merchandise.getLose_efficacy() == 0) {
                holder.tagText.setVisibility(View.VISIBLE);
            } else {
                holder.tagText.setVisibility(View.GONE);
            }
            // On screens whose width value is 480 or less, at most the first two promotion tags
            // are drawn, with a "..." suffix when more exist. For example, five tags give tags 0
            // and 1 plus "...", and exactly two tags give both with no suffix.
            if (Utils.getScreenWidth() <= 480) {
                ArrayList<MTag> tagList = new ArrayList<>();
                int tagSize = merchandise.getTotal_tag_list().size();
                int tagLength = tagSize > 2 ? 2 : tagSize;
                for (int i = 0; i < tagLength; i++) {
                    tagList.add(merchandise.getTotal_tag_list().get(i));
                }
                if (tagSize > 2) { //添加省略号tag
                    AppCleaner.applyTagsBeforeText(mContext, holder.tagText, tagList, "...");
                } else {
                    AppCleaner.applyTagsBeforeText(mContext, holder.tagText, tagList, "");
                }
            } else {
                AppCleaner.applyTagsBeforeText(mContext, holder.tagText, merchandise.getTotal_tag_list(), "");
            }
        }
        holder.weightText.setText(merchandise.getSingle_weight());

        // The weight text is always set but shown only for active items.
        if (merchandise.getLose_efficacy() == 0) {
            holder.weightText.setVisibility(View.VISIBLE);
        } else {
            holder.weightText.setVisibility(View.GONE);
        }

        // Active items show the checkbox; non-checkable ones also get disabled quantity buttons
        // and the grey overlay.
        if (merchandise.getLose_efficacy() == 0) {
            holder.checkText.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            if (merchandise.getAble_check() == 0) {
                holder.minButton.setClickable(false);
                holder.minButton.setEnabled(false);
                holder.editNum.setClickable(false);
                holder.plusButton.setClickable(false);
                holder.plusButton.setEnabled(false);
                holder.grayLayout.setVisibility(View.VISIBLE);
            } else {
                holder.minButton.setClickable(true);
                holder.minButton.setEnabled(true);
                // Decrement is disabled at or below min_select. For example, qty 1 with min_select
                // 1 disables the minus button, and qty 2 enables it.
                if (merchandise.getQty() <= merchandise.getMin_select()) {
                    holder.minButton.setEnabled(false);
                } else {
                    holder.minButton.setEnabled(true);
                }
                holder.editNum.setClickable(true);
                holder.plusButton.setClickable(true);
                holder.plusButton.setEnabled(true);
                holder.grayLayout.setVisibility(View.GONE);
            }
        } else {
            // Inactive items lock all quantity controls and show checkText in place of the
            // checkbox, except in edit mode, where the checkbox is kept so they can still be
            // selected.
            holder.minButton.setClickable(false);
            holder.minButton.setEnabled(false);
            holder.editNum.setClickable(false);
            holder.plusButton.setClickable(false);
            holder.plusButton.setEnabled(false);
            holder.checkText.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            if (editMode) {
                holder.checkText.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
            }
        }

        // The fast-delivery tag block and its second divider follow the inherited isFastTagVisible
        // and isFastLineVisible flags; the divider is set only while the tag block is visible.
        if (isFastTagVisible()) {
            holder.fastTagLayout.setVisibility(View.VISIBLE);
            if (isFastLineVisible()) {
                holder.fastLine2View.setVisibility(View.VISIBLE);
            } else {
                holder.fastLine2View.setVisibility(View.GONE);
            }
        } else {
            holder.fastTagLayout.setVisibility(View.GONE);
        }

        return convertView;
    }
}
