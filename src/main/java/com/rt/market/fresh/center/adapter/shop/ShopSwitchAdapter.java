/*
 * Fills one RecyclerView, built in code, with an optional header of areas followed by either the
 * stores or one not-found row. A tap on a large or small area changes the filter held here and
 * reports it through onSearchFilter. The screen then fetches stores and answers with setShops or
 * showEmpty. A store tap only reports through onShopSelected; the mark moves when the screen calls
 * selectShop or selectShopById. setShops keeps the selection across pages by matching store ids.
 */
package com.rt.market.fresh.center.adapter.shop;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.center.bean.Area;
import com.rt.market.fresh.center.bean.ShopInfo;
import com.rt.market.fresh.center.listener.ShopSwitchListener;

import java.util.ArrayList;

/**
 * The stores to switch to: the areas to filter by on top (once given), then the stores, the
 * selected one marked. Reaching the last store asks the screen for the next page while there is
 * one.
 */
public class ShopSwitchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_AREAS = 1;
    private static final int TYPE_SHOP = 2;
    private static final int TYPE_EMPTY = 3;

    /**
     * The text colour of the picked area, the picked small areas and the selected store; all other
     * text uses COLOR_NORMAL.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#ff4a00");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private Context context;
    private ShopSwitchListener listener;

    /**
     * Null until setAreas is called; an empty list counts as given but shows no header.
     */
    private ArrayList<Area> areas;
    /** The area picked in the header and its small areas picked; null when no filter is set. */
    private String pickedArea;
    private ArrayList<String> pickedTags = new ArrayList<>();

    private ArrayList<ShopInfo> shops = new ArrayList<>();
    private boolean hasMore;
    private boolean empty;
    /**
     * Matched by storeId rather than by object, so a fresh copy of the store from a new page still
     * shows as selected.
     */
    private ShopInfo selectedShop;

    public ShopSwitchAdapter(Context context, ShopSwitchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** True until the areas have been given. */
    public boolean needsAreas() {
        return areas == null;
    }

    public void setAreas(ArrayList<Area> areas) {
        this.areas = areas;
        notifyDataSetChanged();
    }

    /**
     * Shows a page of stores (append: after the ones shown). Returns the selected store: the one
     * selected before if it is among them, else the one the server marks (highLight 1), else the
     * one selected before.
     */
    public ShopInfo setShops(ArrayList<ShopInfo> newShops, boolean hasMore, boolean append) {
        if (!append) {
            shops.clear();
        }
        // newShops must not be null. When appending, old stores stay first and new ones follow, so
        // positions keep their place while paging.
        shops.addAll(newShops);
        this.hasMore = hasMore;
        // A new page ends the not-found state.
        empty = false;
        // Example: store 7 was selected and page 2 lacks it, but page 1 is kept by append, so it
        // is found in the merged list. After a replacing load without it, the first store with
        // highLight 1 wins; if there is none, the old selection stays even though it is not
        // listed.
        ShopInfo found = selectedShop == null ? null : findShop(selectedShop.storeId);
        if (found == null) {
            for (ShopInfo shop : shops) {
                if (shop.highLight == 1) {
                    found = shop;
                    break;
                }
            }
        }
        if (found != null) {
            selectedShop = found;
        }
        notifyDataSetChanged();
        return selectedShop;
    }

    /** No store came for the filter: the list says so. */
    public void showEmpty() {
        // Drops the stores and ends paging, so the list shows only the header and one not-found
        // row.
        shops.clear();
        hasMore = false;
        empty = true;
        notifyDataSetChanged();
    }

    public void selectShop(ShopInfo shop) {
        selectedShop = shop;
        notifyDataSetChanged();
    }

    /** Marks the store with the id, when it is in the list. */
    public void selectShopById(String storeId) {
        ShopInfo shop = findShop(storeId);
        // An id not in the list leaves the selection unchanged.
        if (shop != null) {
            selectShop(shop);
        }
    }

    /** Forgets the area picked in the header. */
    public void clearSearch() {
        // Clears only the header's marks; the stores shown stay until the screen loads again.
        pickedArea = null;
        pickedTags.clear();
        notifyDataSetChanged();
    }

    private ShopInfo findShop(String storeId) {
        for (ShopInfo shop : shops) {
            // Stores without an id never match, and the first match wins.
            if (shop.storeId != null && shop.storeId.equals(storeId)) {
                return shop;
            }
        }
        return null;
    }

    private int headerCount() {
        return areas == null || areas.isEmpty() ? 0 : 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @Override
    public int getItemCount() {
        // Example: with areas given and 5 stores there are 6 rows, 0 the header and 1 to 5 the
        // stores at index position − 1. After showEmpty there are 2 rows.
        return headerCount() + (empty ? 1 : shops.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_AREAS;
        }
        return empty ? TYPE_EMPTY : TYPE_SHOP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only the not-found row is filled here, since it never changes; header and store rows are
        // emptied and refilled in each bind.
        if (viewType == TYPE_EMPTY) {
            TextView text = new TextView(context);
            text.setText("没有找到门店");
            row.addView(text);
        }
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_AREAS) {
            bindAreas((LinearLayout) holder.itemView);
        } else if (type == TYPE_SHOP) {
            int index = position - headerCount();
            bindShop((LinearLayout) holder.itemView, shops.get(index));
            // Asks for more each time the last store is bound while hasMore holds; the next
            // setShops sets hasMore from the screen's answer.
            if (index == shops.size() - 1 && hasMore && listener != null) {
                listener.onLoadMore();
            }
        }
    }

    private void bindAreas(LinearLayout row) {
        row.removeAllViews();
        for (final Area area : areas) {
            // A large area is marked only when it is picked with no small area, so picking small
            // areas moves the mark to them.
            TextView big = newText(area.bigArea, area.bigArea.equals(pickedArea) && pickedTags.isEmpty());
            big.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a large area drops any small areas picked and reports the area
                    // alone, with null tags.
                    pickedArea = area.bigArea;
                    pickedTags.clear();
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onSearchFilter(pickedArea, null);
                    }
                }
            });
            row.addView(big);
            // Areas without small areas get no tag strip.
            if (area.smallAreas == null || area.smallAreas.isEmpty()) {
                continue;
            }
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            LinearLayout tags = new LinearLayout(context);
            for (final String small : area.smallAreas) {
                boolean picked = area.bigArea.equals(pickedArea) && pickedTags.contains(small);
                TextView tag = newText(small, picked);
                tag.setPadding(0, 0, dp(12), 0);
                tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Small areas of one large area add up; picking under another starts again.
                        if (!area.bigArea.equals(pickedArea)) {
                            pickedArea = area.bigArea;
                            pickedTags.clear();
                        }
                        // Example: under A, tapping x then y gives [x, y]; tapping y again gives
                        // [x]; tapping z under B gives area B with [z].
                        if (pickedTags.contains(small)) {
                            pickedTags.remove(small);
                        } else {
                            pickedTags.add(small);
                        }
                        notifyDataSetChanged();
                        if (listener != null) {
                            // An empty pick is sent as null, the same as a large area alone. A
                            // copy is sent, so later taps do not change what the screen holds.
                            listener.onSearchFilter(pickedArea,
                                    pickedTags.isEmpty() ? null : new ArrayList<>(pickedTags));
                        }
                    }
                });
                tags.addView(tag);
            }
            scroll.addView(tags);
            row.addView(scroll);
        }
    }

    private void bindShop(LinearLayout row, final ShopInfo shop) {
        row.removeAllViews();
        boolean selected = selectedShop != null && shop.storeId != null && shop.storeId.equals(selectedShop.storeId);
        // The selected store gets a check mark prefix and the highlight colour; the address line
        // is never highlighted.
        row.addView(newText(selected ? "✓ " + shop.storeName : shop.storeName, selected));
        row.addView(newText(shop.address, false));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The tap only reports; the mark moves when the screen calls selectShop.
                    listener.onShopSelected(shop);
                }
            }
        });
    }

    private TextView newText(String text, boolean highlighted) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(highlighted ? COLOR_SELECTED : COLOR_NORMAL);
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
