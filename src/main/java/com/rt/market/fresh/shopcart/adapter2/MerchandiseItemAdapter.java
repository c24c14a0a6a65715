/*
 * Renders one shopping-cart product row from the single ShopcartMerchandiseMain this adapter
 * holds. The position argument is ignored. onCreateViewHolder inflates the row and caches its
 * views in MerchandiseViewHolder. onBindViewHolder fills name, tags, image, prices, spec and foot
 * tags, sets the quantity limits, and then sets visibility according to selected_status (3, 2 or
 * any other value). Taps, long presses and plus/minus clicks are passed to the CartView listener,
 * and each plus/minus tap also sends a Track. Every bind installs new listeners on the holder,
 * replacing any left from an earlier bind of a recycled row.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.common.view.price.TagSpanHelper;
import com.rt.market.fresh.shopcart.bean.FootTag;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseMain;
import com.rt.market.fresh.shopcart.listener.CartView;
import com.rt.market.fresh.shopcart.view.ShopCartNumControl;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * 描述：商品item
 *
 */

public class MerchandiseItemAdapter extends BaseShopcartAdapter {

    /**
     * 是否隐藏选择框
     */
    private boolean checkHidden;
    /**
     * 商品信息
     */
    private ShopcartMerchandiseMain merchandise;
    /**
     * 事件回调
     */
    private CartView listener;
    /**
     * 价格格式化
     */
    private PriceFormatter priceFormatter;

    /**
     * One adapter exists per product; the PriceFormatter is built once here and reused by every
     * bind.
     */
    public MerchandiseItemAdapter(Context context, boolean checkHidden, ShopcartMerchandiseMain merchandise, CartView listener) {
        super(context);
        this.checkHidden = checkHidden;
        this.merchandise = merchandise;
        this.listener = listener;
        this.priceFormatter = new PriceFormatter(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating against the parent keeps the layout params on the XML root; RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopcart_item_main, parent, false);
        // The holder does each findViewById once per inflated row, so binds do no lookups.
        MerchandiseViewHolder holder = new MerchandiseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only for holders from onCreateViewHolder above; all data comes from the
        // merchandise field, not from position.
        final MerchandiseViewHolder viewHolder = (MerchandiseViewHolder) holder;
        // Runs before setMaxlimit, setMinlimit and setNum further down, so those calls act on a
        // control that has just been initialised.
        viewHolder.numControl.initValue();
        if (checkHidden) {
            // INVISIBLE rather than GONE keeps the check area's space, so the rest of the row does
            // not shift when selection is hidden.
            viewHolder.checkLayout.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.checkLayout.setVisibility(View.VISIBLE);
        }
        // A tap on the top area reports onMerchandiseRemoved; every listener call in this method
        // is skipped when listener is null.
        viewHolder.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMerchandiseRemoved(merchandise);
                }
            }
        });
        // 长按监听
        viewHolder.topLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onMerchandiseChecked(merchandise);
                }
                return true;
            }
        });
        // Long presses on the root and the top area both report onMerchandiseChecked; returning
        // true consumes the press so no click follows it.
        viewHolder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onMerchandiseChecked(merchandise);
                }
                return true;
            }
        });
        // A CheckBox toggles its own state before onClick runs, so isChecked here is already the
        // new value.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean checked = viewHolder.checkBox.isChecked();
                if (listener != null) {
                    listener.updateSelected(merchandise, checked);
                }
            }
        });
        // The surrounding area toggles the box by hand and reports the new state; nothing happens
        // for selected_status 3, where the checkbox is hidden further down.
        viewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (merchandise.selected_status != 3) {
                    viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                    final boolean checked = viewHolder.checkBox.isChecked();
                    if (listener != null) {
                        listener.updateSelected(merchandise, checked);
                    }
                }
            }
        });

        //优惠标签
        if (StringUtils2.isEmpty(merchandise.total_tag_list)) {
            // Clearing the tag text matters on a recycled row that showed tags in an earlier bind.
            viewHolder.tagText.setText("");
            viewHolder.nameText.setText(merchandise.sm_name);
        } else {
            TagSpanHelper.prependTags(mContext, viewHolder.tagText, merchandise.total_tag_list, "");

            // UNSPECIFIED specs measure the tag text at its natural width, independent of the
            // parent's layout pass.
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            viewHolder.tagText.measure(width, height);
            int viewWidth = viewHolder.tagText.getMeasuredWidth();
            TextPaint paint = viewHolder.tagText.getPaint();
            // Number of spaces whose width covers the tags, so the name starts about where the
            // tags end; e.g. tag width 90 px with a 10 px space gives ceil(9.0) = 9, and the loop
            // below adds 8 spaces.
            int measuredWidth = (int) Math.ceil((float) viewWidth / paint.measureText(" "));
            String ress = "";
            for (int i = 0; i < measuredWidth - 1; i++) {
                ress = ress + " ";
            }

            viewHolder.nameText.setText(ress + merchandise.sm_name);
        }

        // Runs once before the next draw, after nameText has been laid out, so wrapText works on
        // real line widths; the listener removes itself first so it does not fire again.
        viewHolder.nameText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                viewHolder.nameText.getViewTreeObserver().removeOnPreDrawListener(this);

                String result = wrapText(viewHolder.nameText);
                // An empty result from wrapText leaves the padded name set above unchanged;
                // returning true lets this frame draw.
                if (!TextUtils.isEmpty(result)) {
                    viewHolder.nameText.setText(result);
                }
                return true;
            }
        });

        viewHolder.picView.setImageURI(Uri.parse(merchandise.sm_pic));
        // The price string is the yen sign from the formatter plus sm_price, coloured with
        // color_main.
        viewHolder.priceText.setText(priceFormatter.buildPriceSpannable(priceFormatter.getYenSign() + merchandise.sm_price, mContext.getResources().getColor(R.color.color_main), 4, 0));
        if(StringUtils2.isEmpty(merchandise.originalPrice)){
            viewHolder.originalPriceText.setVisibility(View.GONE);
        }else{
            viewHolder.originalPriceText.setText(merchandise.originalPrice);
            // setStrikePrice replaces the text just set with "¥" plus the price, struck through.
            setStrikePrice(viewHolder.originalPriceText, merchandise.originalPrice);
            viewHolder.originalPriceText.setVisibility(View.VISIBLE);
        }
        // An empty string instead of a skipped call so a recycled row does not keep the previous
        // unit.
        viewHolder.unitText.setText((StringUtils2.isEmpty(merchandise.weight_unit) ? "" : merchandise.weight_unit));
        if (StringUtils2.isEmpty(merchandise.specificate)) {
            viewHolder.specText.setVisibility(View.GONE);
        } else {
            viewHolder.specText.setVisibility(View.VISIBLE);
            viewHolder.specText.setText(merchandise.specificate);
        }
        if (StringUtils2.isEmpty(merchandise.service_name)) {
            viewHolder.serviceText.setVisibility(View.GONE);
        } else {
            viewHolder.serviceText.setVisibility(View.VISIBLE);
            viewHolder.serviceText.setText(merchandise.service_name);
        }

        // When this row's count plus other_qty already reaches max_select, the control's upper
        // limit is pinned to the current count; e.g. max 5, qty 3, other 2 gives 5 >= 5 and a
        // limit of 3, while qty 2 gives a limit of 5.
        int maxBuy = merchandise.max_select;
        if (merchandise.qty + merchandise.other_qty >= merchandise.max_select)//已经超过/等于最大购买限制
        {
            maxBuy = merchandise.qty;
        }
        viewHolder.numControl.setMaxlimit(maxBuy);
        viewHolder.numControl.setMinlimit(merchandise.min_select);
        viewHolder.numControl.setNum(merchandise.qty);

        // 减按钮
        viewHolder.numControl.getMin().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps down by multiple; a result still at or above min_select is written and
                // reported, a lower one reports onMerchandiseDeleted instead. E.g. count 2,
                // multiple 1, min 2 gives 1, which reports deletion.
                int value = viewHolder.numControl.getNum();
                value -= merchandise.multiple;
                if (value >= merchandise.min_select) {
                    viewHolder.numControl.getEditNum().setText("" + value);
                    if (listener != null) {
                        listener.updateQuantity(merchandise, value);
                    }
                } else if (listener != null) {
                    listener.onMerchandiseDeleted(merchandise);
                }

                // The track event is sent on every minus tap, whatever the outcome and whether or
                // not a listener is set.
                Track track = new Track();
                track.setPage_id("15").setTrack_type("2").setPage_col("100088");
                TrackReporter.send(track);
            }
        });
        //加按钮
        viewHolder.numControl.getPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: a non-empty add_pop_info shows that tip and returns before
                // tracking; otherwise an over-limit count shows a limit tip; otherwise the new
                // count is written and reported. With a null listener only the track is sent.
                int maxm = merchandise.max_select;
                int value = viewHolder.numControl.getNum();
                value += merchandise.multiple;
                // The check uses the count after the step. For example, count 4 with other 1
                // blocks at max 5, and count 3 with multiple 3 blocks at max 5.
                int temp = value + merchandise.other_qty;
                if (listener != null) {
                    if (!StringUtils2.isEmpty(merchandise.add_pop_info)) {
                        listener.showTip(merchandise.add_pop_info);
                        return;
                    }else if (temp > maxm) {
                        // is_max_select equal to 1 chooses the tip3 message; every other value
                        // chooses tip1.
                        if (merchandise.is_max_select == 1) {
                            String tip3 = mContext.getResources().getString(R.string.shopcart_sale_max_limit_tip3);
                            listener.showTip(tip3);
                        } else {
                            listener.showTip(mContext.getResources().getString(R.string.shopcart_sale_max_limit_tip1));
                        }
                    } else {
                        viewHolder.numControl.getEditNum().setText("" + value);
                        listener.updateQuantity(merchandise, value);
                    }
                }

                Track track = new Track();
                track.setPage_id("15").setTrack_type("2").setPage_col("100087");
                TrackReporter.send(track);

            }
        });
        viewHolder.numControl.setSpec(merchandise.spec_unit);

        // 标签
        if (StringUtils2.isEmpty(merchandise.foot_tag_list)) {
            viewHolder.footTagLayout.setVisibility(View.GONE);
        } else {
            viewHolder.footTagLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps a recycled row from piling tags from earlier binds on top of
            // the new ones.
            viewHolder.footTagLayout.removeAllViews();
            // A single params object with a 5 dp top margin is shared by all tag views added
            // below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.setMargins(0, ByteStreamSource.getInstance().dipToPx(mContext, 5.0F), 0, 0);
            for (FootTag bean : merchandise.foot_tag_list) {
                TextView view = new TextView(mContext);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                view.setMaxLines(1);
                view.setGravity(Gravity.CENTER);
                view.setLayoutParams(params);
                view.setSingleLine(true);
                view.setEllipsize(TextUtils.TruncateAt.END);
                view.setText(bean.content);
                // Color.parseColor throws on a bad or missing color string; the exception is
                // caught so the tag keeps its default text color and the loop continues.
                try {
                    view.setTextColor(Color.parseColor(bean.color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.footTagLayout.addView(view);
            }
        }

        // Each branch sets the visibility of every status-dependent view, because a recycled
        // holder may carry the state of a row in another status. Status 3 hides price, unit,
        // quantity and checkbox, shows disable_reason, the lose label and the gray overlay.
        if (merchandise.selected_status == 3) {
            viewHolder.priceText.setVisibility(View.GONE);
            viewHolder.originalPriceText.setVisibility(View.GONE);
            viewHolder.unitText.setVisibility(View.GONE);
            viewHolder.numControl.setVisibility(View.GONE);
            viewHolder.splitSpecText.setVisibility(View.GONE);
            viewHolder.limitTipText.setVisibility(View.GONE);
            viewHolder.loseTipText.setVisibility(View.VISIBLE);
            viewHolder.loseTipText.setText(merchandise.disable_reason);
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.loseText.setVisibility(View.VISIBLE);
            viewHolder.grayLayout.setVisibility(View.VISIBLE);
        } else if (merchandise.selected_status == 2) {
            viewHolder.priceText.setVisibility(View.VISIBLE);
            viewHolder.unitText.setVisibility(View.VISIBLE);
            if (StringUtils2.isEmpty(merchandise.weight_unit)) {
                viewHolder.splitSpecText.setVisibility(View.GONE);
            } else {
                viewHolder.splitSpecText.setVisibility(View.VISIBLE);
            }
            viewHolder.numControl.setVisibility(View.GONE);
            viewHolder.limitTipText.setVisibility(View.GONE);
            viewHolder.loseTipText.setVisibility(View.VISIBLE);
            viewHolder.loseTipText.setText(merchandise.disable_reason);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setEnabled(false);
            viewHolder.loseText.setVisibility(View.GONE);
            viewHolder.grayLayout.setVisibility(View.GONE);
        } else {
            viewHolder.priceText.setVisibility(View.VISIBLE);
            if (StringUtils2.isEmpty(merchandise.weight_unit)) {
                viewHolder.splitSpecText.setVisibility(View.GONE);
            } else {
                viewHolder.splitSpecText.setVisibility(View.VISIBLE);
            }
            viewHolder.unitText.setVisibility(View.VISIBLE);
            viewHolder.numControl.setVisibility(View.VISIBLE);
            viewHolder.loseTipText.setVisibility(View.GONE);
            if (StringUtils2.isEmpty(merchandise.ssm_limit_desc)) {
                viewHolder.limitTipText.setVisibility(View.GONE);
            } else {
                viewHolder.limitTipText.setVisibility(View.VISIBLE);
                viewHolder.limitTipText.setText(merchandise.ssm_limit_desc);
                viewHolder.limitTipText.setTextColor(mContext.getResources().getColor(R.color.color_main));
            }
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setEnabled(true);
            if (merchandise.selected_status == 0) {
                viewHolder.checkBox.setChecked(false);
            } else {
                viewHolder.checkBox.setChecked(true);
            }
            viewHolder.loseText.setVisibility(View.GONE);
            viewHolder.grayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A constant type id, distinct from the other row adapters here (12, 6 and 3).
     */
    @Override
    public int getViewType() {
        return 1;
    }

    /***
     * 价格添加删除线
     *
     * @param priceTextView
     */
    private void setStrikePrice(TextView priceTextView, String price) {
        // The whole "¥" + price string is struck through; SPAN_EXCLUSIVE_EXCLUSIVE keeps the span
        // from growing if text is inserted at its edges.
        SpannableString spanString = new SpannableString("¥" + price);
        StrikethroughSpan span = new StrikethroughSpan();
        spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTextView.setText(spanString);
    }

    /**
     * The fields are read by bind and its anonymous listeners; each cast must match the element
     * type in shopcart_item_main, or construction throws ClassCastException.
     */
    private class MerchandiseViewHolder extends RecyclerView.ViewHolder {

        FrameLayout rootLayout;
        RelativeLayout checkLayout;
        RelativeLayout topLayout;
        CheckBox checkBox;
        TextView loseText;
        SimpleDraweeView picView;
        TextView nameText;
        TextView tagText;
        TextView specText;
        TextView loseTipText;
        TextView serviceText;
        TextView priceText;
        TextView originalPriceText;
        TextView unitText;
        TextView limitTipText;
        ShopCartNumControl numControl;
        LinearLayout grayLayout;
        LinearLayout footTagLayout;
        TextView splitSpecText;

        public MerchandiseViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.root);
            checkLayout = (RelativeLayout) itemView.findViewById(R.id.rl_check);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.layout_top);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_check);
            loseText = (TextView) itemView.findViewById(R.id.txt_lose);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.img_pic);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            tagText = (TextView) itemView.findViewById(R.id.txt_tag);
            specText = (TextView) itemView.findViewById(R.id.txt_spec);
            loseTipText = (TextView) itemView.findViewById(R.id.txt_lose_tip);
            serviceText = (TextView) itemView.findViewById(R.id.txt_service);
            priceText = (TextView) itemView.findViewById(R.id.txt_price);
            originalPriceText =  (TextView) itemView.findViewById(R.id.tv_original_price);
            unitText = (TextView) itemView.findViewById(R.id.txt_unit);
            limitTipText = (TextView) itemView.findViewById(R.id.txt_limit_tip);
            numControl = (ShopCartNumControl) itemView.findViewById(R.id.nc_num);
            grayLayout = (LinearLayout) itemView.findViewById(R.id.layout_gray);
            footTagLayout = (LinearLayout) itemView.findViewById(R.id.ll_foot_tag);
            splitSpecText = (TextView) itemView.findViewById(R.id.split_spec);
        }
    }

}
