/*
 * Builds and binds one cart list row for the merchandise inside a ShopcartItem, keeping a
 * MerchandiseViewHolder in the convertView tag so recycled views are rebound rather than inflated
 * again. getView first resets the recycled widgets. It then sets each widget's visibility, color
 * and clickability from the merchandise flags lose_efficacy and able_check, together with the
 * row's editing flag and the inherited isFast mode. Each user action (checking, the minus and plus
 * buttons, confirmed quantity edits, the long-press menu, and the campaign, similar and extended
 * buttons) is passed to the CartView listener given at construction. setEditMode and setEditing
 * only affect a view bound by a later getView call.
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
import com.calmebex.market.shopcart.bean.ShopcartItem;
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

public class ShopcartItemRow extends ShopCartBaseRow {

    /**
     * Source of the bound data; when it or its main merchandise is null, getView binds only the
     * padding, the checkbox drawable and the fast-tag views.
     */
    private ShopcartItem     shopcartItem;
    /**
     * Used here only as an argument to updatePackageEdit while editing.
     */
    private PackageListItem  packageItem;
    private Type             rowType;
    /**
     * Receives every row action; this class never changes cart data itself.
     */
    private CartView         rowListener;
    /**
     * Only chooses the row's bottom padding in getView: 7 dp when true, 10 dp when false.
     */
    private boolean          editMode = false;
    /** The cart's edit mode (its 编辑 button): the check boxes mark goods for deletion. */
    private boolean          editing = false;

    /**
     * Stores the references as given; the row reads shopcartItem again on every getView, so later
     * changes to that object show on the next bind.
     */
    public ShopcartItemRow(Context context, Type type, ShopcartItem shopcartItem, PackageListItem packageItem, CartView listener) {
        super(context);
        this.rowType = type;
        this.shopcartItem = shopcartItem;
        this.packageItem = packageItem;
        this.rowListener = listener;
    }

    public void setEditMode(boolean mode) {
        editMode = mode;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * Returns the value of the Type given at construction, so the adapter can tell rows built from
     * different layouts apart.
     */
    @Override
    public int getViewType() {
        return rowType.getValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MerchandiseViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_shopcart_list_item, parent, false);
            mViewHolder = new MerchandiseViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MerchandiseViewHolder) convertView.getTag();
            // A recycled view still holds the previous item's quantity-control state, so it is
            // reset before the new limits and count are applied further down.
            mViewHolder.numControl.initValue();
        }
        mViewHolder.rootLayout.setOnClickListener(null);
        // Clearing the text is needed because several price branches append to priceText; without
        // it a recycled row would keep the old price in front of the new one.
        mViewHolder.priceText.setText(null);

        if (editMode) {
            mViewHolder.rootLayout.setPadding(mViewHolder.rootLayout.getPaddingLeft(), mViewHolder.rootLayout.getPaddingTop(),
                                              mViewHolder.rootLayout.getPaddingRight(), Utils.dip2px(mContext, 7));
        } else {
            mViewHolder.rootLayout.setPadding(mViewHolder.rootLayout.getPaddingLeft(), mViewHolder.rootLayout.getPaddingTop(),
                                              mViewHolder.rootLayout.getPaddingRight(), Utils.dip2px(mContext, 10));
        }
        // The fast mode and the normal cart use different checkbox drawables; the same holder may
        // be bound in either mode.
        if (isFast()) {
            mViewHolder.checkBox.setButtonDrawable(R.drawable.rtfn_submit_checkbox_fast);
        } else {
            mViewHolder.checkBox.setButtonDrawable(R.drawable.rtfn_cart_checkbox);
        }

        if (shopcartItem != null && shopcartItem.getMain() != null) {

            final ShopcartMerchandiseMain merchandise = shopcartItem.getMain();
            // The merchandise is stored as a tag on the root and on both quantity buttons, so code
            // that holds only the view can reach the bound item.
            mViewHolder.rootLayout.setTag(merchandise);
            mViewHolder.minButton.setTag(merchandise);
            mViewHolder.plusButton.setTag(merchandise);
            mViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    rowListener.deleteMerchandise(merchandise);
                }
            });

            // While editing, the checked state comes from membership in editInfos, found
            // through EditInfo equality, rather than from the server's is_check flag.
            if (editing) {
                if (editInfos != null && editInfos.size() > 0 && editInfos.contains(new EditInfo(merchandise))) {
                    mViewHolder.checkBox.setChecked(true);
                } else {
                    mViewHolder.checkBox.setChecked(false);
                }
            } else {
                // Outside edit mode the check state mirrors the server flag, parsed by
                // JsonConverter.parseBoolean, so the visible state always comes from cart data.
                mViewHolder.checkBox.setChecked(JsonConverter.getInstance().parseBoolean(shopcartItem.getMain().getIs_check()));
            }

            if (editing) {
                final MerchandiseViewHolder finalMViewHolder = mViewHolder;
                // A tap on the surrounding layout does not toggle the checkbox by itself, so the
                // handler flips it by hand and then reports the new state.
                mViewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalMViewHolder.checkBox.setChecked(!finalMViewHolder.checkBox.isChecked());
                        boolean isCheck = finalMViewHolder.checkBox.isChecked();
                        rowListener.updatePackageEdit(new EditInfo(merchandise), isCheck, editInfos, packageItem);
                    }
                });
                // A tap on the checkbox itself has already toggled it by the time this runs, so
                // the handler only reads the state; flipping it again would undo the tap.
                mViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isCheck = finalMViewHolder.checkBox.isChecked();
                        rowListener.updatePackageEdit(new EditInfo(merchandise), isCheck, editInfos, packageItem);
                    }
                });
            } else {
                final MerchandiseViewHolder finalMViewHolder = mViewHolder;
                mViewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalMViewHolder.checkBox.setChecked(!finalMViewHolder.checkBox.isChecked());
                        boolean isCheck = finalMViewHolder.checkBox.isChecked();
                        // Outside edit mode a check change is not applied locally: buildItemRows
                        // builds rows from the shopcartItem and the new state, and refreshRows
                        // gets those rows.
                        rowListener.refreshRows(buildItemRows(shopcartItem, isCheck));
                    }
                });
                mViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isCheck = finalMViewHolder.checkBox.isChecked();
                        rowListener.refreshRows(buildItemRows(shopcartItem, isCheck));
                    }
                });
            }

            // Checkable and uncheckable items use two separate picture views. The unused one
            // becomes INVISIBLE rather than GONE when the item is checkable, so it still takes up
            // its space.
            if (merchandise.getAble_check() == 1) {
                mViewHolder.picView.setVisibility(View.VISIBLE);
                mViewHolder.picTempView.setVisibility(View.GONE);
                // The URI last loaded is kept in the view's tag, and setImageURI runs only when
                // the new URI differs, so rebinding the same item does not load the picture again.
                if (mViewHolder.picView.getTag() == null || !((String) mViewHolder.picView.getTag()).equals(merchandise.getSm_pic())) {
                    mViewHolder.picView.setImageURI(Uri.parse(merchandise.getSm_pic()));
                    mViewHolder.picView.setTag(merchandise.getSm_pic());
                }
            } else {
                mViewHolder.picView.setVisibility(View.INVISIBLE);
                mViewHolder.picTempView.setVisibility(View.VISIBLE);
                if (mViewHolder.picTempView.getTag() == null || !((String) mViewHolder.picTempView.getTag()).equals(merchandise.getSm_pic())) {
                    mViewHolder.picTempView.setImageURI(Uri.parse(merchandise.getSm_pic()));
                    mViewHolder.picTempView.setTag(merchandise.getSm_pic());
                }
            }

            mViewHolder.nameText.setText(merchandise.getSm_name());

            if (StringUtils2.getInstance().isNotEmpty(merchandise.getOriginal_subtotal()) && !"0".equals(merchandise.getOriginal_subtotal())) {
                if (merchandise.getLose_efficacy() == 0) {
                    mViewHolder.rPriceText.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.rPriceText.setVisibility(View.GONE);
                }
                Utils.setPriceTextDefault(mViewHolder.rPriceText, merchandise.getOriginal_subtotal(), 5);
            } else {
                mViewHolder.rPriceText.setVisibility(View.GONE);
            }
            mViewHolder.rPriceText.setVisibility(View.GONE);

            // Three price layouts: points together with a price, points only, or price only. A
            // points value or price that is empty or exactly "0" counts as absent.
            if (StringUtils2.getInstance().isNotEmpty(merchandise.getIntegral_product_points()) && !"0".equals(merchandise.getIntegral_product_points())) {
                if (StringUtils2.getInstance().isNotEmpty(merchandise.getSm_price()) && !"0".equals(merchandise.getSm_price())) {
                    // Items that are lost or uncheckable are drawn in light grey with " x" and the
                    // quantity appended, because their quantity control is hidden. For example,
                    // price "9.9", points "100" and qty 2 give the price, a line break, then
                    // "+100积分 x2".
                    if (merchandise.getLose_efficacy() == 1 || merchandise.getAble_check() == 0) {
                        mViewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                        Utils.setPriceText(mViewHolder.priceText, merchandise.getSm_price(), 4, mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                        mViewHolder.priceText.append(" \n+" + merchandise.getIntegral_product_points() + "积分" + " x" + merchandise.getQty());
                    } else {
                        // Valid items get the fast or deep-red color and no quantity suffix,
                        // because the quantity control is visible for them.
                        if (isFast()) {
                            mViewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                            Utils.buildPriceSpanSized(mViewHolder.priceText, merchandise.getSm_price(), 4, true);
                            mViewHolder.priceText.append(" \n+" + merchandise.getIntegral_product_points() + "积分");
                        } else {
                            mViewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
                            Utils.applyDefaultPriceSpan(mViewHolder.priceText, merchandise.getSm_price(), 4);
                            mViewHolder.priceText.append(" \n+" + merchandise.getIntegral_product_points() + "积分");
                        }
                    }
                } else {
                    // Points-only case: the text is set directly instead of appended, so no price
                    // span comes before the points.
                    if (merchandise.getLose_efficacy() == 1 || merchandise.getAble_check() == 0) {
                        mViewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                        mViewHolder.priceText.setText(merchandise.getIntegral_product_points() + "积分" + " x" + merchandise.getQty());
                    } else {
                        if (isFast()) {
                            mViewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                            mViewHolder.priceText.setText(merchandise.getIntegral_product_points() + "积分");
                        } else {
                            mViewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
                            mViewHolder.priceText.setText(merchandise.getIntegral_product_points() + "积分");
                        }
                    }
                }
            } else {
                // Price-only case: the quantity suffix again appears only for items that are lost
                // or uncheckable.
                if (merchandise.getLose_efficacy() == 1 || merchandise.getAble_check() == 0) {
                    mViewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                    Utils.setPriceText(mViewHolder.priceText, merchandise.getSm_price(), 4, mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                    mViewHolder.priceText.append(" x" + merchandise.getQty());
                } else {
                    if (isFast()) {
                        mViewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                        Utils.buildPriceSpanSized(mViewHolder.priceText, merchandise.getSm_price(), 4, true);
                    } else {
                        mViewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
                        Utils.setPriceTextDefault(mViewHolder.priceText, merchandise.getSm_price(), 4);
                    }
                }
            }

            // The limit description is written into both tip views so that whichever one is
            // visible shows it. Lost items hide both tips.
            if (StringUtils2.getInstance().isNotEmpty(merchandise.getSsm_limit_desc())) {
                if (merchandise.getLose_efficacy() == 0) {
                    if (merchandise.getAble_check() == 1) {
                        mViewHolder.tipText.setVisibility(View.VISIBLE);
                        mViewHolder.tipTempText.setVisibility(View.GONE);
                    } else {
                        mViewHolder.tipText.setVisibility(View.INVISIBLE);
                        mViewHolder.tipTempText.setVisibility(View.VISIBLE);
                    }
                } else {
                    mViewHolder.tipText.setVisibility(View.GONE);
                    mViewHolder.tipTempText.setVisibility(View.GONE);
                }
                mViewHolder.tipText.setText(merchandise.getSsm_limit_desc());
                mViewHolder.tipTempText.setText(merchandise.getSsm_limit_desc());
            } else {
                mViewHolder.tipText.setVisibility(View.GONE);
                mViewHolder.tipTempText.setVisibility(View.GONE);
            }

            if (!StringUtils2.getInstance().isEmpty(merchandise.getTag_list())) {
                // Tag views are created again on every bind, so the old ones are removed first;
                // otherwise a recycled row would pile up tags from earlier items.
                mViewHolder.tipLayout.removeAllViews();
                mViewHolder.tipTempLayout.removeAllViews();

                if (merchandise.getLose_efficacy() == 0) {
                    if (merchandise.getAble_check() == 1) {
                        mViewHolder.tipLayout.setVisibility(View.VISIBLE);
                        mViewHolder.tipTempLayout.setVisibility(View.GONE);
                    } else {
                        mViewHolder.tipLayout.setVisibility(View.INVISIBLE);
                        mViewHolder.tipTempLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mViewHolder.tipLayout.setVisibility(View.GONE);
                    mViewHolder.tipTempLayout.setVisibility(View.GONE);
                }
                // A single LayoutParams object with a 2 dp bottom margin is shared by every tag
                // view in both layouts.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(0, 0, 0, Utils.dip2px(getContext(), 2));
                for (int i = 0; i < merchandise.getTag_list().size(); i++) {
                    TextView tagView = new TextView(getContext());
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    tagView.setMaxLines(1);
                    tagView.setPadding(Utils.dip2px(getContext(), 48), 0, 0, 0);
                    tagView.setLayoutParams(param);
                    tagView.setSingleLine(true);
                    tagView.setEllipsize(TextUtils.TruncateAt.END);
                    tagView.setText(merchandise.getTag_list().get(i).getDesc());
                    // Color.parseColor throws IllegalArgumentException when a tag's color string
                    // cannot be parsed, and this would stop the whole bind.
                    tagView.setTextColor(Color.parseColor(merchandise.getTag_list().get(i).getColor()));
                    mViewHolder.tipLayout.addView(tagView);

                    TextView tagView2 = new TextView(getContext());
                    tagView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    tagView2.setMaxLines(1);
                    tagView2.setPadding(Utils.dip2px(getContext(), 48), 0, 0, 0);
                    tagView2.setLayoutParams(param);
                    tagView2.setSingleLine(true);
                    tagView2.setEllipsize(TextUtils.TruncateAt.END);
                    tagView2.setText(merchandise.getTag_list().get(i).getDesc());
                    tagView2.setTextColor(Color.parseColor(merchandise.getTag_list().get(i).getColor()));
                    mViewHolder.tipTempLayout.addView(tagView2);
                }
            } else {
                mViewHolder.tipLayout.setVisibility(View.GONE);
                mViewHolder.tipTempLayout.setVisibility(View.GONE);
            }

            // The upper limit for the quantity control. With ssm_limit_qty 5 and source_sell 0, a
            // max_select of 3 gives 3 and a max_select of 8 gives 5, which is the smaller value.
            // With source_sell 1, max_select 3, qty 2 and other_qty 1, the sum 3 is at least 3, so
            // ssm_limit_qty is used. An ssm_limit_qty of 0 always gives max_select.
            int limitNum = 0;
            if (merchandise.getSsm_limit_qty() != 0) {
                if (merchandise.getSource_sell() == 1) {//其它同时购买的数量
                    if (merchandise.getQty() + merchandise.getOther_qty() >= merchandise.getMax_select()) {
                        limitNum = merchandise.getSsm_limit_qty();
                    } else {
                        limitNum = merchandise.getMax_select();
                    }
                } else {
                    if (merchandise.getMax_select() >= merchandise.getSsm_limit_qty()) {
                        limitNum = merchandise.getSsm_limit_qty();
                    } else {
                        limitNum = merchandise.getMax_select();
                    }
                }
            } else {
                limitNum = merchandise.getMax_select();
            }

            // The minimum and maximum are set before the count, so the control has its bounds when
            // setNum runs.
            mViewHolder.numControl.setMinlimit(merchandise.getMin_select());
            mViewHolder.numControl.setMaxlimit(limitNum);
            mViewHolder.numControl.setNum(merchandise.getQty());

            // The quantity control appears only for items that are both valid and checkable; the
            // grey price branches show the quantity as text instead.
            if (merchandise.getLose_efficacy() == 0 && merchandise.getAble_check() == 1) {
                mViewHolder.numControl.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.numControl.setVisibility(View.GONE);
            }

            // Lost items hide the tax text, although the text is still set so it is current if the
            // same holder is later bound to a valid item.
            if (StringUtils2.getInstance().isNotEmpty(merchandise.getTaxfee())) {
                if (merchandise.getLose_efficacy() == 0) {
                    mViewHolder.taxText.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.taxText.setVisibility(View.GONE);
                }
                mViewHolder.taxText.setText(merchandise.getTaxfee());
            } else {
                mViewHolder.taxText.setVisibility(View.GONE);
            }

            mViewHolder.similarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rowListener != null) {
                        // Sends the item's sm_seq and buried_product_type so the listener can act
                        // on similar products.
                        rowListener.updateSelection(merchandise.getSm_seq(), merchandise.getBuried_product_type());
                    }
                }
            });

            // The campaign link shows only when change_camp is nonzero, and its click passes the
            // row id and camp_data to showCampaigns.
            if (merchandise.getChange_camp() == 0) {
                mViewHolder.updateCampText.setVisibility(View.GONE);
            } else {
                mViewHolder.updateCampText.setVisibility(View.VISIBLE);
            }
            mViewHolder.updateCampText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rowListener.showCampaigns(merchandise.getRowid(), (ArrayList) merchandise.getCamp_data());
                }
            });

            final MerchandiseViewHolder finalMViewHolder1 = mViewHolder;
            mViewHolder.minButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The decrement reads the count from the quantity control, not from
                    // merchandise.getQty. At 1 the result would be 0, so neither the text nor the
                    // listener changes; the tracking event below is sent in every case.
                    int num = finalMViewHolder1.numControl.getNum();
                    num = num - 1;
                    if (num > 0) {
                        finalMViewHolder1.numText.setText("" + num);
                        if (rowListener != null) {
                            // The new count, row id and other_qty go to showCheckError; the
                            // listener decides what happens to the cart.
                            rowListener.showCheckError(num, merchandise.getRowid(), merchandise.getOther_qty());
                        }
                    }
                    // Every tap sends a tracking event. Its page and column fields depend on
                    // isFast, and fast mode also adds a kuaipei_flag remark.
                    Track track = new Track(1);
                    if (isFast()) {
                        track.setPage_id("142").setPage_col("KP0108").setTrack_type("2").setCol_pos_content(merchandise.getSm_seq());
                        Map<String, String> remarks = new HashMap<String, String>();
                        remarks.put("kuaipei_flag", "1");
                        track.setRemarks(remarks);
                    } else {
                        track.setPage_id("21").setPage_col("5003").setTrack_type("2").setCol_pos_content(merchandise.getSm_seq());
                    }
                    TrackUtils.onTrack(track);
                }
            });
            mViewHolder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Track track = new Track(1);
                    if (isFast()) {
                        track.setPage_id("142").setPage_col("KP0107").setTrack_type("2").setCol_pos_content(merchandise.getSm_seq());
                        Map<String, String> remarks = new HashMap<String, String>();
                        remarks.put("kuaipei_flag", "1");
                        track.setRemarks(remarks);
                    } else {
                        track.setPage_id("21").setPage_col("5002").setTrack_type("2").setCol_pos_content(merchandise.getSm_seq());
                    }
                    TrackUtils.onTrack(track);
                    // e_max is the per-order selection maximum and selQty the sale limit; a selQty
                    // of 0 means there is no sale limit.
                    int e_max = merchandise.getMax_select();
                    int selQty = merchandise.getSsm_limit_qty();
                    if (rowListener != null) {
                        int num = finalMViewHolder1.numControl.getNum();
                        num = num + 1;
                        // A hard maximum comes first. With is_max_select 1 and e_max 3, going from
                        // 3 to 4 shows the tip3 alert, and neither the count nor the listener is
                        // touched.
                        if (merchandise.getIs_max_select() == 1 && num > e_max) {
                            showAlertDialog(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip3));
                        } else if (selQty != 0) {
                            // When e_max is below the sale limit, e_max decides. With selQty 5 and
                            // e_max 3, a new count of 4 shows tip1, and a new count of 3 is
                            // accepted and reported through showDeleteError.
                            if (e_max < selQty) {
                                if (num <= e_max) {
                                    finalMViewHolder1.numText.setText("" + num);
                                    rowListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                                } else {
                                    showAlertDialog(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
                                }
                            } else if (merchandise.getSource_sell() == 0) {
                                // With source_sell 0 the sale limit decides. For selQty 2 and
                                // e_max 3, a new count of 3 shows the tip2 message formatted with
                                // 2.
                                if (num <= selQty) {
                                    finalMViewHolder1.numText.setText("" + num);
                                    rowListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                                } else {
                                    String message = String.format(getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip2), selQty);
                                    showAlertDialog(getContext(), message);
                                }
                            } else {
                                // In the other sell mode the check uses the stored qty plus
                                // other_qty rather than the new count: once that sum reaches
                                // e_max, any increment shows tip1.
                                if (merchandise.getQty() + merchandise.getOther_qty() >= e_max) {
                                    showAlertDialog(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
                                } else {
                                    finalMViewHolder1.numText.setText("" + num);
                                    rowListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                                }
                            }
                        } else {
                            // Without a sale limit an increment must pass two checks: the new
                            // count must stay within e_max, and the stored qty plus other_qty must
                            // still be below e_max. For example, with e_max 3, qty 1 and other_qty
                            // 2, tip1 is shown even though the new count is 2.
                            if (num <= e_max) {
                                if (merchandise.getQty() + merchandise.getOther_qty() >= e_max) {
                                    showAlertDialog(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
                                } else {
                                    finalMViewHolder1.numText.setText("" + num);
                                    rowListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                                }
                            } else {
                                showAlertDialog(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
                            }
                        }

                    }
                }
            });

            // Only a confirmed typed edit reaches the listener, as updateMerchandise with the
            // entered number. Reaching the minimum or maximum and other changes are ignored here.
            mViewHolder.numControl.setNumChangeListener(new ShopcartNumControl.NumChangeListener() {
                @Override
                public void onNumChanged(int type, Object object) {
                }

                @Override
                public void onMinReached(int num) {
                }

                @Override
                public void onMaxReached(int num) {
                }

                @Override
                public void onEditConfirmed(final int num) {
                    rowListener.updateMerchandise(num, merchandise);
                }
            }, null);

            mViewHolder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(ShopcartItemRow.this.getContext());
                    // Valid items outside fast mode get a second option, 移入收藏夹, after 删除; lost
                    // items and fast mode get only 删除.
                    if (merchandise.getLose_efficacy() != 1 && !isFast()) {
                        builder.items("删除", "移入收藏夹");
                    } else {
                        builder.items("删除");
                    }
                    builder
                            .itemsColorRes(R.color.rtfn_color_blue_009688)
                            .itemsCallback(
                                    new MaterialDialog.ListCallback() {
                                        @Override
                                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                            // The index follows the order of the items list, so
                                            // index 1 can only occur when the second option was
                                            // shown.
                                            switch (which) {
                                                case 0:
                                                    if (rowListener != null) {
                                                        rowListener.onEditItem(new EditInfo(merchandise));
                                                    }
                                                    break;
                                                case 1:
                                                    if (rowListener != null) {
                                                        rowListener.removeEditItem(new EditInfo(merchandise));
                                                    }
                                                    break;
                                            }
                                        }
                                    }
                            )
                            .show();
                    // The tracking event is sent when the menu opens, whichever option is picked
                    // or if the menu is dismissed.
                    Track track = new Track(1);
                    if (isFast()) {
                        track.setPage_id("142").setPage_col("KP0116").setTrack_type("2");
                        Map<String, String> remarks = new HashMap<String, String>();
                        remarks.put("kuaipei_flag", "1");
                        track.setRemarks(remarks);
                    } else {
                        track.setPage_id("21").setPage_col("5040").setTrack_type("2");
                    }
                    TrackUtils.onTrack(track);
                    // Returning true consumes the long press, so the root's click listener does
                    // not also fire when the finger lifts.
                    return true;
                }
            });


            // The separator between the spec and weight texts shows only when both are present and
            // the item is valid.
            if (StringUtils2.getInstance().isNotEmpty(merchandise.getSpecificate())) {
                mViewHolder.specText.setText(merchandise.getSpecificate());
                if (merchandise.getLose_efficacy() == 0) {
                    mViewHolder.specText.setVisibility(View.VISIBLE);
                    if (StringUtils2.getInstance().isNotEmpty(merchandise.getSingle_weight())) {
                        mViewHolder.lineText.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.lineText.setVisibility(View.GONE);
                    }
                } else {
                    mViewHolder.specText.setVisibility(View.GONE);
                    mViewHolder.lineText.setVisibility(View.GONE);
                }
            } else {
                mViewHolder.specText.setVisibility(View.GONE);
                mViewHolder.lineText.setVisibility(View.GONE);
            }

            // The similar-products button is hidden in edit mode even when such products exist.
            if (merchandise.getHas_similarity_products() == 1 && !editing) {
                mViewHolder.similarButton.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.similarButton.setVisibility(View.GONE);
            }

            // The extended button shows only for valid items with is_extended nonzero; the values
            // 1 and 2 choose the 购买延保 and 修改延保 labels.
            if (merchandise.getIs_extended() == 0 || merchandise.getLose_efficacy() != 0) {
                mViewHolder.extendedButton.setVisibility(View.GONE);
            } else {
                if (merchandise.getIs_extended() == 1) {
                    mViewHolder.extendedButton.setText("购买延保");
                }
                if (merchandise.getIs_extended() == 2) {
                    mViewHolder.extendedButton.setText("修改延保");
                }
                mViewHolder.extendedButton.setVisibility(View.VISIBLE);
            }

            mViewHolder.extendedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rowListener != null) {
                        rowListener.moveToFavorite(merchandise);
                    }
                }
            });

            if (StringUtils2.getInstance().isEmpty(merchandise.getTotal_tag_list())) {
                mViewHolder.tagText.setVisibility(View.GONE);
            } else {
                if (merchandise.getLose_efficacy() == 0) {
                    mViewHolder.tagText.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.tagText.setVisibility(View.GONE);
                }
                // On screens 480 pixels wide or narrower, at most two tags are drawn. With four
                // tags, only the first two are shown, followed by "...".
                if (Utils.getScreenWidth() <= 480) {
                    ArrayList<MTag> tagArray = new ArrayList<>();
                    int len = merchandise.getTotal_tag_list().size();
                    if (len > 2) {
                        len = 2;
                    }
                    for (int i = 0; i < len; i++) {
                        tagArray.add(merchandise.getTotal_tag_list().get(i));
                    }
                    if (merchandise.getTotal_tag_list().size() > 2) {
                        AppCleaner.applyTagsBeforeText(mContext, mViewHolder.tagText, tagArray, "...");
                    } else {
                        AppCleaner.applyTagsBeforeText(mContext, mViewHolder.tagText, tagArray, "");
                    }
                } else {
                    AppCleaner.applyTagsBeforeText(mContext, mViewHolder.tagText, merchandise.getTotal_tag_list(), "");
                }

            }

            mViewHolder.weightText.setText(merchandise.getSingle_weight());
            if (merchandise.getLose_efficacy() == 0) {
                mViewHolder.weightText.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.weightText.setVisibility(View.GONE);
            }

            // Valid items show the checkbox. Lost items show checkText in its place and get the
            // grey overlay.
            if (merchandise.getLose_efficacy() == 0) {
                mViewHolder.checkBox.setVisibility(View.VISIBLE);
                mViewHolder.checkText.setVisibility(View.GONE);

                // A valid but uncheckable item gets a disabled checkbox and the grey overlay.
                if (merchandise.getAble_check() == 0) {
                    mViewHolder.checkLayout.setClickable(false);
                    mViewHolder.checkBox.setClickable(false);
                    mViewHolder.checkBox.setEnabled(false);
                    mViewHolder.grayLayout.setVisibility(View.VISIBLE);

                    // In edit mode the checkbox is enabled again, because there it marks goods for
                    // deletion rather than for purchase, and uncheckable items can still be
                    // deleted.
                    if (editing) {
                        mViewHolder.checkLayout.setClickable(true);
                        mViewHolder.checkBox.setClickable(true);
                        mViewHolder.checkBox.setEnabled(true);
                    }
                } else {
                    mViewHolder.checkBox.setClickable(true);
                    mViewHolder.checkBox.setEnabled(true);
                    mViewHolder.grayLayout.setVisibility(View.GONE);
                }
            } else {
                mViewHolder.checkLayout.setClickable(false);
                mViewHolder.checkBox.setClickable(false);
                mViewHolder.checkBox.setEnabled(false);
                mViewHolder.checkText.setVisibility(View.VISIBLE);
                mViewHolder.checkBox.setVisibility(View.GONE);
                mViewHolder.grayLayout.setVisibility(View.VISIBLE);

                // In edit mode a lost item also gets its checkbox back in place of checkText, so
                // it can be selected for deletion.
                if (editing) {
                    mViewHolder.checkLayout.setClickable(true);
                    mViewHolder.checkBox.setEnabled(true);
                    mViewHolder.checkBox.setClickable(true);
                    mViewHolder.checkBox.setVisibility(View.VISIBLE);
                    mViewHolder.checkText.setVisibility(View.GONE);
                }
            }

        }

        // The fast-tag section is bound even when there is no merchandise. The second line shows
        // only when isFastLineVisible is also true.
        if (isFastTagVisible()) {
            mViewHolder.fastTagLayout.setVisibility(View.VISIBLE);
            mViewHolder.fastLine1View.setVisibility(View.VISIBLE);
            if (isFastLineVisible()) {
                mViewHolder.fastLine2View.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.fastLine2View.setVisibility(View.GONE);
            }
        } else {
            mViewHolder.fastTagLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

}
