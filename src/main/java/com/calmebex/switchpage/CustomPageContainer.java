/*
 * Keeps a stack of list pages, each held as a key list, an optional value list and a scroll
 * position, with currentPageIndex pointing at the page on screen. The first non-empty page goes
 * through resetWithData, which fills page1 and basePage directly. Later pages go through
 * addPageAt, which fills backPage and slides once that page has laid out. goBack pops the top
 * entry, refills basePage and backPage with the entry below, and slides in only after both have
 * laid out. initPageAdapters must run before any of this, because every other method casts the
 * page adapters to T.
 */
package com.calmebex.switchpage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * Page container that shows its pages as list views.
 * 
 */
public class CustomPageContainer<V, K, T extends PageAdapter>
		extends
			BasePageContainer {

	public CustomPageContainer(Context context) {
		super(context);
	}

	public CustomPageContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomPageContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Every page the base container asks for is a list page whose item clicks go through this
	 * container's click handling.
	 */
	@Override
	protected BasePageView createPage(Context context, State state) {
		return createListPageView(context, state);
	}

	/**
	 * basePage gets baseAdapter itself, while page1 and page2 each get a new instance of the same
	 * class. That class needs a public constructor taking only a Context; otherwise the exception
	 * is printed and page1 and page2 keep whatever adapters they had.
	 */
	@SuppressWarnings("unchecked")
	public void initPageAdapters(T baseAdapter, Context context) {
		basePage.setPageAdapter(baseAdapter);

		try {
			Class<?> clazz = baseAdapter.getClass();
			Constructor<?> constructor = clazz.getConstructor(Context.class);
			T controlAdapter1 = (T) constructor.newInstance(context);
			T controlAdapter2 = (T) constructor.newInstance(context);

			page1.setPageAdapter(controlAdapter1);
			page2.setPageAdapter(controlAdapter2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ItemClickListener itemClickListener;
	private PageChangeListener pageChangeListener;

	/**
	 * An entry is added only for pages pushed with non-empty values, so every reader first checks
	 * that size is greater than currentPageIndex.
	 */
	private ArrayList<ArrayList<V>> valueLists = new ArrayList<ArrayList<V>>();
	private ArrayList<ArrayList<K>> keyLists = new ArrayList<ArrayList<K>>();
	/**
	 * Scroll position stored for each page, restored by slideInPage when goBack returns to that
	 * page.
	 */
	private ArrayList<Integer> positions = new ArrayList<Integer>();
	private int currentPageIndex = 0;

	/**
	 * Flags set by the two layout listeners in goBack; the slide-in starts only once both are
	 * true.
	 */
	private boolean leftLayoutDone = false;
	private boolean rightLayoutDone = false;

	public interface ItemClickListener {
		void onItemClicked(AdapterView<?> parent, View view, int position,
				Object value, Object key);
	}

	public interface PageChangeListener {
		void onPageChanged(int index);
	}

	/**
	 * Stays true until resetWithData first runs with non-null keys.
	 */
	private boolean initial = true;

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	/**
	 * Restarts the stack with keys only, scrolled to the top.
	 */
	private void resetKeys(ArrayList<K> keys) {
		resetWithData(keys, null, 0);
	}

	/**
	 * Null keys change nothing. Otherwise the key and position stacks are replaced with a single
	 * entry, but valueLists is replaced only when values is non-empty. page1 and basePage are
	 * filled directly, with no layout wait and no slide.
	 */
	@SuppressWarnings("unchecked")
	private void resetWithData(ArrayList<K> keys, @Nullable ArrayList<V> values,
			int position) {
		if (keys != null) {
			initial = false;

			currentPageIndex = 0;

			keyLists = new ArrayList<ArrayList<K>>();
			keyLists.add(keys);

			positions = new ArrayList<Integer>();
			positions.add(position);

			if (values != null && !values.isEmpty()) {
				valueLists = new ArrayList<ArrayList<V>>();
				valueLists.add(values);

				((T) page1.getPageAdapter()).setItemsWithValues(keys, values);
				((T) basePage.getPageAdapter())
						.setItemsWithValues(keys, values);
			} else {
				((T) page1.getPageAdapter()).setItems(keys);
				((T) basePage.getPageAdapter()).setItems(keys);
			}

			// Both adapters are notified before the scroll position is set, so the selection
			// applies to the new rows.
			page1.getPageAdapter().notifyDataSetChanged();
			basePage.getPageAdapter().notifyDataSetChanged();

			page1.setViewScrollPosition(position);
			basePage.setViewScrollPosition(position);
		}
	}

	/**
	 * Pushes a page with keys only, scrolled to the top.
	 */
	public void addKeysPage(ArrayList<K> keys, boolean animated) {
		addPage(keys, null, animated);
	}

	/**
	 * Pushes a page scrolled to the top.
	 */
	public void addPage(ArrayList<K> keys, ArrayList<V> values,
			boolean animated) {
		addPageAt(keys, values, 0, animated);
	}

	@SuppressWarnings("unchecked")
	public void addPageAt(final ArrayList<K> keys, ArrayList<V> values,
			final int position, final boolean animated) {
		// With an empty stack at index 0, the first non-empty keys become the root page, and the
		// listener is told index 0.
		if (currentPageIndex == 0 && keyLists.size() == 0
				&& (keys != null && !keys.isEmpty())) {
			// if it's the first page, reset it
			resetWithData(keys, values, position);
			if (pageChangeListener != null) {
				pageChangeListener.onPageChanged(currentPageIndex);
			}
			return;
		}

		// Empty or null keys are ignored, including when the stack is still empty.
		if (keys == null || keys.isEmpty()) {
			// do nothing if it has no data
			return;
		}

		// A push during an animation is dropped, not queued, so the stacks never run ahead of what
		// is shown.
		if (!isAnimationIdle()) {
			return;
		}

		// The index is raised and the listener told before the slide has run.
		currentPageIndex += 1;

		if (pageChangeListener != null) {
			pageChangeListener.onPageChanged(currentPageIndex);
		}

		keyLists.add(keys);
		positions.add(position);

		if (values != null && !values.isEmpty()) {
			valueLists.add(values);

			((T) backPage.getPageAdapter()).setItemsWithValues(keys, values);
		} else {
			((T) backPage.getPageAdapter()).setItems(keys);
		}

		// set keys to the back page first and wait for layout job done before sliding
		backPage.getPageAdapter().notifyDataSetChanged();
		// The slide waits for backPage to lay out its new rows. The listener removes itself so it
		// slides only once.
		backPage.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						slideOutPage(position, animated);

						// Below API 16 only the deprecated removal method exists.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							removeLayoutListenerLegacy(
									backPage.getViewTreeObserver(), this);
						} else {
							removeLayoutListener(backPage.getViewTreeObserver(),
									this);
						}
					}
				});
	}

	@SuppressWarnings("deprecation")
	private void removeLayoutListenerLegacy(ViewTreeObserver observer,
			OnGlobalLayoutListener listener) {
		observer.removeGlobalOnLayoutListener(listener);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void removeLayoutListener(ViewTreeObserver observer,
			OnGlobalLayoutListener listener) {
		observer.removeOnGlobalLayoutListener(listener);
	}

	/**
	 * Returns false when there is no previous page. It returns true otherwise, including while an
	 * animation is running, when nothing is popped.
	 */
	public boolean goBack(final boolean animated) {
		if (hasPreviousPage()) {
			if (!isAnimationIdle()) {
				return true;
			}

			// Clears flags left by an earlier go-back so that neither listener can slide before
			// its own page has laid out.
			leftLayoutDone = false;
			rightLayoutDone = false;

			// The top entry is popped before the index is lowered, so the removal uses the index
			// of the page being left.
			keyLists.remove(currentPageIndex);
			positions.remove(currentPageIndex);

			// The value stack is popped only when it holds an entry at this index.
			if (valueLists != null && valueLists.size() > currentPageIndex) {
				valueLists.remove(currentPageIndex);
			}

			currentPageIndex -= 1;

			if (pageChangeListener != null) {
				pageChangeListener.onPageChanged(currentPageIndex);
			}

			// Both basePage and backPage get the entry now on top.
			if (valueLists != null && valueLists.size() > currentPageIndex) {
				// reset the items for both sides so that it wouldn't out of date
				((T) basePage.getPageAdapter()).setItemsWithValues(
						keyLists.get(currentPageIndex),
						valueLists.get(currentPageIndex));
				((T) backPage.getPageAdapter()).setItemsWithValues(
						keyLists.get(currentPageIndex),
						valueLists.get(currentPageIndex));
			} else {
				((T) basePage.getPageAdapter()).setItems(keyLists
						.get(currentPageIndex));
				((T) backPage.getPageAdapter()).setItems(keyLists
						.get(currentPageIndex));
			}
			basePage.getPageAdapter().notifyDataSetChanged();
			backPage.getPageAdapter().notifyDataSetChanged();

			// Whichever of these two listeners fires second starts slideInPage with the position
			// saved for that page.
			backPage.getViewTreeObserver().addOnGlobalLayoutListener(
					new OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							rightLayoutDone = true;
							if (leftLayoutDone && rightLayoutDone) {
								slideInPage(positions.get(currentPageIndex),
										animated);
							}

							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								removeLayoutListenerLegacy(
										backPage.getViewTreeObserver(), this);
							} else {
								removeLayoutListener(
										backPage.getViewTreeObserver(), this);
							}
						}
					});

			basePage.getViewTreeObserver().addOnGlobalLayoutListener(
					new OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							leftLayoutDone = true;
							if (leftLayoutDone && rightLayoutDone) {
								slideInPage(positions.get(currentPageIndex),
										animated);
							}

							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								removeLayoutListenerLegacy(
										basePage.getViewTreeObserver(), this);
							} else {
								removeLayoutListener(
										basePage.getViewTreeObserver(), this);
							}
						}
					});

			return true;
		}
		return false;
	}

	/**
	 * State for ignoring repeated clicks, shared by every list page this container creates.
	 */
	private int lastClickedHash = 0;
	private long lastClickTime = 0;

	protected ListPageView createListPageView(Context context, final State state) {
		ListPageView listPageView = new ListPageView(context);
		listPageView.getListView().setOnItemClickListener(
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Clicks on a page created in State.BASEPAGE never reach the listener.
						if (state != State.BASEPAGE) {
							// if it's not the state that will be expand, ignore
							long clickInterval = System.currentTimeMillis()
									- lastClickTime;
							int parentID = parent.hashCode();
							// A click on a different list, or at least 1000 ms after the last one,
							// is delivered. A repeat on the same list is dropped and also restarts
							// the timer. For example, taps at 0, 600 and 1300 ms: only the first
							// fires, because 1300 - 600 = 700 < 1000.
							if (lastClickedHash != parentID
									|| clickInterval >= 1000) {
								lastClickedHash = parentID;
								lastClickTime = System.currentTimeMillis();

								if (itemClickListener != null) {
									// The value is null when valueLists has no entry at the
									// current index.
									itemClickListener.onItemClicked(parent,
											view, position,
											valueLists.size() > currentPageIndex
													? valueLists
															.get(currentPageIndex)
															.get(position)
													: null,
											keyLists.get(currentPageIndex)
													.get(position));
								}											
							} else {
								// in a short time, we ignore the clicks from
								// the same parent
								lastClickTime = System.currentTimeMillis();
							}
						}
					}
				});
		return listPageView;
	}

	/**
	 * True only when the stack holds entries and the index is above the root.
	 */
	private boolean hasPreviousPage() {
		return keyLists != null && !keyLists.isEmpty() && currentPageIndex > 0;
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	/**
	 * Returns the adapter of frontPage, whatever page that is at the moment.
	 */
	@SuppressWarnings("unchecked")
	public T getCurrentPageAdapter() {
		return (T) frontPage.getPageAdapter();
	}

	public boolean isInitial() {
		return initial;
	}

	/**
	 * Writes the front page adapter's current data back into the stacks at currentPageIndex.
	 */
	public void saveCurrentPageData(boolean notify) {
		saveDataAt(notify, currentPageIndex);
	}

	/**
	 * The set calls need an existing entry at index: in keyLists always, and in valueLists when
	 * getValues is non-null. Otherwise ArrayList throws IndexOutOfBoundsException.
	 */
	@SuppressWarnings("unchecked")
	private void saveDataAt(boolean notify, int index) {
		keyLists.set(index, frontPage.getPageAdapter().getItems());

		if (frontPage.getPageAdapter().getValues() != null) {
			valueLists.set(index,
					(ArrayList<V>) frontPage.getPageAdapter().getValues());
		}

		if (notify) {
			frontPage.getPageAdapter().notifyDataSetChanged();
		}
	}
}
