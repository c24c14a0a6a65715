package lib.core.adapter;

import lib.core.recycler.RecyclerItem;

/**
 * A row of a MultiItemAdapter: a RecyclerItem under the name these adapters use.
 */
public abstract class AdapterItem extends RecyclerItem {
}
