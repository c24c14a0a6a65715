/*
 * Shows a mixed RecyclerView list of address rows and title rows, both for address management and
 * for the order page's address picker. Each AddressListItem carries its own type; getItemViewType
 * returns it, and it picks one of five layouts and the matching bind method. Bind methods fill in
 * name, masked phone and address text. They also tag clickable views with the row's AddressInfo
 * and forward clicks to the single AddressItemListener, which reads that tag back from the view.
 * The order selection and the default-title flag are adapter state set before binding, and neither
 * setter refreshes the list by itself.
 */
package com.rt.market.fresh.address.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.AddressListItem;

import java.util.List;

import lib.core.util.StringUtils2;
import lib.resource.R;

/**
 * 地址列表收货地址基础适配器
 */
public class AddressListAdapter extends RecyclerView.Adapter {

    /**
     * Address chosen on the order page; order delivery rows whose addrId matches it show the check
     * mark. Null means no row is marked.
     */
    private AddressInfo selectedAddress;

    /**
     * 配送地址
     */
    public static final int VIEW_TYPE_DISTRIBUTION = 1;

    /**
     * title
     */
    public static final int VIEW_TYPE_TITLE = 2;

    /**
     * 非配送地址
     */
    public static final int VIEW_TYPE_NOT_DISTRIBUTION = 3;

    /**
     * 订单页面地址列表 配送地址
     */
    public static final int VIEW_TYPE_ORDER_DISTRIBUTION = 4;

    /**
     * 订单页面地址列表 非配送地址
     */
    public static final int VIEW_TYPE_ORDER_NOT_DISTRIBUTION = 5;

    private Context context;

    /**
     * Package-private and held by reference; getData hands back this same list, so outside changes
     * need a notify call to show.
     */
    List<AddressListItem> list;

    /**
     * Read in bindTitle only; when false, bindTitle leaves the title text untouched.
     */
    private boolean showDefaultTitle = false;


    /**
     * The context is kept for inflating rows and for resolving span colours.
     */
    public AddressListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 加载数据
     */
    public void setData(List<AddressListItem> list) {
        // The list is stored as given, and the whole list is redrawn because no per-row change is
        // known.
        this.list = list;
        notifyDataSetChanged();

    }

    /**
     * Does not refresh; the flag applies only to title rows bound after this call.
     */
    public void setShowDefaultTitle(boolean showDefaultTitle) {
        this.showDefaultTitle = showDefaultTitle;

    }

    private AddressItemListener actionListener;

    /**
     * 设置地址列表点击事件监听器
     */
    public void setActionListener(AddressItemListener actionListener) {
        // Only one listener is held; setting another replaces it. With null, every row's callbacks
        // do nothing, because each handler checks for null.
        this.actionListener = actionListener;
    }

    /**
     * 设置订单传进来的选择地址
     */
    public void setSelectedAddress(AddressInfo selectedAddress) {
        // Also does not refresh; call it before setData, or notify afterwards, for the check marks
        // to follow.
        this.selectedAddress = selectedAddress;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each of the five view types inflates its own layout with attachToRoot false, since
        // RecyclerView attaches the view itself.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_DISTRIBUTION:
                holder = new DistributionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_list_distribution, parent, false));
                break;
            case VIEW_TYPE_TITLE:
                holder = new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_list_title, parent, false));
                break;
            case VIEW_TYPE_NOT_DISTRIBUTION:
                holder = new NotDistributionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_list_not_distribution, parent, false));
                break;
            case VIEW_TYPE_ORDER_DISTRIBUTION:
                holder = new OrderDistributionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_list_order_distribution, parent, false));
                break;
            case VIEW_TYPE_ORDER_NOT_DISTRIBUTION:
                holder = new OrderNotDistributionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_list_order_not_distribution, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the same type as onCreateViewHolder, so each bind method receives the
        // holder class it checks for with instanceof.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_DISTRIBUTION:
                bindDistribution(holder, position);
                break;
            case VIEW_TYPE_TITLE:
                bindTitle(holder, position);
                break;
            case VIEW_TYPE_NOT_DISTRIBUTION:
                bindNotDistribution(holder, position);
                break;
            case VIEW_TYPE_ORDER_DISTRIBUTION:
                bindOrderDistribution(holder, position);
                break;
            case VIEW_TYPE_ORDER_NOT_DISTRIBUTION:
                bindOrderNotDistribution(holder, position);
                break;
            default:
                break;
        }
    }

    /**
     * 标题
     */
    private void bindTitle(RecyclerView.ViewHolder holder, int position) {
        // The instanceof check keeps a mismatched holder from being cast; such a holder is simply
        // left unbound.
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            if (showDefaultTitle) {
                titleViewHolder.titleView.setText(R.string.address_list_item_title);
            }
        }
    }

    /**
     * 订单地址列表 非配送地址
     */
    private void bindOrderNotDistribution(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderNotDistributionViewHolder) {
            AddressListItem item = list.get(position);
            OrderNotDistributionViewHolder distributionViewHolder = (OrderNotDistributionViewHolder) holder;
            distributionViewHolder.nameView.setText(item.addressInfo.name);
            distributionViewHolder.phoneView.setText(item.addressInfo.maskCellPhone);
            // An empty addrType gives plain text, with the default-address tag prefixed when
            // isDefault is "1". Otherwise formatTypedAddress gets false, so the type tag is drawn
            // light grey.
            if (StringUtils2.isEmpty(item.addressInfo.addrType)) {
                distributionViewHolder.addressView.setText(formatAddress(item.addressInfo.addrMap + item.addressInfo.addr, "1".equals(item.addressInfo.isDefault)));
            } else {
                distributionViewHolder.addressView.setText(formatTypedAddress(item.addressInfo.addrType,
                        item.addressInfo.addrMap + item.addressInfo.addr, "1".equals(item.addressInfo.isDefault), false));
            }
            // The callback gets the address selected on the order page, not this row's address.
            // Returning true consumes the long press, so the row's click listener does not also
            // fire when the finger lifts.
            distributionViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (actionListener != null) {
                        actionListener.onItemLongClicked(v, selectedAddress, true);
                    }
                    return true;
                }
            });

            // The tag lets onNotDistributionAddressClicked read this row's AddressInfo from the
            // clicked view.
            distributionViewHolder.itemView.setTag(item.addressInfo);
            distributionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check lets rows be bound before a listener is set; clicks then do
                    // nothing.
                    if (actionListener != null) {
                        actionListener.onNotDistributionAddressClicked(v);
                    }
                }
            });

            // The edit handler reads the address from the view's tag, which is set just below; the
            // order does not matter, because the tag is read only when clicked.
            distributionViewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onEditClicked(v);
                    }
                }
            });
            distributionViewHolder.editLayout.setTag(item.addressInfo);
        }
    }

    /**
     * 订单地址列表 配送地址
     */
    private void bindOrderDistribution(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderDistributionViewHolder) {
            // Fetches the item by adapter position; the holder type was already chosen from this
            // same item's type.
            AddressListItem item = list.get(position);
            OrderDistributionViewHolder distributionViewHolder = (OrderDistributionViewHolder) holder;
            distributionViewHolder.nameView.setText(item.addressInfo.name);
            distributionViewHolder.phoneView.setText(item.addressInfo.maskCellPhone);
            // A row is marked only when an order selection exists and its addrId equals this row's
            // addrId. INVISIBLE keeps the mark's space, so the text does not shift between marked
            // and unmarked rows.
            boolean selected = false;
            if (selectedAddress != null && selectedAddress.addrId.equals(item.addressInfo.addrId)) {
                selected = true;
            }
            distributionViewHolder.checkView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            if (StringUtils2.isEmpty(item.addressInfo.addrType)) {
                distributionViewHolder.addressView.setText(formatAddress(item.addressInfo.addrMap + item.addressInfo.addr, "1".equals(item.addressInfo.isDefault)));
            } else {
                // Here the type tag is passed true, so it is coloured color_ff6600 rather than
                // grey.
                distributionViewHolder.addressView.setText(formatTypedAddress(item.addressInfo.addrType,
                        item.addressInfo.addrMap + item.addressInfo.addr, "1".equals(item.addressInfo.isDefault), true));
            }
            // Same long-press handling as the non-delivery order row: the listener gets the order
            // selection, and the press is consumed.
            distributionViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (actionListener != null) {
                        actionListener.onItemLongClicked(v, selectedAddress, true);
                    }
                    return true;
                }
            });
            distributionViewHolder.itemView.setTag(item.addressInfo);
            // Delivery rows on the order page report onClicked, while non-delivery rows report
            // onNotDistributionAddressClicked, so the listener can tell the two apart.
            distributionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onClicked(v);
                    }
                }
            });
            distributionViewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onEditClicked(v);
                    }
                }
            });

            // Divider visibility is set on every bind, since a recycled holder would otherwise
            // keep the previous row's state.
            distributionViewHolder.dividerView.setVisibility(item.hasDivider ? View.VISIBLE : View.GONE);

            distributionViewHolder.editLayout.setTag(item.addressInfo);
        }
    }

    /**
     * 非配送地址
     */
    private void bindNotDistribution(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotDistributionViewHolder) {
            AddressListItem item = list.get(position);
            NotDistributionViewHolder distributionViewHolder = (NotDistributionViewHolder) holder;
            distributionViewHolder.nameView.setText(item.addressInfo.name);
            distributionViewHolder.phoneView.setText(item.addressInfo.maskCellPhone);
            // Management rows show the address without the default-address tag; the default state
            // is shown by the check box instead.
            if (StringUtils2.isEmpty(item.addressInfo.addrType)) {
                distributionViewHolder.addressView.setText(item.addressInfo.addrMap + item.addressInfo.addr);
            } else {
                distributionViewHolder.addressView.setText(highlightAddressType(item.addressInfo.addrType,
                        item.addressInfo.addrMap + item.addressInfo.addr, false));
            }
            // isDefault counts as default only when it equals "1"; null or any other value leaves
            // the box unchecked.
            distributionViewHolder.checkBox.setChecked("1".equals(item.addressInfo.isDefault));
            // The delete and edit views carry the row's AddressInfo as their tag, which the
            // listener reads back from v.
            distributionViewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onDeletClicked(v);
                    }
                }
            });
            distributionViewHolder.deleteLayout.setTag(item.addressInfo);

            distributionViewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onEditClicked(v);
                    }
                }
            });
            distributionViewHolder.editLayout.setTag(item.addressInfo);
        }
    }

    /**
     * 配送地址
     */
    private void bindDistribution(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DistributionViewHolder) {
            AddressListItem item = list.get(position);
            DistributionViewHolder distributionViewHolder = (DistributionViewHolder) holder;
            distributionViewHolder.nameView.setText(item.addressInfo.name);
            distributionViewHolder.phoneView.setText(item.addressInfo.maskCellPhone);
            if (StringUtils2.isEmpty(item.addressInfo.addrType)) {
                distributionViewHolder.addressView.setText(item.addressInfo.addrMap + item.addressInfo.addr);
            } else {
                // Delivery rows colour the type tag with color_ff6600; non-delivery rows pass
                // false for light grey.
                distributionViewHolder.addressView.setText(highlightAddressType(item.addressInfo.addrType,
                        item.addressInfo.addrMap + item.addressInfo.addr, true));
            }
            distributionViewHolder.checkBox.setChecked("1".equals(item.addressInfo.isDefault));
            // Tapping the default area forwards to onDefaultChecked, with the row's AddressInfo
            // available as the view's tag, set just below.
            distributionViewHolder.defaultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onDefaultChecked(v);
                    }
                }
            });
            distributionViewHolder.defaultLayout.setTag(item.addressInfo);
            distributionViewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onDeletClicked(v);
                    }
                }
            });
            distributionViewHolder.deleteLayout.setTag(item.addressInfo);

            distributionViewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onEditClicked(v);
                    }
                }
            });

            // As in the order row, divider state is reset on each bind so recycled holders do not
            // keep it.
            distributionViewHolder.dividerView.setVisibility(item.hasDivider ? View.VISIBLE : View.GONE);

            distributionViewHolder.editLayout.setTag(item.addressInfo);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no rows before setData.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes straight from the item's type field, and it must be one of the five
        // view-type constants to get a holder and a binding. The -1 branch is not reached, because
        // getItemCount reports zero for a null list.
        return list == null ? -1 : list.get(position).type;
    }

    /**
     * Holds the views of a management delivery row, looked up once per inflated layout so binding
     * avoids repeated findViewById calls.
     */
    private class DistributionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView addressView;
        CheckBox checkBox;
        LinearLayout defaultLayout;
        LinearLayout editLayout;
        LinearLayout deleteLayout;
        View dividerView;

        public DistributionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_cellphone);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            checkBox = (CheckBox) itemView.findViewById(R.id.iv_check);
            defaultLayout = (LinearLayout) itemView.findViewById(R.id.layout_default);
            editLayout = (LinearLayout) itemView.findViewById(R.id.layout_edit);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.layout_delete);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }

    private class NotDistributionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView addressView;
        CheckBox checkBox;
        LinearLayout defaultLayout;
        LinearLayout editLayout;
        LinearLayout deleteLayout;

        public NotDistributionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_cellphone);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            checkBox = (CheckBox) itemView.findViewById(R.id.iv_check);
            defaultLayout = (LinearLayout) itemView.findViewById(R.id.layout_default);
            editLayout = (LinearLayout) itemView.findViewById(R.id.layout_edit);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.layout_delete);
        }
    }


    /**
     * A single text view for section title rows.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Order-page delivery row; its check mark is an ImageView toggled by visibility rather than a
     * CheckBox.
     */
    private class OrderDistributionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView addressView;
        ImageView checkView;
        LinearLayout editLayout;
        View dividerView;

        public OrderDistributionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_cellphone);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check);
            editLayout = (LinearLayout) itemView.findViewById(R.id.layout_edit);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Order-page non-delivery row: no check mark and no divider, only the texts and the edit area.
     */
    private class OrderNotDistributionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView addressView;
        LinearLayout editLayout;

        public OrderNotDistributionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_cellphone);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            editLayout = (LinearLayout) itemView.findViewById(R.id.layout_edit);
        }
    }


    /**
     * 地址列表点击事件接口
     */
    public interface AddressItemListener {
        /**
         * 默认按键点击事件
         */
        void onDefaultChecked(View v);

        /**
         * 删除点击事件
         */
        void onDeletClicked(View v);


        /**
         * 编辑事件
         */
        void onEditClicked(View v);

        /**
         * 地址列表Item点击事件
         */
        void onClicked(View v);

        /**
         * 地址列表Item长点击事件
         */
        void onItemLongClicked(View v, AddressInfo selectedAddress, boolean able);


        /**
         * Fired when a non-delivery row on the order page is tapped; the address is in the view's
         * tag.
         */
        void onNotDistributionAddressClicked(View v);
    }

    /**
     * Prefixes the address with the bracketed type and colours just that prefix. For addrType
     * "Home" the text is "[Home]" followed by the address, and the span covers characters 0 to 6:
     * the four letters plus both brackets. EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to
     * text inserted at either edge.
     */
    private SpannableStringBuilder highlightAddressType(String addrType, String address, boolean isDistribution) {
        String addressStr = "[" + addrType + "]" + address;
        SpannableStringBuilder builder = new SpannableStringBuilder(addressStr);
        ForegroundColorSpan span = new ForegroundColorSpan(isDistribution ? context.getResources().getColor(R.color.color_ff6600)
                : context.getResources().getColor(R.color.color_light_grey));
        builder.setSpan(span, 0, addrType.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<AddressListItem> getData() {
        return list;
    }

    /**
     * 默认地址加标记 不标记颜色
     */
    private String formatAddress(String address, boolean isdefault) {
        // Default addresses get the default-address tag and a space before the text, with no
        // colour; others return the address as is.
        String addressStr = isdefault ? ("[默认地址] " + address) : ("" + address);
        return addressStr;
    }

    /**
     * 带标记的地址 加上默认地址标签 高亮颜色
     */ private SpannableStringBuilder formatTypedAddress(String addrType, String address, boolean isDefault, boolean isDistribution) {
        // The order is: type tag, a space, the optional default-address tag, then the address. The
        // span still ends at addrType.length() + 2, so for "Home" it colours only "[Home]" and
        // leaves the space and the default tag in the normal colour.
        String addressStr = "[" + addrType + "] " + (isDefault ? "[默认地址] " : "") + address;
        SpannableStringBuilder builder = new SpannableStringBuilder(addressStr);
        ForegroundColorSpan span = new ForegroundColorSpan(isDistribution ? context.getResources().getColor(R.color.color_ff6600)
                : context.getResources().getColor(R.color.color_light_grey));
        builder.setSpan(span, 0, addrType.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

}
