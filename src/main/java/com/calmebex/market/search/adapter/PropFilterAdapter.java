/*
 * Binds a tree of filters into a RecyclerView list, where each child of the root filter becomes
 * one row whose layout is chosen from its form and subform values. getItemViewType and
 * onBindViewHolder test those values in the same order, so each holder cast during binding matches
 * the holder created in onCreateViewHolder. Option children are laid out three per row of
 * checkboxes by bindButtonRow and bindCheckBox, which report toggles through the check listener.
 * Next-page rows and append buttons pass their filter to the item click listener, and the price
 * row writes typed bounds back into its filter.
 */
package com.calmebex.market.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.search.model.PropFilter;
import com.calmebex.market.search.view.FilterView;
import com.calmebex.market.utils.Utils;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class PropFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	private Context mContext;
	private BaseFilter rootFilter = null;
	private FilterView.ItemClickListener itemClickListener = null;
	private FilterView.CheckChangeListener checkListener = null;
	private FilterView.PriceTouchListener priceTouchListener = null;
	/**
	 * When true, checkbox backgrounds and hint colours use the fast variants. The setter does not
	 * refresh the list, so only rows bound afterwards change.
	 */
	private boolean isFast = false;
	
	public PropFilterAdapter(Context context) { mContext = context; }
	
	/**
	 * Replacing the root redraws every row; each direct child of the root is one list row.
	 */
	public void setRootFilter(BaseFilter root){ 
		rootFilter = root;
		notifyDataSetChanged();
	}
	
	public void setIsFast(boolean is){ isFast = is; }
	
	public void setOnItemClickListener(FilterView.ItemClickListener listener){ this.itemClickListener = listener; }
	public void setOnCheckListener(FilterView.CheckChangeListener listener){ this.checkListener = listener; }
	public void setPriceTouchListener(FilterView.PriceTouchListener priceTouchListener){  this.priceTouchListener = priceTouchListener; }
	
	@Override
	public int getItemCount() {
		return rootFilter == null ? 0 : rootFilter.getChildren().size();
	}

	@Override
	public int getItemViewType(int position) {
		// Checks run in a fixed order: form 3, then form 4, then subform 2, then subform 3, else
		// common. A filter with form 3 and subform 2 therefore gets a next-page row.
		// onBindViewHolder repeats this order so its casts stay valid.
		int viewType = ViewType.COMMON.value;
		if(position < rootFilter.getChildren().size()){
			BaseFilter subFilter = rootFilter.getChildren().get(position);
			//quickfilter == 按钮，下级页面
			if(subFilter.getForm() == 3)
				viewType = ViewType.ITEM_NEXT_PAGE.value;
			else if(subFilter.getForm() == 4) 
				viewType = ViewType.BUTTON_FILTER.value;
			else if(subFilter.getSubform() == 2)
				viewType = ViewType.PRICE.value;
			else if(subFilter.getSubform() == 3)
				viewType = ViewType.ITEM_NEXT_PAGE.value;
		}
		return viewType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Layouts are picked purely by the view type value, so an unknown value falls back to the
		// common layout.
		RecyclerView.ViewHolder vh = null;
		View v;
		if(viewType == ViewType.ITEM_NEXT_PAGE.value){
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_item_filter_prop_click_to_next_page, parent, false);
			vh = new NextPageViewHolder(v);
		}else if(viewType == ViewType.BUTTON_FILTER.value){
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_view_buttons_filter_item, parent, false);
			vh = new ButtonsViewHolder(v);
		}else if(viewType == ViewType.PRICE.value) {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_item_filter_prop_price_layout, parent, false);
			vh = new PriceViewHolder(v);	
		}else
		{
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_item_filter_prop_common_layout, parent, false);
			vh = new CommonViewHolder(v);
		}
			
		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
		if(holder == null || rootFilter == null) return;
		if(pos >= 0 && pos < rootFilter.getChildren().size()){
			final BaseFilter item = rootFilter.getChildren().get(pos);
			final ArrayList<BaseFilter> children = item.getChildren();
			// When is_quick is 1, the last child is left out of the option count. For example, 7
			// children give 6 options, laid out in 2 rows.
			boolean isExtendItem  = (item.getIs_quick() == 1) ? true:false;
			int QuickFilterSize =  isExtendItem ? children.size() -1 : children.size();
			if(item.getForm() == 3) {
				NextPageViewHolder npvh = (NextPageViewHolder)holder;
				npvh.filter = item;
				npvh.dividerView.setVisibility(View.GONE);
				npvh.nameView.setText(item.getName());
				// This branch requires form-3 items to be PropFilter instances. A non-empty key is
				// shown as the hint, shortened by its GBK byte length.
				String key = ((PropFilter)item).getKey();
				if(!Utils.isEmpty(key)) npvh.hintView.setText(shortenName(key));
				else npvh.hintView.setText(null);
				npvh.itemView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(itemClickListener != null) {
							// The filter is read from the view's tag, which the holder's
							// constructor sets to the holder itself, rather than from the captured
							// item.
							NextPageViewHolder viewHolder = (NextPageViewHolder)v.getTag();
							itemClickListener.onItemClick(viewHolder.filter);
							Utils.hideSoftKeyBoard(v);
						}
					}
				});
			}
			else if(item.getForm() == 4) {
				ButtonsViewHolder bvh = (ButtonsViewHolder)holder;
				if(QuickFilterSize > 0) {
					bvh.buttonsLayout.setVisibility(View.VISIBLE);
					// Row count is the ceiling of options divided by three. For example, 7 options
					// give 2 + 1 = 3 rows.
					int count = (QuickFilterSize / 3) + ((QuickFilterSize % 3 > 0)?1:0);
					for(int i = 0; i < count; i++)
					{
						// An existing child row at index i is reused; a missing one is inflated
						// and appended by bindButtonRow.
						bindButtonRow(item, bvh.buttonsLayout.getChildAt(i), bvh.buttonsLayout, children, QuickFilterSize, pos, i);
					}
					// Rows left over from an earlier binding with more options are hidden rather
					// than removed, so they can be reused later.
					int viewCount = bvh.buttonsLayout.getChildCount();
					if(viewCount > count){
						for(int i = count; i < viewCount; i++){
							bvh.buttonsLayout.getChildAt(i).setVisibility(View.GONE);
						}
					}
				}
				else
					bvh.buttonsLayout.setVisibility(View.GONE);
			}
			else if(item.getSubform() == 2) {
				PriceViewHolder pvh = (PriceViewHolder)holder;
				pvh.filter = item;
				pvh.nameView.setText(item.getName());
				String min = item.getMin();
				String max = item.getMax();
				// A "0"/"0" range is shown as two empty boxes; syncRange writes "0"/"0" back when
				// both boxes are empty, so the two states map onto each other.
				if(min != null && "0".equals(min) && max != null && "0".equals(max))
				{
					min = "";
					max = "";
				}
				pvh.minEdit.setText(min);
				pvh.maxEdit.setText(max);
			}
			else if(item.getSubform() == 3){
				NextPageViewHolder npvh = (NextPageViewHolder)holder;
				npvh.filter = item;
				npvh.dividerView.setVisibility(View.VISIBLE);
				npvh.nameView.setText(item.getName());
				npvh.hintView.setText(item.getHint());
				if(isFast){ npvh.hintView.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast)); }

				npvh.itemView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(itemClickListener != null){							
							NextPageViewHolder viewHolder = (NextPageViewHolder)v.getTag();
							itemClickListener.onItemClick(viewHolder.filter);
							Utils.hideSoftKeyBoard(v);
						}						
					}
				});
			
			}
			else{
				CommonViewHolder cvh = (CommonViewHolder)holder;
				
				cvh.setFilter(item);					
				// This is reset before binding so the title click handler never acts on a row
				// count left from a previous filter when this one has no options.
				cvh.rowCount = 0;
				cvh.nameView.setText(item.getName());
				String hint = item.getHint();
				if(hint.length() > 0){
					cvh.setTotalText(hint);
					if(isFast){cvh.getTotalView().setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));}
					else cvh.getTotalView().setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary));
				}else{
					// An empty hint shows the "all" label in the colour captured when the holder
					// was created.
					cvh.getTotalView().setText("全部");
					cvh.getTotalView().setTextColor(cvh.defaultTextColor);
				}
				cvh.iconView.setImageResource(!item.isItemOpen() ? R.drawable.rtfn_icon_arrow_down : R.drawable.rtfn_icon_arrow_up);
				if(QuickFilterSize > 0) {
					// The first row is bound into showLayout itself, which acts as the row view,
					// so its first three children are the checkboxes.
					bindButtonRow(item, cvh.showLayout, cvh.showLayout, children, QuickFilterSize, pos, 0);
					int rowCount = (QuickFilterSize / 3 + ((QuickFilterSize % 3 > 0) ? 1 : 0));
					cvh.rowCount = rowCount;
					if(rowCount > 1 && item.isItemOpen())
						cvh.moreLayout.setVisibility(View.VISIBLE);
					else cvh.moreLayout.setVisibility(View.GONE);
					if(rowCount > 1){
						// subform 5 shows at most three rows
						int count = item.getSubform() == 5 ? (rowCount > 3 ? 3 : rowCount) : rowCount;
						for(int i = 1; i < count; i++)
						{
							bindButtonRow(item, cvh.moreLayout.getChildAt(i - 1), cvh.moreLayout, children, QuickFilterSize, pos, i);
						}
						int viewCount = cvh.moreLayout.getChildCount();
						if(viewCount > count-1){
							for(int i = count-1; i < viewCount; i++){
								cvh.moreLayout.getChildAt(i).setVisibility(View.GONE);
							}
						}
					}
											
					
					cvh.getTitleLayout().setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							CommonViewHolder cv = (CommonViewHolder)v.getTag();
							// The icon is chosen from the state before the flip, so a closed item
							// shows the up arrow as it opens.
							cv.iconView.setImageResource(cv.filter.isItemOpen() ? R.drawable.rtfn_icon_arrow_down : R.drawable.rtfn_icon_arrow_up);
							cv.filter.setItemOpen(!cv.filter.isItemOpen());
							
							// moreLayout is only toggled when there is more than one row; a single
							// row stays in showLayout.
							if(cv.rowCount > 1){
								if(cv.moreLayout.getVisibility() == View.GONE )
									cv.moreLayout.setVisibility(View.VISIBLE);
								else cv.moreLayout.setVisibility(View.GONE);
							}	
							
							Utils.hideSoftKeyBoard(v);
						}
					});
				}else{
					cvh.showLayout.setVisibility(View.GONE);
					cvh.moreLayout.setVisibility(View.GONE);
					cvh.titleLayout.setOnClickListener(null);
				}
			}
		}
	}

	/**
	 * Holds the collapsible title plus the first option row (showLayout) and the remaining rows
	 * (moreLayout). Both the item view and the title carry this holder as their tag, so click
	 * handlers can recover it.
	 */
	public class CommonViewHolder extends RecyclerView.ViewHolder{
		
		private LinearLayout titleLayout;
		private TextView nameView;
		private TextView totalView;
		private ImageView iconView;
		private int defaultTextColor;
		private BaseFilter filter;
		private	LinearLayout showLayout;
		private	LinearLayout moreLayout;
		private int rowCount;
		
		public CommonViewHolder(View itemView) {
			super(itemView);
			titleLayout = (LinearLayout)itemView.findViewById(R.id.layout_name_title);
			nameView = (TextView)itemView.findViewById(R.id.tv_name);
			totalView = (TextView)itemView.findViewById(R.id.tv_total);
			iconView = (ImageView)itemView.findViewById(R.id.iv_icon);
			// The colour is captured before any binding changes it, so rows with an empty hint can
			// return to the layout's default.
			defaultTextColor = totalView.getCurrentTextColor();
			showLayout = (LinearLayout)itemView.findViewById(R.id.layout_filter_show);
			moreLayout = (LinearLayout)itemView.findViewById(R.id.layout_filter_more);
			
			itemView.setTag(this);
			titleLayout.setTag(this);
		}

		public LinearLayout getTitleLayout() {
			return titleLayout;
		}

		public TextView getNameView() {
			return nameView;
		}

		public TextView getTotalView() {
			return totalView;
		}
		
		public ImageView getIcon() {
			return iconView;
		}

		public BaseFilter getFilter() {
			return filter;
		}

		public void setFilter(BaseFilter filter) {
			this.filter = filter;
		}
		
		public void setTotalText(String text){
			totalView.setText(text);
		}
	}
	
	public static class NextPageViewHolder extends RecyclerView.ViewHolder{

		private View dividerView;
		private TextView nameView;
		private TextView hintView;
		private BaseFilter filter;
		
		public NextPageViewHolder(View itemView) {
			super(itemView);
			dividerView = itemView.findViewById(R.id.v_filter_divider);
			nameView = (TextView)itemView.findViewById(R.id.tv_name);
			hintView = (TextView)itemView.findViewById(R.id.tv_total);
			
			itemView.setTag(this);
		}
	}
	
	/**
	 * Each edit box keeps its text to a plain decimal with at most two fraction digits. Every
	 * change is pushed into the bound filter through syncRange.
	 */
	private class PriceViewHolder extends RecyclerView.ViewHolder{
		private TextView nameView;
		private EditText minEdit;
		private EditText maxEdit;
		private BaseFilter filter;
		
		public PriceViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView)itemView.findViewById(R.id.tv_name);
			minEdit = (EditText)itemView.findViewById(R.id.et_min);
			minEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(filter != null){
						// For example, "12.345" has its dot at index 2, leaving 6 - 1 - 2 = 3
						// fraction digits, so it is cut to "12.34". Each setText here fires this
						// watcher again with the new text.
						if(s.toString().contains(".")){  
					        if(s.length()-1-s.toString().indexOf(".")>2){  
					          s = s.toString().subSequence(0, s.toString().indexOf(".")+3);  
					          minEdit.setText(s);  
					          minEdit.setSelection(s.length());  
					        }
					        // A lone "." becomes "0.", and the cursor is placed after both
					        // characters.
					        if(s.toString().trim().equals(".")){  
					        	s= "0"+s;  
					        	minEdit.setText(s);  
					        	minEdit.setSelection(2);  
					        }
						}
						// A leading zero followed by anything other than a dot, such as "05",
						// collapses the box to "0".
						if(s.toString().startsWith("0") && s.toString().trim().length()>1&&!s.toString().substring(1, 2).equals(".")){  
							minEdit.setText(s.subSequence(0, 1));  
							minEdit.setSelection(1);
							minEdit.setText("0");
				        }  
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {					
					// This runs after every edit, including the rewrites made in onTextChanged, so
					// the filter always reflects the final text.
					syncRange();
				}
			});
			maxEdit = (EditText)itemView.findViewById(R.id.et_max);
			maxEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(filter != null){
						if(s.toString().contains(".")){  
					        if(s.length()-1-s.toString().indexOf(".")>2){  
					          s = s.toString().subSequence(0, s.toString().indexOf(".")+3);  
					          maxEdit.setText(s);  
					          maxEdit.setSelection(s.length());  
					        }
					        if(s.toString().trim().equals(".")){  
					        	s= "0"+s;  
					        	maxEdit.setText(s);  
					        	maxEdit.setSelection(2);  
					        }
						}
				        if(s.toString().startsWith("0") && s.toString().trim().length()>1&&!s.toString().substring(1, 2).equals(".")){
				        	maxEdit.setText(s.subSequence(0, 1));  
				        	maxEdit.setSelection(1);
				        	maxEdit.setText("0");
				        }  
			        }  
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {					
					 syncRange();
				}
			});
			minEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The handler returns false so the EditText still receives the touch and takes
					// focus.
					if(event.getAction() == MotionEvent.ACTION_DOWN && priceTouchListener != null){
						priceTouchListener.onPriceTouch();
					}
					return false;
				}
			});
			maxEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN && priceTouchListener != null){
						priceTouchListener.onPriceTouch();
					}
					return false;
				}
			});
		}
		
		private void syncRange(){
			if(filter != null){
				String sMin = minEdit.getText().toString().trim();
				String sMax = maxEdit.getText().toString().trim();
				// When both bounds are present and reversed they are swapped. For example, min
				// "50" and max "10" store min "10" and max "50".
				if(!Utils.isEmpty(sMin) && !Utils.isEmpty(sMax)){
					float min = Float.parseFloat(sMin);
					float max = Float.parseFloat(sMax);
					if(min > max){
						filter.setMin(sMax);
						filter.setMax(sMin);
					}else{
						filter.setMin(sMin);
						filter.setMax(sMax);
					}
				}else if(Utils.isEmpty(sMin) && Utils.isEmpty(sMax)){
					filter.setMin("0");
					filter.setMax("0");
				}else if(Utils.isEmpty(sMin)){
					// A single empty side is stored as an empty string, while both empty are
					// stored as "0", matching the blank display rule in binding.
					filter.setMin("");
					filter.setMax(sMax);
				}else if(Utils.isEmpty(sMax)){
					filter.setMax("");
					filter.setMin(sMin);
				}
				// The new bounds are committed by confirmTmp right after they are set, on every
				// keystroke.
				filter.confirmTmp();
			}
		}
	}
	
	public static class ButtonsViewHolder extends RecyclerView.ViewHolder{
		private LinearLayout buttonsLayout;
		
		public ButtonsViewHolder(View itemView) {
			super(itemView);
			buttonsLayout = (LinearLayout)itemView.findViewById(R.id.layout_filter_buttons);
		}
	}
	
	/**
	 * Binds row i to options i*3, i*3+1 and i*3+2. Slots beyond total become INVISIBLE, so the
	 * remaining checkboxes keep their width positions. The fourth child of the row is the append
	 * button.
	 */
	private void bindButtonRow(final BaseFilter parent, View row, ViewGroup parentView, ArrayList<BaseFilter> children, int total, final int pos, final int i){
		ViewGroup rowView;
		if(row == null){
			rowView = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.rtfn_view_buttons_filter_layout, parentView, false);
			parentView.addView(rowView);
		}else{
			rowView = (ViewGroup)row;
			rowView.setVisibility(View.VISIBLE);
		}
		
		CheckBox cb1 = (CheckBox) rowView.getChildAt(0);
		CheckBox cb2 = (CheckBox) rowView.getChildAt(1);
		CheckBox cb3 = (CheckBox) rowView.getChildAt(2);
		View ap = rowView.getChildAt(3);
		
		if(isFast){cb1.setBackgroundResource(R.drawable.rtfn_fast_filter_button_bg);}
		bindCheckBox(cb1, children.get(i * 3 + 0), pos, i * 3 + 0);
		
		if(total > i * 3 + 1){
			if(isFast){cb2.setBackgroundResource(R.drawable.rtfn_fast_filter_button_bg);}
			bindCheckBox(cb2, children.get(i * 3 + 1), pos, i * 3 + 1);
			if(total > i * 3 + 2){
				// subform 5: the third row shows an append button in place of the third checkbox
				if(parent.getSubform() == 5 && i == 2){
					cb3.setVisibility(View.GONE);
					ap.setVisibility(View.VISIBLE);
					ap.setTag(parent);
					ap.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if(itemClickListener != null){
								itemClickListener.onItemClick((BaseFilter)view.getTag());
								Utils.hideSoftKeyBoard(view);
							}
							
						}
					});
				}else{
					if(isFast){cb3.setBackgroundResource(R.drawable.rtfn_fast_filter_button_bg);}
					bindCheckBox(cb3, children.get(i * 3 + 2), pos, i * 3 + 2);
					// A reused row may carry an append button from an earlier binding, so it is
					// hidden and its click listener cleared here.
					if(ap != null){
						ap.setVisibility(View.GONE);
						ap.setOnClickListener(null);
					}
				}
			}else{
				cb3.setVisibility(View.INVISIBLE);
				if(parent.getSubform() == 5 && i == 2){
					ap.setVisibility(View.GONE);
				}
			}
		}else{
			cb2.setVisibility(View.INVISIBLE);
			cb3.setVisibility(View.INVISIBLE);
			if(parent.getSubform() == 5 && i == 2){
				ap.setVisibility(View.GONE);
			}
		}
	}
	
	private void bindCheckBox(CheckBox cb, BaseFilter filter, final int pos, final int i){
		// The old listener is removed before setChecked so that restoring the state on a recycled
		// view does not report a change for the previous row.
		cb.setOnCheckedChangeListener(null);
		final String name = filter.getName();
		cb.setText(name);
		cb.setChecked(filter.isSelectedOP());
		cb.setVisibility(View.VISIBLE);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if(checkListener != null){
					// The callback receives the list position, the option index within that row's
					// children, the new state and the option name.
					checkListener.onCheckChanged(pos, i, b,name);
				}
			}
		});
	}

	public static enum ViewType{
		ITEM_NEXT_PAGE(1),
		BUTTON_FILTER(2),
		PRICE(3),
		COMMON(4);
		public final int value;
		ViewType(int value){ this.value = value; }
		/**
		 * Returns null when no constant has the given value.
		 */
		public static ViewType fromValue(int value) {
			ViewType[] tags = ViewType.values();
			for(ViewType item : tags){ if(item.value == value){ return item; } }
			return null;
		}
	}
	
	private String shortenName(String name){
		// Names over 20 GBK bytes are cut down. For example, 15 two-byte characters (30 bytes)
		// lose one character at a time until 10 remain (20 bytes), and then "..." is appended.
		return (!Utils.isEmpty(name) && name.getBytes(Charset.forName("GBK")).length > 20) ? shortenNameRecursive(name) : name;
	}
	
	private String shortenNameRecursive(String name){
		name = name.substring(0, name.length()-1);
		return (name.getBytes(Charset.forName("GBK")).length > 20) ? shortenNameRecursive(name) : (name+"...");
	}
}
