// Replacement for the swipe library's recycler item manager: keeps which row positions are swiped open
// (one at a time: opening a row closes the others) and restores that state on each bound row.
package com.daimajia.swipe.implments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SwipeItemRecyclerMangerImpl {

    private final SwipeAdapterInterface swipeAdapter;
    private final Set<Integer> openPositions = new HashSet<>();
    private final Map<SwipeLayout, PositionListener> boundLayouts = new HashMap<>();

    public SwipeItemRecyclerMangerImpl(RecyclerView.Adapter adapter) {
        this.swipeAdapter = (SwipeAdapterInterface) adapter;
    }

    /** Attaches the row's SwipeLayout to this manager for the given position and shows its open state. */
    public void bindView(View view, int position) {
        int resId = swipeAdapter.getSwipeLayoutResourceId(position);
        SwipeLayout layout = (SwipeLayout) view.findViewById(resId);
        if (layout == null) {
            return;
        }
        PositionListener listener = boundLayouts.get(layout);
        if (listener == null) {
            listener = new PositionListener();
            layout.addSwipeListener(listener);
            boundLayouts.put(layout, listener);
        }
        listener.position = position;
        if (openPositions.contains(position)) {
            layout.open();
        } else {
            layout.close();
        }
    }

    public List<Integer> getOpenItems() {
        return new ArrayList<>(openPositions);
    }

    public void closeItem(int position) {
        openPositions.remove(position);
        for (Map.Entry<SwipeLayout, PositionListener> entry : boundLayouts.entrySet()) {
            if (entry.getValue().position == position) {
                entry.getKey().close();
            }
        }
    }

    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout layout : boundLayouts.keySet()) {
            layout.close();
        }
    }

    private void closeAllExcept(SwipeLayout open) {
        for (SwipeLayout layout : boundLayouts.keySet()) {
            if (layout != open) {
                layout.close();
            }
        }
    }

    private class PositionListener implements SwipeLayout.SwipeListener {
        int position;

        @Override
        public void onOpen(SwipeLayout layout) {
            // Opening a row always leaves just that one position open and closes every other bound
            // row, which the library does only in its Single mode. This stub has no setMode, so
            // Attributes.Mode.Multiple cannot be chosen; in the library, that mode keeps several
            // rows open.
            openPositions.clear();
            openPositions.add(position);
            closeAllExcept(layout);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
        }
    }
}
