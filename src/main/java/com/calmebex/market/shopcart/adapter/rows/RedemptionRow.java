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
import com.calmebex.market.shopcart.bean.TagInfo;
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

    private ShopcartMerchandiseMain merchandise; // 商品
    private ShopcartMerchandiseMain main;

    private CartView actionListener;

    private boolean selectMode = false;

    private PackageListItem packageItem;

    public RedemptionRow(Context context, ShopcartMerchandiseMain main, ShopcartMerchandiseMain merchandise, CartView actionListener, PackageListItem packageItem) {
        super(context);

        this.main = main;
        this.merchandise = merchandise;
        this.actionListener = actionListener;
        this.packageItem = packageItem;
    }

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

        // With no merchandise the row stays as inflated or recycled; nothing below is bound.
        if (null == this.merchandise) {
            return convertView;
        }

        // The item is stored as tag on the clickable views so other code can find which item a
        // view belongs to.
        holder.itemLayout.setTag(this.merchandise);
        holder.btnMinus.setTag(this.merchandise);
        holder.btnPlus.setTag(this.merchandise);

        // The checkbox area is made INVISIBLE, not GONE, outside edit mode, so it still takes its
        // space and the row layout does not shift.
        if (editMode) {
            holder.checkLayout.setVisibility(View.VISIBLE);
        } else {
            holder.checkLayout.setVisibility(View.INVISIBLE);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.deleteMerchandise(merchandise);
            }
        });


        if (editMode) {
            // In edit mode the box reflects membership in editInfoList, which relies on EditInfo
            // equality; a null or empty list leaves every row unchecked.
            if (null != editInfoList && editInfoList.size() > 0 && editInfoList.contains(new EditInfo(merchandise))) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            // Outside edit mode the checked state comes from the server flag in is_check.
            holder.checkBox.setChecked(JsonConverter.getInstance().parseBoolean(merchandise.getIs_check()));
        }

        if (editMode) {
            // Listeners run after getView returns, so they read the holder through this final
            // copy; the holder itself may later be rebound to another row by view recycling.
            final MerchandiseViewHolder boundHolder = holder;
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v2) {
                    // Clicking the surrounding layout flips the box by hand, since only a click on
                    // the checkbox itself toggles it; the new state is then read back and passed
                    // on.
                    boundHolder.checkBox.setChecked(!boundHolder.checkBox.isChecked());
                    boolean isSelected = boundHolder.checkBox.isChecked();
                    actionListener.updatePackageEdit(new EditInfo(merchandise), isSelected, editInfoList, packageItem);
                }
            });
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A direct checkbox click has already toggled the box before this runs, so its
                    // current state is the new selection and must not be flipped again.
                    boolean isSelected = boundHolder.checkBox.isChecked();
                    actionListener.updatePackageEdit(new EditInfo(merchandise), isSelected, editInfoList, packageItem);
                }
            });
        } else {
            final MerchandiseViewHolder boundHolder = holder;
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v2) {
                    boundHolder.checkBox.setChecked(!boundHolder.checkBox.isChecked());
                    boolean isSelected = boundHolder.checkBox.isChecked();
                    actionListener.refreshRows(buildCheckParams(main, merchandise, isSelected));
                }
            });
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isSelected = boundHolder.checkBox.isChecked();
                    actionListener.refreshRows(buildCheckParams(main, merchandise, isSelected));
                }
            });
        }

        // image
        if (merchandise.getAble_check() == 1) {
            // Enabled and disabled images swap visibility; INVISIBLE keeps the enabled slot's size
            // so the layout stays the same.
            holder.ivImage.setVisibility(View.VISIBLE);
            holder.ivImageDisabled.setVisibility(View.GONE);
            // The image URI is only reloaded when the cached tag differs from the current picture,
            // so a recycled row showing the same item does not restart the image load; the tag
            // must be set after each load to keep this check valid.
            if (holder.ivImage.getTag() == null || !((String) holder.ivImage.getTag()).equals(merchandise.getSm_pic())) {
                holder.ivImage.setImageURI(Uri.parse(merchandise.getSm_pic()));
                holder.ivImage.setTag(merchandise.getSm_pic());
            }
        } else {
            holder.ivImage.setVisibility(View.INVISIBLE);
            holder.ivImageDisabled.setVisibility(View.VISIBLE);
            // The disabled image view keeps its own tag, separate from the enabled one, so
            // switching an item between states still reloads the right view.
            if (holder.ivImageDisabled.getTag() == null || !((String) holder.ivImageDisabled.getTag()).equals(merchandise.getSm_pic())) {
                holder.ivImageDisabled.setImageURI(Uri.parse(merchandise.getSm_pic()));
                holder.ivImageDisabled.setTag(merchandise.getSm_pic());
            }
        }

        // title
        holder.tvName.setText(merchandise.getSm_name());

        // 划线价
        if (StringUtils2.getInstance().isNotEmpty(merchandise.getOriginal_subtotal()) && !"0".equals(merchandise.getOriginal_subtotal())) {
            if (merchandise.getLose_efficacy() == 0) {
                holder.tvOriginalPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvOriginalPrice.setVisibility(View.GONE);
            }
            Utils.setPriceText(holder.tvOriginalPrice, merchandise.getOriginal_subtotal(), 5);
        } else {
            holder.tvOriginalPrice.setVisibility(View.GONE);
        }
        holder.tvOriginalPrice.setVisibility(View.GONE);

        // price
        if (!StringUtils2.getInstance().isNotEmpty(merchandise.getIntegral_product_points())
                || "0".equals(merchandise.getIntegral_product_points())) {
            // Only a valid and selectable item gets the highlighted price colour; others are
            // greyed out and show the quantity after the price, since tvQty is hidden for them
            // below.
            if (merchandise.getLose_efficacy() != 1 && merchandise.getAble_check() != 0) {
                if (isFast()) {
                    holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                    Utils.setFastPriceText(holder.tvPrice, merchandise.getSm_price(), 4, true);
                } else {
                    holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
                    Utils.setPriceText(holder.tvPrice, merchandise.getSm_price(), 4);
                }
            } else {
                holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                Utils.setColoredPriceText(holder.tvPrice, merchandise.getSm_price(), 4,
                        mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                holder.tvPrice.append(" x" + merchandise.getQty());
            }
        } else {
            if (StringUtils2.getInstance().isNotEmpty(merchandise.getSm_price()) && !"0".equals(merchandise.getSm_price())) {
                if (merchandise.getLose_efficacy() == 1 || merchandise.getAble_check() == 0) {
                    holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                    Utils.setColoredPointsPriceText(holder.tvPrice, merchandise.getSm_price(), 4,
                            mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                    holder.tvPrice.append(" \n+" + merchandise.getIntegral_product_points() + "积分" + " x" + merchandise.getQty());
                } else {
                    if (isFast()) {
                        holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                        Utils.setFastPriceText(holder.tvPrice, merchandise.getSm_price(), 4, true);
                        holder.tvPrice.append(" \n+" + merchandise.getIntegral_product_points() + "积分");
                    } else {
                        holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
                        Utils.setPointsPriceText(holder.tvPrice, merchandise.getSm_price(), 4);
                        holder.tvPrice.append(" \n+" + merchandise.getIntegral_product_points() + "积分");
                    }
                }
            } else {
                if (merchandise.getLose_efficacy() == 1 || merchandise.getAble_check() == 0) {
                    holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                    holder.tvPrice.setText(merchandise.getIntegral_product_points() + "积分" + " x" + merchandise.getQty());
                } else {
                    if (isFast()) {
                        holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                        holder.tvPrice.setText(merchandise.getIntegral_product_points() + "积分");
                    } else {
                        holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
                        holder.tvPrice.setText(merchandise.getIntegral_product_points() + "积分");
                    }
                }
            }
        }

        // stagelabel
        if (StringUtils2.getInstance().isNotEmpty(merchandise.getSsm_limit_desc())) {
            if (merchandise.getLose_efficacy() == 0) {
                if (merchandise.getAble_check() == 1) {
                    holder.tvLimitDesc.setVisibility(View.VISIBLE);
                    holder.tvLimitDescDisabled.setVisibility(View.GONE);
                } else {
                    holder.tvLimitDesc.setVisibility(View.INVISIBLE);
                    holder.tvLimitDescDisabled.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tvLimitDesc.setVisibility(View.GONE);
                holder.tvLimitDescDisabled.setVisibility(View.GONE);
            }
            holder.tvLimitDesc.setText(merchandise.getSsm_limit_desc());
            holder.tvLimitDescDisabled.setText(merchandise.getSsm_limit_desc());
        } else {
            holder.tvLimitDesc.setVisibility(View.GONE);
            holder.tvLimitDescDisabled.setVisibility(View.GONE);
        }

        // tag
        if (!StringUtils2.getInstance().isEmpty(merchandise.getTag_list())) {
            // Both tag containers are cleared first because recycled views would otherwise keep
            // tags from an earlier item.
            holder.tagLayout.removeAllViews();
            holder.tagLayoutDisabled.removeAllViews();
            if (merchandise.getLose_efficacy() == 0) {
                if (merchandise.getAble_check() == 1) {
                    holder.tagLayout.setVisibility(View.VISIBLE);
                    holder.tagLayoutDisabled.setVisibility(View.GONE);
                } else {
                    holder.tagLayout.setVisibility(View.INVISIBLE);
                    holder.tagLayoutDisabled.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tagLayout.setVisibility(View.GONE);
                holder.tagLayoutDisabled.setVisibility(View.GONE);
            }
            // One LayoutParams object is shared by every tag view, giving each a 2dp bottom
            // margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, Utils.dip2px(getContext(), 2f));
            // Each tag is built twice, once per container, because a view can have only one
            // parent; the state chooses which container shows.
            for (int i = 0; i < merchandise.getTag_list().size(); i++) {
                TextView v = new TextView(getContext());
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                v.setMaxLines(1);
                v.setPadding(Utils.dip2px(getContext(), 48f), 0, 0, 0);
                v.setLayoutParams(lp);
                v.setSingleLine(true);
                v.setEllipsize(TextUtils.TruncateAt.END);
                v.setText(merchandise.getTag_list().get(i).getDesc());
                // Color.parseColor throws on a missing or unparseable colour string, so every tag
                // must carry a valid colour.
                v.setTextColor(Color.parseColor(merchandise.getTag_list().get(i).getColor()));
                holder.tagLayout.addView(v);

                TextView v2 = new TextView(getContext());
                v2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                v2.setMaxLines(1);
                v2.setPadding(Utils.dip2px(getContext(), 48f), 0, 0, 0);
                v2.setLayoutParams(lp);
                v2.setSingleLine(true);
                v2.setEllipsize(TextUtils.TruncateAt.END);
                v2.setText(merchandise.getTag_list().get(i).getDesc());
                v2.setTextColor(Color.parseColor(merchandise.getTag_list().get(i).getColor()));
                holder.tagLayoutDisabled.addView(v2);
            }
        } else {
            holder.tagLayout.setVisibility(View.GONE);
            holder.tagLayoutDisabled.setVisibility(View.GONE);
        }

        // num
        holder.numControl.setVisibility(View.GONE);
        holder.tvQty.setVisibility(View.VISIBLE);
        holder.tvQty.setText("x" + merchandise.getQty());

        // The quantity label stays only for a valid, selectable item; for the rest the quantity is
        // appended to the price text instead.
        if (merchandise.getLose_efficacy() == 0 && merchandise.getAble_check() == 1) {
            holder.tvQty.setVisibility(View.VISIBLE);
        } else {
            holder.tvQty.setVisibility(View.GONE);
        }

        // taxfee
        if (StringUtils2.getInstance().isNotEmpty(merchandise.getTaxfee())) {
            if (merchandise.getLose_efficacy() == 0) {
                holder.tvTaxFee.setVisibility(View.VISIBLE);
            } else {
                holder.tvTaxFee.setVisibility(View.GONE);
            }
            holder.tvTaxFee.setText(merchandise.getTaxfee());
        } else {
            holder.tvTaxFee.setVisibility(View.GONE);
        }

        holder.btnSimilar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.updateSelection(merchandise.getSm_seq(), merchandise.getBuried_product_type());
                }
            }
        });

        // The campaign button appears only when change_camp is not 0.
        if (merchandise.getChange_camp() == 0) {
            holder.btnCampaign.setVisibility(View.GONE);
        } else {
            holder.btnCampaign.setVisibility(View.VISIBLE);
        }

        holder.btnCampaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camp data is passed on as a raw ArrayList cast, so it must be an ArrayList
                // at runtime.
                actionListener.showCampaigns(merchandise.getRowid(), (ArrayList) merchandise.getCamp_data());
            }
        });

        final MerchandiseViewHolder boundHolder = holder;
        holder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never goes below 1 here: at 1 the label and listener are left
                // untouched, though the click is still tracked.
                int num = boundHolder.numControl.getNum() - 1;
                if (num > 0) {
                    boundHolder.tvNum.setText(num + "");
                    if (actionListener != null) {
                        actionListener.showCheckError(num, merchandise.getRowid(), merchandise.getOther_qty());
                    }
                }

                // Track
                Track track = new Track(1);
                // Fast-delivery carts log under a separate page and column id and add the
                // kuaipei_flag remark, so both branches must change together when tracking ids
                // change.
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


        holder.btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Track
                Track track = new Track(1);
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

                // The click is tracked even when no listener is set; the early return only skips
                // the count change.
                if (actionListener == null) {
                    return;
                }

                int num = boundHolder.numControl.getNum() + 1;
                // This check runs before the ssm_limit_qty rules, so an item flagged is_max_select
                // stops at max_select whatever the other limits say.
                if (merchandise.getIs_max_select() == 1 && num > max_select) {
                    showToast(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip3));
                    return;
                }

                // An ssm_limit_qty of 0 means no such limit is set, so only max_select bounds the
                // count.
                if (ssm_limit_qty != 0) {
                    // When max_select is below ssm_limit_qty, max_select is the tighter bound.
                    // Example: max_select 3, ssm_limit_qty 5, current 3 gives num 4, which is over
                    // 3, so the tip1 toast shows and the count stays.
                    if (max_select < ssm_limit_qty) { // max_select小于ssm_limit_qty时
                        if (num <= max_select) {
                            boundHolder.tvNum.setText(num + "");
                            actionListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                        } else {
                            showToast(getContext(),
                                    getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
                        }
                    } else { // max_select大于或等于ssm_limit_qty时
                        // With source_sell 0 the limit ssm_limit_qty applies and its value is put
                        // into the tip2 message; any other source_sell lets the count rise with no
                        // cap in this branch.
                        if (merchandise.getSource_sell() == 0) {
                            if (num <= ssm_limit_qty) {
                                boundHolder.tvNum.setText(num + "");
                                actionListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                            } else {
                                String toastMsg = String.format(getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip2), ssm_limit_qty);
                                showToast(getContext(), toastMsg);
                            }
                        } else {
                            boundHolder.tvNum.setText(num + "");
                            actionListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                        }
                    }
                } else {
                    if (num <= max_select) {
                        boundHolder.tvNum.setText(num + "");
                        actionListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                    } else {
                        showToast(getContext(),
                                getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
                    }
                }
            }
        });

        holder.numControl.setNumChangeListener(new ShopcartNumControl.NumChangeListener() {
            @Override
            public void onDecrease(int value) {
                // Only a decrease from the stepper is forwarded; increases and other changes are
                // ignored here.
                actionListener.updateMerchandise(value, merchandise);
            }

            @Override
            public void onIncrease(int value) {
            }

            @Override
            public void onChange(int value, Object o) {
            }

            @Override
            public void onUnchanged(int value) {

            }
        }, null);

        // 删除 & 移入收藏
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                final MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                // Invalid items and fast-delivery carts only offer delete, so which 1 (move to
                // favourites) can only be chosen in the normal case.
                if (merchandise.getLose_efficacy() == 1 || isFast()) { // 失效或者快配情况下不出现移入收藏
                    builder.items(new String[] {"删除"});
                } else {
                    builder.items(new String[] {"删除", "移入收藏夹"});
                }
                builder.itemsColorRes(R.color.rtfn_color_blue_009688)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence v2) {
                                // The index matches the order of the items array above: 0 is the
                                // first entry and 1 the second.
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

                // Returning true consumes the long press so the plain click does not also fire.
                return true;
            }
        });

        // size
        if (StringUtils2.getInstance().isNotEmpty(merchandise.getSpecificate())) {
            holder.tvSpecification.setText(merchandise.getSpecificate());
            if (merchandise.getLose_efficacy() == 0) {
                holder.tvSpecification.setVisibility(View.VISIBLE);
                // The divider between size and weight only shows when both are present.
                if (StringUtils2.getInstance().isNotEmpty(merchandise.getSingle_weight())) {
                    holder.specDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.specDivider.setVisibility(View.GONE);
                }
            } else {
                holder.tvSpecification.setVisibility(View.GONE);
                holder.specDivider.setVisibility(View.GONE);
            }
        } else {
            holder.tvSpecification.setVisibility(View.GONE);
            holder.specDivider.setVisibility(View.GONE);
        }

        // The similar-items button is hidden in edit mode even when such products exist.
        if (merchandise.getHas_similarity_products() == 1 && !editMode) {
            holder.btnSimilar.setVisibility(View.VISIBLE);
        }else {
            holder.btnSimilar.setVisibility(View.GONE);
        }

        // is_extended 1 offers buying the warranty and 2 changing it; 0, or an invalid item, hides
        // the label.
        if (merchandise.getIs_extended() == 0 || merchandise.getLose_efficacy() != 0) {
            holder.tvExtendedWarranty.setVisibility(View.GONE);
        } else {
            if (merchandise.getIs_extended() == 1) {
                holder.tvExtendedWarranty.setText("购买延保");
            }

            if (merchandise.getIs_extended() == 2) {
                holder.tvExtendedWarranty.setText("修改延保");
            }
            holder.tvExtendedWarranty.setVisibility(View.VISIBLE);
        }
        holder.tvExtendedWarranty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.moveToFavorite(merchandise);
                }
            }
        });

        // 促销tag
        if (StringUtils2.getInstance().isEmpty(merchandise.getTotal_tag_list())) {
            holder.promotionTagLayout.setVisibility(View.GONE);
        } else {
            if (merchandise.getLose_efficacy() == 0) {
                holder.promotionTagLayout.setVisibility(View.VISIBLE);
            } else {
                holder.promotionTagLayout.setVisibility(View.GONE);
            }
            // Narrow screens of 480 pixels or less show at most the first two promotion tags, plus
            // an ellipsis tag when more exist. Example: five tags give two shown and "...".
            if (Utils.getScreenWidth() <= 480) {
                ArrayList<TagInfo> tagList = new ArrayList<>();
                int tagSize = merchandise.getTotal_tag_list().size();
                int tagLength = tagSize > 2 ? 2 : tagSize;
                for (int i = 0; i < tagLength; i++) {
                    tagList.add(merchandise.getTotal_tag_list().get(i));
                }
                if (tagSize > 2) { //添加省略号tag
                    AppCleaner.showTagViews(mContext, holder.promotionTagLayout, tagList, "...");
                } else {
                    AppCleaner.showTagViews(mContext, holder.promotionTagLayout, tagList, "");
                }
            } else {
                AppCleaner.showTagViews(mContext, holder.promotionTagLayout, merchandise.getTotal_tag_list(), "");
            }
        }
        holder.tvWeight.setText(merchandise.getSingle_weight());

        if (merchandise.getLose_efficacy() == 0) {
            holder.tvWeight.setVisibility(View.VISIBLE);
        } else {
            holder.tvWeight.setVisibility(View.GONE);
        }

        // Controls are enabled only for a valid, selectable item; an invalid item (lose_efficacy
        // not 0) gets the invalid label and hides its checkbox, except in edit mode, where it can
        // still be picked for deletion.
        if (merchandise.getLose_efficacy() == 0) {
            if (merchandise.getAble_check() == 0) {
                holder.btnMinus.setClickable(false);
                holder.btnMinus.setEnabled(false);
                holder.tvNum.setClickable(false);
                holder.btnPlus.setClickable(false);
                holder.btnPlus.setEnabled(false);
                holder.unavailableMark.setVisibility(View.VISIBLE);
            } else {
                holder.btnMinus.setClickable(true);
                holder.btnMinus.setEnabled(true);
                // Minus is disabled once qty is at or below min_select, so the count cannot drop
                // under the minimum from this row.
                if (merchandise.getQty() <= merchandise.getMin_select()) {
                    holder.btnMinus.setEnabled(false);
                } else {
                    holder.btnMinus.setEnabled(true);
                }
                holder.tvNum.setClickable(true);
                holder.btnPlus.setClickable(true);
                holder.btnPlus.setEnabled(true);
                holder.unavailableMark.setVisibility(View.GONE);
            }
        } else {
            holder.btnMinus.setClickable(false);
            holder.btnMinus.setEnabled(false);
            holder.tvNum.setClickable(false);
            holder.btnPlus.setClickable(false);
            holder.btnPlus.setEnabled(false);
            holder.invalidLabel.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            if (editMode) {
                holder.invalidLabel.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
            }
        }

        // The footer and its divider follow the row position flags from the base row, so the last
        // row in a group can close it.
        if (hasFooter()) {
            holder.footerLayout.setVisibility(View.VISIBLE);
            if (hasFooterDivider()) {
                holder.footerDivider.setVisibility(View.VISIBLE);
            } else {
                holder.footerDivider.setVisibility(View.GONE);
            }
        } else {
            holder.footerLayout.setVisibility(View.GONE);
        }

        return convertView;
    }
}
