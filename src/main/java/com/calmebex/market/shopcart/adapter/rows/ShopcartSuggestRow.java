/*
 * Binds one suggested merchandise item from the shopping cart into a reusable list-row view and
 * passes each user action on that row to a CartView listener. getView reuses or inflates a
 * MerchandiseViewHolder. It then fills the picture, name, price, limits, tags, quantity stepper,
 * tax, spec, weight and invalid-item overlay, and attaches click, long-click and stepper listeners
 * that call back into actionListener. The fields editMode, editInfos, mContext and isFast() come
 * from ShopCartBaseRow. In edit mode, ticking the box calls updatePackageEdit with editInfos.
 * Outside edit mode, it calls refreshRows with the rows built by buildRows from main, merchandise
 * and the new check state.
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
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.ShopcartRow;
import com.calmebex.market.shopcart.bean.EditInfo;
import com.calmebex.market.shopcart.bean.PackageListItem;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseMain;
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
 * A cart row of the CARTT_SUGGEST view type whose content all comes from the merchandise passed to
 * the constructor. Rendering and callbacks both read these fields when they run, so the fields
 * must be set before the row is shown.
 */
public class ShopcartSuggestRow extends ShopCartBaseRow {

    /**
     * Receives every action from this row: delete, edit selection, refresh, quantity changes,
     * campaigns, similar items and long-press menu choices.
     */
    private CartView actionListener;
    /**
     * The main item passed to buildRows together with the drawn item; getView binds nothing beyond
     * the checkbox style while it is null.
     */
    private ShopcartMerchandiseMain main;
    /**
     * The item this row actually draws and reports in every callback; getView also stops early
     * when it is null.
     */
    private ShopcartMerchandiseMain merchandise;
    /**
     * Package context handed unchanged to updatePackageEdit when the checkbox changes in edit
     * mode.
     */
    private PackageListItem packageItem;
    /**
     * Flag kept only through getAllChecked and setAllChecked; getView does not consult it.
     */
    private boolean allChecked = false;

    public ShopcartSuggestRow(Context context, ShopcartMerchandiseMain main, ShopcartMerchandiseMain merchandise, CartView actionListener, PackageListItem packageItem) {
        super(context);
        this.main = main;
        this.merchandise = merchandise;
        this.actionListener = actionListener;
        this.packageItem = packageItem;
    }

    /**
     * Returns zero, one or two rows for a checkbox change, every row carrying buyEditor as its
     * flag. With a non-null main and buyEditor true, the list is [main, suggestion]. With
     * buyEditor false, only the suggestion row is added, flagged false. A null suggestion gives an
     * empty list even when main is present. getView passes merchandise as the suggestion and the
     * new checkbox state as buyEditor.
     */
    public ArrayList<ShopcartRow> buildRows(ShopcartMerchandiseMain main, ShopcartMerchandiseMain suggestion, boolean buyEditor) {
        ArrayList<ShopcartRow> shopcartRows = new ArrayList<>();

        if (suggestion != null) {
            if (main != null && buyEditor) {
                shopcartRows.add(new ShopcartRow(main.getRowid(), buyEditor, main.getCheck_pop_info(), main.getProduct_type()));
            }
            shopcartRows.add(new ShopcartRow(suggestion.getRowid(), buyEditor, suggestion.getCheck_pop_info(), suggestion.getProduct_type()));
        }
        return shopcartRows;
    }

    @Override
    public int getViewType() {
        return Type.CARTT_SUGGEST.getValue();
    }

    public boolean getAllChecked() {
        return allChecked;
    }

    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
    }

    /**
     * Builds the view from the top down, setting visibility on every branch. Because convertView
     * is recycled, any view left untouched on some path keeps whatever an earlier item put there.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MerchandiseViewHolder checkHolder;
        // The view-holder pattern: the holder is created once per inflated view and stored as its
        // tag. A reused convertView therefore must carry a MerchandiseViewHolder tag, or the cast
        // fails.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_shopcart_list_item, parent, false);
            checkHolder = new MerchandiseViewHolder(convertView);
            convertView.setTag(checkHolder);
        } else {
            checkHolder = (MerchandiseViewHolder) convertView.getTag();
        }

        //设置勾选框样式
        if (isFast()) {
            checkHolder.checkBox.setButtonDrawable(R.drawable.rtfn_submit_checkbox_fast);
        } else {
            checkHolder.checkBox.setButtonDrawable(R.drawable.rtfn_cart_checkbox);
        }

        // Early return with main or merchandise null: the rest of the recycled view still shows
        // the previous item's content and listeners.
        if (merchandise == null || main == null) {
            return convertView;
        }

        // Tags the clickable views with the item, so each view carries the merchandise it was last
        // bound to.
        checkHolder.rootLayout.setTag(merchandise);
        checkHolder.minButton.setTag(merchandise);
        checkHolder.plusButton.setTag(merchandise);

        // INVISIBLE, not GONE, so the checkbox area keeps its width and the row layout does not
        // shift between modes.
        if (editMode) {
            checkHolder.checkLayout.setVisibility(View.VISIBLE);
        } else {
            checkHolder.checkLayout.setVisibility(View.INVISIBLE);
        }

        /**点击商品**/
        checkHolder.rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actionListener.deleteMerchandise(merchandise);
            }

        });

        /**设置是否选中**/
        if (editMode) {
            // In edit mode the tick comes only from whether editInfos holds an EditInfo equal to
            // one built from this item. Membership uses EditInfo.equals, and a null or empty list
            // always means unticked.
            if (editInfos == null || editInfos.size() <= 0 || !editInfos.contains(new EditInfo(merchandise))) {
                checkHolder.checkBox.setChecked(false);
            } else {
                checkHolder.checkBox.setChecked(true);
            }
        } else {
            // Outside edit mode the tick comes from the server-side is_check value, parsed as a
            // boolean.
            checkHolder.checkBox.setChecked(JsonConverter.getInstance().parseBoolean(merchandise.getIs_check()));
        }

        /**设置点击相应区域时选中改变后的事件**/
        if (editMode) {
            // Tapping the surrounding layout does not toggle the CheckBox itself, so it flips the
            // state by hand and then reads the new value.
            checkHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkHolder.checkBox.setChecked(!checkHolder.checkBox.isChecked());
                    boolean isCheck = checkHolder.checkBox.isChecked();
                    actionListener.updatePackageEdit(new EditInfo(merchandise), isCheck, editInfos, packageItem);
                }
            });
            // A CompoundButton has already toggled itself when its click listener runs, so reading
            // isChecked gives the new state here without flipping again.
            checkHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isCheck = checkHolder.checkBox.isChecked();
                    actionListener.updatePackageEdit(new EditInfo(merchandise), isCheck, editInfos, packageItem);
                }
            });
        } else {
            // Outside edit mode a tick change rebuilds the affected rows through buildRows and
            // hands them to refreshRows instead of editing the selection list.
            checkHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkHolder.checkBox.setChecked(!checkHolder.checkBox.isChecked());
                    boolean isCheck = checkHolder.checkBox.isChecked();
                    actionListener.refreshRows(buildRows(main, merchandise, isCheck));
                }
            });
            checkHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isCheck = checkHolder.checkBox.isChecked();
                    actionListener.refreshRows(buildRows(main, merchandise, isCheck));
                }
            });
        }

        //显示商品缩略图
        if (merchandise.getAble_check() == 1) {//有效
            checkHolder.picView.setVisibility(View.VISIBLE);
            checkHolder.picTempView.setVisibility(View.GONE);
            if (checkHolder.picView.getTag() == null || !((String) checkHolder.picView.getTag()).equals(merchandise.getSm_pic())) {
                checkHolder.picView.setImageURI(Uri.parse(merchandise.getSm_pic()));
                checkHolder.picView.setTag(merchandise.getSm_pic());
            }
        } else {//无效
            checkHolder.picView.setVisibility(View.INVISIBLE);
            checkHolder.picTempView.setVisibility(View.VISIBLE);
            if (checkHolder.picTempView.getTag() == null || !((String) checkHolder.picTempView.getTag()).equals(merchandise.getSm_pic())) {
                checkHolder.picTempView.setImageURI(Uri.parse(merchandise.getSm_pic()));
                checkHolder.picTempView.setTag(merchandise.getSm_pic());
            }
        }

        // 设置 商品名
        checkHolder.nameText.setText(merchandise.getSm_name());

        // 设置 商品原价
        if (StringUtils2.getInstance().isNotEmpty(merchandise.getOriginal_subtotal()) && !"0".equals(merchandise.getOriginal_subtotal())) {
            if (merchandise.getLose_efficacy() == 0) {
                checkHolder.rPriceText.setVisibility(View.VISIBLE);
            } else {
                checkHolder.rPriceText.setVisibility(View.GONE);
            }
            Utils.setPriceTextDefault(checkHolder.rPriceText, merchandise.getOriginal_subtotal(), 5);
        } else {
            checkHolder.rPriceText.setVisibility(View.GONE);
        }
        // This unconditional call hides the original price whatever the branch above chose.
        checkHolder.rPriceText.setVisibility(View.GONE);

        // 设置 商品价格
        if (StringUtils2.getInstance().isNotEmpty(merchandise.getIntegral_product_points()) && !"0".equals(merchandise.getIntegral_product_points())) {
            if (StringUtils2.getInstance().isNotEmpty(merchandise.getSm_price()) && !"0".equals(merchandise.getSm_price())) {
                if (merchandise.getLose_efficacy() == 1 || merchandise.getAble_check() == 0) {
                    checkHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                    Utils.setPriceText(checkHolder.priceText, merchandise.getSm_price(), 4, mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                    checkHolder.priceText.append(" \n+" + merchandise.getIntegral_product_points() + "积分 x" + merchandise.getQty());
                } else {
                    // Active items use the fast-mode primary colour with buildPriceSpanSized, or
                    // deep red with applyDefaultPriceSpan, and omit the quantity suffix.
                    if (isFast()) {
                        checkHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                        Utils.buildPriceSpanSized(checkHolder.priceText, merchandise.getSm_price(), 4, true);
                        checkHolder.priceText.append(" \n+" + merchandise.getIntegral_product_points() + "积分");
                    } else {
                        checkHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
                        Utils.applyDefaultPriceSpan(checkHolder.priceText, merchandise.getSm_price(), 4);
                        checkHolder.priceText.append(" \n+" + merchandise.getIntegral_product_points() + "积分");
                    }
                }
            } else {
                if (merchandise.getLose_efficacy() == 1 || merchandise.getAble_check() == 0) {
                    checkHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                    checkHolder.priceText.setText(merchandise.getIntegral_product_points() + "积分" + " x" + merchandise.getQty());
                } else {
                    if (isFast()) {
                        checkHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                        checkHolder.priceText.setText(merchandise.getIntegral_product_points() + "积分");
                    } else {
                        checkHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
                        checkHolder.priceText.setText(merchandise.getIntegral_product_points() + "积分");
                    }
                }
            }
        } else {
            if (merchandise.getLose_efficacy() == 1 || merchandise.getAble_check() == 0) {
                checkHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                Utils.setPriceText(checkHolder.priceText, merchandise.getSm_price(), 4, mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                checkHolder.priceText.append(" x" + merchandise.getQty());
            } else {
                if (isFast()) {
                    checkHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                    Utils.buildPriceSpanSized(checkHolder.priceText, merchandise.getSm_price(), 4, true);
                } else {
                    checkHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
                    Utils.setPriceTextDefault(checkHolder.priceText, merchandise.getSm_price(), 4);

                }
            }
        }

        //限购描述
        if (StringUtils2.getInstance().isNotEmpty(merchandise.getSsm_limit_desc())) {
            if (merchandise.getLose_efficacy() == 0) {
                if (merchandise.getAble_check() == 1) {
                    checkHolder.tipText.setVisibility(View.VISIBLE);
                    checkHolder.tipTempText.setVisibility(View.GONE);
                } else {
                    checkHolder.tipText.setVisibility(View.INVISIBLE);
                    checkHolder.tipTempText.setVisibility(View.VISIBLE);
                }
            } else {
                checkHolder.tipText.setVisibility(View.GONE);
                checkHolder.tipTempText.setVisibility(View.GONE);
            }
            checkHolder.tipText.setText(merchandise.getSsm_limit_desc());
            checkHolder.tipTempText.setText(merchandise.getSsm_limit_desc());
        } else {
            checkHolder.tipText.setVisibility(View.GONE);
            checkHolder.tipTempText.setVisibility(View.GONE);
        }

        //显示商品标签
        if (!StringUtils2.getInstance().isEmpty(merchandise.getTag_list())) {
            checkHolder.tipLayout.removeAllViews();
            checkHolder.tipTempLayout.removeAllViews();
            if (merchandise.getLose_efficacy() == 0) {
                if (merchandise.getAble_check() == 1) {
                    checkHolder.tipLayout.setVisibility(View.VISIBLE);
                    checkHolder.tipTempLayout.setVisibility(View.GONE);
                } else {
                    checkHolder.tipLayout.setVisibility(View.INVISIBLE);
                    checkHolder.tipTempLayout.setVisibility(View.VISIBLE);
                }
            } else {
                checkHolder.tipLayout.setVisibility(View.GONE);
                checkHolder.tipTempLayout.setVisibility(View.GONE);
            }
            // One LayoutParams instance with a 2dp bottom margin is shared by every tag view
            // created below.
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setMargins(0, 0, 0, Utils.dip2px(getContext(), 2));
            // Each tag is built twice because a View can have only one parent; one copy goes to
            // tipLayout and one to tipTempLayout. Color.parseColor throws IllegalArgumentException
            // when a tag's colour string cannot be parsed.
            for (int i = 0; i < merchandise.getTag_list().size(); i++) {
                TextView tv = new TextView(getContext());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tv.setMaxLines(1);
                tv.setPadding(Utils.dip2px(getContext(), 48), 0, 0, 0);
                tv.setLayoutParams(layout);
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setText(merchandise.getTag_list().get(i).getDesc());
                tv.setTextColor(Color.parseColor(merchandise.getTag_list().get(i).getColor()));
                checkHolder.tipLayout.addView(tv);
                TextView tv1 = new TextView(getContext());
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tv1.setMaxLines(1);
                tv1.setPadding(Utils.dip2px(getContext(), 48), 0, 0, 0);
                tv1.setLayoutParams(layout);
                tv1.setSingleLine(true);
                tv1.setEllipsize(TextUtils.TruncateAt.END);
                tv1.setText(merchandise.getTag_list().get(i).getDesc());
                tv1.setTextColor(Color.parseColor(merchandise.getTag_list().get(i).getColor()));
                checkHolder.tipTempLayout.addView(tv1);
            }
        } else {
            checkHolder.tipLayout.setVisibility(View.GONE);
            checkHolder.tipTempLayout.setVisibility(View.GONE);
        }

        //设置数量控件
        //获取限购数量
        int maxNum = 1;
        if (merchandise.getSsm_limit_qty() != 0) {
            if (merchandise.getSource_sell() == 1) {
                maxNum = merchandise.getMax_select();
            } else {
                //取最大购买数量与限购数量中较小者
                if (merchandise.getMax_select() < merchandise.getSsm_limit_qty()) {
                    maxNum = merchandise.getMax_select();
                } else {
                    maxNum = merchandise.getSsm_limit_qty();
                }
            }
        } else {
            if (merchandise.getQty() + merchandise.getOther_qty() >= merchandise.getMax_select()) {
                maxNum = merchandise.getQty();
            } else {
                maxNum = merchandise.getMax_select();
            }
        }
        checkHolder.numControl.setMinlimit(merchandise.getMin_select());
        checkHolder.numControl.setMaxlimit(maxNum);
        checkHolder.numControl.setNum(merchandise.getQty());
        // The stepper is shown only for items that have not lost efficacy and can be checked.
        if (merchandise.getLose_efficacy() == 0 && merchandise.getAble_check() == 1) {//有效商品才显示数量控件
            checkHolder.numControl.setVisibility(View.VISIBLE);
        } else {
            checkHolder.numControl.setVisibility(View.GONE);
        }

        //显示税费
        if (StringUtils2.getInstance().isNotEmpty(merchandise.getTaxfee())) {
            if (merchandise.getLose_efficacy() == 0) {
                checkHolder.taxText.setVisibility(View.VISIBLE);
            } else {
                checkHolder.taxText.setVisibility(View.GONE);
            }
            checkHolder.taxText.setText(merchandise.getTaxfee());
        } else {
            checkHolder.taxText.setVisibility(View.GONE);
        }


        // Sends the item's sm_seq and buried product type to updateSelection, and does nothing
        // when no listener is set.
        checkHolder.similarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.updateSelection(merchandise.getSm_seq(), merchandise.getBuried_product_type());
                }
            }
        });


        // The campaign-change entry shows only when change_camp is non-zero.
        if(merchandise.getChange_camp()==0){
            checkHolder.updateCampText.setVisibility(View.GONE);
        }else{
            checkHolder.updateCampText.setVisibility(View.VISIBLE);

        }

        checkHolder.updateCampText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw cast needs getCamp_data to return an ArrayList at runtime; any other
                // List type throws ClassCastException.
                actionListener.showCampaigns(merchandise.getRowid(), (ArrayList) merchandise.getCamp_data());
            }
        });
        /** 加减步进器点击**/
        checkHolder.minButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String num_delete = "";
                int num = checkHolder.numControl.getNum() - 1;
                if (num > 0) {
                    num_delete = num + "";
                    checkHolder.numText.setText(num_delete);
                    if (actionListener != null) {
                        actionListener.showCheckError(num, merchandise.getRowid(), merchandise.getOther_qty());
                    }
                }
                // Fast mode uses its own page and column identifiers and adds a kuaipei_flag
                // remark. The normal cart uses separate identifiers with no remark.
                Track track = new Track(1);
                if (isFast()) {
                    track.setPage_id("142").
                    setPage_col("KP0108").
                    setTrack_type("2").
                    setCol_pos_content(merchandise.getSm_seq());
                    Map<String, String> remarks = new HashMap<>();
                    remarks.put("kuaipei_flag", "1");
                    track.setRemarks(remarks);
                } else {
                    track.setPage_id("21").
                    setPage_col("5003").
                    setTrack_type("2").
                    setCol_pos_content(merchandise.getSm_seq());
                }
                TrackUtils.onTrack(track);
            }
        });

        // Plus always records tracking first, then checks the limits. Every limit check runs only
        // when a listener exists. num is the stepper value plus one, while some checks use the
        // stored qty plus other_qty instead of that value.
        checkHolder.plusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Track track = new Track(1);
                if (isFast()) {
                    track.setPage_id("142").
                    setPage_col("KP0107").
                    setTrack_type("2").
                    setCol_pos_content(merchandise.getSm_seq());
                    Map<String, String> remarks = new HashMap<>();
                    remarks.put("kuaipei_flag", "1");
                    track.setRemarks(remarks);
                } else {
                    track.setPage_id("21").
                    setPage_col("5002").
                    setTrack_type("2").
                    setCol_pos_content(merchandise.getSm_seq());
                }
                TrackUtils.onTrack(track);

                int max_select = merchandise.getMax_select();//获取数量选择器的数量限制
                int ssmLimitQty = merchandise.getSsm_limit_qty();//获取限购数量
                if (actionListener != null) {
                    int num = checkHolder.numControl.getNum() + 1;
                    // A hard cap set by is_max_select wins over everything else: with max_select 4
                    // and the stepper at 4, num 5 shows tip3.
                    if (merchandise.getIs_max_select() == 1 && num > max_select) {
                        showAlertDialog(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip3));
                    } else {
                        if (ssmLimitQty != 0) {//有限购
                            // When a limit is set and max_select is the smaller of the two,
                            // max_select bounds the increase and tip1 is shown beyond it.
                            if (max_select < ssmLimitQty) {
                                if (num <= max_select) {
                                    checkHolder.numText.setText(num + "");
                                    actionListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                                } else {
                                    showAlertDialog(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
                                }
                            } else {
                                // When source_sell is 0, the limit itself bounds num. With limit 5
                                // and the stepper at 5, num 6 shows tip2 formatted with 5. When
                                // source_sell is 1, the stored qty plus other_qty checked against
                                // max_select decides.
                                if (merchandise.getSource_sell() == 0) {
                                    if (num <= ssmLimitQty) {
                                        checkHolder.numText.setText(num + "");
                                        actionListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                                    } else {
                                        String tip = String.format(getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip2), ssmLimitQty);
                                        showAlertDialog(getContext(), tip);
                                    }
                                } else {
                                    if (merchandise.getQty() + merchandise.getOther_qty() >= max_select) {
                                        showAlertDialog(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
                                    } else {
                                        checkHolder.numText.setText(num + "");
                                        actionListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                                    }
                                }
                            }
                        } else {//无限购
                            // With no limit, an increase passes only if num is within max_select
                            // and the stored qty plus other_qty is still below max_select. With
                            // max 4, qty 3 and other 1, tip1 appears even though num 4 is within
                            // bounds.
                            if (num <= max_select) {
                                if (merchandise.getQty() + merchandise.getOther_qty() >= max_select) {
                                    showAlertDialog(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
                                } else {
                                    checkHolder.numText.setText(num + "");
                                    actionListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                                }
                            } else {
                                showAlertDialog(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
                            }
                        }

                    }
                }

            }
        });

        // 数量控件直接修改数量的回调
        checkHolder.numControl.setNumChangeListener(new ShopcartNumControl.NumChangeListener() {

            @Override
            public void onMaxReached(int num) {
            }

            @Override
            public void onMinReached(int num) {
            }

            @Override
            public void onNumChanged(int num, Object tag) {
            }

            @Override
            public void onEditConfirmed(int num) {
                actionListener.updateMerchandise(num, merchandise);
            }
        }, null);

        /** 删除和移入收藏夹**/
        checkHolder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                // The menu order decides what each position means. Items that lost efficacy and
                // fast mode offer only 删除, at position 0. Other items also offer 移入收藏夹, at
                // position 1.
                if (merchandise.getLose_efficacy() == 1 || isFast()) {
                    String[] items = new String[]{"删除"};
                    builder.items(items);
                } else {
                    String[] items = new String[]{"删除", "移入收藏夹"};
                    builder.items(items);
                }
                builder.itemsColorRes(R.color.rtfn_color_blue_009688)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                // Position 0 sends the item to onEditItem; position 1 sends it to
                                // removeEditItem.
                                switch (position) {
                                    case 0:
                                        if (actionListener != null) {
                                            actionListener.onEditItem(new EditInfo(merchandise));
                                        }
                                        break;
                                    case 1:
                                        if (actionListener != null) {
                                            actionListener.removeEditItem(new EditInfo(merchandise));
                                        }
                                        break;
                                }
                            }
                        }).show();


                //埋点
                Track track = new Track(1);
                if (isFast()) {
                    track.setPage_id("142").
                    setPage_col("KP0116").
                    setTrack_type("2");
                    Map<String, String> remarks = new HashMap<>();
                    remarks.put("kuaipei_flag", "1");
                    track.setRemarks(remarks);
                } else {
                    track.setPage_id("21").
                    setPage_col("5040").
                    setTrack_type("2");
                }
                TrackUtils.onTrack(track);

                // Returning true consumes the long press, so the row's normal click listener does
                // not fire after it.
                return true;
            }
        });


        //增加规格显示
        if (StringUtils2.getInstance().isNotEmpty(merchandise.getSpecificate())) {
            checkHolder.specText.setText(merchandise.getSpecificate());
            if (merchandise.getLose_efficacy() == 0) {
                checkHolder.specText.setVisibility(View.VISIBLE);
                //有了规格再显示重量
                if (StringUtils2.getInstance().isNotEmpty(merchandise.getSingle_weight())) {
                    checkHolder.lineText.setVisibility(View.VISIBLE);
                } else {
                    checkHolder.lineText.setVisibility(View.GONE);
                }

            } else {
                checkHolder.specText.setVisibility(View.GONE);
                checkHolder.lineText.setVisibility(View.GONE);
            }
        } else {
            checkHolder.specText.setVisibility(View.GONE);
            checkHolder.lineText.setVisibility(View.GONE);
        }

        // 设置找同款入口
        if (merchandise.getHas_similarity_products() == 1) {
            if (!editMode) {
                checkHolder.similarButton.setVisibility(View.VISIBLE);
            } else {
                checkHolder.similarButton.setVisibility(View.GONE);
            }
        } else {
            checkHolder.similarButton.setVisibility(View.GONE);
        }

        //延保文案
        if (merchandise.getIs_extended() != 0) {
            if (merchandise.getLose_efficacy() == 0) {
                if (merchandise.getIs_extended() == 1) {
                    checkHolder.extendedButton.setText("购买延保");
                }
                if (merchandise.getIs_extended() == 2) {
                    checkHolder.extendedButton.setText("修改延保");

                }
                checkHolder.extendedButton.setVisibility(View.VISIBLE);
            } else {
                checkHolder.extendedButton.setVisibility(View.GONE);
            }

        } else {
            checkHolder.extendedButton.setVisibility(View.GONE);
        }
        checkHolder.extendedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.moveToFavorite(merchandise);

                }
            }
        });

        //显示总标签
        if (StringUtils2.getInstance().isEmpty(merchandise.getTotal_tag_list())) {
            checkHolder.tagText.setVisibility(View.GONE);

        } else {
            if (merchandise.getLose_efficacy() == 0) {
                checkHolder.tagText.setVisibility(View.VISIBLE);
            } else {
                checkHolder.tagText.setVisibility(View.GONE);
            }
            if (Utils.getScreenWidth() <= 480) {

                ArrayList<MTag> list = new ArrayList<>();
                int tagSize = merchandise.getTotal_tag_list().size();
                int realSize = tagSize;
                if (tagSize > 2) {
                    realSize = 2;
                }
                for (int i = 0; i < realSize; i++) {
                    list.add(merchandise.getTotal_tag_list().get(i));
                }
                if (tagSize > 2) {
                    AppCleaner.applyTagsBeforeText(mContext, checkHolder.tagText, list, "...");
                } else {
                    AppCleaner.applyTagsBeforeText(mContext, checkHolder.tagText, list, "");

                }
            } else {
                AppCleaner.applyTagsBeforeText(mContext, checkHolder.tagText, merchandise.getTotal_tag_list(), "");
            }
        }
        //重量
        checkHolder.weightText.setText(merchandise.getSingle_weight());
        if (merchandise.getLose_efficacy() == 0) {
            checkHolder.weightText.setVisibility(View.VISIBLE);
        } else {
            checkHolder.weightText.setVisibility(View.GONE);
        }

        //显示已失效商品
        if (merchandise.getLose_efficacy() == 0) {
            checkHolder.checkText.setVisibility(View.GONE);
            checkHolder.checkBox.setVisibility(View.VISIBLE);
            if (merchandise.getAble_check() == 0) {
                checkHolder.grayLayout.setVisibility(View.VISIBLE);
            } else {
                checkHolder.grayLayout.setVisibility(View.GONE);
            }
        } else {
            checkHolder.grayLayout.setVisibility(View.VISIBLE);
            checkHolder.checkText.setVisibility(View.VISIBLE);
            checkHolder.checkBox.setVisibility(View.GONE);
            if (editMode) {
                checkHolder.checkText.setVisibility(View.GONE);
                checkHolder.checkBox.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

}
