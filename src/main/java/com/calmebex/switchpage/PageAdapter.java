package com.calmebex.switchpage;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * User defined adapter.
 * 
 */
public abstract class PageAdapter<T, K> extends BaseAdapter {

	/**
	 * CustomPageContainer calls this exact constructor reflectively, so subclasses must keep a
	 * public one that takes only a Context. The context is not stored here.
	 */
	public PageAdapter(Context context) {

	}

	/**
	 * Set items for current page with keys.
	 * @param keys key set
	 */
	public abstract void setItems(ArrayList<T> keys);
	
	/**
	 * Set items for current page with keys and values.
	 * @param keys key set
	 * @param values value set
	 */
	public abstract void setItemsWithValues(ArrayList<T> keys, ArrayList<K> values);

	/**
	 * Get corresponding keys for the current page items.
	 * @return ArrayList<T> the keys
	 */
	public abstract ArrayList<T> getItems();

	/**
	 * Get corresponding values for the current page items.
	 * @return ArrayList<K> the values
	 */
	public abstract ArrayList<K> getValues();
}
