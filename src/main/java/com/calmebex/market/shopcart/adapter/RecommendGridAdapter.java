/*
 * Shows recommended merchandise as a two-column grid by packing the flat list into pairs, one pair
 * per row. For each present item, a row binds the name (with type tags prefixed), price, image and
 * a reference price, which appears only when it parses as higher than the sale price. Cell widths
 * come from the screen width so that two cells fill a row. When a MerchandiseQuantityCallback is
 * set, a tap on a cell calls onQuantityAdded and a tap on its button calls onQuantityReduced, each
 * with the item's index in the original flat list. setList rebuilds the pairs without notifying,
 * so the caller must refresh the view.
 */
package com.calmebex.market.shopcart.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.JsonConverter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.shopcart.callback.MerchandiseQuantityCallback;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecommendGridAdapter extends BaseAdapter {
    private List<Merchandise[]> list;
    private Context context;
    private LayoutInflater inflater;
    private MerchandiseQuantityCallback listener;

    public RecommendGridAdapter(Context context, List<Merchandise> list) {
        if (list == null || list.size() < 1) {
            this.list = null;
        }
        // buildPairs returns null for a null list and an empty list for an empty one; either way
        // getCount is zero.
        this.list = buildPairs(list);

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Consecutive items form one pair, and an odd-length list ends with a pair whose right slot is
     * null. Tracing [A, B, C]: i=0 opens [A, _]; i=1 fills B and adds it; i=2 opens [C, _] and
     * adds it because it is last. The result is [[A, B], [C, null]].
     */
    public List<Merchandise[]> buildPairs(List<Merchandise> listArg) {
        List<Merchandise[]> result = null;
        Merchandise[] pair = null;
        if (listArg != null) {
            result = new ArrayList<Merchandise[]>();
            for (int i = 0; i < listArg.size(); i++) {
                if (i % 2 == 0) {
                    pair = new Merchandise[2];
                    pair[0] = listArg.get(i);
                    // The last item is added alone only when it sits at an even index; otherwise
                    // the odd branch has already added its pair.
                    if (i == listArg.size() - 1)
                        result.add(pair);
                } else {
                    pair[1] = listArg.get(i);
                    result.add(pair);
                }
            }
        }
        return result;
    }

    public RecommendGridAdapter(Context context) {
        // The list stays null, and the grid empty, until setList is called.
        this(context, null);
    }

    /**
     * No notifyDataSetChanged here; callers refresh the view themselves.
     */
    public void setList(List<Merchandise> list) {
        this.list = buildPairs(list);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.rtfn_shop_cart_rec_grid_item, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();

        }
        // Each row is one pair, so the right item is null in the final row of an odd-length list.
        final Merchandise leftMerchandise = list.get(position)[0];
        final Merchandise rightMerchandise = list.get(position)[1];
        if (leftMerchandise != null) {
            int screenWidth = Utils.getScreenWidth();
            int padding = 10;

            // The 10 is in raw pixels and the division is integer. A 1080 px screen gives (1080 -
            // 10) / 2 = 535 px per cell.
            int itemWidth = (int) ((screenWidth - padding) / 2);

            //根据屏幕宽度动态设置宽高
            holder.leftRoot.getLayoutParams().width = itemWidth - JsonConverter.getInstance().dip2px(context, 2.0f);
            ((LinearLayout.LayoutParams) holder.leftRoot.getLayoutParams()).setMargins(0, 0, JsonConverter.getInstance().dip2px(context, 1.0f), 0);
            // The image is square at the full cell width; the root is 2 dp narrower, with a 1 dp
            // margin toward the centre of the row.
            holder.leftImage.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
            holder.leftRoot.setVisibility(View.VISIBLE);

            // Click listeners are attached only when a callback has been set.
            if (listener != null) {
                holder.leftRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // (position + 1) * 2 - 1 - 1 simplifies to 2 * position, the left item's
                        // flat index: row 3 gives 6, and the right item at 504 gets 7.
                        listener.onQuantityAdded(leftMerchandise, (position + 1) * 2 - 1 - 1);
                    }
                });

                holder.leftAddButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onQuantityReduced(leftMerchandise, (position + 1) * 2 - 1 - 1);
                    }
                });
            }

            //left
            ArrayList<MTag> leftList = leftMerchandise.getType_tags();
            // With no type tags the name is set directly; otherwise AppCleaner places the tags in
            // front of the name.
            if (Utils.isEmpty(leftList)) {
                holder.leftName.setText(leftMerchandise.getSm_name());
            } else {
                AppCleaner.applyTagsBeforeText(holder.leftName.getContext(), holder.leftName, leftList, leftMerchandise.getSm_name());
            }
            bindPrice(holder.leftPrice, leftMerchandise);

            loadImage(holder.leftImage, leftMerchandise.getSm_pic(), false);

            //原价
            boolean isShowLeftPriceRef;
            // Both prices must parse as numbers. A null or non-numeric value throws and hides the
            // reference price. "12.5" against "9.9" shows it, and equal prices do not.
            try {
                Double mprice = Double.parseDouble(leftMerchandise.getIt_mprice());
                Double price = Double.parseDouble(leftMerchandise.getSm_price());
                isShowLeftPriceRef = mprice > price;
            } catch (Exception e) {
                e.printStackTrace();
                isShowLeftPriceRef = false;
            }
            if (isShowLeftPriceRef) {
                holder.leftRefPrice.setVisibility(View.VISIBLE);

                //手机屏幕太小时
                if (Utils.getScreenWidth() < 720) {
                    holder.leftRefPrice.setTextSize(10f);
                }

                Utils.setPriceTextDefault(holder.leftRefPrice, leftMerchandise.getIt_mprice(), 5);
            } else {
                holder.leftRefPrice.setVisibility(View.GONE);
            }

            //right
            if (rightMerchandise != null) {
                holder.rightRoot.getLayoutParams().width = itemWidth - JsonConverter.getInstance().dip2px(context, 2.0f);
                ((LinearLayout.LayoutParams) holder.rightRoot.getLayoutParams()).setMargins(JsonConverter.getInstance().dip2px(context, 1.0f), 0, 0, 0);
                holder.rightImage.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
                holder.rightRoot.setVisibility(View.VISIBLE);

                ArrayList<MTag> rightList = rightMerchandise.getType_tags();
                if (Utils.isEmpty(rightList)) {
                    holder.rightName.setText(rightMerchandise.getSm_name());
                } else {
                    AppCleaner.applyTagsBeforeText(holder.rightName.getContext(), holder.rightName, rightList, rightMerchandise.getSm_name());
                }

                bindPrice(holder.rightPrice, rightMerchandise);
                loadImage(holder.rightImage, rightMerchandise.getSm_pic(), false);

                if (listener != null) {
                    holder.rightRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onQuantityAdded(rightMerchandise, (position + 1) * 2 - 1);
                        }
                    });

                    holder.rightAddButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onQuantityReduced(rightMerchandise, (position + 1) * 2 - 1);
                        }
                    });
                }

                boolean isShowRightPriceRef;
                try {
                    Double mprice = Double.parseDouble(rightMerchandise.getIt_mprice());
                    Double price = Double.parseDouble(rightMerchandise.getSm_price());
                    isShowRightPriceRef = mprice > price;
                } catch (Exception e) {
                    e.printStackTrace();
                    isShowRightPriceRef = false;
                }

                if (isShowRightPriceRef) {
                    holder.rightRefPrice.setVisibility(View.VISIBLE);

                    //手机屏幕太小时
                    if (Utils.getScreenWidth() < 720) {
                        holder.rightRefPrice.setTextSize(10f);
                    }

                    Utils.setPriceTextDefault(holder.rightRefPrice, rightMerchandise.getIt_mprice(), 5);
                } else {
                    holder.rightRefPrice.setVisibility(View.GONE);
                }

            } else {
                // The right cell is hidden when the row holds only a left item.
                holder.rightRoot.setVisibility(View.GONE);
            }

        } else {
            // This applies only when the source list held null at an even index; only the left
            // cell is hidden.
            holder.leftRoot.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setListener(MerchandiseQuantityCallback listener) {
        this.listener = listener;
    }

    /**
     * The sale price goes through the same helper as the reference price, with 2 in place of 5.
     */
    private void bindPrice(TextView tv_price, Merchandise merchandise) {
        Utils.setPriceTextDefault(tv_price, merchandise.getSm_price(), 2);
    }

    /**
     * The view's tag holds the last path it was given, so rebinding a recycled view to the same
     * path skips setImageURI and the reload. An empty path keeps the view visible with whatever it
     * showed before, unless fake is true, and every call shown passes false.
     */
    private void loadImage(SimpleDraweeView iv_pic, String path, boolean fake) {
        iv_pic.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(path)) {
            if (iv_pic.getTag() == null || !(((String) iv_pic.getTag()).equals(path))) {
                iv_pic.setImageURI(Uri.parse(path));
                iv_pic.setTag(path);
            }
        } else {
            if (fake)
                iv_pic.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the views of both cells of a row; the constructor runs once per inflated row.
     */
    class ItemViewHolder {
        SimpleDraweeView leftImage;
        LinearLayout leftPriceLayout;
        TextView leftPrice;
        TextView leftRefPrice;
        ImageView leftAddButton;
        FrameLayout leftNameLayout;
        TextView leftName;
        LinearLayout leftRoot;
        SimpleDraweeView rightImage;
        LinearLayout rightPriceLayout;
        TextView rightPrice;
        TextView rightRefPrice;
        ImageView rightAddButton;
        FrameLayout rightNameLayout;
        TextView rightName;
        LinearLayout rightRoot;

        public ItemViewHolder(View convertView) {
            leftImage = (SimpleDraweeView) convertView.findViewById(R.id.left_iv_pic);
            leftNameLayout = (FrameLayout) convertView.findViewById(R.id.left_layout_name);
            leftName = (TextView) convertView.findViewById(R.id.left_tv_name);
            leftPriceLayout = (LinearLayout) convertView.findViewById(R.id.left_layout_price);
            leftPrice = (TextView) convertView.findViewById(R.id.left_tv_price);
            leftRefPrice = (TextView) convertView.findViewById(R.id.left_tv_price_ref);
            leftRoot = (LinearLayout) convertView.findViewById(R.id.left_root_layout);
            leftAddButton = (ImageView) convertView.findViewById(R.id.left_btn_rec_add2shopcart);

            rightImage = (SimpleDraweeView) convertView.findViewById(R.id.right_iv_pic);
            rightNameLayout = (FrameLayout) convertView.findViewById(R.id.right_layout_name);
            rightName = (TextView) convertView.findViewById(R.id.right_tv_name);
            rightPriceLayout = (LinearLayout) convertView.findViewById(R.id.right_layout_price);
            rightPrice = (TextView) convertView.findViewById(R.id.right_tv_price);
            rightRefPrice = (TextView) convertView.findViewById(R.id.right_tv_price_ref);
            rightRoot = (LinearLayout) convertView.findViewById(R.id.right_root_layout);
            rightAddButton = (ImageView) convertView.findViewById(R.id.right_btn_rec_add2shopcart);
        }
    }
}
