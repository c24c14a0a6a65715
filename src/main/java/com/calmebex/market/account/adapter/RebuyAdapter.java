/*
 * Feeds a sticky-header list of previously bought goods. The items, a header label per item and a
 * header id per item are kept in three parallel lists indexed by position. setData replaces all
 * three together. getView binds the picture, title, shop line, price, tags and buy action, while
 * getHeaderId and getHeaderView let the sticky list group consecutive items that share an id under
 * one date label. Taps on the cart icon or the action label go to the OnMerchandiseActionListener
 * set through setListener; while it is null, taps do nothing.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.Overseas;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * @des 购买过的商品适配器
 */
public class RebuyAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater mInflater;

    private ArrayList<Merchandise> list;
    /**
     * Label for each item position, read by getHeaderView at the same index as the item.
     */
    private ArrayList<String> dateHeaders;
    /**
     * Section id for each item position; neighbouring items with equal ids form one section.
     */
    private ArrayList<Integer> headerIds;

    private BitmapUtils bitmapUtils;
    private Context context;
    private OnMerchandiseActionListener listener;
    /**
     * Prepended to picture paths that lack an http or https scheme.
     */
    private String smPicPrefix;

    public RebuyAdapter(Context context, BitmapUtils bitmapUtils) {
        this.context = context;
        list = new ArrayList<>();
        dateHeaders = new ArrayList<>();
        headerIds = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
        this.bitmapUtils = bitmapUtils;
    }

    public ArrayList<Merchandise> getList() {
        return list;
    }

    public void setListener(OnMerchandiseActionListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the three lists into the adapter's own lists instead of keeping the caller's, so
     * later edits by the caller are not seen. headers and ids must line up with list by position.
     * Nothing is redrawn here, so the caller has to notify the adapter afterwards.
     */
    public void setData(String smPicPrefix, ArrayList<String> headers, ArrayList<Integer> ids, ArrayList<Merchandise> list) {
        this.smPicPrefix = smPicPrefix;
        if (dateHeaders == null) {
            dateHeaders = headers;
        } else {
            dateHeaders.clear();
            dateHeaders.addAll(headers);
        }
        if (headerIds == null) {
            headerIds = ids;
        } else {
            headerIds.clear();
            headerIds.addAll(ids);
        }
        if (this.list == null) {
            this.list = list;
        } else {
            this.list.clear();
            this.list.addAll(list);
        }
    }

    /**
     * Empties all three lists together so that positions stay aligned; no redraw is triggered.
     */
    public void clear() {
        headerIds.clear();
        dateHeaders.clear();
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final RebuyItemHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.rtfn_rebuy_list_item, null);
            holder = new RebuyItemHolder(view);
            // Keyed tags let the holder and the bound item share one view: rtfn_tag_first holds
            // the holder and rtfn_tag_second holds the item.
            view.setTag(R.id.rtfn_tag_first, holder);
        } else {
            view = convertView;
            holder = (RebuyItemHolder) view.getTag(R.id.rtfn_tag_first);
        }
        Merchandise merchandise = list.get(position);
        if (merchandise != null) {
            view.setTag(R.id.rtfn_tag_second, merchandise);
            String url = merchandise.getSm_pic();
            // A path without an http or https scheme is treated as relative, so "a.jpg" becomes
            // smPicPrefix followed by "a.jpg".
            if (!url.contains("http://") && !url.contains("https://")) {
                url = smPicPrefix + url;
            }

            // The shared BitmapUtils is configured before each load, so these placeholders apply
            // to this request.
            bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_default_image_small);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_default_image_small);
            bitmapUtils.display(holder. imageView, url);

            bindTitleAndShop(holder.nameView, holder.shopView, merchandise);

            Utils.setPriceTextDefault(holder.priceView, merchandise.getSm_price(), 3);
            bindTagsAndTip(holder.exclusiveTagView, holder.tagsLayout, merchandise);


            // Both click handlers read the item from the list at click time by the captured
            // position, so they report whatever item sits at that position when tapped.
            final RebuyItemHolder capturedHolder = holder;
            holder.addCartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The cart icon and the action label both report onAddToCart with the row
                        // image; this adapter never calls onItemAction.
                        if (null != capturedHolder.imageView)
                            listener.onAddToCart(capturedHolder.imageView, list.get(position));
                    }
                }
            });
            holder. actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddToCart(capturedHolder.imageView, list.get(position));
                    }
                }
            });

            bindActionButton(holder, merchandise);

            // The divider under a row is hidden when the next row starts a new section.
            if (holder.lastLineView != null) {
                if (isLastInSection(position)) {
                    holder.lastLineView.setVisibility(View.GONE);
                } else {
                    holder.lastLineView.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        RebuyHeaderHolder holder;
        if (convertView == null) {
            holder = new RebuyHeaderHolder();
            convertView = mInflater.inflate(R.layout.rtfn_rebuy_list_header, parent, false);
            holder.dateView = (TextView) convertView.findViewById(R.id.date_text);
            convertView.setTag(holder);
        } else {
            holder = (RebuyHeaderHolder) convertView.getTag();
        }
        // For positions past the end of the labels, the recycled header keeps its previous text.
        if (dateHeaders != null && position < dateHeaders.size()) {
            String month = dateHeaders.get(position);
            holder.dateView.setText(month);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Positions without an id fall back to 0, which also answers the look-ahead from the final
        // row in isLastInSection.
        return position < headerIds.size() ? headerIds.get(position) : 0;
    }

    class RebuyHeaderHolder {
        TextView dateView;
    }

    /**
     * Looks up the nine child views of one row once, when the row is inflated.
     */
    public class RebuyItemHolder {
        TextView nameView;
        TextView shopView;
        ImageView imageView;
        TextView priceView;
        TextView exclusiveTagView;
        TextView tagsLayout;
        View lastLineView;
        TextView actionButton;
        ImageView addCartView;

        public RebuyItemHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            shopView = (TextView) view.findViewById(R.id.tv_shop);
            imageView = (ImageView) view.findViewById(R.id.img);
            priceView = (TextView) view.findViewById(R.id.sm_price);
            exclusiveTagView = (TextView) view.findViewById(R.id.tv_exclusive_tag);
            tagsLayout = (TextView) view.findViewById(R.id.layout_tags);
            lastLineView = view.findViewById(R.id.v_last_line);
            actionButton = (TextView) view.findViewById(R.id.action);
            addCartView = (ImageView) view.findViewById(R.id.add_cart);
        }
    }

    private boolean isLastInSection(int position) {
        // Compares this row's section id with the next one. For ids [5, 5, 7], position 1 (5 vs 7)
        // and position 2 (7 vs the fallback 0) are last in their sections, and position 0 is not.
        return getHeaderId(position) != getHeaderId(position + 1);
    }

    private void bindTitleAndShop(TextView name, TextView shop, Merchandise merchandise) {
        final ArrayList<MTag> tags = merchandise.getType_tags();
        // Type tags, when present, are drawn before the name by AppCleaner.applyTagsBeforeText.
        if (Utils.isEmpty(tags)) {
            name.setText(merchandise.getSm_name());
        } else {
            AppCleaner.applyTagsBeforeText(context, name, tags, merchandise.getSm_name());
        }

        String overseaTip = "";
        // Grey is the default shop-line colour and is also used when the overseas record has no
        // colour of its own.
        String color = "#999999";
        Overseas overseas = merchandise.getOverseas();
        if (overseas != null) {
            overseaTip = overseas.getOverseasDelivery();
            color = overseas.getColor();
            if (Utils.isEmpty(color)) {
                color = "#999999";
            }
        }
        shop.setTextColor(Color.parseColor(color));

        boolean hasTag = !Utils.isEmpty(merchandise.getGlobal_tag());
        boolean hasOversea = !Utils.isEmpty(overseaTip);
        boolean hasShop = merchandise.getShop_info() != null;
        boolean hasTip = merchandise.getDistribution_tips() != null;

        // The shop line is chosen in priority order: the global tag (followed by the overseas
        // text, if any), then the overseas text alone, then the shop name, then the distribution
        // tip name. With none of these, the line is hidden.
        if (hasTag || hasOversea) {
            shop.setVisibility(View.VISIBLE);
            if (hasTag) {
                String overseasTips = "";
                if (hasOversea) {
                    overseasTips = overseaTip;
                }
                AppCleaner.applyTagsBeforeText(context, shop, merchandise.getGlobal_tag(), overseasTips);
            } else {
                shop.setText(overseaTip);
            }
        } else {
            if (hasShop && !Utils.isEmpty(merchandise.getShop_info().getName())) {
                shop.setVisibility(View.VISIBLE);
                shop.setText(merchandise.getShop_info().getName());
            } else if (hasTip && !Utils.isEmpty(merchandise.getDistribution_tips().getName())) {
                shop.setVisibility(View.VISIBLE);
                shop.setText(merchandise.getDistribution_tips().getName());
            } else {
                shop.setVisibility(View.GONE);
            }
        }
    }

    private void bindTagsAndTip(TextView exclusive, TextView tagsView, Merchandise merchandise) {
        // The tag views are filled when any of these is present: small tags, a non-blank tip, tags
        // or picture tags. Otherwise both views are hidden.
        if ((merchandise.getSmall_tags() != null && merchandise.getSmall_tags().size() > 0)
                || (merchandise.getTip() != null && !"".equals(merchandise.getTip().trim()))
                || (merchandise.getTags() != null && merchandise.getTags().size() > 0)
                || (merchandise.getPic_tags() != null && merchandise.getPic_tags().size() > 0)) {
            ArrayList<MTag> picTags = merchandise.getPic_tags();
            if (!Utils.isEmpty(picTags)) {
                exclusive.setVisibility(View.VISIBLE);
                // The picture tag view stays visible only when the first picture tag has a
                // non-empty rlink.
                if (!Utils.isEmpty(merchandise.getPic_tags().get(0).getRlink())) {
                    AppCleaner.applyTagsBeforeText(context, exclusive, picTags, "");
                } else {
                    exclusive.setVisibility(View.GONE);
                }
            } else {
                exclusive.setVisibility(View.GONE);
            }
            ArrayList<MTag> smallTags = merchandise.getSmall_tags();
            ArrayList<MTag> tags = merchandise.getTags();
            String tip = merchandise.getTip();
            if (!Utils.isEmpty(smallTags) || !Utils.isEmpty(tags) || !Utils.isEmpty(tip)) {
                tagsView.setVisibility(View.VISIBLE);
                // Small tags come first and then tags, with null entries skipped, and the tip text
                // follows them. If both lists turn out empty, only the tip is shown.
                ArrayList<MTag> textTags = new ArrayList<>();
                if (smallTags != null) {
                    for (MTag o : smallTags) {
                        if (o != null) {
                            textTags.add(o);
                        }
                    }
                }
                if (tags != null) {
                    for (MTag o : tags) {
                        if (o != null) {
                            textTags.add(o);
                        }
                    }
                }
                if (!Utils.isEmpty(textTags)) {
                    AppCleaner.applyTagsBeforeText(context, tagsView, textTags, tip);
                } else {
                    tagsView.setText(tip);
                }
            } else {
                tagsView.setVisibility(View.GONE);
            }
        } else {
            exclusive.setVisibility(View.GONE);
            tagsView.setVisibility(View.GONE);
        }
    }

    private void bindActionButton(RebuyItemHolder holder, Merchandise merchandise) {
        // An item marked off sale gets a grey, disabled label with no background and no cart icon,
        // whatever its sale type.
        if (merchandise.getOff()) {
            holder. actionButton.setText(R.string.rtfn_off_sale);
            holder. actionButton.setVisibility(View.VISIBLE);
            holder. actionButton.setEnabled(false);
            holder. actionButton.setTextColor(context.getResources().getColor(
                    R.color.rtfn_color_light_grey));
            holder. actionButton.setBackgroundResource(0);
            holder.addCartView.setVisibility(View.GONE);
        } else {
            // Sale types: no label (cart icon shown), clickable label, or disabled label
            switch (merchandise.getSaleType()) {
                case 0:
                case 2:
                case 3:
                    updateActionButton(holder, null, false);
                    break;
                case 1:
                case 9:
                case 11:
                case 13:
                    updateActionButton(holder, merchandise.getSaleTypeName(), true);
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 10:
                    updateActionButton(holder, merchandise.getSaleTypeName(), false);
                    break;
            }
        }
    }

    /**
     * A null title hides the label and shows the cart icon instead. A title shows the label: red
     * with the rounded red background when clickable, grey with no background otherwise.
     */
    private void updateActionButton(RebuyItemHolder holder, String title, boolean clickable) {
        if (title == null) {
            holder. actionButton.setVisibility(View.GONE);
            holder. actionButton.setEnabled(clickable);
            holder.addCartView.setVisibility(View.VISIBLE);
        } else {
            holder.addCartView.setVisibility(View.GONE);
            holder. actionButton.setText(title);
            holder. actionButton.setVisibility(View.VISIBLE);
            if (clickable) {
                holder. actionButton.setEnabled(true);
                holder. actionButton.setTextColor(context.getResources().getColor(
                        R.color.rtfn_color_deep_red));
                holder. actionButton
                        .setBackgroundResource(R.drawable.rtfn_round_corner_red_cart_bg);
            } else {
                holder. actionButton.setEnabled(false);
                holder. actionButton.setTextColor(context.getResources().getColor(
                        R.color.rtfn_color_light_grey));
                holder. actionButton.setBackgroundResource(0);
            }
        }
    }

    /**
     * Implemented by the host to receive cart taps; onAddToCart gets the row's image view along
     * with the item.
     */
    public interface OnMerchandiseActionListener {
        public void onItemAction(Merchandise info);

        public void onAddToCart(ImageView imgView, Merchandise info);
    }
}
