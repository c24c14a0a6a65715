/*
 * Lets a wrapping adapter override span sizes in a GridLayoutManager while deferring to any span
 * lookup already installed, and can mark a holder full-span in a staggered grid. adjustSpanSize
 * first forwards the attach to the wrapped adapter, so any lookup it installs is the one captured
 * and passed to the provider.
 */
package app.loadmore;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

public class SpanHelper {
    public interface SpanSizeProvider {
        int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup spanSizeLookup, int position);
    }

    public static void adjustSpanSize(RecyclerView.Adapter adapter, RecyclerView rv,
                                      final SpanSizeProvider spanSizeProvider) {
        // Runs before the lookup is read; if it ran after, a lookup set by the wrapped adapter on
        // attach would replace the new one.
        adapter.onAttachedToRecyclerView(rv);
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // The provider gets the grid and the previous lookup on every call, so it can give
            // special rows the full span count and fall back to the old sizes for the rest.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return spanSizeProvider.getSpanSize(gridLayoutManager, spanSizeLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    /**
     * Changes nothing for other layout managers or when the view has no layout params yet.
     */
    public static void setFullSpan(RecyclerView.ViewHolder v) {
        ViewGroup.LayoutParams layoutParams = v.itemView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            p.setFullSpan(true);
        }
    }
}
