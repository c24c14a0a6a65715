/*
 * Shows a paged product list in a RecyclerView built on HeaderFooterAdapter: no header, one row
 * per Merchandise, and one trailing footer. The footer shows a progress view while loading and a
 * no-more-data view otherwise. Pages arrive through setProductData, which adds them to the held
 * list, and the footer asks the LoadingStateChecker about loading each time it is bound. Each
 * product row stores a ProductItemTag (merchandise and index) on its item view, and the cart icon
 * and cart text store the row's holder. That lets the single onClick method find the merchandise
 * from whichever view was tapped and report it to the ProductActionListener. The sale type decides
 * which cart control a row shows and whether its text form reacts to taps.
 */
package com.calmebex.market.shopcart.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.adapter.HeaderFooterAdapter;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.ShopInfo;
import com.calmebex.market.common.bean.newbean.Tips;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class ProductListAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Numeric view types given to the base adapter; fromValue maps a number back and returns null
     * for one not listed, so 2 gives List and 5 gives null.
     */
    public enum ViewType {
        Header(0), Footer(1), List(2);
        public final int value;

        private ViewType(int value) {
            this.value = value;
        }

        public static ViewType fromValue(int value) {
            for (ViewType v : ViewType.values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return null;
        }
    }

    private final Context context;
    /**
     * Base passed to Merchandise.getSm_picAbs when each picture path is built; every
     * setProductData call replaces it.
     */
    private String picUrlBase = "";
    private ArrayList<Merchandise> list;


    public interface ProductActionListener {
        public void onItemClick(Merchandise merchandise, int position);

        public void onCartClick(Merchandise merchandise, ImageView productImg, int position);
    }

    public interface LoadingStateChecker {
        public boolean isLoading();
    }

    /**
     * Passed as the int argument of onCartClick whichever row was tapped, so cart callbacks
     * receive this value rather than the row index.
     */
    private int shopcartType; // 购物车类型
    private ProductActionListener itemActionListener;
    private LoadingStateChecker loadingStateChecker;

    public ProductListAdapter(Context context, int shopcartType){
        this.shopcartType = shopcartType;
        this.context = context;
    }

    public void setLoadingStateChecker(LoadingStateChecker loadingStateChecker) {
        this.loadingStateChecker = loadingStateChecker;
    }

    public void setItemActionListener(ProductActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    @Override
    protected int getHeaderViewType(int position) {
        return ViewType.Header.value;
    }

    @Override
    protected int getFooterViewType(int position) {
        return ViewType.Footer.value;
    }

    @Override
    protected int getContentViewType(int position) {
        return ViewType.List.value;
    }

    @Override
    protected int getFooterCount() {
        // There is always exactly one footer, so the load-more row follows the products even when
        // the list is empty.
        return 1;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        // No header holder is built because getHeaderCount returns 0.
        return null;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int headerType) {
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) {
        View itemView = View.inflate(parent.getContext(), R.layout.rtfn_progress_load_more, null);
        return new LoadMoreViewHolder(itemView);
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int footerType) {
        // A missing checker counts as not loading. Either way the row ends up visible: loading
        // shows the progress view, and not loading switches to the no-more-data view and sets the
        // row visible again after the INVISIBLE choice.
        boolean loading = loadingStateChecker != null && loadingStateChecker.isLoading();
        if (loading) {
            ((LoadMoreViewHolder) holder).progressView.setVisibility(View.VISIBLE);
            ((LoadMoreViewHolder) holder).noMoreDataView.setVisibility(View.GONE);
        }
        holder.itemView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);//加载进度条显示
        //end of list data
        if (!loading) {
            ((LoadMoreViewHolder) holder).progressView.setVisibility(View.GONE);
            ((LoadMoreViewHolder) holder).noMoreDataView.setVisibility(View.VISIBLE);
            holder.itemView.setVisibility(View.VISIBLE);//view显示
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int listType) {
        // Click listeners are attached once, when the holder is created. Later binds change only
        // the tags these listeners read, so reused holders report the item they currently show.
        View itemView = View.inflate(parent.getContext(), R.layout.rtfn_view_product_list_item, null);
        ProductViewHolder holder = new ProductViewHolder(itemView);
        holder.getCartIcon().setOnClickListener(this);
        holder.getCartText().setOnClickListener(this);
        itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int listIndex) {
        // An index outside the held list, or an empty or null list, returns without binding, so
        // the holder keeps whatever it showed before.
        if (list == null || list.size() == 0 || listIndex >= list.size()) {
            return;
        }

        Merchandise merchandise = list.get(listIndex);
        if (merchandise == null) {
            return;
        }
        // A new tag is made on each bind and replaces the reused row's old one, so onClick reports
        // the merchandise and index shown now.
        ProductItemTag itemTag = new ProductItemTag();
        itemTag.setMerchandise(merchandise);
        itemTag.setPosition(listIndex);

        ProductViewHolder productVH = (ProductViewHolder) holder;
        productVH.itemView.setTag(itemTag);

        // product picture
        loadImage(productVH.getPicture(), merchandise.getSm_picAbs(picUrlBase));

        //product title, with tag in front of it
        ArrayList<MTag> tags = merchandise.getType_tags();
        // When type tags exist, AppCleaner.applyTagsBeforeText draws them in front of the name;
        // otherwise the plain name is set.
        if (Utils.isEmpty(tags)) {
            productVH.getNameText().setText(merchandise.getSm_name());
        } else {
            AppCleaner.applyTagsBeforeText(this.context, productVH.getNameText(), tags, merchandise.getSm_name());
        }
        // product price
        Utils.setPriceTextDefault(productVH.getPriceText(), merchandise.getSm_price(), 2);

        //small tag + main tag
        ArrayList<MTag> smallTags = merchandise.getSmall_tags();
        // The small-tag text is cleared when there are no small tags, so a reused row does not
        // keep the previous product's tags.
        if (!Utils.isEmpty(smallTags)) {
            AppCleaner.applyTagsBeforeText(this.context, productVH.smallTagText, smallTags, "");
        } else {
            productVH.smallTagText.setText("");
        }

        ArrayList<MTag> mTags = merchandise.getTags();
        String tip = merchandise.getTip();
        // The tip follows the main tags when there are any and stands alone otherwise.
        if (!Utils.isEmpty(mTags)) {
            AppCleaner.applyTagsBeforeText(this.context, productVH.tagsText, mTags, tip);
        } else {
            productVH.tagsText.setText(tip);
        }

        // button
        bindSaleType(productVH, merchandise);

        // The cart controls carry the holder rather than the item tag, so onClick goes from the
        // tapped control to its holder and then to the ProductItemTag on the item view.
        productVH.getCartIcon().setTag(productVH);
        productVH.getCartText().setTag(productVH);

        // The supplier line shows the shop name first, the distribution tip name if there is no
        // shop name, and is hidden when neither is present.
        ShopInfo shopInfo = merchandise.getShop_info();
        if (shopInfo != null && !Utils.isEmpty(shopInfo.getName())) {
            productVH.getSupplierText().setVisibility(View.VISIBLE);
            productVH.getSupplierText().setText(shopInfo.getName());
        } else {
            Tips tips = merchandise.getDistribution_tips();
            if (tips != null) {
                String tVal = tips.getName();
                if (!Utils.isEmpty(tVal)) {
                    productVH.getSupplierText().setVisibility(View.VISIBLE);
                    productVH.getSupplierText().setText(tVal);
                } else {
                    productVH.getSupplierText().setVisibility(View.GONE);
                }
            } else {
                productVH.getSupplierText().setVisibility(View.GONE);
            }
        }
    }

    private void bindSaleType(ProductViewHolder productVH, Merchandise merchandise) {
        // Sale types 0, 2 and 3 show only the cart icon. Types 1, 9, 11 and 13 show a red text
        // button with the sale type name that reacts to taps. Types 4, 5, 6, 7 and 10 show grey
        // text that does not react. Any other value leaves the controls as the reused holder last
        // had them.
        switch (merchandise.getSaleType()) {
            case 0:
            case 2:
            case 3:
                //添加到购物车
                bindButton(productVH, R.drawable.rtfn_cart_red, null);
                break;
            case 1:
            case 9:
            case 11:
            case 13:
                //现在抢
                bindButton(productVH, R.drawable.rtfn_round_corner_red_cart_bg, merchandise.getSaleTypeName());
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
                //到货通知
                bindButton(productVH, -1, merchandise.getSaleTypeName());
                break;
        }
    }

    private void bindButton(ProductViewHolder holder, int iconRes, String txtValue) {
        // An icon with text gives a filled text button that can be tapped. An icon alone shows the
        // icon and marks the text not clickable. Anything else, such as -1, shows grey text that
        // cannot be tapped. The flag only governs text taps: onClick reports icon taps without
        // checking it.
        if (iconRes > 0 && txtValue != null) {
            //show whole red button
            holder.getCartText().setText(txtValue);
            holder.getCartText().setBackgroundResource(iconRes);
            holder.getCartText().setTextColor(holder.getCartText().getContext().getResources().getColor(R.color.rtfn_color_deep_red));
            holder.getCartIcon().setVisibility(View.GONE);
            holder.getCartText().setVisibility(View.VISIBLE);
            holder.setCartClickable(true);
        } else if (iconRes > 0 && txtValue == null) {
            holder.getCartIcon().setBackgroundResource(iconRes);
            holder.getCartIcon().setVisibility(View.VISIBLE);
            holder.getCartText().setVisibility(View.GONE);
            holder.setCartClickable(false);
        } else {
            holder.getCartText().setText(txtValue);
            holder.getCartText().setTextColor(holder.getCartText().getContext().getResources().getColor(R.color.rtfn_color_light_grey));
            // Colour 0 is fully transparent, which removes any red background left from an earlier
            // bind.
            holder.getCartText().setBackgroundColor(0);
            holder.getCartText().setVisibility(View.VISIBLE);
            holder.getCartIcon().setVisibility(View.GONE);
            holder.setCartClickable(false);
        }
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        if (itemActionListener == null) {
            return;
        }

        // Icon taps are always reported, text taps only while the holder's cartClickable flag is
        // set, and any other view is a row item view carrying a ProductItemTag.
        switch (view.getId()) {
            case R.id.img_shopcart: {
                ProductViewHolder holder = (ProductViewHolder) view.getTag();
                ProductItemTag itemTag = (ProductItemTag) holder.itemView.getTag();
                Merchandise mer = itemTag.getMerchandise();
                itemActionListener.onCartClick(mer, holder.getPicture(), shopcartType);
                break;
            }
            case R.id.txt_shopcart: {
                ProductViewHolder holder = (ProductViewHolder) view.getTag();
                if (holder.isCartClickable()) {
                    ProductItemTag itemTag = (ProductItemTag) holder.itemView.getTag();
                    Merchandise mer = itemTag.getMerchandise();
                    itemActionListener.onCartClick(mer, holder.getPicture(), shopcartType);
                }
                break;
            }
            default:
                itemActionListener.onItemClick(((ProductItemTag) view.getTag()).getMerchandise(), ((ProductItemTag) view.getTag()).getPosition());
                break;
        }
    }

    /**
     * 获取当前数据
     *
     * @return ArrayList<Merchandise>
     */
    public ArrayList<Merchandise> getData() {
        return list;
    }

    /**
     * add product data
     */
    public void setProductData(String picUrlBase, ArrayList<Merchandise> list) {
        this.picUrlBase = picUrlBase;
        // While the held list counts as empty, the passed list itself becomes the held list. Later
        // calls add their items to it, so the first list passed is the one that grows. This method
        // does not notify the RecyclerView, so the caller has to refresh it.
        if (StringUtils2.getInstance().isEmpty(this.list)) {
            this.list = list;
        } else {
            this.list.addAll(list);
        }
    }

    private void loadImage(SimpleDraweeView view, String path) {
        // An empty path sets a null URI, which clears the picture so a reused row does not show
        // the previous product's image.
        if (!Utils.isEmpty(path)) {
            view.setImageURI(Uri.parse(path));
        } else {
            view.setImageURI((Uri) null);
        }
    }

    public class ProductItemTag {
        private Merchandise merchandise;
        private int position;

        public Merchandise getMerchandise() {
            return merchandise;
        }

        public void setMerchandise(Merchandise merchandise) {
            this.merchandise = merchandise;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView tagsText;
        private SimpleDraweeView picture;
        private TextView nameText;
        private TextView smallTagText;
        private TextView priceText;
        private ImageView cartIcon;
        private TextView cartText;
        private TextView supplierText;
        private boolean cartClickable = false;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tagsText = (TextView) itemView.findViewById(R.id.layout_tags);
            picture = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            supplierText = (TextView) itemView.findViewById(R.id.tv_supplier);
            smallTagText = (TextView) itemView.findViewById(R.id.tv_small_tag);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            cartIcon = (ImageView) itemView.findViewById(R.id.img_shopcart);
            cartText = (TextView) itemView.findViewById(R.id.txt_shopcart);
        }

        public SimpleDraweeView getPicture() {
            return picture;
        }

        public TextView getNameText() {
            return nameText;
        }

        public TextView getPriceText() {
            return priceText;
        }

        public ImageView getCartIcon() {
            return cartIcon;
        }

        public TextView getCartText() {
            return cartText;
        }

        public TextView getSupplierText() {
            return supplierText;
        }

        public boolean isCartClickable() {
            return cartClickable;
        }

        /**
         * The flag and the text view's clickable state are set together; onClick checks the flag
         * again before reporting a text tap.
         */
        public void setCartClickable(boolean cartClickable) {
            this.cartClickable = cartClickable;
            cartText.setClickable(cartClickable);
        }
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private View noMoreDataView;
        private View progressView;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            // These two views are the only parts onBindFooterViewHolder switches between,
            // according to the loading state.
            noMoreDataView = itemView.findViewById(R.id.no_more_data_layout);
            progressView = itemView.findViewById(R.id.progress_layout);
        }

    }
}
