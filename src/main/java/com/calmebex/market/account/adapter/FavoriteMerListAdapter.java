/*
 * Fills a RecyclerView with favourite merchandise rows, followed by one footer that shows either a
 * loading view or a no-more-data view, as LoadingChecker reports. setMerchandiseList supplies the
 * list and the picture URL base, and binding fills each row's picture, name, price, tags and cart
 * state. Binding also leaves tags on the views: an ItemInfo on the row root, the Merchandise on
 * the action views and the holder on the cart views. A single onClick reads these tags to pick
 * which OnItemActionListener callback to call. Select mode shows a check mark per row, driven by a
 * position-to-id map that toggleSelection edits and getSelectedIds joins.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.rt.market.fresh.common.adapter.BaseRecyclerAdapter;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavoriteMerListAdapter extends BaseRecyclerAdapter
implements OnClickListener {
	/**
	 * Passed to getSm_picAbs to turn each item's picture into a full URL; replaced on every
	 * setMerchandiseList.
	 */
	private String 			  picUrlBase	 					   = "";
	private boolean				selectMode					  		= false;
	private ArrayList<Merchandise>				   merchandises		= new ArrayList<Merchandise>();
	/**
	 * Keyed by content position, with the merchandise id as value; binding checks a row's select
	 * view by looking its position up here.
	 */
	private Map<Integer, String> selectedItems = new HashMap<Integer, String>();
	private final Context			   context;
	/**
	 * May be null, in which case the footer always shows the no-more-data view.
	 */
	private LoadingChecker		   loadingChecker;
	/**
	 * Package-private so ItemLongClickListener can read it; while it is null, every click and long
	 * click is ignored.
	 */
	OnItemActionListener	      listener;

	public FavoriteMerListAdapter(Context context, LoadingChecker loadingChecker) {
		this.context	   = context;
		this.loadingChecker = loadingChecker;
	}

	public void enableSelectMode() {
		selectMode = true;
		// Rebinds every row so each one hides its action layout and shows its select view.
		notifyDataSetChanged();
	}

	public void disableSelectMode() {
		selectMode = false;
		notifyDataSetChanged();
	}

	/**
	 * Does not refresh the row itself, so the caller must notify the adapter to redraw the check
	 * mark. For example, from empty, toggleSelection(3, "a") returns 1, and calling it again
	 * returns 0.
	 */
	public int toggleSelection(int position, String merId) {
		if (selectedItems.containsKey(position)) {
			selectedItems.remove(position);
		} else {
			selectedItems.put(position, merId);
		}
		return selectedItems.size();
	}

	/**
	 * Returns null when nothing is selected, otherwise the ids joined by commas in HashMap order,
	 * not in row order. Ids "a" and "b" may come out as "a,b" or "b,a".
	 */
	public String getSelectedIds() {
		String ids = null;
		if (selectedItems.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (String id : selectedItems.values()) {
				if (sb.length() == 0) {
					sb.append(id);
				} else {
					sb.append(",").append(id);
				}
			}
			ids = sb.toString();
		}

		return ids;
	}

	public void setListener(OnItemActionListener listener) {
		this.listener = listener;
	}

	public ArrayList<Merchandise> getData() {
		return merchandises;
	}

	public void setMerchandiseList(String picUrlBase, ArrayList<Merchandise> merchandises) {
		this.picUrlBase = picUrlBase;
		// Keeps the caller's list itself, so getData returns that same list and changes to it show
		// after the next notify.
		this.merchandises = merchandises;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The view tag tells the branches apart. Cart views carry their ItemViewHolder, action
			// views carry the Merchandise, and the row root carries the ItemInfo set in
			// onBindContentViewHolder.
			switch (v.getId()) {
			case R.id.iv_img_shop_cart :
			{
				ItemViewHolder holder = (ItemViewHolder) v.getTag();
				ItemInfo  itemInfo = (ItemInfo)holder.itemView.getTag();
				Merchandise merchandise = itemInfo.getMerchandise();
				listener.onCartClick(merchandise,holder.picView);
				break;
			}
			case R.id.tv_txt_shop_cart :
			{
				ItemViewHolder holder = (ItemViewHolder) v.getTag();
				// Only the red text style set in setSaleTag marks the holder clickable, so grey
				// text clicks go nowhere; the icon case above forwards without this check.
				if (holder.isCartClickable()) {
					ItemInfo  itemInfo = (ItemInfo)holder.itemView.getTag();
					Merchandise merchandise = itemInfo.getMerchandise();
					listener.onCartClick(merchandise,holder.picView);
				}
				break;
			}
			case R.id.tv_action_find_similar :
			{
				Object tag = v.getTag();
				if (tag != null) {
					listener.onFindSimilarClick((Merchandise) tag);
				}
				break;
			}
			case R.id.tv_action_price_notice :
			{
				Object tag = v.getTag();
				if (tag != null) {
					listener.onPriceNoticeClick((Merchandise) tag);
				}
				break;
			}
			case R.id.tv_in_stock_notice :
			{
				Object tag = v.getTag();
				if (tag != null) {
					listener.onInStockNoticeClick((Merchandise) tag);
				}
				break;
			}
			default :
			{
				// Reached by the row root, whose tag is the ItemInfo from the last bind, giving
				// the listener the merchandise and its position.
				listener.onItemClick(((ItemInfo)v.getTag()).getMerchandise(),((ItemInfo)v.getTag()).getPosition());
				break;
			}
			}
		}
	}

	public enum ViewType {
		Header(0),
		Footer(1),
		List(2);
		public final int value;

		private ViewType(int value) {
			this.value = value;
		}

		/**
		 * Returns null for any value other than 0, 1 or 2.
		 */
		public static ViewType fromValue(int value) {
			for (ViewType status : ViewType.values()) {
				if (status.value == value) {
					return status;
				}
			}
			return null;
		}

	}

	public interface OnItemActionListener {
		void onItemClick(Merchandise merchandise, int postion);

		void onCartClick(Merchandise merchandise, ImageView cartView);


		void onFindSimilarClick(Merchandise merchandise);

		void onPriceNoticeClick(Merchandise merchandise);

		void onItemLongClick(Merchandise merchandise, int postion);

		void onInStockNoticeClick(Merchandise merchandise);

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
		// No header rows, so the header create and bind methods below have nothing to do.
		return 0;
	}

	@Override
	protected int getFooterCount() {
		// Always one footer, so an empty list still shows the no-more-data view.
		return 1;
	}

	@Override
	protected int getContentCount() {
		return merchandises!=null?merchandises.size():0;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.view_favorite_mer_list_footer, parent, false);
		return new FooterViewHolder(view);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_favorite_mer_list, parent, false);
		return new ItemViewHolder(view);
	}

	@Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
	}

	@Override
	protected void onBindFooterViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
		FooterViewHolder holder = (FooterViewHolder) baseHolder;
		// The footer reflects isLoadingMore only when it is rebound, so the owner must notify the
		// adapter when loading starts or ends.
		if (loadingChecker!=null && loadingChecker.isLoadingMore()) {
			holder.loadingMoreView.setVisibility(View.VISIBLE);
			holder.noMoreDataView.setVisibility(View.GONE);
		} else {
			holder.noMoreDataView.setVisibility(View.VISIBLE);
			holder.loadingMoreView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onBindContentViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
		// Protects against a position past the list end, for example after the list was replaced
		// by a shorter one before the rebind.
		if (Utils.isEmpty(merchandises) || position >= merchandises.size()) {
			return;
		}

		Merchandise merchandise = merchandises.get(position);
		ItemInfo  itemInfo  = new ItemInfo();
		itemInfo.setMerchandise(merchandise);
		itemInfo.setPosition(position);
		ItemViewHolder holder = (ItemViewHolder) baseHolder;
		holder.itemView.setTag(itemInfo);

		// 商品图片
		String mPicAbs = merchandise.getSm_picAbs(picUrlBase);
		Object tagPicAbs = holder.picView.getTag();
		// The picture view's tag holds the last URL it loaded, so rebinding a recycled row with
		// the same URL skips a reload and avoids a flicker.
		if (tagPicAbs == null || !tagPicAbs.equals(mPicAbs)) {
			holder.picView.setImageURI(Uri.parse(mPicAbs));
			holder.picView.setTag(mPicAbs);
		}

		// 商品名称
		ArrayList<MTag> type_Tags = merchandise.getType_tags();
		if (Utils.isEmpty(type_Tags)) {
			holder.nameView.setText(merchandise.getSm_name());
		} else {
			AppCleaner.applyTagsBeforeText(context,
					holder.nameView, type_Tags, merchandise.getSm_name());
		}

		// 商品价格
		String price = merchandise.getSm_price();
		// Matches plain decimals such as "12", "-3.5" or ".99", which go through the shared price
		// formatter; any other text, such as "", is shown as it is.
		if (price.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$")) {
			Utils.setPriceTextDefault(holder.priceView, merchandise.getSm_price(), 2);
		} else {
			holder.priceView.setText(merchandise.getSm_price());
		}

		// 专享
		ArrayList<MTag> picTags = merchandise.getPic_tags();
		if (Utils.isEmpty(picTags)) {
			holder.exclusiveTagView.setVisibility(View.GONE);
		} else {
			holder.exclusiveTagView.setVisibility(View.VISIBLE);
			// The exclusive tag shows only when the first picture tag has a non-empty rlink;
			// otherwise it stays hidden even though tags exist.
			if (!Utils.isEmpty(merchandise.getPic_tags().get(0).getRlink())) {
				AppCleaner.applyTagsBeforeText(context, holder.exclusiveTagView, picTags, "");
			} else {
				holder.exclusiveTagView.setVisibility(View.GONE);
			}
		}

		// 标签
		ArrayList<MTag> smallTags = merchandise.getSmall_tags();
		ArrayList<MTag> tags = merchandise.getTags();
		String tip = merchandise.getTip();
		if (Utils.isEmpty(smallTags) && Utils.isEmpty(tags) && Utils.isEmpty(tip)) {
			// INVISIBLE rather than GONE keeps the line's space, so rows without tags keep the
			// same height.
			holder.tagsView.setVisibility(View.INVISIBLE);
		} else {
			holder.tagsView.setVisibility(View.VISIBLE);
			ArrayList<MTag> mTags = new ArrayList<MTag>();
			// Small tags come first, then regular tags, with null entries dropped; if every entry
			// was null, only the tip text is shown.
			for (MTag mTag : smallTags != null ? smallTags : new ArrayList<MTag>()) {
				if (mTag!=null) {
					mTags.add(mTag);
				}
			}
			for (MTag mTag : tags != null ? tags : new ArrayList<MTag>()) {
				if (mTag!=null) {
					mTags.add(mTag);
				}
			}
			if (!Utils.isEmpty(mTags)) {
				AppCleaner.applyTagsBeforeText(context, holder.tagsView, mTags, tip);
			} else {
				holder.tagsView.setText(tip);
			}
		}

		if (selectMode) {
			// 选中按钮
			holder.selectView.setVisibility(View.VISIBLE);
			// A row counts as selected when its position has an entry, whatever id is stored
			// there.
			if (selectedItems.get(position) != null) {
				holder.selectView.setSelected(true);
			} else {
				holder.selectView.setSelected(false);
			}
			holder.actionLayout.setVisibility(View.GONE);
			// Long click is turned off in select mode, so onItemLongClick fires only in normal
			// mode.
			holder.itemView.setLongClickable(false);
		} else {
			holder.selectView.setVisibility(View.GONE);
			holder.actionLayout.setVisibility(View.VISIBLE);
			holder.itemView.setLongClickable(true);
		}

		// 列表操作
		holder.findSimilarView.setTag(merchandise);
		holder.priceNoticeView.setTag(merchandise);
		holder.inStockNoticeView.setTag(merchandise);
		bindSaleTag(holder, merchandise);
		// Cart views carry the holder rather than the merchandise, so onClick can check
		// isCartClickable and read the current ItemInfo from the row root.
		holder.cartIconView.setTag(holder);
		holder.cartTextView.setTag(holder);
	}

	private void bindSaleTag(ItemViewHolder holder, Merchandise merchandise) {
		 /*是否有货 */
		switch (merchandise.getSaleType()) {
		 case 0:
		 case 2:
		 case 3:
			 setSaleTag(holder, R.drawable.cart_red, null);
			 break;
		 case 1:
		 case 9:
		 case 11:
			 setSaleTag(holder, R.drawable.round_corner_red, merchandise.getSaleTypeName());
			 break;
		 case 4:
		 case 5:
		 case 6:
		 case 7:
		 case 10:
			 setSaleTag(holder, -1, merchandise.getSaleTypeName());
			 break;
		 }
	}

	private void setSaleTag(ItemViewHolder holder, int res, String content) {
		// With a resource and a label, the cart shows a clickable red text button; with a resource
		// and no label, it shows the icon; with res -1, as bindSaleTag passes, it shows plain grey
		// text.
		if (res > 0 && content != null) {
			holder.cartTextView.setText(content);
			holder.cartTextView.setBackgroundResource(res);
			holder.cartTextView.setTextColor(
					holder.cartTextView.getContext().getResources().getColor(R.color.white));
			holder.cartIconView.setVisibility(View.GONE);
			holder.cartTextView.setVisibility(View.VISIBLE);
			holder.setCartClickable(true);
		} else if (res > 0 && content ==null){
			holder.cartIconView.setImageResource(res);
			holder.cartIconView.setVisibility(View.VISIBLE);
			holder.cartTextView.setVisibility(View.GONE);
			holder.setCartClickable(false);
		} else {
			holder.cartTextView.setText(content);
			holder.cartTextView.setTextColor(
					holder.cartTextView.getContext().getResources()
					.getColor(R.color.color_light_grey));
			// Color 0 is fully transparent, which drops a red background left over from a recycled
			// row.
			holder.cartTextView.setBackgroundColor(0);
			holder.cartTextView.setVisibility(View.VISIBLE);
			holder.cartIconView.setVisibility(View.GONE);
			holder.setCartClickable(false);
		}
	}

	/**
	 * Long click on a row: hands the row's merchandise and position, from the ItemInfo tag of the
	 * holder's root, to the item action listener.
	 */
	private static class ItemLongClickListener implements View.OnLongClickListener {

		private final ItemViewHolder holder;
		private final FavoriteMerListAdapter adapter;

		ItemLongClickListener(ItemViewHolder holder, FavoriteMerListAdapter adapter) {
			this.holder = holder;
			this.adapter = adapter;
		}

		@Override
		public boolean onLongClick(View v) {
			Object tag = holder.itemView.getTag();
			// Returning false leaves the long press unconsumed when there is no listener or the
			// row has not been bound yet.
			if (adapter.listener == null || tag == null) {
				return false;
			}
			ItemInfo itemInfo = (ItemInfo) tag;
			adapter.listener.onItemLongClick(itemInfo.getMerchandise(), itemInfo.getPosition());
			return true;
		}
	}

	/**
	 * A fresh instance is made on every bind, so it always holds the merchandise and position of
	 * the row's latest bind.
	 */
	public class ItemInfo {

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

	public interface LoadingChecker {
		boolean isLoadingMore();
	}

	/**
	 * Both views are looked up once, and onBindFooterViewHolder shows exactly one of them.
	 */
	public class FooterViewHolder extends RecyclerView.ViewHolder {
		private View loadingMoreView;
		private View noMoreDataView;

		public FooterViewHolder(View itemView) {
			super(itemView);
			noMoreDataView = itemView.findViewById(R.id.layout_no_more_data);
			loadingMoreView = itemView.findViewById(R.id.layout_loading_more);
		}
	}

	public class ItemViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Starts false and is changed only by setCartClickable, which setSaleTag calls on every
		 * bind.
		 */
		private boolean	   clickable = false;
		private SimpleDraweeView  picView;
		private ImageView selectView;
		private TextView priceReminderView;
		private TextView nameView;
		private TextView memberLevelView;
		private LinearLayout priceTagsLayout;
		private TextView priceView;
		private TextView exclusiveTagView;
		private TextView tagsView;
		private LinearLayout actionLayout;
		private View findSimilarView;
		private View priceNoticeView;
		private View inStockNoticeView;
		private ImageView cartIconView;
		private TextView cartTextView;

		public ItemViewHolder(final View itemView) {
			super(itemView);
			// 商品图片
			picView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
			// 长按选择
			selectView = (ImageView) itemView.findViewById(R.id.iv_item_select);
			// 价格变动提醒
			priceReminderView = (TextView) itemView.findViewById(R.id.tv_price_reminder);
			// 商品名称
			nameView = (TextView) itemView.findViewById(R.id.tv_mer_name);
			// 商品会员等级
			memberLevelView = (TextView) itemView.findViewById(R.id.tv_member_level);
			// 商品价格、绿标签
			priceTagsLayout = (LinearLayout) itemView.findViewById(R.id.layout_price_and_tags);
			// 商品价格
			priceView = (TextView) itemView.findViewById(R.id.tv_price);
			// 专享
			exclusiveTagView = (TextView) itemView.findViewById(R.id.tv_exclusive_tag);
			// 标签
			tagsView = (TextView) itemView.findViewById(R.id.layout_tags);
			/* 列表操作 */
			actionLayout = (LinearLayout) itemView.findViewById(R.id.layout_action);
			// 相似商品
			findSimilarView = itemView.findViewById(R.id.tv_action_find_similar);
			// 价格提醒
			priceNoticeView = itemView.findViewById(R.id.tv_action_price_notice);
			// 到货提醒
			inStockNoticeView = itemView.findViewById(R.id.tv_in_stock_notice);
			// Every clickable child goes to the adapter's single onClick, which tells them apart
			// by view id.
			findSimilarView.setOnClickListener(FavoriteMerListAdapter.this);
			priceNoticeView.setOnClickListener(FavoriteMerListAdapter.this);
			inStockNoticeView.setOnClickListener(FavoriteMerListAdapter.this);
			// 购物车按钮
			cartIconView = (ImageView) itemView.findViewById(R.id.iv_img_shop_cart);
			cartTextView = (TextView) itemView.findViewById(R.id.tv_txt_shop_cart);
			cartIconView.setOnClickListener(FavoriteMerListAdapter.this);
			cartTextView.setOnClickListener(FavoriteMerListAdapter.this);
			// 列表点击
			itemView.setOnClickListener(FavoriteMerListAdapter.this);
			// Created once per holder, but it reads the row tag at the time of the press, so it
			// follows later rebinds.
			itemView.setOnLongClickListener(new ItemLongClickListener(
					this, FavoriteMerListAdapter.this));
		}

		public boolean isCartClickable() {
			return clickable;
		}

		public void setCartClickable(boolean clickable) {
			// Also sets the text view's own clickable flag, so a grey or hidden label gives no
			// pressed feedback.
			this.clickable = clickable;
			cartTextView.setClickable(clickable);
		}
	}
}
