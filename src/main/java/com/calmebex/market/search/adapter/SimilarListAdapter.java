/*
 * Shows a list of similar merchandise in a RecyclerView built on a header/footer adapter base. It
 * has no header rows, the items, and one footer that always shows the no-more-data state. Each
 * item bind fills the picture, tagged name, price, previous price, small tags, tip line, a sale
 * badge chosen from the sale type, and a supplier line. Clicks from the item, the cart icon and
 * the cart text all go to this adapter's onClick, which recovers the merchandise from view tags
 * and forwards it to the listener with the sourceType given at construction. setData only swaps
 * the list, so callers refresh the view themselves.
 */
package com.calmebex.market.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.adapter.HeaderFooterAdapter;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.Tips;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class SimilarListAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder>implements View.OnClickListener{

	private ArrayList<Merchandise> list;
	private final Context context;
	/**
	 * Passed unchanged to every cart click callback.
	 */
	private int sourceType;
	
	public SimilarListAdapter(Context context , int sourceType) {
		this.sourceType = sourceType;
		this.context = context;
	}
	
    public enum ViewType {
    	Header(0), Footer(1), List(2);

    	public final int value;

    	ViewType(int v) {
    		this.value = v;
    	}

    	/**
    	 * Returns null for an int that matches no value, for example 5.
    	 */
    	public static ViewType fromValue(int v) {
            for (ViewType s : ViewType.values()) {
                if (s.value == v)
                    return s;
            }
            return null;
        }	
    }

    /**
     * Item view tag pairing the merchandise with the position it was bound at; read back when the
     * item is clicked.
     */
    public class MerchandiseTag{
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
    
    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tagsLayout;
        private SimpleDraweeView picView;
        private TextView nameView;
        private TextView smallTagView; 
        private TextView priceView;
        private TextView prePriceView;
		private ImageView cartButton;
		private TextView cartTextView;
		private TextView supplierView;
		
		/**
		 * Whether the cart text badge accepts clicks; onClick also checks it for the text view.
		 */
		private boolean cartEnabled = false;
		
		public boolean isCartEnabled() {
			return cartEnabled;
		}

		/**
		 * Keeps the text view's clickable flag in step with the stored flag.
		 */
		public void setCartEnabled(boolean cartEnabled) {
			this.cartEnabled = cartEnabled;
			cartTextView.setClickable(cartEnabled);
		}

		public ItemHolder(View root) {
            super(root);

            tagsLayout = (TextView) root.findViewById(R.id.layout_tags);
            picView = (SimpleDraweeView) root.findViewById(R.id.iv_pic);
            nameView = (TextView) root.findViewById(R.id.tv_name);
            smallTagView = (TextView) root.findViewById(R.id.tv_small_tag);
            priceView = (TextView) root.findViewById(R.id.tv_price);
            prePriceView = (TextView) root.findViewById(R.id.tv_pre_price);
            cartButton = (ImageView) root.findViewById(R.id.img_shopcart);
            cartTextView = (TextView) root.findViewById(R.id.txt_shopcart);
            supplierView = (TextView) root.findViewById(R.id.tv_supplier);
   		
        }

		public SimpleDraweeView getPicView() {
			return picView;
		}

		public TextView getNameView() {
			return nameView;
		}
		
		public TextView getPriceView() {
			return priceView;
		}
		
		public TextView getPrePriceView() {
			return prePriceView;
		}
		
		public ImageView getCartButton() {
			return cartButton;
		}
		
		public TextView getCartTextView(){
			return cartTextView;
		}

		public TextView getSupplierView() {
			return supplierView;
		}
		
		
    }
    
    public class FooterHolder extends RecyclerView.ViewHolder {
        private View noMoreView;
        private View progressView;
        public FooterHolder (View root){
        	super(root);
        	noMoreView = root.findViewById(R.id.no_more_data_layout);  
        	progressView = root.findViewById(R.id.progress_layout);  
       	
        }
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
    public int getHeaderCount() {
        // No header rows, so the header hooks below return null or do nothing.
        return 0;
    }

    @Override
    protected int getFooterCount() {
        // Exactly one footer row after the items.
        return 1;
    }   

    @Override
    protected int getContentItemCount() {
        return list!=null ? list.size(): 0;
    }
    
    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int position) {
    	return null;
    }
    

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int footType) {
		View footView = View.inflate(parent.getContext(), R.layout.rtfn_progress_load_more, null);
		return new FooterHolder(footView);
    }
    
    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int contentType){
        View root = View.inflate(parent.getContext(), R.layout.rtfn_view_similar_list_item, null);
        ItemHolder holder = new ItemHolder(root);
        // All three click sources use this adapter as listener; onClick tells them apart by view
        // id, with the root falling to the default branch.
        holder.getCartButton().setOnClickListener(this);
        holder.getCartTextView().setOnClickListener(this);
        root.setOnClickListener(this);
        return holder;

    }    
    
    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
    
    /**
     * The footer always shows the no-more-data view and hides the progress view.
     */
    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int footType) {
    	((FooterHolder) holder).progressView.setVisibility(View.GONE);
    	((FooterHolder) holder).noMoreView.setVisibility(View.VISIBLE);
    	
    }
    
    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder v, int position) {
    	// Out-of-range positions and null entries leave the holder as it was.
    	if(list==null || list.size() == 0 || position >= list.size())
    		return;
    	Merchandise merchandise = list.get(position);
    	if(merchandise == null)
    		return;
    	// A fresh tag per bind keeps the stored position current when a view is reused for another
    	// row.
    	MerchandiseTag tag = new MerchandiseTag();
    	tag.setMerchandise(merchandise);
    	tag.setPosition(position);
    	ItemHolder holder = (ItemHolder)v;
    	holder.itemView.setTag(tag);
    	
    	
    	// loadImage does nothing for an empty URL, so a reused view keeps its previous picture in
    	// that case.
    	loadImage(holder.getPicView() , merchandise.getSm_pic());

    	//merchandise name
    	ArrayList<MTag> tags = merchandise.getType_tags();
    	// Type tags, when present, are drawn before the name; otherwise the plain name is shown.
    	if(Utils.isEmpty(tags)){
    		holder.getNameView().setText(merchandise.getSm_name());
    	}else{
    		AppCleaner.applyTagsBeforeText(context , holder.getNameView() , tags , merchandise.getSm_name());
    	}
    	    	
    	Utils.setPriceTextDefault(holder.getPriceView(), merchandise.getSm_price(), 2);
    	
    	bindPrePrice(holder.getPrePriceView() , merchandise);
    	
    	// Small tag text is cleared when there are none, so a reused view drops the previous row's
    	// tags.
    	ArrayList<MTag> smallTags = merchandise.getSmall_tags();
    	if(!Utils.isEmpty(smallTags)){
    		AppCleaner.applyTagsBeforeText(context , holder.smallTagView, smallTags , "");
    	}else{
    		holder.smallTagView.setText("");
    	}
    	
    	ArrayList<MTag> tipTags = merchandise.getTags();
    	String tip = merchandise.getTip();
    	// Tip line: the tip text with its tags in front when there are any, else the tip alone.
    	if(!Utils.isEmpty(tipTags)){
    		AppCleaner.applyTagsBeforeText(context, holder.tagsLayout, tipTags, tip);
    	}else{
    		holder.tagsLayout.setText(tip);
    	}
    	
    	bindSaleTag(holder, merchandise);
    	
    	// Both cart views carry the holder so onClick can reach the item's tag and picture view.
    	holder.getCartButton().setTag(holder);
    	holder.getCartTextView().setTag(holder);

    	// The supplier line prefers a non-blank shop name, then a non-empty distribution tip name,
    	// and is hidden when neither exists. A shop name of only spaces counts as blank and falls
    	// through to the tip.
    	if(merchandise.getShop_info() != null && merchandise.getShop_info().getName() != null && !"".equals(merchandise.getShop_info().getName().trim())){
    		holder.getSupplierView().setVisibility(View.VISIBLE);
    		holder.getSupplierView().setText(merchandise.getShop_info().getName());
    	}else{
    		Tips distribution_tips = merchandise.getDistribution_tips();
    		if(distribution_tips != null){
    			String disstr = distribution_tips.getName();
    			if(!Utils.isEmpty(disstr)){
    				holder.getSupplierView().setVisibility(View.VISIBLE);
    				holder.getSupplierView().setText(disstr);
    			}else{
    				holder.getSupplierView().setVisibility(View.GONE); 
    			}
    		}else{
    			holder.getSupplierView().setVisibility(View.GONE); 
    		}
    	}
    	
    }
    
    /**
     * Any sale type not listed leaves the cart views as the holder last had them. The -1 passed
     * for the grey group selects the transparent, non-clickable text case in bindSaleBadge.
     */
    private void bindSaleTag(ItemHolder holder , Merchandise merchandise){
    	
    	switch (merchandise.getSaleType()) {
    	/*加入购物车按钮样式*/
		case 0:
		case 2:
		case 3:
			bindSaleBadge(holder, R.drawable.rtfn_cart_red, null);
			break;
		/*红标文字样式*/	
		case 1:
		case 9:
		case 11:
		case 13:
			bindSaleBadge(holder, R.drawable.rtfn_round_corner_red_cart_bg, merchandise.getSaleTypeName());
			break;
		/*灰标样式*/
		case 4:
		case 5:
		case 6:
		case 7:
		case 10:
			bindSaleBadge(holder, -1, merchandise.getSaleTypeName());
			break;
		default:
			break;
		}
    }
    
    /**
     * Three cases are decided by drawableID and value. A positive drawable with text makes a red,
     * clickable text badge. A positive drawable without text shows the icon button and disables
     * the text. Any drawable of 0 or less gives grey text on a transparent background, also
     * disabled. For instance, sale type 1 with a null name lands in the second case and uses the
     * round-corner drawable as the button background.
     */
    private void bindSaleBadge(ItemHolder holder , int drawableID  , String value){

    	if(drawableID > 0 && value != null){
    		holder.getCartTextView().setText(value);
    		holder.getCartTextView().setBackgroundResource(drawableID);
    		holder.getCartTextView().setTextColor(holder.getCartTextView().
    				getContext().getResources().getColor(R.color.rtfn_color_deep_red));
        	holder.getCartButton().setVisibility(View.GONE);
        	holder.getCartTextView().setVisibility(View.VISIBLE);
        	holder.setCartEnabled(true);
    	}else if(drawableID > 0 && value == null){
    		holder.getCartButton().setBackgroundResource(drawableID);
    		holder.getCartButton().setVisibility(View.VISIBLE);
    		holder.getCartTextView().setVisibility(View.GONE);
    		holder.setCartEnabled(false);
    	}else{
    		holder.getCartTextView().setText(value);
    		holder.getCartTextView().
    				setTextColor(holder.getCartTextView().getContext().getResources().getColor(R.color.rtfn_color_light_grey));
    		holder.getCartTextView().setBackgroundColor(Color.TRANSPARENT);
    		holder.getCartTextView().setVisibility(View.VISIBLE);
    		holder.getCartButton().setVisibility(View.GONE);
    		holder.setCartEnabled(false);
    	}
    }
    
    /**
     * The previous price is hidden when empty or exactly "0"; a value such as "12.5" is shown.
     */
    private void bindPrePrice(TextView prePriceView, Merchandise merchandise) {
   		String prePrice = merchandise.getIt_mprice();
   		if (!Utils.isEmpty(prePrice) && !"0".equals(prePrice)) {
   			prePriceView.setVisibility(View.VISIBLE);
   			Utils.setPriceTextDefault(prePriceView, prePrice, 5);
   		} else {
   			prePriceView.setVisibility(View.GONE);
   		}		
   	}
    
    /**
     * Only non-empty URLs are loaded.
     */
    private void loadImage(SimpleDraweeView picView , String url){
		if(!StringUtils.isEmpty(url)){
			picView.setImageURI(Uri.parse(url));
		}  

    }
    
    /**
     * The cart callback receives the item's picture view in its ImageView argument.
     */
    public interface OnItemActionListener {
        void onItemClick(Merchandise merchandise, int position);

		void onShopcartClick(Merchandise merchandise, ImageView cartButton ,int sourceType);
    }
    
    private OnItemActionListener listener;

	public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
		this.listener = onItemActionListener;
	}

    @Override
    public void onClick(View pV) {
		// Without a listener, every click is ignored.
		if(listener!=null){
			switch (pV.getId()) {
			// The cart icon forwards the click regardless of the enabled flag; only the text badge
			// below checks it.
			case R.id.img_shopcart:
				ItemHolder holder1 = (ItemHolder)pV.getTag();
				MerchandiseTag tag = (MerchandiseTag)holder1.itemView.getTag();
				Merchandise merchandise1 = tag.getMerchandise();
				listener.onShopcartClick(merchandise1 , holder1.getPicView(), sourceType);
				break;
			case R.id.txt_shopcart:
				ItemHolder holder2 = (ItemHolder)pV.getTag();
				if(!holder2.isCartEnabled())
					return;
				MerchandiseTag tag2 = (MerchandiseTag)holder2.itemView.getTag();
				Merchandise merchandise2 = tag2.getMerchandise();
				listener.onShopcartClick(merchandise2 , holder2.getPicView(), sourceType);
				break;
			// Any other id is the item root, whose tag is the MerchandiseTag set when binding.
			default:
				MerchandiseTag tag3 = (MerchandiseTag)pV.getTag();
				Merchandise merchandise3 = tag3.getMerchandise();
				listener.onItemClick(merchandise3 , tag3.position);
				break;
			}
		}
	}

	public ArrayList<Merchandise> getData() {
		return list;
	}
	
	/**
	 * Stores the reference as given and does not notify the adapter.
	 */
	public void setData(ArrayList<Merchandise> datas){
		this.list = datas;
	}

}
