/*
 * Binds one shopping-cart merchandise entry into a recycled list-item view and routes every user
 * action on it to the CartView listener. The constructor stores the entry, its `main` companion
 * entry, the listener and the owning `PackageListItem`. `getView` then fills the holder: images,
 * name, price, limit and tag text, quantity bounds, and the visibility of each optional control.
 * The check box behaves differently depending on the inherited `editMode`. Outside edit mode,
 * check changes are turned into `ShopcartRow` updates by `createRows`. In edit mode they are
 * reported together with the inherited `editInfos` list. Listeners are attached first, and the
 * closing enable/visibility block runs afterwards so it can strip the check-area listener from
 * rows that cannot be selected.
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
import com.calmebex.market.common.bean.newbean.ShopcartRow;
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
import java.util.List;
import java.util.Map;

public class ShopcartMerchandiseRow extends ShopCartBaseRow {
    /**
     * Companion entry whose row is sent together with `merchandise` when a normal-mode check turns
     * the item on; `getView` draws nothing beyond the check drawable while it is null.
     */
    private ShopcartMerchandiseMain main;
    /**
     * Entry actually rendered by this row; every listener created in `getView` captures this
     * instance.
     */
    private ShopcartMerchandiseMain merchandise;
    private CartView actionListener;
    /**
     * Passed unchanged to `updatePackageEdit` so the listener knows which package the edited entry
     * belongs to.
     */
    private PackageListItem packageItem;

    private boolean checkedFlag = false;

    /**
     * Stores the references as given; no view work happens until `getView` is called by the
     * adapter.
     */
    public ShopcartMerchandiseRow(Context context, ShopcartMerchandiseMain main, ShopcartMerchandiseMain merchandise, CartView actionListener, PackageListItem packageItem) {
        super(context);
        this.main = main;
        this.merchandise = merchandise;
        this.actionListener = actionListener;
        this.packageItem = packageItem;
    }

    /**
     * Builds the row-update list for one check toggle, always as fresh `ShopcartRow` objects
     * carrying row id, check state, pop info and product type. With merchandise non-null, checking
     * gives [mainRow, row] when `main` exists, while unchecking gives only [row]. A null
     * merchandise yields an empty list even if `main` is set.
     */
    public ArrayList<ShopcartRow> createRows(ShopcartMerchandiseMain main, ShopcartMerchandiseMain merchandise, boolean isCheck) {
        ArrayList<ShopcartRow> rowArrayList = new ArrayList<ShopcartRow>();
        if (merchandise != null) {
            if (main != null&&isCheck) {
                ShopcartRow mainRow = new ShopcartRow(main.getRowid(), isCheck, main.getCheck_pop_info(), main.getProduct_type());
                rowArrayList.add(mainRow);
            }
            ShopcartRow row = new ShopcartRow(merchandise.getRowid(), isCheck, merchandise.getCheck_pop_info(), merchandise.getProduct_type());
            rowArrayList.add(row);
        }
        return rowArrayList;
    }

    @Override
    public int getViewType() {
        return Type.SUGGEST.getValue();
    }

    public boolean getCheckedFlag() {
        return checkedFlag;
    }

    public void setCheckedFlag(boolean checkedFlag) {
        this.checkedFlag = checkedFlag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard convertView recycling: inflate and attach a new holder only when no view is
        // offered, otherwise reuse the holder stored in the tag. Because views are reused, every
        // widget state below must be set explicitly on each call or it leaks from the previously
        // bound entry.
        final MerchandiseViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_shopcart_list_item, parent, false);
            viewHolder = new MerchandiseViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MerchandiseViewHolder) convertView.getTag();
        }

        // Chosen before the null check so even a row returned early gets the checkbox drawable
        // matching the current mode.
        if (isFast()) {
            viewHolder.checkBox.setButtonDrawable(R.drawable.rtfn_submit_checkbox_fast);
        } else {
            viewHolder.checkBox.setButtonDrawable(R.drawable.rtfn_cart_checkbox);
        }

        // Without both entries the recycled view is returned as is, still showing whatever the
        // previous binding left in it.
        if (merchandise == null || main == null) {
            return convertView;
        }
        // The merchandise object is exposed on these views through their tags, alongside the
        // listeners that capture it directly.
        viewHolder.rootLayout.setTag(merchandise);
        viewHolder.minButton.setTag(merchandise);
        viewHolder.plusButton.setTag(merchandise);

        // A plain tap anywhere on the row hands the rendered entry to the listener's
        // `deleteMerchandise`.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.deleteMerchandise(merchandise);

            }
        });

        // Outside edit mode the check state comes from the server's is_check flag. In edit mode it
        // reflects only local membership in editInfos, matched through EditInfo equality.
        if (!editMode) {
            // 被选中以及可选
            viewHolder.checkBox.setChecked(JsonConverter.getInstance().parseBoolean(merchandise.getIs_check()));
        } else {
            // `contains` relies on `EditInfo` equality, so a newly built `EditInfo` for the same
            // entry matches the one stored earlier. A null or empty list leaves the box unchecked.
            if (editInfos != null && editInfos.size() > 0 && editInfos.contains(new EditInfo(merchandise))) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        }

        // Two click targets are wired per mode: the surrounding check area and the box itself.
        // Edit mode reports to `updatePackageEdit`, normal mode to `refreshRows`.
        if (editMode) {
            viewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the surrounding layout does not toggle the box by itself, so the
                    // box is flipped by hand before its new state is read.
                    viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                    boolean isCheck = viewHolder.checkBox.isChecked();
                    actionListener.updatePackageEdit(new EditInfo(merchandise), isCheck, editInfos, packageItem);
                }
            });
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled itself by the time its own click listener
                    // runs, so the state is only read here, not flipped again.
                    boolean isCheck = viewHolder.checkBox.isChecked();
                    actionListener.updatePackageEdit(new EditInfo(merchandise), isCheck, editInfos, packageItem);
                }
            });
        } else {
            viewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                    boolean isCheck = viewHolder.checkBox.isChecked();
                    // For example, checking an item with a `main` entry sends two rows, so both
                    // are marked checked together; unchecking sends only this item's row.
                    actionListener.refreshRows(createRows(main, merchandise, isCheck));
                }
            });
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isCheck = viewHolder.checkBox.isChecked();
                    actionListener.refreshRows(createRows(main, merchandise, isCheck));
                }
            });
        }

        // Selectable entries use `picView`; others use `picTempView` with `picView` set INVISIBLE
        // so it keeps its layout space.
        if (merchandise.getAble_check() == 1) {
            viewHolder.picView.setVisibility(View.VISIBLE);
            viewHolder.picTempView.setVisibility(View.GONE);
            // The view tag remembers the last loaded URL, so a recycled view showing the same
            // picture skips reloading it.
            if (viewHolder.picView.getTag() == null || !((String) viewHolder.picView.getTag()).equals(merchandise.getSm_pic())) {
                viewHolder.picView.setImageURI(Uri.parse(merchandise.getSm_pic()));
                viewHolder.picView.setTag(merchandise.getSm_pic());
            }

        } else {
            viewHolder.picView.setVisibility(View.INVISIBLE);
            viewHolder.picTempView.setVisibility(View.VISIBLE);
            if (viewHolder.picTempView.getTag() == null || !((String) viewHolder.picTempView.getTag()).equals(merchandise.getSm_pic())) {
                viewHolder.picTempView.setImageURI(Uri.parse(merchandise.getSm_pic()));
                viewHolder.picTempView.setTag(merchandise.getSm_pic());
            }
        }

        viewHolder.nameText.setText(merchandise.getSm_name());

        if (StringUtils2.getInstance().isValid(merchandise.getOriginal_subtotal()) && !"0".equals(merchandise.getOriginal_subtotal())) {
            if (merchandise.getLose_efficacy() == 0) {
                viewHolder.rPriceText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rPriceText.setVisibility(View.GONE);
            }
            Utils.setPriceTextDefault(viewHolder.rPriceText, merchandise.getOriginal_subtotal(), 5);
        } else {
            viewHolder.rPriceText.setVisibility(View.GONE);
        }

        viewHolder.rPriceText.setVisibility(View.GONE);

        // Three price layouts exist: cash plus points, points only, and cash only, each split by
        // state. Entries with `lose_efficacy` 1 or `able_check` 0 are drawn in light grey, and the
        // numControl is hidden for them, so the quantity is appended as " xN". Otherwise the
        // colour depends on `isFast()`. The strings "0" and invalid values both count as absent.
        if (StringUtils2.getInstance().isValid(merchandise.getIntegral_product_points()) && !"0".equals(merchandise.getIntegral_product_points())) {
            if (StringUtils2.getInstance().isValid(merchandise.getSm_price()) && !"0".equals(merchandise.getSm_price())) {
                if (merchandise.getLose_efficacy() == 1 || merchandise.getAble_check() == 0) {
                    viewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                    Utils.setPriceText(viewHolder.priceText, merchandise.getSm_price(), 4, mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                    // For instance, price "12" with 100 points and qty 2 becomes the formatted
                    // price followed by " \n+100积分 x2" on a second line.
                    viewHolder.priceText.append(" \n+" + merchandise.getIntegral_product_points() + "积分" + " x" + merchandise.getQty());
                } else {
                    if (isFast()) {
                        viewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                        Utils.buildPriceSpanSized(viewHolder.priceText, merchandise.getSm_price(), 4, true);
                        viewHolder.priceText.append(" \n+" + merchandise.getIntegral_product_points() + "积分");
                    } else {
                        viewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
                        Utils.applyDefaultPriceSpan(viewHolder.priceText, merchandise.getSm_price(), 4);
                        viewHolder.priceText.append(" \n+" + merchandise.getIntegral_product_points() + "积分");
                    }
                }
            } else {
                // Points with no usable cash price: only the points figure is shown, again with
                // the quantity only in the grey state.
                if (merchandise.getLose_efficacy() == 1 || merchandise.getAble_check() == 0) {
                    viewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                    viewHolder.priceText.setText(merchandise.getIntegral_product_points() + "积分" + " x" + merchandise.getQty());

                } else {
                    if (isFast()) {
                        viewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                        viewHolder.priceText.setText(merchandise.getIntegral_product_points() + "积分");
                    } else {
                        viewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
                        viewHolder.priceText.setText(merchandise.getIntegral_product_points() + "积分");
                    }
                }
            }
        } else {
            // No points: a cash price alone, where `getSm_price` is passed to the formatter even
            // if it is empty or "0".
            if (merchandise.getLose_efficacy() == 1 || merchandise.getAble_check() == 0) {
                viewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                Utils.setPriceText(viewHolder.priceText, merchandise.getSm_price(), 4, mContext.getResources().getColor(R.color.rtfn_color_light_grey));
                viewHolder.priceText.append(" x" + merchandise.getQty());
            } else {
                if (isFast()) {
                    viewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                    Utils.buildPriceSpanSized(viewHolder.priceText, merchandise.getSm_price(), 4, true);
                } else {
                    viewHolder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
                    Utils.setPriceTextDefault(viewHolder.priceText, merchandise.getSm_price(), 4);
                }
            }
        }

        // The limit text is written into both `tipText` and `tipTempText` so whichever is visible
        // is current. For selectable entries the other one is INVISIBLE, keeping the same height;
        // for entries with nonzero `lose_efficacy` both are GONE.
        if (StringUtils2.getInstance().isValid(merchandise.getSsm_limit_desc())) {
            if (merchandise.getLose_efficacy() == 0) {
                if (merchandise.getAble_check() == 1) {
                    viewHolder.tipText.setVisibility(View.VISIBLE);
                    viewHolder.tipTempText.setVisibility(View.GONE);
                } else {
                    viewHolder.tipText.setVisibility(View.INVISIBLE);
                    viewHolder.tipTempText.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.tipText.setVisibility(View.GONE);
                viewHolder.tipTempText.setVisibility(View.GONE);
            }
            viewHolder.tipText.setText(merchandise.getSsm_limit_desc());
            viewHolder.tipTempText.setText(merchandise.getSsm_limit_desc());
        } else {
            viewHolder.tipText.setVisibility(View.GONE);
            viewHolder.tipTempText.setVisibility(View.GONE);
        }

        // Both tag layouts are cleared first because recycled views would otherwise accumulate tag
        // views from earlier bindings. Their visibility pairs follow the same rule as the limit
        // text above.
        if (!StringUtils2.getInstance().isEmpty(merchandise.getTag_list())) {
            viewHolder.tipLayout.removeAllViews();
            viewHolder.tipTempLayout.removeAllViews();
            if (merchandise.getLose_efficacy() == 0) {
                if (merchandise.getAble_check() == 1) {
                    viewHolder.tipLayout.setVisibility(View.VISIBLE);
                    viewHolder.tipTempLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.tipLayout.setVisibility(View.INVISIBLE);
                    viewHolder.tipTempLayout.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.tipLayout.setVisibility(View.GONE);
                viewHolder.tipTempLayout.setVisibility(View.GONE);
            }
            // One LayoutParams instance, with a 2dp bottom margin, is shared by every tag TextView
            // created below.
            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textLayoutParams.setMargins(0, 0, 0, Utils.dip2px(getContext(), 2f));
            for (int i = 0; i < merchandise.getTag_list().size(); i++) {
                TextView tagView = new TextView(getContext());
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tagView.setMaxLines(1);
                tagView.setPadding(Utils.dip2px(getContext(), 48f), 0, 0, 0);
                tagView.setLayoutParams(textLayoutParams);
                tagView.setSingleLine(true);
                tagView.setEllipsize(TextUtils.TruncateAt.END);
                tagView.setText(merchandise.getTag_list().get(i).getDesc());
                // `Color.parseColor` throws `IllegalArgumentException` for a colour string it
                // cannot parse, which would abort the whole bind.
                tagView.setTextColor(Color.parseColor(merchandise.getTag_list().get(i).getColor()));
                viewHolder.tipLayout.addView(tagView);

                // A View can have only one parent, so a second, identical TextView is built for
                // the alternate layout.
                TextView tagView2 = new TextView(getContext());
                tagView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tagView2.setMaxLines(1);
                tagView2.setPadding(Utils.dip2px(getContext(), 48f), 0, 0, 0);
                tagView2.setLayoutParams(textLayoutParams);
                tagView2.setSingleLine(true);
                tagView2.setEllipsize(TextUtils.TruncateAt.END);
                tagView2.setText(merchandise.getTag_list().get(i).getDesc());
                tagView2.setTextColor(Color.parseColor(merchandise.getTag_list().get(i).getColor()));
                viewHolder.tipTempLayout.addView(tagView2);
            }
        } else {
            viewHolder.tipLayout.setVisibility(View.GONE);
            viewHolder.tipTempLayout.setVisibility(View.GONE);
        }

        // The effective upper bound uses `max_select` when `ssm_limit_qty` is 0 or `source_sell`
        // is 1, and the smaller of the two otherwise. For example, max 10 with limit 3 gives 3 if
        // `source_sell` is 0, but 10 if it is 1.
        int max_select = merchandise.getMax_select();
        if (merchandise.getSsm_limit_qty() != 0) {
            if (merchandise.getSource_sell() == 1) {
                max_select = merchandise.getMax_select();
            } else {
                if (merchandise.getMax_select() < merchandise.getSsm_limit_qty()) {
                    max_select = merchandise.getMax_select();
                } else {
                    max_select = merchandise.getSsm_limit_qty();
                }
            }
        } else {
            max_select = merchandise.getMax_select();
        }
        // Both limits are set before `setNum` so the control has its bounds when the quantity is
        // applied.
        viewHolder.numControl.setMinlimit(merchandise.getMin_select());
        viewHolder.numControl.setMaxlimit(max_select);
        viewHolder.numControl.setNum(merchandise.getQty());

        // The quantity stepper appears only for entries with `lose_efficacy` 0 that are
        // selectable; all others show the quantity inside the price text instead.
        if (merchandise.getLose_efficacy() == 0 && merchandise.getAble_check() == 1) {
            viewHolder.numControl.setVisibility(View.VISIBLE);
        } else {
            viewHolder.numControl.setVisibility(View.GONE);
        }

        // The tax text is filled whenever present but shown only while `lose_efficacy` is 0.
        if (StringUtils2.getInstance().isValid(merchandise.getTaxfee())) {
            if (merchandise.getLose_efficacy() == 0) {
                viewHolder.taxText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.taxText.setVisibility(View.GONE);
            }
            viewHolder.taxText.setText(merchandise.getTaxfee());
        } else {
            viewHolder.taxText.setVisibility(View.GONE);
        }

        // Forwards the entry's `sm_seq` and buried product type to `updateSelection`; the button
        // is only visible outside edit mode (see further down).
        viewHolder.similarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.updateSelection(merchandise.getSm_seq(), merchandise.getBuried_product_type());
                }
            }
        });

        /*
            构建活动信息列表
         */
        if (merchandise.getChange_camp() == 0) {
            viewHolder.updateCampText.setVisibility(View.GONE);
        } else {
            viewHolder.updateCampText.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the text is hidden. It passes the row id and the
        // entry's campaign data to `showCampaigns`.
        viewHolder.updateCampText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.showCampaigns(merchandise.getRowid(), (ArrayList) merchandise.getCamp_data());
            }
        });

        // Decrement writes the new value and notifies the listener only when the result stays
        // above 0; at quantity 1 nothing changes. The tracking event is still sent in either case.
        viewHolder.minButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = viewHolder.numControl.getNum() - 1;
                if (num > 0) {
                    viewHolder.editNum.setText("" + num);
                    if (actionListener != null) {
                        actionListener.showCheckError(num, merchandise.getRowid(), merchandise.getOther_qty());
                    }
                }
                // Tracking uses different page and column identifiers in fast mode, and fast mode
                // also adds a `kuaipei_flag` remark.
                Track track = new Track(1);
                if (isFast()) {
                    track.setPage_id("142").setPage_col("KP0108").setTrack_type("2").setCol_pos_content(merchandise.getSm_seq());
                    Map param = new HashMap();
                    param.put("kuaipei_flag", "1");
                    track.setRemarks(param);
                } else {
                    track.setPage_id("21").setPage_col("5003").setTrack_type("2").setCol_pos_content(merchandise.getSm_seq());
                }
                TrackUtils.onTrack(track);
            }
        });
        // The plus tap is tracked before any limit check, so rejected increments are still
        // recorded.
        viewHolder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Track track = new Track(1);
                if (isFast()) {
                    track.setPage_id("142").setPage_col("KP0107").setTrack_type("2").setCol_pos_content(merchandise.getSm_seq());
                    Map param = new HashMap();
                    param.put("kuaipei_flag", "1");
                    track.setRemarks(param);
                } else {
                    track.setPage_id("21").setPage_col("5002").setTrack_type("2").setCol_pos_content(merchandise.getSm_seq());
                }
                TrackUtils.onTrack(track);
                // Reads the raw `max_select` here rather than the combined bound computed during
                // binding, and repeats the `ssm_limit_qty` comparison itself.
                int max_select = merchandise.getMax_select();
                int ssm_limit_qty = merchandise.getSsm_limit_qty();
                if (actionListener != null) {
                    int num = viewHolder.numControl.getNum() + 1;
                    // A hard cap flagged by `is_max_select` takes precedence: any step past
                    // `max_select` shows the tip3 dialog whatever the other limits are.
                    if (merchandise.getIs_max_select() == 1 && num > max_select) {
                        showAlertDialog(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip3));
                    } else {
                        // With a nonzero purchase limit the tighter value decides. For example,
                        // max 5 with limit 8 checks against 5 and shows tip1. Max 8 with limit 3
                        // and `source_sell` 0 checks against 3 and shows tip2, formatted with 3.
                        if (ssm_limit_qty != 0) {
                            if (max_select < ssm_limit_qty) {
                                if (num <= max_select) {
                                    viewHolder.editNum.setText("" + num);
                                    actionListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                                } else {
                                    showAlertDialog(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
                                }
                            } else {
                                // When the limit is not below max and `source_sell` is not 0, the
                                // increment is accepted with no upper check.
                                if (merchandise.getSource_sell() == 0) {
                                    if (num <= ssm_limit_qty) {
                                        viewHolder.editNum.setText("" + num);
                                        actionListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                                    } else {
                                        String tip = String.format(getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip2), ssm_limit_qty);
                                        showAlertDialog(getContext(), tip);
                                    }
                                } else {
                                    viewHolder.editNum.setText("" + num);
                                    actionListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                                }
                            }
                        } else {
                            // No purchase limit: only `max_select` bounds the new quantity.
                            if (num <= max_select) {
                                viewHolder.editNum.setText("" + num);
                                actionListener.showDeleteError(num, merchandise.getRowid(), merchandise.getOther_qty());
                            } else {
                                showAlertDialog(getContext(), getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
                            }
                        }
                    }

                }
            }
        });

        // Of the four callbacks only a confirmed edit does anything, passing the typed quantity to
        // `updateMerchandise`; the null second argument is the control's extra arg.
        viewHolder.numControl.setNumChangeListener(new ShopcartNumControl.NumChangeListener() {
            @Override
            public void onNumChanged(int num, Object arg) {
            }

            @Override
            public void onEditConfirmed(int num) {
                actionListener.updateMerchandise(num, merchandise);
            }

            @Override
            public void onMinReached(int num) {
            }

            @Override
            public void onMaxReached(int num) {
            }
        }, null);

        // Long press opens a list dialog whose item indices map to listener calls. Returning true
        // consumes the press so the row's plain click does not fire afterwards.
        viewHolder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                // Entries with `lose_efficacy` 1, or any row in fast mode, get only the first
                // item, so index 1 can be chosen only in the two-item list.
                if (merchandise.getLose_efficacy() == 1 || isFast()) {
                    builder.items(new String[]{"删除"});
                } else {
                    builder.items(new String[]{"删除", "移入收藏夹"});
                }
                builder.itemsColorRes(R.color.rtfn_color_blue_009688);
                builder.itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence charSequence) {
                        // Index 0 (删除) goes to `onEditItem` and index 1 (移入收藏夹) to
                        // `removeEditItem`, each with a fresh `EditInfo` for this entry.
                        switch (which) {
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
                // The long press is tracked after the dialog is shown, regardless of which item is
                // later chosen.
                Track track = new Track(1);
                if (isFast()) {
                    track.setPage_id("142").setPage_col("KP0116").setTrack_type("2");
                    Map param = new HashMap();
                    param.put("kuaipei_flag", "1");
                    track.setRemarks(param);
                } else {
                    track.setPage_id("21").setPage_col("5040").setTrack_type("2");
                }
                TrackUtils.onTrack(track);
                return true;
            }
        });


        // `lineText` is shown only when the spec text is visible and a single weight exists as
        // well, so it appears only between two present values.
        if (StringUtils2.getInstance().isValid(merchandise.getSpecificate())) {
            viewHolder.specText.setText(merchandise.getSpecificate());
            if (merchandise.getLose_efficacy() == 0) {
                viewHolder.specText.setVisibility(View.VISIBLE);
                if (StringUtils2.getInstance().isValid(merchandise.getSingle_weight())) {
                    viewHolder.lineText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.lineText.setVisibility(View.GONE);
                }
            } else {
                viewHolder.specText.setVisibility(View.GONE);
                viewHolder.lineText.setVisibility(View.GONE);
            }

        } else {
            viewHolder.specText.setVisibility(View.GONE);
            viewHolder.lineText.setVisibility(View.GONE);
        }

        // The similar-products button needs the entry's flag and is always hidden in edit mode.
        if (merchandise.getHas_similarity_products() == 1&&!editMode) {
            viewHolder.similarButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.similarButton.setVisibility(View.GONE);
        }


        // `is_extended` 0 or any nonzero `lose_efficacy` hides the button; values 1 and 2 pick its
        // label.
        if (merchandise.getIs_extended() == 0 || merchandise.getLose_efficacy() != 0) {
            viewHolder.extendedButton.setVisibility(View.GONE);
        } else {
            if (merchandise.getIs_extended() == 1) {
                viewHolder.extendedButton.setText("购买延保");
            }
            if (merchandise.getIs_extended() == 2) {
                viewHolder.extendedButton.setText("修改延保");
            }
            viewHolder.extendedButton.setVisibility(View.VISIBLE);
        }

        // This button's tap is routed to the listener's `moveToFavorite` with the entry.
        viewHolder.extendedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.moveToFavorite(merchandise);
                }
            }
        });

        if (StringUtils2.getInstance().isEmpty(merchandise.getTotal_tag_list())) {
            viewHolder.tagText.setVisibility(View.GONE);
        } else {

            if (merchandise.getLose_efficacy() == 0) {
                viewHolder.tagText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tagText.setVisibility(View.GONE);
            }

            // narrow screens show at most two tags
            if (Utils.getScreenWidth() <=480) {
                ArrayList<MTag> totalTags = new ArrayList<MTag>();

                List<MTag> originalTags = merchandise.getTotal_tag_list();
                int nTagCount = originalTags.size();
                int maxTagCount = 2;
                // For example, 5 tags on a 480-pixel-wide screen render the first 2 followed by
                // "..."; exactly 2 tags render both with no suffix.
                int showCount = nTagCount > maxTagCount ? maxTagCount : nTagCount;
                for (int i = 0; i < showCount; ++i) {
                    totalTags.add(originalTags.get(i));
                }
                if (nTagCount > maxTagCount) {
                    AppCleaner.applyTagsBeforeText(mContext, viewHolder.tagText, totalTags, "...");
                } else {
                    AppCleaner.applyTagsBeforeText(mContext, viewHolder.tagText, totalTags, "");
                }
            } else {
                AppCleaner.applyTagsBeforeText(mContext, viewHolder.tagText, merchandise.getTotal_tag_list(), "");
            }
        }

        // The weight text is always set and only hidden, matching the `lose_efficacy` rule used
        // for the other detail fields.
        viewHolder.weightText.setText(merchandise.getSingle_weight());
        if (merchandise.getLose_efficacy() == 0) {
            viewHolder.weightText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.weightText.setVisibility(View.GONE);
        }


        // Runs after the listeners were attached, so clearing the check-area listener here
        // overrides the earlier wiring for entries that cannot be selected.
        if (merchandise.getLose_efficacy() == 0) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkText.setVisibility(View.GONE);
            //无货
            if (merchandise.getAble_check() == 0) {
                // An unselectable but otherwise valid entry gets a disabled box and the grey
                // overlay, and taps on the surrounding area do nothing.
                viewHolder.checkLayout.setOnClickListener(null);
                viewHolder.checkBox.setClickable(false);
                viewHolder.checkBox.setEnabled(false);
                viewHolder.grayLayout.setVisibility(View.VISIBLE);

                // In edit mode the box itself is re-enabled so the entry can still be marked, but
                // the check-area listener stays cleared and only direct taps on the box count.
                if (editMode) {
                    viewHolder.checkBox.setClickable(true);
                    viewHolder.checkBox.setEnabled(true);
                }
            } else {
                viewHolder.checkBox.setClickable(true);
                viewHolder.checkBox.setEnabled(true);
                viewHolder.grayLayout.setVisibility(View.GONE);
            }
        } else {
            // Entries with nonzero `lose_efficacy` swap the box for `checkText`, unless edit mode
            // restores the box so they can be marked too.
            viewHolder.checkLayout.setOnClickListener(null);
            viewHolder.checkBox.setClickable(false);
            viewHolder.checkBox.setEnabled(false);
            viewHolder.grayLayout.setVisibility(View.VISIBLE);

            viewHolder.checkText.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.GONE);

            if (editMode) {
                viewHolder.checkBox.setEnabled(true);
                viewHolder.checkBox.setClickable(true);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkText.setVisibility(View.GONE);
            }
        }

        // The fast tag strip and its first line follow `isFastTagVisible`; the second line is
        // decided only when the strip is visible.
        if (this.isFastTagVisible()) {
            viewHolder.fastTagLayout.setVisibility(View.VISIBLE);
            viewHolder.fastLine1View.setVisibility(View.VISIBLE);
            if (this.isFastLineVisible()) {
                viewHolder.fastLine2View.setVisibility(View.VISIBLE);
            } else {
                viewHolder.fastLine2View.setVisibility(View.GONE);
            }
        } else {
            viewHolder.fastTagLayout.setVisibility(View.GONE);
        }

        return convertView;
    }
}
