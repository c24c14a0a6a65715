/*
 * A frame that lays a sticky section header over a ListView it builds in onFinishInflate. The
 * header is added after the list so it draws on top. The adapter must be a BaseAdapter that also
 * implements StickyPositionProvider. On each scroll and each data change, updateStickyHeader shows
 * a fresh copy of the item at the last sticky position at or before the first visible row. When
 * the row just before the next sticky position is first, it shifts the header up with that row.
 * The delegating setters and setAdapter do nothing until onFinishInflate has created the list.
 */
package com.calmebex.stickHeader;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class FNStickListView extends FrameLayout
{
	public FNStickListView(Context context)
	{
		super(context);
		this.context = context;
	}
	
	public FNStickListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	
	protected Context context;
	
	protected StickyPositionProvider    adapter;
	
	/**
	 * Holds at most one view, tagged with the adapter position it was built from.
	 */
	protected FrameLayout    headerContainer;
	
	protected StickScrollListener    scrollListener;
	
	protected ListView listView;
	
	protected DataSetObserver dataSetObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			// Forces a rebuild, so the header shows fresh data even if its position is unchanged.
			if(listView != null && headerContainer != null && adapter != null)
			{
				int firstVisibleItem = listView.getFirstVisiblePosition();
				updateStickyHeader(firstVisibleItem, true);
			}
		}

		@Override
		public void onInvalidated()
		{
		}
	};

	protected AbsListView.OnScrollListener innerScrollListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if(scrollListener != null)
			{
				scrollListener.onScrollStateChanged(view, scrollState);
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			if(scrollListener != null)
			{
				scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			// The caller's listener runs before the header is updated.
			updateStickyHeader(firstVisibleItem, false);
		}
	};
	
	protected void updateStickyHeader(int firstVisibleItem, boolean forceUpdate)
	{
		// Also skips when the list has no visible rows yet.
		if(headerContainer == null || adapter == null || adapter.getStickyPositions() == null || listView.getChildAt(0) == null )
		{
			return;
		}
		ArrayList< Integer >    stickyPositions = adapter.getStickyPositions();
		int    currentHeaderPosition = -1;
		if(headerContainer.getChildCount() > 0 && headerContainer.getChildAt(0) != null && headerContainer.getChildAt(0).getTag() != null)
		{
			currentHeaderPosition = (Integer)headerContainer.getChildAt(0).getTag();
		}
		
		boolean positionFound = false;
		// Scanning from the end finds the last sticky position at or before firstVisibleItem,
		// which assumes the list is ascending. Example: positions [0, 5, 12] and firstVisibleItem
		// 7 skip 12 and match 5.
		for(int i = (stickyPositions.size() - 1) ; i >= 0 ; i--)
		{
			if(firstVisibleItem < stickyPositions.get(i))
			{
				continue;
			}
			//sticky position found!!
			positionFound = true;
			if(currentHeaderPosition == -1 || currentHeaderPosition != stickyPositions.get(i) || forceUpdate )
			{
				//header changed 
				headerContainer.removeAllViews();
				// Builds a new view with no convertView or parent, separate from the row shown in
				// the list.
				View stickyView = listView.getAdapter().getView(stickyPositions.get(i), null, null);
				stickyView.setTag(stickyPositions.get(i));
				stickyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				headerContainer.addView(stickyView);
				break;
			}
			
			//no need to update anything,since same sticky position 
			if(  i + 1 < stickyPositions.size()  && (firstVisibleItem == stickyPositions.get(i+1) - 1) )
			{
				//if next position is sticky,translate current sticky header based on 1px before.
				int translate = listView.getChildAt(0).getTop();
				View header = headerContainer.getChildAt(0) ;
				LayoutParams params = (LayoutParams)header.getLayoutParams();
				params.setMargins(0, translate, 0, -translate);
				header.setLayoutParams(params);
			}
			else
			{
				//no translate needed
				
				View header = headerContainer.getChildAt(0) ;
				LayoutParams params = (LayoutParams)header.getLayoutParams();
				// Margins are reset only when they were shifted, which avoids a relayout on every
				// scroll.
				if(params.topMargin != 0)
				{
					//just reset since it is old position
					params.setMargins(0, 0, 0, 0);
					header.setLayoutParams(params);
				}
			}
			break;
		}
		
		// No sticky position at or before the first visible row, for example one before the first
		// header, so the header is cleared.
		if(!positionFound && headerContainer != null  )
		{
			headerContainer.removeAllViews();
		}
		
	}
	
	/**
	 * This and the following setters act on the inner list only, not on this frame.
	 */
	public void setHorizontalScrollBarEnabled (boolean  enabled)
	{
		if(listView != null)
		{
			listView.setHorizontalScrollBarEnabled(enabled);
		}
	}
	
	public void setVerticalScrollBarEnabled (boolean  enabled)
	{
		if(listView != null)
		{
			listView.setVerticalScrollBarEnabled(enabled);
		}
	}
	
	public void setBackgroundColor (int  color)
	{
		if(listView != null)
		{
			listView.setBackgroundColor(color);
		}
	}
	
	public void addFooterView(View view)
	{
		if(listView != null)
		{
			listView.addFooterView(view);
		}
	}
	
	public boolean removeFooterView(View view)
	{
		if(listView != null)
		{
			return  listView.removeFooterView(view);
		}
		return false;
	}
	
	public int  getFooterViewsCount()
	{
		if(listView != null)
		{
			return  listView.getFooterViewsCount();
		}
		return 0;
	}
	
	public void setDividerHeight(int height)
	{
		if(listView != null)
		{
			listView.setDividerHeight(height);
		}
	}
	
	public void setCacheColorHint(int color)
	{
		if(listView != null)
		{
			listView.setCacheColorHint(color);
		}
	}
	
	public void setSelector(int drawableId)
	{
		if(listView != null)
		{
			listView.setSelector(drawableId);
		}
	}
 
    public void setAdapter (StickyPositionProvider adapter)
	{
		// Null and adapters that are not a BaseAdapter are ignored.
		if(!(adapter instanceof BaseAdapter)) { 
			return;
		}
		if(listView != null)
		{
			if(this.adapter != null && this.adapter != adapter)
			{
				((BaseAdapter)this.adapter).unregisterDataSetObserver(dataSetObserver);
			}
			this.adapter = adapter;
			// Unregisters first so the observer is registered once even if this adapter is set
			// again; the exception thrown for an unregistered observer is swallowed.
			if(this.adapter != null && dataSetObserver != null ){
	            try{
	            	((BaseAdapter)adapter).unregisterDataSetObserver(dataSetObserver);
	            }catch(Exception e ){
	            
	            }
	        }
			listView.setAdapter((ListAdapter)this.adapter);
			((BaseAdapter)adapter).registerDataSetObserver(dataSetObserver);
		}
	}
	
	public void setOnScrollListener(StickScrollListener scrollListener)
	{
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// The list and header are created here, so the list exists only after inflation.
		listView = new ListView(context);
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(listView);
		
		headerContainer = new FrameLayout(context);
		headerContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(headerContainer);

		listView.setOnScrollListener(innerScrollListener);
	}
	
	public interface StickyPositionProvider
	{
		ArrayList<Integer> getStickyPositions();
	}
	
	public interface StickScrollListener extends AbsListView.OnScrollListener
	{
		
	}
}
